// Stand-in for the JD Kepler SDK (not served by any registry): progress callback of opening a page in the JD app.
package com.kepler.jd.Listener;

public interface OpenAppAction {

    /** The page was opened in the JD app. */
    int OpenAppAction_result_Opened = 0;

    /** The JD app is not installed, so nothing was opened. */
    int OpenAppAction_result_NoJDAPP = 3;

    void onStatus(int status);
}
