/*
 * Wraps a list of notice entries, stored and returned exactly as given, including null.
 */
package com.evlarex.doooly.bean;

import java.util.List;

public class MsgListBean extends RHBaseVo {

    private List<MsgInfoBean> adSystemNoticeList;

    public List<MsgInfoBean> getAdSystemNoticeList() {
        return adSystemNoticeList;
    }

    public void setAdSystemNoticeList(List<MsgInfoBean> adSystemNoticeList) {
        this.adSystemNoticeList = adSystemNoticeList;
    }
}
