/*
 * Holds three point totals received as strings. Only the returned total is parsed, and it comes
 * back as a non-negative double.
 */
package com.evlarex.doooly.bean;

public class HomePointBean extends RHBaseVo{
	
	private String notReturnPoints; //未返积分
	
	private String isReturnPoints; //已返积分
	
	private String doingReturnPoints; //即将返回积分

	public String getNotReturnPoints() {
		return notReturnPoints;
	}

	public void setNotReturnPoints(String notReturnPoints) {
		this.notReturnPoints = notReturnPoints;
	}

	/**
	 * A null or non-numeric value falls into the catch and returns 0, and negative values are
	 * clamped to 0. For example, "-3.5" gives 0, "12.5" gives 12.5 and "abc" gives 0.
	 */
	public double getIsReturnPoints() {
		double returnPoint = 0;
		try {
			returnPoint = Double.parseDouble(isReturnPoints);
		} catch (Exception e) {
			return 0;
		}
		if (returnPoint < 0) {
			return 0;
		}
		return returnPoint;
	}

	public void setIsReturnPoints(String isReturnPoints) {
		this.isReturnPoints = isReturnPoints;
	}

	public String getDoingReturnPoints() {
		return doingReturnPoints;
	}

	public void setDoingReturnPoints(String doingReturnPoints) {
		this.doingReturnPoints = doingReturnPoints;
	}
}
