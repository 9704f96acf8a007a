/*
 * Read-only item of the first floor: icon address, corner mark text, title and link, all text and
 * null when absent.
 */
package com.evlarex.doooly.bean.tab.home;

import com.evlarex.doooly.bean.RHBaseVo;

/**
 * Item of the first home floor.
 */
public class HomeFloorFirstInfo extends RHBaseVo {

    private String iconUrl;
    private String cornerMarkText;
    private String title;
    private String linkUrl;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCornerMarkText() {
        return cornerMarkText;
    }

    public String getTitle() {
        return title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
