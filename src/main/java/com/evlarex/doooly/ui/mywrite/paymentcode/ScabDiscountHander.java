/*
 * Drives a payment-code screen: it sizes and wires the views of ScabDiscountFragmentActivity,
 * fetches discount and code data through NetService, and draws the returned or locally stored code
 * as both a barcode and a QR image. initView must run before initNetData, because the view fields
 * that initNetData, the response callbacks and drawBitMap write to are only looked up in
 * initViewParams. initNetData chooses one of four paths from network reachability and whether the
 * company matches one specific name; only that company keeps a cached code in RTMartData. A
 * 60-second CountDownTimer, tracked by timerIsStart, blocks refreshes while it runs and calls
 * initNetData again when it finishes. isNetData marks a request in flight, and scanDiscountBean
 * holds the last parsed response for the eye toggle.
 */
package com.evlarex.doooly.ui.mywrite.paymentcode;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evlarex.doooly.R;
import com.evlarex.doooly.application.RHApplication;
import com.evlarex.doooly.base.activity.AppManager;
import com.evlarex.doooly.base.activity.ToastTools;
import com.evlarex.doooly.base.log.Logs;
import com.evlarex.doooly.bean.ScanDiscountBean;
import com.evlarex.doooly.bean.ScanDiscountListBean;
import com.evlarex.doooly.http.base.CommResultBeanVo;
import com.evlarex.doooly.http.errorhandler.NetException;
import com.evlarex.doooly.http.errorhandler.NetExceptionUtils;
import com.evlarex.doooly.location.LocactionGdUtil;
import com.evlarex.doooly.permission.JurisdictionUtils;
import com.evlarex.doooly.server.NetService;
import com.evlarex.doooly.ui.mywrite.amap.AMapListActivity;
import com.evlarex.doooly.utils.QRCodeUtil;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.net.NetReachableUtil;
import com.evlarex.doooly.utils.view.ScreenUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Holds the host activity and the list item it was opened with; the view fields below stay null
 * until initView runs.
 */
public class ScabDiscountHander {
	ScabDiscountFragmentActivity activity;
	String TAG = ScabDiscountHander.class.getSimpleName();
	/**
	 * Decides the company branch, supplies the ids sent in the request, and supplies the targets
	 * of the store and detail buttons; when it is null, getScbDiscount sends nothing and those
	 * buttons do nothing.
	 */
	ScanDiscountListBean bundleData = null;

	TextView btnFirstTxt;
	ImageView barCodeImg;
	ImageView qrCodeImg;
	TextView cardnumber;
	ImageView btnFirstImg;
	TextView scanDiscountFee;
	TextView scanServiceFee;
	/**
	 * Null until a response with data arrives, and reset to null by a response without data; the
	 * eye toggle does nothing while it is null.
	 */
	ScanDiscountBean scanDiscountBean = null;
	/**
	 * Set on each tick and cleared in onFinish; while it is true, initNetData returns at once, so
	 * it acts as the refresh throttle.
	 */
	boolean timerIsStart = false;
	/**
	 * True from the moment a request is sent until onNext or onError clears it, so initNetData
	 * does not start a second request.
	 */
	boolean isNetData = false;
	/**
	 * 60000 ms with 1000 ms ticks; the ticks only keep the window marked as active, and onFinish
	 * calls initNetData, which may start the timer again, giving a refresh about once a minute
	 * while the screen stays in front.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			timerIsStart = true;
			Logs.d(TAG, "倒计时开始--------------->");
		}

		@Override
		public void onFinish() {
			Logs.d(TAG, "timer is onFinish");
			timerIsStart = false;
			timer.cancel();
			initNetData();
		}
	};

	public ScabDiscountHander(ScabDiscountFragmentActivity activity, ScanDiscountListBean bundleData) {
		this.activity = activity;
		this.bundleData = bundleData;
	}

	/**
	 * Sizes the title bar through ScreenUtil and makes the back area close the activity.
	 */
	private void initTopView() {
		ImageView topView = activity.findViewById(R.id.top_view);
		ScreenUtil.setLayoutHeight(topView, 88);
		TextView topTitle = activity.findViewById(R.id.top_title);
		ScreenUtil.setTextSize(topTitle, 18);
		RelativeLayout comm_back_lin = activity.findViewById(R.id.comm_back_lin);
		ScreenUtil.setPaddingLeft(comm_back_lin, 30);
		ScreenUtil.setPaddingRight(comm_back_lin, 30);
		ImageView comm_back_img = activity.findViewById(R.id.comm_back_img);
		ScreenUtil.setLayoutWidth(comm_back_img, 16);
		ScreenUtil.setLayoutHeight(comm_back_img, 30);
		ScreenUtil.setMarginLeft(comm_back_img, 2);
		comm_back_lin.setOnClickListener(view -> {
			if (activity != null) {
				activity.finish();
			}
		});
	}
	/**
	 * Looks up the screen's views and keeps those that later code rewrites in fields, then wires
	 * three click handlers.
	 */
	private void initViewParams() {
		View btn_first = activity.findViewById(R.id.scan_btn_first);
		ScreenUtil.setLayoutHeight(btn_first, 100);
		View btn_second = activity.findViewById(R.id.scan_btn_second);
		ScreenUtil.setLayoutHeight(btn_second,100);

		TextView btn_first_tag = activity.findViewById(R.id.btn_first_tag);
		ScreenUtil.setTextSize(btn_first_tag,14);
		btnFirstTxt = activity.findViewById(R.id.btn_first_txt);
		ScreenUtil.setTextSize(btnFirstTxt,13);
		ScreenUtil.setMarginLeft(btnFirstTxt,6);
		ScreenUtil.setMarginRight(btnFirstTxt,6);
		btnFirstImg = activity.findViewById(R.id.btn_first_img);
		ScreenUtil.setLayoutWidth(btnFirstImg,51);
		ScreenUtil.setLayoutHeight(btnFirstImg,30);

		TextView btn_second_txt = activity.findViewById(R.id.btn_second_txt);
		ScreenUtil.setTextSize(btn_second_txt,14);
		View scan_discount = activity.findViewById(R.id.scan_discount);
		ScreenUtil.setLayoutWidth(scan_discount, 670);
		ScreenUtil.setLayoutHeight(scan_discount,893);
		TextView scan_discount_txt = activity.findViewById(R.id.scan_discount_txt);
		ScreenUtil.setPaddingBottom(scan_discount_txt,4);
		ScreenUtil.setPaddingTop(scan_discount_txt,20);
		ScreenUtil.setTextSize(scan_discount_txt,13);

		View scan_discount_bg = activity.findViewById(R.id.scan_discount_bg);
		ScreenUtil.setLayoutHeight(scan_discount_bg,840);
		ImageView scan_head_bg = activity.findViewById(R.id.scan_head_bg);
		ScreenUtil.setLayoutWidth(scan_head_bg,106);
		ScreenUtil.setLayoutHeight(scan_head_bg,106);
		ImageView scan_head_img = activity.findViewById(R.id.scan_head_img);
		ScreenUtil.setMargin(scan_head_img,10);
		TextView scan_head_txt = activity.findViewById(R.id.scan_head_txt);
		ScreenUtil.setTextSize(scan_head_txt,14);
		TextView scan_discount_lookbtn = activity.findViewById(R.id.scan_discount_lookbtn);
		ScreenUtil.setTextSize(scan_discount_lookbtn,14);
		ScreenUtil.setLayoutHeight(scan_discount_lookbtn,86);
		View scan_discount_lin = activity.findViewById(R.id.scan_discount_lin);
		ScreenUtil.setLayoutHeight(scan_discount_lin,670);
		cardnumber = activity.findViewById(R.id.scan_discount_cardnumber);
		ScreenUtil.setTextSize(cardnumber,15);
		barCodeImg = activity.findViewById(R.id.scan_discount_barcode);
		// drawBitMap sizes its barcode from this view's layout params, and sizes its QR image from
		// qrCodeImg's layout width.
		ScreenUtil.setLayoutWidth(barCodeImg,560);
		ScreenUtil.setLayoutHeight(barCodeImg,86);
		ScreenUtil.setMarginTop(barCodeImg,10);
		qrCodeImg = activity.findViewById(R.id.scan_discount_qrcode);
		ScreenUtil.setLayoutWidth(qrCodeImg,358);
		ScreenUtil.setLayoutHeight(qrCodeImg,358);

		ScreenUtil.setMarginTop(qrCodeImg,60);
		ScreenUtil.setMarginBottom(qrCodeImg,16);
		scanDiscountFee = activity.findViewById(R.id.scan_discount_fee);
		scanServiceFee = activity.findViewById(R.id.scan_service_fee);
		ScreenUtil.setTextSize(scanDiscountFee,14);
		ScreenUtil.setTextSize(scanServiceFee,14);

		// Opens the nearby-store list only when both the id and the company are present; the
		// company becomes that page's title.
		btn_second.setOnClickListener(view -> {
			if (activity != null && !activity.isFinishing() && bundleData != null && !StringUtlis.isEmpty(bundleData.getId()) && !StringUtlis.isEmpty(bundleData.getCompany()))
				getNearStoreList(bundleData.getId(),bundleData.getCompany());
		});

		scan_discount_lookbtn.setOnClickListener(view -> {
			if (bundleData != null && !StringUtlis.isEmpty(bundleData.getDealType()) && !StringUtlis.isEmpty(bundleData.getId())) {
				// For example, deal type "1" and id "88" give "3.0.0/#/businessinfo/1/88".
				String target = "3.0.0/#/businessinfo/"+bundleData.getDealType()+"/"+bundleData.getId();
				AppManager.getAppManager().nativeStartWebActivity(activity,target);
			}
		});

		// Toggles masking of the available points; it needs non-empty text and a loaded bean, so
		// taps do nothing before the first successful response.
		btn_first.setOnClickListener(view -> {
			if (btnFirstTxt != null && btnFirstImg != null && btnFirstTxt.getText() != null && !StringUtlis.isEmpty(btnFirstTxt.getText().toString()) && scanDiscountBean != null && !StringUtlis.isEmpty(scanDiscountBean.getAvailablePoint())) {
				// Text without '*' is treated as visible and is replaced by six asterisks; masked
				// text is restored from scanDiscountBean.
				if (btnFirstTxt.getText().toString().indexOf("*") == -1){
					btnFirstTxt.setText("******");
					btnFirstImg.setBackgroundResource(R.drawable.scan_discont_closeeye);
				} else {
					btnFirstTxt.setText(scanDiscountBean.getAvailablePoint());
					btnFirstImg.setBackgroundResource(R.drawable.scan_discont_eye);
				}
			}
		});
	}

	/**
	 * Runs the title-bar setup first and then the body setup; call it before initNetData.
	 */
	public void initView() {
		initTopView();
		initViewParams();
	}

	// needId 为商家Id，needType 作为附近门店页面的标题
	private void getNearStoreList(String needId, String needType) {
		// The steps run in order: debounce, then location permission, then a known city, then
		// coordinates; each early exit leaves the user on this screen to tap again.
		if (!StringUtlis.isEmpty(needId)) {
			if (activity.isFastDoubleClick()){
				return;
			}
			// Without permission, the code shows the settings dialog and stops; with permission,
			// it asks for a fresh location fix before reading the city.
			boolean notHaveLocationAuthority = !JurisdictionUtils.getInstance().isOPen(activity);
			if (notHaveLocationAuthority) {
				JurisdictionUtils.getInstance().openPermissionDialog(activity, "<b>兜礼</b>未开启<b>定位</b>权限,不可获取定位<br/><br/>-请在设置中开启");
				return;
			} else {
				RHApplication.getLocationUtil().startLocation();
			}
			String needCity = "";
			if (LocactionGdUtil.getInstance() != null && !StringUtlis.isEmpty(LocactionGdUtil.getInstance().getCity())) {
				needCity = LocactionGdUtil.getInstance().getCity();
			}
			// No city yet means no fix has arrived, so the code restarts location, tells the user
			// to wait, and leaves the list unopened.
			if (StringUtlis.isEmpty(needCity)) {
				RHApplication.getLocationUtil().startLocation();
				JurisdictionUtils.getInstance().showDialog(activity, "兜礼正在定位中...<br/>请稍后操作");
				return;
			}
			// The coordinates stay 0.0 when the location helper is absent.
			double latitude = 0.0;
			double longitude = 0.0;
			if (RHApplication.getLocationUtil() != null) {
				latitude = RHApplication.getLocationUtil().getLatitude();
				longitude = RHApplication.getLocationUtil().getLongitude();
			}
			Logs.d(TAG, "getNearStoreList()----->latitude：" + latitude + ",longitude" + longitude);
			Intent intent = new Intent(activity, AMapListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("businessId", needId);
			bundle.putDouble("lat", latitude);
			bundle.putDouble("lng", longitude);
			bundle.putString("title",needType);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}

	/**
	 * Returns true only when a running process named after this package has foreground importance;
	 * it returns false for a missing or finishing activity and for a null process list.
	 */
	private boolean isAppOnForeground() {
		if (activity == null || activity.isFinishing()) {
			return false;
		}
		ActivityManager am = (ActivityManager) activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = activity.getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Compares the class name of the top activity in the most recent task with
	 * ScabDiscountFragmentActivity.
	 */
	private boolean isCurrentActivity() {
		ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;
		String currentActivityName = cn.getClassName();
		if (currentActivityName.equals(ScabDiscountFragmentActivity.class.getName())) {
			return true;
		}
		return false;
	}
	/**
	 * Refreshes the shown code; nothing happens while the timer window is active or when this
	 * screen is not in front.
	 */
	public void initNetData() {
		if (timerIsStart) {
			Logs.i(TAG, "当前拉取数据的时候在间隔时间之内");
			return;
		}
		if (isAppOnForeground() && isCurrentActivity() && !timerIsStart) {
			Logs.i(TAG, "在前台,并且当前activity就是付款码页面");
			timer.cancel();
			timerIsStart = false;
			// True only when the company equals this literal exactly.
			boolean isRTMART = bundleData != null && !StringUtlis.isEmpty(bundleData.getCompany()) && bundleData.getCompany().equals("大润发");
			// Online with the cached company code: the code first shows the cached number from
			// RTMartData, draws it only if no QR is shown yet, and fetches only when no bean is
			// loaded and no request is pending. onNext does not start the timer on this path, so
			// no periodic refresh follows.
			if (NetReachableUtil.isReachable(activity) && isRTMART) {
				Logs.i(TAG, "有网络是大润发");
				//有网络是大润发
				String RTMART = RTMartData.getInstance().getRTMARTNum();
				if (cardnumber != null) {
					cardnumber.setText(RTMART);
				}
				if (qrCodeImg.getDrawable() == null) {
					drawBitMap(RTMART);
				}
				if (scanDiscountBean == null && !isNetData) {
					getScbDiscount(true,RTMART);
				}
			} else if (NetReachableUtil.isReachable(activity) && !isRTMART) {
				Logs.i(TAG, "有网络不是大润发");

				// 有网络不是大润发
				if (!isNetData) {
					getScbDiscount(false,"");
				}
			} else if (!NetReachableUtil.isReachable(activity) && isRTMART) {
				//无网络是大润发
				Logs.i(TAG, "无网络是大润发");
				String RTMART = RTMartData.getInstance().getRTMARTNum();
				if (cardnumber != null) {
					cardnumber.setText(RTMART);
				}
				if (qrCodeImg != null && qrCodeImg.getDrawable() == null) {
					drawBitMap(RTMART);
				}
			} else if (!NetReachableUtil.isReachable(activity) && !isRTMART) {
				//无网络不是大润发
				Logs.i(TAG, "无网络不是大软发");
				String barCode = PayCodeData.getInstance().getShowDimenCode();
				if (!StringUtlis.isEmpty(barCode)) {
					if (cardnumber != null) {
						// Only the first 13 characters are grouped: "(.{4})" adds a space after
						// each full group of four, giving three spaced groups plus one loose
						// character, then the tail is appended unchanged. Example:
						// "12345678901234567" shows as "1234 5678 9012 34567"; the codes are
						// drawn and removed unspaced.
						if (barCode.length() > 13) {
							String substring = barCode.substring(0, 13);
							substring = substring.replaceAll("(.{4})", "$1 ");
							cardnumber.setText(substring + barCode.substring(13));
						} else {
							cardnumber.setText(barCode);
						}
					}
					drawBitMap(barCode);
					PayCodeData.getInstance().removeShowCode(barCode);
					if (!timerIsStart) {
						timer.start();
					}
				}
			}
		}
	}
	/**
	 * Counts requests that passed the businessId check in getScbDiscount.
	 */
	int netNum = 0;

	/**
	 * falg is true on the cached-company path, and RTMART is the code already on screen there; the
	 * call does nothing without a businessId, and empty fields are sent as "".
	 */
	private void getScbDiscount(boolean falg, String RTMART) {
		if (bundleData != null && !StringUtlis.isEmpty(bundleData.getBusinessId())) {
			netNum++;
			isNetData = true;
			String needCompany = !StringUtlis.isEmpty(bundleData.getCompany()) ? bundleData.getCompany() : "";
			String needShortName = !StringUtlis.isEmpty(bundleData.getGroupShortName()) ? bundleData.getGroupShortName() : "";
			String needBusId = !StringUtlis.isEmpty(bundleData.getBusinessId()) ? bundleData.getBusinessId() : "";
			String needMiniLogo = !StringUtlis.isEmpty(bundleData.getMiniLogo()) ? bundleData.getMiniLogo() : "";
			NetService.getInstance().getScanDiscount(needCompany, needShortName, needBusId, needMiniLogo, new Observer<CommResultBeanVo>() {
				@Override
				public void onSubscribe(Disposable d) {

				}

				@Override
				public void onNext(CommResultBeanVo value) {
					// A null result or empty data leaves bean null, which clears scanDiscountBean
					// and leaves the views as they were.
					ScanDiscountBean bean = null;
					if (value != null && !StringUtlis.isEmpty(value.getData())) {
						Gson gson = new Gson();
						bean = gson.fromJson(value.getData(), ScanDiscountBean.class);
						Logs.d(TAG, "value.getData() is " + value.getData());
					}
					scanDiscountBean = bean;
					if (bean != null) {
						//优惠额度
						if (!StringUtlis.isEmpty(bean.getDimensionCodeForShow()) && btnFirstTxt.getText() != null && !StringUtlis.isEmpty(btnFirstTxt.getText().toString()) && btnFirstTxt.getText().toString().indexOf("*") == -1) {
							btnFirstTxt.setText(bean.getAvailablePoint());
						}
						//显示手续费
						if (!StringUtlis.isEmpty(bean.getServiceCharge()) && Float.parseFloat(bean.getServiceCharge()) > 0) {
							scanDiscountFee.setText("手续费:" + bean.getServiceCharge() + "%");
						}
						//显示服务费
						if (!StringUtlis.isEmpty(bean.getServiceFees()) && Float.parseFloat(bean.getServiceFees()) > 0) {
							scanServiceFee.setText("服务费:" + bean.getServiceFees() + "%");
						}
						//卡号变化
						String barCode = bean.getDimensionCodeForShow();
						// On the cached-company path, the number is rewritten, and the cache
						// updated, only when the server code differs from the one initNetData
						// already showed.
						if (!StringUtlis.isEmpty(barCode)) {
							if (falg) {
								if (!barCode.equals(RTMART)) {
									RTMartData.getInstance().setRTMART(barCode);
									cardnumber.setText(bean.getDimensionCodeForShow());
								}
							} else {
								cardnumber.setText(bean.getDimensionCodeForShow());
							}
						}

						//二维码
						String dimenCode = bean.getDimensionCode();
						// On the cached-company path, the QR is redrawn only when the code changed
						// or nothing is drawn yet; on the other path, it is always redrawn.
						if (!StringUtlis.isEmpty(dimenCode)) {
							//有网络是大润发
							if (falg) {
								if (qrCodeImg != null) {
									if (!dimenCode.equals(RTMART)) {
										Logs.i(TAG, "拉取网络数据为大润发当前编码与实际编码不一样");
										drawBitMap(dimenCode);
									} else {
										if (qrCodeImg.getDrawable() == null) {
											Logs.i(TAG, "拉取网络数据为大润发当前没有绘制");
											drawBitMap(RTMART);
										}
									}
								}
							} else {
								drawBitMap(dimenCode);
							}
						}
					}
					// The in-flight flag clears before the timer check; only the non-cached path
					// restarts the timer, and only if this screen is still in front.
					isNetData = false;
					if (!timerIsStart && isAppOnForeground() && isCurrentActivity() && !falg) {
						Logs.i(TAG, "执行定时器开启");
						timer.start();
					}
				}

				@Override
				public void onError(Throwable e) {
					isNetData = false;
					int code = 0;
					try {
						// Any error that is not a NetException fails this cast and keeps code 0.
						code = ((NetException) e).getCode();
					} catch (Exception e2) {
					}
					// Code 40001 is handed to tokenNetLoginOut with the activity.
					if (code == 40001) {
						NetExceptionUtils.getInstance().tokenNetLoginOut(e, activity);
					} else {
						// 大润发不做处理
						if ((bundleData != null && !(bundleData.getCompany() == null || StringUtlis.isEmpty(bundleData.getCompany()) || !bundleData.getCompany().equals("大润发")))) {
							return;
						} else if (PayCodeData.getInstance().isHaveData()) {
							// 不是大润发，使用本地付款码
							String barCode = PayCodeData.getInstance().getShowDimenCode();
							if (!StringUtlis.isEmpty(barCode) && cardnumber != null) {
								if (barCode.length() > 13) {
									String substring = barCode.substring(0, 13);
									substring = substring.replaceAll("(.{4})", "$1 ");
									cardnumber.setText(substring + barCode.substring(13));
								} else {
									cardnumber.setText(barCode);
								}
								if (qrCodeImg != null) {
									drawBitMap(barCode);
								}
								PayCodeData.getInstance().removeShowCode(barCode);
								if (!timerIsStart) {
									timer.start();
								}
								return;
							}

						} else if (e != null && !StringUtlis.isEmpty(e.getMessage())) {
							ToastTools.showShort(activity, e.getMessage());
						}
					}

				}

				@Override
				public void onComplete() {
				}
			});
		}
	}

	/**
	 * Draws one code into both images; an empty code changes nothing.
	 */
	public void drawBitMap(String code) {
		Logs.i(TAG, "drawBitMap(" + code + ")----------------------------->");
		if (!StringUtlis.isEmpty(code)) {
			if (barCodeImg != null) {
				Bitmap barBitmap = null;
				barBitmap = QRCodeUtil.creatBarcode(activity, code, barCodeImg.getLayoutParams().width, barCodeImg.getLayoutParams().height, false);
				Logs.i(TAG, "barWidth:" + barCodeImg.getLayoutParams().width + ",height:" + barCodeImg.getLayoutParams().height);
				barCodeImg.setImageBitmap(barBitmap);
			}
			if (qrCodeImg != null) {
				Bitmap qrBitMap = null;
				try {
					// A failed QR encode leaves qrBitMap null, so the next line clears the QR view
					// instead of keeping the old image.
					qrBitMap = QRCodeUtil.createQRCode(code, qrCodeImg.getLayoutParams().width);
				} catch (Exception e) {
				}
				qrCodeImg.setImageBitmap(qrBitMap);
			}
		}

	}

}
