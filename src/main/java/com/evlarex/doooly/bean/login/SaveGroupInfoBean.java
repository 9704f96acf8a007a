/*
 * One group's splash-screen record, stored as JSON by ShareSaveGroupInfoUtils. That class reads
 * two fields to decide whether to fetch again. currentTime must hold the fetch day as yyyy-MM-dd
 * so it can be compared with today's date. isGetData must hold the text "true" for the record to
 * count as fetched. The other fields are stored and returned unchanged.
 */
package com.evlarex.doooly.bean.login;

import com.evlarex.doooly.bean.RHBaseVo;

public class SaveGroupInfoBean extends RHBaseVo {
    private String timestamp;
    private String groupId;
    private String appStartUpVerions;
    private String isGetData;
    private String appStartUpUrl;
    private String currentTime;

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getAppStartUpVerions() {
        return appStartUpVerions;
    }

    public void setAppStartUpVerions(String appStartUpVerions) {
        this.appStartUpVerions = appStartUpVerions;
    }

    /**
     * Returns a String rather than a boolean. The caller treats only the exact text "true" as
     * fetched, so null, "TRUE" or "1" all count as not fetched.
     */
    public String isGetData() {
        return isGetData;
    }

    public void setIsGetData(String isData) {
        this.isGetData = isData;
    }

    public String getAppStartUpUrl() {
        return appStartUpUrl;
    }

    public void setAppStartUpUrl(String appStartUpUrl) {
        this.appStartUpUrl = appStartUpUrl;
    }

    /**
     * Builds a quoted text of every field. ShareSaveGroupInfoUtils.changeGroupInfo compares these
     * strings to tell whether two records differ in any field.
     */
    @Override
    public String toString() {
        return "{" +
                "'groupId':'" + groupId + '\'' +
                ",'timestamp':'" + timestamp + '\'' +
                ",'appStartUpVerions':'" + appStartUpVerions + '\'' +
                ",'isGetData'" + isGetData + '\'' +
                ",'appStartUpUrl':'" + appStartUpUrl + '\'' +
                ",'currentTime':'" + currentTime + '\'' +
                '}';
    }
}
