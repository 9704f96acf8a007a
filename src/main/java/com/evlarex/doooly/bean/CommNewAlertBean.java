/*
 * Carries everything an alert needs: a main message, a plain sub message and a list of styled sub
 * lines, plus a name, a visibility flag and a click listener for each of the left and right
 * buttons, and a flag and listener for close. Fields are only stored and returned. Nothing here
 * checks that a button flagged to show has a name or a listener. The base class is Serializable,
 * so serializing an instance needs every listener to be serializable or null; otherwise Java
 * serialization throws NotSerializableException.
 */
package com.evlarex.doooly.bean;

import android.text.SpannableString;
import android.view.View;

import java.util.List;

public class CommNewAlertBean extends RHBaseVo {

    /**
     * Defaults to false until setCloseShow(true) is called.
     */
    private boolean isCloseShow;
    private View.OnClickListener closeOnclickLinster;
    private String mainMsg;
    /**
     * Styled sub lines are kept apart from the plain subMsg string, and both can be set at once.
     */
    private List<SpannableString> subMsgSpans;

    public List<SpannableString> getSubMsgSpans() {
        return subMsgSpans;
    }

    public void setSubMsgSpans(List<SpannableString> subMsgSpans) {
        this.subMsgSpans = subMsgSpans;
    }

    /**
     * Returns the manMsgShow flag, which starts false.
     */
    public boolean isManMsgShow() {
        return manMsgShow;
    }

    public void setManMsgShow(boolean manMsgShow) {
        this.manMsgShow = manMsgShow;
    }

    /**
     * Declared after its accessors, but field initialisers still run at construction, so the flag
     * starts false.
     */
    private boolean manMsgShow = false;

    public boolean isSubMsgShow() {
        return subMsgShow;
    }

    public void setSubMsgShow(boolean subMsgShow) {
        this.subMsgShow = subMsgShow;
    }

    /**
     * Starts false, just like manMsgShow.
     */
    private boolean subMsgShow = false;
    private String subMsg;

    private String leftName;
    /**
     * isLeftShow and isRightShow start false until their setters are called.
     */
    private boolean isLeftShow;
    private View.OnClickListener leftOnclikLinster;

    private String rightName;
    private boolean isRightShow;
    private View.OnClickListener rightOnclickLinster;


    public String getMainMsg() {
        return mainMsg;
    }

    public void setMainMsg(String mainMsg) {
        this.mainMsg = mainMsg;
    }

    public String getSubMsg() {
        return subMsg;
    }

    public void setSubMsg(String subMsg) {
        this.subMsg = subMsg;
    }

    public String getLeftName() {
        return leftName;
    }

    public void setLeftName(String leftName) {
        this.leftName = leftName;
    }

    public boolean isLeftShow() {
        return isLeftShow;
    }

    /**
     * The parameter name differs from the field, so the assignment needs no this. prefix; the same
     * holds for setRightShow and setCloseShow.
     */
    public void setLeftShow(boolean leftShow) {
        isLeftShow = leftShow;
    }

    public View.OnClickListener getLeftOnclikLinster() {
        return leftOnclikLinster;
    }

    public void setLeftOnclikLinster(View.OnClickListener leftOnclikLinster) {
        this.leftOnclikLinster = leftOnclikLinster;
    }

    public String getRightName() {
        return rightName;
    }

    public void setRightName(String rightName) {
        this.rightName = rightName;
    }

    public boolean isRightShow() {
        return isRightShow;
    }

    public void setRightShow(boolean rightShow) {
        isRightShow = rightShow;
    }

    public View.OnClickListener getRightOnclickLinster() {
        return rightOnclickLinster;
    }

    public void setRightOnclickLinster(View.OnClickListener rightOnclickLinster) {
        this.rightOnclickLinster = rightOnclickLinster;
    }

    public boolean isCloseShow() {
        return isCloseShow;
    }

    public void setCloseShow(boolean closeShow) {
        isCloseShow = closeShow;
    }

    public View.OnClickListener getCloseOnclickLinster() {
        return closeOnclickLinster;
    }

    public void setCloseOnclickLinster(View.OnClickListener closeOnclickLinster) {
        this.closeOnclickLinster = closeOnclickLinster;
    }
}
