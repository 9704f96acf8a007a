/*
 * Mutable holder of one enterprise's identifiers, full and short names, small logo URL and
 * customer-service contact, all kept as strings. Each field has a plain getter and setter with no
 * checks, so null or empty values are stored exactly as given. groupId and blocId are separate
 * fields, and setting one never changes the other.
 */
package com.evlarex.doooly.bean.tab.my;

import com.evlarex.doooly.bean.RHBaseVo;

/**
 * Enterprise (group) the user belongs to.
 */
public class EnterpriseInfo extends RHBaseVo {

    private String groupId;
    private String blocId;
    private String groupName;
    private String groupShortName;
    private String miniLogoUrl;
    /**
     * Kept as text, so a hotline keeps any leading zeros, spaces or dashes it was given.
     */
    private String customerServiceHotline;
    private String customerServiceDesc;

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

    public String getMiniLogoUrl() {
        return miniLogoUrl;
    }

    public void setMiniLogoUrl(String miniLogoUrl) {
        this.miniLogoUrl = miniLogoUrl;
    }

    public String getCustomerServiceHotline() {
        return customerServiceHotline;
    }

    public void setCustomerServiceHotline(String customerServiceHotline) {
        this.customerServiceHotline = customerServiceHotline;
    }

    public String getCustomerServiceDesc() {
        return customerServiceDesc;
    }

    public void setCustomerServiceDesc(String customerServiceDesc) {
        this.customerServiceDesc = customerServiceDesc;
    }
}
