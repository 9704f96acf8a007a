/*
 * Bottom-anchored, full-width dialog with three text buttons from comm_dialog_selectalert. Each
 * button gets text and an optional click listener through setFirstLinstener, setSecondLinstener
 * and setThreeLinstener, or text alone through show(String, String, String). Until a setter
 * replaces it, every button's click goes to onClick here, which just dismisses. Back and outside
 * touches are ignored, so one of the buttons must close it.
 */
package com.evlarex.doooly.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlarex.doooly.R;
import com.evlarex.doooly.utils.StringUtlis;

public class CommSelectAlertDailog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private TextView comm_fist_btn, comm_second_btn, comm_three_btn;
	private static String TAG = "CommSelectAlertDailog";

	public CommSelectAlertDailog(Context context) {
		super(context, R.style.loadingDialog);
		mContext = context;
		init();
	}

	public CommSelectAlertDailog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		init();
	}

	/**
	 * Any exception during setup is only logged, leaving later button fields null.
	 */
	private void init() {
		try {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			setContentView(R.layout.comm_dialog_selectalert);
			Window win = this.getWindow();
			WindowManager.LayoutParams lp2 = win.getAttributes();
			lp2.gravity = Gravity.BOTTOM;
			lp2.width = ViewGroup.LayoutParams.FILL_PARENT;
			lp2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			// Zeroing the decor padding lets the window reach the screen edges; setAttributes
			// applies the edited gravity, width and height.
			win.getDecorView().setPadding(0, 0, 0, 0);
			getWindow().setAttributes(lp2);
			//取消键
			comm_three_btn = findViewById(R.id.comm_three_btn);
			//二级按钮
			comm_second_btn = findViewById(R.id.comm_second_btn);
			//一级按钮
			comm_fist_btn = findViewById(R.id.comm_fist_btn);
			//加入返回键拦截返回键
			setCancelable(false);
			setCanceledOnTouchOutside(false);
			comm_three_btn.setOnClickListener(this);
			comm_fist_btn.setOnClickListener(this);
			comm_second_btn.setOnClickListener(this);
		} catch (Exception e) {
			Log.e(TAG, "init is false ,faile msg is " + e.getMessage());
		}
	}

	/**
	 * An empty info becomes empty text, and the text is parsed as HTML. A null listener makes the
	 * button only dismiss.
	 */
	public void setFirstLinstener(String info, final View.OnClickListener okOnClickListener) {
		if (StringUtlis.isEmpty(info))
			info = "";
		comm_fist_btn.setText(Html.fromHtml("" + info));
		if (okOnClickListener == null) {
			comm_fist_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CommSelectAlertDailog.this.dismiss();
				}
			});
		} else {
			comm_fist_btn.setOnClickListener(okOnClickListener);
		}
	}

	public void setSecondLinstener(String info, final View.OnClickListener cancelOnClickListener) {
		if (StringUtlis.isEmpty(info))
			info = "";
		// Forces the second button visible before setting its text.
		comm_second_btn.setVisibility(View.VISIBLE);
		comm_second_btn.setText(Html.fromHtml("" + info));
		if (cancelOnClickListener == null) {
			comm_second_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CommSelectAlertDailog.this.dismiss();
				}
			});
		} else {
			comm_second_btn.setOnClickListener(cancelOnClickListener);
		}
	}

	/**
	 * Unlike the other two setters, an empty info falls back to the comm_alert_cancle string.
	 */
	public void setThreeLinstener(String info, final View.OnClickListener cancelOnClickListener) {
		if (StringUtlis.isEmpty(info))
			info = mContext.getResources().getString(R.string.comm_alert_cancle);
		comm_three_btn.setVisibility(View.VISIBLE);
		comm_three_btn.setText(Html.fromHtml("" + info));
		if (cancelOnClickListener == null) {
			comm_three_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CommSelectAlertDailog.this.dismiss();
				}
			});
		} else {
			comm_three_btn.setOnClickListener(cancelOnClickListener);
		}
	}

	public void show(String firstBtnTxt) {
		super.show();
	}


	/**
	 * The window is shown first and the texts are set afterward. Null or empty texts become empty.
	 * All three texts overwrite whatever the setters put there, while the listeners stay as they
	 * were.
	 */
	public void show(String firstBtnTxt, String secondBtnTxt, String threeBtnTxt) {
		super.show();
		if (StringUtlis.isEmpty(firstBtnTxt)) {
			firstBtnTxt = "";
		}
		if (StringUtlis.isEmpty(secondBtnTxt)) {
			secondBtnTxt = "";
		}

		if (StringUtlis.isEmpty(threeBtnTxt)) {
			threeBtnTxt = "";
		}
		comm_fist_btn.setText(Html.fromHtml(firstBtnTxt));
		comm_second_btn.setText(Html.fromHtml(secondBtnTxt));
		comm_three_btn.setText(Html.fromHtml(threeBtnTxt));
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Default handler for all three buttons; each one simply dismisses.
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.comm_three_btn) {
			CommSelectAlertDailog.this.dismiss();
		} else if (viewId == R.id.comm_fist_btn) {
			CommSelectAlertDailog.this.dismiss();
		} else if (viewId == R.id.comm_second_btn) {
			CommSelectAlertDailog.this.dismiss();
		}
	}
}
