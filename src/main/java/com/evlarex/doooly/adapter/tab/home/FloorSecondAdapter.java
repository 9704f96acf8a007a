/*
 * Binds the second home floor as a horizontal list of icon-and-title cards read from a
 * HomeFloorInfo, optionally followed by one extra "more" card when the floor's hasMore flag parses
 * as true. getItemCount and onBindViewHolder must agree on that extra slot: the count adds one,
 * and the bind treats the index just past the end of the item list as the "more" card. A card's
 * click opens, in WebViewActivity, either a gift goods list for that item or, on the extra card, a
 * gift list page, and logs an analytics event. setItems swaps the floor data and redraws every
 * card.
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
import com.evlarex.doooly.bean.tab.home.HomeFloorSecondInfo;
import com.evlarex.doooly.consts.RHURLConstants;
import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.mywrite.WebViewActivity;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.UMengEventUtils;
import com.evlarex.doooly.utils.view.ScreenUtil;

import java.util.List;

public class FloorSecondAdapter extends RecyclerView.Adapter {
    MainActivity activity;
    /**
     * Floor data shared by counting, binding and the click handlers; when null, the adapter shows
     * no cards.
     */
    HomeFloorInfo data;

    public FloorSecondAdapter(MainActivity activity, HomeFloorInfo data){
        this.activity = activity;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.tab_home_second_item, viewGroup, false);
        return new FloorSecondHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if(viewHolder == null ){
            return;
        }
        if(viewHolder instanceof FloorSecondHolder){
            FloorSecondHolder holder = (FloorSecondHolder) viewHolder;
            int marginLeft = 0;
            // Only the first card gets a left margin of 20. Every other position resets it to 0,
            // because holders are recycled and could still carry the first card's margin.
            int position = i;
            if(position == 0){
                marginLeft = 20;
            }
            ScreenUtil.setMarginLeft(holder.itemLin,marginLeft);
            List items = data != null && data.getItems()!=null ? data.getItems() : null;
            HomeFloorSecondInfo item = null;
            // Each raw list element is serialized back to JSON and parsed as HomeFloorSecondInfo,
            // so any element with matching fields converts. A parse failure is swallowed and
            // leaves item null, which binds as an empty card.
            if(items != null && items.size() > position && items.get(position) != null){
                try{
                    item = new Gson().fromJson(new Gson().toJson(items.get(position)),HomeFloorSecondInfo.class);
                }catch (Exception e){
                }
            }
            // Boolean.parseBoolean yields true only for "true", ignoring case, and false for null.
            // The extra card sits one index past the item list: with 3 items and hasMore "true",
            // getItemCount returns 4, position 3 finds no item, and isLast is true.
            boolean lastIsSee = data != null ? Boolean.parseBoolean(data.getHasMore()) : false;
            boolean isLast = lastIsSee &&  item == null && position == (getItemCount()-1);
            String url = "";
            if(isLast){
                holder.itemImg.setImageResource(R.drawable.home_floor_second_more);
            }else{
                // A missing or empty icon URL falls back to the default drawable. Otherwise Glide
                // loads it with corners rounded by ScreenUtil.getUIWidth(10), shows the default
                // while loading and on error, and caches the original source data on disk.
                url = item != null ? (StringUtlis.isEmpty(item.getIconUrl())? "" : item.getIconUrl()) : "";
                if(!StringUtlis.isEmpty(url)){
                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtil.getUIWidth(10)));
                    GlideApp.with(activity).load(url).placeholder(R.drawable.home_floor_second_default).error(R.drawable.home_floor_second_default)
                            .apply(options).diskCacheStrategy(DiskCacheStrategy.DATA).into(holder.itemImg);
                }else{
                    holder.itemImg.setImageResource(R.drawable.home_floor_second_default);
                }
            }
            String title = item != null ? (StringUtlis.isEmpty(item.getTitle()) ? "" : item.getTitle()) : "";
            // The text is set only when it differs from what the recycled view already shows; a
            // null or empty current text compares as the empty string.
            if(!title.equals(holder.itemTxt.getText() != null && !StringUtlis.isEmpty(holder.itemTxt.getText().toString()) ? holder.itemTxt.getText().toString() : "")){
                holder.itemTxt.setText(title);
            }
            // Final copies let the click listener capture this bind's title and item rather than
            // whatever the holder is later rebound to.
            final String titleTxt = title;
            final HomeFloorSecondInfo info = item;
            holder.itemLin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A real card is clickable only with both a title and an id. The id goes into
                    // the page path and the title into the name query parameter.
                    if(!StringUtlis.isEmpty(titleTxt) && info != null && !StringUtlis.isEmpty(info.getId())){
                        String name = "节庆礼包";
                        String url = RHURLConstants.getActivityUrl("#/giftGoodsList/"+info.getId()+"?name="+titleTxt);
                        Intent intent = new Intent(activity,WebViewActivity.class);
                        intent.putExtra("URL",url);
                        activity.startActivity(intent);
                        // The analytics name is the floor title when present, else a fixed default
                        // label. pos is 1-based, so the first card logs as 1.
                        if(data != null && !StringUtlis.isEmpty(data.getTitle())){
                            name = data.getTitle();
                        }
                        int pos = position + 1;
                        UMengEventUtils.getInstance().addUMengLogs(activity,"首页_"+name+"2","首页_"+name+"2_"+pos+ titleTxt);
                        return;
                    }
                    // Reached for the extra card, or for a real card lacking a title or id; the
                    // real card does nothing here because isLast is false for it.
                    if(isLast){
                        String url = RHURLConstants.getActivityUrl("#/giftList?type=1");
                        Intent intent = new Intent(activity,WebViewActivity.class);
                        intent.putExtra("URL",url);
                        activity.startActivity(intent);
                        String name = "节庆礼包";
                        if(data != null && !StringUtlis.isEmpty(data.getTitle())){
                            name = data.getTitle();
                        }
                        int pos = position + 1;
                        UMengEventUtils.getInstance().addUMengLogs(activity,"首页_"+name+"2","首页_"+name+"2_"+pos+"查看更多");
                    }
                }
            });
        }
    }

    public void setItems(HomeFloorInfo result){
        // Replaces the floor data and rebinds all cards; the count changes by one if hasMore
        // flips.
        this.data = result;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null floor gives 0. A floor with no items but hasMore true still yields 1, the lone
        // extra card.
        int count = data != null && data.getItems()!=null && data.getItems().size() > 0 ? data.getItems().size() : 0;
        boolean lastIsSee = data != null ? Boolean.parseBoolean(data.getHasMore()) : false;
        if(lastIsSee){
            count += 1;
        }
        return count ;
    }


    class FloorSecondHolder extends RecyclerView.ViewHolder {
        ConstraintLayout itemLin;
        TextView itemTxt;
        ImageView itemImg;

        public FloorSecondHolder(View itemView) {
            // Sizes and margins are applied once when the view is inflated, not on each bind; the
            // right margin of 20 spaces each card from the next.
            super(itemView);
            itemLin = (ConstraintLayout) itemView.findViewById(R.id.item_lin);
            ScreenUtil.setMarginRight(itemLin,20);
            ImageView itemBg = itemView.findViewById(R.id.item_bg);
            ScreenUtil.setLayoutParams(itemBg,200,190);
            itemImg = itemView.findViewById(R.id.item_img);
            ScreenUtil.setLayoutParams(itemImg,200,160);
            itemTxt = (TextView) itemView.findViewById(R.id.item_txt);
            ScreenUtil.setMarginTop(itemTxt,18);
            ScreenUtil.setNewTextSize(itemTxt,26);
        }
    }
}
