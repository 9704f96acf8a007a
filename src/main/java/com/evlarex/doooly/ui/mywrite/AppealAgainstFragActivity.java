/*
 * Shows an appeal and feedback form and submits it with up to four cropped photos. The launching
 * intent's "jumpType" extra picks the title and the starting appeal type. The type then picks four
 * option labels for the radio buttons; the fourth option opens a free-text box. Photos are chosen
 * by camera or album, cropped, and kept in two parallel lists (files and bitmaps) indexed by slot.
 * Those lists drive which slots are shown and are uploaded by netSaveAgainst. clickNumber records
 * which slot the pending pick result belongs to.
 */
package com.evlarex.doooly.ui.mywrite;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evlarex.doooly.R;
import com.evlarex.doooly.application.RHApplication;
import com.evlarex.doooly.base.activity.AppManager;
import com.evlarex.doooly.base.activity.RHFragmentActivty;
import com.evlarex.doooly.base.activity.ToastTools;
import com.evlarex.doooly.bean.CommNewAlertBean;
import com.evlarex.doooly.bean.login.UserInfoBeanVo;
import com.evlarex.doooly.http.base.CommResultBeanVo;
import com.evlarex.doooly.permission.JurisdictionUtils;
import com.evlarex.doooly.permission.PermissionFail;
import com.evlarex.doooly.permission.PermissionSuccess;
import com.evlarex.doooly.server.NetService;
import com.evlarex.doooly.utils.AndroidUtil;
import com.evlarex.doooly.utils.CropImageUtils;
import com.evlarex.doooly.utils.PhoneCallTool;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.UserManager;
import com.evlarex.doooly.utils.view.ScreenUtil;
import com.evlarex.doooly.utils.webview.wheel.StringWheelView;
import com.evlarex.doooly.view.CommNewAlertDialog;
import com.evlarex.doooly.view.CommSelectAlertDailog;
import com.evlarex.doooly.view.LoadingDialog;
import com.evlarex.doooly.view.WheelViewDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 申诉反馈界面
 */
public class AppealAgainstFragActivity extends RHFragmentActivty implements View.OnClickListener {

	private String TAG = "AppealAgainstFragActivity";
	private AppealAgainstFragActivity activity;
	private RelativeLayout title_bg_rl;
	private TextView comm_top_title;
	private LinearLayout comm_top_leftbtn;
	private RelativeLayout comm_top_rightbtn;
	private ImageView comm_top_rightbtn_img;
	private EditText customer_name_edit;
	private EditText customer_phone_edit;
	private TextView customer_type_txt;
	private RelativeLayout customer_type_lin;
	private RelativeLayout customer_edit_lin;
	private EditText customer_msg_edit;

	private ImageView customer_fitst_img;
	private ImageView customer_second_img;
	private ImageView customer_three_img;
	private ImageView customer_four_img;

	private TextView tvInputTip;
	private TextView tvService;
	private Button customer_submit_btn;
	private LinearLayout customer_photo_lin;
	/**
	 * Picked image files in slot order; index i belongs to slot i+1 and always moves together with
	 * the same index in bitmaps.
	 */
	private List<File> files;
	/**
	 * Decoded previews matching files index for index; initShowPhotoImg reads these to draw the
	 * slots.
	 */
	private List<Bitmap> bitmaps;
	private CommSelectAlertDailog phone_dialog;
	/**
	 * Slot (1 to 4) whose picker was opened last; -1 until a slot is tapped. cropPictureFinish
	 * uses it to decide where the result goes.
	 */
	private int clickNumber = -1;
	private LoadingDialog loadingDialog;
	/**
	 * Character limit for the feedback text, enforced in the TextWatcher and shown in the "n/300"
	 * counter.
	 */
	private int MAX_LENGHT = 300;

	private RelativeLayout first_img_lin;
	private RelativeLayout second_img_lin;
	private RelativeLayout third_img_lin;
	private RelativeLayout fourth_img_lin;

	private ImageView first_img_delete;
	private ImageView second_img_delete;
	private ImageView third_img_delete;
	private ImageView fourth_img_delete;

	private LinearLayout call_phone_lin;
	private LinearLayout againt_type_lin;
	private ImageView type_arrow;

	private RadioGroup radioGroup;
	private RadioButton radio_first, radio_second, radio_third, radio_fourth;
	/**
	 * Four option labels for the current appeal type, loaded from a string array;
	 * setRadioButtonView only uses it when it holds exactly four entries.
	 */
	private List<String> select_type_name = null;

	/**
	 * Sets up the title bar and reads the "jumpType" extra to choose the title and the initial
	 * text of customer_type_txt, which later selects the radio options and the submitted type
	 * code.
	 */
	private void initTop() {
		title_bg_rl = (RelativeLayout) findViewById(R.id.title_bg_rl);
		ScreenUtil.setLayoutHeight(title_bg_rl, 88);
		comm_top_title = (TextView) findViewById(R.id.comm_top_title);
		comm_top_leftbtn = (LinearLayout) findViewById(R.id.comm_top_leftbtn);
		comm_top_leftbtn.setVisibility(View.VISIBLE);
		comm_top_rightbtn = (RelativeLayout) findViewById(R.id.comm_top_rightbtn);

		comm_top_rightbtn_img = (ImageView) findViewById(R.id.comm_top_rightbtn_img);
		comm_top_rightbtn_img.setBackgroundResource(R.drawable.comm_top_phone);
		comm_top_rightbtn.setVisibility(View.VISIBLE);

		// This initial title survives only for "IntegralAgainst"; every other value, and a missing
		// extra, switches it to "我要申诉".
		String titleString = "积分申诉";
		Bundle bundle = getIntent().getExtras();
		// Looked up here, not in initView, because the jumpType branches below write to it. With
		// no matching jumpType its text stays whatever the layout defines.
		customer_type_txt = (TextView) findViewById(R.id.customer_type_txt);
		if (bundle != null && !StringUtlis.isEmpty(bundle.getString("jumpType"))) {
			String jumpType = bundle.getString("jumpType");
			if (jumpType.equals("AppealAgainst")) {
				customer_type_txt.setText("投诉建议");
				titleString = "我要申诉";
			} else if (jumpType.equals("OrderAgainst")) {
				customer_type_txt.setText("订单申诉");
				titleString = "订单申诉";
			} else if (jumpType.equals("CustomerService")) {
				customer_type_txt.setText("服务申诉");
				titleString = "联系客服";
			} else if (jumpType.equals("IntegralAgainst")) {
				customer_type_txt.setText("积分申诉");
			} else {
				titleString = "我要申诉";
			}
		} else {
			titleString = "我要申诉";
		}
		comm_top_title.setText(titleString);
	}

	@Override
	protected int getContentLayout() {
		return R.layout.appeal_against_layout;
	}

	@Override
	protected void initView() {
		activity = this;
		initTop();
		customer_name_edit = (EditText) findViewById(R.id.customer_name_edit);
		customer_phone_edit = (EditText) findViewById(R.id.customer_phone_edit);
		customer_type_lin = (RelativeLayout) findViewById(R.id.customer_type_lin);
		customer_edit_lin = (RelativeLayout) findViewById(R.id.customer_edit_lin);
		customer_msg_edit = (EditText) findViewById(R.id.customer_msg_edit);
		tvInputTip = (TextView) findViewById(R.id.tvInputTip);
		tvService = (TextView)findViewById(R.id.tv_appeal_service);
		customer_fitst_img = (ImageView) findViewById(R.id.customer_fitst_img);
		customer_second_img = (ImageView) findViewById(R.id.customer_second_img);
		customer_three_img = (ImageView) findViewById(R.id.customer_three_img);
		customer_four_img = (ImageView) findViewById(R.id.customer_four_img);
		customer_submit_btn = (Button) findViewById(R.id.customer_submit_btn);
		customer_photo_lin = (LinearLayout) findViewById(R.id.customer_photo_lin);

		first_img_lin = (RelativeLayout) findViewById(R.id.first_img_lin);
		second_img_lin = (RelativeLayout) findViewById(R.id.second_img_lin);
		third_img_lin = (RelativeLayout) findViewById(R.id.third_img_lin);
		fourth_img_lin = (RelativeLayout) findViewById(R.id.fourth_img_lin);

		first_img_delete = (ImageView) findViewById(R.id.first_img_delete);
		second_img_delete = (ImageView) findViewById(R.id.second_img_delete);
		third_img_delete = (ImageView) findViewById(R.id.third_img_delete);
		fourth_img_delete = (ImageView) findViewById(R.id.fourth_img_delete);

		call_phone_lin = (LinearLayout) findViewById(R.id.call_phone_lin);
		againt_type_lin = (LinearLayout) findViewById(R.id.againt_type_lin);
		type_arrow = (ImageView) findViewById(R.id.type_arrow);
		againt_type_lin.setVisibility(View.VISIBLE);
		// The free-text box starts hidden; it is only revealed when the fourth radio option is
		// checked.
		customer_edit_lin.setVisibility(View.GONE);

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radio_first = (RadioButton) findViewById(R.id.radio_first);
		radio_second = (RadioButton) findViewById(R.id.radio_second);
		radio_third = (RadioButton) findViewById(R.id.radio_third);
		radio_fourth = (RadioButton) findViewById(R.id.radio_fourth);

		initRadioView();

		initImageView();
		// Runs before files and bitmaps are created, so it sees null lists, treats the size as 0
		// and shows only the first slot with its placeholder.
		initShowPhotoImg();

		loadingDialog = new LoadingDialog(activity);
		bitmaps = new ArrayList<Bitmap>();
		files = new ArrayList<File>();

		customer_submit_btn.setEnabled(true);
		customer_submit_btn.setBackgroundColor(getResources().getColor(R.color.view_enable_color));
		type_arrow.setBackgroundResource(R.drawable.down_arrow);
		tvService.setText(RHApplication.PHONE);
	}

	/**
	 * Sizes the four photo slots to share the screen width equally, leaving five 15dp gaps (two
	 * edges and three between). Example: if the width is 1080 px and dip2px gives 45, then (1080 -
	 * 225) / 4 = 213 px per image. Each container is 6 px larger, so it can frame its image and
	 * delete icon.
	 */
	private void initImageView() {
		int attachImageSize = (getWindowManager().getDefaultDisplay().getWidth()
				- AndroidUtil.dip2px(activity, 15) * 5) / 4;
		RelativeLayout[] photo_ll = {first_img_lin, second_img_lin, third_img_lin, fourth_img_lin};
		for (RelativeLayout item : photo_ll) {
			LinearLayout.LayoutParams photoParams = (LinearLayout.LayoutParams) item.getLayoutParams();
			// The layout params are cast to LinearLayout and RelativeLayout types, so each slot
			// container must sit in a LinearLayout and each image in a RelativeLayout, or the cast
			// throws.
			photoParams.height = attachImageSize + 6;
			photoParams.width = attachImageSize + 6;
			item.setLayoutParams(photoParams);
		}
		ImageView[] photo_img = {customer_fitst_img, customer_second_img, customer_three_img, customer_four_img};
		for (ImageView item : photo_img) {
			RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) item.getLayoutParams();
			imageParams.width = attachImageSize;
			imageParams.height = attachImageSize;
			item.setLayoutParams(imageParams);
		}
	}

	//初始化RadioButton
	private void initRadioView(){
		// Each button gets its own Drawable instance, each sized to 60x60 px. setCompoundDrawables
		// needs explicit bounds; without them nothing is drawn.
		Drawable drawable = getResources().getDrawable(R.drawable.against_select_img);
		drawable.setBounds(0, 0, 60, 60);
		radio_first.setCompoundDrawables(drawable, null, null, null);

		Drawable dr = getResources().getDrawable(R.drawable.against_select_img);
		dr.setBounds(0, 0, 60, 60);
		radio_second.setCompoundDrawables(dr, null, null, null);

		Drawable mDrawable = getResources().getDrawable(R.drawable.against_select_img);
		mDrawable.setBounds(0, 0, 60, 60);
		radio_third.setCompoundDrawables(mDrawable, null, null, null);

		Drawable nDrawable = getResources().getDrawable(R.drawable.against_select_img);
		nDrawable.setBounds(0, 0, 60, 60);
		radio_fourth.setCompoundDrawables(nDrawable, null, null, null);

		radio_first.setCompoundDrawablePadding(20);
		radio_second.setCompoundDrawablePadding(20);
		radio_third.setCompoundDrawablePadding(20);
		radio_fourth.setCompoundDrawablePadding(20);
	}

	@Override
	protected void initData() {
		String phoneString = "";
		UserInfoBeanVo userInfoBeanVo = UserManager.getInstance().getUserInfo();
		if (userInfoBeanVo != null && !StringUtlis.isEmpty(userInfoBeanVo.getTelephone())) {
			phoneString = userInfoBeanVo.getTelephone();
		}
		customer_phone_edit.setText(phoneString);
		// Runs before initAction, so its performClick on the first option happens before the radio
		// listener exists, and the free-text box stays hidden as initView left it.
		initRadioButtonValue();
		initAction();
	}

	private void initAction() {
		// Keeps the counter current and caps the text at MAX_LENGHT. Deleting inside
		// afterTextChanged edits the same Editable and triggers this callback again. Example:
		// pasting to 305 chars briefly shows "305/300"; the truncation then re-enters with 300 and
		// shows "300/300".
		customer_msg_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				tvInputTip.setText(s.length() + "/" + MAX_LENGHT);
				if (s.length() > MAX_LENGHT) {
					s.delete(MAX_LENGHT, s.length());
					hideNameKeyBoard(customer_msg_edit);
					CommNewAlertDialog alertDailog = new CommNewAlertDialog(activity);
					CommNewAlertBean bean = new CommNewAlertBean();
					bean.setMainMsg("已达到最大输入长度！");
					bean.setManMsgShow(true);
					bean.setSubMsgShow(false);
					bean.setLeftName("取消");
					bean.setLeftShow(true);
					bean.setLeftOnclikLinster(null);
					bean.setRightName("确定");
					bean.setRightShow(true);
					bean.setRightOnclickLinster(null);
					alertDailog.show(bean);
				}
			}
		});

		// Only the fourth option shows the free-text box. Switching to it from a hidden state
		// clears old text first; re-selecting it while already visible keeps what was typed.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId != R.id.radio_fourth) {
					customer_edit_lin.setVisibility(View.GONE);
				} else if (customer_edit_lin.getVisibility() != View.VISIBLE) {
					customer_msg_edit.setText("");
					customer_edit_lin.setVisibility(View.VISIBLE);
				}
			}
		});

		comm_top_leftbtn.setOnClickListener(this);
		comm_top_rightbtn_img.setOnClickListener(this);
		customer_fitst_img.setOnClickListener(this);
		customer_second_img.setOnClickListener(this);
		customer_three_img.setOnClickListener(this);
		customer_four_img.setOnClickListener(this);
		customer_submit_btn.setOnClickListener(this);
		customer_type_lin.setOnClickListener(this);
		call_phone_lin.setOnClickListener(this);
		first_img_delete.setOnClickListener(this);
		second_img_delete.setOnClickListener(this);
		third_img_delete.setOnClickListener(this);
		fourth_img_delete.setOnClickListener(this);
	}

	/**
	 * Applies the type set by initTop: loads its option labels and selects the first option, if
	 * the label text is non-empty.
	 */
	private void initRadioButtonValue(){
		if (customer_type_txt != null && customer_type_txt.getText() != null
				&& StringUtlis.isNotEmpty(customer_type_txt.getText().toString())) {
			String againstName = customer_type_txt.getText().toString();
			if (StringUtlis.isNotEmpty(againstName)) {
				changeSelectTypeName(againstName);
				setRadioButtonView(againstName,0);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.comm_top_leftbtn:
				finish();
				break;
			// Any exception from AndroidUtil.getDeviceUUID is treated as the phone permission
			// being off; the permission dialog is shown and no call dialog opens.
			case R.id.comm_top_rightbtn_img:
				try {
					AndroidUtil.getDeviceUUID(activity);
				} catch (Exception e) {
					JurisdictionUtils.getInstance().openPermissionDialog(activity, "<b>兜礼</b>未开启<b>手机</b>权限,不可拨打电话<br/><br/>-请在设置中开启");
					return;
				}
				PhoneCallTool.showCallDialog(activity, RHApplication.PHONE);
				break;
			case R.id.customer_fitst_img:
				hideSystemKeybord();
				// Slot n ignores taps once it already holds a picture (files.size() >= n), so a
				// picked photo can only be swapped out by deleting it first. Otherwise clickNumber
				// marks the slot for the crop result.
				if (files != null && files.size() > 0) {
					return;
				}
				clickNumber = 1;
				showPhotoDialog();
				break;
			case R.id.customer_second_img:
				hideSystemKeybord();
				if (files != null && files.size() > 1) {
					return;}
				clickNumber = 2;
				showPhotoDialog();
				break;
			case R.id.customer_three_img:
				hideSystemKeybord();
				if (files != null && files.size() > 2) {
					return;}
				clickNumber = 3;
				showPhotoDialog();
				break;
			case R.id.customer_four_img:
				hideSystemKeybord();
				if (files != null && files.size() > 3) {
					return;}
				clickNumber = 4;
				showPhotoDialog();
				break;
			case R.id.customer_submit_btn:
				hideSystemKeybord();
				netSaveAgainst();
				break;
			case R.id.customer_type_lin:
				hideSystemKeybord();
				// Opens a wheel picker over the appeal-type array, starting at the current label.
				// The arrow flips up while the picker is shown and back down on dismiss.
				final List<String> dd = Arrays.asList(getResources().getStringArray(R.array.against_type_list));
				final WheelViewDialog wheelViewDialog = new WheelViewDialog(activity, R.style.alertdialog, dd,
						customer_type_txt.getText().toString());
				final StringWheelView stringWheelView = (StringWheelView) wheelViewDialog.findViewById(R.id.pick_view);
				wheelViewDialog.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface arg0) {
						type_arrow.setBackgroundResource(R.drawable.up_arrow);
					}
				});
				wheelViewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						type_arrow.setBackgroundResource(R.drawable.down_arrow);
					}
				});
				wheelViewDialog.show();
				wheelViewDialog.findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Guards the picker index against the list bounds. A valid pick replaces
						// the type label, reloads the four options and re-checks the first one.
						if (null != dd && dd.size() > 0) {
							if (stringWheelView.getSeletedIndex() >= 0
									&& dd.size() > stringWheelView.getSeletedIndex()) {
								String itemString = "" + dd.get(stringWheelView.getSeletedIndex());
								customer_type_txt.setText(itemString);
								changeSelectTypeName(itemString);
								setRadioButtonView(itemString,0);
							}
						}
						wheelViewDialog.dismiss();
					}
				});
				break;
			case R.id.call_phone_lin:
				PhoneCallTool.getInstance().callPhone(AppealAgainstFragActivity.this);
				break;
			case R.id.first_img_delete:
				// Removes the same index from both lists so they stay parallel; later photos shift
				// down one slot and the redraw moves them.
				if (files != null && files.size()>0 && files.get(0)!=null
						&& bitmaps != null && bitmaps.size()>0 && bitmaps.get(0)!=null) {
					files.remove(0);
					bitmaps.remove(0);
					initShowPhotoImg();
				}
				break;
			case R.id.second_img_delete:
				if (files != null && files.size()>1 && files.get(1)!=null
						&& bitmaps != null && bitmaps.size()>1 && bitmaps.get(1)!=null) {
					files.remove(1);
					bitmaps.remove(1);
					initShowPhotoImg();
				}
				break;
			case R.id.third_img_delete:
				if (files != null && files.size()>2 && files.get(2)!=null
						&& bitmaps != null && bitmaps.size()>2 && bitmaps.get(2)!=null) {
					files.remove(2);
					bitmaps.remove(2);
					initShowPhotoImg();
				}
				break;
			case R.id.fourth_img_delete:
				if (files != null && files.size()>3 && files.get(3)!=null
						&& bitmaps != null && bitmaps.size()>3 && bitmaps.get(3)!=null) {
					files.remove(3);
					bitmaps.remove(3);
					initShowPhotoImg();
				}
				break;
		}
	}

	/**
	 * Validates the form, builds the request map and uploads it with the photo files. It stops
	 * without a message when no user id is known. It stops with a toast or an alert when the name
	 * is empty, the name check hits, or no type code matches.
	 */
	private void netSaveAgainst() {
		UserInfoBeanVo userInfoBeanVo = UserManager.getInstance().getUserInfo();
		if (userInfoBeanVo == null || StringUtlis.isEmpty(userInfoBeanVo.getUserId()))
			return;
		String nameString = StringUtlis.returnString(customer_name_edit.getText().toString());
		if (StringUtlis.isEmpty(nameString)) {
			ToastTools.showShort(this, "请输入姓名");
			return;
		}
		// When StringUtlis.noContainsEmoji returns true, the alert below is shown and nothing is
		// submitted.
		if (StringUtlis.noContainsEmoji(nameString)) {
			CommNewAlertDialog commAlertDailog = new CommNewAlertDialog(activity);
			CommNewAlertBean bean = new CommNewAlertBean();
			bean.setManMsgShow(true);
			bean.setMainMsg("姓名不可包含表情");
			bean.setSubMsgShow(false);
			bean.setLeftShow(true);
			bean.setLeftName("取消");
			bean.setRightShow(true);
			bean.setRightName("确定");
			commAlertDailog.show(bean);
			return;
		}
		String contactInfo = StringUtlis.returnString(customer_phone_edit.getText().toString());
		String userId = UserManager.getInstance().getUserId();
		String type = "";
		Map<String, Object> map = new HashMap<String, Object>();
		// Maps the type label to the server code: order 1, points 2, complaint 5, service 6. Any
		// other label leaves type empty, and the check after this block stops the submit.
		if (!StringUtlis.isEmpty(customer_type_txt.getText().toString())) {
			String sss = customer_type_txt.getText().toString();
			if (sss.equals("订单申诉"))
				type = "1";
			else if (sss.equals("积分申诉"))
				type = "2";
			else if (sss.equals("投诉建议"))
				type = "5";
			else if (sss.equals("服务申诉"))
				type = "6";
			if (!StringUtlis.isEmpty(type)) {
				map.put("type", type);
			}
		}
		if (StringUtlis.isEmpty(type)) {
			ToastTools.showShort(activity, "申诉类型不能为空");
			return;
		}
		String content = "";
		// With the fourth option checked, the typed text becomes the content (possibly empty).
		// Otherwise the content is the checked button's label, and it stays empty when no view is
		// found for the checked id.
		int id = radioGroup.getCheckedRadioButtonId();
		if (id == R.id.radio_fourth) {
			String edittext_content = StringUtlis.returnString(customer_msg_edit.getText().toString());
			if (!StringUtlis.isEmpty(edittext_content) && StringUtlis.noContainsEmoji(edittext_content)) {
				CommNewAlertDialog commAlertDailog = new CommNewAlertDialog(activity);
				CommNewAlertBean bean = new CommNewAlertBean();
				bean.setManMsgShow(true);
				bean.setMainMsg("反馈信息不可包含表情");
				bean.setSubMsgShow(false);
				bean.setLeftShow(true);
				bean.setLeftName("取消");
				bean.setRightShow(true);
				bean.setRightName("确定");
				commAlertDailog.show(bean);
				return;
			}
			content = edittext_content;
		}else{
			View view = findViewById(radioGroup.getCheckedRadioButtonId());
			if(view != null && view instanceof RadioButton){
				RadioButton btn = (RadioButton)view;
				if(btn.getText() != null) {
					content = btn.getText().toString();
				}
			}
		}
		map.put("userId", userId);
		map.put("name", nameString);
		map.put("contactInfo", contactInfo);
		map.put("content", content);
		// The button is disabled and the loading dialog shown before the request, so repeated taps
		// can't send twice. Both callbacks re-enable it.
		customer_submit_btn.setEnabled(false);
		customer_submit_btn.setBackgroundColor(getResources().getColor(R.color.view_unenable_color));
		if (loadingDialog == null || !loadingDialog.isShowing()) {
			// The dialog is recreated only when null; an already showing dialog is left alone
			// rather than shown twice.
			if (loadingDialog == null)
				loadingDialog = new LoadingDialog(activity);
			loadingDialog.show();
		}
		NetService.getInstance().commitAgainst(map, files, new Callback() {
			@Override
			public void onFailure(Call call, IOException arg1) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.setCancelable(true);
							loadingDialog.dismiss();
						}
						customer_submit_btn.setEnabled(true);
						customer_submit_btn.setBackgroundColor(getResources().getColor(R.color.view_enable_color));
						String strMessage = getResources().getString(R.string.socket_timeout);
						ToastTools.showShort(activity, strMessage);
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.setCancelable(true);
							loadingDialog.dismiss();
						}
						customer_submit_btn.setEnabled(true);
						customer_submit_btn.setBackgroundColor(getResources().getColor(R.color.view_enable_color));
					}
				});
				// The body is read here on the callback thread, not in the UI runnable, because
				// body().string() blocks on the network stream.
				if (response != null && response.body() != null) {
					final String responseText = "" + response.body().string();
					if (!StringUtlis.isEmpty(responseText)) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								CommResultBeanVo commResultBean = null;
								try {
									commResultBean = new Gson().fromJson(responseText,
											CommResultBeanVo.class);
								} catch (Exception e) {
								}
								String message = "申诉提交失败";
								int code = -1;
								// The server message replaces the default text only when the code
								// parses as an integer. A missing or unparsable code leaves code
								// at -1 and shows the default failure text.
								if (commResultBean != null && !StringUtlis.isEmpty(commResultBean.getCode())) {
									try {
										int parsedCode = Integer.parseInt(commResultBean.getCode());
										if (!StringUtlis.isEmpty(commResultBean.getMessage())) {
											message = commResultBean.getMessage();
										}
										code = parsedCode;
									} catch (Exception e) {
									}
								}
								// 1000 means success: result code 10 is returned to the caller and
								// the screen closes. 40001 logs the user out through UserManager.
								// Any other code toasts the message.
								if (code == 1000) {
									ToastTools.showShort(activity, "提交反馈信息成功");
									activity.setResult(10);
									activity.finish();
								} else if (code == 40001) {
									UserManager.getInstance().loginOut2(activity);
								} else {
									ToastTools.showShort(activity, message);
								}
							}
						});
					}
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (fragmentCount() == 0) {
			finish();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Hides the soft keyboard from the given field's window, and only when the input method
	 * manager reports it is active.
	 */
	private void hideNameKeyBoard(EditText editText) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/**
	 * Builds the photo-source dialog. Storage permission is checked once here and captured in a
	 * final copy, so the click handlers act on the state at dialog creation.
	 */
	private void showPhotoDialog() {
		int isReadSdPermission=PackageManager.PERMISSION_GRANTED;
		int hasReadSdPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
		int hasWriteSdPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if(!(hasReadSdPermission == 0 && hasWriteSdPermission == 0)){
			isReadSdPermission=-1;
		}
		phone_dialog = new CommSelectAlertDailog(activity);
		final int finalIsReadSdPermission = isReadSdPermission;
		// On API 23 and up the camera path first requests storage (222);
		// onRequestPermissionsResult then chains to a camera request (223) and finally takePhoto.
		// With storage granted it checks the camera directly.
		if (Build.VERSION.SDK_INT >= 23) {
			phone_dialog.setFirstLinstener("拍照", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					phone_dialog.dismiss();
					int hasWriteCameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);

					if (finalIsReadSdPermission != 0) {
						ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);
					} else if (hasWriteCameraPermission != 0) {
						ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 223);
					} else {
						CropImageUtils.getInstance().takePhoto(activity);
					}
				}
			});
		}else{
			// Below API 23 permissions are granted at install, so the camera opens without runtime
			// checks.
			phone_dialog.setFirstLinstener("拍照", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CropImageUtils.getInstance().takePhoto(activity);
				}
			});
		}
		phone_dialog.setSecondLinstener("我的相册", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phone_dialog.dismiss();
				// The album only needs read access, so it requests READ_EXTERNAL_STORAGE alone,
				// under code 221.
				if (finalIsReadSdPermission != 0) {
					ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 221);
				} else {
					CropImageUtils.getInstance().openAlbum(activity);
				}
			}
		});
		phone_dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// CropImageUtils matches the request code. A camera or album result goes to cropping, and
		// only the crop result fills a slot.
		CropImageUtils.getInstance().onActivityResult(this, requestCode, resultCode, data, new CropImageUtils.OnResultListener() {
			@Override
			public void takePhotoFinish(String uri, File tempFile) {
				CropImageUtils.getInstance().cropPicture(activity,uri);
			}

			@Override
			public void selectPictureFinish(String uri) {
				CropImageUtils.getInstance().cropPicture(activity,uri);
			}

			@Override
			public void cropPictureFinish(String uri, File cropImageFile) {
				// The crop output path is decoded into a preview bitmap; the slot image is set
				// here and again by initShowPhotoImg.
				Bitmap bitmap = BitmapFactory.decodeFile(uri, null);
				if (clickNumber == 1) {
					customer_fitst_img.setImageBitmap(bitmap);
				} else if (clickNumber == 2) {
					customer_second_img.setImageBitmap(bitmap);
				} else if (clickNumber == 3) {
					customer_three_img.setImageBitmap(bitmap);
				} else if (clickNumber == 4) {
					customer_four_img.setImageBitmap(bitmap);
				}
				if (clickNumber > 0 && clickNumber <= 4) {
					// Slot n replaces index n-1 when it already exists and is non-null; otherwise
					// it inserts at n-1. Only slots up to files.size()+1 are visible and filled
					// slots ignore taps, so the insert index is never past the end. Example: with
					// two files, slot 3 inserts at index 2.
					if (files.size() > 0 && files.size() >= clickNumber && files.get(clickNumber - 1) != null) {
						files.set(clickNumber - 1, cropImageFile);
						bitmaps.set(clickNumber - 1, bitmap);
					} else {
						files.add((clickNumber - 1), cropImageFile);
						bitmaps.add((clickNumber - 1), bitmap);
					}
				}
				initShowPhotoImg();
			}
		});
	}

	/**
	 * Redraws the slots from the list size n. Slots 1..n show their bitmaps with delete icons,
	 * slot n+1 shows the add placeholder without a delete icon, and later slots are INVISIBLE so
	 * they keep their space. Example: n=2 shows slots 1-3 with deletes on 1 and 2. At n=4 all four
	 * slots have deletes and no add slot remains.
	 */
	private void initShowPhotoImg() {
		ImageView[] images = {customer_fitst_img, customer_second_img, customer_three_img, customer_four_img};
		int size = 0;
		// The size counts only when both lists are non-null and non-empty; this is how the first
		// call, before the lists exist, falls through to the single-slot layout.
		if (files != null && files.size() > 0 && bitmaps != null && bitmaps.size() > 0) {
			size = files.size();
		}
		if (size <= 0) {
			first_img_lin.setVisibility(View.VISIBLE);
			first_img_delete.setVisibility(View.GONE);
			second_img_lin.setVisibility(View.INVISIBLE);
			third_img_lin.setVisibility(View.INVISIBLE);
			fourth_img_lin.setVisibility(View.INVISIBLE);
		} else if (size == 1) {
			first_img_lin.setVisibility(View.VISIBLE);
			first_img_delete.setVisibility(View.VISIBLE);
			second_img_lin.setVisibility(View.VISIBLE);
			second_img_delete.setVisibility(View.GONE);
			third_img_lin.setVisibility(View.INVISIBLE);
			fourth_img_lin.setVisibility(View.INVISIBLE);
		} else if (size == 2) {
			first_img_lin.setVisibility(View.VISIBLE);
			first_img_delete.setVisibility(View.VISIBLE);
			second_img_lin.setVisibility(View.VISIBLE);
			second_img_delete.setVisibility(View.VISIBLE);
			third_img_lin.setVisibility(View.VISIBLE);
			third_img_delete.setVisibility(View.GONE);
			fourth_img_lin.setVisibility(View.INVISIBLE);
		} else if (size == 3) {
			first_img_lin.setVisibility(View.VISIBLE);
			first_img_delete.setVisibility(View.VISIBLE);
			second_img_lin.setVisibility(View.VISIBLE);
			second_img_delete.setVisibility(View.VISIBLE);
			third_img_lin.setVisibility(View.VISIBLE);
			third_img_delete.setVisibility(View.VISIBLE);
			fourth_img_lin.setVisibility(View.VISIBLE);
			fourth_img_delete.setVisibility(View.GONE);
		} else if (size == 4) {
			first_img_lin.setVisibility(View.VISIBLE);
			first_img_delete.setVisibility(View.VISIBLE);
			second_img_lin.setVisibility(View.VISIBLE);
			second_img_delete.setVisibility(View.VISIBLE);
			third_img_lin.setVisibility(View.VISIBLE);
			third_img_delete.setVisibility(View.VISIBLE);
			fourth_img_lin.setVisibility(View.VISIBLE);
			fourth_img_delete.setVisibility(View.VISIBLE);
		} else {
			return;
		}
		for (int i = 0; i < images.length; i++) {
			if (null != bitmaps && bitmaps.size() > i && bitmaps.get(i) != null) {
				images[i].setImageBitmap(bitmaps.get(i));
			} else {
				images[i].setImageResource(R.drawable.add_image);
			}
		}
	}

	//根据申诉类型获取对应的选项
	private void changeSelectTypeName(String select_name){
		if (StringUtlis.isNotEmpty(select_name)) {
			if (select_name.equals("投诉建议"))//投诉建议
				select_type_name = Arrays.asList(getResources().getStringArray(R.array.server_tousu_type));//投诉类型
			 else if (select_name.equals("订单申诉"))//订单申诉
				select_type_name = Arrays.asList(getResources().getStringArray(R.array.server_order_type));//订单类型
			 else if (select_name.equals("积分申诉"))//积分申诉
				select_type_name = Arrays.asList(getResources().getStringArray(R.array.server_jifen_type));//积分类型
			 else if (select_name.equals("服务申诉"))//服务申诉
				select_type_name = Arrays.asList(getResources().getStringArray(R.array.server_fuwu_type));//服务类型
		}
	}

	/**
	 * Loads the options like changeSelectTypeName, writes them onto the four radio buttons and
	 * clicks the one at selectIndex. performClick checks the button, so the group listener fires
	 * once it is attached. It makes the options row visible, and does nothing unless exactly four
	 * labels were loaded.
	 */
	private void setRadioButtonView(String select_name,int selectIndex){
		if (StringUtlis.isNotEmpty(select_name)) {
			if (select_name.equals("投诉建议"))//投诉建议
				select_type_name = Arrays.asList(getResources().getStringArray(R.array.server_tousu_type));//投诉类型
			 else if (select_name.equals("订单申诉"))//订单申诉
				select_type_name = Arrays.asList(getResources().getStringArray(R.array.server_order_type));//订单类型
			 else if (select_name.equals("积分申诉"))//积分申诉
				select_type_name = Arrays.asList(getResources().getStringArray(R.array.server_jifen_type));//积分类型
			 else if (select_name.equals("服务申诉"))//服务申诉
				select_type_name = Arrays.asList(getResources().getStringArray(R.array.server_fuwu_type));//服务类型
			if(select_type_name != null && select_type_name.size() == 4){
				radio_first.setText(select_type_name.get(0));
				radio_second.setText(select_type_name.get(1));
				radio_third.setText(select_type_name.get(2));
				radio_fourth.setText(select_type_name.get(3));
				if(selectIndex == 0){
					radio_first.performClick();
				}else if(selectIndex == 1){
					radio_second.performClick();
				}else if(selectIndex == 2){
					radio_third.performClick();
				}else if(selectIndex == 3){
					radio_fourth.performClick();
				}
				if (againt_type_lin.getVisibility() !=  View.VISIBLE) {
					againt_type_lin.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Hides the keyboard for all three text fields, since any of them may hold focus when a slot,
	 * picker or submit is tapped.
	 */
	private void hideSystemKeybord(){
		hideNameKeyBoard(customer_name_edit);
		hideNameKeyBoard(customer_phone_edit);
		hideNameKeyBoard(customer_msg_edit);
	}

	@Override
	public void finish() {
		AppManager.getAppManager().removeActivity(this);
		super.finish();
	}
	@Override
	protected void onDestroy() {
		// Clears the bitmaps from the image views and tears down the loading dialog. This releases
		// the previews and avoids a dialog left on a closed window.
		comm_top_rightbtn_img.setImageBitmap(null);
		customer_fitst_img.setImageBitmap(null);
		customer_second_img.setImageBitmap(null);
		customer_three_img.setImageBitmap(null);
		customer_four_img.setImageBitmap(null);
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog.onDestroy();
			loadingDialog = null;
		}
		if (files != null) {
			files = null;
		}
		if (bitmaps != null) {
			bitmaps = null;
		}
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode){
			case 221:
				if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
					CropImageUtils.getInstance().openAlbum(this);
				}else{
					ToastTools.showShort(activity, getResources().getString(R.string.permission_storage_forbidden));
				}
				break;
			case 222:
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					ToastTools.showShort(activity, getResources().getString(R.string.permission_storage_forbidden));
				}else{
					ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.CAMERA},223);
				}
				break;
			case 223:
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					ToastTools.showShort(activity, getResources().getString(R.string.permission_camera_forbidden));
				}else{
					CropImageUtils.getInstance().takePhoto(this);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode,permissions,grantResults);
				break;
		}
	}

	@PermissionSuccess(requestCode = 3)
	private void grantPermissionSuccess(){
	}

	@PermissionFail(requestCode = 3)
	private void grantPersmissionFail(){
	}
}
