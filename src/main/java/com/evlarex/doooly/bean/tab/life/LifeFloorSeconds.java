/*
 * Read-only tab of a floor with a subtitle, two icon URLs and the entries it groups. getSubList
 * returns the stored list itself, not a copy, so a caller that changes that list also changes this
 * object.
 */
package com.evlarex.doooly.bean.tab.life;

import com.evlarex.doooly.bean.RHBaseVo;

import java.util.List;

/**
 * Tab of the second life floor with its items.
 */
public class LifeFloorSeconds extends RHBaseVo {

    private String subTitle;
    private String iconUrl;
    private String iconUrlActive;
    private List<LifeFloorsSecondInfo> subList;

    public String getSubTitle() {
        return subTitle;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getIconUrlActive() {
        return iconUrlActive;
    }

    public List<LifeFloorsSecondInfo> getSubList() {
        return subList;
    }
}
