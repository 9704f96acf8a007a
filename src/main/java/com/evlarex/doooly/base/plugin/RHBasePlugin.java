/*
 * Base plugin class that normalises JavaScript call strings; getClass always returns null.
 */
package com.evlarex.doooly.base.plugin;

/**
 * Plugin接口基类
 */
public class RHBasePlugin {

	/**
	 * Appends "()" when func does not end with ")", so "init" becomes "init()" and "init(1)" is
	 * unchanged; a null func throws.
	 */
	public String handleJsFunc(String func) {
		if (!func.endsWith(")")) {
			func += "()";
		}
		return func;
	}

	public Object getClass(Object object) {

		return null;
	}

}
