/*
 * Shows a centered confirm dialog with up to two messages and two buttons, separated by a divider.
 * init inflates the layout, binds the views and wires both buttons to dismiss. Callers then either
 * call the setter methods or pass a CommNewAlertBean to show(bean), which runs setData to set each
 * part's visibility, text and listener before showing. If inflation throws, the view fields stay
 * null; setData and show(bean) check commCancel and then do nothing.
 */
package com.evlarex.doooly.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.evlarex.doooly.R;
import com.evlarex.doooly.bean.CommNewAlertBean;
import com.evlarex.doooly.utils.StringUtlis;

public class GroupDialog extends Dialog implements View.OnClickListener{

    private  static  String TAG ="CommNewAlertDialog";
    Context mContext;
    TextView commCancel, commSubmit, firstTxt, secondTxt;
    View commLine;

    public GroupDialog(@NonNull Context context) {
        super(context, R.style.loadingDialog);
        this.mContext = context;
        init();
    }

    public GroupDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        init();
    }

    /**
     * Any exception here is only logged, which leaves some or all view fields null. The later null
     * checks on commCancel rely on this.
     */
    private void init() {
        try {
            setContentView(R.layout.layout_group);
            getWindow().getAttributes().gravity = Gravity.CENTER;
            commCancel = findViewById(R.id.newalert_cancle);
            commSubmit = findViewById(R.id.newalert_sumit);
            commLine = findViewById(R.id.newalert_line);
            firstTxt = findViewById(R.id.alert_first_txt);
            secondTxt = findViewById(R.id.alert_second_txt);

            setCancelable(false);
            setCanceledOnTouchOutside(false);
            commCancel.setOnClickListener(this);
            commSubmit.setOnClickListener(this);
        } catch (Exception e) {
            Log.e(TAG, "init is false ,faile msg is " + e.getMessage());
        }
    }

    /**
     * An empty okName falls back to the comm_alert_submit string resource. A null listener
     * installs one that just dismisses. The text goes through Html.fromHtml, so markup in the name
     * is rendered.
     */
    public void setSubmitOkLinstener(String okName, View.OnClickListener linstener) {
        String btnOKName = okName;
        if (StringUtlis.isEmpty(btnOKName)) {
            btnOKName = mContext.getResources().getString(R.string.comm_alert_submit);
        }
        commSubmit.setText(Html.fromHtml(btnOKName + ""));
        if (linstener == null) {
            commSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            commSubmit.setOnClickListener(linstener);
        }
    }

    /**
     * Besides setting text and listener as setSubmitOkLinstener does, this makes the cancel button
     * and divider visible, which undoes an earlier setConfim.
     */
    public void setCancelNoLinstener(String noName, View.OnClickListener linstener) {
        String btnNoName = noName;
        if (StringUtlis.isEmpty(btnNoName)) {
            btnNoName = mContext.getResources().getString(R.string.comm_alert_cancle);
        }
        commLine.setVisibility(View.VISIBLE);
        commCancel.setVisibility(View.VISIBLE);
        commCancel.setText(Html.fromHtml(btnNoName + ""));
        if (linstener == null) {
            commCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            commCancel.setOnClickListener(linstener);
        }

    }

    /**
     * One flag controls both the back key and outside taps.
     */
    public void isCancleDialog(boolean isCancle) {
        setCanceledOnTouchOutside(isCancle);
        setCancelable(isCancle);
    }

    /**
     * Hides the cancel button and its divider, leaving only the submit button. The null check
     * covers a failed init.
     */
    public void setConfim() {
        try {
            if (commCancel != null && commLine != null) {
                commCancel.setVisibility(View.GONE);
                commLine.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Re-enables cancelling before closing, so a reused instance starts out cancelable again. Any
     * later non-cancelable setting must be reapplied with isCancleDialog.
     */
    @Override
    public void dismiss() {
        setCancelable(true);
        super.dismiss();
    }

    /**
     * Same reset as dismiss, because cancel is the other close path. The default button listeners
     * in setData call it.
     */
    @Override
    public void cancel() {
        setCancelable(true);
        super.cancel();
    }

    /**
     * This is the default handler set in init, and both ids simply dismiss. The setters and
     * setData replace it per button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newalert_cancle:
                dismiss();
                break;
            case R.id.newalert_sumit:
                dismiss();
                break;
        }

    }

    /**
     * Each part is handled on its own: its flag decides visibility, and only a visible part gets
     * text. Messages go through Html.fromHtml, while button names are set as plain text. An empty
     * name gives an empty label, not a default string. When the bean has no listener, the button
     * calls cancel rather than dismiss, so any cancel listener on the dialog also fires. The left
     * button and divider are always shown or hidden together.
     */
    public void setData(CommNewAlertBean alertBean) {
        if (alertBean == null) return;
        if (commCancel == null) return;

        if (alertBean.isManMsgShow()) {
            if (!StringUtlis.isEmpty(alertBean.getMainMsg())) {
                firstTxt.setText(Html.fromHtml(alertBean.getMainMsg()));
            } else {
                firstTxt.setText("");
            }
            firstTxt.setVisibility(View.VISIBLE);
        } else {
            firstTxt.setVisibility(View.GONE);
        }
        if (alertBean.isSubMsgShow()) {
            if (!StringUtlis.isEmpty(alertBean.getSubMsg())) {
                secondTxt.setText(Html.fromHtml(alertBean.getSubMsg()));
            } else {
                secondTxt.setText("");
            }


            secondTxt.setVisibility(View.VISIBLE);
        } else {
            secondTxt.setVisibility(View.GONE);
        }
        if (alertBean.isLeftShow()) {
            if (!StringUtlis.isEmpty(alertBean.getLeftName())) {
                commCancel.setText(alertBean.getLeftName());
            } else {
                commCancel.setText("");
            }

            if (alertBean.getLeftOnclikLinster() != null) {
                commCancel.setOnClickListener(alertBean.getLeftOnclikLinster());
            } else {
                commCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancel();
                    }
                });
            }

            commCancel.setVisibility(View.VISIBLE);
            commLine.setVisibility(View.VISIBLE);
        } else {
            commCancel.setVisibility(View.GONE);
            commLine.setVisibility(View.GONE);
        }
        if (alertBean.isRightShow()) {
            if (!StringUtlis.isEmpty(alertBean.getRightName())) {
                commSubmit.setText(alertBean.getRightName());
            } else {
                commSubmit.setText("");
            }

            if (alertBean.getRightOnclickLinster() != null) {
                commSubmit.setOnClickListener(alertBean.getRightOnclickLinster());
            } else {
                commSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancel();
                    }
                });
            }
            commSubmit.setVisibility(View.VISIBLE);
        } else {
            commSubmit.setVisibility(View.GONE);
        }
    }

    /**
     * With a null bean, setData returns at once and the dialog still shows with its previous
     * content. It is shown only when init bound commCancel.
     */
    public void show(CommNewAlertBean alertBean) {
        setData(alertBean);
        if (commCancel != null) {
            super.show();
        }
    }
}
