package com.evlarex.doooly.bean.message;

import com.evlarex.doooly.bean.RHBaseVo;

/**
 * Message type entry of the message center.
 */
public class MsgTypeInfo extends RHBaseVo {

    /**
     * The only field, as text with no setter.
     */
    private String noticeType;

    public String getNoticeType() {
        return noticeType;
    }
}
