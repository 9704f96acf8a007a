/*
 * Bean describing a web view's top bar: a title object, a left and a right button, and a
 * visibility value, each stored and returned as given.
 */
package com.evlarex.doooly.bean.webview.top;

import com.evlarex.doooly.bean.RHBaseVo;

public class TopBarModelBeanVo extends RHBaseVo {

	/**
	 * 标题
	 */
	private TopTitleBeanVo title;
	/**
	 * 顶部左侧按钮
	 */
	private TopLeftBeanVo leftButton;
	/**
	 * 顶部右侧按钮
	 */
	private TopLeftBeanVo rightButton;
	/**
	 * 顶部栏是否显示
	 */
	private String visable;
	
	
	public TopTitleBeanVo getTitle() {
		return title;
	}
	public void setTitle(TopTitleBeanVo title) {
		this.title = title;
	}
	public TopLeftBeanVo getLeftButton() {
		return leftButton;
	}
	public void setLeftButton(TopLeftBeanVo leftButton) {
		this.leftButton = leftButton;
	}
	/**
	 * The right button reuses TopLeftBeanVo, so both buttons share one shape.
	 */
	public TopLeftBeanVo getRightButton() {
		return rightButton;
	}
	public void setRightButton(TopLeftBeanVo rightButton) {
		this.rightButton = rightButton;
	}
	/**
	 * Visibility is text rather than a boolean, and this bean defines no accepted values for it.
	 */
	public String getVisable() {
		return visable;
	}
	public void setVisable(String visable) {
		this.visable = visable;
	}

}
