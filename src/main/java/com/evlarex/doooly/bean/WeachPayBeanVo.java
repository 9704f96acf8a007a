/*
 * Read-only record of the seven text values of a WeChat pay request; each getter hands back its
 * field unchanged, and there are no setters.
 */
package com.evlarex.doooly.bean;

/**
 * WeChat pay request from the web page; the page's "package" member arrives as packageValue.
 */
public class WeachPayBeanVo extends RHBaseVo {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String packageValue;
    private String noncestr;
    /**
     * Held as text, so its digits are kept exactly as received, with no numeric conversion.
     */
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
