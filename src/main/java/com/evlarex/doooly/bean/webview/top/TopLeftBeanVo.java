package com.evlarex.doooly.bean.webview.top;

import com.evlarex.doooly.bean.RHBaseVo;

/**
 * Button of the web page's top bar; visable is "true"/"false" text and func names the page's callback.
 */
public class TopLeftBeanVo extends RHBaseVo {

    /**
     * Text, not a boolean: compare it with "true". If nothing sets it, it stays null.
     */
    private String visable;
    private String name;
    private String text;
    private String func;

    public String getVisable() {
        return visable;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public String getFunc() {
        return func;
    }
}
