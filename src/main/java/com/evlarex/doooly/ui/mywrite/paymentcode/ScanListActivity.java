/*
 * Shows a grid of scan discount entries loaded from the network, and falls back to a cached copy
 * when the request fails. initGui binds the views, sizes the header images to the screen width and
 * starts in the placeholder state. initData then runs initNetData with the loading dialog on, and
 * refushData repeats the same request without it. The response observer parses the entries, stamps
 * each with the group short name and pads the list to an even count. It then saves the list
 * through SaveTabDataUtils and switches between the grid panel and the placeholder panel with
 * setComeSoonLin.
 */
package com.evlarex.doooly.ui.mywrite.paymentcode;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlarex.doooly.R;
import com.evlarex.doooly.adapter.ScanMainListAdapter;
import com.evlarex.doooly.base.activity.RHBaseActivity;
import com.evlarex.doooly.bean.ScanDiscountListBean;
import com.evlarex.doooly.http.base.CommResultBeanVo;
import com.evlarex.doooly.http.errorhandler.NetException;
import com.evlarex.doooly.http.errorhandler.NetExceptionUtils;
import com.evlarex.doooly.server.NetService;
import com.evlarex.doooly.ui.main.SaveTabDataUtils;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.view.ScreenUtil;
import com.evlarex.doooly.view.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ScanListActivity extends RHBaseActivity {
    private String TAG = "ScanDiscountMainFragment";
    private GridView scan_gridview;
    /**
     * Last list handed to the adapter. It is null until a response is parsed, and reset to null
     * when the response or its data is null. onError uses null here to decide whether to load the
     * cached copy.
     */
    private List<ScanDiscountListBean> listData = null;
    private ScanMainListAdapter scanMainAdapter;
    private LoadingDialog loadingDialog;
    private LinearLayout scanLin;
    private LinearLayout comSoonLin;
    private ImageView comeSoonImg;

    /**
     * Decides whether initNetData shows the loading dialog: initData sets it to true and
     * refushData sets it to false.
     */
    private boolean isShowLoading = false;
    private LinearLayout backBtn;

    @Override
    protected int getContentLayout() {
        return R.layout.main_scan_layout;
    }

    @Override
    public void initGui() {
        RelativeLayout top_bar = (RelativeLayout) findViewById(R.id.top_bar);
        ScreenUtil.setLayoutHeight(top_bar, 88);
        backBtn = (LinearLayout) findViewById(R.id.comm_top_leftbtn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        scan_gridview = (GridView) findViewById(R.id.scan_gridview);
        scanLin = (LinearLayout) findViewById(R.id.scan_lin);
        comSoonLin = (LinearLayout) findViewById(R.id.come_soon_lin);
        comeSoonImg = (ImageView) findViewById(R.id.come_soon_img);

        scanMainAdapter = new ScanMainListAdapter(this);
        scan_gridview.setAdapter(scanMainAdapter);
        // initParams must run after comeSoonImg is bound above, because it reads and rewrites that
        // view's layout params.
        initParams();
        // Starts on the placeholder panel, so nothing shows in the grid area until a request
        // returns entries.
        setComeSoonLin(true);
    }

    @Override
    protected void initAction() {

    }

    /**
     * Sizes views as fractions of a 750-unit-wide design. On a 1080 px screen the background
     * becomes 1080 x 374 (1080*260/750 = 374.4, truncated). Each side image becomes 92 x 8
     * (1080*64/750 = 92.16, then 92*6/64 = 8.6, truncated). The come-soon image becomes 218 x 306.
     */
    private void initParams() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        LinearLayout scanBg = (LinearLayout) findViewById(R.id.scan_bg);
        // The casts assume each view's parent is a LinearLayout; any other parent makes these
        // casts throw ClassCastException.
        LinearLayout.LayoutParams scanBgParams = (LinearLayout.LayoutParams) scanBg.getLayoutParams();
        scanBgParams.width = screenWidth;
        scanBgParams.height = (screenWidth * 260) / 750;
        scanBg.setLayoutParams(scanBgParams);
        ImageView scan_left_img = (ImageView) findViewById(R.id.scan_left_img);
        LinearLayout.LayoutParams left_img_Params = (LinearLayout.LayoutParams) scan_left_img.getLayoutParams();
        left_img_Params.width = (screenWidth * 64) / 750;
        left_img_Params.height = (left_img_Params.width * 6) / 64;
        scan_left_img.setLayoutParams(left_img_Params);
        ImageView scan_right_img = (ImageView) findViewById(R.id.scan_right_img);
        LinearLayout.LayoutParams right_img_Params = (LinearLayout.LayoutParams) scan_right_img.getLayoutParams();
        right_img_Params.width = (screenWidth * 64) / 750;
        right_img_Params.height = (right_img_Params.width * 6) / 64;
        scan_right_img.setLayoutParams(right_img_Params);
        LinearLayout.LayoutParams come_soon_img_Params = (LinearLayout.LayoutParams) comeSoonImg.getLayoutParams();
        come_soon_img_Params.width = (screenWidth * 152) / 750;
        come_soon_img_Params.height = (come_soon_img_Params.width * 214) / 152;
        comeSoonImg.setLayoutParams(come_soon_img_Params);
    }

    @Override
    protected void initData() {
        isShowLoading = true;
        initNetData();
    }

    /**
     * The loading dialog is created once and reused; it is shown only when it is not already
     * showing.
     */
    private void initNetData() {
        if (isShowLoading) {
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                if (loadingDialog == null)
                    loadingDialog = new LoadingDialog(activity);
                loadingDialog.show();
            }
        }
        NetService.getInstance().getScanDiscountList(new Observer<CommResultBeanVo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommResultBeanVo s) {
                // The dialog is dismissed before parsing, so it closes whatever the response
                // holds.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.setCancelable(true);
                    loadingDialog.dismiss();
                }
                // A null response or null data clears the list. Data with a blank businessList
                // leaves listData as it was, which keeps the previous entries.
                if (s == null || s.getData() == null) {
                    listData = null;
                } else {
                    // fastjson is used to reach the businessList and groupShortName fields, while
                    // Gson turns the businessList string into beans.
                    JSONObject jsonObj = JSON.parseObject(s.getData());
                    if (jsonObj == null || StringUtlis.isEmpty(jsonObj.getString("businessList"))) {
                    } else {
                        String groupShortName = jsonObj.getString("groupShortName");
                        Type discountType = new TypeToken<List<ScanDiscountListBean>>() {
                        }.getType();
                        listData = new Gson().fromJson(jsonObj.getString("businessList"), discountType);
                        List<ScanDiscountListBean> list = new ArrayList<>();
                        // Each parsed bean is reused as is (the new instance is replaced at once)
                        // and given the response's shared groupShortName.
                        for (int i = 0; i < listData.size(); i++) {
                            ScanDiscountListBean bean = new ScanDiscountListBean();
                            bean = listData.get(i);
                            bean.setGroupShortName(groupShortName);
                            list.add(bean);
                        }
                        listData = list;
                        // An odd count gets a trailing null so the count is even; with 5 entries
                        // the list becomes 6 with the last one null, so the adapter must accept
                        // null items.
                        if ((listData.size() % 2) == 1)//判断是否是奇数
                            listData.add(null);
                    }
                }
                // Overwrites the cache on every successful response, including with null.
                SaveTabDataUtils.getInstance().saveSacnListData(listData);
                // Both branches pass the list to the adapter; only the panel that is made visible
                // differs.
                if (listData != null && listData.size() > 0) {
                    scanMainAdapter.changeItems(listData);
                    setComeSoonLin(false);
                } else {
                    scanMainAdapter.changeItems(listData);
                    setComeSoonLin(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.setCancelable(true);
                    loadingDialog.dismiss();
                }
                // A NetException with code 40001 goes to tokenNetLoginOut and returns, leaving the
                // list and panels untouched.
                if (e instanceof NetException) {
                    if (((NetException) e).getCode() == 40001) {
                        NetExceptionUtils.getInstance().tokenNetLoginOut(e, activity);
                        return;
                    }
                }
                // The cache is read only when nothing has been loaded yet, so a failed refresh
                // keeps the list already on screen.
                if (listData == null) {
                    listData = SaveTabDataUtils.getInstance().getSaveSacnListData();
                    if (listData != null && listData.size() > 0) {
                        scanMainAdapter.changeItems(listData);
                        setComeSoonLin(false);
                    } else {
                        scanMainAdapter.changeItems(listData);
                        setComeSoonLin(true);
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * true shows the placeholder and hides the grid panel; false does the reverse, so exactly one
     * of the two is visible.
     */
    private void setComeSoonLin(boolean isSetComeSoon) {
        if (isSetComeSoon) {
            comSoonLin.setVisibility(View.VISIBLE);
            scanLin.setVisibility(View.GONE);
        } else {
            comSoonLin.setVisibility(View.GONE);
            scanLin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Silent reload: it makes the same request with the same handlers as initData, but without the
     * loading dialog.
     */
    public void refushData() {
        isShowLoading = false;
        initNetData();
    }

    @Override
    public void finish() {
        super.finish();
        if (loadingDialog != null) {
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
