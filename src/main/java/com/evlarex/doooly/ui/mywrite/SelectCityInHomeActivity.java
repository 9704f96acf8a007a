/*
 * Lets the user pick a service city from a located-city button at the top and a grid of cities
 * below. initData shows the located city or a status message and highlights it if it matches the
 * city saved in CitySharePencesUtils. It then fills the grid from the cached list and refreshes it
 * from NetService.getAreaInfo, caching the new list. Choosing the located city or a grid item
 * saves it as the user's city, sets result 10 and finishes. The located-city TextView doubles as
 * state: its text is either a city name or one of three status strings, which onClick,
 * setSelectTag and onResume compare against.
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
import com.evlarex.doooly.location.LocactionGdUtil;
import com.evlarex.doooly.permission.JurisdictionUtils;
import com.evlarex.doooly.server.NetService;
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

/**
 * 首页地址选择
 */
public class SelectCityInHomeActivity extends RHFragmentActivty implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Self reference set in initView and used as the Context for the dialog, toasts, resources and
     * location receiver registration.
     */
    private SelectCityInHomeActivity activity;

    private ImageView city_location_img;
    private LinearLayout city_location_lin;
    private GridView location_city_gridview;
    private SelectCityAdapter selectCityAdapter;

    /**
     * City list bound to the grid; each load replaces it whole, and onItemClick acts only while it
     * is non-empty.
     */
    private List<AreaInfoBeanVo> areaInfoData;
    private TextView city_location_city;
    public static boolean isShow = false;
    private String TAG = "SelectCityFragmentActivity";
    private String selectCity_Name = "";
    private TextView comm_top_title;
    private LinearLayout comm_top_leftbtn;
    private RelativeLayout title_bg_rl;
    private LoadingDialog loadingDialog;


    /**
     * Sets the title bar to a height of 88 through ScreenUtil, titles the screen and shows the
     * back button, which initAction wires to returnClose.
     */
    private void initTop() {

        title_bg_rl = (RelativeLayout) findViewById(R.id.title_bg_rl);
        ScreenUtil.setLayoutHeight(title_bg_rl, 88);


        comm_top_title = (TextView) findViewById(R.id.comm_top_title);
        comm_top_title.setText("服务城市");


        comm_top_leftbtn = (LinearLayout) findViewById(R.id.comm_top_leftbtn);
        comm_top_leftbtn.setVisibility(View.VISIBLE);

    }


    /**
     * initData, the click handlers and refushCity all use the views, adapter and dialog assigned
     * here, so they stay null until this runs.
     */
    protected void initView() {
        activity = this;
        // The receiver is unregistered in returnClose, or in onDestroy if the screen was left
        // through an item click or the location button.
        RHApplication.getInstance().registerLocationReceiver(activity);
        // Static flag, set while this screen is up and cleared in returnClose or onDestroy.
        isShow = true;
        initTop();
        city_location_lin = (LinearLayout) findViewById(R.id.city_location_lin);
        city_location_city = (TextView) findViewById(R.id.city_location_city);
        city_location_img = (ImageView) findViewById(R.id.city_location_img);
        location_city_gridview = (GridView) findViewById(R.id.location_city_gridview);

        selectCityAdapter = new SelectCityAdapter(activity);
        location_city_gridview.setAdapter(selectCityAdapter);
        areaInfoData = new ArrayList<>();
        loadingDialog = new LoadingDialog(activity);


        // Sizes the location button as one quarter of the width left after three 15dp and two 12dp
        // gaps, with height at a 66:152 ratio.
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int w = wm.getDefaultDisplay().getWidth();
        int h = wm.getDefaultDisplay().getHeight();
        // Example: on a 1080px wide screen where 15dp is 45px and 12dp is 36px, postW = (1080 -
        // 135 - 72) / 4 = 218 and postH = 218 * 66 / 152 = 94, truncated by integer division.
        int postW = (w - AndroidUtil.dip2px(activity, 15) * 3 - AndroidUtil.dip2px(activity, 12) * 2) / 4;
        int postH = postW * 66 / 152;
        // The cast requires the button's parent to be a LinearLayout. Width stays WRAP_CONTENT
        // with postW as the minimum, so a long city name can widen the button but a short one
        // never shrinks it below a grid cell.
        open_lin_params = (LinearLayout.LayoutParams) city_location_lin.getLayoutParams();
        open_lin_params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        open_lin_params.height = postH;
        city_location_lin.setMinimumWidth(postW);
        city_location_lin.setLayoutParams(open_lin_params);

    }

    @Override
    protected int getContentLayout() {
        return R.layout.select_city_layout;
    }


    /**
     * Three cases for the located city. If it is empty and location permission is on, a new fix is
     * requested and the loading message is shown. If it is known, it is shown with the "市" suffix
     * removed. If it is empty and permission is off, the text is left for onResume to set.
     */
    protected void initData() {

        String locationCity = LocactionGdUtil.getInstance().getCity();
        if (StringUtlis.isEmpty(locationCity) && JurisdictionUtils.getInstance().isOPen(activity)) {
            RHApplication.getLocationUtil().startLocation();
            showNotLocation(getResources().getString(R.string
                    .location_start_loading));
        } else if(!StringUtlis.isEmpty(locationCity)) {
            locationCity = locationCity.replace("市", "");
            city_location_city.setText(locationCity);
        }

        String selectCity = CitySharePencesUtils.getInstance().getShareUserCity();
        // The saved city is checked with isSaveCityEmpt rather than isEmpty. It is handed to the
        // static SelectCityAdapter.setName, and the location button is highlighted only when the
        // stripped located city equals it.
        if (!StringUtlis.isSaveCityEmpt(selectCity)) {
            // 本地已有保存的城市，直接设置城市
            selectCity = selectCity.replace("市", "");
            SelectCityAdapter.setName(selectCity);
            if (!StringUtlis.isEmpty(locationCity) && locationCity.equals(selectCity)) {
                city_location_city.setText(locationCity);
                setSelectTag(true);
            }
        }

        // The cached list fills the grid first, so cities show before the network reply. The click
        // listeners are attached only after both loads have started.
        getShareCityList();
        initCityListData();
        initAction();
    }

    private void initAction() {
        location_city_gridview.setOnItemClickListener(this);
        city_location_lin.setOnClickListener(this);
        comm_top_leftbtn.setOnClickListener(this);
    }

    /**
     * 从本地获取城市
     */
    private void getShareCityList() {
        // Uses the cache only when it holds a non-empty list whose first entry is non-null;
        // otherwise the grid keeps its current items until the network reply arrives.
        AreaInfoDataBaseVo areaInfoDataVo = CitySharePencesUtils.getInstance().getShareCityList();
        if (areaInfoDataVo != null && areaInfoDataVo.getAreaInfo() != null && areaInfoDataVo
                .getAreaInfo().size() > 0 && areaInfoDataVo.getAreaInfo().get(0) != null) {
            List<AreaInfoBeanVo> areaInfoBeanVo = CitySharePencesUtils.getInstance().sqlitNetCityList(
                    areaInfoDataVo.getAreaInfo());
            areaInfoData = areaInfoBeanVo;
            selectCityAdapter.changeItems(areaInfoBeanVo);
            setGridViewHeight(location_city_gridview);
        }
    }


    private LinearLayout.LayoutParams open_lin_params;

    /**
     * 设置城市数据
     */
    private void initCityListData() {
        // Shows the loading dialog unless it is already showing, recreating it first if it is
        // null.
        if (loadingDialog == null || (loadingDialog != null && !loadingDialog.isShowing())) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
            }
            loadingDialog.show();
        }
        // Both callbacks check that the activity is not finishing and that the adapter is
        // non-null, which onDestroy sets to null, so a reply that arrives after teardown touches
        // no views.
        NetService.getInstance().getAreaInfo(new Observer<CommResultBeanVo>() {
            public void onError(Throwable e) {
                if (null != activity && !activity.isFinishing()) {
                    if (null != selectCityAdapter) {
                        if (null != loadingDialog && loadingDialog.isShowing()) {
                            loadingDialog.setCancelable(true);
                            loadingDialog.dismiss();
                        }
                        // Only a NetException supplies a code and message; any other error just
                        // closes the dialog. Code 40001 logs the user out through loginOut2,
                        // otherwise a non-empty message is shown as a toast.
                        int errorCode = 0;
                        String errorMsg = "";
                        if (e != null && e instanceof NetException) {
                            NetException exception = (NetException) e;
                            try {
                                int code = exception.code();
                                if (!StringUtlis.isEmpty(exception.getMessage())) {
                                    errorMsg = exception.getMessage();
                                }
                                errorCode = code;
                            } catch (Exception e1) {
                            }
                        }
                        if (errorCode == 40001) {
                            System.out.println("loginOut-7");
                            UserManager.getInstance().loginOut2(activity);
                        } else if (!StringUtlis.isEmpty(errorMsg)) {
                            ToastTools.showShort(activity, errorMsg);
                            return;
                        }
                    }
                }
            }

            public void onComplete() {

            }

            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommResultBeanVo models) {
                if (null != activity && !activity.isFinishing()) {
                    if (null != selectCityAdapter) {
                        if (null != loadingDialog && loadingDialog.isShowing()) {
                            loadingDialog.setCancelable(true);
                            loadingDialog.dismiss();
                        }
                        // The data string is parsed with Gson and cached raw only if it passes the
                        // same non-empty, first-entry-non-null test that getShareCityList applies.
                        // The cache is therefore only overwritten with a list that
                        // getShareCityList would later accept.
                        if (!StringUtlis.isEmpty(models.getData())) {
                            AreaInfoDataBaseVo areaInfoDataVo = new Gson().fromJson(models.getData(), AreaInfoDataBaseVo.class);
                            if (areaInfoDataVo != null && areaInfoDataVo.getAreaInfo() != null && areaInfoDataVo.getAreaInfo().size() > 0 && areaInfoDataVo.getAreaInfo().get(
                                    0) != null) {
                                //保存
                                CitySharePencesUtils.getInstance().shareCityList(models.getData());
                                List<AreaInfoBeanVo> areaInfoBeanVo = CitySharePencesUtils.getInstance().sqlitNetCityList(
                                        areaInfoDataVo.getAreaInfo());
                                areaInfoData = areaInfoBeanVo;
                                selectCityAdapter.changeItems(areaInfoBeanVo);
                                setGridViewHeight(location_city_gridview);
                            }
                        }
                    }
                }
            }
        });


    }

    /**
     * The location button's action depends on its text. The failure message restarts location, and
     * the service message opens system settings. The loading message does nothing. Any other text
     * is taken as a city name: it is saved and marked, and the activity finishes with result 10.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.city_location_lin:
                String locationStr = city_location_city.getText().toString();
                if (!StringUtlis.isEmpty(locationStr)) {
                    if (locationStr.equals(getResources().getString(R.string.location_open_faile))) {
                        RHApplication.getLocationUtil().startLocation();
                        showNotLocation(getResources().getString(R.string
                                .location_start_loading));
                    } else if (locationStr.equals(getResources().getString(R.string
                            .location_open_server))) {
                        Intent locationIntent = new Intent(Settings.ACTION_SETTINGS);
                        activity.startActivity(locationIntent);
                    } else if (locationStr.equals(getResources().getString(R.string
                            .location_start_loading)) ||
                            locationStr.equals(getResources().getString(R.string
                                    .location_open_faile)) ||
                            locationStr.equals(getResources().getString(R.string
                                    .location_open_server))) {

                    } else {
                        String selectName = city_location_city.getText().toString();
                        if (!StringUtlis.isEmpty(selectName)) {
                            // 选择城市
                            CitySharePencesUtils.getInstance().shareUserCity(selectName);
                            SelectCityAdapter.setName(selectName);
                            selectCityAdapter.notifyDataSetChanged();
                            setSelectTag(true);
                            setResult(10);
                            finish();
                        }

                    }
                }

                break;

            case R.id.comm_top_leftbtn:
                returnClose();
                break;
        }
    }

    /**
     * 设置gridview的高度
     */
    public void setGridViewHeight(GridView gridView) {
        // 获取GridView对应的Adapter
        ListAdapter listAdapter = gridView.getAdapter();
        // With no adapter the height is left unchanged; an empty adapter gives a height of 0.
        if (listAdapter == null) {
            return;
        }
        // 每行3列，按每行第一项累加行高
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i += 3) {
            View listItem = listAdapter.getView(i, null, gridView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        // 设置间隔的高度

        if (listAdapter.getCount() > 3) {
            int h = 0;
            int count = listAdapter.getCount();
            if (count % 3 > 0) {
                h = listAdapter.getCount() / 3 + 1;
            } else {
                h = listAdapter.getCount() / 3;
            }
            totalHeight += AndroidUtil.dip2px(activity, 12) * (h - 1);
        }
        ViewGroup.LayoutParams param = gridView.getLayoutParams();

        param.height = totalHeight;

        //将高度设置到GridView中
        gridView.setLayoutParams(param);
    }

    /**
     * With no fragments on the stack, back goes through returnClose, so the screen cannot be left
     * by back until a city has been saved.
     */
    @Override
    public void onBackPressed() {
        if (fragmentCount() == 0) {
            returnClose();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reads the city name from the clicked cell's TextView, saves it, updates the location button
     * highlight and finishes with result 10. setSelectItem runs even when the child view is
     * missing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (areaInfoData != null && areaInfoData.size() > 0 && selectCityAdapter != null) {

            if (selectCityAdapter.getCount() > 0 && selectCityAdapter.getCount() > position) {
                if (parent.getChildAt(position) != null) {
                    TextView cityTv = (TextView) parent.getChildAt(position).findViewById(R.id
                            .select_city_item);
                    String clickCityName = (String) cityTv.getText();
                    // 选择城市
                    CitySharePencesUtils.getInstance().shareUserCity(clickCityName);
                    checkLocationCity(clickCityName);
                    setResult(10);
                    finish();
                }
                selectCityAdapter.setSelectItem(position);
            }
        }

    }

    /**
     * Highlights the location button only when its text equals the clicked name; if either is
     * empty the button is left as is. setSelectTag itself ignores status text.
     */
    private void checkLocationCity(String clickCityName) {
        if (!StringUtlis.isEmpty(clickCityName) && !StringUtlis.isEmpty(city_location_city
                .getText()
                .toString())) {
            String locationCity = city_location_city.getText().toString();
            if (locationCity.equals(clickCityName)) {
                setSelectTag(true);
            } else {
                setSelectTag(false);
            }
        }
    }


    /**
     * 地址刷新
     */
    public void refushCity(double Latitude, double Longitude, String City) {
        Logs.d(TAG, "刷新refushCity()方法:" + Latitude + "," + Longitude + "," + City);
        if (!JurisdictionUtils.getInstance().isOPen(activity)) {
            showNotLocation(getResources().getString(R.string
                    .location_open_server));
            return;
        }
        if (!StringUtlis.isEmpty(City)) {
            String localCity = City.replace("市", "");
            String SelectCity = CitySharePencesUtils.getInstance().getShareUserCity().replace("市",
                    "");
            city_location_city.setVisibility(View.VISIBLE);
            Logs.d(TAG, "LocalCity:" + localCity + ",Select_city:" + SelectCity);
            if (!StringUtlis.isEmpty(localCity) && localCity.equals(SelectCity)) {
                city_location_city.setText(localCity);
                setSelectTag(true);
            } else {
                city_location_city.setText(localCity);
                setSelectTag(false);
            }
        } else {
            showNotLocation(getResources().getString(R.string
                    .location_open_faile));
        }
    }

    /**
     * While the button shows one of the three status strings, it always gets the red background
     * with white text and a hidden icon, whatever isSelect says. For a city name, isSelect chooses
     * between red with white text and grey with the default text colour, each with its own left
     * icon.
     */
    private void setSelectTag(boolean isSelect) {
        String locationStr = city_location_city.getText().toString();
        if (!locationStr.equals(getResources().getString(R.string.location_start_loading)) &&
                !locationStr.equals(getResources().getString(R.string.location_open_faile)) &&
                !locationStr.equals(getResources().getString(R.string.location_open_server))) {
            if (isSelect) {
                city_location_lin.setBackgroundResource(R.drawable.comm_red_btnbg);
                city_location_img.setVisibility(View.VISIBLE);
                city_location_city.setTextColor(getResources().getColor(R.color.white));
                city_location_img.setBackgroundResource(R.drawable.select_img_left_img);
            } else {
                city_location_lin.setBackgroundResource(R.drawable.city_huise_btnbg);
                city_location_img.setVisibility(View.VISIBLE);
                city_location_city.setTextColor(getResources().getColor(R.color
                        .select_city_default));
                city_location_img.setBackgroundResource(R.drawable.select_img_left_redimg);
            }

        } else {
            city_location_lin.setBackgroundResource(R.drawable.comm_red_btnbg);
            city_location_city.setTextColor(getResources().getColor(R.color.white));
            city_location_img.setVisibility(View.GONE);
        }
    }

    /**
     * 显示定位中
     */
    private void showNotLocation(String str) {
        String cityStr = "";
        if (!StringUtlis.isEmpty(str)) {
            cityStr = str;
        }
        city_location_lin.setBackgroundResource(R.drawable.comm_red_btnbg);
        city_location_city.setText(cityStr);
        city_location_city.setTextColor(getResources().getColor(R.color.white));
        city_location_img.setVisibility(View.GONE);
    }


    /**
     * On each resume, if permission is on and the button shows the service or failure message,
     * location is restarted and the loading message shown. This covers returning from the settings
     * screen that onClick opens. With permission off, the service message is shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (JurisdictionUtils.getInstance().isOPen(activity)) {
            String result = city_location_city.getText().toString();
            if (getResources().getString(R.string
                    .location_open_server).equals(result)) {

                RHApplication.getLocationUtil().startLocation();
                showNotLocation(getResources().getString(R.string.location_start_loading));
            } else if (getResources().getString(R.string.location_open_faile).equals(result)) {
                RHApplication.getLocationUtil().startLocation();
                showNotLocation(getResources().getString(R.string.location_start_loading));
            }
        } else {
            showNotLocation(getResources().getString(R.string
                    .location_open_server));
        }
    }


    /**
     * Every exit path in this class ends in finish, so this is the single place the activity is
     * removed from AppManager.
     */
    @Override
    public void finish() {
        AppManager.getAppManager().removeActivity(this);
        super.finish();
    }

    /**
     * 选择城市点击返回
     */
    private void returnClose() {
        String city = CitySharePencesUtils.getInstance().getShareUserCity();
        if (!StringUtlis.isSaveCityEmpt(city)) {
            isShow = false;
            RHApplication.getInstance().unRegisterLocation(activity);
            SelectCityAdapter.setName("");
            finish();
        } else {
            ToastTools.showShort(activity, "请选择服务城市");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Detaches the adapter and releases the dialog, which the network callbacks check before using
     * them. The location receiver is unregistered only if isShow is still true, meaning
     * returnClose did not run. isShow is static, so its value is shared by every instance.
     */
    @Override
    protected void onDestroy() {
        if (location_city_gridview != null) {
            location_city_gridview.setAdapter(null);
            location_city_gridview = null;
            selectCityAdapter = null;
        }
        if (loadingDialog != null) {
            loadingDialog.onDestroy();
            loadingDialog = null;
        }
        selectCity_Name = null;
        areaInfoData = null;
        if (isShow) {
            isShow = false;
            RHApplication.getInstance().unRegisterLocation(activity);
        }
        super.onDestroy();
    }
}
