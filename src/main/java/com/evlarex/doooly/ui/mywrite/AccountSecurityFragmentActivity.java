/*
 * Shows the signed-in user's profile and lets the user edit parts of it. initNetServiceData
 * requests the profile through NetService, parses the nested "adUserConn" JSON into accountInfo,
 * copies it into UserManager, and sqlitData renders it. Gender, birthday and family relation edits
 * go through updateNetUserInfo and then updateInfo, which patches accountInfo and the matching row
 * only after the server accepts the change. A new head image comes from the camera or the album
 * behind runtime permission requests 221, 222 and 223, passes through CropImageUtils in
 * onActivityResult, and is sent by uploadHeadImg on an OkHttp callback that switches back to the
 * UI thread. initView must run before initData, because initAction and sqlitData use the views it
 * binds.
 */
package com.evlarex.doooly.ui.mywrite;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.evlarex.doooly.R;
import com.evlarex.doooly.application.RHApplication;
import com.evlarex.doooly.base.GlideApp;
import com.evlarex.doooly.base.activity.AppManager;
import com.evlarex.doooly.base.activity.RHFragmentActivty;
import com.evlarex.doooly.base.activity.ToastTools;
import com.evlarex.doooly.bean.AccountInfoBeanVo;
import com.evlarex.doooly.bean.CommNewAlertBean;
import com.evlarex.doooly.consts.ServiceUrlManager;
import com.evlarex.doooly.http.base.CommResultBeanVo;
import com.evlarex.doooly.http.errorhandler.NetException;
import com.evlarex.doooly.permission.JurisdictionUtils;
import com.evlarex.doooly.permission.PermissionFail;
import com.evlarex.doooly.permission.PermissionSuccess;
import com.evlarex.doooly.server.NetService;
import com.evlarex.doooly.utils.AndroidUtil;
import com.evlarex.doooly.utils.CropImageUtils;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.UserManager;
import com.evlarex.doooly.utils.view.ScreenUtil;
import com.evlarex.doooly.utils.webview.wheel.StringWheelView;
import com.evlarex.doooly.view.CommNewAlertDialog;
import com.evlarex.doooly.view.CommSelectAlertDailog;
import com.evlarex.doooly.view.DataPickViewDialog;
import com.evlarex.doooly.view.LoadingDialog;
import com.evlarex.doooly.view.WheelViewDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Each view field is bound once in initView. accountInfo holds the latest profile, and the row
 * handlers, the update callback and the renderer all share it.
 */
public class AccountSecurityFragmentActivity extends RHFragmentActivty implements View.OnClickListener {

	private String TAG = AccountSecurityFragmentActivity.class.getSimpleName();

	/**
	 * Holds this activity so the anonymous listeners and network callbacks can use it as their
	 * Context without a qualified this.
	 */
	private AccountSecurityFragmentActivity activity;
	private LinearLayout comm_top_leftbtn;

	// 用户信息
	private ImageView person_family_img;
	private RelativeLayout person_logo_bg;
	private LinearLayout persion_head_lin;
	private ImageView persion_head_img;
	private LinearLayout persion_name_lin;
	private TextView persion_name_txt;
	private LinearLayout persion_phone_lin;
	private TextView persion_phone_txt;
	private LinearLayout persion_enterprise_lin;
	private TextView persion_enterprise_txt;
	private LinearLayout persion_family_lin;
	private TextView persion_family_txt;

	private LinearLayout persion_department_lin;
	private TextView persion_department_txt;
	private LinearLayout persion_jobnumber_lin;
	private TextView persion_jobnumber_txt;
	private LinearLayout persion_gender_lin;
	private TextView persion_gender_txt;
	private LinearLayout persion_birthday_lin;
	private TextView persion_birthday_txt;
	private LinearLayout persion_reloginpwd_lin;

	private View persion_department_line;
	private View persion_jobnumber_line;
	private View persion_family_line;

	private Button persion_submit_btn;

	private LoadingDialog loadingDialog;

	/**
	 * Null until a profile response carries a non-empty "adUserConn" or request code 5 returns an
	 * "acctInfo" extra. The gender and family handlers do nothing while it is null, and each
	 * reload replaces the whole object.
	 */
	private AccountInfoBeanVo accountInfo;

	private TextView family_head_txt;
	private RelativeLayout title_bg_rl;
	private TextView comm_top_title;
	private ImageView comm_top_leftimg;

	/**
	 * Kept as a field so the two option listeners can dismiss the same instance. A new dialog is
	 * built on each head-row tap, and onDestroy drops the reference.
	 */
	private CommSelectAlertDailog phone_dialog;

	@Override
	protected int getContentLayout() {
		return R.layout.account_security_layout;
	}

	/**
	 * Sizes the title bar through ScreenUtil (height 88, title text 17), hides the header divider,
	 * and switches the bar to a transparent background with a white title and a white back arrow.
	 */
	private void initTop() {
		title_bg_rl = (RelativeLayout) findViewById(R.id.title_bg_rl);
		comm_top_leftimg = (ImageView) findViewById(R.id.comm_top_leftbtn_img);

		title_bg_rl.getLayoutParams();
		ScreenUtil.setLayoutHeight(title_bg_rl, 88);
		comm_top_title = (TextView) findViewById(R.id.comm_top_title);
		ScreenUtil.setTextSize(comm_top_title, 17);
		comm_top_title.setText("个人信息");

		findViewById(R.id.head_line).setVisibility(View.INVISIBLE);

		comm_top_leftbtn = (LinearLayout) findViewById(R.id.comm_top_leftbtn);
		comm_top_leftbtn.setVisibility(View.VISIBLE);

		title_bg_rl.setBackgroundColor(Color.TRANSPARENT);
		comm_top_title.setTextColor(0xFFFFFFFF);
		comm_top_leftimg.setBackgroundResource(R.drawable.arrow_left_white);
	}

	@Override
	protected void initView() {
		// Assigned first, because the LoadingDialog below and every later listener pass this field
		// as their context.
		activity = this;
		initTop();

		person_logo_bg = (RelativeLayout) findViewById(R.id.person_logo_bg);
		// The banner keeps a 75:36 width-to-height ratio. With integer math, a 1080 px wide screen
		// gives 1080 * 36 / 75 = 518 (518.4 truncated). Multiplying before dividing matters,
		// because 36 / 75 alone is 0 in int arithmetic.
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();

		RelativeLayout.LayoutParams layoutParams =
				(RelativeLayout.LayoutParams) person_logo_bg.getLayoutParams();
		layoutParams.height = width * 36 / 75;
		person_logo_bg.setLayoutParams(layoutParams);

		person_family_img = (ImageView) findViewById(R.id.person_family_img);
		family_head_txt = (TextView) findViewById(R.id.family_head_txt);
		persion_head_lin = (LinearLayout) findViewById(R.id.persion_head_lin);
		persion_head_img = (ImageView) findViewById(R.id.persion_head_img);
		persion_name_lin = (LinearLayout) findViewById(R.id.persion_name_lin);
		persion_name_txt = (TextView) findViewById(R.id.persion_name_txt);
		persion_phone_lin = (LinearLayout) findViewById(R.id.persion_phone_lin);
		persion_phone_txt = (TextView) findViewById(R.id.persion_phone_txt);
		persion_enterprise_lin = (LinearLayout) findViewById(R.id.persion_enterprise_lin);
		persion_enterprise_txt = (TextView) findViewById(R.id.persion_enterprise_txt);
		persion_department_lin = (LinearLayout) findViewById(R.id.persion_department_lin);
		persion_department_txt = (TextView) findViewById(R.id.persion_department_txt);
		persion_department_line = findViewById(R.id.persion_department_line);
		persion_jobnumber_line = findViewById(R.id.persion_jobnumber_line);
		persion_jobnumber_lin = (LinearLayout) findViewById(R.id.persion_jobnumber_lin);
		persion_jobnumber_txt = (TextView) findViewById(R.id.persion_jobnumber_txt);
		persion_gender_lin = (LinearLayout) findViewById(R.id.persion_gender_lin);
		persion_gender_txt = (TextView) findViewById(R.id.persion_gender_txt);
		persion_birthday_lin = (LinearLayout) findViewById(R.id.persion_birthday_lin);
		persion_birthday_txt = (TextView) findViewById(R.id.persion_birthday_txt);
		persion_family_lin = (LinearLayout) findViewById(R.id.persion_family_lin);
		persion_family_txt = (TextView) findViewById(R.id.persion_family_txt);
		persion_family_line = findViewById(R.id.persion_family_line);
		persion_reloginpwd_lin = (LinearLayout) findViewById(R.id.persion_reloginpwd_lin);
		persion_submit_btn = (Button) findViewById(R.id.persion_submit_btn);

		// Built here once. Every later show path rebuilds it if it is null, which happens only
		// after onDestroy has cleared it.
		loadingDialog = new LoadingDialog(activity);

	}

	/**
	 * The dialog is shown only when it is not already up, so a second call while a request is
	 * running does not stack a second dialog on the first.
	 */
	private void initNetServiceData() {
		if (loadingDialog == null || !loadingDialog.isShowing()) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(activity);
			}
			loadingDialog.show();
		}

		// The id comes from UserManager's user info. With no user info, or an empty id there, the
		// request still goes out with an empty string.
		String userID = "";
		if (!StringUtlis.isEmpty(UserManager.getInstance().getUserId())) {

		}
		if (UserManager.getInstance().getUserInfo() != null) {
			if (!StringUtlis.isEmpty(UserManager.getInstance().getUserInfo().getUserId())) {
				userID = UserManager.getInstance().getUserInfo().getUserId();
			}
		}
		NetService.getInstance().getUserInfo(userID, new Observer<CommResultBeanVo>() {
			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onNext(CommResultBeanVo value) {
				// The dialog is dismissed before any parsing, so it closes even when the body is
				// empty or holds no "adUserConn".
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.setCancelable(true);
					loadingDialog.dismiss();
				}
				if (value != null) {
					if (!StringUtlis.isEmpty(value.getData())) {
						// The outer data field is a JSON string parsed with fastjson. Its
						// "adUserConn" member, itself a string, is then parsed a second time with
						// Gson into the bean.
						JSONObject jsonObject = JSON.parseObject(value.getData());
						if (jsonObject != null) {
							if (!StringUtlis.isEmpty(jsonObject.getString("adUserConn"))) {
								accountInfo = new Gson().fromJson(jsonObject.getString("adUserConn"), AccountInfoBeanVo.class);
								// 更新用户使用的数据
								if (accountInfo != null) {
									// Copies the fresh profile into UserManager, so code that
									// reads the user from there sees the same values this screen
									// shows.
									UserManager.getInstance().updateUserFormAccount(accountInfo);
								}
								// Called only when "adUserConn" is non-empty. Otherwise the rows
								// keep whatever the layout or a previous render left in them.
								sqlitData();
							}
						}
					}
				}
			}

			@Override
			public void onError(Throwable e) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.setCancelable(true);
					loadingDialog.dismiss();
				}

				// Fallbacks for any error: code 0 and the default failure text. A NetException
				// overrides them with its own code and, if non-empty, its message. Example: a
				// NetException with code 40001 logs out through loginOut2, while a timeout or a
				// NetException with code 500 only shows a toast.
				int code = 0;
				String codeMsg = "加载个人信息失败";
				if (e != null) {
					if (e instanceof NetException) {
						NetException netException = (NetException) e;
						// Reading the code or message may throw; the defaults then stay as they
						// are.
						try {
							code = netException.code();
							if (!StringUtlis.isEmpty(netException.getMessage())) {
								codeMsg = netException.getMessage();
							}
						} catch (Exception e2) {
						}
					}
				}
				if (code == 40001) {
					System.out.println("loginOut-5");
					UserManager.getInstance().loginOut2(activity);
				} else {
					ToastTools.showShort(activity, codeMsg);
				}
			}

			@Override
			public void onComplete() {

			}
		});
	}

	// 获取本地数据，并显示
	private void sqlitData() {

		// Every role-specific row is hidden first, so a re-render after the role changes never
		// leaves the previous role's rows visible. The branches below show only the rows that fit
		// userType.
		persion_jobnumber_lin.setVisibility(View.GONE);
		persion_jobnumber_line.setVisibility(View.GONE);
		persion_family_lin.setVisibility(View.GONE);
		persion_family_line.setVisibility(View.GONE);
		persion_department_lin.setVisibility(View.GONE);
		persion_department_line.setVisibility(View.GONE);
		family_head_txt.setVisibility(View.GONE);

		// Each text field starts as the placeholder shown for a missing value and is replaced only
		// by a non-empty bean value. Head_url and userType start empty.
		String Head_url = "";
		String Name = "未填";
		String Mobile = "未填";
		String EnterpriseName = "未填";
		String Sex = "未填";
		String departmentName = "未填";
		String Birthday = "未填";
		String userType = "";

		String jobStr = "未填";
		String relation = "";
		String fam_gen_url = "";
		if (accountInfo != null) {
			// The app head image is preferred. If it is empty, the logo URL is used as it is, even
			// when that is empty too.
			if (!StringUtlis.isEmpty(accountInfo.getAppHeadImageUrl())) {
				Head_url = accountInfo.getAppHeadImageUrl();
			} else {
				Head_url = accountInfo.getLogoUrl();
			}
			if (!StringUtlis.isEmpty(accountInfo.getName())) {
				Name = accountInfo.getName();
			}
			if (!StringUtlis.isEmpty(accountInfo.getTelephone())) {
				Mobile = accountInfo.getTelephone();
			}
			if (!StringUtlis.isEmpty(accountInfo.getGroupName())) {
				EnterpriseName = accountInfo.getGroupName();
			}

			if (!StringUtlis.isEmpty(accountInfo.getSex())) {
				Sex = accountInfo.getSex();
			}
			if (!StringUtlis.isEmpty(accountInfo.getDepartmentName())) {
				departmentName = accountInfo.getDepartmentName();
			}

			if (!StringUtlis.isEmpty(accountInfo.getBirthday())) {
				Birthday = accountInfo.getBirthday();
			}

			if (!StringUtlis.isEmpty(accountInfo.getUserType())) {
				userType = accountInfo.getUserType();
			}
			if (!StringUtlis.isEmpty(accountInfo.getDisplayUrl())) {
				fam_gen_url = accountInfo.getDisplayUrl();
			}

			// A userType of "0" shows the job-number and department rows, and "1" shows the
			// family-relation row. Any other value, including empty, leaves all of them hidden.
			// Example: userType "1" with an empty familyRelation shows the family row with the
			// placeholder.
			if (userType.equals("0")) {
				// 员工
				if (!StringUtlis.isEmpty(accountInfo.getWorkNumber())) {
					jobStr = accountInfo.getWorkNumber();
				}
				persion_jobnumber_txt.setText(jobStr);
				persion_jobnumber_lin.setVisibility(View.VISIBLE);
				persion_jobnumber_line.setVisibility(View.VISIBLE);

				persion_department_txt.setText(departmentName);
				persion_department_lin.setVisibility(View.VISIBLE);
				persion_department_line.setVisibility(View.VISIBLE);

			} else if (userType.equals("1")) {
				// 家人
				if (!StringUtlis.isEmpty(accountInfo.getFamilyRelation())) {
					// jobStr is reused here to carry the relation label, so the same placeholder
					// covers both cases.
					jobStr = accountInfo.getFamilyRelation();
				}
				if (!StringUtlis.isEmpty(accountInfo.getInviterName())) {
					relation = accountInfo.getInviterName();
				}
				persion_family_lin.setVisibility(View.VISIBLE);
				persion_family_txt.setText(jobStr);
				persion_family_line.setVisibility(View.VISIBLE);
			}
		}

		// The head image is circle-cropped, and login_logo stands in while it loads and when it
		// fails. DiskCacheStrategy.DATA caches the original downloaded data rather than the
		// transformed result.
		GlideApp.with(this)
				.load(Head_url)
				.apply(RequestOptions.bitmapTransform(new CircleCrop()))
				.diskCacheStrategy(DiskCacheStrategy.DATA)
				.placeholder(R.drawable.login_logo).error(R.drawable.login_logo)
				.into(persion_head_img);

		// The display image is read straight from the bean with fitCenter and no placeholder, so
		// nothing shows there until it loads.
		GlideApp.with(activity)
				.load(accountInfo.getDisplayUrl())
				.fitCenter()
				.diskCacheStrategy(DiskCacheStrategy.DATA)
				.into(person_family_img);

		// These are set after the role branches, with either bean values or placeholders, on every
		// call.
		persion_name_txt.setText(Name);
		persion_phone_txt.setText(Mobile);
		persion_enterprise_txt.setText(EnterpriseName);
		persion_gender_txt.setText(Sex);
		persion_birthday_txt.setText(Birthday);
	}

	@Override
	protected void initData() {
		// The request is only started here and finishes later. The listeners attach right away, so
		// a tap on gender or family before the response arrives finds accountInfo null and returns
		// early.
		initNetServiceData();
		initAction();
	}

	/**
	 * Every listener routes to this activity's onClick. Rows hidden by sqlitData keep their
	 * listeners but cannot be tapped while hidden.
	 */
	private void initAction() {
		comm_top_leftbtn.setOnClickListener(this);
		persion_head_lin.setOnClickListener(this);
		persion_name_lin.setOnClickListener(this);
		persion_phone_lin.setOnClickListener(this);
		persion_submit_btn.setOnClickListener(this);
		persion_enterprise_lin.setOnClickListener(this);
		persion_department_lin.setOnClickListener(this);
		persion_jobnumber_lin.setOnClickListener(this);
		persion_gender_lin.setOnClickListener(this);
		persion_birthday_lin.setOnClickListener(this);
		persion_reloginpwd_lin.setOnClickListener(this);
		persion_family_lin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id. Name, enterprise, department and job number cannot be edited here
		// and only open the call dialog.
		switch (v.getId()) {
			case R.id.comm_top_leftbtn:
				// 顶部返回
				finish();
				break;

			case R.id.persion_name_lin:
				showCallDialog();
				break;

			// Opens the phone-change page in WebViewActivity, passed as the "URL" extra. With no
			// logged-in user id the tap does nothing.
			case R.id.persion_phone_lin:
				// 更改电话 ：3.0.0/#/modifyMobile

				if (StringUtlis.isEmpty(UserManager.getInstance().getUserId()))
					return;

				String phoneUrl = ServiceUrlManager.getResourceAbsUrl("3.0.0/#/modifyMobile");
				Bundle Urlbundle = new Bundle();
				Urlbundle.putString("URL", phoneUrl);
				Intent phoneIntent = new Intent(AccountSecurityFragmentActivity.this, WebViewActivity.class);
				phoneIntent.putExtras(Urlbundle);
				startActivity(phoneIntent);
				break;

			case R.id.persion_head_lin:
				// 用户头像上传
				int READ_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(activity,
						Manifest.permission.READ_EXTERNAL_STORAGE);
				int WRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(activity,
						Manifest.permission.WRITE_EXTERNAL_STORAGE);
				// Counts as granted only when both storage permissions are granted. It is worked
				// out when the row is tapped, and both option listeners capture that value.
				final int storagePermission =
						READ_EXTERNAL_STORAGE == PackageManager.PERMISSION_GRANTED &&
								WRITE_EXTERNAL_STORAGE == PackageManager.PERMISSION_GRANTED ?
								PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;

				phone_dialog = new CommSelectAlertDailog(activity);
				phone_dialog.setFirstLinstener("拍照", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						phone_dialog.dismiss();

						// From API 23, storage is requested first with code 222, and the 222
						// result then asks for the camera with 223. Below API 23, permissions are
						// granted at install, so the camera opens directly.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							int CAMERA = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
							if (storagePermission != PackageManager.PERMISSION_GRANTED) {
								ActivityCompat.requestPermissions(activity,
										new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
												Manifest.permission.WRITE_EXTERNAL_STORAGE},
										222);
							} else if (CAMERA != PackageManager.PERMISSION_GRANTED) {
								ActivityCompat.requestPermissions(activity,
										new String[]{Manifest.permission.CAMERA}, 223);
							} else {
								CropImageUtils.getInstance().takePhoto(activity);
							}
						} else//小于23，即调到第6.0.没有授权的必要
						{
							CropImageUtils.getInstance().takePhoto(activity);
						}
					}
				});
				phone_dialog.setSecondLinstener("我的相册", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						phone_dialog.dismiss();

						// The album path checks only storage, with code 221, and has no
						// SDK-version branch.
						if (storagePermission != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions(activity,
									new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
											Manifest.permission.WRITE_EXTERNAL_STORAGE},
									221);
						} else {
							CropImageUtils.getInstance().openAlbum(activity);
						}
					}
				});
				phone_dialog.show();
				break;

			case R.id.persion_enterprise_lin:
				// 企业
				showCallDialog();
				break;
			case R.id.persion_department_lin:
				// 部门
				showCallDialog();
				break;
			case R.id.persion_jobnumber_lin:
				// 工号
				showCallDialog();
				break;
			case R.id.persion_gender_lin:
				// 性别
				// 未登录，或者 本地没有默认数据
				if (accountInfo == null || StringUtlis.isEmpty(UserManager.getInstance().getUserId()))
					return;
				// Gender is sent as a code: "0" for the first option and "1" for the second. After
				// success, updateInfo stores that code in the bean and writes it to the row as it
				// is.
				final CommSelectAlertDailog chek_gender_dialog = new CommSelectAlertDailog(activity);
				chek_gender_dialog.setFirstLinstener("男", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						chek_gender_dialog.dismiss();
						updateNetUserInfo("sex", "0");
					}
				});
				chek_gender_dialog.setSecondLinstener("女", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						chek_gender_dialog.dismiss();
						updateNetUserInfo("sex", "1");
					}
				});
				chek_gender_dialog.show();
				break;
			case R.id.persion_birthday_lin:
				final DataPickViewDialog dataPickDialog =
						new DataPickViewDialog(activity, R.style.alertdialog);
				final DatePicker datePicker = (DatePicker) dataPickDialog.findViewById(R.id.datePicker);
				// The picker opens 25 years before the current date. The listener below is a
				// no-op, and the selection is read only when the submit button is pressed.
				Calendar instance = Calendar.getInstance();
				instance.setTime(new Date(System.currentTimeMillis()));// 当前日期
				instance.add(Calendar.YEAR, -25);// -25计算25岁左右时间
				Date date = instance.getTime();// 得到时间
				datePicker.init(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH),
						instance.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {

							@Override
							public void onDateChanged(DatePicker view, int year, int monthOfYear,
							                          int dayOfMonth) {

							}
						});

				// If the fixed minimum date fails to parse, minTime stays 0, which is the epoch
				// start. The maximum is the current time, so future dates cannot be picked.
				long minTime = 0;
				try {
					minTime = new SimpleDateFormat("yyyy-MM-dd").parse("1950-01-01").getTime();
				} catch (Exception e) {
				}
				datePicker.setMinDate(minTime);// 最小日期
				datePicker.setMaxDate(new Date().getTime());// 最大日期
				dataPickDialog.findViewById(R.id.submit_btn).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// DatePicker months are zero-based, so 1 is added, and single
								// digits get a leading zero. Example: year Y, month index 2 and
								// day 5 give "Y-03-05".
								String yearStr = datePicker.getYear() + "";
								String monthStr = (datePicker.getMonth() + 1) + "";
								if (datePicker.getMonth() + 1 < 10) {
									monthStr = "0" + (datePicker.getMonth() + 1);
								}
								String dayStr = datePicker.getDayOfMonth() + "";
								if (datePicker.getDayOfMonth() < 10) {
									dayStr = "0" + datePicker.getDayOfMonth();
								}
								String dateStr = yearStr + "-" + monthStr + "-" + dayStr;
								updateNetUserInfo("birthday", dateStr);
								dataPickDialog.dismiss();
							}
						});
				dataPickDialog.show();
				break;
			case R.id.persion_reloginpwd_lin:
				//客户端修改登录密码：3.0.0/#/modifyLoginPw

				if (StringUtlis.isEmpty(UserManager.getInstance().getUserId()))
					return;

				// Same pattern as the phone row, but the URL goes in with putExtra under the same
				// "URL" key instead of a Bundle.
				String pwdUrl = ServiceUrlManager.getResourceAbsUrl("3.0.0/#/modifyLoginPw");
				Intent urlIntent = new Intent(activity, WebViewActivity.class);
				urlIntent.putExtra("URL", pwdUrl);
				startActivity(urlIntent);
				break;
			case R.id.persion_family_lin:
				//家庭关系
				// 未登录，或者 本地没有默认数据
				if (accountInfo == null || StringUtlis.isEmpty(UserManager.getInstance().getUserId()))
					return;

				// The wheel opens on the label the row shows now. If that text is not in the
				// array, how the dialog handles it is up to WheelViewDialog.
				List<String> data = Arrays.asList(getResources().getStringArray(R.array.family_type_list));
				String selectedData = persion_family_txt.getText().toString();
				final WheelViewDialog wheelViewDialog = new
						WheelViewDialog(activity, R.style.alertdialog, data, selectedData);
				final StringWheelView stringWheelView = (StringWheelView) wheelViewDialog.findViewById(R
						.id.pick_view);
				wheelViewDialog.show();
				wheelViewDialog.findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With no selection, nothing is sent and the dialog still closes.
						if (!StringUtlis.isEmpty(stringWheelView.getSelectItem())) {
							// The chosen label is shown at once, before the server confirms. After
							// success, updateInfo shows the label for the stored index.
							persion_family_txt.setText(stringWheelView.getSelectItem());
							// index 从 0 开始，服务端需要 index + 1
							updateNetUserInfo("familyRelation", (stringWheelView.getSeletedIndex() + 1) + "");
						}
						wheelViewDialog.dismiss();
					}
				});
				break;
			case R.id.persion_submit_btn:
				// The logout button calls UserManager.loginOut with this activity.
				UserManager.getInstance().loginOut(AccountSecurityFragmentActivity.this);
				break;
			default:
				break;
		}
	}

	/**
	 * 用户信息修改
	 *
	 * @param paramernType 本地备注
	 * @param serverInfoType 网络请求参数
	 */
	private void updateNetUserInfo(String paramernType, String serverInfoType) {
		// Does nothing for an empty type, an empty value or no logged-in user id. Only
		// "familyRelation", "sex" and "birthday" are copied into the request, so any other type
		// would send just the userId. Example: ("sex", "1") sends {sex: "1", userId: id}.
		if (StringUtlis.isEmpty(paramernType) || StringUtlis.isEmpty(serverInfoType))
			return;

		if (StringUtlis.isEmpty(UserManager.getInstance().getUserId()))
			return;

		Map<String, Object> maps = new HashMap<>();
		if (paramernType.equals("familyRelation")
				|| paramernType.equals("sex")
				|| paramernType.equals("birthday")) {
			maps.put(paramernType, serverInfoType);
		}
		maps.put("userId", UserManager.getInstance().getUserId());
		updateInfo(paramernType, serverInfoType, maps);
	}

	/**
	 * 更新用户信息请求
	 *
	 * @param paramernType  本地备注
	 * @param serverInfoType 网络请求参考
	 * @param map       参数
	 */
	private void updateInfo(String paramernType, final String serverInfoType, Map<String, Object> map) {
		// The local fields change only in onNext, so a failed request leaves the row and bean as
		// they were. The family row is the exception, because the wheel handler has already set
		// its text.
		if (map == null) {
			return;
		}
		if (loadingDialog == null || !loadingDialog.isShowing()) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(activity);
			}
			loadingDialog.show();
		}
		// Copied into final locals so the anonymous Observer can read them.
		final String ParamernType = paramernType;
		final String ServerInfoType = serverInfoType;
		NetService.getInstance().updatePersonalData(map, new Observer<CommResultBeanVo>() {
			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onNext(CommResultBeanVo value) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.setCancelable(true);
					loadingDialog.dismiss();
				}

				ToastTools.showShort(activity, "修改用户个人资料成功");

				// With accountInfo null, the success toast still shows but no row is touched. A
				// familyRelation value is turned back from 1-based to 0-based: "3" picks
				// family_type_list[2].
				if (accountInfo != null) {
					if (ParamernType.equals("familyRelation")) {
						String relationLabel = getResources().getStringArray(R.array.family_type_list)[Integer.parseInt(ServerInfoType) - 1];
						accountInfo.setFamilyRelation(relationLabel);
						persion_family_txt.setText(accountInfo.getFamilyRelation());
					} else if (ParamernType.equals("sex")) {
						accountInfo.setSex(ServerInfoType);
						persion_gender_txt.setText(accountInfo.getSex());
					} else if (ParamernType.equals("birthday")) {
						accountInfo.setBirthday(ServerInfoType);
						persion_birthday_txt.setText(accountInfo.getBirthday());
					}
				}
			}

			@Override
			public void onError(Throwable e) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.setCancelable(true);
					loadingDialog.dismiss();
				}

				String errorMsg = "修改用户个人资料失败";
				// Shows the throwable's own message when it has one, otherwise the default failure
				// text.
				if (!StringUtlis.isEmpty(e.getMessage())) {
					errorMsg = e.getMessage();
				}
				ToastTools.showShort(activity, errorMsg);
			}

			@Override
			public void onComplete() {

			}
		});

	}

	/**
	 * Asks the user to call the support number in RHApplication.PHONE. The Call button first runs
	 * getDeviceUUID only as a probe, and an exception there opens the settings-permission dialog.
	 * It then checks CALL_PHONE and, if it is missing, shows the same dialog instead of requesting
	 * it. ACTION_CALL dials at once without a dialer confirmation.
	 */
	private void showCallDialog() {
		final CommNewAlertDialog call_dialog = new CommNewAlertDialog(activity);
		CommNewAlertBean myAlertData = new CommNewAlertBean();
		myAlertData.setManMsgShow(true);
		myAlertData.setMainMsg("信息修改需要工会审核。你可以拨打客服电话" + RHApplication.PHONE + "(周一至周五,9:00AM-6:00PM)");
		myAlertData.setSubMsgShow(false);
		myAlertData.setLeftShow(true);
		myAlertData.setLeftName("取消");
		myAlertData.setLeftOnclikLinster(null);
		myAlertData.setRightOnclickLinster(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				call_dialog.dismiss();

				try {
					String deviceUUID = AndroidUtil.getDeviceUUID(activity);
				} catch (Exception e) {
					JurisdictionUtils.getInstance().openPermissionDialog(activity,
							"<b>兜礼</b>未开启<b>手机</b>权限,不可拨打电话<br/><br/>-请在设置中开启");
					return;
				}

				Uri data = Uri.parse("tel:" + RHApplication.PHONE);
				Intent intent = new Intent(Intent.ACTION_CALL, data);
				int checkSelfPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE);
				if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
					JurisdictionUtils.getInstance().openPermissionDialog(activity,
							"<b>兜礼</b>未开启<b>手机</b>权限,不可拨打电话<br/><br/>-请在设置中开启");
					return;
				}
				startActivity(intent);
			}
		});
		myAlertData.setRightName("呼叫");
		myAlertData.setRightShow(true);
		call_dialog.show(myAlertData);
	}

	private final static String IMAGE_FILE_NAME = "temp_head_image.jpg";
	private static final int CODE_GALLERY_REQUEST = 0xa0;
	private static final int CODE_CAMERA_REQUEST = 0xa1;
	private static final int CODE_RESULT_REQUEST = 0xa2;
	private static int output_X = 200;
	private static int output_Y = 200;
	private static final int PER_CAMERA = 3;

	/**
	 * Reads the bitmap in the "data" extra and writes it as JPEG at quality 95 into a headImg
	 * folder under the external cache dir. mkdir is a no-op when the folder already exists. The
	 * upload starts only if writing, flushing and closing all succeed, and every IO error is
	 * swallowed.
	 */
	private void setImageToHeadView(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");

			String path = activity.getExternalCacheDir() + "/headImg";
			File file2 = new File(path);
			file2.mkdir();
			File file = new File(activity.getExternalCacheDir() + "/headImg", IMAGE_FILE_NAME + ".jpg");
			try {
				FileOutputStream fOut = new FileOutputStream(file);
				photo.compress(Bitmap.CompressFormat.JPEG, 95, fOut);
				try {
					fOut.flush();
					fOut.close();
					//上传
					uploadHeadImg(file, photo);
				} catch (IOException e) {
				}
			} catch (FileNotFoundException e) {

			}

		}
	}

	/**
	 * 用户头像上传
	 */
	private void uploadHeadImg(File file, final Bitmap photo) {
		// OkHttp runs these callbacks on a background thread, so every dialog, toast and view
		// change goes through runOnUiThread. The loading dialog shows the upload message only when
		// no dialog is already up.
		if (file == null) {
			return;
		}
		Map<String, Object> maps = new HashMap<>();
		maps.put("userId", UserManager.getInstance().getUserId());
		if (loadingDialog == null || !loadingDialog.isShowing()) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(activity);
			}
			loadingDialog.show("头像上传中...");
		}
		NetService.getInstance().updateAppHeadImageUrl(maps, file, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				call.cancel();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.setCancelable(true);
							loadingDialog.dismiss();
						}
						ToastTools.showShort(activity, getResources().getString(R.string.socket_timeout));
					}
				});
			}

			@Override
			public void onResponse(Call call, final Response response) throws
					IOException {
				call.cancel();
				String body = null;
				if (response != null && response.body() != null) {
					body = response.body().toString();
				}
				boolean empty = StringUtlis.isEmpty(body);

				// A response with a successful HTTP status is treated as success. The local bitmap,
				// not a server URL, is then shown as a circular head image.
				final boolean success = response != null && response.isSuccessful();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// This branch dismisses the dialog without the setCancelable(true) call
						// the failure branch makes.
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						if (!success) {
							ToastTools.showShort(activity, "上传照片失败");
							return;
						}
						ToastTools.showShort(activity, "上传照片成功");
						// photo is null when decoding the cropped file fails. The head view then
						// keeps its old image while the success toast still shows.
						if (photo != null) {
							RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create
									(getResources
											(), photo);
							drawable.setCircular(true);
							persion_head_img.setImageDrawable(drawable);
						}
					}
				});
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any cancelled result returns before CropImageUtils sees it, so a cancelled capture, pick
		// or crop ends the chain there.
		if (resultCode == Activity.RESULT_CANCELED) { //用户取消操作
			return;
		}

		// Both the camera and the album result lead to cropPicture, and the crop result is decoded
		// and uploaded. These steps happen across several onActivityResult calls, one per returned
		// activity.
		CropImageUtils.getInstance().onActivityResult(this, requestCode, resultCode, data,
				new CropImageUtils.OnResultListener() {
					@Override
					public void takePhotoFinish(String photoPath, File tempPhotoFile) {
						//相机拍照调用
						CropImageUtils.getInstance().cropPicture(activity, photoPath);//图片裁剪
					}

					@Override
					public void selectPictureFinish(String selectPicturePath) {
						CropImageUtils.getInstance().cropPicture(activity, selectPicturePath);//图片裁剪
					}

					@Override
					public void cropPictureFinish(String cropPicturePath, File cropPictureFile) {
						//裁剪完成后上传
						Bitmap photo = BitmapFactory.decodeFile(cropPicturePath, null);
						uploadHeadImg(cropPictureFile, photo);
					}
				});

		// Request 5 with result 10 brings back a Serializable "acctInfo". It is shown at once and
		// then refreshed from the server, which replaces accountInfo again when the response
		// arrives.
		switch (requestCode) {
			case 5:
				if (requestCode == 5 && resultCode == 10) {
					if (data != null && data.getExtras() != null &&
							data.getExtras().getSerializable("acctInfo") != null) {
						accountInfo =
								(AccountInfoBeanVo) data.getExtras().getSerializable("acctInfo");
						sqlitData();
						initNetServiceData();
					}
				}
				break;

			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onDestroy() {
		// Drops the image references and releases the loading dialog. Nulling loadingDialog makes
		// any later show path build a new one.
		person_family_img.setImageBitmap(null);
		persion_head_img.setImageBitmap(null);

		if (loadingDialog != null) {
			loadingDialog.onDestroy();
			loadingDialog = null;
		}

		if (phone_dialog != null) {
			phone_dialog = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// With no fragments on the stack, back finishes the activity through the overridden finish
		// below. Otherwise the superclass handles it.
		if (fragmentCount() == 0) {
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void finish() {
		// Both back paths and the top-left button end here, so AppManager's record is removed
		// however the screen closes.
		AppManager.getAppManager().removeActivity(this);
		super.finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
	                                       int[] grantResults) {
		// Only grantResults[0] is read. For 221 and 222 that is the read-storage entry of the
		// requested pair. A granted 222 chains into the camera request 223, and any other code is
		// passed to the superclass.
		switch (requestCode) {
			case 221:// 打开相册
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					ToastTools.showShort(activity, getResources().getString(R.string.permission_storage_forbidden));
				} else {
					CropImageUtils.getInstance().openAlbum(this);
				}
				break;
			case 222://打开相机前的权限检查
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					ToastTools.showShort(activity, getResources().getString(R.string.permission_storage_forbidden));
				} else {
					ActivityCompat.requestPermissions(activity,
							new String[]{Manifest.permission.CAMERA},
							223);
				}
				break;
			case 223://打开相机
			{
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					ToastTools.showShort(activity, getResources().getString(R.string.permission_camera_forbidden));
				} else {
					CropImageUtils.getInstance().takePhoto(this);    //拿到摄像头权限，直接调用进入拍照方法takePhoto
				}
			}
			break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	/**
	 * 当前Activity需要申请的权限
	 */
	@PermissionSuccess(requestCode = PER_CAMERA)
	private void grantPermissionSuccess() {
	}

	/**
	 * Both methods are bound to PER_CAMERA (3) through annotations, and their bodies are empty.
	 */
	@PermissionFail(requestCode = PER_CAMERA)
	private void grantPersmissionFail() {
	}
}
