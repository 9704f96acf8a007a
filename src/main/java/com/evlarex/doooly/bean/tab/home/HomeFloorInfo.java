/*
 * One home floor: a type, a title, more-link fields and the items, all read-only.
 */
package com.evlarex.doooly.bean.tab.home;

import com.evlarex.doooly.bean.RHBaseVo;

import java.util.List;

/**
 * Home floor; items stay raw maps and are converted by each floor's adapter.
 */
public class HomeFloorInfo extends RHBaseVo {

    private String type;
    private String title;
    /**
     * hasMore and couponCount are text, so callers must read a flag or a count from the string.
     */
    private String hasMore;
    private String couponCount;
    private String viewMoreUrl;
    /**
     * Raw List type: element types are not checked when the list is read, so a wrong cast fails
     * only where an element is used.
     */
    private List items;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getHasMore() {
        return hasMore;
    }

    public String getCouponCount() {
        return couponCount;
    }

    public String getViewMoreUrl() {
        return viewMoreUrl;
    }

    public List getItems() {
        return items;
    }
}
