/*
 * Binds a list of hot-merchant items from a home floor into a RecyclerView in one of two layouts,
 * chosen by the category value. Category 4 shows a small image over a background, with a subtitle
 * and a coloured corner mark, and takes taps on the background. Any other category shows only a
 * larger image with rounded corners and takes taps on the image. Each element is converted to
 * HomeFloorFourInfo at bind time, and a missing or unparsable element binds the default image and
 * empty text. A tap with a valid link opens WebViewActivity and logs a UMeng event named after the
 * floor and position.
 */
package com.evlarex.doooly.adapter.tab.home;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.evlarex.doooly.R;
import com.evlarex.doooly.base.GlideApp;
import com.evlarex.doooly.bean.tab.home.HomeFloorFourInfo;
import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.mywrite.WebViewActivity;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.UMengEventUtils;
import com.evlarex.doooly.utils.view.ScreenUtil;

import java.util.List;

/**
 * 首页楼层四热门商家展示
 */
public class FloorFourAdapter extends RecyclerView.Adapter {

    /**
     * Used as the context for inflating, for Glide image loads and for starting WebViewActivity.
     */
    MainActivity activity;
    List data;
    int type;
    /**
     * Layout mode for every row; it is returned as the view type and copied into each holder.
     */
    int category;
    /**
     * Analytics event name; when it is empty the click handlers fall back to "首页_热门商家4".
     */
    String floorName;

    public FloorFourAdapter(MainActivity activity, List data, int type, int category, String floorName) {
        this.activity = activity;
        this.data = data;
        this.type = type;
        this.category = category;
        this.floorName = floorName;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.tab_home_four_item,parent,false);
        // Category is passed in as the view type, so holders built for another category are not reused.
        return new FloorFourHolder(v,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder == null){
            return;
        }

        if (holder instanceof FloorFourHolder){
            FloorFourHolder h = (FloorFourHolder) holder;

            HomeFloorFourInfo info = null;
            // An index past the end or a null element leaves info null, so the row shows only
            // defaults.
            if (data != null && data.size() > position && data.get(position) != null){
                try{
                    // Whatever object the list holds is serialized and read back as
                    // HomeFloorFourInfo; any exception is swallowed and leaves info null.
                    info = new Gson().fromJson(new Gson().toJson(data.get(position)), HomeFloorFourInfo.class);
                }catch (Exception e){
                    // 解析失败时按无数据展示
                }
            }

            String imgUrl = "";
            if (info != null){
                imgUrl = info.getIconUrl();
            }
            if(!StringUtlis.isEmpty(imgUrl)) {
                // Category 4 keeps the image's own scale type. The other layout stretches the
                // image with FIT_XY and rounds its corners by 10.
                if (h.category == 4) {
                    GlideApp.with(activity).load(imgUrl).placeholder(R.drawable.home_floor_four_default)
                            .error(R.drawable.home_floor_four_default)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(h.itemImg);
                }else{
                    // FIT_XY set here does not reach category 4 rows, because holders are reused
                    // only within the same view type.
                    h.itemImg.setScaleType(ImageView.ScaleType.FIT_XY);
                    GlideApp.with(activity).load(imgUrl).placeholder(R.drawable.home_floor_four_default)
                            .error(R.drawable.home_floor_four_default)
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(h.itemImg);
                }
            }else{
                h.itemImg.setImageResource(R.drawable.home_floor_four_default);
            }

            String subTile = "";

            if (info != null){
                if (!StringUtlis.isEmpty(info.getSubTitle())) {
                    // The subtitle is followed by a space and then the corner mark wrapped in a
                    // red font tag, so subtitle A and mark B give "A <font
                    // color=#ee3f43>B</font>". With neither, the text is cleared.
                    subTile = info.getSubTitle() + " ";
                }
                if (!StringUtlis.isEmpty(info.getCornerMarkText())) {
                    subTile += "<font color=#ee3f43>" + info.getCornerMarkText() + "</font>";
                }
            }

            // Html.fromHtml turns the font tag into coloured text.
            h.itemTxt.setText(Html.fromHtml(subTile));

            // Category 4 listens on the background image. The other layout hides that view, so it
            // listens on the image instead.
            if (h.category == 4){
                HomeFloorFourInfo finalInfo = info;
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
                            intent.putExtra("URL",url);
                            activity.startActivity(intent);

                            String floor = "首页_热门商家4";
                            if (!StringUtlis.isEmpty(floorName)) {
                                floor = floorName;
                            }
                            String title = "";
                            if (finalInfo != null && !StringUtlis.isEmpty(finalInfo.getTitle())) {
                                title = finalInfo.getTitle();
                            }
                            // With floorName "X", the first row titled T logs the position name
                            // "X_1T".
                            String position_name = floor + "_" + (position+1) + title;
                            UMengEventUtils.getInstance().addUMengLogs(activity,floor,position_name);
                        }
                    }
                });
            }else{
                HomeFloorFourInfo finalInfo = info;
                h.itemImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String url = "";
                        if (finalInfo != null){
                            url = finalInfo.getLinkUrl();
                        }

                        if (!StringUtlis.isEmpty(url) && StringUtlis.checkHtml(url)) {

                            Intent intent = new Intent(activity, WebViewActivity.class);
                            intent.putExtra("URL",url);
                            activity.startActivity(intent);

                            String floor = "首页_热门商家4";
                            if (!StringUtlis.isEmpty(floorName)) {
                                floor = floorName;
                            }
                            String title = "";
                            if (finalInfo != null && !StringUtlis.isEmpty(finalInfo.getTitle())) {
                                title = finalInfo.getTitle();
                            }
                            String position_name = floor + "_" + (position+1) + title;
                            UMengEventUtils.getInstance().addUMengLogs(activity,floor,position_name);
                        }
                    }
                });
            }
        }
    }

    /**
     * Replaces the data and the layout mode together, then redraws. Holders are kept apart by
     * category through the view type.
     */
    public void setItems(List data, int type, int category, String floorName) {
        this.data = data;
        this.type = type;
        this.category = category;
        this.floorName = floorName;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Every item is shown with no cap; a null or empty list gives 0.
        return data != null && data.size() > 0 ? data.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same value, so all rows share one holder layout until setItems
        // changes the category.
        return category;
    }

    class FloorFourHolder extends RecyclerView.ViewHolder{

        ConstraintLayout itemView;
        ImageView itemLin;
        ImageView itemImg;
        TextView itemTxt;
        int category;

        /**
         * The category fixes the layout once. Category 4 gets a 122 by 76 image with visible text
         * and background; any other category gets a 170 by 130 image with both hidden.
         */
        FloorFourHolder(View view, int category) {
            super(view);

            this.category = category;

            View itemBox = view.findViewById(R.id.item_view);
            ScreenUtil.setLayoutParams(itemBox,182, 140);
            ScreenUtil.setMarginTop(itemBox, 12);

            // Here itemLin is the background image, which also serves as the tap target for
            // category 4.
            itemLin = itemBox.findViewById(R.id.item_bg);
            ScreenUtil.setLayoutParams(itemLin, 170, 140);

            itemImg = itemBox.findViewById(R.id.item_img);
            itemTxt = itemBox.findViewById(R.id.item_txt);
            ScreenUtil.setMarginTop(itemImg, 12);

            if (category == 4){

                ScreenUtil.setLayoutParams(itemImg, 122, 76);

                ScreenUtil.setLayoutHeight(itemTxt, 40);
                ScreenUtil.setNewTextSize(itemTxt, 20);
                itemTxt.setVisibility(View.VISIBLE);
                itemLin.setVisibility(View.VISIBLE);

            }else{

                ScreenUtil.setLayoutParams(itemImg, 170, 130);
                itemTxt.setVisibility(View.GONE);
                itemLin.setVisibility(View.GONE);
            }
        }
    }
}
