/*
 * Holds today's and tomorrow's coupon lists plus an introduction text. Both list getters filter on
 * read. Each returns null unless its list is non-null and non-empty, its first entry is non-null,
 * and that entry's id is not empty by StringUtlis.isEmpty. Entries after the first are never
 * checked.
 */
package com.evlarex.doooly.bean;

import com.evlarex.doooly.utils.StringUtlis;

import java.util.List;

public class WelfareListBean extends RHBaseVo {

	private List<WelfareInfoBean> todayAdCoupons;
	private List<WelfareInfoBean> tomorrowAdCoupons;
	private String introduction;

	public List<WelfareInfoBean> getTodayAdCoupons() {

		// Example: a list of two entries whose first id is empty returns null, even when the
		// second entry has an id.
		if (todayAdCoupons != null && todayAdCoupons.size() > 0 && todayAdCoupons.get(0) != null
				&& !StringUtlis.isEmpty(todayAdCoupons.get(0).getId()))
			return todayAdCoupons;
		else
			return null;
	}

	/**
	 * Stores the list as given; the filtering happens only in the getter.
	 */
	public void setTodayAdCoupons(List<WelfareInfoBean> todayAdCoupons) {
		this.todayAdCoupons = todayAdCoupons;
	}

	public List<WelfareInfoBean> getTomorrowAdCoupons() {

		// Applies the same first-entry rule as getTodayAdCoupons, here to tomorrowAdCoupons.
		if (tomorrowAdCoupons != null && tomorrowAdCoupons.size() > 0 && tomorrowAdCoupons.get(0) != null
				&& !StringUtlis.isEmpty(tomorrowAdCoupons.get(0).getId()))
			return tomorrowAdCoupons;
		else
			return null;
	}

	public void setTomorrowAdCoupons(List<WelfareInfoBean> tomorrowAdCoupons) {
		this.tomorrowAdCoupons = tomorrowAdCoupons;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
}
