/*
 * Centered two-button dialog with a title and a subtitle that can carry clickable spans, built
 * from comm_aggrement_layout. Callers fill it either through setData or show(CommNewAlertBean),
 * which shows or hides each title and button from the bean's flags, or through
 * setSubmitOkLinstener, setCancelNoLinstener and setConfim. It starts non-cancelable. dismiss and
 * cancel switch cancelability back on before closing, so a reused instance can be cancelled unless
 * isCancleDialog(false) is called again.
 */
package com.evlarex.doooly.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.evlarex.doooly.R;
import com.evlarex.doooly.bean.CommNewAlertBean;
import com.evlarex.doooly.utils.StringUtlis;

public class AggrementDialog extends Dialog implements View.OnClickListener {

	Context mContext;
	TextView commCancel, commSubmit;
	TextView firstTxt, secondTxt;
	View commLine;
	private static String TAG = "AggrementDialog";

	public AggrementDialog(Context context) {
		super(context, R.style.loadingDialog);
		mContext = context;
		init();
	}

	public AggrementDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		init();
	}

	/**
	 * If inflation or a lookup throws, the error is only logged and the later fields stay null;
	 * show(bean) checks commCancel so a broken dialog is not opened.
	 */
	private void init() {
		try {
			setContentView(R.layout.comm_aggrement_layout);
			getWindow().getAttributes().gravity = Gravity.CENTER;

			commCancel = (TextView) findViewById(R.id.newalert_cancle);
			commSubmit = (TextView) findViewById(R.id.newalert_sumit);
			commLine = (View) findViewById(R.id.newalert_line);
			firstTxt = (TextView) findViewById(R.id.alert_first_txt);
			secondTxt = (TextView) findViewById(R.id.alert_second_txt);
			//加入返回键拦截返回键
			setCancelable(false);
			setCanceledOnTouchOutside(false);
			// These default listeners only dismiss; setData and the setter methods replace them
			// per button.
			commCancel.setOnClickListener(this);
			commSubmit.setOnClickListener(this);
		} catch (Exception e) {
			Log.e(TAG, "init is false ,faile msg is " + e.getMessage());
		}
	}

	/**
	 * Empty info falls back to the comm_alert_submit string. Info is parsed as HTML, so tags such
	 * as <b> render. A null listener means the button just dismisses.
	 */
	public void setSubmitOkLinstener(String info, final View.OnClickListener okOnClickListener) {
    if(StringUtlis.isEmpty(info))
      info = mContext.getResources().getString(R.string.comm_alert_submit);
    commSubmit.setText(Html.fromHtml(""+info));
    if(okOnClickListener == null) {
			commSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AggrementDialog.this.dismiss();
				}
			});
    } else {
			commSubmit.setOnClickListener(okOnClickListener);
		}
	}

	public void setCancelNoLinstener(String info, final View.OnClickListener cancelOnClickListener) {
    if(StringUtlis.isEmpty(info))
      info = mContext.getResources().getString(R.string.comm_alert_cancle);
    // Showing the cancel button also restores the divider, undoing setConfim.
    commLine.setVisibility(View.VISIBLE);
		commCancel.setVisibility(View.VISIBLE);
		commCancel.setText(Html.fromHtml(""+info));
    if(cancelOnClickListener == null) {
			commCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AggrementDialog.this.dismiss();
				}
			});
    } else {
			commCancel.setOnClickListener(cancelOnClickListener);
		}
	}

	/**
	 * One flag controls both back-key and outside-touch cancelling.
	 */
	public void isCancleDialog(boolean isCancle){
		setCanceledOnTouchOutside(isCancle);
		setCancelable(isCancle);
	}

	/**
	 * Leaves only the submit button by hiding the cancel button and the divider.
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
		// Re-enabling cancelable before closing means the next show of this instance accepts back
		// presses.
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
	 * A null bean, or a failed init, leaves the current content untouched.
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
						// setText replaces any spans appended by an earlier setData call, so
						// repeated calls don't pile them up.
						secondTxt.setText(Html.fromHtml(bean.getSubMsg()));
					} else {
						secondTxt.setText("");
					}
					secondTxt.setVisibility(View.VISIBLE);
					// Spans are appended after the subtitle text, so subtitle and spans read as
					// one line.
					if(null != bean.getSubMsgSpans()){
						for(int i = 0; i < bean.getSubMsgSpans().size(); i++){
							secondTxt.append(bean.getSubMsgSpans().get(i));
						}
						// LinkMovementMethod lets clickable spans in the subtitle react to taps.
						secondTxt.setMovementMethod(LinkMovementMethod.getInstance());
					}
					secondTxt.setVisibility(View.VISIBLE);
				}else {
					secondTxt.setVisibility(View.GONE);
				}

				//设置左侧按钮
				if(bean.isLeftShow()){
					if(!StringUtlis.isEmpty(bean.getLeftName())){
						// Button names are set as plain text, unlike the titles, which are parsed
						// as HTML.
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
								// The default here calls cancel, not dismiss, so any
								// OnCancelListener fires.
								AggrementDialog.this.cancel();
							}
						});
					}
					commCancel.setVisibility(View.VISIBLE);
					// The divider follows the left button's visibility.
					commLine.setVisibility(View.VISIBLE);
				}else {
					commCancel.setVisibility(View.GONE);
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
								AggrementDialog.this.cancel();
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
		// show still opens the window when bean is null, displaying whatever was set before.
		setData(bean);
		if (commCancel != null) {
			super.show();
		}
	}
}
