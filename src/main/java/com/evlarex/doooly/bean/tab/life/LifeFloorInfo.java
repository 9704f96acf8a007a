package com.evlarex.doooly.bean.tab.life;

import com.evlarex.doooly.bean.RHBaseVo;

import java.util.List;

/**
 * Life floor; list stays raw maps and is converted by the adapters.
 */
public class LifeFloorInfo extends RHBaseVo {

    private String type;
    private String mainTitle;
    /**
     * Raw list with untyped elements, so readers must cast or convert each item themselves.
     */
    private List list;

    public String getType() {
        return type;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public List getList() {
        return list;
    }
}
