/*
 * Splits a floor's items into pages of ten, each shown as a five-column grid RecyclerView backed
 * by FloorFirstNewAdapter. The constructor does all the work: it parses each raw item with a Gson
 * round-trip, keeps failures as null so positions stay aligned, then slices the parsed list into
 * per-page sublists. Each page's view is created on demand by instantiateItem and removed by
 * destroyItem, with the view itself as the page key.
 */
package com.evlarex.doooly.adapter.tab.home;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.evlarex.doooly.bean.tab.home.HomeFloorFirstInfo;
import com.evlarex.doooly.bean.tab.home.HomeFloorInfo;
import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.utils.view.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class FloorFirstPagerAdapter extends PagerAdapter {
    /**
     * Page count; stays 0 when the floor has no items.
     */
    int size = 0;
    HomeFloorInfo data;
    MainActivity activity;
    /**
     * One sublist per page, each holding at most ten items.
     */
    private List<List<HomeFloorFirstInfo>> homeFloorFirstInfoList = new ArrayList<>();

    public FloorFirstPagerAdapter(MainActivity activity, HomeFloorInfo data) {
        this.activity = activity;
        this.data = data;
        List listMap = null;
        if (data != null && data.getItems() != null) {
            listMap = data.getItems();
        }
        if (listMap != null && listMap.size() > 0) {
            // ten items per page
            if (listMap.size() % 10 == 0) {
                // Rounds the page count up: 23 items give 23 / 10 = 2 plus 1 for the remainder, so
                // 3 pages; 20 items give exactly 2.
                size = listMap.size() / 10;
            } else {
                size = listMap.size() / 10 + 1;
            }
            List<HomeFloorFirstInfo> list = new ArrayList<>();
            for (int i = 0; i < listMap.size(); i++) {
                HomeFloorFirstInfo homeFloorFirstInfo;
                try {
                    homeFloorFirstInfo = new Gson().fromJson(new Gson().toJson(listMap.get(i)), HomeFloorFirstInfo.class);
                } catch (Exception e) {
                    homeFloorFirstInfo = null;
                }
                // null entries are kept so indices match the raw list.
                list.add(homeFloorFirstInfo);
            }
            for (int i = 0; i < size; i++) {
                List<HomeFloorFirstInfo> newList = new ArrayList<>();
                // Page i covers [i*10, min(i*10+10, n)); for 23 items the last page takes indices
                // 20 to 22.
                int minIndex = i * 10;
                int maxIndex = minIndex + 10;
                if (maxIndex >= list.size()) {
                    maxIndex = list.size();
                }
                for (; minIndex < maxIndex; minIndex++) {
                    newList.add(list.get(minIndex));
                }
                homeFloorFirstInfoList.add(newList);
            }
        }
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RecyclerView recyclerView = new RecyclerView(activity);
        ScreenUtil.setMarginLeft(recyclerView, 20);
        ScreenUtil.setMarginRight(recyclerView, 20);
        // Five columns, so a full page of ten fills two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 5, GridLayoutManager.VERTICAL, false));
        // A new adapter per page over that page's slice; the floor is passed only for the click's
        // analytics title.
        FloorFirstNewAdapter floorFirstAdapter = new FloorFirstNewAdapter(activity, data, homeFloorFirstInfoList.get(position));
        recyclerView.setAdapter(floorFirstAdapter);
        container.addView(recyclerView);
        // Returning the view as the page key is what lets isViewFromObject compare by identity.
        return recyclerView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view drops its RecyclerView and adapter; they are rebuilt if the page is
        // instantiated again.
        container.removeView((View) object);
    }
}
