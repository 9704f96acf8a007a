/*
 * Binds up to three product cards of a home floor into a RecyclerView, each with an image, a
 * title, a split current price and a struck-through original price. The floor object from the
 * constructor or setItems is read on every bind and every item count. Each list element is
 * converted into a HomeFloorFiveInfo at bind time. Text views are rewritten only when their shown
 * text differs, which also clears values a recycled holder carried over. Tapping a card opens its
 * link in WebViewActivity and logs a UMeng event named from the floor title and card position.
 */
package com.evlarex.doooly.adapter.tab.home;

import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.evlarex.doooly.R;
import com.evlarex.doooly.base.GlideApp;
import com.evlarex.doooly.bean.tab.home.HomeFloorFiveInfo;
import com.evlarex.doooly.bean.tab.home.HomeFloorInfo;
import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.mywrite.WebViewActivity;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.UMengEventUtils;
import com.evlarex.doooly.utils.view.ScreenUtil;

import java.util.List;
import java.util.Locale;

/**
 * 首页楼层五展示
 */
public class FloorFiveAdapter extends RecyclerView.Adapter {

    /**
     * Used as the context for inflating, for Glide image loads and for starting WebViewActivity.
     */
    MainActivity activity;
    /**
     * Floor being shown; when null the adapter reports no items. Its title also names the
     * analytics event.
     */
    HomeFloorInfo data;

    public FloorFiveAdapter(MainActivity activity, HomeFloorInfo data) {
        this.activity = activity;
        this.data = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is inflated against the parent without attaching, since RecyclerView attaches
        // the item view itself.
        View v = LayoutInflater.from(activity).inflate(R.layout.tab_home_five_item,parent,false);
        return new FloorFiveHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder == null){
            return;
        }

        if (holder instanceof FloorFiveHolder){
            FloorFiveHolder h = (FloorFiveHolder) holder;

            // Elements are held untyped; missing data or an index past the end leaves info null,
            // and the card falls back to the default image and empty texts.
            List items = null;
            if (data != null && data.getItems() != null){
                items = data.getItems();
            }

            HomeFloorFiveInfo info = null;
            if (items != null && items.size() > position &&items.get(position) != null){
                 try{
                    // Serializing the element and reading it back converts whatever object the
                    // list holds into HomeFloorFiveInfo; any exception is swallowed and leaves
                    // info null.
                    info = new Gson().fromJson(new Gson().toJson(items.get(position)), HomeFloorFiveInfo.class);
                 }catch (Exception e){
                    // 解析失败时按无数据展示
                 }
            }

            String imgUrl = "";
            if (info != null){
                imgUrl = info.getIconUrl();
            }
            // Without a URL the default drawable is set directly, so a recycled view does not keep
            // the previous card's image.
            if(!StringUtlis.isEmpty(imgUrl)) {
                GlideApp.with(activity).load(imgUrl).placeholder(R.drawable.home_floor_five_default)
                        .error(R.drawable.home_floor_five_default)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(h.itemImg);
            }else{
                h.itemImg.setImageResource(R.drawable.home_floor_five_default);
            }

            String title = "";
            if (info != null && !StringUtlis.isEmpty(info.getTitle())){
                title = info.getTitle();
            }

            String itemTitle = "";
            // The title is compared with the text already on the possibly recycled view, so
            // setText runs only when the title changes.
            if (h.itemTitle.getText() != null && !StringUtlis.isEmpty(h.itemTitle.getText().toString())){
                itemTitle = h.itemTitle.getText().toString();
            }

            if (!title.equals(itemTitle)){
                h.itemTitle.setText(title);
            }

            String price = "";
            if (info != null){
                price = info.getPrice();
            }
            // Prices of 10000 or more are shown in units of ten thousand with 万 appended: 12345.6
            // becomes 1.23456, formats as "1.23" and splits into "1" and ".23万", while 88 gives
            // "88" and ".00".
            double doublePrice = StringUtlis.getDouble(price);
            boolean overTenThousand = doublePrice >= 10000;
            if (overTenThousand){
                doublePrice = doublePrice/10000;
            }

            // "%.2f" uses Locale.US, so the output always contains the '.' that the substring
            // split below relies on.
            price = String.format(Locale.US, "%.2f",doublePrice);

            // The integer part goes to the large moneyInt view, and the '.' with its two decimals
            // goes to the smaller moneyDouble view.
            String peiceLeft = price.substring(0,price.indexOf("."));
            String peiceRight = price.substring(price.indexOf("."),price.length());

            peiceRight += overTenThousand ? "万" : "";

            String oldLeft = "";
            if (h.moneyInt.getText() != null && !StringUtlis.isEmpty(h.moneyInt.getText().toString())){
                oldLeft = h.moneyInt.getText().toString();
            }

            String oldRight = "";
            if (h.moneyDouble.getText() != null && !StringUtlis.isEmpty(h.moneyDouble.getText().toString())){
                oldRight = h.moneyDouble.getText().toString();
            }

            if (!oldLeft.equals(peiceLeft)){
                h.moneyInt.setText(peiceLeft);
            }

            if (!oldRight.equals(peiceRight)){
                h.moneyDouble.setText(peiceRight);
            }

            String oldPriceString = "";
            // The original price appears only when it parses above zero, and it is shown as the
            // raw string after ¥, so "59.9" becomes "¥59.9". Otherwise the empty string clears a
            // value left by a recycled holder.
            if (info != null && StringUtlis.getDouble(info.getOriginalPrice()) > 0){
                oldPriceString = "¥" + info.getOriginalPrice();
            }

            String olds = "";
            if (h.oldMoneyTxt.getText() != null && !StringUtlis.isEmpty(h.oldMoneyTxt.getText().toString())){
                olds = h.oldMoneyTxt.getText().toString();
            }

            if (!oldPriceString.equals(olds)){
                h.oldMoneyTxt.setText(oldPriceString);
            }

            // These copies can be captured by the anonymous listener. The listener also keeps the
            // position from this bind.
            String finalTitle = title;
            HomeFloorFiveInfo finalInfo = info;
            h.itemLin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "";
                    if (finalInfo != null){
                        url = finalInfo.getLinkUrl();
                    }

                    // Only a non-empty URL that passes checkHtml opens the page and is logged;
                    // other taps do nothing.
                    if (!StringUtlis.isEmpty(url) && StringUtlis.checkHtml(url)) {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("URL", url);
                        activity.startActivity(intent);

                        String floor = "卡券专区";

                        if (data != null && !StringUtlis.isEmpty(data.getTitle())){
                            floor = data.getTitle();
                        }

                        // With no floor title the event is "首页_卡券专区5", and the first card titled T
                        // logs the position name "首页_卡券专区5_1T".
                        floor = "首页_" + floor + "5";
                        String position_name = floor + "_" + (position+1) + finalTitle;
                        UMengEventUtils.getInstance().addUMengLogs(activity, floor, position_name);
                    }
                }
            });

        }
    }

    /**
     * Replaces the whole floor and redraws every card.
     */
    public void setItems(HomeFloorInfo data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        int count = 0;

        if (data != null && data.getItems() != null && data.getItems().size() > 0){
            count = data.getItems().size();
        }
        // At most three cards are shown: five items give 3, two give 2, and a null or empty list
        // gives 0.
        return count>3?3:count;
    }


    /**
     * Looks up the card's views and sizes them through ScreenUtil once at creation, so binding
     * only sets content.
     */
    class FloorFiveHolder extends RecyclerView.ViewHolder{

        ConstraintLayout itemCard;
        Button itemLin;
        ImageView itemImg;
        TextView itemTitle;
        ConstraintLayout moneyLin;
        TextView moneyInt;
        TextView moneyDouble;
        TextView oldMoneyTxt;

        public FloorFiveHolder(View view) {
            super(view);

            itemCard = view.findViewById(R.id.item_card);
            ScreenUtil.setLayoutParams(itemCard, 243, 400);

            itemLin = view.findViewById(R.id.item_lin);
            ScreenUtil.setLayoutParams(itemLin, 223,360);
            ScreenUtil.setMarginTop(itemLin, 10);
            ScreenUtil.setMarginBottom(itemLin, 30);

            itemImg = view.findViewById(R.id.item_img);
            ScreenUtil.setLayoutParams(itemImg, 223, 223);

            // The bottom strip and the tag text are sized here but not kept, because binding never
            // changes them.
            ImageView bottomView = view.findViewById(R.id.item_cril);
            ScreenUtil.setLayoutParams(bottomView, 223, 10);

            itemTitle = view.findViewById(R.id.item_title);
            ScreenUtil.setMarginLeft(itemTitle, 8);
            ScreenUtil.setMarginRight(itemTitle, 8);
            ScreenUtil.setMarginTop(itemTitle, 230);
            ScreenUtil.setNewTextSize(itemTitle, 25);

            moneyLin = view.findViewById(R.id.money_lin);
            ScreenUtil.setMarginTop(moneyLin, 275);
            ScreenUtil.setLayoutParams(moneyLin, 140,40);

            TextView txtMoneyLeft = view.findViewById(R.id.item_left);
            ScreenUtil.setMarginLeft(txtMoneyLeft, 8);
            ScreenUtil.setNewTextSize(txtMoneyLeft, 22);

            moneyInt = view.findViewById(R.id.item_int);
            ScreenUtil.setMarginLeft(moneyInt, 2);
            ScreenUtil.setNewTextSize(moneyInt, 32);

            moneyDouble = view.findViewById(R.id.money_double);
            ScreenUtil.setNewTextSize(moneyDouble,22);

            TextView txtQiTag = view.findViewById(R.id.item_tag);
            ScreenUtil.setLayoutHeight(txtQiTag, 40);
            ScreenUtil.setMarginRight(txtQiTag, 8);
            ScreenUtil.setMarginTop(txtQiTag, 275);
            ScreenUtil.setNewTextSize(txtQiTag, 21);

            oldMoneyTxt = view.findViewById(R.id.item_old_price);
            ScreenUtil.setLayoutHeight(oldMoneyTxt, 45);
            ScreenUtil.setPaddingLeft(oldMoneyTxt, 8);
            ScreenUtil.setPaddingRight(oldMoneyTxt, 8);
            ScreenUtil.setNewTextSize(oldMoneyTxt, 21);
            // Draws the original price with a line through it.
            oldMoneyTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
