/*
 * Read-only item of the second floor: an id, an icon address and a title, all text, with no
 * setters.
 */
package com.evlarex.doooly.bean.tab.home;

import com.evlarex.doooly.bean.RHBaseVo;

/**
 * Item of the second home floor.
 */
public class HomeFloorSecondInfo extends RHBaseVo {

    private String id;
    private String iconUrl;
    private String title;

    public String getId() {
        return id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }
}
