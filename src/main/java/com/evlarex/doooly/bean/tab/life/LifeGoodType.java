/*
 * Category tab described by a subtitle, an id and an icon URL. The no-argument constructor leaves
 * all three null, and the three-argument one stores them as given. Only subtitle and id have
 * getters.
 */
package com.evlarex.doooly.bean.tab.life;

import com.evlarex.doooly.bean.RHBaseVo;

/**
 * Guide category shown as a tab of the goods list.
 */
public class LifeGoodType extends RHBaseVo {

    private String subTitle;
    private String id;
    private String iconUrl;

    public LifeGoodType() {
    }

    public LifeGoodType(String subTitle, String id, String iconUrl) {
        this.subTitle = subTitle;
        this.id = id;
        this.iconUrl = iconUrl;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getId() {
        return id;
    }
}
