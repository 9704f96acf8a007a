/*
 * Bean wrapping one list of LifeFloorsSecondInfo items, which is null until setList is called.
 */
package com.evlarex.doooly.bean.tab.life;

import com.evlarex.doooly.bean.RHBaseVo;

import java.util.List;

public class LifeUseds extends RHBaseVo{
	private List<LifeFloorsSecondInfo> list;

	public List<LifeFloorsSecondInfo> getList() {
		return list;
	}

	public void setList(List<LifeFloorsSecondInfo> list) {
		this.list = list;
	}
}
