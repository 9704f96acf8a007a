/*
 * Supplies ViewPager pages for the third home floor, one banner image per item in a HomeFloorInfo.
 * instantiateItem takes a page view from a pool of released views or inflates a new one, binds the
 * image and click handler, and adds it to the container. destroyItem removes the view and returns
 * it to the pool, so the two calls must stay paired. Each page is keyed by its own view, which
 * isViewFromObject compares by identity, and taps dispatch on the item's link type.
 */
package com.evlarex.doooly.adapter.tab.home;

import android.content.Intent;
import android.support.v4.util.Pools;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.evlarex.doooly.R;
import com.evlarex.doooly.base.GlideApp;
import com.evlarex.doooly.bean.tab.home.HomeFloorInfo;
import com.evlarex.doooly.bean.tab.home.HomeFloorThirdInfo;
import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.mywrite.WebViewActivity;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.UMengEventUtils;
import com.evlarex.doooly.utils.view.ScreenUtil;

import java.util.List;

public class FloorThirdAdapter extends PagerAdapter {
    MainActivity mContext;
    /**
     * Holds views released by destroyItem for reuse; SimplePool keeps at most 100 and refuses
     * further releases.
     */
    private Pools.Pool<View> pool = new Pools.SimplePool<>(100);
    private HomeFloorInfo data;
    public FloorThirdAdapter(MainActivity context, HomeFloorInfo mdata){
        this.data = mdata;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return data != null && data.getItems()!=null && data.getItems().size() > 0 ? data.getItems().size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pool.acquire();
        if(view == null) {
            // Inflated without a parent because the container adds it below. A pooled view skips
            // this step and still carries its previous image and listener.
            view =  LayoutInflater.from(mContext).inflate(R.layout.tab_home_third_item,null);
        }
        LinearLayout layout = view.findViewById(R.id.card_view);
        // Sizes are reapplied on every instantiate, since a pooled view is rebound here rather
        // than recreated.
        ScreenUtil.setLayoutParams(layout,718,224);
        ImageView itemImg = view.findViewById(R.id.item_img);
        ScreenUtil.setLayoutParams(itemImg,710,210);
        ScreenUtil.setMarginTop(itemImg,7);
        List items = data != null && data.getItems()!=null ? data.getItems() : null;
        HomeFloorThirdInfo parsed = null;
        // The element is round-tripped through Gson JSON into HomeFloorThirdInfo. A failed parse
        // is swallowed, leaving item null, so the page shows the default banner and its tap does
        // nothing.
        if(items != null && items.size() > position  && items.get(position) != null){
            try{
                parsed = new Gson().fromJson(new Gson().toJson(items.get(position)),HomeFloorThirdInfo.class);
            }catch (Exception e){
            }
        }
        final HomeFloorThirdInfo item = parsed;
        String url = item != null ? (StringUtlis.isEmpty(item.getImageUrl())?"":item.getImageUrl()) : "";
        // A missing URL shows the default banner directly. Otherwise Glide loads it with 16 px
        // rounded corners, shows the same default while loading or on error, and caches the source
        // data on disk.
        if(!StringUtlis.isEmpty(url)){
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(16));
            GlideApp.with(mContext).load(url).placeholder(R.drawable.home_third_default).error(R.drawable.home_third_default).apply(options).diskCacheStrategy(DiskCacheStrategy.DATA).into(itemImg);
        }if(StringUtlis.isEmpty(url)){
            itemImg.setImageResource(R.drawable.home_third_default);
        }
        container.addView(view);
        // A new listener replaces any left on a pooled view, so a tap always uses this position's
        // item.
        itemImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = "广告位";
                if(data != null && !StringUtlis.isEmpty(data.getTitle())){
                    name = data.getTitle();
                }
                // pos is 1-based for the analytics label, and the floor title replaces the default
                // label when present.
                int pos = position + 1;
                String title = item != null && !StringUtlis.isEmpty(item.getTitle()) ? item.getTitle() : "";
                String linkType = item != null && !StringUtlis.isEmpty(item.getLinkType()) ? item.getLinkType() :"";
                // Link type 0 calls the activity's welfare logic, and type 1 opens the link URL in
                // WebViewActivity only when it passes StringUtlis.checkHtml. Both first log a
                // click event; any other type does nothing.
                if(linkType.equals("0") || linkType.equals("1")){
                    UMengEventUtils.getInstance().addUMengLogs(mContext,"首页_"+name+"3","首页_"+name+"3_"+pos+title+"_点击");
                }
                if(linkType.equals("0")){
                    mContext.netWelfareLogic();
                    UMengEventUtils.getInstance().addUMengLogs(mContext,"首页_"+name+"3","首页_"+name+"3_"+pos+title+"_特惠弹框");
                }else if(linkType.equals("1")){
                    String url = item != null ? item.getLinkUrl() : "";
                    if(!StringUtlis.isEmpty(url) && StringUtlis.checkHtml(url)){
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("URL",url);
                        mContext.startActivity(intent);
                        UMengEventUtils.getInstance().addUMengLogs(mContext,"首页_"+name+"3","首页_"+name+"3_"+pos+title+"_URL跳转");
                    }
                }

            }
        });
        return view;
    }

    public void setItems(HomeFloorInfo mdata){
        // Replaces the floor data and notifies the pager so it recounts its pages.
        this.data = mdata;
        this.notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // The view is detached before release so it has no parent when instantiateItem adds it to
        // the container again.
        container.removeView(view);
        pool.release(view);
    }
}
