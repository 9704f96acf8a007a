package com.evlarex.doooly.adapter.tab.life;

import android.support.v4.app.FragmentManager;

import com.evlarex.doooly.ui.main.HomeGoodsFragment;

import java.util.List;

/**
 * 首页导购商品分类页: the goods tabs' pager of Home, as TabFragmentAdapter is Life's.
 */
public class HomeTabFragmentAdapter extends TabFragmentAdapter {

    /**
     * The pages are the given fragments, in list order. A null list shows no pages.
     */
    public HomeTabFragmentAdapter(FragmentManager fm, List<HomeGoodsFragment> fragments) {
        super(fm, fragments);
    }
}
