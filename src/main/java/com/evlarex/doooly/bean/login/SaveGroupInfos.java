/*
 * Wrapper that Gson fills from, and writes to, the JSON list of every group's SaveGroupInfoBean
 * kept under SPLASH_SCREEN.
 */
package com.evlarex.doooly.bean.login;

import com.evlarex.doooly.bean.RHBaseVo;

import java.util.List;

public class SaveGroupInfos extends RHBaseVo {
    private List<SaveGroupInfoBean> list;

    public List<SaveGroupInfoBean> getList() {
        return list;
    }

    public void setList(List<SaveGroupInfoBean> list) {
        this.list = list;
    }
}
