/*
 * Data object whose areaInfo field carries a list of AreaInfoBeanVo entries on top of the RHBaseVo
 * base.
 */
package com.evlarex.doooly.bean.areainfo;

import com.evlarex.doooly.bean.RHBaseVo;

import java.util.List;

public class AreaInfoDataBaseVo extends RHBaseVo {

	private List<AreaInfoBeanVo> areaInfo;

	public List<AreaInfoBeanVo> getAreaInfo() {
		return areaInfo;
	}

	public void setAreaInfo(List<AreaInfoBeanVo> areaInfo) {
		this.areaInfo = areaInfo;
	}
}
