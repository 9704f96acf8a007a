/*
 * Binds the sixth home floor as a list of cards, each with an image, title and subtitle over one
 * of four rotating background drawables, reading items from a HomeFloorInfo. onBindViewHolder
 * converts each raw list element to HomeFloorSixeInfo and fills the views. It also attaches a
 * click handler on the image that opens the item's link in WebViewActivity and logs an analytics
 * event. getItemCount is the plain list size, and setItems swaps the data and redraws.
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.evlarex.doooly.R;
import com.evlarex.doooly.base.GlideApp;
import com.evlarex.doooly.bean.tab.home.HomeFloorInfo;
import com.evlarex.doooly.bean.tab.home.HomeFloorSixeInfo;
import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.mywrite.WebViewActivity;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.UMengEventUtils;
import com.evlarex.doooly.utils.view.ScreenUtil;

import java.util.List;

public class FloorSixAdapter extends RecyclerView.Adapter {
    MainActivity activity;
    HomeFloorInfo data;

    public FloorSixAdapter(MainActivity activity, HomeFloorInfo data){
        this.activity = activity;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.tab_home_six_item, viewGroup, false);
        return new FloorSixHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if(viewHolder == null || !(viewHolder instanceof FloorSixHolder)){
            return;
        }
        FloorSixHolder holder = (FloorSixHolder) viewHolder;
        // Backgrounds repeat every four cards: index 5 gives 5 % 4 = 1 and uses home_floor_six_2,
        // and index 8 wraps back to home_floor_six_1.
        int mod = i % 4;
        int groundRID = mod == 0 ? R.drawable.home_floor_six_1 : (mod == 1 ? R.drawable.home_floor_six_2
                : (mod == 2 ? R.drawable.home_floor_six_3 :R.drawable.home_floor_six_4));
        holder.itemBg.setBackgroundResource(groundRID);
        final int position = i;
        List items = data != null && data.getItems()!=null ? data.getItems() : null;
        HomeFloorSixeInfo item = null;
        // The element is round-tripped through Gson JSON, so any element with matching fields
        // becomes HomeFloorSixeInfo. Failures are swallowed and leave item null, which binds an
        // empty card.
        if(items != null && items.size() > position && items.get(position) != null){
            try{
                item = new Gson().fromJson(new Gson().toJson(items.get(position)),HomeFloorSixeInfo.class);
            }catch (Exception e){
            }
        }
        String url = item != null ? item.getIconUrl() : "";
        // With no URL the image is cleared explicitly, so a recycled holder does not keep the
        // previous card's picture.
        if(!StringUtlis.isEmpty(url)){
            // RoundedCorners takes its radius in pixels, and here it is the raw 10 rather than a
            // value scaled through ScreenUtil.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10));
            GlideApp.with(activity).load(url).apply(options).diskCacheStrategy(DiskCacheStrategy.DATA).into(holder.itemImg);
        }else{
            holder.itemImg.setImageBitmap(null);
        }
        String title = item != null ? (StringUtlis.isEmpty(item.getTitle())?"":item.getTitle()) : "";
        // The title and subtitle are written only when they differ from the view's current text; a
        // null or empty current text compares as empty.
        if(!title.equals(holder.itemTitle.getText() != null && !StringUtlis.isEmpty(holder.itemTitle.getText().toString()) ? holder.itemTitle.getText().toString() : "")){
            holder.itemTitle.setText(title);
        }
        String subTitle = item != null ? (StringUtlis.isEmpty(item.getSubTitle())?"":item.getSubTitle()) : "";
        if(!subTitle.equals(holder.itemSubTitle.getText() != null && !StringUtlis.isEmpty(holder.itemSubTitle.getText().toString()) ? holder.itemSubTitle.getText().toString() : "")){
            holder.itemSubTitle.setText(subTitle);
        }
        final HomeFloorSixeInfo info = item;
        holder.itemImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = info != null ? info.getLinkUrl() : "";
                // The link must be non-empty and pass StringUtlis.checkHtml. Otherwise the tap
                // neither navigates nor logs.
                if(!StringUtlis.isEmpty(url) && StringUtlis.checkHtml(url)){
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("URL",url);
                    activity.startActivity(intent);
                    // The analytics name falls back to a fixed label when the floor has no title.
                    // The label appends the 1-based pos and the item title.
                    String name = data != null && !StringUtlis.isEmpty(data.getTitle()) ? data.getTitle() : "活动专区";
                    int pos = position + 1;
                    String txt = info != null && !StringUtlis.isEmpty(info.getTitle()) ? info.getTitle() : "";
                    UMengEventUtils.getInstance().addUMengLogs(activity,"首页_"+name+"6","首页_"+name+"6_"+pos+txt);

                }
            }
        });

    }

    public void setItems(HomeFloorInfo result){
        this.data = result;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Unlike the second floor there is no extra slot: a null floor or an empty list gives 0.
        return data != null && data.getItems()!=null && data.getItems().size() > 0 ? data.getItems().size() : 0;
    }


    class FloorSixHolder extends RecyclerView.ViewHolder {
        ConstraintLayout itemLayout;
        ImageView itemImg,itemBg;
        TextView itemTitle,itemSubTitle;
        /**
         * Fixed sizes, margins and text sizes are applied once at inflation. The image is 20
         * narrower and 22 shorter than the 365 by 202 background, with a top margin of 2.
         */
        FloorSixHolder(View itemView) {
            super(itemView);
            itemLayout = (ConstraintLayout) itemView.findViewById(R.id.item_view);
            ScreenUtil.setLayoutParams(itemLayout,365,202);
            itemBg = itemView.findViewById(R.id.item_bg);
            ScreenUtil.setLayoutParams(itemBg,365,202);
            itemImg = itemView.findViewById(R.id.item_img);
            ScreenUtil.setLayoutParams(itemImg,345,180);
            ScreenUtil.setMarginTop(itemImg,2);
            itemTitle = itemView.findViewById(R.id.item_title);
            ScreenUtil.setNewTextSize(itemTitle,30);
            ScreenUtil.setMarginRight(itemTitle,15);
            ScreenUtil.setMarginLeft(itemTitle,20);
            ScreenUtil.setMarginTop(itemTitle,30);
            itemSubTitle = itemView.findViewById(R.id.item_sub);
            ScreenUtil.setMarginTop(itemSubTitle,72);
            ScreenUtil.setMarginLeft(itemSubTitle,20);
            ScreenUtil.setMarginRight(itemSubTitle,15);
            ScreenUtil.setNewTextSize(itemSubTitle,22);
        }
    }
}
