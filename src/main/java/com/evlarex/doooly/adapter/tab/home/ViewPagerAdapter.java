/*
 * Supplies a ViewPager banner from a list of ViewPagerInfo, one page per entry, each showing the
 * entry's image with rounded corners and opening its link in WebViewActivity when tapped.
 * instantiateItem takes a page view from a pool or inflates one, sizes it, binds the entry for
 * that position and adds it to the container. destroyItem removes the view and puts it back in the
 * pool for reuse. The view itself is the page key, so isViewFromObject compares by identity.
 */
package com.evlarex.doooly.adapter.tab.home;

import android.content.Context;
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
import com.evlarex.doooly.R;
import com.evlarex.doooly.base.GlideApp;
import com.evlarex.doooly.bean.homepage.ViewPagerInfo;
import com.evlarex.doooly.ui.mywrite.WebViewActivity;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.UMengEventUtils;
import com.evlarex.doooly.utils.view.ScreenUtil;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    /**
     * Holds detached page views between destroyItem and instantiateItem; acquire returns null when
     * the pool is empty, and at most 100 views are kept.
     */
    private Pools.Pool<View> pool = new Pools.SimplePool<>(100);
    private List<ViewPagerInfo> list;

    Context mContext;

    public ViewPagerAdapter(Context context, List<ViewPagerInfo> list) {
        this.list = list;
        mContext = context;
    }

    // 用于获取page的数量
    @Override
    public int getCount() {
        // An empty or null list still yields one page, which instantiateItem fills with the
        // default banner and a click handler that does nothing, because item is null there.
        return (list != null && list.size() > 0) ? list.size() : 1;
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
        // A pooled view still carries its earlier image and listener, so both are rebound below on
        // every call.
        View view = pool.acquire();
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.tab_home_view_pager, container, false);
        }
        LinearLayout home_top_card = (LinearLayout) view.findViewById(R.id.home_top_card);
        ScreenUtil.setLayoutParams(home_top_card, 750, 320);
        ScreenUtil.setMarginTop(home_top_card, 14);

        ImageView home_top_item_img = (ImageView) view.findViewById(R.id.home_top_item_img);
        ScreenUtil.setLayoutParams(home_top_item_img, 710, 284);
        ScreenUtil.setMarginTop(home_top_item_img, 7);

        // Positions past the end of the list and null entries give a null item, which the rest of
        // the method treats as the placeholder case.
        final ViewPagerInfo item = (list != null && list.size() > position && list.get(position) != null) ? list.get(position) : null;
        String imgUrl = (item != null && !StringUtlis.isEmpty(item.getImagePath())) ? item.getImagePath() : "";
        if (!StringUtlis.isEmpty(imgUrl)) {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(16));
            GlideApp.with(mContext).load(imgUrl).placeholder(R.drawable.home_banner_default).error(R.drawable.home_banner_default).apply(options).diskCacheStrategy(DiskCacheStrategy.DATA).into(home_top_item_img);
        } else {
            home_top_item_img.setImageResource(R.drawable.home_banner_default);
        }
        home_top_item_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = item != null ? item.getImageLinkUrl() : "";
                if (!StringUtlis.isEmpty(url) && StringUtlis.checkHtml(url)) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("URL", url);
                    mContext.startActivity(intent);

                    String title = (item != null && !StringUtlis.isEmpty(item.getTitle())) ? item.getTitle() : "";
                    // The analytics label joins the 1-based position and the title with no
                    // separator: position 0 with title "Sale" gives "首页_头部banner_1Sale". It is
                    // logged only after the link passed both checks and the web page was started.
                    int type = position + 1;
                    UMengEventUtils.getInstance().addUMengLogs(mContext, "首页_头部banner", "首页_头部banner_" + type + title);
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
        // Returning the view to the pool lets the next instantiateItem skip inflation; removing it
        // from the container first leaves it without a parent for reuse.
        pool.release(v);
    }

}
