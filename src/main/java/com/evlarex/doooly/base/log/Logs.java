package com.evlarex.doooly.base.log;

import android.util.Log;

/**
 * Log wrapper: a message is written only when its priority (android.util.Log.VERBOSE .. ERROR) is
 * at least the level set by setLogLevel; closeLogs silences everything.
 */
public class Logs {

    /**
     * Defaults to VERBOSE, so every message is written until the level is raised.
     */
    private static int logLevel = Log.VERBOSE;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void closeLogs() {
        // One above ASSERT is higher than every priority checked below, so no call logs.
        logLevel = Log.ASSERT + 1;
    }

    public static void v(String tag, String msg) {
        if (logLevel <= Log.VERBOSE) {
            // Android's Log rejects a null message, so String.valueOf turns null into the text
            // "null".
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (logLevel <= Log.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (logLevel <= Log.INFO) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (logLevel <= Log.INFO) {
            Log.i(tag, String.valueOf(msg), tr);
        }
    }
}
