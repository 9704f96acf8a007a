package com.evlarex.doooly.bean;

/**
 * Dialog asked for by the web page; the show flags are "true"/"false" text and the fun members name the page's callbacks.
 */
public class FrameDialogBean extends RHBaseVo {

    private String title;
    private String message;
    /**
     * These flags are text, not boolean. "true".equals(value) also treats null as false.
     */
    private String showLeftButton;
    private String showRightButton;
    private String leftButtonText;
    private String rightButtonText;
    /**
     * Held as the names the page sent. With no setters, nothing in this class changes them.
     */
    private String leftButtonfun;
    private String rightButtonfun;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getShowLeftButton() {
        return showLeftButton;
    }

    public String getShowRightButton() {
        return showRightButton;
    }

    public String getLeftButtonText() {
        return leftButtonText;
    }

    public String getRightButtonText() {
        return rightButtonText;
    }

    public String getLeftButtonfun() {
        return leftButtonfun;
    }

    public String getRightButtonfun() {
        return rightButtonfun;
    }
}
