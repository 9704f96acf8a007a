/*
 * Bean for one group benefit entry: a row id, a benefit id and a logo, all strings passed through
 * the accessors unchanged.
 */
package com.evlarex.doooly.bean.tab.my;

import com.evlarex.doooly.bean.RHBaseVo;

/**
 * 集团福利
 */
public class BenefitInfo extends RHBaseVo {

    /**
     * Distinct from adEquityId; nothing here ties the two values together.
     */
    private String id;
    // 福利id
    private String adEquityId;
    // 福利logo
    private String equityLogo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAdEquityId() {
        return adEquityId;
    }

    public void setAdEquityId(String adEquityId) {
        this.adEquityId = adEquityId;
    }

    public String getEquityLogo() {
        return equityLogo;
    }

    public void setEquityLogo(String equityLogo) {
        this.equityLogo = equityLogo;
    }
}
