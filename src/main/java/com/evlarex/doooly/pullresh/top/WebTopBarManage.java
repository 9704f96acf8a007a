/*
 * Extends the top bar with stored JavaScript function-name strings for the left button, right
 * button, back key and each of the two tabs, plus a left-button type name. It only keeps and
 * returns these values; backJsFunc is preset and the rest start empty.
 */
package com.evlarex.doooly.pullresh.top;

import android.content.Context;
import android.view.View;

public class WebTopBarManage extends TopBarManage {

	private String leftJsFunc = "";      //左上角JS方法
	private String rightJsFunc = "";     //右上角JS方法
	private String backJsFunc = "";     //JS按键时候用到的方法
	private String tabBarLeftFunc = "";     //JS标题栏切换  第一个Tab的方法
	private String tabBarRightFunc = "";     //JS标题栏切换  第二个Tab方法
	private String leftTyleName = "";
	
	public WebTopBarManage(Context context, View v) {
		// The single view becomes the root that the parent searches for every child view.
		super(context, v);
		backJsFunc = "gotoIndex()";
	}

	public String getTabBarLeftFunc() {
		return tabBarLeftFunc;
	}

	public void setTabBarLeftFunc(String tabBarLeftFunc) {
		this.tabBarLeftFunc = tabBarLeftFunc;
	}

	public String getTabBarRightFunc() {
		return tabBarRightFunc;
	}

	public void setTabBarRightFunc(String tabBarRightFunc) {
		this.tabBarRightFunc = tabBarRightFunc;
	}

	public String getLeftJsFunc() {
		return leftJsFunc;
	}

	public void setLeftJsFunc(String leftJsFunc) {
		this.leftJsFunc = leftJsFunc;
	}
	
	public String getRightJsFunc() {
		return rightJsFunc;
	}
	
	public void setRightJsFunc(String rightJsFunc) {
		this.rightJsFunc = rightJsFunc;
	}

	public String getBackJsFunc() {
		return backJsFunc;
	}

	public void setBackJsFunc(String backJsFunc) {
		this.backJsFunc = backJsFunc;
	}

	public String getLeftTyleName() {
		return leftTyleName;
	}

	public void setLeftTyleName(String leftTyleName) {
		this.leftTyleName = leftTyleName;
	}
}
