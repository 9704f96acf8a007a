/*
 * Read-only entry of five strings: icon, main title, subtitle, corner mark text and link. There is
 * no setter or constructor, so an unset value, such as a missing corner mark, reads as null.
 */
package com.evlarex.doooly.bean.tab.life;

import com.evlarex.doooly.bean.RHBaseVo;

/**
 * Item of the second life floor and of the recently used list.
 */
public class LifeFloorsSecondInfo extends RHBaseVo {

    private String iconUrl;
    private String mainTitle;
    private String subTitle;
    private String cornerMarkText;
    private String linkUrl;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getCornerMarkText() {
        return cornerMarkText;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
