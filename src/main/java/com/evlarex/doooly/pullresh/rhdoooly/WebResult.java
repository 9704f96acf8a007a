package com.evlarex.doooly.pullresh.rhdoooly;

/**
 * Reply handed back to the web page as JSON: code, data (JSON text) and message.
 */
public class WebResult {

    private String code;
    /**
     * Holds JSON text, not an object, so set it with data that is already serialized.
     */
    private String data;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
