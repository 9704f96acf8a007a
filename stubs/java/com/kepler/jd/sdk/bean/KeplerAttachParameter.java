// Stand-in for the JD Kepler SDK (not served by any registry): extra data attached to an opened JD page.
package com.kepler.jd.sdk.bean;

public class KeplerAttachParameter {

    public void setCustomerInfo(String customerInfo) {
    }
}
