/*
 * Shows a bottom sheet that opens driving directions to a fixed destination in whichever of three
 * map apps is installed. show asks the PackageManager about each app's package, hides the rows of
 * missing apps, and toasts instead of showing when none is installed. A tap dismisses the sheet,
 * builds an app-specific URI from the start name, store name and coordinates given to the
 * constructor, and hands it to openMap. openMap sends it as a VIEW intent limited to that app's
 * package.
 */
package com.evlarex.doooly.ui.mywrite.amap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.evlarex.doooly.R;
import com.evlarex.doooly.base.activity.ToastTools;
import com.evlarex.doooly.utils.StringUtlis;

/**
 * Bottom sheet that opens route planning to a store in one of the installed map apps (AMap,
 * Baidu, Tencent). Coordinates are AMap ones (GCJ-02).
 */
public class CommAmapAlertDailog extends Dialog implements View.OnClickListener {

    /**
     * Each package name is used twice: isInstalled checks for it, and openMap limits the intent to
     * it.
     */
    private static final String AMAP_PACKAGE = "com.autonavi.minimap";
    private static final String BAIDU_PACKAGE = "com.baidu.BaiduMap";
    private static final String TENCENT_PACKAGE = "com.tencent.map";

    private Activity activity;
    /** Start label for the route; empty means the current position. */
    private String startName;
    private String storeName;
    private String lat;
    private String lng;

    /**
     * These rows are kept so that show can hide them again each time the sheet is shown.
     */
    private View gaodeLin, baiduLin, tencentLin;

    public CommAmapAlertDailog(Activity activity, String startName, String storeName, String lat, String lng) {
        super(activity);
        this.activity = activity;
        // Names that StringUtlis.isEmpty reports as empty are stored as "", so the URI builders
        // and the empty-start checks in onClick see one form.
        this.startName = StringUtlis.isEmpty(startName) ? "" : startName;
        this.storeName = StringUtlis.isEmpty(storeName) ? "" : storeName;
        this.lat = lat;
        this.lng = lng;
        init();
    }

    private void init() {
        // A window feature has to be requested before setContentView adds content, so this call
        // must stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.comm_amap_alert_dialog);
        Window win = getWindow();
        // With a transparent background and zero decor padding, the layout's own shape reaches the
        // screen edges.
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        // The window is pinned to the bottom and spans the full width, which makes the dialog look
        // like a sheet.
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);

        gaodeLin = findViewById(R.id.amap_dialog_gaode);
        baiduLin = findViewById(R.id.amap_dialog_baidu);
        tencentLin = findViewById(R.id.amap_dialog_tencent);
        gaodeLin.setOnClickListener(this);
        baiduLin.setOnClickListener(this);
        tencentLin.setOnClickListener(this);
        // Cancel also goes to onClick, where it matches no branch, so only the dismiss there runs.
        findViewById(R.id.amap_dialog_cancel).setOnClickListener(this);
    }

    /**
     * Shows only the installed map apps; with none installed a toast says so instead.
     */
    @Override
    public void show() {
        boolean haveAmap = isInstalled(AMAP_PACKAGE);
        boolean haveBaidu = isInstalled(BAIDU_PACKAGE);
        boolean haveTencent = isInstalled(TENCENT_PACKAGE);
        if (!haveAmap && !haveBaidu && !haveTencent) {
            ToastTools.showShort(activity, "您的手机未安装地图导航应用");
            return;
        }
        gaodeLin.setVisibility(haveAmap ? View.VISIBLE : View.GONE);
        baiduLin.setVisibility(haveBaidu ? View.VISIBLE : View.GONE);
        tencentLin.setVisibility(haveTencent ? View.VISIBLE : View.GONE);
        super.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The sheet is dismissed before any branch runs, so it is closed whether a map app opens,
        // fails to open or cancel was tapped.
        dismiss();
        if (id == R.id.amap_dialog_gaode) {
            // Names are URI-encoded, but lat and lng are appended as given.
            String uri = "androidamap://route?sourceApplication=" + Uri.encode(getAppName())
                    + "&sname=" + Uri.encode(startName)
                    + "&dlat=" + lat + "&dlon=" + lng + "&dname=" + Uri.encode(storeName) + "&dev=0&t=0";
            openMap(uri, AMAP_PACKAGE);
        } else if (id == R.id.amap_dialog_baidu) {
            // When the start is empty, the origin parameter is left out. The destination packs the
            // coordinates and the store name into one encoded value, and coord_type declares the
            // GCJ-02 coordinates.
            String uri = "baidumap://map/direction?"
                    + (StringUtlis.isEmpty(startName) ? "" : "origin=name:" + Uri.encode(startName) + "&")
                    + "destination=" + Uri.encode("latlng:" + lat + "," + lng + "|name:" + storeName)
                    + "&coord_type=gcj02&mode=driving&src=" + Uri.encode(activity.getPackageName());
            openMap(uri, BAIDU_PACKAGE);
        } else if (id == R.id.amap_dialog_tencent) {
            // Tencent always gets a start label: "我的位置" replaces an empty start name.
            String uri = "qqmap://map/routeplan?type=drive&from="
                    + Uri.encode(StringUtlis.isEmpty(startName) ? "我的位置" : startName)
                    + "&fromcoord=CurrentLocation&to=" + Uri.encode(storeName)
                    + "&tocoord=" + lat + "," + lng + "&referer=" + Uri.encode(getAppName());
            openMap(uri, TENCENT_PACKAGE);
        }
    }

    /**
     * Because setPackage limits resolution to one app, a missing or unsuitable target makes
     * startActivity throw; that failure is caught here and shown as a toast.
     */
    private void openMap(String uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(packageName);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastTools.showShort(activity, "无法打开地图导航应用");
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * exception is the false result.
     */
    private boolean isInstalled(String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The app's visible label is passed as the source or referer for AMap and Tencent. Baidu gets
     * the package name instead.
     */
    private String getAppName() {
        return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
    }
}
