package com.evlarex.doooly.bean;

/**
 * Message of the message center; createDate is epoch milliseconds as text.
 */
public class MsgInfoBean extends RHBaseVo {

    private String title;
    private String content;
    /**
     * Epoch ms as text, for example "1500000000000". This needs Long.parseLong, because the value
     * overflows an int.
     */
    private String createDate;
    private String targetUrl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}
