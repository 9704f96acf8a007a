/*
 * Read-only floor entry with an icon, a title, a subtitle and a link. There are no setters or
 * constructor, so any field that is never filled reads as null.
 */
package com.evlarex.doooly.bean.tab.home;

import com.evlarex.doooly.bean.RHBaseVo;

/**
 * Item of the sixth home floor.
 */
public class HomeFloorSixeInfo extends RHBaseVo {

    private String iconUrl;
    private String title;
    private String subTitle;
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

    public String getLinkUrl() {
        return linkUrl;
    }
}
