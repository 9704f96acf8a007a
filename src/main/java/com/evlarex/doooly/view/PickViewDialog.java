/*
 * Shows a bottom-anchored dialog holding a PickerView filled from the list given at construction;
 * both buttons only dismiss it. Dismissing clears the picker reference, so the next show() runs
 * init() again, re-inflating the layout and rebinding items and listeners. The one-argument
 * constructor skips init(), so its content is built on the first show() with no items.
 */
package com.evlarex.doooly.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.evlarex.doooly.R;
import com.evlarex.doooly.base.log.Logs;

import java.util.List;

public class PickViewDialog extends Dialog {

	/**
	 * Null before init() and after each dismiss.
	 */
	public PickerView pick_view;
	private String key = "";
	private Context mContext;
	private TextView cancel_btn, submit_btn;
	private List data;

	public PickViewDialog(Context context) {
		super(context, R.style.loadingDialog);
	}

	public PickViewDialog(Context context, int style, List data) {
		super(context, style);
		mContext = context;
		this.data = data;
		init();
	}

	private void init() {
		try {
			setContentView(R.layout.comm_dialog_pickview);
			getWindow().getAttributes().gravity = Gravity.BOTTOM;
			cancel_btn = (TextView) findViewById(R.id.cancel_btn);
			submit_btn = (TextView) findViewById(R.id.submit_btn);
			pick_view = (PickerView) findViewById(R.id.pick_view);
			// A null or empty list leaves the picker's items unset.
			if (data != null && data.size() > 0) {
				pick_view.setItems(data);
			}
			cancel_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			submit_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		} catch (Exception e) {
			Logs.i("PickViewDialog","init is false ,faile msg is "+e.getMessage());
		}
	}

	public void show() {
		super.show();
		try {
			if (pick_view == null) {
				init();
			}
		} catch (Exception e) {
			Logs.d("PickViewDialog","show function is false ,faile msg is "+e.getMessage());
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		try {
			if (pick_view != null) {
				onDestroy();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Only drops the reference; the inflated views stay in the dialog until init() sets the
	 * content view again.
	 */
	public void onDestroy() {
		pick_view = null;
	}
}
