/*
 * Read-only banner record: an image path, a link address and a title, each text and null when
 * absent.
 */
package com.evlarex.doooly.bean.homepage;

import com.evlarex.doooly.bean.RHBaseVo;

/**
 * Banner of the home page.
 */
public class ViewPagerInfo extends RHBaseVo {

    private String imagePath;
    private String imageLinkUrl;
    private String title;

    public String getImagePath() {
        return imagePath;
    }

    public String getImageLinkUrl() {
        return imageLinkUrl;
    }

    public String getTitle() {
        return title;
    }
}
