package com.evlarex.doooly.ui.mywrite.paymentcode;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evlarex.doooly.R;
import com.evlarex.doooly.base.activity.AppManager;
import com.evlarex.doooly.base.activity.RHFragmentActivty;
import com.evlarex.doooly.bean.ScanDiscountListBean;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.net.NetReachableUtil;

/**
 * 说    明：付款码页面。Views, refresh timer and codes are handled by ScabDiscountHander; the
 * merchant comes in the extra "SCAN_MAIN_DATA".
 */
public class ScabDiscountFragmentActivity extends RHFragmentActivty {

    private ScanDiscountListBean bundleData;
    private ScabDiscountHander hander;

    @Override
    protected int getContentLayout() {
        return R.layout.scab_discount_layout;
    }

    @Override
    protected void initView() {
        // Null when the extra is absent. initData checks for that, but the handler is built with
        // whatever came in.
        bundleData = (ScanDiscountListBean) getIntent().getSerializableExtra("SCAN_MAIN_DATA");
        // The handler is built here because onResume calls hander.initNetData on it.
        hander = new ScabDiscountHander(this, bundleData);
        hander.initView();
    }

    @Override
    protected void initData() {
        // The card head shows the merchant's logo and name.
        if (bundleData != null) {
            if (!StringUtlis.isEmpty(bundleData.getMiniLogo())) {
                ImageView scanHeadImg = findViewById(R.id.scan_head_img);
                Glide.with(this).load(bundleData.getMiniLogo()).into(scanHeadImg);
            }
            if (!StringUtlis.isEmpty(bundleData.getCompany())) {
                TextView scanHeadTxt = findViewById(R.id.scan_head_txt);
                scanHeadTxt.setText(bundleData.getCompany());
            }
        }
        // Offline codes are fetched while online, for the handler to show once each offline.
        if (NetReachableUtil.isReachable(this) && !PayCodeData.getInstance().isHaveData()) {
            PayCodeData.getInstance().netPayCode();
        }
    }

    /**
     * Codes are (re)loaded each time the screen comes to the front; the handler drops calls made
     * within a running 60 s countdown and stops refreshing while the screen is in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        hander.initNetData();
    }

    @Override
    public void finish() {
        // Dropped from AppManager first, so the manager no longer holds this activity once it
        // finishes.
        AppManager.getAppManager().removeActivity(this);
        super.finish();
    }
}
