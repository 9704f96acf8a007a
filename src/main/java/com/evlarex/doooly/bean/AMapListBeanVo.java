/*
 * Holds one page of tag list entries together with a page count. Both values are stored and
 * returned exactly as set.
 */
package com.evlarex.doooly.bean;

import java.util.List;

/**
 * 获取标签的所有列表
 */
public class AMapListBeanVo extends RHBaseVo {
    /**
     * The page count is kept as text, and nothing here parses or checks it.
     */
    private String countPage;

    private List<IntoMapMsgBean> list;

    public List<IntoMapMsgBean> getList() {
        return list;
    }

    public String getCountPage() {
        return countPage;
    }

    public void setCountPage(String countPage) {
        this.countPage = countPage;
    }

    public void setList(List<IntoMapMsgBean> list) {
        this.list = list;
    }
}
