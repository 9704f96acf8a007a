/*
 * Bean for a message-type list with its total count, which is stored as text and read back as an
 * int.
 */
package com.evlarex.doooly.bean.message;

import com.evlarex.doooly.bean.RHBaseVo;

import java.util.List;

public class MsgTypeList extends RHBaseVo {

	private String totalNum;
	private List<MsgTypeInfo> adSystemNoticeList;
	
	/**
	 * Falls back to 0 when parsing fails, for example with null or "abc", because the exception is
	 * swallowed; "12" gives 12.
	 */
	public int getTotalNum() {
		int result = 0;
		try {
			result = Integer.parseInt(totalNum);
		} catch (Exception e) {
		}
		return result;
	}
	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}
	public List<MsgTypeInfo> getAdSystemNoticeList() {
		return adSystemNoticeList;
	}
	public void setAdSystemNoticeList(List<MsgTypeInfo> adSystemNoticeList) {
		this.adSystemNoticeList = adSystemNoticeList;
	}
	

}
