/*
 * Pop-up ad record whose members are all text. Only isShow has a setter, so it is the one value
 * that can change after the record is received.
 */
package com.evlarex.doooly.bean.homepage;

import com.evlarex.doooly.bean.RHBaseVo;

/**
 * Pop-up ad; dates are "yyyy-MM-dd HH:mm:ss" text and isShow is the local display state.
 */
public class AdDialogBean extends RHBaseVo {

    private String id;
    private String imageUrl;
    private String formUrl;
    /**
     * startDate and endDate are strings, so a caller must parse them before comparing them with a
     * time.
     */
    private String startDate;
    private String endDate;
    private String isShow;

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getFormUrl() {
        return formUrl;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }
}
