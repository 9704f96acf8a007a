// Stand-in for the JD Kepler SDK (not served by any registry): extra data attached to an opened JD page.
package com.kepler.jd.sdk.bean;

public class KeplerAttachParameter {

    private String customerInfo;

    public void setCustomerInfo(String customerInfo) {
        this.customerInfo = customerInfo;
    }
}
