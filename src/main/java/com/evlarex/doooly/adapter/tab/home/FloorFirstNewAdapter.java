/*
 * Binds one grid cell per entry of an already-parsed list of HomeFloorFirstInfo that the caller
 * supplies, with the same icon, corner-mark, title and click handling as FloorFirstAdapter. The
 * floor object is used only for the analytics title on click. FloorFirstPagerAdapter creates one
 * instance per page, passing that page's slice of at most ten items, so the count here is just the
 * list size.
 */
package com.evlarex.doooly.adapter.tab.home;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evlarex.doooly.R;
import com.evlarex.doooly.base.GlideApp;
import com.evlarex.doooly.bean.tab.home.HomeFloorFirstInfo;
import com.evlarex.doooly.bean.tab.home.HomeFloorInfo;
import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.mywrite.WebViewActivity;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.UMengEventUtils;
import com.evlarex.doooly.utils.view.ScreenUtil;

import java.util.List;

public class FloorFirstNewAdapter extends RecyclerView.Adapter {
    HomeFloorInfo data;
    MainActivity activity;
    /**
     * Items shown in this grid, one per cell; elements may be null (the pager stores null for
     * items that fail to parse), and bind then shows the default icon and empty texts.
     */
    List<HomeFloorFirstInfo> homeFloorFirstInfos;

    /**
     * The list must be non-null, as getItemCount and onBindViewHolder use it without a check.
     */
    public FloorFirstNewAdapter(MainActivity activity, HomeFloorInfo data, List<HomeFloorFirstInfo> list) {
        this.activity = activity;
        this.data = data;
        this.homeFloorFirstInfos = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.tab_home_first_item, parent, false);
        return new FloorFirstHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }
        if (holder instanceof FloorFirstHolder) {
            FloorFirstHolder floorFirstHolder = (FloorFirstHolder) holder;

            // position is always inside the list because getItemCount returns its size.
            final HomeFloorFirstInfo info = homeFloorFirstInfos.get(position);
            String img_url;
            if (info != null) {
                img_url = info.getIconUrl();
            } else {
                img_url = "";
            }
            // Empty URL sets the default drawable directly; otherwise Glide uses it as placeholder
            // and error image and caches the source data on disk.
            if (!StringUtlis.isEmpty(img_url)) {
                GlideApp
                        .with(activity)
                        .load(img_url)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .placeholder(R.drawable.home_floor_first_default)
                        .error(R.drawable.home_floor_first_default)
                        .into(floorFirstHolder.itemImg);
            } else {
                floorFirstHolder.itemImg.setImageResource(R.drawable.home_floor_first_default);
            }
            String textInfo;
            if (info != null && !StringUtlis.isEmpty(info.getCornerMarkText())) {
                textInfo = info.getCornerMarkText();
            } else {
                textInfo = "";
            }
            // Text is set only when it differs from what the recycled holder already shows, with
            // null treated as "".
            String textTemp = floorFirstHolder.itemRemark.getText() != null && !StringUtlis.isEmpty(floorFirstHolder.itemRemark.getText().toString()) ? floorFirstHolder.itemRemark.getText().toString() : "";
            if (!textInfo.equals(textTemp)) {
                floorFirstHolder.itemRemark.setText(textInfo);
            }
            // GONE when there is no corner-mark text, so the label leaves no gap.
            int visibilty;
            if (!StringUtlis.isEmpty(textInfo)) {
                visibilty = View.VISIBLE;
            } else {
                visibilty = View.GONE;
            }
            if (visibilty != floorFirstHolder.itemRemark.getVisibility()) {
                floorFirstHolder.itemRemark.setVisibility(visibilty);
            }
            if (info != null && !StringUtlis.isEmpty(info.getTitle())) {
                textInfo = info.getTitle();
            } else {
                textInfo = "";
            }
            // Title or "" kept for the analytics label.
            final String nameStr = textInfo;
            textTemp = floorFirstHolder.itemTxt.getText() != null && !StringUtlis.isEmpty(floorFirstHolder.itemTxt.getText().toString()) ? floorFirstHolder.itemTxt.getText().toString() : "";
            if (!textInfo.equals(textTemp)) {
                floorFirstHolder.itemTxt.setText(textInfo);
            }
            // Set on every bind so recycled holders act on the item currently bound.
            floorFirstHolder.itemLin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a non-empty link that passes checkHtml opens the web page.
                    if (info != null && !StringUtlis.isEmpty(info.getLinkUrl()) && StringUtlis.checkHtml(info.getLinkUrl())) {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("URL", info.getLinkUrl());
                        activity.startActivity(intent);
                        String classifyType = data != null && !StringUtlis.isEmpty(data.getTitle()) ? data.getTitle() : "导航栏";
                        // position is relative to this page, so the logged index restarts at 1 on
                        // each page: the first cell of page two logs "1_1" plus its title.
                        UMengEventUtils.getInstance().addUMengLogs(activity, "首页_" + classifyType + "1", "首页_" + classifyType + "1_" + (position + 1) + nameStr);

                    }
                }
            });
        }
    }

    /**
     * Caches the cell views and applies their ScreenUtil sizes once at creation.
     */
    class FloorFirstHolder extends RecyclerView.ViewHolder {
        ConstraintLayout itemLin;
        ImageView itemImg;
        TextView itemRemark;
        TextView itemTxt;

        public FloorFirstHolder(View itemView) {
            super(itemView);
            itemLin = itemView.findViewById(R.id.item_lin);
            ScreenUtil.setLayoutWidth(itemLin, 142);
            itemImg = itemView.findViewById(R.id.item_img);
            ScreenUtil.setLayoutParams(itemImg, 142, 90);
            ScreenUtil.setMarginTop(itemImg, 30);
            itemRemark = itemView.findViewById(R.id.item_remark);
            ScreenUtil.setLayoutHeight(itemRemark, 32);
            ScreenUtil.setNewTextSize(itemRemark, 20);
            ScreenUtil.setPaddingLeft(itemRemark, 4);
            ScreenUtil.setPaddingRight(itemRemark, 4);
            ScreenUtil.setMarginRight(itemRemark, 5);
            ScreenUtil.setMarginTop(itemRemark, 10);
            itemTxt = itemView.findViewById(R.id.item_txt);
            ScreenUtil.setNewTextSize(itemTxt, 25);
            ScreenUtil.setMarginTop(itemTxt, 6);
        }
    }

    /**
     * Changes only the floor used for the analytics title; homeFloorFirstInfos is untouched, so
     * the cells rebind with the same items.
     */
    public void setItems(HomeFloorInfo data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // No cap here; the pager already limits each slice to ten.
        return homeFloorFirstInfos.size();
    }
}
