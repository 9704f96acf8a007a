package com.evlarex.doooly.adapter.tab.life;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 生活导购商品分类页
 * A state adapter always takes its pages from getItem, so a rebuilt list (pull-to-refresh makes a
 * new adapter with new fragments) is what the pager shows and what the tab calls into.
 */
public class TabFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * This holds the caller's list itself, so later changes to it reach the pager only after
     * notifyDataSetChanged.
     */
    private List<? extends Fragment> fragments;

    public TabFragmentAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager asks only for positions below getCount, so a null list (count 0) never reaches
        // this line.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }
}
