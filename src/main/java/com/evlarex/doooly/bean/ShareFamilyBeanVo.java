/*
 * Read-only text record of a share's title, link, description and image address; any member not
 * sent stays null.
 */
package com.evlarex.doooly.bean;

/**
 * Share settings sent by the web page.
 */
public class ShareFamilyBeanVo extends RHBaseVo {

    private String title;
    private String link;
    private String desc;
    private String imgUrl;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
