/*
 * Callbacks that let a caller toggle the tab bar and loading indicator, and show login info.
 */
package com.evlarex.doooly.base.listener;

public interface FragmentListener {

	 void showTabbar();

	 void hiddenTabbar();
	
	 void showLoginInfo();

	 void showLoading();

	 void hideLoading();
}
