/*
 * Supplies a ViewPager for one life-tab floor held in a LifeFloorInfo, one page per element of its
 * list, each showing an icon with rounded corners and opening the element's link in
 * WebViewActivity when the page is tapped. Page views cycle through a pool: destroyItem releases
 * them and instantiateItem reuses or inflates them before binding. setItems swaps in new floor
 * data only when its JSON differs from the current data. getItemPosition then makes the pager
 * rebuild its pages.
 */
package com.evlarex.doooly.adapter.tab.life;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v4.util.Pools;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.evlarex.doooly.R;
import com.evlarex.doooly.base.GlideApp;
import com.evlarex.doooly.bean.tab.life.LifeFloorFirstInfo;
import com.evlarex.doooly.bean.tab.life.LifeFloorInfo;
import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.mywrite.WebViewActivity;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.UMengEventUtils;
import com.evlarex.doooly.utils.view.ScreenUtil;

import java.util.List;

public class LifeFirstAdapter extends PagerAdapter {
    private Pools.Pool<View> pool = new Pools.SimplePool<>(100);
    private LifeFloorInfo data;

    MainActivity mContext;

    public LifeFirstAdapter(MainActivity context, LifeFloorInfo data) {
        this.data = data;
        mContext = context;
    }

    // 用于获取page的数量
    @Override
    public int getCount() {
        // Unlike the home banner, an empty or missing list gives zero pages, so the pager shows
        // nothing for that floor.
        return (data != null && data.getList() != null && data.getList().size() > 0) ? data.getList().size() : 0;
    }

    // 设置 view object
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // view 和 object 是否由同一个item产生
        return view == object;
    }

    // 设置ViewPager的内容展示
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = pool.acquire();
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.tab_life_first_item, container, false);
        }
        ConstraintLayout life_first_card = (ConstraintLayout) view.findViewById(R.id.life_first_card);
        ScreenUtil.setLayoutParams(life_first_card, 750, 320);
        ScreenUtil.setMarginTop(life_first_card, 25);

        ImageView life_first_img = (ImageView) view.findViewById(R.id.life_first_img);
        ScreenUtil.setLayoutParams(life_first_img, 710, 284);
        ScreenUtil.setMarginTop(life_first_img, 7);

        // The list is untyped, so each element is converted below rather than cast.
        List _list = (data != null && data.getList() != null && data.getList().size() > 0) ? data.getList() : null;
        final Object item = (_list != null && _list.size() > position && _list.get(position) != null) ? _list.get(position) : null;
        LifeFloorFirstInfo item_temp = null;
        if (item != null) {
            try {
                // A JSON round trip turns whatever the list holds into a LifeFloorFirstInfo. Any
                // exception is swallowed and leaves item_temp null, which gives the default image
                // and a click that does nothing.
                item_temp = new Gson().fromJson(new Gson().toJson(item), LifeFloorFirstInfo.class);
            } catch (Exception e) {
            }
        }
        final LifeFloorFirstInfo _item = item_temp;
        String imgUrl = _item != null ? _item.getIconUrl() : "";
        if (!StringUtlis.isEmpty(imgUrl)) {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(16));
            GlideApp.with(mContext).load(imgUrl).placeholder(R.drawable.home_banner_default).error(R.drawable.home_banner_default).apply(options).diskCacheStrategy(DiskCacheStrategy.DATA).into(life_first_img);
        } else {
            life_first_img.setImageResource(R.drawable.home_banner_default);
        }
        // The listener covers the whole page, not just the image, and is replaced on every bind so
        // a pooled view never keeps another page's item.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = _item != null ? _item.getLinkUrl() : "";
                if (!StringUtlis.isEmpty(url) && StringUtlis.checkHtml(url)) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("URL", url);
                    mContext.startActivity(intent);

                    int type = position + 1;
                    // With main title "T" and position 2, the event id is "生活_T1" and the label is
                    // "生活_T1_3"; an empty title falls back to "广告位".
                    String life_type = (data != null && !StringUtlis.isEmpty(data.getMainTitle())) ? data.getMainTitle() : "广告位";
                    UMengEventUtils.getInstance().addUMengLogs(mContext, "生活_" + life_type + "1", "生活_" + life_type + "1_" + type);
                }
            }
        });
        container.addView(view);
        return view;
    }

    // 销毁ViewPager 内容
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View v = (View) object;
        container.removeView(v);
        pool.release(v);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and re-create all its pages on
        // notifyDataSetChanged, so data from setItems reaches pages already on screen.
        return POSITION_NONE;
    }

    public void setItems(LifeFloorInfo pagerInfo) {
        // Null maps to an empty string, so two nulls or an equal-content object cause no refresh,
        // while replacing data with null notifies and drops the count to zero.
        String new_result = pagerInfo != null ? new Gson().toJson(pagerInfo) : "";
        String old_result = this.data != null ? new Gson().toJson(this.data) : "";
        if (!StringUtlis.isEqual(new_result, old_result)) {
            this.data = pagerInfo;
            this.notifyDataSetChanged();
        }
    }
}
