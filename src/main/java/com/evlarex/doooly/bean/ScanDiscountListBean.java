/*
 * Merchant record with read-only getters. groupShortName alone has a setter, so it is the one
 * member that can be filled in or replaced after the record arrives.
 */
package com.evlarex.doooly.bean;

/**
 * Merchant of the scan-to-pay list, also passed between screens.
 */
public class ScanDiscountListBean extends RHBaseVo {

    private String id;
    private String businessId;
    /**
     * dealType and isSupportIntegral are kept as text, not as an enum or a boolean, so callers
     * compare the strings themselves.
     */
    private String dealType;
    private String company;
    private String miniLogo;
    private String scanImageUrl;
    private String isSupportIntegral;
    private String groupShortName;

    public String getId() {
        return id;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getDealType() {
        return dealType;
    }

    public String getCompany() {
        return company;
    }

    public String getMiniLogo() {
        return miniLogo;
    }

    public String getScanImageUrl() {
        return scanImageUrl;
    }

    public String getIsSupportIntegral() {
        return isSupportIntegral;
    }

    public String getGroupShortName() {
        return groupShortName;
    }

    public void setGroupShortName(String groupShortName) {
        this.groupShortName = groupShortName;
    }
}
