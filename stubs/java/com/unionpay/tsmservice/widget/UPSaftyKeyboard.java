// Stand-in for the UnionPay TSM safety keyboard SDK (not served by any registry): only the parts KeyboardHandlerCallback reaches.
package com.unionpay.tsmservice.widget;

public class UPSaftyKeyboard {

    public interface OnShowListener {
        void onShow();
    }

    public interface OnHideListener {
        void onHide();
    }

    public interface OnEditorListener {
        void onEditorChanged(int state);
    }

    OnShowListener showListener;
    OnHideListener hideListener;
    OnEditorListener editorChangedListener;
    int editorState;

    /**
     * Clean-up after the keyboard has been hidden. This stand-in shows no keyboard window, so there
     * is nothing to release.
     */
    static void access$7100(UPSaftyKeyboard keyboard) {
    }
}
