/*
 * Shows a modal dialog of up to three coupon offers, drawn from a today list and a tomorrow list,
 * each slot with a logo, names, a description and one action button. setData chooses which coupons
 * fill the three slots, keeps them in newData in slot order and draws each slot through
 * setItemData. A button click goes to gotoJump, which reads newData at the same index and either
 * claims the coupon over the network through reviceNetWelfare or opens a WebViewActivity. A
 * successful claim marks the today entry with status "2", and refushItemData redraws that slot.
 * show resets the rules panel each time the dialog opens, and the back image closes it and tells
 * MainActivity.
 */
package com.evlarex.doooly.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.evlarex.doooly.R;
import com.evlarex.doooly.base.GlideApp;
import com.evlarex.doooly.base.activity.ToastTools;
import com.evlarex.doooly.bean.WelfareInfoBean;
import com.evlarex.doooly.bean.WelfareListBean;
import com.evlarex.doooly.consts.RHURLConstants;
import com.evlarex.doooly.http.base.CommResultBeanVo;
import com.evlarex.doooly.http.errorhandler.NetException;
import com.evlarex.doooly.http.errorhandler.NetExceptionUtils;
import com.evlarex.doooly.server.NetService;
import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.main.HomeFragment;
import com.evlarex.doooly.ui.mywrite.WebViewActivity;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.UMengEventUtils;
import com.evlarex.doooly.utils.UserManager;
import com.evlarex.doooly.utils.view.ScreenUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class WelfareDialog extends Dialog {
    private ConstraintLayout firstLin, twoLin, thirdLin;
    private TextView firstName, twoName, thirdName;
    private TextView firstTitle, twoTitle, thirdTitle;
    private TextView firstContent, twoContent, thirdContent;
    private TextView firstBtn, twoBtn, thirdBtn;
    private ImageView firstImg, twoImg, thirdImg, backBtn;
    private TextView msgTitle, msgTxt;
    private TextView lookBtn;
    /**
     * Panel that holds the rules text (msgTitle and msgTxt); the look button shows and hides it.
     */
    private LinearLayout welfare_msg;
    /**
     * The last bean passed to setData; reviceNetWelfare reads its today and tomorrow lists again
     * to work out which slots came from today.
     */
    private WelfareListBean welfareListBean;

    /**
     * Header rows above each slot; setData shows only the one above the first slot filled from the
     * tomorrow list.
     */
    private LinearLayout firstTLin, twoTLin, thirdTLin;
    /**
     * Always three entries after a non-null setData, any of them null, so the button index 0..2
     * used by gotoJump matches the slot; null after setData(null).
     */
    private List<WelfareInfoBean> newData = new ArrayList<>();
    /**
     * Used for resources, Glide, analytics and casts to MainActivity or Activity, so the dialog
     * should be built with an Activity.
     */
    private Context mContext;
    /**
     * Stored by show(String).
     */
    String   jumpType   = "";

    public WelfareDialog(Context context) {
        super(context, R.style.loadingDialog);
        mContext = context;
        // init binds every view that setData, show and the listeners use, so it has to run before
        // any of them.
        init();
    }

    private void init() {
        setContentView(R.layout.welfare_dailog);

        firstTLin = findViewById(R.id.first_tlin);
        twoTLin = findViewById(R.id.two_tlin);
        thirdTLin = findViewById(R.id.third_tlin);

        TextView firstTrommTxt = findViewById(R.id.first_tromm);
        TextView twoTrommTxt = findViewById(R.id.two_tromm);
        TextView thirdTrommTxt = findViewById(R.id.third_tromm);

        ScreenUtil.setTextSize(firstTrommTxt, 14);
        ScreenUtil.setTextSize(twoTrommTxt, 14);
        ScreenUtil.setTextSize(thirdTrommTxt, 14);

        firstLin = findViewById(R.id.first_lin);
        twoLin = findViewById(R.id.two_lin);
        thirdLin = findViewById(R.id.third_lin);

        firstName = findViewById(R.id.first_name);
        twoName = findViewById(R.id.two_name);
        thirdName = findViewById(R.id.third_name);
        ScreenUtil.setTextSize(firstName, 10);
        ScreenUtil.setTextSize(twoName, 10);
        ScreenUtil.setTextSize(thirdName, 10);


        firstTitle = findViewById(R.id.first_title);
        twoTitle = findViewById(R.id.two_title);
        thirdTitle = findViewById(R.id.third_title);
        ScreenUtil.setTextSize(firstTitle, 14);
        ScreenUtil.setTextSize(twoTitle, 14);
        ScreenUtil.setTextSize(thirdTitle, 14);

        firstContent = findViewById(R.id.first_content);
        twoContent = findViewById(R.id.two_content);
        thirdContent = findViewById(R.id.third_content);

        ScreenUtil.setTextSize(firstContent, 12);
        ScreenUtil.setTextSize(twoContent, 12);
        ScreenUtil.setTextSize(thirdContent, 12);

        firstBtn = findViewById(R.id.first_btn);
        twoBtn = findViewById(R.id.two_btn);
        thirdBtn = findViewById(R.id.third_btn);

        ScreenUtil.setTextSize(firstBtn, 12);
        ScreenUtil.setTextSize(twoBtn, 12);
        ScreenUtil.setTextSize(thirdBtn, 12);

        firstImg = findViewById(R.id.first_img);
        twoImg = findViewById(R.id.two_img);
        thirdImg = findViewById(R.id.third_img);

        msgTitle = findViewById(R.id.msg_title);
        msgTxt = findViewById(R.id.msg_txt);
        ScreenUtil.setTextSize(msgTitle, 16);

        ScreenUtil.setTextSize(msgTxt, 13);

        backBtn = findViewById(R.id.welfare_back);

        lookBtn = findViewById(R.id.look_btn);
        ScreenUtil.setTextSize(lookBtn, 12);
        welfare_msg = findViewById(R.id.welfare_msg);
        // The look button's listener uses this exact label as its toggle state.
        lookBtn.setText("查看规则");
        // The back key and outside touches can't close the dialog; only backBtn or a branch of
        // gotoJump that starts a web page closes it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first; then, inside MainActivity, hideWelfareDialog runs, and
                // if the current fragment is HomeFragment its new ad dialog is shown next.
                cancel();
                UMengEventUtils.getInstance().addUMengLogs(mContext, "特惠关闭", "特惠关闭");
                if (mContext instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) mContext;
                    mainActivity.hideWelfareDialog();
                    if (mainActivity.getCurrentFragment() instanceof HomeFragment) {
                        HomeFragment fragment = (HomeFragment) mainActivity.getCurrentFragment();
                        fragment.showNewAdDialog();
                    }
                }
            }
        });

        lookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own text serves as the toggle state: "查看规则" shows welfare_msg and
                // changes the label to "查看优惠", and any other text, empty included, hides it and
                // sets "查看规则" again.
                String btnTxt = "";
                if (lookBtn != null && lookBtn.getText() != null && !StringUtlis.isEmpty(lookBtn.getText().toString())) {
                    btnTxt = lookBtn.getText().toString();
                }

                int isMsg = 0;

                if (btnTxt.equals("查看规则")) {
                    isMsg = View.VISIBLE;
                    btnTxt = "查看优惠";
                } else {
                    isMsg = View.GONE;
                    btnTxt = "查看规则";
                }

                welfare_msg.setVisibility(isMsg);

                lookBtn.setText(btnTxt);
            }
        });

        firstBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buttons pass a 0-based slot index; gotoJump turns it into a 1-based position
                // only for the claim call.
                gotoJump(0);
            }
        });


        twoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoJump(1);
            }
        });

        thirdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoJump(2);
            }
        });
    }

    /**
     * Picks the slot's button, then acts only when its label is "领取" (claim) or "去使用" (use).
     * Fields are read from newData at the same index, and blank fields stay empty strings, so any
     * branch that needs a missing field does nothing.
     */
    private void gotoJump(int index) {
        TextView btn = null;
        if (index == 0) {
            btn = firstBtn;
        } else if (index == 1) {
            btn = twoBtn;
        } else {
            // Any index other than 0 or 1 falls to the third button.
            btn = thirdBtn;
        }

        if (btn != null) {
            String btnTxt = "";

            if (btn.getText() != null && !StringUtlis.isEmpty(btn.getText().toString())) {
                btnTxt = btn.getText().toString();
            }

            if (!StringUtlis.isEmpty(btnTxt) && (btnTxt.equals("领取") || btnTxt.equals("去使用"))) {
                String receiveChannel = "";//0=营销平台,1=业务方
                String url = "";
                String activityId = "";
                String couponId = "";
                String redPkId = "";

                // Skips reading when setData got null, the list is short, or the slot is empty;
                // receiveChannel then stays "" and neither the claim nor the use branch matches
                // channel "0" or "1".
                if (newData != null && newData.size() > index && newData.get(index) != null) {
                    if (!StringUtlis.isEmpty(newData.get(index).getReceiveChannel())) {
                        receiveChannel = newData.get(index).getReceiveChannel();
                    } else {
                        // A blank receive channel counts as "0".
                        receiveChannel = "0";
                    }

                    if (!StringUtlis.isEmpty(newData.get(index).getBusinessOnlineUrl())) {
                        url = newData.get(index).getBusinessOnlineUrl();
                    }
                    if (!StringUtlis.isEmpty(newData.get(index).getActivityId())) {
                        activityId = newData.get(index).getActivityId();
                    }
                    if (!StringUtlis.isEmpty(newData.get(index).getId())) {
                        redPkId = newData.get(index).getId();
                    }
                    if (!StringUtlis.isEmpty(newData.get(index).getCouponId())) {
                        couponId = newData.get(index).getCouponId();
                    }

                }

                if (btnTxt.equals("领取")) {
                    // Channel "0" claims through the network and needs both activityId and
                    // couponId, and a MainActivity context. Example: the third button gives index
                    // 2, so position 3 goes to reviceNetWelfare, and the dialog stays open.
                    if (receiveChannel.equals("0") && !StringUtlis.isEmpty(activityId) && !StringUtlis.isEmpty(couponId)) {
                        if (mContext instanceof MainActivity) {
                            UMengEventUtils.getInstance().addUMengLogs(mContext, "特惠领取", "特惠领取_" + activityId + "_" + couponId);
                            reviceNetWelfare(btn, index + 1, activityId, couponId);
                        }
                    } else if (receiveChannel.equals("1") && !StringUtlis.isEmpty(url) && !StringUtlis.isEmpty(redPkId)) {
                        UMengEventUtils.getInstance().addUMengLogs(mContext, "特惠领取", "特惠领取_" + redPkId + "_URL");
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("URL", url);
                        ((Activity) mContext).startActivityForResult(intent, 62);
                        cancel();
                    }
                } else if (btnTxt.equals("去使用")) {
                    // Using a coupon needs the item id; without it nothing happens.
                    if (!StringUtlis.isEmpty(redPkId)) {
                        UMengEventUtils.getInstance().addUMengLogs(mContext, "特惠去使用", "特惠去使用_" + redPkId);

                        if (receiveChannel.equals("0")) {
                            // For channel "0" the page address is built from the item id with
                            // RHURLConstants.getNomorlUrl, not taken from the data.
                            String url2 = RHURLConstants.getNomorlUrl("3.0.0/#/couponExchange/" + redPkId);
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("URL", url2);
                            ((Activity) mContext).startActivityForResult(intent, 62);
                            cancel();
                        } else if (receiveChannel.equals("1") && !StringUtlis.isEmpty(url)) {
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("URL", url);
                            ((Activity) mContext).startActivityForResult(intent, 62);
                            cancel();
                        }
                    }
                }


            }
        }
    }

    /**
     * Redraws one slot after its status changes. index is 1-based (1..3), and anything outside
     * that range or a blank status does nothing. The btn argument is replaced by the slot's own
     * button, so only its null check matters.
     */
    public void refushItemData(TextView btn, int index, String status) {
        if (btn != null && index > 0 && index <= 3 && !StringUtlis.isEmpty(status)) {
            ConstraintLayout item = null;
            if (index == 1) {
                item = firstLin;
            } else if (index == 2) {
                item = twoLin;
            } else {
                item = thirdLin;
            }
            // Status "3" gets the second background; every other status gets the first.
            item.setBackgroundResource(status.equals("3") ? R.drawable.welfare_bg2 : R.drawable.welfare_bg1);
            if (index == 1) {
                btn = firstBtn;
            } else if (index == 2) {
                btn = twoBtn;
            } else {
                btn = thirdBtn;
            }

            // Same status-to-label mapping as setItemData: "1" claim, "2" use, "3" and unknown
            // values get the two disabled labels.
            String    btnTxt;
            if (status.equals("1")) {
                btnTxt = "领取";
            } else if (status.equals("2")) {
                btnTxt = "去使用";
            } else if (status.equals("3")) {
                btnTxt = "敬请期待";
            } else {
                btnTxt = "已领完";
            }
            boolean btnEnable = (status.equals("1") || status.equals("2"));
            btn.setText(btnTxt);
            btn.setEnabled(btnEnable);
            // Here both "3" and "4" get the gray text color; all other statuses get yellow.
            btn.setTextColor(status.equals("3")||status.equals("4") ? mContext.getResources().getColor(R.color.welfare_gary) : mContext.getResources().getColor(R.color.welfare_yellow));
        }
    }

    /**
     * Fills the three slots from a WelfareListBean. It does nothing unless init has bound msgTxt,
     * and a null bean only clears newData, so the views keep what they showed before.
     */
    public void setData(WelfareListBean welfareListBean) {
        if (welfareListBean != null && msgTxt != null) {
            this.welfareListBean = welfareListBean;

            int sizeT = 0;
            int sizeM = 0;
            if (welfareListBean.getTodayAdCoupons() != null) {
                sizeT = welfareListBean.getTodayAdCoupons().size();
            }
            if (welfareListBean.getTomorrowAdCoupons() != null) {
                sizeM = welfareListBean.getTomorrowAdCoupons().size();
            }

            // Caps how many slots each list gets. Examples: 5 today and 0 tomorrow become 3 and 0;
            // 4 and 2 become 2 and 1; 1 and 4 stay as they are, giving today[0], tomorrow[0],
            // tomorrow[1]; 2 and 0 stay, leaving the third slot empty.
            if (sizeT >= 3 && sizeM == 0) {
                sizeT = 3;
                sizeM = 0;
            } else if (sizeT >= 2 && sizeM >= 1) {
                sizeT = 2;
                sizeM = 1;
            }

            // This placeholder is always replaced by a list item or by null below; a null slot is
            // hidden by setItemData.
            WelfareInfoBean firstItem = new WelfareInfoBean();
            if (sizeT > 0) {
                firstItem = welfareListBean.getTodayAdCoupons().get(0);
            } else if (sizeT == 0 && sizeM > 0) {
                firstItem = welfareListBean.getTomorrowAdCoupons().get(0);
                if (firstItem != null) {
                    // Tomorrow's coupons are forced to status "3", so they show the disabled label
                    // and the second background.
                    firstItem.setCouponStatus("3");
                }
            } else {
                firstItem = null;
            }

            WelfareInfoBean twoItem = new WelfareInfoBean();
            if (sizeT > 1) {
                twoItem = welfareListBean.getTodayAdCoupons().get(1);
            } else if (sizeT == 0 && sizeM > 1) {
                twoItem = welfareListBean.getTomorrowAdCoupons().get(1);
                if (twoItem != null) {
                    twoItem.setCouponStatus("3");
                }
            } else if (sizeT == 1 && sizeM > 0) {
                twoItem = welfareListBean.getTomorrowAdCoupons().get(0);
                if (twoItem != null) {
                    twoItem.setCouponStatus("3");
                }
            } else {
                twoItem = null;
            }

            WelfareInfoBean thirdItem = new WelfareInfoBean();
            if (sizeT > 2) {
                thirdItem = welfareListBean.getTodayAdCoupons().get(2);
            } else if (sizeT == 0 && sizeM > 2) {
                thirdItem = welfareListBean.getTomorrowAdCoupons().get(2);
                if (thirdItem != null) {
                    thirdItem.setCouponStatus("3");
                }
            } else if (sizeT == 1 && sizeM > 1) {
                thirdItem = welfareListBean.getTomorrowAdCoupons().get(1);
                if (thirdItem != null) {
                    thirdItem.setCouponStatus("3");
                }
            } else if (sizeT == 2 && sizeM > 0) {
                thirdItem = welfareListBean.getTomorrowAdCoupons().get(0);
                if (thirdItem != null) {
                    thirdItem.setCouponStatus("3");
                }
            } else {
                thirdItem = null;
            }

            List<WelfareInfoBean> list = new ArrayList<>();

            list.add(firstItem);
            list.add(twoItem);
            list.add(thirdItem);

            // Replaced as a whole, so gotoJump always reads the slots that were drawn last.
            newData = list;

            // A header shows above the slot whose index equals sizeT, and only if tomorrow has
            // items. Example: sizeT 1 and sizeM 3 show only twoTLin, above the first tomorrow
            // slot.
            firstTLin.setVisibility((sizeT == 0 && sizeM > 0) ? View.VISIBLE : View.GONE);
            twoTLin.setVisibility((sizeT == 1 && sizeM > 0) ? View.VISIBLE : View.GONE);
            thirdTLin.setVisibility((sizeT == 2 && sizeM > 0) ? View.VISIBLE : View.GONE);

            String descStr = "";
            if (!StringUtlis.isEmpty(welfareListBean.getIntroduction())) {
                descStr = welfareListBean.getIntroduction();
            }
            // The introduction is read as HTML, so its tags style the rules text; a blank
            // introduction gives empty text.
            msgTxt.setText(Html.fromHtml(descStr));

            setItemData(firstItem, firstLin, firstImg, firstName, firstBtn, firstTitle, firstContent);
            setItemData(twoItem, twoLin, twoImg, twoName, twoBtn, twoTitle, twoContent);
            setItemData(thirdItem, thirdLin, thirdImg, thirdName, thirdBtn, thirdTitle, thirdContent);
        } else {
            newData = null;
        }
    }

    /**
     * Draws one slot or hides it when data is null. Empty title and description use INVISIBLE
     * rather than GONE, so the slot keeps its layout height. A blank status counts as "3".
     */
    private void setItemData(WelfareInfoBean data, ConstraintLayout item, ImageView logoImg, TextView name, TextView btn, TextView title, TextView content) {
        if (data != null) {
            item.setVisibility(View.VISIBLE);

            if (data != null && !StringUtlis.isEmpty(data.getBussinessLogo())) {
                // Loads the business logo with a circle crop and shows login_logo if the load
                // fails; a blank logo URL sets login_logo directly.
                GlideApp.with(mContext).load(data.getBussinessLogo()).apply(RequestOptions.bitmapTransform(new CircleCrop())).error(R.drawable.login_logo).into(logoImg);
            } else {
                logoImg.setImageResource(R.drawable.login_logo);
            }

            String nameStr = "";
            if (!StringUtlis.isEmpty(data.getBusinessName())) {
                nameStr = data.getBusinessName();
            }
            name.setText(nameStr);

            String titleStr = "";
            if (!StringUtlis.isEmpty(data.getProductName())) {
                titleStr = data.getProductName();
            }
            title.setText(titleStr);
            title.setVisibility(StringUtlis.isEmpty(titleStr) ? View.INVISIBLE : View.VISIBLE);

            String descStr = "";
            if (!StringUtlis.isEmpty(data.getDescription())) {
                descStr = data.getDescription();
            }
            content.setText(descStr);
            content.setVisibility(StringUtlis.isEmpty(descStr) ? View.INVISIBLE : View.VISIBLE);

            String btnTxt = "";
            String status = "";
            if (!StringUtlis.isEmpty(data.getCouponStatus())) {
                status = data.getCouponStatus();
            } else {
                status = "3";
            }

            if (status.equals("1")) {
                btnTxt = "领取";
            } else if (status.equals("2")) {
                btnTxt = "去使用";
            } else if (status.equals("3")) {
                btnTxt = "敬请期待";
            } else {
                btnTxt = "已领完";
            }

            // Only statuses "1" and "2" leave the button clickable, so gotoJump can't fire from a
            // disabled label.
            boolean btnEnable = (status.equals("1") || status.equals("2"));
            btn.setText(btnTxt);
            btn.setEnabled(btnEnable);
            // Unlike refushItemData, only status "3" gets gray text here.
            btn.setTextColor(status.equals("3") ? mContext.getResources().getColor(R.color.welfare_gary) : mContext.getResources().getColor(R.color.welfare_yellow));
            item.setBackgroundResource(status.equals("3") ? R.drawable.welfare_bg2 : R.drawable.welfare_bg1);
        } else {
            item.setVisibility(View.GONE);
        }

    }

    /**
     * Does nothing if the views were never bound. Each open starts with the rules panel hidden and
     * the toggle label reset.
     */
    public void show(String jumpType) {
        if (lookBtn != null) {
            this.jumpType = jumpType;
            lookBtn.setText("查看规则");
            if (welfare_msg != null) welfare_msg.setVisibility(View.GONE);
            super.show();
        }
    }

    /**
     * 领取活动优惠券
     */
    public void reviceNetWelfare(final TextView btn, final int positon, String activityId, String couponId) {

        if (btn != null) {
            btn.setEnabled(false);
        }

        if (mContext instanceof MainActivity) {
            final MainActivity activity = (MainActivity) mContext;
            String user_id = UserManager.getInstance().getUserId();

            NetService.getInstance().reviceWelfare(user_id, activityId, couponId, new Observer<CommResultBeanVo>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(CommResultBeanVo s) {
                    // onNext counts as success whatever the result body holds: it shows a toast,
                    // hides loading, enables the button again, and then works out which slots came
                    // from today.
                    ToastTools.showShort(activity, "领取成功");
                    activity.hideLoading();

                    if(btn != null){
                        btn.setEnabled(true);
                    }

                    int sizeT = 0;
                    int sizeM = 0;
                    if (welfareListBean != null && welfareListBean.getTodayAdCoupons() != null) {
                        sizeT = welfareListBean.getTodayAdCoupons().size();
                    }
                    if (welfareListBean != null && welfareListBean.getTomorrowAdCoupons() != null) {
                        sizeM = welfareListBean.getTomorrowAdCoupons().size();
                    }

                    // Same caps as setData, so sizeT here equals the number of slots that setData
                    // filled from the today list.
                    if (sizeT >= 3 && sizeM == 0) {
                        sizeT = 3;
                    } else if (sizeT >= 2 && sizeM >= 1) {
                        sizeT = 2;
                    }


                    // Marks the claimed today coupon as "2" and redraws the slot with the use
                    // label. Example: with 1 today and 2 tomorrow coupons sizeT stays 1, so only
                    // position 1 qualifies.
                    if (positon == 1 && sizeT > 0) {
                        welfareListBean.getTodayAdCoupons().get(0).setCouponStatus("2");
                        refushItemData(btn, positon, "2");
                    } else if (positon == 2 && sizeT > 1) {
                        welfareListBean.getTodayAdCoupons().get(1).setCouponStatus("2");
                        refushItemData(btn, positon, "2");
                    } else if (positon == 3 && sizeT > 2) {
                        welfareListBean.getTodayAdCoupons().get(2).setCouponStatus("2");
                        refushItemData(btn, positon, "2");
                    }
                }

                @Override
                public void onError(Throwable e) {
                    activity.hideLoading();

                    if(btn != null){
                        btn.setEnabled(true);
                    }

                    // The cast fails for any throwable that isn't a NetException; that exception
                    // is caught, code stays 0 and error stays empty, so no toast appears.
                    int code = 0;
                    String error = "";
                    try {
                        code = ((NetException) e).getCode();
                        error = e.getMessage();
                    } catch (Exception et) {
                    }

                    // Code 40001 is passed to tokenNetLoginOut with the activity and shows no
                    // toast; other codes show the error message when it isn't blank.
                    if (code == 40001) {
                        NetExceptionUtils.getInstance().tokenNetLoginOut(e, activity);
                    } else if (!StringUtlis.isEmpty(error)) {
                        ToastTools.showShort(activity, error);
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }
}
