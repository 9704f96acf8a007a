/*
 * Wraps a network failure as a checked exception that carries an integer code, a message and a
 * fixed domain string. The one-argument constructor is for locally raised errors, while the
 * two-argument one takes a code supplied by the caller; code() and getCode() return the same
 * field.
 */
package com.evlarex.doooly.http.errorhandler;

public class NetException extends Exception {

    /**
     * Every exception built from a message alone gets this code, which keeps local errors apart
     * from codes passed in by the caller.
     */
    private static final int kErrorCodeFromLocal = 0xbade1011;
    public static final String RHDomain = "com.evlarex.doooly";//修改Domain
    public static final int SUCCESS_CODE = 1000;//成功返回码
    public static final int TOKEN_ERROR = 40001;//token失效
    private final String domain;
    private final int code;
    private final String message;

    public NetException(String msg) {
        super(msg);
        this.code = kErrorCodeFromLocal;
        this.message = msg;
        this.domain = RHDomain;
    }
    public NetException(int new_code, String new_message) {
        super(new_message);
        this.code = new_code;
        this.message = new_message;
        domain = RHDomain;
    }



    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public String getDomain() {
        return domain;
    }

    public int getCode() {
        return code;
    }
}
