/*
 * Centered two-button alert with a main title and a subtitle, inflated from comm_newalert_layout.
 * Content comes either from a CommNewAlertBean through setData or show(bean), where the bean's
 * flags show or hide each title and button, or from setSubmitOkLinstener, setCancelNoLinstener and
 * setConfim. The dialog opens non-cancelable. Its dismiss and cancel overrides turn cancelability
 * back on first, so afterwards the same instance closes on back unless isCancleDialog(false) is
 * called again.
 */
package com.evlarex.doooly.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.evlarex.doooly.R;
import com.evlarex.doooly.bean.CommNewAlertBean;
import com.evlarex.doooly.utils.StringUtlis;

public class CommNewAlertDialog extends Dialog implements View.OnClickListener {

	Context mContext;
	TextView commCancel, commSubmit;
	TextView firstTxt, secondTxt;
	View commLine;
	private static String TAG = "CommNewAlertDialog";

	public CommNewAlertDialog(Context context) {
		super(context, R.style.loadingDialog);
		mContext = context;
		init();
	}

	public CommNewAlertDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		init();
	}

	/**
	 * A thrown exception is only logged; fields after the failing step stay null, and show(bean)
	 * tests commCancel before opening.
	 */
	private void init() {
		try {
			setContentView(R.layout.comm_newalert_layout);
			getWindow().getAttributes().gravity = Gravity.CENTER;

			commCancel = (TextView) findViewById(R.id.newalert_cancle);
			commSubmit = (TextView) findViewById(R.id.newalert_sumit);
			commLine = (View) findViewById(R.id.newalert_line);
			firstTxt = (TextView) findViewById(R.id.alert_first_txt);
			secondTxt = (TextView) findViewById(R.id.alert_second_txt);
			//加入返回键拦截返回键
			setCancelable(false);
			setCanceledOnTouchOutside(false);
			// Both buttons start by just dismissing; the setters and setData swap in other
			// listeners.
			commCancel.setOnClickListener(this);
			commSubmit.setOnClickListener(this);
		} catch (Exception e) {
			Log.e(TAG, "init is false ,faile msg is " + e.getMessage());
		}
	}

	/**
	 * An empty info falls back to comm_alert_submit, and the text is parsed as HTML. With a null
	 * listener the button only dismisses.
	 */
	public void setSubmitOkLinstener(String info, final View.OnClickListener okOnClickListener) {
    if(StringUtlis.isEmpty(info))
      info = mContext.getResources().getString(R.string.comm_alert_submit);
    commSubmit.setText(Html.fromHtml(""+info));
    if(okOnClickListener == null) {
			commSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CommNewAlertDialog.this.dismiss();
				}
			});
    } else {
			commSubmit.setOnClickListener(okOnClickListener);
		}
	}

	/**
	 * Also makes the cancel button and divider visible, reversing setConfim.
	 */
	public void setCancelNoLinstener(String info, final View.OnClickListener cancelOnClickListener) {
    if(StringUtlis.isEmpty(info))
      info = mContext.getResources().getString(R.string.comm_alert_cancle);
    commLine.setVisibility(View.VISIBLE);
		commCancel.setVisibility(View.VISIBLE);
		commCancel.setText(Html.fromHtml(""+info));
    if(cancelOnClickListener == null) {
			commCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CommNewAlertDialog.this.dismiss();
				}
			});
    } else {
			commCancel.setOnClickListener(cancelOnClickListener);
		}
	}

	/**
	 * One flag drives both back-key and outside-touch cancelling.
	 */
	public void isCancleDialog(boolean isCancle){
		setCanceledOnTouchOutside(isCancle);
		setCancelable(isCancle);
	}

	/**
	 * Hides the cancel button and divider so only the submit button remains; null views are
	 * skipped.
	 */
	public void setConfim(){
		try {
			if(commCancel != null && commLine != null){
				commCancel.setVisibility(View.GONE);
				commLine.setVisibility(View.GONE);
			}
		} catch (Exception e){
		}
	}

	@Override
	public void dismiss() {
		// Turning cancelability on here means the next show of this instance can be closed with
		// back.
		this.setCancelable(true);
		super.dismiss();
	}

	@Override
	public void cancel() {
		this.setCancelable(true);
		super.cancel();
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if(vId == R.id.newalert_cancle){
			this.dismiss();
		}else if(vId == R.id.newalert_sumit){
			this.dismiss();
		}
	}

	/**
	 * Nothing changes when bean is null or init failed.
	 */
	public void setData(CommNewAlertBean bean){
		if(bean != null){
			if(commCancel != null){
				//设置一级标题
				if(bean.isManMsgShow()){
					if (!StringUtlis.isEmpty(bean.getMainMsg())) {
						firstTxt.setText(Html.fromHtml(bean.getMainMsg()));
					} else {
						firstTxt.setText("");
					}
					firstTxt.setVisibility(View.VISIBLE);
				}else {
					firstTxt.setVisibility(View.GONE);
				}

				//设置二级标题
				if(bean.isSubMsgShow()){
					if (!StringUtlis.isEmpty(bean.getSubMsg())) {
						// setText discards spans appended by an earlier call, so repeated setData
						// calls start fresh.
						secondTxt.setText(Html.fromHtml(bean.getSubMsg()));
					} else {
						secondTxt.setText("");
					}
					secondTxt.setVisibility(View.VISIBLE);
					// Spans are appended after the subtitle. No LinkMovementMethod is set, so
					// clickable spans will not respond.
					if(null != bean.getSubMsgSpans()){
						for(int i = 0; i < bean.getSubMsgSpans().size(); i++){
              secondTxt.append(bean.getSubMsgSpans().get(i));
            }
					}
					secondTxt.setVisibility(View.VISIBLE);
				}else {
					secondTxt.setVisibility(View.GONE);
				}

				//设置左侧按钮
				if(bean.isLeftShow()){
					if(!StringUtlis.isEmpty(bean.getLeftName())){
						// Names are plain text; only the titles go through Html.fromHtml.
						commCancel.setText(bean.getLeftName());
					}else {
						commCancel.setText("");
					}

					if(bean.getLeftOnclikLinster() != null){
						commCancel.setOnClickListener(bean.getLeftOnclikLinster());
					}else {
						commCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// This calls cancel rather than dismiss, so a registered
								// OnCancelListener is notified.
								CommNewAlertDialog.this.cancel();
							}
						});
					}
					commCancel.setVisibility(View.VISIBLE);
					commLine.setVisibility(View.VISIBLE);
				}else {
					commCancel.setVisibility(View.GONE);
					// Divider visibility tracks the left button.
					commLine.setVisibility(View.GONE);
				}

				//右侧右侧按钮
				if(bean.isRightShow()){
					if(!StringUtlis.isEmpty(bean.getRightName())){
						commSubmit.setText(bean.getRightName());
					}else {
						commSubmit.setText("");
					}

					if(bean.getRightOnclickLinster() != null){
						commSubmit.setOnClickListener(bean.getRightOnclickLinster());
					}else {
						commSubmit.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CommNewAlertDialog.this.cancel();
							}
						});
					}
					commSubmit.setVisibility(View.VISIBLE);
				}else {
					commSubmit.setVisibility(View.GONE);
				}
			}

		}
	}

	public void show(CommNewAlertBean bean) {
		// A null bean still opens the dialog with its earlier content.
		setData(bean);
		if (commCancel != null) {
			super.show();
		}
	}
}
