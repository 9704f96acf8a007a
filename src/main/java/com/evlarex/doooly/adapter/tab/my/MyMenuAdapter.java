/*
 * Binds a list of menu titles to rows from the tab_my_third_item layout. Each row shows its title,
 * an optional HTML sub-line built from TabMyInfo counts for two named entries, and a divider
 * hidden on the last row. menuList and jumUrlList are matched by index. A tap first writes
 * "moreGift" and "sendEvent" flags through SharedPreferenceUtil, then opens either
 * SysSettingFragmentActivity or a WebViewActivity with request code 60, and may log a UMeng event.
 * setItems replaces all three inputs and rebinds.
 */
package com.evlarex.doooly.adapter.tab.my;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlarex.doooly.R;
import com.evlarex.doooly.bean.tab.my.TabMyInfo;
import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.mywrite.SysSettingFragmentActivity;
import com.evlarex.doooly.ui.mywrite.WebViewActivity;
import com.evlarex.doooly.utils.SharedPreferenceUtil;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.UMengEventUtils;
import com.evlarex.doooly.utils.view.ScreenUtil;

import java.util.List;

public class MyMenuAdapter extends RecyclerView.Adapter {

    MainActivity mContext;
    List<String> menuList;
    /**
     * Link for each menu row, read at the same index as menuList; a missing or empty entry makes
     * that row's tap only write the flags.
     */
    List<String> jumUrlList;
    TabMyInfo tabMyInfo;


    public MyMenuAdapter(MainActivity mContext, List<String> menuList, List<String> jumUrlList, TabMyInfo tabMyInfo) {
        this.mContext = mContext;
        this.menuList = menuList;
        this.jumUrlList = jumUrlList;
        this.tabMyInfo = tabMyInfo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.tab_my_third_item, parent, false);
        return new MyMenuHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (null == holder || !(holder instanceof MyMenuHolder)) return;
        MyMenuHolder menuHolder = (MyMenuHolder) holder;
        // A null title or an out-of-range position shows as an empty title.
        String menuText = null != menuList && menuList.size() > position && null != menuList.get(position) ? menuList.get(position) : "";
        String itemText = null != menuHolder.itemTxt.getText() && !StringUtlis.isEmpty(menuHolder.itemTxt.getText().toString()) ? menuHolder.itemTxt.getText().toString() : "";
        // The text is written only when it differs from what the recycled row already shows.
        if (!menuText.equals(itemText)) menuHolder.itemTxt.setText(menuText);
        String subTxt = "";
        if (null != tabMyInfo) {
            // StringUtlis.getInt turns the count into a number for the check. A coupon count of 3
            // gives a bold "3" followed by gray "张礼券"; a count of 0 leaves the sub-line empty.
            if (menuText.equals("我的福利") && StringUtlis.getInt(tabMyInfo.getCouponCount()) > 0) {
                subTxt = "<b>" + tabMyInfo.getCouponCount() + "</b><font color=\"#999999\">张礼券</font>";
            } else if (menuText.equals("我的礼包") && StringUtlis.getInt(tabMyInfo.getGiftBagCount()) > 0) {
                subTxt = tabMyInfo.getGiftBagCount() + "个礼包待领取";
            }
        }
        String itemSubText = null != menuHolder.itemSub.getText() && !StringUtlis.isEmpty(menuHolder.itemSub.getText().toString()) ? menuHolder.itemSub.getText().toString() : "";
        // The comparison is against the text currently shown, which is the rendered text rather
        // than the markup, so for the coupon markup the two differ on each bind.
        if (!subTxt.equals(itemSubText)) menuHolder.itemSub.setText(Html.fromHtml(subTxt));
        // With four rows, position 3 hides its divider and positions 0 to 2 show it.
        int visibility = (position==(getItemCount()-1)&&getItemCount()>0)?View.GONE:View.VISIBLE;
        if(menuHolder.line.getVisibility()!=visibility)menuHolder.line.setVisibility(visibility);
        final String title = menuText;
        menuHolder.itemLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are written on every tap, before any URL check. Rows other than "更多礼遇"
                // and "礼券绑定" only clear "sendEvent" and leave "moreGift" as it was.
                if (menuText.equals("更多礼遇")) {
                    SharedPreferenceUtil.setInfoToShared("moreGift", true);
                    SharedPreferenceUtil.setInfoToShared("sendEvent", true);
                } else if(menuText.equals("礼券绑定")){
                    SharedPreferenceUtil.setInfoToShared("moreGift", false);
                    SharedPreferenceUtil.setInfoToShared("sendEvent", true);
                }else {
                    SharedPreferenceUtil.setInfoToShared("sendEvent",false);
                }
                String url = null != jumUrlList && jumUrlList.size() > position && !StringUtlis.isEmpty(jumUrlList.get(position)) ? jumUrlList.get(position) : "";
                if(position==3)url = null != jumUrlList && jumUrlList.size() > 3 && !StringUtlis.isEmpty(jumUrlList.get(3)) ? jumUrlList.get(3) : "";//系统设置跳转链接
                if (!StringUtlis.isEmpty(url)) {
                    // "OPEN_SETTING" is a marker value rather than a page; it opens the native
                    // settings screen with the same request code 60 as the web pages.
                    if(url.equals("OPEN_SETTING")){
                        mContext.startActivityForResult(new Intent(mContext, SysSettingFragmentActivity.class), 60);
                        UMengEventUtils.getInstance().addUMengLogs(mContext, "我的_设置区域菜单", "我的_设置区域菜单_3系统设置");
                    }else if (StringUtlis.checkHtml(url) && mContext instanceof MainActivity) {
                        MainActivity activity = (MainActivity) mContext;
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        // For "我的礼包" the link from jumUrlList is replaced by a fixed address
                        // before it is passed on.
                        if(menuText.equals("我的礼包")){
                            url = "https://portal.example/pro_activity/activity_v3.0.0/#/giftList?type=0";
                        }
                        intent.putExtra("URL", url);
                        activity.startActivityForResult(intent, 60);
                        String eventId = "";
                        // The event id depends on the first title in the list, not on the tapped
                        // row, so it marks which menu group this adapter shows; any other first
                        // title logs nothing.
                        String menu = null != menuList && menuList.size() > 0 && !StringUtlis.isEmpty(menuList.get(0)) ? menuList.get(0) : "";
                        if (menu.equals("绑卡激活")) {
                            eventId = "我的_福利区域菜单";
                        } else if (menu.equals("邀请亲友")) {
                            eventId = "我的_邀请好友菜单";
                        } else if (menu.equals("联系我们和投诉建议")) {
                            eventId = "我的_设置区域菜单";
                        }
                        if (!StringUtlis.isEmpty(eventId) && !StringUtlis.isEmpty(title)) {
                            // If the first title is "邀请亲友" and the row at position 1 is titled
                            // "X", the label is "我的_邀请好友菜单_2X".
                            UMengEventUtils.getInstance().addUMengLogs(mContext, eventId, eventId + "_" + (position + 1) + title);
                        }
                    }
                }
            }
        });
    }

    public void setItems(List<String> menuList, List<String> jumUrlList, TabMyInfo tabMyInfo) {
        this.menuList = menuList;
        this.jumUrlList = jumUrlList;
        this.tabMyInfo = tabMyInfo;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Zero for a null or empty list, otherwise one row per title.
        return null != menuList && menuList.size() > 0 ? menuList.size() : 0;
    }

    class MyMenuHolder extends RecyclerView.ViewHolder {
        ConstraintLayout itemLin;
        TextView itemTxt, itemSub;
        ImageView arrow;
        View line;

        public MyMenuHolder(View view) {
            super(view);
            itemLin = (ConstraintLayout) view.findViewById(R.id.item_lin);
            ScreenUtil.setLayoutHeight(itemLin, 94);
            itemTxt = (TextView) view.findViewById(R.id.item_txt);
            ScreenUtil.setNewTextSize(itemTxt, 27);
            ScreenUtil.setMarginLeft(itemTxt, 40);
            arrow = (ImageView) view.findViewById(R.id.item_arrow);
            ScreenUtil.setLayoutParams(arrow, 22, 36);
            ScreenUtil.setMarginRight(arrow, 30);
            line = view.findViewById(R.id.line);
            itemSub = (TextView) view.findViewById(R.id.item_sub);
            ScreenUtil.setNewTextSize(itemSub, 23);
            ScreenUtil.setMarginRight(itemSub, 10);
        }
    }
}
