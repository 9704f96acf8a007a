package com.evlarex.doooly.bean.webview.top;

import com.evlarex.doooly.bean.RHBaseVo;

/**
 * Title of the web page's top bar: name is the kind (TextView, WhiteTextView, ImageView or
 * TabBar); a TabBar uses both buttons as its tabs.
 */
public class TopTitleBeanVo extends RHBaseVo {

    private String name;
    private String text;
    /**
     * For a TabBar these two are the tabs; for the other kinds they are the bar's side buttons.
     */
    private TopLeftBeanVo leftButton;
    private TopLeftBeanVo rightButton;
    /**
     * Kept as the page sent it; only the getter converts it.
     */
    private String defaultTab;

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public TopLeftBeanVo getLeftButton() {
        return leftButton;
    }

    public TopLeftBeanVo getRightButton() {
        return rightButton;
    }

    /**
     * Index of the tab selected first; throws NumberFormatException when the page sent none or a
     * non-numeric value.
     */
    public int getDefaultTab() {
        // Example: "1" gives 1, while null or "" throws.
        return Integer.parseInt(defaultTab);
    }
}
