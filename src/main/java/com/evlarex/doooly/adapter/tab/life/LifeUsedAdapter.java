/*
 * Shows up to four LifeFloorsSecondInfo entries as tiles from the tab_home_four_item layout. Each
 * tile has a Glide-loaded icon and an HTML caption made from the subtitle and a red corner mark.
 * Tapping a tile whose link passes StringUtlis.checkHtml opens WebViewActivity and logs a UMeng
 * event under the fixed "生活_最近常用" id. The label of that event carries the tile's 1-based position
 * and main title.
 */
package com.evlarex.doooly.adapter.tab.life;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evlarex.doooly.R;
import com.evlarex.doooly.base.GlideApp;
import com.evlarex.doooly.bean.tab.life.LifeFloorsSecondInfo;
import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.mywrite.WebViewActivity;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.UMengEventUtils;
import com.evlarex.doooly.utils.view.ScreenUtil;

import java.util.List;

public class LifeUsedAdapter extends RecyclerView.Adapter {

    MainActivity activity;
    List<LifeFloorsSecondInfo> listData;

    public LifeUsedAdapter(MainActivity activity, List<LifeFloorsSecondInfo> listData) {
        this.activity = activity;
        this.listData = listData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.tab_home_four_item, parent, false);
        return new LifeUsedHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (null == holder || !(holder instanceof LifeUsedHolder)) return;
        LifeUsedHolder commonHolder = (LifeUsedHolder) holder;
        // Null list, out-of-range position and null element all give a null item. The tile then
        // shows the default icon, an empty caption and a tap that does nothing.
        final LifeFloorsSecondInfo clickInfo = (null != listData && listData.size() > position && null != listData.get(position)) ? listData.get(position) : null;
        String imgUrl = null != clickInfo ? clickInfo.getIconUrl() : "";
        // The default drawable serves as placeholder, error image and fallback when there is no
        // URL, so a recycled tile never keeps a stale icon.
        if (null != commonHolder.itemImg && !StringUtlis.isEmpty(imgUrl)) {
            GlideApp.with(activity).load(imgUrl)
                    .placeholder(R.drawable.home_floor_four_default)
                    .error(R.drawable.home_floor_four_default)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(commonHolder.itemImg);
        } else {
            commonHolder.itemImg.setImageResource(R.drawable.home_floor_four_default);
        }
        String subTitle = "";
        if (null != clickInfo) {
            // Example: subtitle "A" and mark "B" give "A <font color=#ee3f43>B</font>"; a missing
            // mark leaves "A ".
            subTitle = StringUtlis.isEmpty(clickInfo.getSubTitle()) ? "" : clickInfo.getSubTitle() + " ";
            subTitle = StringUtlis.isEmpty(clickInfo.getCornerMarkText()) ? subTitle : subTitle + "<font color=#ee3f43>" + clickInfo.getCornerMarkText() + "</font>";
        }
        commonHolder.itemTxt.setText(Html.fromHtml(subTitle));
        // The tap target is the item_view layout stored in the holder's own itemView field, which
        // hides RecyclerView.ViewHolder.itemView inside this holder.
        commonHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String url = null != clickInfo ? clickInfo.getLinkUrl() : "";
                // Navigation and logging both need a non-empty link accepted by
                // StringUtlis.checkHtml.
                if (!StringUtlis.isEmpty(url) && StringUtlis.checkHtml(url)) {
                    final Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("URL", url);
                    activity.startActivity(intent);

                    final String title = (null != clickInfo && !StringUtlis.isEmpty(clickInfo.getMainTitle()))?clickInfo.getMainTitle():"";
                    // For position 1 with main title "X", the label is "生活_最近常用_2X".
                    UMengEventUtils.getInstance().addUMengLogs(activity, "生活_最近常用", "生活_最近常用_" + (position + 1) + title);
                }
            }
        });
    }

    /**
     * Swaps in the new list and rebinds every visible row.
     */
    public void setItems(List<LifeFloorsSecondInfo> listData) {
        this.listData = listData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = null != listData && listData.size() > 0 ? listData.size() : 0;
        // Caps the count at four: six entries show four tiles, three entries show three.
        return count > 4 ? 4 : count;
    }

    class LifeUsedHolder extends RecyclerView.ViewHolder {
        ConstraintLayout itemView;
        ImageView itemLin, itemImg;
        TextView itemTxt;

        LifeUsedHolder(View view) {
            super(view);
            itemView = (ConstraintLayout) view.findViewById(R.id.item_view);
            // Unlike the other life tiles, the 182 by 140 size is applied to the inflated root
            // view here.
            ScreenUtil.setLayoutParams(view, 182, 140);
            itemLin = (ImageView) view.findViewById(R.id.item_bg);
            ScreenUtil.setLayoutParams(itemLin, 170, 140);
            itemImg = (ImageView) view.findViewById(R.id.item_img);
            ScreenUtil.setLayoutParams(itemImg, 122, 76);
            ScreenUtil.setMarginTop(itemImg, 12);
            itemTxt = (TextView) view.findViewById(R.id.item_txt);
            ScreenUtil.setLayoutHeight(itemTxt, 40);
            ScreenUtil.setNewTextSize(itemTxt, 20);
        }
    }
}
