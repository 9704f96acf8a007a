/*
 * Data object for a gift entry: an isShow flag plus an integral text value that setIntegral
 * filters so only positive numbers are stored.
 */
package com.evlarex.doooly.bean.homepage;

import com.evlarex.doooly.bean.RHBaseVo;

public class NewGiftBean extends RHBaseVo {

	private String integral;

	private boolean isShow;

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean show) {
		isShow = show;
	}

	public String getIntegral() {
		return integral;
	}

	/**
	 * A value that parses to zero or below leaves the previous integral in place. Text that does
	 * not parse, including null, throws and sets integral to "". Example: "5" is kept, "-2"
	 * changes nothing, "abc" gives "".
	 */
	public void setIntegral(String integral) {
		try {
			double i = Double.parseDouble(integral);
			if (i > 0) {
				this.integral = integral;
			}
		}catch (Exception e){
			this.integral = "";
		}
	}
}
