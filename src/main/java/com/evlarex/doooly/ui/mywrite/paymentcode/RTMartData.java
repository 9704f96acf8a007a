package com.evlarex.doooly.ui.mywrite.paymentcode;

import com.evlarex.doooly.utils.SharedPreferenceUtil;

/**
 * 说    明：大润发会员卡号的本地保存
 */
public class RTMartData {

    /** Preference key of the RT-Mart card number. */
    private static final String RTMART_KEY = "RTMART_NUM";

    private static RTMartData instance;

    private RTMartData() {
    }

    /**
     * synchronized so that first calls from two threads still create a single instance.
     */
    public static synchronized RTMartData getInstance() {
        if (instance == null) {
            instance = new RTMartData();
        }
        return instance;
    }

    /**
     * The saved card number, or "" when none is saved.
     */
    public String getRTMARTNum() {
        return SharedPreferenceUtil.getInfoFromShared(RTMART_KEY, "");
    }

    /**
     * Stored as given, with no check; getRTMARTNum reads it back from the same preference key.
     */
    public void setRTMART(String number) {
        SharedPreferenceUtil.setInfoToShared(RTMART_KEY, number);
    }
}
