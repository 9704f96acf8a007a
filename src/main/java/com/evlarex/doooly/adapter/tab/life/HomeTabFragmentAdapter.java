package com.evlarex.doooly.adapter.tab.life;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evlarex.doooly.ui.main.HomeGoodsFragment;

import java.util.List;

/**
 * 首页导购商品分类页
 * A state adapter always takes its pages from getItem, so a rebuilt list (pull-to-refresh makes a
 * new adapter with new fragments) is what the pager shows and what HomeFragment calls into.
 */
public class HomeTabFragmentAdapter extends FragmentStatePagerAdapter {

    private List<HomeGoodsFragment> fragments;

    public HomeTabFragmentAdapter(FragmentManager fm, List<HomeGoodsFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }
}
