/*
 * Shows a full-screen gift dialog whose artwork is scaled to the screen width and which displays a
 * points amount. Tapping its button asks the server to grant the gift to the current user.
 * show(String) fills in the amount and makes the dialog non-cancelable while the offer is shown. A
 * successful request, or one of a few error codes, turns cancelable back on and dismisses it.
 * Closing by dismiss or cancel runs jumpLogic, which records that the gift is no longer to be
 * shown and, when the host is MainActivity with HomeFragment current, asks that fragment to show
 * its ad dialog.
 */
package com.evlarex.doooly.ui.mywrite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlarex.doooly.R;
import com.evlarex.doooly.base.activity.ToastTools;
import com.evlarex.doooly.http.base.CommResultBeanVo;
import com.evlarex.doooly.http.errorhandler.NetException;
import com.evlarex.doooly.http.errorhandler.NetExceptionUtils;
import com.evlarex.doooly.server.NetService;
import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.main.HomeFragment;
import com.evlarex.doooly.utils.NewGiftManger;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.UserManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class NewGiftDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private String TAG = "NewGiftDialog";
	private TextView noviceButton,noviceJifenImg;
	private RelativeLayout noviceLin;
	private String integral;
	private TextView jifenNumTxt,jifenSmallTxt;
	private int screenWidth=0,screenHeight=0;

	public NewGiftDialog(Context context) {
		// The default constructor uses the loadingDialog style, and both constructors run init, so
		// every instance is laid out and wired before it can be shown.
		super(context, R.style.loadingDialog);
		this.mContext = context;
		init();
	}

	public NewGiftDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		init();
	}

	private void init() {
		// The layout must be set before initView, because initView looks up its views with
		// findViewById.
		setContentView(R.layout.novice_main_layout);
		Display display=getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp=getWindow().getAttributes();
		screenWidth=display.getWidth();
		screenHeight=display.getHeight();
		// The window is sized to the full display so the dialog's own layout can place and scale
		// the panel itself.
		lp.width=screenWidth;
		lp.height=screenHeight;
		getWindow().setAttributes(lp);
		initView();
		// The dialog stays cancelable only until show(String) sets it false, and taps outside the
		// dialog never close it.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		initActive();
	}

	/**
	 * Scales every piece of artwork to the screen width against a 750-unit reference width,
	 * multiplying before dividing so integer division keeps precision. On a 1080-pixel-wide screen
	 * the panel is 594*1080/750 = 855 wide and 658*855/594 = 947 tall, which keeps its 594:658
	 * shape. The button is 420*1080/750 = 604 wide and 80*604/422 = 114 tall.
	 */
	private void initViewParams(){
		WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		LinearLayout.LayoutParams noviceLinPa = (LinearLayout.LayoutParams) noviceLin.getLayoutParams();
		noviceLinPa.width = 594*screenWidth/750;
		noviceLinPa.height = 658*noviceLinPa.width/594;
		noviceLin.setLayoutParams(noviceLinPa);

		RelativeLayout.LayoutParams noviceButtonPa = (RelativeLayout.LayoutParams) noviceButton.getLayoutParams();
		noviceButtonPa.width = 420*screenWidth/750;
		noviceButtonPa.height = 80*noviceButtonPa.width/422;
		noviceButtonPa.bottomMargin = 52*screenWidth/750;
		noviceButton.setLayoutParams(noviceButtonPa);
		
		RelativeLayout.LayoutParams noviceJifenImgPa = (RelativeLayout.LayoutParams) noviceJifenImg.getLayoutParams();
		noviceJifenImgPa.width = 60*screenWidth/750;
		// Width and height are equal, so the badge is square.
		noviceJifenImgPa.height = noviceJifenImgPa.width;
		noviceJifenImgPa.rightMargin = 124*screenWidth/750;
		noviceJifenImgPa.topMargin = 95*screenWidth/750;
		noviceJifenImg.setLayoutParams(noviceJifenImgPa);
		
		RelativeLayout.LayoutParams  jifenNumTxtPa = (RelativeLayout.LayoutParams) jifenNumTxt.getLayoutParams();
		jifenNumTxtPa.bottomMargin = 330*screenWidth/750;
		jifenNumTxt.setLayoutParams(jifenNumTxtPa);

		LinearLayout noviceJifenLin = (LinearLayout) findViewById(R.id.novice_jifen_lin);
		RelativeLayout.LayoutParams noviceJifenLinPa = (RelativeLayout.LayoutParams) noviceJifenLin.getLayoutParams();
		noviceJifenLinPa.bottomMargin = 20*screenWidth/750;
		noviceJifenLin.setLayoutParams(noviceJifenLinPa);
		
		LinearLayout noviceTitle = (LinearLayout) findViewById(R.id.novice_title);
		RelativeLayout.LayoutParams noviceTitlePa = (RelativeLayout.LayoutParams) noviceTitle.getLayoutParams();
		noviceTitlePa.bottomMargin = 252*screenWidth/750;
		noviceTitle.setLayoutParams(noviceTitlePa);

		ImageView noviceLine1 = (ImageView) findViewById(R.id.novice_line1);
		ImageView noviceLine2 = (ImageView) findViewById(R.id.novice_line2);
		LinearLayout.LayoutParams novicePa1 = (LinearLayout.LayoutParams) noviceLine1.getLayoutParams();
		novicePa1.width = 132*screenWidth/750;
		novicePa1.height = 39*novicePa1.width/132;
		
		// Both divider images share one params object, so they always get the same size.
		noviceLine1.setLayoutParams(novicePa1);
		noviceLine2.setLayoutParams(novicePa1);
	}
	
	protected void initView() {
		noviceLin = (RelativeLayout) findViewById(R.id.novice_lin);
		noviceButton = (TextView) findViewById(R.id.novice_botton);
		noviceJifenImg = (TextView) findViewById(R.id.novice_jifen);
		jifenNumTxt = (TextView) findViewById(R.id.jifen_num);
		jifenSmallTxt = (TextView) findViewById(R.id.jifen_samll_num);
		initViewParams();
		integral = "";
	}

	/**
	 * A null or empty amount falls back to 8.88, and the same text goes into both the large and
	 * the small amount views.
	 */
	private void setIntegral(String integralStr){
		String mIntegral = StringUtlis.isEmpty(integralStr)?"8.88":integralStr;
		jifenSmallTxt.setText(mIntegral);
		jifenNumTxt.setText(mIntegral);
	}

	private void initActive() {
		noviceButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		switch (viewID) {
		case R.id.novice_botton:
			receiveNovice();
			break;

		default:
			break;
		}
	}

	/**
	 * 领取新人礼包
	 */
	private void receiveNovice() {
		String mUserId = UserManager.getInstance().getUserId();
		NetService.getInstance().receiveNovice(mUserId, new Observer<CommResultBeanVo>() {
			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onNext(CommResultBeanVo vo) {
				ToastTools.showShort(mContext, "领取成功");
				// show(String) made the dialog non-cancelable, so this restores cancelability
				// before closing; dismiss then runs jumpLogic.
				setCancelable(true);
				dismiss();
			}

			@Override
			public void onError(Throwable e) {
				// code stays 0 for anything that is not a NetException, so such errors only show
				// their message and leave the dialog open.
				int code = 0;
				if (e instanceof NetException) {
					// Code 40001 is handed to the logout handler and nothing else runs, so no
					// toast appears and the dialog is not closed here; mContext must be an
					// Activity for this cast to succeed.
					if(((NetException) e).getCode()==40001){
						NetExceptionUtils.getInstance().tokenNetLoginOut(e,(Activity)mContext);
						return;
					}
					code = ((NetException) e).getCode();
				}
				if (!StringUtlis.isEmpty(e.getMessage())) {
					ToastTools.showShort(mContext, e.getMessage());
				}
				// Only these three codes close the dialog; after any other error it stays open so
				// the button can be tapped again.
				if(code == 30000 || code == 11003 || code == 11004){
					setCancelable(true);
					dismiss();
				}
			}

			@Override
			public void onComplete() {

			}
		});
	}

	@Override
	public void cancel() {
		// Both cancel and dismiss end in jumpLogic, so closing by either path updates the gift
		// state and may open the home ad dialog.
		super.cancel();
		jumpLogic();
	}

	@Override
	public void show() {
		super.show();
	}

	/**
	 * Use this rather than plain show() to present the gift: it blocks the back button and fills
	 * in the amount before the dialog appears.
	 */
	public void show(String integralStr) {
		setCancelable(false);
		setIntegral(integralStr);
		show();
	}
	
	/**
	 * 关闭后更新新人礼包显示状态，并在首页显示广告弹窗
	 */
	private void jumpLogic(){
		// The home ad dialog is requested only when the host is MainActivity and its current
		// fragment is HomeFragment; otherwise only the gift flag is updated.
		NewGiftManger.getInstance().updateShow(false);
		if(mContext instanceof MainActivity){
			if(((MainActivity) mContext).getCurrentFragment() instanceof HomeFragment){
				((HomeFragment) ((MainActivity) mContext).getCurrentFragment()).showNewAdDialog();
			}
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		jumpLogic();
	}

}
