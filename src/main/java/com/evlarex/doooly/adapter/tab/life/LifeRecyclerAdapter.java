/*
 * Shows a list of "life" floors in a RecyclerView, choosing a layout per floor from its type: type
 * 1 becomes a looping image pager, type 2 a tab strip whose selected tab fills two 4-column grids,
 * and anything else an empty placeholder view. For type-2 floors, all grid filling runs inside the
 * tab-selection callback, so binding builds the tabs and then selects one to trigger it. The
 * selected tab and the expanded or collapsed state of the lower grid are kept per floor in a
 * string-keyed map. That map survives view recycling and is cleared only when a new floor list is
 * set.
 */
package com.evlarex.doooly.adapter.tab.life;

import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.evlarex.doooly.R;
import com.evlarex.doooly.adapter.RHViewHolder;
import com.evlarex.doooly.base.GlideApp;
import com.evlarex.doooly.bean.tab.life.LifeFloorInfo;
import com.evlarex.doooly.bean.tab.life.LifeFloorSeconds;
import com.evlarex.doooly.bean.tab.life.LifeFloorsSecondInfo;
import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.UMengEventUtils;
import com.evlarex.doooly.utils.view.ScreenUtil;
import com.tmall.ultraviewpager.UltraViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LifeRecyclerAdapter extends RecyclerView.Adapter {
    MainActivity activity;
    List<LifeFloorInfo> lifeFloorList;
    String TAG = this.getClass().getSimpleName();
    /**
     * Created lazily on the first tab selection and reset to null by setItems. Key "<position>"
     * holds the selected tab index for that floor. Key "<position>_<tab>_ARROW" holds 1 when that
     * tab's lower grid was expanded by a click and 0 when it was collapsed, e.g. "3" -> 1 and
     * "3_1_ARROW" -> 1.
     */
    Map<String, Integer> floorClickMap;
    public LifeRecyclerAdapter(MainActivity activity, List<LifeFloorInfo> lifes) {
        this.activity = activity;
        this.lifeFloorList = lifes;
    }

    @Override
    public int getItemViewType(int position) {
        // The floor's type string goes through StringUtlis.getInt, and an empty string is passed
        // when the list, the item or its type is missing. Only 1 and 2 keep their own view type;
        // every other result, including parse results for odd input, falls back to 0, the empty
        // placeholder layout.
        int type = StringUtlis.getInt(lifeFloorList != null && lifeFloorList.size() > position && lifeFloorList.get(position) != null && !StringUtlis.isEmpty(lifeFloorList.get(position).getType()) ? lifeFloorList.get(position).getType() : "");
        return type == 1 ? 1 : type == 2 ? 2 : 0;
    }

    /**
     * Holds the last parent handed to onCreateViewHolder. setLifeSecondFloor inflates its tab item
     * views against it, which is only reached after at least one holder has been created.
     */
    ViewGroup viewGroup;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        viewGroup = parent;
        if (viewType == 1) {
            View view = LayoutInflater.from(activity).inflate(R.layout.tab_life_first, parent, false);
            return new LifeFirstHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(activity).inflate(R.layout.tab_life_second, parent, false);
            return new LifeSecondHolder(view);
        }
        // View type 0 gets an RHViewHolder over an empty layout, and onBindViewHolder binds
        // nothing into it.
        View view = LayoutInflater.from(activity).inflate(R.layout.null_view, parent, false);
        return new RHViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // Dispatch is by holder class rather than by view type, so RHViewHolder placeholders fall
        // through both branches untouched.
        if (holder instanceof LifeFirstHolder) {
            setLifeFirstFloor((LifeFirstHolder) holder, position);
        } else if (holder instanceof LifeSecondHolder) {
            setLifeSecondFloor((LifeSecondHolder) holder, position);
        }
    }

    /**
     * Rebuilds the floor's tab strip from scratch on every bind. The grids and the arrow row are
     * not filled here directly: the selection listener does that, and it fires once the loop at
     * the end selects the remembered tab. If the floor has no seconds, no tab is added or
     * selected, and the strip and its underline are hidden.
     */
    private void setLifeSecondFloor(LifeSecondHolder holder, final int position) {
        final LifeFloorInfo lifeFloor = lifeFloorList != null && lifeFloorList.size()> position && lifeFloorList.get(position) != null ? lifeFloorList.get(position) : null;
        // The whole list is treated as empty when its first element is null. The list is raw, so
        // its elements are converted into LifeFloorSeconds later through Gson.
        final List seconds = lifeFloor != null && lifeFloor.getList() != null && lifeFloor.getList().size() > 0 && lifeFloor.getList().get(0) != null ? lifeFloor.getList() : null;
        int size = seconds != null && seconds.size() > 0 ? seconds.size() : 0;
        if (holder.tabLayout.getTabCount() > 0){
            // A recycled holder still carries the tabs of the floor it showed before, so they are
            // removed before new ones are added.
            holder.tabLayout.removeAllTabs();
        }
        int selectPos = 0;
        int tabVisibility = size > 0 ? View.VISIBLE : View.GONE;
        if (tabVisibility != holder.tabLayout.getVisibility()){
            holder.tabLayout.setVisibility(tabVisibility);
        }
        if (tabVisibility != holder.tabLine.getVisibility()){
            holder.tabLine.setVisibility(tabVisibility);
        }
        // Listeners from an earlier bind capture an older position and list. They are cleared so
        // that only this binding reacts to selections.
        holder.tabLayout.clearOnTabSelectedListeners();
        holder.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                final int tabPosition = tab.getPosition();
                if (floorClickMap == null)      floorClickMap = new HashMap<>();
                // Records the chosen tab under the floor's position. The bind loop reads this
                // entry back so the same tab is reselected after the row scrolls away and returns.
                floorClickMap.put(position+"", tabPosition);
                LifeFloorSeconds parsed = null;
                if (seconds != null && seconds.size() > tabPosition && seconds.get(tabPosition) != null) {
                    try {
                        // Each element is serialized to JSON and parsed back as LifeFloorSeconds,
                        // so any element Gson can map works. A parse failure leaves parsed null,
                        // and the tab then shows the default icon and empty grids.
                        parsed = new Gson().fromJson(new Gson().toJson(seconds.get(tabPosition)), LifeFloorSeconds.class);
                    } catch (Exception e) {
                        parsed = null;
                    }
                }
                final LifeFloorSeconds second = parsed;
                // floorName is the main title with "2" appended, or a fixed default name. tabName
                // is the 1-based tab index glued to the subtitle, e.g. tab 0 with subtitle "Food"
                // gives "1Food", and it is empty without a subtitle. Both feed the grid adapters
                // and the analytics labels.
                final String floorName = lifeFloor != null && !StringUtlis.isEmpty(lifeFloor.getMainTitle()) ? lifeFloor.getMainTitle() + "2" : "生活场景2";
                final String tabName = second != null && !StringUtlis.isEmpty(second.getSubTitle()) ? (tabPosition+1) +second.getSubTitle() : "";
                // Restyles the selected tab's custom view. It loads the active icon, or the
                // default drawable when there is no URL, sets red text and shows the underline.
                // onTabUnselected reverses each of these.
                View customView = tab.getCustomView();
                if (customView != null) {
                    ImageView imageView = (ImageView) customView.findViewById(R.id.tab_img);
                    if (imageView != null) {
                        String url = second != null ? second.getIconUrlActive() : "";
                        if (!StringUtlis.isEmpty(url)) {
                            GlideApp.with(activity)
                                    .load(url)
                                    .placeholder(R.drawable.tab_life_second_tab_defualt)
                                    .error(R.drawable.tab_life_second_tab_defualt)
                                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                                    .into(imageView);
                        } else {
                            imageView.setImageResource(R.drawable.tab_life_second_tab_defualt);
                        }
                    }
                    TextView textView = (TextView) customView.findViewById(R.id.tab_txt);
                    if (textView != null){
                        textView.setTextColor(ActivityCompat.getColor(activity, R.color.comm_red));
                    }
                    View line = customView.findViewById(R.id.tab_line);
                    if (line != null){
                        line.setVisibility(View.VISIBLE);
                    }
                }
                List<LifeFloorsSecondInfo> subList = second != null && second.getSubList() != null && second.getSubList().size() > 0 ? second.getSubList() : null;
                // Converts the stored value into the layout state: a stored 1 (expanded by a
                // click) becomes 0, which shows the lower grid. A missing or 0 entry becomes 1, so
                // every tab starts collapsed until the user expands it.
                int arrowState = floorClickMap != null && floorClickMap.get(position+"_"+tabPosition+"_ARROW") != null &&  floorClickMap.get(position+"_"+tabPosition+"_ARROW") == 1 ? 0 : 1;//0展开，1收起
                // Splits the items at 8, two rows of the 4-column grid. With 11 items, the top
                // gets indices 0 to 7 and the bottom gets 8 to 10; with 5 items, the top gets all
                // 5 and the bottom list is null. subList returns views backed by the original
                // list.
                final List<LifeFloorsSecondInfo> subListTop = subList != null && subList.size() >= 0 ? subList.size() <= 8 ? subList : subList.subList(0, 8) : null;
                final List<LifeFloorsSecondInfo> subListBottom = subList != null && subList.size() > 8 ? subList.subList(8, subList.size()) : null;
                if (holder.topRecycler != null) {
                    if (holder.topRecycler.getLayoutManager() == null) {
                        GridLayoutManager manager = new GridLayoutManager(activity, 4);
                        holder.topRecycler.setLayoutManager(manager);
                    }
                    // A recycled grid keeps its LifeSecondAdapter and only has its items swapped.
                    // The int argument marks the grid, 0 for top and 1 for bottom.
                    if (holder.topRecycler.getAdapter() != null && holder.topRecycler.getAdapter() instanceof LifeSecondAdapter) {
                        ((LifeSecondAdapter) holder.topRecycler.getAdapter()).setItems(subListTop, 0, floorName, tabName);
                    } else {
                        LifeSecondAdapter topAdapter = new LifeSecondAdapter(activity, subListTop, 0, floorName, tabName);
                        holder.topRecycler.setAdapter(topAdapter);
                    }
                    if (holder.bottomRecycler.getLayoutManager() == null) {
                        GridLayoutManager manager = new GridLayoutManager(activity, 4);
                        holder.bottomRecycler.setLayoutManager(manager);
                    }
                    if (holder.bottomRecycler.getAdapter() != null && holder.bottomRecycler.getAdapter() instanceof LifeSecondAdapter) {
                        ((LifeSecondAdapter) holder.bottomRecycler.getAdapter()).setItems(subListBottom, 1, floorName, tabName);
                    } else {
                        LifeSecondAdapter bottomAdapter = new LifeSecondAdapter(activity, subListBottom, 1, floorName, tabName);
                        holder.bottomRecycler.setAdapter(bottomAdapter);
                    }
                    // Visibility is written only when it differs from the current value, a pattern
                    // used throughout this adapter.
                    int bottomVisibility = arrowState == 0 ? View.VISIBLE : View.GONE;
                    if (bottomVisibility != holder.bottomRecycler.getVisibility()) {
                        holder.bottomRecycler.setVisibility(bottomVisibility);
                    }
                    // The expand row appears only when there are items beyond the first 8. The
                    // arrow drawable follows the lower grid's current visibility: floor_up when
                    // shown, floor_arrow when hidden.
                    int arrowVisibility = subListBottom != null && subListBottom.size() > 0  ? View.VISIBLE : View.GONE;
                    if (arrowVisibility == View.VISIBLE) {
                        int drawableResourceId = holder.bottomRecycler.getVisibility() == View.VISIBLE ? R.drawable.floor_up : R.drawable.floor_arrow;
                        holder.arrowImg.setBackgroundResource(drawableResourceId);
                    }
                    if (arrowVisibility != holder.arrorLin.getVisibility()) {
                        holder.arrorLin.setVisibility(arrowVisibility);
                    }
                    //箭头点击
                    final List<LifeFloorsSecondInfo> bottomList = subListBottom;
                    final String finalTabName = tabName;
                    // The listener is replaced on every tab selection, so it always captures the
                    // current tab's position and bottom list. floorClickMap is non-null here
                    // because the enclosing callback created it before this listener was set.
                    holder.arrorLin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (bottomList != null && bottomList.size() > 0) {
                                // Toggles the lower grid. The new state is stored with the
                                // opposite encoding from the layout state above: 1 means expanded,
                                // 0 means collapsed.
                                int bottomVisibility = holder.bottomRecycler.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                                // stored as 1 when expanded, 0 when collapsed
                                int arrowState = bottomVisibility == View.VISIBLE ? 1 : 0;
                                if (holder.bottomRecycler.getVisibility() != bottomVisibility){
                                    holder.bottomRecycler.setVisibility(bottomVisibility);
                                }
                                // Persists the toggle under this floor and tab, so onTabSelected
                                // restores it when the tab or row is bound again.
                                floorClickMap.put(position+"_"+tabPosition+"_ARROW", arrowState);
                                int drawableResourceId = holder.bottomRecycler.getVisibility() == View.VISIBLE ? R.drawable.floor_up : R.drawable.floor_arrow;
                                holder.arrowImg.setBackgroundResource(drawableResourceId);
                                //友盟统计
                                String stata = arrowState == 1 ? "展开更多" : "收起更多";
                                // Sends an analytics event whose label ends in the expand or
                                // collapse text for this floor and tab.
                                UMengEventUtils.getInstance().addUMengLogs(activity, "生活_"+floorName, "生活_"+floorName+"_"+finalTabName+"_"+stata);
                            }
                        }
                    });
                }
                //友盟统计
                UMengEventUtils.getInstance().addUMengLogs(activity, "生活_"+floorName, "生活_"+floorName+"_"+tabName);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Re-parses the element the same way onTabSelected does, to get the inactive icon
                // URL. A parse failure is swallowed and leads to the default drawable.
                View customView = tab.getCustomView();
                final int tabPosition = tab.getPosition();
                LifeFloorSeconds second = null;
                if (seconds != null && seconds.size() > tabPosition && seconds.get(tabPosition) != null) {
                    try {
                        second = new Gson().fromJson(new Gson().toJson(seconds.get(tabPosition)), LifeFloorSeconds.class);
                    } catch (Exception e) {
                    }
                }
                if (customView != null) {
                    ImageView imageView = (ImageView) customView.findViewById(R.id.tab_img);
                    if (imageView != null) {
                        String url = second != null ? second.getIconUrl() : "";
                        if (!StringUtlis.isEmpty(url)) {
                            GlideApp.with(activity)
                                    .load(url)
                                    .placeholder(R.drawable.tab_life_second_tab_defualt)
                                    .error(R.drawable.tab_life_second_tab_defualt)
                                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                                    .into(imageView);
                        } else {
                            imageView.setImageResource(R.drawable.tab_life_second_tab_defualt);
                        }
                    }
                    TextView textView = (TextView) customView.findViewById(R.id.tab_txt);
                    // Text color and underline are reset to the unselected look: gray text, hidden
                    // line.
                    if (textView != null && textView.getCurrentTextColor() != ActivityCompat.getColor(activity, R.color.comm_gray9)) {
                        textView.setTextColor(ActivityCompat.getColor(activity, R.color.comm_gray9));
                    }
                    View line = customView.findViewById(R.id.tab_line);
                    if (line != null && line.getVisibility() != View.GONE){
                        line.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Read before the loop on purpose. Selecting tabs while they are being added fires
        // onTabSelected, which overwrites this floor's map entry. Without a saved entry, the first
        // tab is used.
        if (floorClickMap != null && floorClickMap.get(position + "") != null)   selectPos = floorClickMap.get(position + "");
        if(size > 0) {
            for (int i = 0; i < size; i++) {
                // Builds each tab's custom view already styled for its selected or unselected
                // state. The listener only restyles tabs when the selection changes later.
                TabLayout.Tab tab = holder.tabLayout.newTab();
                LifeFloorSeconds second = null;
                try {
                    // Same JSON round trip as in the listener. On failure, second stays null and
                    // the tab gets the default icon and empty text.
                    second = (LifeFloorSeconds) new Gson().fromJson(new Gson().toJson(seconds.get(i)), LifeFloorSeconds.class);
                } catch (Exception e) {
                }

                // Inflated against the saved RecyclerView parent, not the TabLayout, so the layout
                // params come from that parent.
                View view = LayoutInflater.from(activity).inflate(R.layout.tab_life_second_tablayout_item, viewGroup, false);
                ConstraintLayout linearLayout = (ConstraintLayout) view.findViewById(R.id.tab_lin);
                ScreenUtil.setLayoutWidth(linearLayout, 118);

                ImageView imageView = (ImageView) view.findViewById(R.id.tab_img);
                ScreenUtil.setLayoutParams(imageView, 44, 38);
                String url = "";
                if (selectPos == i) {
                    url = second != null && !StringUtlis.isEmpty(second.getIconUrlActive()) ? second.getIconUrlActive() : "";
                    if (!StringUtlis.isEmpty(url)) {
                        GlideApp.with(activity)
                                .load(url)
                                .placeholder(R.drawable.tab_life_second_tab_defualt)
                                .error(R.drawable.tab_life_second_tab_defualt)
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .into(imageView);
                    } else {
                        imageView.setImageResource(R.drawable.tab_life_second_tab_defualt);
                    }
                } else {
                    url = second != null && !StringUtlis.isEmpty(second.getIconUrl()) ? second.getIconUrl() : "";
                    if (!StringUtlis.isEmpty(url)) {
                        GlideApp.with(activity)
                                .load(url)
                                .placeholder(R.drawable.tab_life_second_tab_defualt)
                                .error(R.drawable.tab_life_second_tab_defualt)
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .into(imageView);
                    } else {
                        imageView.setImageResource(R.drawable.tab_life_second_tab_defualt);
                    }
                }
                TextView textView = (TextView) view.findViewById(R.id.tab_txt);
                ScreenUtil.setNewTextSize(textView, 26);
                ScreenUtil.setMarginTop(textView, 6);
                String text = second != null && !StringUtlis.isEmpty(second.getSubTitle()) ? second.getSubTitle() : "";
                textView.setText(text);
                // The initial color matches the state the listener would set: red for the
                // remembered tab and gray for the rest.
                int color = ActivityCompat.getColor(activity, selectPos == i ? R.color.comm_red : R.color.comm_gray9);
                if (textView.getCurrentTextColor() != color){
                    textView.setTextColor(color);
                }
                View tabLine = view.findViewById(R.id.tab_line);
                int visibility = i == selectPos ? View.VISIBLE : View.GONE;
                if (visibility != tabLine.getVisibility()){
                    tabLine.setVisibility(visibility);
                }
                // The custom view is attached before the tab is added, so the listener can find
                // tab_img, tab_txt and tab_line when select() fires.
                tab.setCustomView(view);
                holder.tabLayout.addTab(tab);
                // Selecting the remembered tab triggers onTabSelected, which fills both grids,
                // sets up the arrow row and logs the tab view.
                if (i == selectPos)
                    tab.select();
            }
        }
    }

    /**
     * Binds a type-1 floor into the pager. The floor counts as absent (null) when it has no list
     * entries, and the pager adapter receives that null.
     */
    private void setLifeFirstFloor(LifeFirstHolder holder, final int position) {
        ScreenUtil.setMarginTop(holder.viewPager, 9);
        final LifeFloorInfo lifeFloor = lifeFloorList != null && lifeFloorList.size() > position && lifeFloorList.get(position) != null && lifeFloorList.get(position).getList() != null && lifeFloorList.get(position).getList().size() > 0 ? lifeFloorList.get(position) : null;
        int size = lifeFloor != null && lifeFloor.getList() != null && lifeFloor.getList().size() > 0 ? lifeFloor.getList().size() : 0;
        // The indicator is built on every bind. Colors, spacing, gravity and looping are set only
        // when there are at least two pages. A single page or none gets no infinite loop.
        holder.viewPager.initIndicator();
        holder.viewPager.getIndicator().build();
        if (size > 1) {
            holder.viewPager.getIndicator()
                    .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                    .setFocusColor(Color.parseColor("#ee3f44"))
                    .setNormalColor(Color.parseColor("#d7d7d7"))
                    .setRadius(ScreenUtil.getUIWidth(7))
                    .setIndicatorPadding(ScreenUtil.getUIWidth(15));
            holder.viewPager.getIndicator().setGravity(Gravity.BOTTOM | Gravity.CENTER);
            holder.viewPager.setInfiniteLoop(true);
        } else {
            holder.viewPager.setInfiniteLoop(false);
        }
        // The pager adapter is created once per holder. On a recycled holder, only its floor is
        // swapped through setItems.
        if (holder.viewPager.getAdapter() == null) {
            LifeFirstAdapter adapter = new LifeFirstAdapter(activity, lifeFloor);
            holder.viewPager.setAdapter(adapter);
        } else if (holder.viewPager.getAdapter() != null && holder.viewPager.getAdapter() instanceof  LifeFirstAdapter) {
            ((LifeFirstAdapter) holder.viewPager.getAdapter()).setItems(lifeFloor);
        }
    }

    /**
     * Replaces the whole floor list. It drops the remembered tab and arrow states, since they are
     * keyed by position, then rebinds every row.
     */
    public void setItems(List<LifeFloorInfo> floors) {
        this.lifeFloorList = floors;
        floorClickMap = null;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return lifeFloorList != null && lifeFloorList.size() > 0 ? lifeFloorList.size() : 0;
    }


    /**
     * Finds the pager in the item view and sets its height through ScreenUtil once, when the
     * holder is created.
     */
    class LifeFirstHolder extends RecyclerView.ViewHolder {
        UltraViewPager viewPager;
        LifeFirstHolder(View itemView) {
            super(itemView);
            viewPager = (UltraViewPager) itemView.findViewById(R.id.life_pager);
            ScreenUtil.setLayoutHeight(viewPager, 348);
        }
    }
    /**
     * Looks up the tab strip, both grids and the arrow row once, and applies their ScreenUtil
     * sizes and margins. Binding then only changes content and visibility.
     */
    class LifeSecondHolder extends RecyclerView.ViewHolder {
        TabLayout tabLayout;
        RecyclerView topRecycler, bottomRecycler;
        ConstraintLayout arrorLin;
        ImageView arrowImg;
        LinearLayout itemLin;
        View tabLine;
        LifeSecondHolder(View itemView) {
            super(itemView);
            itemLin = (LinearLayout) itemView.findViewById(R.id.item_lin);
            ScreenUtil.setMarginTop(itemLin, 10);
            tabLayout = (TabLayout) itemView.findViewById(R.id.tab_layout);
            ScreenUtil.setLayoutHeight(tabLayout, 104);
            ScreenUtil.setMarginLeft(tabLayout, 20);
            ScreenUtil.setMarginRight(tabLayout, 20);
            tabLine = itemView.findViewById(R.id.tab_line);
            topRecycler = (RecyclerView) itemView.findViewById(R.id.top_view);
            ScreenUtil.setMarginTop(topRecycler, 13);
            ScreenUtil.setMarginLeft(topRecycler, 9);
            ScreenUtil.setMarginRight(topRecycler, 9);
            bottomRecycler = (RecyclerView) itemView.findViewById(R.id.bottom_view);
            ScreenUtil.setMarginLeft(bottomRecycler, 9);
            ScreenUtil.setMarginRight(bottomRecycler, 9);
            arrorLin = (ConstraintLayout) itemView.findViewById(R.id.arrow_lin);
            ScreenUtil.setMarginLeft(arrorLin, 20);
            ScreenUtil.setMarginRight(arrorLin, 20);
            ScreenUtil.setLayoutHeight(arrorLin, 66);
            ScreenUtil.setMarginTop(arrorLin, 14);
            arrowImg = (ImageView) itemView.findViewById(R.id.arrow_img);
            ScreenUtil.setLayoutParams(arrowImg, 34, 34);
            ScreenUtil.setMarginRight(itemView.findViewById(R.id.left_line), 18);
            ScreenUtil.setMarginLeft(itemView.findViewById(R.id.right_line), 18);
        }
    }
}
