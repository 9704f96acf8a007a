/*
 * Read-only item of the fourth floor: icon, title, subtitle, corner mark and link, all text and
 * each null when absent.
 */
package com.evlarex.doooly.bean.tab.home;

import com.evlarex.doooly.bean.RHBaseVo;

/**
 * Item of the fourth home floor.
 */
public class HomeFloorFourInfo extends RHBaseVo {

    private String iconUrl;
    private String title;
    /**
     * Independent of title; either one may be null on its own.
     */
    private String subTitle;
    private String cornerMarkText;
    private String linkUrl;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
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
