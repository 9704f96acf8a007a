/*
 * Mutable record of the user's points in one enterprise. It repeats EnterpriseInfo's group id,
 * bloc id and the two names, and adds availablePoint and remarks. Setters store each value
 * unchecked.
 */
package com.evlarex.doooly.bean.tab.my;

import com.evlarex.doooly.bean.RHBaseVo;

/**
 * Points of the user in one enterprise.
 */
public class Point extends RHBaseVo {

    private String groupId;
    private String blocId;
    private String groupName;
    private String groupShortName;
    /**
     * A string, not a number: it can be shown as is, but any arithmetic on it first needs parsing,
     * and a null or non-numeric value fails at that step.
     */
    private String availablePoint;
    private String remarks;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getBlocId() {
        return blocId;
    }

    public void setBlocId(String blocId) {
        this.blocId = blocId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupShortName() {
        return groupShortName;
    }

    public void setGroupShortName(String groupShortName) {
        this.groupShortName = groupShortName;
    }

    public String getAvailablePoint() {
        return availablePoint;
    }

    public void setAvailablePoint(String availablePoint) {
        this.availablePoint = availablePoint;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
