/*
 * Read-only item of the fifth floor with an icon, a title, the current and original price, and a
 * link; it has no setters.
 */
package com.evlarex.doooly.bean.tab.home;

import com.evlarex.doooly.bean.RHBaseVo;

/**
 * Item of the fifth home floor; prices are text.
 */
public class HomeFloorFiveInfo extends RHBaseVo {

    private String iconUrl;
    private String title;
    /**
     * Text, so a price can be shown without conversion, but comparing two prices needs parsing.
     */
    private String price;
    private String originalPrice;
    private String linkUrl;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
