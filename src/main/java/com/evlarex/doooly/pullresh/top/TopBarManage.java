/*
 * Drives a shared top bar layout. commonInit looks up every child view once from the root view
 * passed to the constructor, and those fields are shared by all the methods that follow. Callers
 * then switch the bar between modes: a plain text or image title, a two-tab switcher, a left
 * button (return, close or city), and a right icon button. The city label and isRefushCity both
 * read the stored user city from CitySharePencesUtils with 市 removed. The notice dot follows the
 * count from MessageCenterManger. Behaviour also depends on which Activity the context is, checked
 * with instanceof.
 */
package com.evlarex.doooly.pullresh.top;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlarex.doooly.R;
import com.evlarex.doooly.base.GlideApp;
import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.main.HomeFragment;
import com.evlarex.doooly.ui.mywrite.LoginOtherActivity;
import com.evlarex.doooly.ui.mywrite.SelectCityInHomeActivity;
import com.evlarex.doooly.ui.mywrite.SysSettingFragmentActivity;
import com.evlarex.doooly.ui.mywrite.WebViewActivity;
import com.evlarex.doooly.ui.mywrite.city.CitySharePencesUtils;
import com.evlarex.doooly.ui.mywrite.msgcenter.MessageCenterFragmentActivity;
import com.evlarex.doooly.ui.mywrite.msgcenter.MessageCenterManger;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.UMengEventUtils;
import com.evlarex.doooly.utils.view.ScreenUtil;

public class TopBarManage {

	/********************  View   *************************/

	View topBarView;
	/**
	 * Supplies colours and Glide loading and starts activities; its concrete Activity class
	 * decides which left buttons and click actions take effect.
	 */
	Context context;
	RelativeLayout leftBackLin;      //左上角的View
	LinearLayout leftBackBtn;      //左上角返回按钮
	LinearLayout leftLbsLin;       //左上角LBS按钮
	TextView leftLbsTxt;          //左上角LBS文字
	RelativeLayout tabBarLin;      //中间的标题栏
	RelativeLayout firstTabLin;   //第一个tabLin
	TextView firstTabTxt;
	ImageView firstTabImg;
	RelativeLayout secondTabLin;   //第二个tabLin
	TextView secondTabTxt;
	ImageView secondTabImg;
	RelativeLayout rightLin;     //右上角按钮
	LinearLayout rightChidLin;
	ImageView rightImg;
	TextView rightChidTxt;
	ImageView rightNoticeImg;
	RelativeLayout leftCloseBtn;   //左上角的关闭按钮
	ImageButton topBarImg;          //topbar 间隔栏
	TextView topBarTitle;         //titlebar内容
	ImageView topBarTitleImg;         //titlebar内容

	/********************  Action   *************************/
	public TopBarManage(Context context, View... v){
		this.context = context;
		// Any views beyond the first are ignored. Calling with no view at all fails at v[0] with
		// ArrayIndexOutOfBoundsException.
		commonInit(v);
	}

	private void commonInit(View... v){
		topBarView = (View) v[0];
		leftBackLin = (RelativeLayout) topBarView.findViewById(R.id.comm_top_leftbtn);
		ImageView leftImg = (ImageView) topBarView.findViewById(R.id.comm_top_back_img);
		// The back arrow is sized through ScreenUtil as 18 wide and 31 high in ScreenUtil's own
		// units.
		ScreenUtil.setLayoutWidth(leftImg, 18);
		ScreenUtil.setLayoutHeight(leftImg, 31);
		leftBackBtn = (LinearLayout) topBarView.findViewById(R.id.comm_top_backbtn);
		leftLbsLin = (LinearLayout) topBarView.findViewById(R.id.comm_top_lbsbtn);
		leftLbsTxt = (TextView) topBarView.findViewById(R.id.comm_top_lbs_txt);
		leftCloseBtn = (RelativeLayout) topBarView.findViewById(R.id.comm_top_close);
		rightLin = (RelativeLayout) topBarView.findViewById(R.id.comm_top_rightbtn);
		rightChidLin = (LinearLayout) topBarView.findViewById(R.id.comm_lin_right);
		rightImg = (ImageView) topBarView.findViewById(R.id.comm_top_right_img);
		rightChidTxt = (TextView) topBarView.findViewById(R.id.comm_top_right_txt);
		rightNoticeImg = (ImageView) topBarView.findViewById(R.id.comm_notice_red);
		topBarImg = (ImageButton) topBarView.findViewById(R.id.top_bg_img);
		topBarTitle = (TextView) topBarView.findViewById(R.id.tvTopTextTitle);
		ScreenUtil.setTextSize(topBarTitle, 17);
		tabBarLin = (RelativeLayout) topBarView.findViewById(R.id.top_bar_tabbar);
		firstTabLin = (RelativeLayout) topBarView.findViewById(R.id.first_tab_lin);
		secondTabLin = (RelativeLayout) topBarView.findViewById(R.id.second_tab_lin);
		firstTabTxt = (TextView) topBarView.findViewById(R.id.one_table);
		firstTabImg = (ImageView) topBarView.findViewById(R.id.one_tab_img);
		secondTabTxt = (TextView) topBarView.findViewById(R.id.second_table);
		secondTabImg = (ImageView) topBarView.findViewById(R.id.second_tab_img);
		topBarTitleImg = (ImageView) topBarView.findViewById(R.id.ivTopImageTitle);
	}
	
	/**
	 * 设置中间横向标题栏被点击的效果
	 * @param index
	 */
	public void setTopTabBarClick(int index){
		// Does nothing while the tab bar is hidden, and any index other than 0 or 1 changes
		// nothing. Each view is touched only when it is not already in the target state, so
		// repeated calls are cheap.
		if(tabBarLin!=null && tabBarLin.getVisibility()==View.VISIBLE ){
			if(index==0 ){
				if (firstTabImg.getVisibility()!=View.VISIBLE ) {
					firstTabTxt.setTextColor(context.getResources().getColor(R.color.com_top_tabbar_red));
					firstTabImg.setVisibility(View.VISIBLE);
				}
				if (secondTabImg.getVisibility()!=View.GONE ) {
					secondTabTxt.setTextColor(context.getResources().getColor(R.color.com_top_tabbar_default));
					secondTabImg.setVisibility(View.GONE);
				}
			}else if(index==1){
				if (firstTabImg.getVisibility()!=View.GONE ) {
					firstTabTxt.setTextColor(context.getResources().getColor(R.color.com_top_tabbar_default));
					firstTabImg.setVisibility(View.GONE);
				}
				if (secondTabImg.getVisibility()!=View.VISIBLE ) {
					secondTabTxt.setTextColor(context.getResources().getColor(R.color.com_top_tabbar_red));
					secondTabImg.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**   是不是刷新城市名称  **/
	public boolean isRefushCity(){
		// Returns true only when the left area is visible, its label is non-empty and a stored
		// city exists that differs after 市 is stripped from both. For example, label 上海市 and
		// stored 上海 both become 上海, which gives false; stored 北京市 becomes 北京, which differs and
		// gives true.
		if(leftBackLin!=null && leftBackLin.getVisibility()==View.VISIBLE && !StringUtlis.isEmpty(leftLbsTxt.getText().toString())){
			String leftCity = leftLbsTxt.getText().toString().replace("市", "");
			String sharCity = "";
			if(!StringUtlis.isEmpty(CitySharePencesUtils.getInstance().getShareUserCity())){
				sharCity = CitySharePencesUtils.getInstance().getShareUserCity().replace("市", "");
			}
			if(!StringUtlis.isEmpty(sharCity) && !sharCity.equals(leftCity)){
				return true;
			}
		}
		return false;
	}
	
	/**获取消息通知，刷新红点**/
 	public void refushNotice(){
		// Runs only while the right icon is shown. A count above 0 shows the dot and a count below
		// 1 hides it, and the early return skips the work when the dot is already shown for a
		// positive count.
		if(rightNoticeImg!=null && rightImg.getVisibility()==View.VISIBLE ){
			int mNumber = MessageCenterManger.getInstance().getMessageCenterNumber();
			if(mNumber>0 && rightNoticeImg!=null && rightNoticeImg.getVisibility()==View.VISIBLE){
				return;
			}
			if(mNumber>0 && rightNoticeImg!=null && rightNoticeImg.getVisibility()!=View.VISIBLE){
				rightNoticeImg.setVisibility(View.VISIBLE);
			}else if(mNumber<1 && rightNoticeImg!=null && rightNoticeImg.getVisibility()==View.VISIBLE){
				rightNoticeImg.setVisibility(View.GONE);
			}
		}
	}
	
 	/**显示或隐藏Top**/
	public void setTopBarVisable(boolean isShow){
		// GONE rather than INVISIBLE, so the hidden bar gives up its layout space.
		int mShow = isShow?View.VISIBLE:View.GONE;
		topBarView.setVisibility(mShow);
	}
	
	/**显示或隐藏Dialog遮罩**/
	public void setTopDialog(boolean isShow){
		// topBarImg is the mask laid over the bar while a dialog is up.
		if (isShow) {
			topBarImg.setVisibility(View.VISIBLE);
		}else {
			topBarImg.setVisibility(View.GONE);
		}
	}

	/***
	 * 设置通用标题栏按钮
	 * @param bt  按钮
	 * @param is  是否设置按钮
	 * @param lis  点击事件
	 */
	private void setButton(View bt,boolean is,View.OnClickListener lis){
		// Hiding leaves the old listener attached; showing replaces it, and passing null clears
		// it.
		if (!is) {
			bt.setVisibility(View.GONE);
		}else{
			bt.setVisibility(View.VISIBLE);
			bt.setOnClickListener(lis);
		}
	}
	
	/**刷新LBS按钮**/
	public void refushLeftButton(){
		// Refreshes the label only while the city container and its text are both visible; if no
		// city is stored, the label is set to empty.
		if(leftLbsTxt!=null && leftLbsLin.getVisibility()==View.VISIBLE && leftLbsTxt.getVisibility()==View.VISIBLE){
			String cityName = "";
			if(!StringUtlis.isEmpty(CitySharePencesUtils.getInstance().getShareUserCity())){
				cityName = CitySharePencesUtils.getInstance().getShareUserCity().replace("市", "");
			}
			leftLbsTxt.setText(cityName);
		}
	}

	/**初始化TopBar的标题**/
	public void initTopBarTitle(String type, String name){
		// Every title element is reset first, so only the form chosen below ends up visible.
		if (tabBarLin.getVisibility()!=View.GONE){
			tabBarLin.setVisibility(View.GONE);
		}
		if (firstTabLin.getVisibility()!=View.INVISIBLE){
			firstTabLin.setVisibility(View.INVISIBLE);
			firstTabTxt.setText("");
		}
		if (secondTabLin.getVisibility()!=View.INVISIBLE){
			secondTabLin.setVisibility(View.INVISIBLE);
			secondTabTxt.setText("");
		}
		// Glide loads into the image source, while this clears only the background drawable.
		topBarTitleImg.setBackgroundDrawable(null);
		topBarTitleImg.setVisibility(View.INVISIBLE);
		topBarTitle.setText("");
		topBarTitle.setVisibility(View.INVISIBLE);
		// A null title becomes an empty string, so Html.fromHtml never receives null.
		if (StringUtlis.isEmpty(name)){
			name = "";
		}
		// ImageView treats name as an image to load with fitCenter; WhiteTextView shows name as
		// white HTML text; any other type, including null, shows it as black HTML text.
		if (!StringUtlis.isEmpty(type) && type.equals("ImageView")) {
			GlideApp.with(context).load(name).fitCenter().into(topBarTitleImg);
			topBarTitleImg.setVisibility(View.VISIBLE);
		}else if (!StringUtlis.isEmpty(type) && type.equals("WhiteTextView")) {
			topBarTitle.setText(Html.fromHtml(name));
			topBarTitle.setTextColor(Color.WHITE);
			topBarTitle.setVisibility(View.VISIBLE);
		}else {
			topBarTitle.setText(Html.fromHtml(name));
			topBarTitle.setTextColor(Color.BLACK);
			topBarTitle.setVisibility(View.VISIBLE);
		}
	}

	/**初始化TopBar的标题**/
	public void initTopBarTitle(String type, String titleOne,View.OnClickListener lisOne,String titleTwo,View.OnClickListener lisTwo, int indexSelected){
		// The same reset as in the single-title form, so switching from a plain title to tabs
		// leaves no stale title showing.
		if (tabBarLin.getVisibility()!=View.GONE){
			tabBarLin.setVisibility(View.GONE);
		}
		if (firstTabLin.getVisibility()!=View.INVISIBLE){
			firstTabLin.setVisibility(View.INVISIBLE);
			firstTabTxt.setText("");
		}
		if (secondTabLin.getVisibility()!=View.INVISIBLE){
			secondTabLin.setVisibility(View.INVISIBLE);
			secondTabTxt.setText("");
		}
		topBarTitleImg.setBackgroundDrawable(null);
		topBarTitleImg.setVisibility(View.INVISIBLE);
		topBarTitle.setText("");
		topBarTitle.setVisibility(View.INVISIBLE);
		// Both tab titles are required; if either is empty, the bar stays fully blank with both
		// tabs hidden.
		if(StringUtlis.isEmpty(titleOne) || StringUtlis.isEmpty(titleTwo)){
			return;
		}
		firstTabTxt.setText(Html.fromHtml(titleOne));
		secondTabTxt.setText(Html.fromHtml(titleTwo));
		// The tab bar is made visible before the clicks below, because setTopTabBarClick does
		// nothing while it is hidden.
		tabBarLin.setVisibility(View.VISIBLE);
		setButton(firstTabLin, true, lisOne);
		setButton(secondTabLin, true, lisTwo);
		// performClick runs the listener just attached, as if the user had tapped that tab; any
		// other index leaves both tabs unselected.
		if(indexSelected==0){
			firstTabLin.performClick();
		}else if(indexSelected==1){
			secondTabLin.performClick();
		}
	}
	
	/**设置左上方返回键
	 * @param isFlag  是否显示
	 * @param type   显示样式
	 * @param name   名称
	 * @param lis   点击事件
	 * ***/
	public void setLeftButton(boolean isFlag,String type,String name,View.OnClickListener lis){
		// An empty type or a missing root forces isFlag to false, and then nothing is changed at
		// all: the left buttons keep their previous state.
		if(StringUtlis.isEmpty(type) || topBarView==null){
			isFlag = false;
		}
		if(isFlag){
			// All three left variants are hidden first, so only the chosen one becomes visible.
			leftBackBtn.setVisibility(View.GONE);
			leftLbsLin.setVisibility(View.GONE);
			leftCloseBtn.setVisibility(View.GONE);
			// Inside MainActivity, the return type leaves the whole left side hidden. Elsewhere it
			// shows the caller's listener on the back button and clears any city listener from the
			// outer container by giving it null.
			if(type.equals("return")){
				if(!(context instanceof MainActivity)){
					leftBackBtn.setVisibility(View.VISIBLE);
					setButton(leftBackBtn, isFlag,lis);
					setButton(leftBackLin, isFlag,null);
				}
			}else if(type.equals("close")){
				// The caller's listener is not used here. The close button finishes a
				// WebViewActivity host, and the back button takes that activity's leftPopoBack; in
				// other hosts the back button keeps whatever listener it already had.
				if(!(context instanceof MainActivity) && !(context instanceof LoginOtherActivity)){
					leftBackBtn.setVisibility(View.VISIBLE);
					leftCloseBtn.setVisibility(View.VISIBLE);
					setButton(leftCloseBtn, isFlag, closeListener);
					if(context instanceof WebViewActivity){
						setButton(leftBackBtn, isFlag,((WebViewActivity)context).leftPopoBack);
					}
					setButton(leftBackLin, isFlag,null);
				}
			}else if(type.equals("lbs")){
				// The city label reads the stored city with 市 removed; name and lis are ignored,
				// and a tap anywhere on the left area opens the city picker.
				String cityName = "";
				if(!StringUtlis.isEmpty(CitySharePencesUtils.getInstance().getShareUserCity())){
					cityName = CitySharePencesUtils.getInstance().getShareUserCity().replace("市", "");
				}
				leftLbsTxt.setText(cityName);
				leftLbsLin.setVisibility(View.VISIBLE);
				setButton(leftBackLin, isFlag, openLbsListener);
			}
		}
	}
	
	/**设置右上方的键
	 * @param isFlag  是否显示
	 * @param type   显示样式
	 * @param name   名称
	 * @param lis   点击事件
	 * ***/
	public void setRightButton(boolean isFlag,String type,String name,View.OnClickListener lis){
		// An empty type ends with setButton hiding the whole right area.
		if(StringUtlis.isEmpty(type)){
			isFlag = false;
		}
		if(isFlag){
			// The notice type discards the caller's listener and uses openNoticeListener; the red
			// dot shows only when the message count is above 0.
			if(type.equals("notice")){ //通知
				rightImg.setBackgroundResource(R.drawable.comm_top_notice);;
				int messageSum = MessageCenterManger.getInstance().getMessageCenterNumber();
				if(messageSum>0){
					rightNoticeImg.setVisibility(View.VISIBLE);
				}else{
					rightNoticeImg.setVisibility(View.GONE);
				}
				rightImg.setVisibility(View.VISIBLE);
				rightChidTxt.setVisibility(View.GONE);
				lis = openNoticeListener;
			}else if(type.equals("phone")){  //电话
				rightImg.setBackgroundResource(R.drawable.comm_top_phone);
				rightNoticeImg.setVisibility(View.GONE);
				rightImg.setVisibility(View.VISIBLE);
				rightChidTxt.setVisibility(View.GONE);
				rightNoticeImg.setVisibility(View.GONE);
			}else if(type.equals("request")){  //请求，刷新
				rightImg.setBackgroundResource(R.drawable.comm_top_request);
				rightNoticeImg.setVisibility(View.GONE);
				rightImg.setVisibility(View.VISIBLE);
				rightChidTxt.setVisibility(View.GONE);
			}else if(type.equals("share")){  //分享
				rightImg.setBackgroundResource(R.drawable.comm_top_share);
				rightNoticeImg.setVisibility(View.GONE);
				rightImg.setVisibility(View.VISIBLE);
				rightChidTxt.setVisibility(View.GONE);
			}else if(type.equals("scan")){  //扫码优惠
				rightImg.setBackgroundResource(R.drawable.comm_top_scan);
				rightNoticeImg.setVisibility(View.GONE);
				// The scan label falls back to 扫码优惠 when no name is given.
				String text = StringUtlis.isEmpty(name)?"扫码优惠":name;
				rightChidTxt.setText(text);
				rightImg.setVisibility(View.VISIBLE);
				rightChidTxt.setVisibility(View.VISIBLE);
			}
		}
		// With isFlag true and an unrecognised type, the right area is still shown with whatever
		// icon it last had, together with the caller's listener.
		setButton(rightLin, isFlag, lis);
	}

	/**点击事件**/
	private OnClickListener openNoticeListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(context instanceof MainActivity){
				if(((MainActivity)context).getCurrentFragment() instanceof HomeFragment){
					UMengEventUtils.getInstance().addUMengLogs(context,"我的", "我的-顶部bt-2通知");
				}
				Intent mIntent = new Intent(context, MessageCenterFragmentActivity.class);
				context.startActivity(mIntent);
			}
		}
	};

	/*** 右上角设置按钮 **/
	public OnClickListener startSetting = new OnClickListener() {
		@Override
		public void onClick(View v){
			if(context instanceof MainActivity){
				if(((MainActivity)context).getCurrentFragment() instanceof HomeFragment){
					UMengEventUtils.getInstance().addUMengLogs(context,"我的", "我的-顶部bt-1设置");
				}
			}
			Intent mIntent = new Intent(context, SysSettingFragmentActivity.class);
			context.startActivity(mIntent);
		}
	};

	/*** 左上角 城市 **/
	private OnClickListener openLbsListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent mIntent = new Intent(context, SelectCityInHomeActivity.class);
			if(context instanceof MainActivity){
				((MainActivity)context).startActivityForResult(mIntent, 86);
			}
		}
	};

	/*** 左上角 关闭**/
	private OnClickListener closeListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(context instanceof WebViewActivity){
				((WebViewActivity)context).finish();
			}
		}
	};

}
