/*
 * Read-only floor entry that pairs an image and a title with a link. linkType is kept as text, so
 * callers compare it with strings such as "0", not with numbers.
 */
package com.evlarex.doooly.bean.tab.home;

import com.evlarex.doooly.bean.RHBaseVo;

/**
 * Item of the third home floor; linkType is "0" or "1".
 */
public class HomeFloorThirdInfo extends RHBaseVo {

    private String imageUrl;
    private String title;
    private String linkType;
    private String linkUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
