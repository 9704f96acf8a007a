/*
 * Binds a list of goods records to recycler cards that show a cover image, name, price, rebate
 * rate, market price and up to three tag chips. A tap on a card opens the goods link in
 * WebViewActivity and logs an analytics event. The holder constructor looks up and sizes every
 * view once per holder. onBindViewHolder reads the record at the position, derives display strings
 * with fallbacks, and writes text or visibility only when it differs from what the recycled view
 * already shows. setItems swaps the list and tab id and redraws all rows.
 */
package com.evlarex.doooly.adapter.tab.life;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evlarex.doooly.R;
import com.evlarex.doooly.base.GlideApp;
import com.evlarex.doooly.bean.tab.life.LifeGuideGoodsInfo;
import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.mywrite.WebViewActivity;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.UMengEventUtils;
import com.evlarex.doooly.utils.view.ScreenUtil;

import java.util.List;

/**
 * 内包购好物
 */
public class LifeGuideGoodAdapter extends RecyclerView.Adapter {
    /**
     * Context for inflating, Glide loads, tint colors, starting WebViewActivity and analytics; the
     * inner holder class also reads it, so it must be set before any holder is created.
     */
    MainActivity activity;
    /**
     * May be null; getItemCount then reports 0 and binding falls back to empty values.
     */
    List<LifeGuideGoodsInfo> goodList;
    //TAB标签ID
    String tabId;

    public LifeGuideGoodAdapter(MainActivity activity, List<LifeGuideGoodsInfo> goodList, String tabId) {
        this.activity = activity;
        this.goodList = goodList;
        this.tabId = tabId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.tab_life_goods_item, parent, false);
        return new LifeGuideGoodHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Skips any holder that is not this adapter's own type, including null.
        if (holder == null || !(holder instanceof LifeGuideGoodHolder)) {
            return;
        }
        // goods ends up null when the list is null, the position is past its end, or the entry is
        // null; each step below then uses empty text or default images.
        LifeGuideGoodHolder goodHolder = (LifeGuideGoodHolder) holder;
        //获取产品
        final LifeGuideGoodsInfo goods = (goodList != null && goodList.size() > position &&
                goodList.get(position) != null) ? goodList.get(position) : null;
        //初始化封面图
        String img = (goods != null) ? goods.getImage() : "";
        // The else branch resets the image of a recycled holder, otherwise the previous item's
        // picture would stay visible.
        if (!StringUtlis.isEmpty(img)) {
            // RoundedCorners takes its corner radius in pixels.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(16));
            // The placeholder shows while loading and also on error; DiskCacheStrategy.DATA caches
            // the fetched source data rather than the rounded result.
            GlideApp.with(activity).load(img).placeholder(R.drawable.life_guide_goods_default).error(R.drawable.life_guide_goods_default).apply(options).diskCacheStrategy(DiskCacheStrategy.DATA).into(goodHolder.itemImg);
        } else {
            goodHolder.itemImg.setImageResource(R.drawable.life_guide_goods_default);
        }
        //设置产品名称
        String itemTxt = (goods != null && !StringUtlis.isEmpty(goods.getName())) ? goods.getName() : "";
        // Current text is normalized to an empty string so it compares equal to an empty name, and
        // setText runs only when the recycled view shows something else.
        String itemMemo = (goodHolder.itemName.getText() != null && !StringUtlis.isEmpty(goodHolder.itemName.getText().toString())) ? goodHolder.itemName.getText().toString() : "";
        if (!itemTxt.equals(itemMemo)) {
            goodHolder.itemName.setText(itemTxt);
        }


        int itemIsStar = (goods != null) ? StringUtlis.getInt(goods.getIsStar()) : 0;
        // Any star flag other than 0 or 1 becomes 0, so a value of 2 takes the sell-price path.
        itemIsStar = (itemIsStar == 0 || itemIsStar == 1) ? itemIsStar : 0;
        //价格部分
        String price;
        // A star item shows the doooly price and a non-star item the sell price, each only if
        // above 0. For example, star 1 with a doooly price of "0" falls to "0.00" even when a sell
        // price exists, because the sell-price branch needs star 0.
        if (goods != null && itemIsStar == 1 && StringUtlis.getDouble(goods.getDooolyPrice()) > 0) {
            price = goods.getDooolyPrice();
        } else if (goods != null && itemIsStar == 0 && StringUtlis.getDouble(goods.getSellPrice()) > 0) {
            price = goods.getSellPrice();
        } else {
            price = "0.00";
        }
        //判断设置
        String itemPrice = (goodHolder.itemMoneyPrice.getText() != null &&
                !StringUtlis.isEmpty(goodHolder.itemMoneyPrice.getText().toString())) ? goodHolder.itemMoneyPrice.getText().toString() : "";
        if (!itemPrice.equals(price)) {
            goodHolder.itemMoneyPrice.setText(price);
        }
        //返积分返点比例
        String itemRate = (goods != null && StringUtlis.getDouble(goods.getUserRebate()) > 0) ? "返" + goods.getUserRebate() + "%" : "";
        String itemRate2 = (goodHolder.itemMoneyRate.getText() != null &&
                !StringUtlis.isEmpty(goodHolder.itemMoneyRate.getText().toString())) ? goodHolder.itemMoneyRate.getText().toString() : "";
        // A rebate of "5" gives "返5%"; a rebate not above 0 gives empty text, which clears the
        // view.
        if (!itemRate.equals(itemRate2)) {
            goodHolder.itemMoneyRate.setText(itemRate);
        }
        //市场价格
        String itemMarket = (goods != null && StringUtlis.getDouble(goods.getMarketPrice()) > 0) ? "市场价：¥" + goods.getMarketPrice() : "";
        String itemMarket2 = (goodHolder.itemMarkPrice.getText() != null &&
                !StringUtlis.isEmpty(goodHolder.itemMarkPrice.getText().toString())) ? goodHolder.itemMarkPrice.getText().toString() : "";
        // A market price of "99" becomes "市场价：¥99"; a price not above 0 clears the text.
        if (!itemMarket.equals(itemMarket2)) {
            goodHolder.itemMarkPrice.setText(itemMarket);
        }
        //判断三个标签是否都为空？都为空无法显示行
        String tag1 = (goods != null && !StringUtlis.isEmpty(goods.getBusinessName())) ? goods.getBusinessName() : "";
        // The first chip comes from the business name; the other two come from the comma-separated
        // guide tag.
        int visible1 = (!StringUtlis.isEmpty(tag1)) ? View.VISIBLE : View.GONE;
        String tags2 = (goods != null && !StringUtlis.isEmpty(goods.getGuideTag())) ? goods.getGuideTag() : "";
        // For "new,hot,sale" the chips get "new" and "hot" and "sale" is dropped; for ",hot" the
        // first piece is empty, so the second chip is hidden and the third shows "hot".
        String[] tags = (!StringUtlis.isEmpty(tags2)) ? tags2.split(",") : null;
        String tag2 = "", tag3 = "";
        if (tags != null) {
            tag2 = (tags.length > 0 && !StringUtlis.isEmpty(tags[0])) ? tags[0] : "";
            tag3 = (tags.length > 1 && !StringUtlis.isEmpty(tags[1])) ? tags[1] : "";
        }
        int visible2 = (!StringUtlis.isEmpty(tag2)) ? View.VISIBLE : View.GONE;
        int visible3 = (!StringUtlis.isEmpty(tag3)) ? View.VISIBLE : View.GONE;
        // The whole tag row is hidden when none of the three chips has text.
        int lineVisible = (visible1 == View.VISIBLE || visible2 == View.VISIBLE || visible3 == View.VISIBLE)
                ? View.VISIBLE : View.GONE;
        //标签部分
        if (goodHolder.itemTagLin.getVisibility() != lineVisible) {
            goodHolder.itemTagLin.setVisibility(lineVisible);
        }
        //首个标签
        String strMemo1 = (goodHolder.itemFirstTxt.getText() != null &&
                !StringUtlis.isEmpty(goodHolder.itemFirstTxt.getText().toString())) ? goodHolder.itemFirstTxt.getText().toString() : "";
        if (!tag1.equals(strMemo1)) {
            goodHolder.itemFirstTxt.setText(tag1);
        }
        // Visibility, like text, is written only when it changes, and each chip hides when its
        // text is empty.
        if (goodHolder.itemFirstTag.getVisibility() != visible1) {
            goodHolder.itemFirstTag.setVisibility(visible1);
        }
        //中间标签
        String strMemo2 = (goodHolder.itemSecondTxt.getText() != null &&
                !StringUtlis.isEmpty(goodHolder.itemSecondTxt.getText().toString())) ? goodHolder.itemSecondTxt.getText().toString() : "";
        if (!tag2.equals(strMemo2)) {
            goodHolder.itemSecondTxt.setText(tag2);
        }
        if (goodHolder.itemSecondTag.getVisibility() != visible2) {
            goodHolder.itemSecondTag.setVisibility(visible2);
        }
        //右侧标签
        String strMemo3 = (goodHolder.itemThirdTxt.getText() != null &&
                !StringUtlis.isEmpty(goodHolder.itemThirdTxt.getText().toString())) ? goodHolder.itemThirdTxt.getText().toString() : "";
        if (!tag3.equals(strMemo3)) {
            goodHolder.itemThirdTxt.setText(tag3);
        }
        if (goodHolder.itemThirdTag.getVisibility() != visible3) {
            goodHolder.itemThirdTag.setVisibility(visible3);
        }

        // A new listener replaces the old one on every bind and captures goods, position and the
        // name from this bind; tabId is an adapter field, so it is read at click time.
        goodHolder.itemLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = (goods != null && !StringUtlis.isEmpty(goods.getLinkUrlWechat())) ? goods.getLinkUrlWechat() : "";
                // The page opens only for a non-empty link that passes StringUtlis.checkHtml, sent
                // under the extra key "URL"; the analytics event below is logged whether or not a
                // page opened.
                if (!StringUtlis.isEmpty(url) && StringUtlis.checkHtml(url)) {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("URL", url);
                    activity.startActivity(intent);
                }
                //统计友盟
                String memo = "生活_导购场景_" + ((!StringUtlis.isEmpty(tabId)) ? tabId : "") + "_" + (position + 1) + itemTxt;
                // With tabId "12", position 0 and name "Tea" the memo is "生活_导购场景_12_1Tea"; the
                // name follows the 1-based index with no separator.
                UMengEventUtils.getInstance().addUMengLogs(activity, "生活_导购场景", memo);
            }
        });

    }

    //设置数据
    public void setItems(List<LifeGuideGoodsInfo> data, String tabId) {
        // notifyDataSetChanged rebinds every visible row, so the new tabId reaches listeners
        // created both before and after the call.
        this.goodList = data;
        this.tabId = tabId;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list, otherwise its size.
        return (goodList != null && goodList.size() > 0) ? goodList.size() : 0;
    }

    /**
     * A non-static inner class, so it can read the adapter's activity for tint colors; itemLin is
     * the clickable card root.
     */
    class LifeGuideGoodHolder extends RecyclerView.ViewHolder {
        ConstraintLayout itemLin;
        ImageView itemImg;
        TextView itemName, itemMoneyIcon, itemMoneyPrice, itemMoneyRate, itemMarkPrice;
        LinearLayout itemTagLin, itemFirstTag, itemSecondTag, itemThirdTag;
        TextView itemFirstTxt, itemSecondTxt, itemThirdTxt;

        @SuppressLint("RestrictedApi")
        LifeGuideGoodHolder(View itemView) {
            super(itemView);
            //最大容器
            itemLin = itemView.findViewById(R.id.goods_sence_item);
            // Sizes, margins and text sizes are set in code through ScreenUtil with fixed numbers,
            // once per holder, so binding never changes layout dimensions.
            ScreenUtil.setLayoutWidth(itemLin, 375);
            ScreenUtil.setMarginBottom(itemLin, 28);
            //背景图片
            ImageView bgImg = itemView.findViewById(R.id.goods_sence_bg);
            // The background image is sized here but kept only as a local, since binding never
            // touches it.
            ScreenUtil.setLayoutParams(bgImg, 365, 392);
            //中心图片
            itemImg = itemView.findViewById(R.id.goods_sence_img);
            ScreenUtil.setLayoutParams(itemImg, 345, 345);
            ScreenUtil.setMarginTop(itemImg, 4);
            //产品名称
            itemName = itemView.findViewById(R.id.goods_sence_name);
            ScreenUtil.setNewTextSize(itemName, 28);
            ScreenUtil.setMarginTop(itemName, 12);
            //钱图标
            itemMoneyIcon = itemView.findViewById(R.id.goods_money_icon);
            ScreenUtil.setNewTextSize(itemMoneyIcon, 22);
            ScreenUtil.setMarginBottom(itemMoneyIcon, 4);
            //钱价格
            itemMoneyPrice = itemView.findViewById(R.id.goods_money_price);
            ScreenUtil.setNewTextSize(itemMoneyPrice, 36);
            ScreenUtil.setMarginTop(itemMoneyPrice, 45);
            //返点比例
            itemMoneyRate = itemView.findViewById(R.id.goods_money_rate);
            ScreenUtil.setMarginTop(itemMoneyRate, 92);
            ScreenUtil.setNewTextSize(itemMoneyRate, 22);
            //市场价格
            itemMarkPrice = itemView.findViewById(R.id.guid_mark_price);
            ScreenUtil.setNewTextSize(itemMarkPrice, 22);
            ScreenUtil.setMarginRight(itemMarkPrice, 4);
            //标签最大容器
            itemTagLin = itemView.findViewById(R.id.goods_tag_lin);
            ScreenUtil.setLayoutHeight(itemTagLin, 30);
            ScreenUtil.setMarginTop(itemTagLin, 128);
            //第一个标签部分
            //卡片标签
            itemFirstTag = itemView.findViewById(R.id.goods_first_card);
            ScreenUtil.setLayoutHeight(itemFirstTag, 30);
            ScreenUtil.setMarginRight(itemFirstTag, 10);
            //卡片标签左右圆角
            ImageView cardLeft = itemView.findViewById(R.id.life_first_left);
            ScreenUtil.setLayoutParams(cardLeft, 14, 30);
            // The first chip's left and right end caps are tinted comm_red, while the second and
            // third use gray_e.
            cardLeft.setColorFilter(ActivityCompat.getColor(activity, R.color.comm_red));
            ImageView cardRight = itemView.findViewById(R.id.life_first_right);
            ScreenUtil.setLayoutParams(cardRight, 14, 30);
            cardRight.setColorFilter(ActivityCompat.getColor(activity, R.color.comm_red));
            //卡片标签名称
            itemFirstTxt = itemView.findViewById(R.id.goods_first_txt);
            ScreenUtil.setNewTextSize(itemFirstTxt, 20);

            //第二个标签部分
            //卡片标签
            itemSecondTag = itemView.findViewById(R.id.goods_second_card);
            ScreenUtil.setLayoutHeight(itemSecondTag, 30);
            ScreenUtil.setMarginRight(itemSecondTag, 10);
            //卡片标签左右圆角
            ImageView cardLeft2 = itemView.findViewById(R.id.life_second_left);
            ScreenUtil.setLayoutParams(cardLeft2, 14, 30);
            cardLeft2.setColorFilter(ActivityCompat.getColor(activity, R.color.gray_e));
            ImageView cardRight2 = itemView.findViewById(R.id.life_second_right);
            ScreenUtil.setLayoutParams(cardRight2, 14, 30);
            cardRight2.setColorFilter(ActivityCompat.getColor(activity, R.color.gray_e));
            //卡片标签名称
            itemSecondTxt = itemView.findViewById(R.id.goods_second_txt);
            ScreenUtil.setNewTextSize(itemSecondTxt, 20);

            //第三个标签部分
            //卡片标签
            itemThirdTag = itemView.findViewById(R.id.goods_third_card);
            // Unlike the first two chips, the third gets no right margin.
            ScreenUtil.setLayoutHeight(itemThirdTag, 30);
            //卡片标签左右圆角
            ImageView cardLeft3 = itemView.findViewById(R.id.life_third_left);
            ScreenUtil.setLayoutParams(cardLeft3, 14, 30);
            cardLeft3.setColorFilter(ActivityCompat.getColor(activity, R.color.gray_e));
            ImageView cardRight3 = itemView.findViewById(R.id.life_third_right);
            ScreenUtil.setLayoutParams(cardRight3, 14, 30);
            cardRight3.setColorFilter(ActivityCompat.getColor(activity, R.color.gray_e));
            //卡片标签名称
            itemThirdTxt = itemView.findViewById(R.id.goods_third_txt);
            ScreenUtil.setNewTextSize(itemThirdTxt, 20);
        }
    }
}
