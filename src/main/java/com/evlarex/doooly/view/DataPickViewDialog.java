/*
 * Bottom-anchored date picker dialog whose cancel and submit buttons both close it. The picker
 * starts at today's date taken from Calendar. Views are built in init, and dismiss nulls
 * pick_view, so the next show runs init again, rebuilding the layout and resetting the date.
 */
package com.evlarex.doooly.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;

import com.evlarex.doooly.R;
import com.evlarex.doooly.base.log.Logs;

import java.util.Calendar;

public class DataPickViewDialog extends Dialog {

	private Context mContext;

	private DatePicker pick_view;
	private TextView cancel_btn, submit_btn;
	private String key = "";

	/**
	 * This constructor leaves mContext unset and skips init; the layout is built on the first
	 * show.
	 */
	public DataPickViewDialog(Context context) {
		super(context, R.style.AppTheme);
	}

	public DataPickViewDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		init();
	}

	private void init() {
		try {

			setContentView(R.layout.comm_datadialog_pickview);

			Window win = this.getWindow();
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.gravity = Gravity.BOTTOM;
			//静态的id
			cancel_btn = (TextView) findViewById(R.id.cancel_btn);
			submit_btn = (TextView) findViewById(R.id.submit_btn);

			//动态的时间id
			pick_view = (DatePicker) findViewById(R.id.datePicker);//时间选择器

			// Blocking descendant focus stops the picker's inner fields from taking focus and
			// being edited by typing.
			pick_view.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
			Calendar calendar = Calendar.getInstance();

			//取得系统的一些时间
			int year = calendar.get(Calendar.YEAR);
			// Calendar months are zero-based, which matches what DatePicker.init expects.
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int hour = calendar.get(Calendar.HOUR);
			int minute = calendar.get(Calendar.MINUTE);
			// 给时间监听器赋值
			pick_view.init(year, month, day, new DatePicker.OnDateChangedListener() {
				// 时间改变后触发
				@Override
				public void onDateChanged(DatePicker dp, int year, int monthOfYear, int dayOfMonth) {
				}
			});


			cancel_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DataPickViewDialog.this.dismiss();
				}
			});

			submit_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DataPickViewDialog.this.dismiss();
				}
			});

		} catch (Exception e) {
			Logs.i("DataPickViewDialog", "init is false ,faile msg is " + e.getMessage());
		}
	}


	@Override
	public void show() {
		super.show();
		try {
			// init runs after super.show. A dialog from the one-argument constructor, or one shown
			// again after dismiss, gets its views here.
			if (pick_view == null) {
				init();
			}

		} catch (Exception e) {
			Logs.i("DataPickViewDialog", "show function is false ,faile msg is " + e.getMessage());
		}

	}

	@Override
	public void dismiss() {
		super.dismiss();
		try {
			// Clearing pick_view marks the views stale so the next show rebuilds them.
			if (pick_view != null) {
				onDestroy();
			}
		} catch (Exception e) {
		}
	}

	public void onDestroy() {
		pick_view = null;
	}

}
