/*
 * Declares the top-bar commands in string form, with button and tab actions named by function-name
 * strings, plus visibility and dialog mask toggles.
 */
package com.evlarex.doooly.pullresh.top;

public interface TopBarSetListener {
	public void setTopDialog(boolean isShow);
	public void setTopBarVisable(boolean isShow);
	public void initPageTitle(String type, String name);
	public void initPageTitle(String showType,String firstTitle, String firstListener,String secondTitle,String secondListener,String defaultSelect,int Selectindex);
	public void setLeftButton(boolean isShow,String type,String name,String functionName);
	public void setRightButton(boolean isShow,String type,String name,String functionName);
}
