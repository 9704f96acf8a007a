/*
 * Lets the user choose a service city, either from a grid of cities or by tapping a tile that
 * shows the city found by location. The grid first shows the city list cached earlier, and the
 * list fetched from the server then replaces it and is cached again. The tile's text doubles as
 * state: it holds either a city name or one of three status strings (locating, locating failed,
 * location service off), and onClick, setSelectTag and onResume branch on which one it shows.
 * Choosing a city stores it, stops location updates, opens MainActivity and finishes. Leaving
 * without a choice is allowed only once some city is already stored.
 */
package com.evlarex.doooly.ui.mywrite;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evlarex.doooly.R;
import com.evlarex.doooly.adapter.SelectCityAdapter;
import com.evlarex.doooly.application.RHApplication;
import com.evlarex.doooly.base.activity.AppManager;
import com.evlarex.doooly.base.activity.RHFragmentActivty;
import com.evlarex.doooly.base.activity.ToastTools;
import com.evlarex.doooly.base.log.Logs;
import com.evlarex.doooly.bean.areainfo.AreaInfoBeanVo;
import com.evlarex.doooly.bean.areainfo.AreaInfoDataBaseVo;
import com.evlarex.doooly.http.base.CommResultBeanVo;
import com.evlarex.doooly.http.errorhandler.NetException;
import com.evlarex.doooly.permission.JurisdictionUtils;
import com.evlarex.doooly.server.NetService;
import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.mywrite.city.CitySharePencesUtils;
import com.evlarex.doooly.utils.AndroidUtil;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.UserManager;
import com.evlarex.doooly.utils.view.ScreenUtil;
import com.evlarex.doooly.view.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SelectCityFragmentActivity extends RHFragmentActivty implements View.OnClickListener,AdapterView.OnItemClickListener{

	private GridView location_city_gridview;
	private LinearLayout city_location_lin,location_open_lin;
	private SelectCityAdapter selectCityAdapter;
	private TextView city_location_city,comm_top_title;
	private ImageView city_location_img;
	private String TAG = "SelectCityFragmentActivity";
	private String selectCity_Name = "";
	/**
	 * Set true in initView and cleared in finish, so other code can tell whether this screen is
	 * open; this class sets isCityShow but does not clear it.
	 */
	public static boolean isShow = false;
	public static boolean isCityShow = false;
	private SelectCityFragmentActivity activity;
	private LoadingDialog loadingDialog;
	private List<AreaInfoBeanVo> areaInfoData;
	/**
	 * Kept from onSubscribe so onDestroy can dispose the city request and stop its callbacks from
	 * touching views that are being released.
	 */
	private Disposable cityListDisposable;
	
	private LinearLayout comm_top_leftbtn;
	private RelativeLayout title_bg_rl;
	private void initTop() {
		title_bg_rl = (RelativeLayout) findViewById(R.id.title_bg_rl);
		ScreenUtil.setLayoutHeight(title_bg_rl, 88);
		comm_top_title = (TextView) findViewById(R.id.comm_top_title);
		comm_top_title.setText("服务城市");
		comm_top_leftbtn = (LinearLayout) findViewById(R.id.comm_top_leftbtn);
		comm_top_leftbtn.setVisibility(View.VISIBLE);
	}

	@Override
	protected int getContentLayout() {
		return R.layout.select_city_layout;
	}

	@Override
	protected void initView() {
		activity = this;
		isShow = true;
		isCityShow = true;
		// Registers for location updates; the matching unregister happens in returnClose or when a city is chosen.
		RHApplication.getInstance().registerLocationReceiver(activity);
		initTop();
		city_location_lin = (LinearLayout) findViewById(R.id.city_location_lin);
		city_location_img = (ImageView) findViewById(R.id.city_location_img);
		city_location_city = (TextView) findViewById(R.id.city_location_city);
		location_open_lin = (LinearLayout) findViewById(R.id.location_open_lin);
		location_city_gridview = (GridView) findViewById(R.id.location_city_gridview);
		selectCityAdapter = new SelectCityAdapter(activity);
		location_city_gridview.setAdapter(selectCityAdapter);
		areaInfoData = new ArrayList<>();
		loadingDialog = new LoadingDialog(activity);
		WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
	    int width = wm.getDefaultDisplay().getWidth();
	    wm.getDefaultDisplay().getHeight();
	    // Leaves room for three 15dp and two 12dp spacings and splits the rest into four tile
	    // widths; the height keeps a 152:66 shape. On a 1080-pixel screen at density 3 that gives
	    // (1080 - 135 - 72) / 4 = 218 wide and 66*218/152 = 94 tall.
	    int city_width = (width - AndroidUtil.dip2px(activity, 15)*3 - AndroidUtil.dip2px(activity, 12)*2) / 4;
		int city_height = 66*city_width/152;
		LinearLayout.LayoutParams pa = (LinearLayout.LayoutParams) city_location_lin.getLayoutParams();
		// The width wraps the city name, while the minimum width keeps short names as wide as a
		// grid tile.
		pa.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		pa.height = city_height;
		city_location_lin.setMinimumWidth(city_width);
		city_location_lin.setLayoutParams(pa);
	}

	@Override
	protected void initData() {
		//定位开关
		String newAddress = RHApplication.getLocationUtil().getCity();
		// When location is permitted but no city is known yet, locating starts and the tile shows
		// the locating text until refushCity delivers a result.
		if(JurisdictionUtils.getInstance().isOPen(activity)){
			if(StringUtlis.isEmpty(newAddress)){
				RHApplication.getLocationUtil().startLocation();
				showNotLocation(getResources().getString(R.string.location_start_loading));
			}else{
				// The 市 character is stripped so the located name can be compared with the stored
				// city, which is stripped the same way below.
				newAddress = newAddress.replace("市", "");
				city_location_city.setText(newAddress);
			}
		}else{
			showNotLocation(getResources().getString(R.string.location_start_loading));
			// Clearing newAddress means the stored city cannot be matched to the tile below while
			// location is off.
			newAddress = "";
		}
		
		String mUserCity = CitySharePencesUtils.getInstance().getShareUserCity();
		if(!StringUtlis.isSaveCityEmpt(mUserCity)){
			mUserCity = mUserCity.replace("市", "");
			// The stored city is passed to the adapter so its grid entry can be shown as selected.
			SelectCityAdapter.setName(mUserCity);
			if(!StringUtlis.isEmpty(newAddress) && newAddress.equals(mUserCity)){
				city_location_city.setText(newAddress);
				setSelectTag(true);
			}
		}
		// The cached list is shown first so the grid fills at once, and the network request then
		// refreshes it.
		getShareCityList();
		initCityListData();
		initAction();
	}
	
	private void initAction(){
		location_city_gridview.setOnItemClickListener(this);
		city_location_lin.setOnClickListener(this);
		comm_top_leftbtn.setOnClickListener(this);
	}
	
	private void getShareCityList(){
		AreaInfoDataBaseVo infoData = CitySharePencesUtils.getInstance().getShareCityList();
		// Returns without touching the grid when nothing is cached, when the list is empty, or
		// when its first entry is null.
		if(infoData == null || infoData.getAreaInfo() == null || infoData.getAreaInfo().size()<1 || infoData.getAreaInfo().get(0) == null) return;
		areaInfoData = CitySharePencesUtils.getInstance().sqlitNetCityList(infoData.getAreaInfo());
		selectCityAdapter.changeItems(areaInfoData);
		setGridViewHeight(location_city_gridview);
	}

	private void initCityListData(){
		// Shows the loading dialog only if it is not already up, creating it again if it was
		// released.
		if(loadingDialog == null || !loadingDialog.isShowing()){
			if(loadingDialog == null){
				loadingDialog = new LoadingDialog(activity);
			}
			loadingDialog.show();
		}
		NetService.getInstance().getAreaInfo(new Observer<CommResultBeanVo>() {
			@Override
			public void onSubscribe(Disposable d) {
				cityListDisposable = d;
			}

			@Override
			public void onNext(CommResultBeanVo t) {
				// The loading dialog is closed before the data checks, so it goes away even when
				// the reply is empty or unusable.
				if(loadingDialog != null && loadingDialog.isShowing()){
					loadingDialog.setCancelable(true);
					loadingDialog.dismiss();
				}
				if(StringUtlis.isEmpty(t.getData()))return;
				AreaInfoDataBaseVo infoData = new Gson().fromJson(t.getData(), AreaInfoDataBaseVo.class);
				if(infoData == null || infoData.getAreaInfo() == null || infoData.getAreaInfo().size()<1 || infoData.getAreaInfo().get(0) == null) return;
				// The raw JSON is cached only after it parsed into a non-empty list, so a reply
				// that fails these checks does not replace the cached list.
				CitySharePencesUtils.getInstance().shareCityList(t.getData());
				areaInfoData = CitySharePencesUtils.getInstance().sqlitNetCityList(infoData.getAreaInfo());
				selectCityAdapter.changeItems(areaInfoData);
				setGridViewHeight(location_city_gridview);
			}

			@Override
			public void onError(Throwable e) {
				if(loadingDialog != null && loadingDialog.isShowing()){
					loadingDialog.setCancelable(true);
					loadingDialog.dismiss();
				}
				int code = 0;
				String mssage = "";
				// code stays 0 and the message stays empty unless the error is a NetException;
				// reading them is wrapped so that a failure there leaves both defaults.
				if (e != null && e instanceof NetException) {
					NetException exception = (NetException)e;
					try {
						code = exception.code();
						if(!StringUtlis.isEmpty(exception.getMessage())){
							mssage = exception.getMessage();
						}
					} catch (Exception e2) {
					}
				}
				// Code 40001 logs the user out and skips the toast.
				if(code == 40001){
					UserManager.getInstance().loginOut2(activity);
					return;
				}
				if(!StringUtlis.isEmpty(mssage)){
					ToastTools.showShort(activity, mssage);
				}
			}

			@Override
			public void onComplete() {

			}
		});
		
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		switch (viewID) {
		// The tile's action depends on its text: after a failed locate it starts locating again,
		// when the service is off it opens system settings, while locating it does nothing, and
		// when it shows a city name that city is chosen.
		case R.id.city_location_lin:
			String cityName = city_location_city.getText().toString();
			if(StringUtlis.isEmpty(cityName))return;
			if(cityName.equals(getResources().getString(R.string.location_open_faile))){//定位失败，则重新定位
				RHApplication.getLocationUtil().startLocation();
				showNotLocation(getResources().getString(R.string.location_start_loading));
			}else if(cityName.equals(getResources().getString(R.string.location_open_server))){//开启定位服务
				Intent intent = new Intent(Settings.ACTION_SETTINGS);  
				activity.startActivity(intent);
			}else if(!cityName.equals(getResources().getString(R.string.location_start_loading)) 
					&& !cityName.equals(getResources().getString(R.string.location_open_faile)) 
						&& !cityName.equals(getResources().getString(R.string.location_open_server))){
				String mCityName = city_location_city.getText().toString();
				if(StringUtlis.isEmpty(mCityName)) return;
				// Choosing the located city stores it, marks it in the grid and on the tile, stops
				// location updates and returns to MainActivity.
				CitySharePencesUtils.getInstance().shareUserCity(mCityName);
				SelectCityAdapter.setName(mCityName);
				selectCityAdapter.notifyDataSetChanged();
				setSelectTag(true);
				RHApplication.getInstance().unRegisterLocation(activity);
				Intent intent = new Intent(activity, MainActivity.class);
				activity.startActivity(intent);
				finish();
			}
			break;

		case R.id.comm_top_leftbtn:
			returnClose();
			break;
			
		default:
			break;
		}
	}

	/**
	 * Sets the grid's height to the total height of its rows so it shows every city without
	 * scrolling itself. Only every third item is measured, one per row of three, and 12dp is added
	 * between rows. For 7 cities, items 0, 3 and 6 are measured, and 7/3+1 = 3 rows give 2 gaps,
	 * so 24dp is added.
	 */
	public void setGridViewHeight(GridView gridView) {  
		ListAdapter listAdapter = gridView.getAdapter();  
		if (listAdapter == null) {  
			return;  
		}  
		int totalHeight = 0;  
		for (int i = 0; i < listAdapter.getCount(); i+=3) {  
			View listItem = listAdapter.getView(i, null, gridView);  
			// measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural height.
			listItem.measure(0, 0);  
			totalHeight += listItem.getMeasuredHeight();  
		}  

		ViewGroup.LayoutParams params = gridView.getLayoutParams();  
		// Three items or fewer fill one row, so no gap is added.
		if(listAdapter.getCount() > 3){
			int gridviewHeight = listAdapter.getCount()%3>0?(listAdapter.getCount()/3+1):(listAdapter.getCount()/3);
			totalHeight += AndroidUtil.dip2px(activity, 12)*(gridviewHeight - 1);  
		}		
		params.height = totalHeight;  
		gridView.setLayoutParams(params);  
	}  

	@Override
	public void onBackPressed() {
		// With no fragments on the stack, back goes through returnClose, which keeps the user on
		// this screen until a city has been stored.
		if(fragmentCount() == 0){
			returnClose();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores taps when the data or the adapter is empty or when the position is outside the
		// adapter.
		if(areaInfoData == null ||
				areaInfoData.size() < 1 ||
					selectCityAdapter == null ||
						selectCityAdapter.getCount() < 1 || 
							selectCityAdapter.getCount() <= position) return;
		// The city name is read from the tapped item's text view; when that child view is missing,
		// only the adapter's selected item changes.
		if(parent.getChildAt(position) != null){
			String selectCity = (String) ((TextView) parent.getChildAt(position).findViewById(R.id.select_city_item)).getText();
			CitySharePencesUtils.getInstance().shareUserCity(selectCity);
			// Updates the tile's look to show whether the chosen city is also the located one.
			checkLocationCity(selectCity);
			RHApplication.getInstance().unRegisterLocation(activity);
			Intent intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);
			finish();
		}
		selectCityAdapter.setSelectItem(position);
	}
	
	private void checkLocationCity(String selectCity){
		// Does nothing when either the chosen name or the tile text is empty; status texts on the
		// tile are handled inside setSelectTag.
		if(!StringUtlis.isEmpty(selectCity) && !StringUtlis.isEmpty(city_location_city.getText().toString())){
			String newAddress = city_location_city.getText().toString();
			if(newAddress.equals(selectCity)){
				setSelectTag(true);
			}else{
				setSelectTag(false);
			}
		}
	}
	
	/**
	 * Leaves only when a city is already stored: it clears the adapter's selected name, opens
	 * MainActivity and writes the stored city back. Otherwise it shows a toast asking the user to
	 * choose a city and stays on this screen.
	 */
	private void returnClose(){
		String mUserCity = CitySharePencesUtils.getInstance().getShareUserCity();
		if(!StringUtlis.isSaveCityEmpt(mUserCity)){
			RHApplication.getInstance().unRegisterLocation(activity);
			SelectCityAdapter.setName("");
			Intent intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);
			CitySharePencesUtils.getInstance().shareUserCity(mUserCity);
			finish();
		}else{
			ToastTools.showShort(activity, "请选择服务城市");
		}
	}
	
	@Override
	public void finish() {
		// Clears the open flag and removes this activity from AppManager on every path that
		// finishes it.
		isShow = false;
		AppManager.getAppManager().removeActivity(this);
		super.finish();
	}

	/**
	 * Receives a located city name. With location permitted, a non-empty name is stripped of 市 and
	 * shown, marked selected when it equals the stored city, while an empty name shows the failed
	 * text. With location off, the tile shows the service-off text. The coordinates are not used
	 * here.
	 */
	public void refushCity(double mLat, double mLng, String mNewAddress) {
		if(JurisdictionUtils.getInstance().isOPen(activity)){
			if(!StringUtlis.isEmpty(mNewAddress)){
				mNewAddress = mNewAddress.replace("市", "");
				String mUserCity = CitySharePencesUtils.getInstance().getShareUserCity();
				mUserCity = mUserCity.replace("市", "");
				Logs.d(TAG, "LocalCity:"+mNewAddress+",Select_city:"+mUserCity);
				if(!StringUtlis.isEmpty(mNewAddress) && mNewAddress.equals(mUserCity)){
					city_location_city.setText(mNewAddress);
					setSelectTag(true);
				}else{
					city_location_city.setText(mNewAddress);
					setSelectTag(false);
				}
			}else{
				showNotLocation(getResources().getString(R.string.location_open_faile));
			}
		}else{
			showNotLocation(getResources().getString(R.string.location_open_server));
		}
	}
	
	private void setSelectTag(boolean isSelect){
		String cityName = city_location_city.getText().toString();
		// Any of the three status texts gets the red background, white text and no icon, whatever
		// isSelect is. A city name gets the red background with one icon when selected, and grey
		// with a different icon otherwise.
		if(cityName.equals(getResources().getString(R.string.location_start_loading))
				|| cityName.equals(getResources().getString(R.string.location_open_faile))
					|| cityName.equals(getResources().getString(R.string.location_open_server))){//定位中或定位不可用
			city_location_lin.setBackgroundResource(R.drawable.comm_red_btnbg);
			city_location_city.setTextColor(getResources().getColor(R.color.white));
			city_location_img.setVisibility(View.GONE);
		}else{
			if(isSelect){
				city_location_lin.setBackgroundResource(R.drawable.comm_red_btnbg);
				city_location_img.setVisibility(View.VISIBLE);
				city_location_city.setTextColor(getResources().getColor(R.color.white));
				city_location_img.setBackgroundResource(R.drawable.select_img_left_img);
			}else{
				city_location_lin.setBackgroundResource(R.drawable.city_huise_btnbg);
				city_location_img.setVisibility(View.VISIBLE);
				city_location_city.setTextColor(getResources().getColor(R.color.select_city_default));
				city_location_img.setBackgroundResource(R.drawable.select_img_left_redimg);
			}
		}
	}
	
	private void showNotLocation(String notLocationStr){
		// A null or empty status becomes an empty string.
		String mStr = StringUtlis.isEmpty(notLocationStr)?"":notLocationStr;
		city_location_lin.setBackgroundResource(R.drawable.comm_red_btnbg);
		city_location_city.setText(mStr);
		city_location_city.setTextColor(getResources().getColor(R.color.white));
		city_location_img.setVisibility(View.GONE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On returning to the screen, for example from system settings, locating restarts if the
		// tile shows the service-off or failed text and location is now permitted; if location is
		// still off, the tile shows the service-off text.
		if(JurisdictionUtils.getInstance().isOPen(activity)){
			String cityName = city_location_city.getText().toString();
			if(getResources().getString(R.string.location_open_server).equals(cityName)){//开启服务则重新定位
				RHApplication.getLocationUtil().startLocation();
				showNotLocation(getResources().getString(R.string.location_start_loading));
			}else if(getResources().getString(R.string.location_open_faile).equals(cityName)){//定位失败，则重新定位
				RHApplication.getLocationUtil().startLocation();
				showNotLocation(getResources().getString(R.string.location_start_loading));
			}
		}else{
			showNotLocation(getResources().getString(R.string.location_open_server));
		}
	}

	@Override
	protected void onDestroy() {
		// Disposing first stops the city request from calling back after the grid and adapter are
		// released below.
		if(cityListDisposable != null){
			cityListDisposable.dispose();
			cityListDisposable = null;
		}
		if(location_city_gridview != null){
			location_city_gridview.setAdapter(null);
			location_city_gridview = null;
		}
		selectCityAdapter = null;
		selectCity_Name = null;
		areaInfoData = null;
		super.onDestroy();
	}
	
}
