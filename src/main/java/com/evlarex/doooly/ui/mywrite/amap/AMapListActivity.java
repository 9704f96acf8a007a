/*
 * Shows nearby stores for a business on an AMap 2D map and in a pull-to-refresh list below it.
 * onCreate reads the coordinates, business id and title from the intent extras, then sets up the
 * map, views, adapter and pull handler. It then runs the same reset-and-load sequence as a
 * pull-down refresh: empty the list, wipe the map, redraw the circle and position marker when both
 * coordinates are nonzero, and request page 1. Each response appends rows to mapDataList, adds
 * numbered markers for that page only, and switches the pull layout between refresh-only and
 * refresh-plus-load-more. Tapping a list row or a store marker opens AMapActivity with that store,
 * the same coordinates and the same title.
 */
package com.evlarex.doooly.ui.mywrite.amap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.google.gson.Gson;
import com.evlarex.doooly.R;
import com.evlarex.doooly.adapter.AMapListAdapter;
import com.evlarex.doooly.base.activity.AppManager;
import com.evlarex.doooly.base.activity.ToastTools;
import com.evlarex.doooly.base.log.Logs;
import com.evlarex.doooly.bean.AMapListBeanVo;
import com.evlarex.doooly.bean.IntoMapMsgBean;
import com.evlarex.doooly.http.base.CommResultBeanVo;
import com.evlarex.doooly.http.errorhandler.NetException;
import com.evlarex.doooly.server.NetService;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.UserManager;
import com.evlarex.doooly.utils.view.ScreenUtil;
import com.evlarex.doooly.view.LoadingDialog;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的商家 多家分布及列表展示方式
 */
public class AMapListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private String TAG = "AMapListActivity";

	AMapListActivity activity;
	//TITLE
	View backLin;
	TextView topTitle;
	//地图
	MapView mapView;
	AMap mapAMap;
	//列表数据
	ListView mapListView;
	AMapListAdapter aMapListAdapter;
	ImageView dqBtn;

	private String businessId = "";
	private String ampListTitle = "";

	private LatLng initialLatlng;
	/**
	 * Stays -1 only when the intent has no extras; with extras a missing key yields 0, which skips
	 * the circle and position marker.
	 */
	private double DQLatitude = -1;	//定位 获取经纬度
	private double DQLongitude = -1;	//定位 获取经纬度

	//上拉下拉
	PtrFrameLayout ptrFrameLayout;
	/**
	 * Rows accumulated across pages, reset to null on refresh; a trailing null entry marks that no
	 * more pages follow and is ignored by onItemClick.
	 */
	List<IntoMapMsgBean>mapDataList;
	/**
	 * One-based page number, incremented before a load-more request and decremented again when
	 * that page fails or comes back empty.
	 */
	int currentPage=1;

	//进度条
	LoadingDialog loadingDialog;

	TextView bTitle;

	ImageView addBtn;
	ImageView removeBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.amap_list_layout);
		activity = this;

		// Registers with AppManager only when the activity it reports as current is not already an
		// AMapListActivity.
		if (!(AppManager.getAppManager().currentActivity() instanceof AMapListActivity)) {
			AppManager.getAppManager().addActivity(this);
		}

		Bundle bundle = getIntent().getExtras();// 得到传过来的bundle
		if(bundle!=null) {
			// Missing keys give 0 here.
			DQLatitude = bundle.getDouble("lat", 0);
			DQLongitude = bundle.getDouble("lng", 0);
			businessId = bundle.getString("businessId");
			ampListTitle=bundle.getString("title");
		}
		// Fixed for the activity's lifetime; the circle, the position marker and the recenter
		// button all use it.
		initialLatlng=new LatLng(DQLatitude,DQLongitude);
		mapView = (MapView) findViewById(R.id.map);
		// 在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，创建地图
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		mapAMap=mapView.getMap();
		UiSettings mUiSettings = mapAMap.getUiSettings();//获取UiSettings
		mUiSettings.setZoomControlsEnabled(false);
		mapAMap.setMapType(AMap.MAP_TYPE_NORMAL);               // 矢量地图模式
		//初始化控件
		initView();

		aMapListAdapter = new AMapListAdapter(AMapListActivity.this);
		mapListView.setAdapter(aMapListAdapter);

		ptrFrameLayout.setResistance(1.7f);
		ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		ptrFrameLayout.setDurationToClose(200);
		ptrFrameLayout.setDurationToCloseHeader(1000);
		// With pull-to-refresh off, the library starts the refresh when the user releases the
		// header rather than as soon as it passes the threshold.
		ptrFrameLayout.setPullToRefresh(false);
		ptrFrameLayout.setKeepHeaderWhenRefresh(true);

		final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
		ptrFrameLayout.setHeaderView(header);
		final PtrClassicDefaultFooter footer = new PtrClassicDefaultFooter(AMapListActivity.this);
		ptrFrameLayout.setFooterView(footer);
		ptrFrameLayout.addPtrUIHandler(header);
		ptrFrameLayout.addPtrUIHandler(footer);

		ptrFrameLayout.setPtrHandler(new PtrDefaultHandler2() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Refresh restarts from page 1. clearMarkers also removes the circle, so the
				// circle and position marker are redrawn before the request.
				currentPage=1;
				mapDataList=null;
				aMapListAdapter.changeItems(mapDataList);
				clearMarkers();
				if(DQLatitude!=0 && DQLongitude!=0){
					drawCrielLocation();
					drawCurrentLocation();
				}
				netStoreList();
			}

			@Override
			public void onLoadMoreBegin(PtrFrameLayout frame) {
				// The page is advanced before the request; onNext and onError roll it back if
				// nothing usable arrives.
				currentPage++;
				netStoreList();
			}
		});

		// Starts refresh-only; load-more is enabled in onNext only after a full page of 10 rows
		// arrives.
		ptrFrameLayout.setMode(PtrFrameLayout.Mode.REFRESH);
		initAction();
		//请求网络数据
		currentPage=1;
		mapDataList=null;
		aMapListAdapter.changeItems(mapDataList);
		clearMarkers();
		if(DQLatitude!=0 && DQLongitude!=0){
			drawCrielLocation();
			drawCurrentLocation();
		}
		netStoreList();
	}

	private void netStoreList(){
		showLoading();
		// Coordinates are sent as strings built by concatenation, together with the business id
		// and current page. The loading dialog shown here is hidden in onNext or onError.
		NetService.getInstance().getStoreList(businessId, "" + DQLatitude, "" + DQLongitude, currentPage, new Observer<CommResultBeanVo>() {
			@Override
			public void onSubscribe(Disposable d) {
			}

			@Override
			public void onNext(CommResultBeanVo commResultBeanVo) {
				// Nothing is updated if the pull layout or the adapter is absent.
				if(ptrFrameLayout==null || aMapListAdapter==null){
					return;
				}
				hideLoading();
				ptrFrameLayout.refreshComplete();
				String data = "";
				if (commResultBeanVo != null && !StringUtlis.isEmpty(commResultBeanVo.getData())) {
					data = commResultBeanVo.getData();
				}
				// Gson returns null for an empty string, so a missing or empty data field leads to
				// lastData staying null.
				AMapListBeanVo aMapListBeanVo = new Gson().fromJson(data, AMapListBeanVo.class);
				List<IntoMapMsgBean> lastData = null;
				// A page counts as empty when its list is missing, has no entries, or starts with
				// a null entry.
				if (aMapListBeanVo != null && aMapListBeanVo.getList() != null &&
						aMapListBeanVo.getList().size() > 0 && aMapListBeanVo.getList().get(0) != null) {
					lastData = aMapListBeanVo.getList();
				}

				// Empty page: undo the increment so the next load-more asks for the same page
				// again. For example, requesting page 3 and getting nothing leaves currentPage at
				// 2. On the first load, 1 drops to 0 and is clamped back to 1.
				if(lastData==null){
					currentPage--;
					if(currentPage<1){
						currentPage=1;
					}
					if(mapDataList==null){
						mapDataList=new ArrayList<IntoMapMsgBean>() ;
					}
					//最后一页 是空 ,添加无效数据 为了普通样式--加载完成
					mapDataList.add(null);
					ptrFrameLayout.setMode(PtrFrameLayout.Mode.REFRESH);
				}else if(lastData!=null && lastData.size()<10){
					Logs.i(TAG, "PAGE HAVE DATA DATA SIZE IS NOT 10 ,PAGE IS "+currentPage+" PtrFrameLayout.Mode.REFRESH)");
					//更新数据源
					if(mapDataList==null){
						mapDataList=new ArrayList<IntoMapMsgBean>() ;
					}
					mapDataList.addAll(lastData);
					//添加无效数据 为了普通样式--加载完成
					mapDataList.add(null);
					ptrFrameLayout.setMode(PtrFrameLayout.Mode.REFRESH);
				}else{
					Logs.i(TAG, "PtrFrameLayout.Mode.BOTH");
					ptrFrameLayout.setMode(PtrFrameLayout.Mode.BOTH);
					//更新数据源
					if(mapDataList==null){
						mapDataList=new ArrayList<IntoMapMsgBean>() ;
					}
					mapDataList.addAll(lastData);
				}

				// Markers are added only for the newly received page, because markers from earlier
				// pages are still on the map.
				if(lastData!=null && lastData.size()>0){
					//添加标记
					addPageMarkers(lastData);
				}

				aMapListAdapter.changeItems(mapDataList);

			}

			@Override
			public void onError(Throwable e) {
				if(ptrFrameLayout==null){
					return;
				}
				hideLoading();
				ptrFrameLayout.refreshComplete();
				// This default message is shown unless the error is a NetException with a nonempty
				// message.
				String errorMsg="加载附近商家失败，请检查网络";
				int errorCode=0;
				if (e != null && (e instanceof NetException)) {
					NetException exception = (NetException) e;
					try {
						errorCode = exception.code();
						errorMsg = StringUtlis.isEmpty(exception.getMessage()) ? errorMsg : exception.getMessage();
					}catch (Exception e2){}
				}
				// Code 40001 logs the user out through UserManager; the page is not rolled back
				// and no toast is shown.
				if(errorCode==40001){
					System.out.println("loginOut-8");
					UserManager.getInstance().loginOut2(activity);
				}else{
					// Any other failure rolls back the page number the same way an empty page
					// does, then shows the message.
					currentPage--;
					if(currentPage<1){
						currentPage=1;
					}
					ToastTools.showShort(activity, errorMsg);
				}

			}

			@Override
			public void onComplete() {
			}
		});
	}

	/**
	 * Marker labels continue across pages assuming 10 rows per page. For example, on page 3 the
	 * first row gets 1 + 0 + 20 = 21.
	 */
	private void addPageMarkers(List<IntoMapMsgBean> lastData) {
		//添加标记
		int localLastDisance = 0;
		if (currentPage > 1) {
			localLastDisance = (currentPage - 1) * 10;
		}
		if (lastData != null && lastData.size() > 0 && lastData.get(0) != null) {
			double firstDisance = 0;
			try {
				firstDisance = Double.parseDouble(lastData.get(0).getDistance());
			} catch (Exception e) {
			}
			if (currentPage == 1) {
			}
		}
		// Skips null rows and rows whose coordinates fail to parse or equal 0. Numbering still
		// follows the list index, so skipped rows leave gaps in the labels.
		for (int i = 0; i < lastData.size(); i++) {
			if (lastData.get(i) == null)
				continue;
			IntoMapMsgBean intoMapMsgBean = lastData.get(i);
			double LatLatitude = 0;
			double LatLongitude = 0;
			try {
				LatLatitude = Double.parseDouble(lastData.get(i).getLatitude());
				LatLongitude = Double.parseDouble(lastData.get(i).getLongitude());
			} catch (Exception e) {
			}
			if (LatLatitude == 0 || LatLongitude == 0)
				continue;
			LatLng latLng = new LatLng(LatLatitude, LatLongitude);
			View mapMarkerView = View.inflate(this, R.layout.amap_red_view, null);
			TextView amap_item_id = (TextView) mapMarkerView.findViewById(R.id.amap_item_id);
			amap_item_id.setText((i + 1 + localLastDisance) + "");
			//转换自定义View为Bitmap加载显示定位点
			Bitmap bitmap = convertViewToBitmap(mapMarkerView);
			Marker intomapMarker = mapAMap.addMarker(new MarkerOptions().position(latLng)
					.icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
			// The row travels with the marker so that markOpenMap can open it on tap.
			intomapMarker.setObject(intoMapMsgBean);
		}
	}
	/**
	 * 将view转换为Bitmap,用作marker图标
	 */
	private Bitmap convertViewToBitmap(View view) {
		// Measuring with UNSPECIFIED lets the inflated view take its natural size. The layout call
		// gives it bounds, which it needs before the drawing cache can hold a bitmap of that size.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		int width = view.getMeasuredWidth();
		int height = view.getMeasuredHeight();
		view.layout(0, 0, width, height);

		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}
	//生命周期方法
	@Override
	protected void onResume() {
		super.onResume();
		if(mapView!=null){
			mapView.onResume();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(mapView!=null){
			mapView.onPause();
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(mapView!=null){
			mapView.onSaveInstanceState(outState);
		}
	}
	@Override
	protected void onDestroy() {
		// Releases the map and detaches the adapter, then clears the fields. The null checks in
		// the network callbacks and in the loading helpers depend on these fields being cleared.
		if(mapView!=null){
			mapView.onDestroy();
		}
		if(mapListView!=null){
			mapListView.setAdapter(null);
			mapListView=null;
		}
		if(aMapListAdapter!=null){
			aMapListAdapter=null;
		}
		mapDataList=null;
		businessId="";
		ampListTitle="";
		DQLatitude=0;
		DQLongitude=0;
		super.onDestroy();
	}

	/**
	 * Centers on the initial location and zooms to 13. This marker carries no object, so tapping
	 * it does nothing in markOpenMap.
	 */
	private void drawCurrentLocation(){
		if(mapAMap!=null){
			mapAMap.moveCamera(CameraUpdateFactory.changeLatLng(initialLatlng));
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(initialLatlng);
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_red_order));
			markerOptions.draggable(true);
			mapAMap.addMarker(markerOptions);
			mapAMap.moveCamera(CameraUpdateFactory.zoomTo(13));
		}

	}
	//绘制一个圆形
	private void drawCrielLocation(){
		if(mapAMap!=null){
			// The radius is 2000 metres, drawn with a semi-transparent white fill around the
			// initial location.
			mapAMap.addCircle(new CircleOptions().center(initialLatlng)
					.radius(2000).fillColor(Color.argb(130, 255, 255, 255)).strokeColor(Color.argb(200, 226, 138, 129))
					.strokeWidth(2));
		}

	}

	/**
	 * 清除所有图层
	 */
	private void clearMarkers() {
		// Removes the on-screen markers, then clear() wipes every overlay, including the circle.
		// Callers therefore redraw the circle and position marker afterwards.
		if(mapAMap!=null){
			List<Marker> mapScreenMarkers = mapAMap.getMapScreenMarkers();
			for (int i = 0; i < mapScreenMarkers.size(); i++) {
				Marker marker = mapScreenMarkers.get(i);
				if(marker!=null){
					marker.remove();
				}
			}
			mapAMap.clear();
		}
	}

	private void initView() {
		View mapTopLin=findViewById(R.id.top_view);
		ScreenUtil.setLayoutHeight(mapTopLin, 88);

		topTitle = (TextView) findViewById(R.id.top_title);
		ScreenUtil.setTextSize(topTitle, 17);
		// ampListTitle must be read from the extras before initView runs, or both titles show an
		// empty name.
		topTitle.setText(ampListTitle);

		backLin = findViewById(R.id.top_backlin);
		ScreenUtil.setLayoutWidth(backLin, 68);
		ImageView backImg = (ImageView) findViewById(R.id.top_backimg);
		ScreenUtil.setLayoutParams(backImg, 18, 31);
		ScreenUtil.setMarginLeft(backImg, 30);


		View bLin=findViewById(R.id.bLin);
		ScreenUtil.setLayoutHeight(bLin, 620);

		bTitle= (TextView) findViewById(R.id.b_title);
		bTitle.setText("附近的"+ampListTitle+"店铺");
		ScreenUtil.setLayoutParams(bTitle, 690, 88);
		ScreenUtil.setTextSize(bTitle,15);

		// These views must be assigned here before onCreate configures ptrFrameLayout and before
		// initAction attaches listeners.
		ptrFrameLayout= (PtrFrameLayout) findViewById(R.id.ptr);
		mapListView= (ListView) findViewById(R.id.listView);
		dqBtn= (ImageView) findViewById(R.id.dq_btn);
		LinearLayout zoomLin= (LinearLayout) findViewById(R.id.zoom_lin);
		ScreenUtil.setMarginRight(zoomLin,30);
		ScreenUtil.setLayoutParams(dqBtn, 74, 74);
		ScreenUtil.setMarginBottom(dqBtn, 20);
		ScreenUtil.setMarginLeft(dqBtn, 30);
		ImageView zoom_line= (ImageView) findViewById(R.id.zoom_line);
		ScreenUtil.setMarginLeft(zoom_line,10);
		ScreenUtil.setMarginRight(zoom_line,10);
		addBtn= (ImageView) findViewById(R.id.add_btn);
		ScreenUtil.setLayoutParams(addBtn, 72, 83);
		removeBtn= (ImageView) findViewById(R.id.remove_btn);
		ScreenUtil.setLayoutParams(removeBtn, 72, 83);
	}

	private void initAction(){
		backLin.setOnClickListener(this);
		dqBtn.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		removeBtn.setOnClickListener(this);
		mapListView.setOnItemClickListener(this);
		mapAMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				markOpenMap(marker);
				// Returning false does not consume the click, so the map still runs its default
				// marker handling after the new screen is started.
				return false;
			}
		});
	}

	private void markOpenMap(Marker marker) {
		// Only markers created by addPageMarkers carry an IntoMapMsgBean; all other markers are
		// ignored here.
		if(marker==null || marker.getObject()==null || !(marker.getObject() instanceof IntoMapMsgBean)){
			return;
		}
		IntoMapMsgBean intoMapMsgBean= (IntoMapMsgBean) marker.getObject();
		if(intoMapMsgBean==null || StringUtlis.isEmpty(intoMapMsgBean.getLatitude()) || StringUtlis.isEmpty(intoMapMsgBean.getLongitude()))
			return;
		Intent intent=new Intent(this,AMapActivity.class);
		Bundle bundle=new Bundle();
		bundle.putSerializable("data", intoMapMsgBean);
		bundle.putDouble("lat",DQLatitude);
		bundle.putDouble("lng",DQLongitude);
		bundle.putString("title",ampListTitle);
		intent.putExtras(bundle);//传递数据
		startActivity(intent);
	}

	private void showLoading(){
		// Does nothing after onDestroy has cleared the views. Otherwise one dialog is created
		// lazily and reused for every request.
		if(ptrFrameLayout==null){
			return;
		}
		if(loadingDialog==null){
			loadingDialog=new LoadingDialog(this.activity);
		}
		if(loadingDialog!=null){
			if(!loadingDialog.isShowing()){
				loadingDialog.show();
			}
		}
	}

	private void hideLoading(){
		if(ptrFrameLayout==null){
			return;
		}
		if(loadingDialog!=null){
			if(loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_backlin:
				this.finish();
				break;
			case R.id.dq_btn:
				// Recenters on the initial location at zoom 13, matching drawCurrentLocation.
				mapAMap.moveCamera(CameraUpdateFactory.changeLatLng(initialLatlng));
				mapAMap.moveCamera(CameraUpdateFactory.zoomTo(13));
				break;
			case R.id.add_btn:
				// The current zoom is truncated to an int, so from 12.6 the plus button goes to 13
				// and the minus button goes to 11.
				int zoom = (int) mapAMap.getCameraPosition().zoom;
				if(zoom>= mapAMap.getMaxZoomLevel()){
					return;
				}
				mapAMap.moveCamera(CameraUpdateFactory.zoomTo(zoom+1));
				break;
			case R.id.remove_btn:
				int zoom2 = (int) mapAMap.getCameraPosition().zoom;
				if(zoom2<= mapAMap.getMinZoomLevel()){
					return;
				}
				mapAMap.moveCamera(CameraUpdateFactory.zoomTo(zoom2-1));
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions past the end and the null end-of-data row are ignored, so tapping the last row
		// after the final page does nothing.
		if(mapDataList==null || mapDataList.size()<=position || mapDataList.get(position)==null){
			return;
		}
		Intent intent=new Intent(this,AMapActivity.class);
		Bundle bundle=new Bundle();
		bundle.putSerializable("data", mapDataList.get(position));
		bundle.putDouble("lat",DQLatitude);
		bundle.putDouble("lng",DQLongitude);
		bundle.putString("title",ampListTitle);
		intent.putExtras(bundle);//传递数据
		startActivity(intent);
	}
}
