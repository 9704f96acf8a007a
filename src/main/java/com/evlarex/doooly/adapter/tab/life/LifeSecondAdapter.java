/*
 * Shows a list of LifeFloorsSecondInfo entries as tiles from the tab_home_four_item layout. Each
 * tile has a Glide-loaded icon and a caption built as HTML from the subtitle plus a red corner
 * mark. Tapping a tile opens its link in WebViewActivity and then logs a UMeng event. The type,
 * floorName and tabName passed to the constructor or to setItems only shape that event's label.
 * The holder sets the sizes of its views once through ScreenUtil when it is created.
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

public class LifeSecondAdapter extends RecyclerView.Adapter {

    MainActivity activity;
    List<LifeFloorsSecondInfo> data;
    /**
     * Only changes the number in the analytics label: 1 starts the count at 10, any other value
     * starts it at 1.
     */
    int type = 0;
    String floorName;
    String tabName;

    public LifeSecondAdapter(MainActivity activity, List<LifeFloorsSecondInfo> data, int type, String floorName, String tabName) {
        this.activity = activity;
        this.data = data;
        this.type = type;
        this.floorName = floorName;
        this.tabName = tabName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.tab_home_four_item, parent, false);
        return new LifeSecondHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Any holder of another class is left unbound.
        if (null == holder || !(holder instanceof LifeSecondHolder)) return;
        LifeSecondHolder secondHolder = (LifeSecondHolder) holder;
        // A null list, or a position past its end, gives a null item. The later reads check for
        // this, so the tile gets an empty caption and its tap does nothing.
        final LifeFloorsSecondInfo clickInfo = (null != data && data.size() > position) ? data.get(position) : null;
        String imgUrl = null != clickInfo ? clickInfo.getIconUrl() : "";
        // The same default drawable shows while loading and on failure, and DiskCacheStrategy.DATA
        // keeps the downloaded source bytes on disk. With no URL the default is set directly, so a
        // recycled tile does not keep an earlier icon.
        if (null != secondHolder.itemImg && !StringUtlis.isEmpty(imgUrl)) {
            GlideApp.with(activity).load(imgUrl)
                    .placeholder(R.drawable.home_floor_four_default)
                    .error(R.drawable.home_floor_four_default)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(secondHolder.itemImg);
        } else {
            secondHolder.itemImg.setImageResource(R.drawable.home_floor_four_default);
        }
        String subTitle = "";
        if (null != clickInfo) {
            // The subtitle gets a trailing space only when a corner mark may follow. For subtitle
            // "A" and mark "B" the result is "A <font color=#ee3f43>B</font>"; with an empty
            // subtitle only the font tag remains.
            subTitle = StringUtlis.isEmpty(clickInfo.getSubTitle()) ? "" : clickInfo.getSubTitle() + " ";
            subTitle = StringUtlis.isEmpty(clickInfo.getCornerMarkText()) ? subTitle : subTitle + "<font color=#ee3f43>" + clickInfo.getCornerMarkText() + "</font>";
        }
        secondHolder.itemTxt.setText(Html.fromHtml(subTitle));
        if (null != secondHolder.itemLin) {
            // The listener is set on the item_bg image, not on the whole row. It captures this
            // bind's position and item, and the next bind replaces it.
            secondHolder.itemLin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String url = null != clickInfo ? clickInfo.getLinkUrl() : "";
                    // Only a non-empty link that passes StringUtlis.checkHtml opens the page, and
                    // the event is logged only in that case, after startActivity.
                    if (!StringUtlis.isEmpty(url) && StringUtlis.checkHtml(url)) {
                        final Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("URL", url);
                        activity.startActivity(intent);

                        int index;
                        // With type 1, position 0 becomes 10 and position 2 becomes 12; otherwise
                        // they become 1 and 3.
                        if(1==type){
                            index = 10+position;
                        }else{
                            index = position+1;
                        }
                        final String floor = !StringUtlis.isEmpty(floorName)?floorName:"生活场景2";
                        final String tab = !StringUtlis.isEmpty(tabName)?tabName:"";
                        final String title = (null != clickInfo && !StringUtlis.isEmpty(clickInfo.getMainTitle()))?clickInfo.getMainTitle():"";
                        // With floorName empty, tabName "T", type 0, position 2 and main title
                        // "X", the label reads "生活_生活场景2_T_3X".
                        UMengEventUtils.getInstance().addUMengLogs(activity,"生活_"+floor,"生活_"+floor+"_"+tab+"_"+index+title);
                    }
                }
            });
        }
    }

    /**
     * Replaces the list and the label inputs, then rebinds every visible row.
     */
    public void setItems(List<LifeFloorsSecondInfo> data, int type, String floorName, String tabName) {
        this.data = data;
        this.type = type;
        this.floorName = floorName;
        this.tabName = tabName;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Zero for a null or empty list, otherwise every entry with no cap.
        return null != data && data.size() > 0 ? data.size() : 0;
    }

    class LifeSecondHolder extends RecyclerView.ViewHolder {
        ConstraintLayout itemView;
        ImageView itemLin, itemImg;
        TextView itemTxt;

        public LifeSecondHolder(View view) {
            super(view);
            // Size and top margin go on the item_view child rather than on the inflated root, and
            // the image and caption are looked up inside that child.
            View itemBox = view.findViewById(R.id.item_view);
            ScreenUtil.setLayoutParams(itemBox, 182, 140);
            ScreenUtil.setMarginTop(itemBox, 12);
            itemLin = (ImageView) itemBox.findViewById(R.id.item_bg);
            ScreenUtil.setLayoutParams(itemLin, 170, 140);
            itemImg = (ImageView) itemBox.findViewById(R.id.item_img);
            ScreenUtil.setLayoutParams(itemImg, 122, 76);
            ScreenUtil.setMarginTop(itemImg, 12);
            itemTxt = (TextView) itemBox.findViewById(R.id.item_txt);
            ScreenUtil.setLayoutHeight(itemTxt, 40);
            ScreenUtil.setNewTextSize(itemTxt, 20);
        }
    }
}
