/*
 * Data object that pairs a group short name with the list of ViewPagerInfo entries stored in its
 * ads field.
 */
package com.evlarex.doooly.bean.homepage;

import com.evlarex.doooly.bean.RHBaseVo;

import java.util.List;

public class ViewPagerList extends RHBaseVo {

	private String groupShortName;
	private List<ViewPagerInfo> ads;

	public List<ViewPagerInfo> getAds() {
		return ads;
	}

	public void setAds(List<ViewPagerInfo> ads) {
		this.ads = ads;
	}

	public String getGroupShortName() {
		return groupShortName;
	}

	public void setGroupShortName(String groupShortName) {
		this.groupShortName = groupShortName;
	}
}
