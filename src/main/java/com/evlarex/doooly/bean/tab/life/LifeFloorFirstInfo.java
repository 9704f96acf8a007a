/*
 * Read-only floor entry that holds only an icon URL and the link it opens. Neither value has a
 * setter.
 */
package com.evlarex.doooly.bean.tab.life;

import com.evlarex.doooly.bean.RHBaseVo;

/**
 * Item of the first life floor.
 */
public class LifeFloorFirstInfo extends RHBaseVo {

    private String iconUrl;
    private String linkUrl;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
