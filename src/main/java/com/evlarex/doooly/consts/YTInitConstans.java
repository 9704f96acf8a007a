/*
 * Stores one static boolean flag, false until setAppInit(true) is called, and read back through
 * isAppInit.
 */
package com.evlarex.doooly.consts;

public class YTInitConstans {
    private static boolean gIsAppInit = false;

    public static boolean isAppInit() {
        return gIsAppInit;
    }

    public static void setAppInit(boolean appInit) {
        gIsAppInit = appInit;
    }
}
