/*
 * Shows one home-floor entry per grid cell, reading raw items from the floor's getItems() at bind
 * time and converting each to a HomeFloorFirstInfo with a Gson round-trip. Each bind sets the
 * icon, the optional corner-mark label and the title, and installs a click handler. The handler
 * opens WebViewActivity with the item's link and logs an analytics event built from the floor
 * title, position and item title. The cell count is capped at ten, setItems swaps the floor and
 * rebinds everything, and the holder sizes its views once when it is created.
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
import com.google.gson.Gson;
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

public class FloorFirstAdapter extends RecyclerView.Adapter{
    /**
     * Floor whose getItems() feeds every bind and whose title labels click events; it is read at
     * bind and click time, so replacing it through setItems affects later binds and clicks.
     */
    HomeFloorInfo data;
    MainActivity activity;
    public FloorFirstAdapter(MainActivity activity, HomeFloorInfo data){
        this.activity = activity;
        this.data = data;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the holder's view itself; the parent
        // is passed only so layout params resolve.
        View v = LayoutInflater.from(activity).inflate(R.layout.tab_home_first_item, parent, false);
        return new FloorFirstHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder == null){
            return;
        }
        if(holder instanceof FloorFirstHolder){
            FloorFirstHolder floorFirstHolder = (FloorFirstHolder)holder;
            // Stays null when the floor or its items are missing, which leaves parsed null and the
            // cell on its defaults.
            List listMap = null;
            if(data != null && data.getItems() != null){
                listMap = data.getItems();
            }
            HomeFloorFirstInfo parsed = null;
            // Skips parsing when position is past the list end or the element is null, so those
            // cells also fall back to defaults.
            if(listMap != null && listMap.size()>position && listMap.get(position) != null){
                try{
                    // Serialises the element to JSON and parses it back into the bean, whatever
                    // type the untyped list holds; any exception is swallowed and leaves parsed
                    // null.
                    parsed = new Gson().fromJson(new Gson().toJson(listMap.get(position)),HomeFloorFirstInfo.class);
                }catch (Exception e){
                }
            }
            // Final copy so the anonymous click listener below can capture it.
            final HomeFloorFirstInfo info = parsed;
            String img_url ;
            if(info != null){
                img_url = info.getIconUrl();
            }else{
                img_url = "";
            }
            // With a URL, Glide shows the default drawable while loading and on failure and keeps
            // the fetched source data on disk; with no URL the default is set directly.
            if(!StringUtlis.isEmpty(img_url)){
                GlideApp
                        .with(activity)
                        .load(img_url)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .placeholder(R.drawable.home_floor_first_default)
                        .error(R.drawable.home_floor_first_default)
                        .into(floorFirstHolder.itemImg);
            }else{
                floorFirstHolder.itemImg.setImageResource(R.drawable.home_floor_first_default);
            }
            String textInfo;
            if(info != null && !StringUtlis.isEmpty(info.getCornerMarkText())){
                textInfo = info.getCornerMarkText();
            }else{
                textInfo = "";
            }
            // Null or empty current text becomes "" so the comparison is exact; setText runs only
            // on a change, avoiding needless text updates when a recycled holder is rebound with
            // the same item.
            String textTemp = floorFirstHolder.itemRemark.getText() != null && !StringUtlis.isEmpty(floorFirstHolder.itemRemark.getText().toString())?floorFirstHolder.itemRemark.getText().toString():"";
            if(!textInfo.equals(textTemp)){
                floorFirstHolder.itemRemark.setText(textInfo);
            }
            int visibilty;
            // The corner mark takes no space unless it has text.
            if(!StringUtlis.isEmpty(textInfo)){
                visibilty = View.VISIBLE;
            }else{
                visibilty = View.GONE;
            }
            if(visibilty != floorFirstHolder.itemRemark.getVisibility()){
                floorFirstHolder.itemRemark.setVisibility(visibilty);
            }
            if(info != null && !StringUtlis.isEmpty(info.getTitle())){
                textInfo = info.getTitle();
            }else{
                textInfo = "";
            }
            // Title or "" captured for the click's analytics label.
            final String nameStr = textInfo;
            textTemp = floorFirstHolder.itemTxt.getText() != null && !StringUtlis.isEmpty(floorFirstHolder.itemTxt.getText().toString())?floorFirstHolder.itemTxt.getText().toString():"";
            if(!textInfo.equals(textTemp)){
                floorFirstHolder.itemTxt.setText(textInfo);
            }
            // Replaced on every bind so a recycled holder never keeps a previous item's info or
            // position.
            floorFirstHolder.itemLin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing unless the item has a non-empty link that passes
                    // checkHtml.
                    if(info != null && !StringUtlis.isEmpty(info.getLinkUrl()) && StringUtlis.checkHtml(info.getLinkUrl())){
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("URL",info.getLinkUrl());
                        activity.startActivity(intent);
                        // Falls back to a fixed label when the floor has no title; for position 2
                        // and title "X" the label ends in "1_3X", because position is logged
                        // 1-based.
                        String classifyType = data != null && !StringUtlis.isEmpty(data.getTitle())? data.getTitle():"导航栏";
                        UMengEventUtils.getInstance().addUMengLogs(activity,"首页_"+classifyType+"1","首页_"+classifyType+"1_"+(position+1)+nameStr);
                    }
                }
            });
        }
    }

    /**
     * Holds the cell's four views; the ScreenUtil sizing runs once per created holder, not per
     * bind.
     */
    class FloorFirstHolder extends RecyclerView.ViewHolder{
        ConstraintLayout itemLin;
        ImageView itemImg;
        TextView itemRemark;
        TextView itemTxt;
        public FloorFirstHolder(View itemView) {
            super(itemView);
            itemLin = itemView.findViewById(R.id.item_lin);
            ScreenUtil.setLayoutWidth(itemLin,142);
            itemImg = itemView.findViewById(R.id.item_img);
            ScreenUtil.setLayoutParams(itemImg,142,90);
            ScreenUtil.setMarginTop(itemImg,30);
            itemRemark = itemView.findViewById(R.id.item_remark);
            ScreenUtil.setLayoutHeight(itemRemark,32);
            ScreenUtil.setNewTextSize(itemRemark,20);
            ScreenUtil.setPaddingLeft(itemRemark,4);
            ScreenUtil.setPaddingRight(itemRemark,4);
            ScreenUtil.setMarginRight(itemRemark,5);
            ScreenUtil.setMarginTop(itemRemark,10);
            itemTxt = itemView.findViewById(R.id.item_txt);
            ScreenUtil.setNewTextSize(itemTxt,25);
            ScreenUtil.setMarginTop(itemTxt,6);
        }
    }
    /**
     * Replaces the floor and redraws all cells; the item count is re-read from the new floor.
     */
    public void setItems(HomeFloorInfo data){
        this.data = data;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        int size = 0;
        if(data != null && data.getItems() != null && data.getItems().size()>0){
            size = data.getItems().size();
        }
        // At most ten cells, e.g. a floor of 13 items shows the first 10.
        if(size > 10){
            size = 10;
        }
        return size;
    }
}
