/*
 * Turns a list of home-screen floors into RecyclerView rows, one row per floor, choosing the row
 * layout from each floor's numeric type string. getItemViewType maps the type to a view type,
 * onCreateViewHolder inflates the matching layout and sizes its views once through ScreenUtil, and
 * onBindViewHolder hands each holder to its own set…Floor method. Each bind method spaces the row
 * by its position, fills the title, and feeds the floor to a nested adapter, reusing that adapter
 * when the recycled view already has one. The floor list is shared by every method and is replaced
 * only through setItemms.
 */
package com.evlarex.doooly.adapter.tab.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlarex.doooly.R;
import com.evlarex.doooly.adapter.RHViewHolder;
import com.evlarex.doooly.bean.tab.home.HomeFloorInfo;
import com.evlarex.doooly.consts.RHURLConstants;
import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.mywrite.WebViewActivity;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.UMengEventUtils;
import com.evlarex.doooly.utils.view.ScreenUtil;
import com.evlarex.doooly.view.indirector.MagicIndicator;
import com.evlarex.doooly.view.indirector.ViewPagerHelper;
import com.evlarex.doooly.view.indirector.commonnavigator.CommonNavigator;
import com.evlarex.doooly.view.indirector.commonnavigator.abs.CommonNavigatorAdapter;
import com.evlarex.doooly.view.indirector.commonnavigator.abs.IPagerIndicator;
import com.evlarex.doooly.view.indirector.commonnavigator.abs.IPagerTitleView;
import com.evlarex.doooly.view.indirector.commonnavigator.indicators.LinePagerIndicator;
import com.evlarex.doooly.view.indirector.commonnavigator.titles.DummyPagerTitleView;
import com.tmall.ultraviewpager.UltraViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Each holder is matched to its bind method by class, so a new floor kind needs a view type, a
 * holder, a case in onCreateViewHolder and a case in onBindViewHolder.
 */
public class HomeRecyclerAdapter extends RecyclerView.Adapter{
    String TAG = getClass().getSimpleName();
    /**
     * Used as the Context for inflating rows, building layout managers and nested adapters, and
     * starting WebViewActivity from click handlers.
     */
    MainActivity activity;
    /**
     * Read by every bind method and by getItemCount; null means the adapter shows no rows.
     */
    List<HomeFloorInfo> homeFloorList;
    /**
     * Leaves homeFloorList null, so getItemCount returns 0 until setItemms supplies a list.
     */
    public HomeRecyclerAdapter(MainActivity activity){
        this.activity = activity;
    }

    /**
     * Keeps the caller's list reference as it is, so the rows follow later changes to that list
     * once notifyDataSetChanged runs.
     */
    public HomeRecyclerAdapter(MainActivity activity,List<HomeFloorInfo> homeFloorList){
        this.activity = activity;
        this.homeFloorList = homeFloorList;
    }

    @Override
    public int getItemViewType(int position) {
        // A missing list, a null floor or a type that parses to 0 or less all leave type at 0.
        int type = 0;
        // RecyclerView only asks for positions below getItemCount, so get(position) stays in range
        // here.
        if(homeFloorList != null && homeFloorList.get(position) != null && StringUtlis.getInt(homeFloorList.get(position).getType()) > 0){
            type = StringUtlis.getInt(homeFloorList.get(position).getType());
        }
        // Only 1 to 6 and 8 are known floor kinds; anything else, such as "7" or "12", falls back
        // to 0 and gets the empty null_view row. For example "8" returns 8 and "7" returns 0.
        if((type > 0 && type < 7) || type == 8){
            return type;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        System.out.println("type->" + viewType);
        // Each branch inflates with attachToRoot false, because RecyclerView attaches the row
        // itself.
        if(viewType == 1){
            View view = LayoutInflater.from(activity).inflate(R.layout.tab_home_first_parent, parent, false);
            return new HomeFirstParentHolder(view);
        }else if(viewType == 2){
            View view = LayoutInflater.from(activity).inflate(R.layout.tab_home_second, parent, false);
            return new HomeSecondHolder(view);
        }else if(viewType == 3){
            View view = LayoutInflater.from(activity).inflate(R.layout.tab_home_third, parent, false);
            return new HomeThirdHolder(view);
        }else if(viewType == 4){
            View view = LayoutInflater.from(activity).inflate(R.layout.tab_home_four, parent, false);
            // Types 4 and 8 share one layout; the type passed in decides which parts of it the
            // holder finds and sizes.
            return new HomeFourHolder(view,4);
        }else if(viewType == 5){
            View view = LayoutInflater.from(activity).inflate(R.layout.tab_home_five, parent, false);
            return new HomeFiveHolder(view);
        }else if(viewType == 6){
            View view = LayoutInflater.from(activity).inflate(R.layout.tab_home_six, parent, false);
            return new HomeSixHolder(view);
        }else if(viewType == 8){
            View view = LayoutInflater.from(activity).inflate(R.layout.tab_home_four, parent, false);
            return new HomeFourHolder(view,8);
        }else {
            // View type 0 lands here; the plain RHViewHolder matches no branch in
            // onBindViewHolder, so this row is never bound.
            View view = LayoutInflater.from(activity).inflate(R.layout.null_view, parent, false);
            return new RHViewHolder(view);}
    }

    /**
     * Holders that match no branch, such as the RHViewHolder from view type 0, are left as
     * inflated.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }

        // The checks go by holder class, not by view type, so types 4 and 8 both reach
        // setHomeFourFloor and are told apart there by mType.
        if (holder instanceof HomeFirstParentHolder) {
            setHomeFirstFloorParent((HomeFirstParentHolder) holder, position);
        }else if (holder instanceof HomeSecondHolder) {
            setHomeSecondFloor((HomeSecondHolder) holder, position);
        }else if (holder instanceof HomeThirdHolder) {
            setHomeThirdFloor((HomeThirdHolder) holder, position);
        }else if (holder instanceof HomeFourHolder) {
            setHomeFourFloor((HomeFourHolder) holder, position);
        }else if (holder instanceof HomeFiveHolder) {
            setHomeFiveFloor((HomeFiveHolder) holder, position);
        }else if (holder instanceof HomeSixHolder) {
            setHomeSixFloor((HomeSixHolder) holder, position);
        }
    }
    /**
     * Holds a single product grid; setHomeFirstFloor gives it a five-column grid and a
     * FloorFirstAdapter.
     */
    class HomeFirstHolder extends RecyclerView.ViewHolder {

        /**
         * 商品列表
         */
        RecyclerView recyclerView;

        public HomeFirstHolder(View view) {
            super(view);
            recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
            // The side margins are set once here, when the view is inflated, so recycled rows keep
            // them without being set again on bind.
            ScreenUtil.setMarginLeft(recyclerView,20);
            ScreenUtil.setMarginRight(recyclerView,20);
        }
    }

    /**
     * The title and list are filled by setHomeSecondFloor; floorLin is the view that takes the
     * per-position top and bottom spacing.
     */
    class HomeSecondHolder extends RecyclerView.ViewHolder{
        /**
         * 楼层父布局
         */
        ConstraintLayout floorLin;
        /**
         * 标题
         */
        TextView floorTitle;

        /**
         * 列表
         */
        RecyclerView recyclerView;
        /**
         * Sizes are applied once per inflated view; the bind method only changes the
         * position-dependent margins.
         */
        public HomeSecondHolder(View view) {
            super(view);
            floorLin = view.findViewById(R.id.floor_lin);
            floorTitle = view.findViewById(R.id.floor_title);
            ScreenUtil.setMarginLeft(floorTitle,20);
            ScreenUtil.setMarginRight(floorTitle,20);
            ScreenUtil.setNewTextSize(floorTitle,40);

            recyclerView = view.findViewById(R.id.recycler_view);
            ScreenUtil.setMarginTop(recyclerView,26);
        }
    }

    /**
     * setHomeThirdFloor builds a new FloorThirdAdapter and indicator for this pager on every bind.
     */
    class HomeThirdHolder extends RecyclerView.ViewHolder {

        /**
         * 滑动轮播
         */
        UltraViewPager viewPager;

        public HomeThirdHolder(View view) {
            super(view);
            viewPager = view.findViewById(R.id.view_pager);
            // The pager height is fixed here in ScreenUtil units, and the bind method never
            // changes it.
            ScreenUtil.setLayoutHeight(viewPager,244);

        }
    }

    /**
     * Carries the pager, its indicator and a navigator that setHomeFirstFloorParent reuses, giving
     * it a new navigator adapter on each bind.
     */
    class HomeFirstParentHolder extends RecyclerView.ViewHolder {
        /**
         * 滑动轮播
         */
        ViewPager viewPagerFirst;
        /**
         * 指示器
         */
        MagicIndicator indicator;
        /**
         * Created once per holder, so each bind swaps only its adapter and does not build a new
         * navigator.
         */
        CommonNavigator commonNavigator;

        public HomeFirstParentHolder(View view) {
            super(view);
            commonNavigator = new CommonNavigator(view.getContext());
            commonNavigator.setAdjustMode(true);
            viewPagerFirst = view.findViewById(R.id.view_pager_first);
            indicator = view.findViewById(R.id.indicator);
            // Only the pager's height is sized here; its top and bottom margins change per
            // position in setHomeFirstFloorParent.
            ScreenUtil.setLayoutHeight(viewPagerFirst,344);
        }
    }

    /**
     * Serves both view type 4 and view type 8; mType records which, and several fields exist only
     * for type 4.
     */
    class HomeFourHolder extends RecyclerView.ViewHolder{
        /**
         * 楼层父布局
         */
        LinearLayout floorLin;
        /**
         * 标题
         */
        TextView floorTitle;
        /**
         * 更多
         */
        TextView floorMore;

        ConstraintLayout arrowLin;

        ImageView arrowImg;

        /**
         * 顶部列表
         */
        RecyclerView topRecycler;
        /**
         * 底部列表
         */
        RecyclerView bottomRecycler;

        /**
         * Either 4 or 8, as passed by onCreateViewHolder; the bind method checks it before
         * touching any type-4-only view.
         */
        int mType;

        /**
         * For type 8, bottomRecycler, arrowLin and arrowImg are never looked up and stay null, so
         * any code using them must first check mType == 4.
         */
        public HomeFourHolder(View view,int type) {
            super(view);
            this.mType = type;
            floorLin = view.findViewById(R.id.four_floor_lin);
            floorTitle = view.findViewById(R.id.four_floor_title);
            floorMore = view.findViewById(R.id.four_floor_more);

            ScreenUtil.setMarginLeft(floorTitle,20);
            ScreenUtil.setMarginRight(floorTitle,20);
            ScreenUtil.setNewTextSize(floorTitle,40);

            topRecycler = view.findViewById(R.id.four_top_recycler);
            ScreenUtil.setMarginLeft(topRecycler,9);
            ScreenUtil.setMarginRight(topRecycler,9);
            ScreenUtil.setMarginTop(topRecycler,18);
            // Type 4 gets the expandable bottom grid and its arrow bar; type 8 shows only the top
            // grid.
            if(type == 4){
                bottomRecycler = view.findViewById(R.id.four_bottom_recycler);
                ScreenUtil.setMarginLeft(bottomRecycler,9);
                ScreenUtil.setMarginRight(bottomRecycler,9);
                arrowLin = view.findViewById(R.id.four_arrow_lin);
                ScreenUtil.setMarginLeft(arrowLin,20);
                ScreenUtil.setMarginRight(arrowLin,20);
                ScreenUtil.setLayoutHeight(arrowLin,66);
                ScreenUtil.setMarginTop(arrowLin,14);

                arrowImg = view.findViewById(R.id.four_arrow_img);
                ScreenUtil.setLayoutParams(arrowImg,34,34);
                View leftLine = view.findViewById(R.id.four_left_line);
                ScreenUtil.setMarginRight(leftLine,18);
                View rightLine = view.findViewById(R.id.four_right_line);
                ScreenUtil.setMarginLeft(rightLine,18);

                // This visibility is only a starting state, because setHomeFourFloor later sets
                // floorMore from the floor's viewMoreUrl on every bind.
                floorMore.setVisibility(View.GONE);
            }else{
                floorMore.setVisibility(View.VISIBLE);
            }


        }
    }

    /**
     * Adds a coupon-count bar and a bottom link bar to the usual title and list; setHomeFiveFloor
     * fills them and sets their clicks.
     */
    class HomeFiveHolder extends RecyclerView.ViewHolder{
        /**
         * 楼层父布局
         */
        ConstraintLayout floorLin;
        /**
         * 标题
         */
        TextView floorTitle;
        /**
         * 列表
         */
        RecyclerView recyclerView;

        /**
         * Shown only when the floor's coupon count parses above zero; tapping it opens the coupon
         * page.
         */
        LinearLayout counpLin;

        /**
         * Shows the raw coupon count string, which is written only when it differs from the text
         * already shown.
         */
        TextView floorNum;

        /**
         * Tapping it opens the card purchase page and logs a "view more" event.
         */
        LinearLayout lookLin;

        /**
         * floorLeft, floorRight, floorArrow and the look… views are sized here but kept in no
         * field, because binding never changes them.
         */
        public HomeFiveHolder(View view) {
            super(view);
            floorLin = view.findViewById(R.id.floor_lin);
            floorTitle = view.findViewById(R.id.floor_title);
            ScreenUtil.setMarginLeft(floorTitle,20);
            ScreenUtil.setMarginRight(floorTitle,20);
            ScreenUtil.setNewTextSize(floorTitle,40);

            counpLin = view.findViewById(R.id.counp_lin);
            TextView floorLeft = view.findViewById(R.id.floor_left);
            ScreenUtil.setNewTextSize(floorLeft,26);
            ScreenUtil.setMarginBottom(floorLeft,4);
            floorNum = view.findViewById(R.id.floor_num);
            ScreenUtil.setNewTextSize(floorNum,32);
            ScreenUtil.setMarginBottom(floorNum,2);
            TextView floorRight = view.findViewById(R.id.floor_right);
            ScreenUtil.setNewTextSize(floorRight,26);
            ScreenUtil.setMarginRight(floorRight,8);
            ScreenUtil.setMarginBottom(floorRight,4);
            ImageView floorArrow = view.findViewById(R.id.floor_arrow);
            ScreenUtil.setLayoutParams(floorArrow,10,18);
            ScreenUtil.setMarginTop(floorArrow,4);
            ScreenUtil.setMarginRight(floorArrow,20);

            recyclerView = view.findViewById(R.id.recycler_view);
            ScreenUtil.setMarginTop(recyclerView,15);
            ScreenUtil.setMarginLeft(recyclerView,10);

            lookLin = view.findViewById(R.id.look_lin);
            ScreenUtil.setLayoutHeight(lookLin,58);
            // This large top margin in ScreenUtil units puts the link bar below the horizontal
            // list that sits above it in the same layout.
            ScreenUtil.setMarginTop(lookLin,406);
            ImageView lookLeft = view.findViewById(R.id.look_left);
            ScreenUtil.setLayoutParams(lookLeft,30,12);
            ScreenUtil.setMarginLeft(lookLeft,20);
            TextView lookTag = view.findViewById(R.id.look_tag);
            ScreenUtil.setNewTextSize(lookTag,28);
            ScreenUtil.setMarginLeft(lookTag,10);
            ScreenUtil.setMarginRight(lookTag,10);
            ImageView lookRight = view.findViewById(R.id.look_right);
            ScreenUtil.setLayoutParams(lookRight,30,12);
            ScreenUtil.setMarginRight(lookRight,20);
        }
    }

    /**
     * setHomeSixFloor lays out its list as a two-column grid with a FloorSixAdapter.
     */
    class HomeSixHolder extends RecyclerView.ViewHolder{
        /**
         * 楼层父布局
         */
        ConstraintLayout floorLin;
        /**
         * 标题
         */
        TextView floorTitle;
        /**
         * 列表
         */
        RecyclerView recyclerView;
        public HomeSixHolder(View view) {
            super(view);
            floorLin = view.findViewById(R.id.floor_lin);
            floorTitle = view.findViewById(R.id.floor_title);
            ScreenUtil.setMarginLeft(floorTitle,20);
            ScreenUtil.setMarginRight(floorTitle,20);
            ScreenUtil.setNewTextSize(floorTitle,40);

            recyclerView = view.findViewById(R.id.recycler_view);
            // The list width is fixed in ScreenUtil units here; the other holders keep their
            // layout widths.
            ScreenUtil.setLayoutWidth(recyclerView,730);
            ScreenUtil.setMarginTop(recyclerView,20);
        }
    }

    /**
     * Reached only through onBindViewHolder with a HomeSixHolder, so for view type 6.
     */
    private void setHomeSixFloor(HomeSixHolder holder,  int position) {
        if (holder == null) {
            return;
        }

        // Margins are set on every bind, not in the holder, because a recycled view can move from
        // the first or last position to the middle. For example, with five floors, position 4 gets
        // a bottom gap of 32 and position 0 gets no top gap.
        int bottomSpace = position == getItemCount() - 1 ?32:0;
        int topSpace = position == 0?0: 60;
        ScreenUtil.setMarginTop(holder.floorLin,topSpace);
        ScreenUtil.setMarginBottom(holder.floorLin,bottomSpace);
        // The layout manager is created only the first time a view is bound; later binds of a
        // recycled view keep it.
        if(holder.recyclerView.getLayoutManager() == null){
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
            holder.recyclerView.setLayoutManager(gridLayoutManager);
        }

        // The size check keeps a stale position from reading past the list; when it fails,
        // floorInfo stays null and the nested adapter gets null.
        HomeFloorInfo floorInfo = homeFloorList != null && homeFloorList.size() > position && homeFloorList.get(position) != null ? homeFloorList.get(position):null;

        String title = floorInfo != null && !StringUtlis.isEmpty(floorInfo.getTitle())?floorInfo.getTitle():"";
        // A null or empty current text counts as "", so an untitled floor bound to a view that is
        // already blank skips setText.
        String originTitle = holder.floorTitle.getText() != null && !StringUtlis.isEmpty(holder.floorTitle.getText().toString()) ? holder.floorTitle.getText().toString():"";
        if(!title.equals(originTitle)){
            holder.floorTitle.setText(title);
        }

        // A recycled view keeps its FloorSixAdapter and only gets the new floor through setItems;
        // otherwise a new adapter is attached.
        if(holder.recyclerView.getAdapter() != null && holder.recyclerView.getAdapter() instanceof FloorSixAdapter){
            ((FloorSixAdapter) holder.recyclerView.getAdapter()).setItems(floorInfo);
        }else{
            FloorSixAdapter floorSixAdapter = new FloorSixAdapter(activity, floorInfo);
            holder.recyclerView.setAdapter(floorSixAdapter);
        }
    }

    /**
     * Reached only for view type 5; besides the shared title and list it binds the coupon count
     * and two click targets.
     */
    private void setHomeFiveFloor(HomeFiveHolder holder,  int position) {
        if (holder == null) {
            return;
        }

        int bottomSpace = position == getItemCount() - 1 ?32:0;
        int topSpace = position == 0?0: 60;
        ScreenUtil.setMarginTop(holder.floorLin,topSpace);
        ScreenUtil.setMarginBottom(holder.floorLin,bottomSpace);
        // Same horizontal list set up as setHomeSecondFloor, created only on the first bind of the
        // view.
        if(holder.recyclerView.getLayoutManager() == null){
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false);
            holder.recyclerView.setLayoutManager(layoutManager);
        }

        HomeFloorInfo floorInfo = homeFloorList != null && homeFloorList.size() > position && homeFloorList.get(position) != null ? homeFloorList.get(position):null;

        String title = floorInfo != null && !StringUtlis.isEmpty(floorInfo.getTitle())?floorInfo.getTitle():"";
        String originTitle = holder.floorTitle.getText() != null && !StringUtlis.isEmpty(holder.floorTitle.getText().toString()) ? holder.floorTitle.getText().toString():"";
        if(!title.equals(originTitle)){
            holder.floorTitle.setText(title);
        }
        // The raw string is kept only when it parses to a positive number. For example "3" stays
        // "3", while "0", "abc" or null become "".
        String counp = floorInfo != null && StringUtlis.getInt(floorInfo.getCouponCount()) > 0?floorInfo.getCouponCount():"";
        // Visibility comes from that result, so any count of zero or below hides the whole coupon
        // bar.
        int counpVisible = StringUtlis.isEmpty(counp)?View.GONE:View.VISIBLE;
        String counpVal = holder.floorNum.getText() != null && !StringUtlis.isEmpty(holder.floorNum.getText().toString()) ? holder.floorNum.getText().toString():"";
        if(!counpVal.equals(counp)){
            holder.floorNum.setText(counp);
        }
        // The view is changed only when its visibility differs from the one wanted.
        if(counpVisible != holder.counpLin.getVisibility()){
            holder.counpLin.setVisibility(counpVisible);
        }
        if(holder.recyclerView.getAdapter() != null && holder.recyclerView.getAdapter() instanceof FloorFiveAdapter){
            ((FloorFiveAdapter) holder.recyclerView.getAdapter()).setItems(floorInfo);
        }else{
            FloorFiveAdapter floorFiveAdapter = new FloorFiveAdapter(activity,floorInfo);
            holder.recyclerView.setAdapter(floorFiveAdapter);
        }

        // A new listener is set on every bind, so it always holds this floor's title even when the
        // view was recycled from another floor.
        holder.counpLin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String url = RHURLConstants.getNomorlUrl("#/coupon/0");
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("URL", url);
                activity.startActivity(intent);
                String type = "礼券列表";
                // An empty title falls back to the fixed zone name, so the logged event names
                // never lack a floor label.
                String floor = StringUtlis.isEmpty(title)?"卡券专区":title;
                // Both event names are built from the floor label and the suffix 5, the view type
                // of this floor kind.
                UMengEventUtils.getInstance().addUMengLogs(activity, "首页_"+floor+"5", "首页_"+floor+"5_"+type);
            }
        });
        // Copied so the second listener has its own effectively final reference to the title.
        String titleTemp = title;
        holder.lookLin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String url = RHURLConstants.getNomorlUrl("#/cardBuy");
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("URL", url);
                activity.startActivity(intent);
                String type = "查看更多";
                String floor = StringUtlis.isEmpty(titleTemp)?"卡券专区":titleTemp;
                UMengEventUtils.getInstance().addUMengLogs(activity, "首页_"+floor+"5", "首页_"+floor+"5_"+type);
            }
        });

    }


    /**
     * Handles view types 4 and 8. Up to the first eight items go to a four-column top grid, and
     * for type 4 the rest go to a bottom grid that opens and shuts behind an arrow bar.
     */
    private void setHomeFourFloor(HomeFourHolder holder,  int position) {
        if (holder == null) {
            return;
        }

        // Floors of this kind get a top gap of 70, slightly more than the other floor kinds,
        // except at position 0.
        int bottomSpace = position == getItemCount() - 1 ?32:0;
        int topSpace = position == 0?0: 70;
        ScreenUtil.setMarginTop(holder.floorLin,topSpace);
        ScreenUtil.setMarginBottom(holder.floorLin,bottomSpace);
        // Four columns, so the eight-item top slice fills at most two rows.
        if(holder.topRecycler.getLayoutManager() == null){
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity,4);
            holder.topRecycler.setLayoutManager(gridLayoutManager);
        }

        // bottomRecycler is touched only for type 4, because it is null in type-8 holders.
        if(holder.mType == 4){
            // Shown here while its layout manager is set, but hidden again further down before
            // this bind ends.
            holder.bottomRecycler.setVisibility(View.VISIBLE);
            if(holder.bottomRecycler.getLayoutManager() == null){
                GridLayoutManager gridLayoutManager = new GridLayoutManager(activity,4);
                holder.bottomRecycler.setLayoutManager(gridLayoutManager);
            }
            holder.floorMore.setVisibility(View.GONE);
        }else{
            holder.floorMore.setVisibility(View.VISIBLE);
        }

        // A floor with a null or empty item list is treated as missing, so its title, more-link
        // and grids are all emptied.
        HomeFloorInfo floorInfo = homeFloorList != null && homeFloorList.size() > position && homeFloorList.get(position) != null && homeFloorList.get(position).getItems() != null && homeFloorList.get(position).getItems().size() > 0 ? homeFloorList.get(position):null;
        String title = floorInfo != null && !StringUtlis.isEmpty(floorInfo.getTitle())?floorInfo.getTitle():"";
        String originTitle = holder.floorTitle.getText() != null && !StringUtlis.isEmpty(holder.floorTitle.getText().toString()) ? holder.floorTitle.getText().toString():"";
        if(!title.equals(originTitle)){
            holder.floorTitle.setText(title);
        }
        // This check, not mType, decides whether floorMore ends up shown, since it sets the
        // visibility again in both branches.
        String viewMoreUrl = floorInfo != null && !StringUtlis.isEmpty(floorInfo.getViewMoreUrl())?floorInfo.getViewMoreUrl():"";
        if(!viewMoreUrl.equals("")){
            holder.floorMore.setVisibility(View.VISIBLE);
            // Copied into an effectively final local so the click listener can hold it.
            String moreUrl = viewMoreUrl;
            holder.floorMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity,WebViewActivity.class);
                    intent.putExtra("URL",moreUrl);
                    activity.startActivity(intent);
                }
            });
        }else{
            holder.floorMore.setVisibility(View.GONE);
        }

        // The label is built once and passed to both nested adapters and to the arrow events,
        // falling back to a fixed name when the title is empty.
        String floor = "首页"+(StringUtlis.isEmpty(title)?"热门商户":title)+"4";
        List tempList = floorInfo != null && floorInfo.getItems() != null? floorInfo.getItems():null;
        // Returns the first eight items as a subList view of the floor's own list, or the whole
        // list when it has eight or fewer, or null when there are none. For example 11 items give
        // items 0 to 7 here.
        List topList = tempList != null && tempList.size() > 0 ?( tempList.size() > 8 ? tempList.subList(0,8):tempList):null;
        // Only items past the eighth go here; with 11 items this holds indices 8 to 10, and with 8
        // or fewer it is null.
        List bottomList = tempList != null && tempList.size() > 8 ?tempList.subList(8,tempList.size()):null;

        // The second argument, 0 for the top list and 1 for the bottom list, tells the
        // FloorFourAdapter which half it shows, along with the floor type and label.
        if(holder.topRecycler.getAdapter() != null && holder.topRecycler.getAdapter() instanceof FloorFourAdapter){
            ((FloorFourAdapter) holder.topRecycler.getAdapter()).setItems(topList,0, holder.mType,floor);
        }else{
            FloorFourAdapter floorFourAdapter = new FloorFourAdapter(activity,topList,0, holder.mType,floor);
            holder.topRecycler.setAdapter(floorFourAdapter);
        }
        // Everything below uses bottomRecycler, arrowLin and arrowImg, which exist only in type-4
        // holders.
        if(holder.mType == 4){
            if(holder.bottomRecycler.getAdapter() != null && holder.bottomRecycler.getAdapter() instanceof FloorFourAdapter){
                ((FloorFourAdapter) holder.bottomRecycler.getAdapter()).setItems(bottomList,1, holder.mType,floor);
            }else{
                FloorFourAdapter floorFourAdapter = new FloorFourAdapter(activity,bottomList,1, holder.mType,floor);
                holder.bottomRecycler.setAdapter(floorFourAdapter);
            }

            // Every bind starts with the bottom grid folded, so a recycled view never shows
            // another floor's opened state.
            if(holder.bottomRecycler.getVisibility() != View.GONE){
                holder.bottomRecycler.setVisibility(View.GONE);
            }
            // The arrow bar is shown only when there are items past the first eight to open.
            int visibility = bottomList != null && bottomList.size() > 0?View.VISIBLE:View.GONE;
            // The drawable is reset to the folded arrow to match the grid just hidden.
            holder.arrowImg.setBackgroundResource(R.drawable.floor_arrow);
            if(holder.arrowLin.getVisibility() != visibility){
                holder.arrowLin.setVisibility(visibility);
            }
            String floorTemp = floor;
            // The handler flips the bottom grid between shown and hidden and swaps the arrow
            // drawable each time.
            holder.arrowLin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Visibility is read from the view at click time, so the toggle stays right
                    // however often the row is rebound.
                    int bottomVisibility = holder.bottomRecycler.getVisibility();
                   if(bottomVisibility == View.VISIBLE){
                       holder.bottomRecycler.setVisibility(View.GONE);
                       holder.arrowImg.setBackgroundResource(R.drawable.floor_arrow);

                       // floor and floorTemp hold the same label, so the event id is the label and
                       // the event name adds the collapse suffix.
                       UMengEventUtils.getInstance().addUMengLogs(activity, floor, floorTemp+"_收起更多");
                   }else if(bottomVisibility == View.GONE){
                       holder.bottomRecycler.setVisibility(View.VISIBLE);
                       holder.arrowImg.setBackgroundResource(R.drawable.floor_up);

                       UMengEventUtils.getInstance().addUMengLogs(activity, floor, floorTemp+"_展开更多");
                   }
                }
            });
        }
    }

    /**
     * Rebuilds the banner pager on every bind. A fresh FloorFirstPagerAdapter holds the floor, and
     * the line indicator is wired up only when it has more than one page.
     */
    private void setHomeFirstFloorParent(HomeFirstParentHolder holder,  int position) {
        if (holder == null) {
            return;
        }

        int bottomSpace = position == getItemCount() - 1 ?32:0;
        // Top spacing here is 38, the same as the third floor kind.
        int topSpace = position == 0?0: 38;
        ScreenUtil.setMarginTop(holder.viewPagerFirst,topSpace);
        ScreenUtil.setMarginBottom(holder.viewPagerFirst,bottomSpace);

        // The old adapter is detached before a new one is attached, so a recycled pager never
        // holds pages from another floor.
        if(holder.viewPagerFirst.getAdapter() != null){
            holder.viewPagerFirst.setAdapter(null);
        }
        List<HomeFloorInfo> tempList  = new ArrayList<>();
        // As in the other bind methods, a floor without items is passed on as null.
        HomeFloorInfo floorInfo = homeFloorList != null && homeFloorList.size() > position && homeFloorList.get(position) != null && homeFloorList.get(position).getItems() != null && homeFloorList.get(position).getItems().size() > 0 ? homeFloorList.get(position):null;
        final FloorFirstPagerAdapter adapter = new FloorFirstPagerAdapter(activity, floorInfo);
        holder.viewPagerFirst.setAdapter(adapter);
        // A single page or none needs no indicator, so it is hidden; the count used is the pager
        // adapter's, not the raw item count.
        if(adapter.getCount() > 1){
            holder.indicator.setVisibility(View.VISIBLE);
            // Draws one untitled slot per page and a rounded colour line under the current one.
            CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {

                @Override
                public int getCount() {
                    // Reads the live pager adapter, so the indicator always has as many slots as
                    // the pager has pages.
                    return adapter.getCount();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, int index) {
                    return new DummyPagerTitleView(context);
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    indicator.setLineHeight(context.getResources().getDimension(R.dimen.small_navigator_height));
                    indicator.setColors(Color.parseColor("#ee3f44"));
                    indicator.setRoundRadius(8);
                    return indicator;
                }
            };
            // Sets the holder's reused navigator before giving it to the indicator, then ties the
            // indicator to the pager so it follows page changes.
            holder.commonNavigator.setAdapter(commonNavigatorAdapter);
            holder.indicator.setNavigator(holder.commonNavigator);
            ViewPagerHelper.bind(holder.indicator,holder.viewPagerFirst);
        }else{
            holder.indicator.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the third floor kind's looping carousel on every bind. The dot indicator and
     * infinite loop are used only when the floor has more than one item.
     */
    private void setHomeThirdFloor(HomeThirdHolder holder,  int position) {
        if (holder == null) {
            return;
        }

        int bottomSpace = position == getItemCount() - 1 ?32:0;
        int topSpace = position == 0?0: 38;
        ScreenUtil.setMarginTop(holder.viewPager,topSpace);
        ScreenUtil.setMarginBottom(holder.viewPager,bottomSpace);

        HomeFloorInfo floorInfo = homeFloorList != null && homeFloorList.size() > position && homeFloorList.get(position) != null && homeFloorList.get(position).getItems() != null && homeFloorList.get(position).getItems().size() > 0 ? homeFloorList.get(position):null;
        // Counts the floor's items, giving 0 when the floor was treated as missing.
        int count = floorInfo != null && floorInfo.getItems() != null && floorInfo.getItems().size() > 0 ?floorInfo.getItems().size():0;

        // The indicator is built on every bind, before the item count decides whether it is styled
        // and whether the pager loops.
        holder.viewPager.initIndicator();
        holder.viewPager.getIndicator().build();
        // With a single item there is nothing to loop, so infinite loop is switched off. For
        // example a count of 3 turns looping on and a count of 1 turns it off.
        if(count > 1){
            //设置滑动模式
            holder.viewPager.getIndicator().setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                    //设置选中indicator的颜色
                    .setFocusColor(Color.parseColor("#ee3f44"))
                    //设置未选中indicator的颜色
                    .setNormalColor(Color.parseColor("#d7d7d7"))
                    //设置indicator的半径
                    .setRadius(ScreenUtil.getUIWidth(7))
                    //设置indicator之间的距离
                    .setIndicatorPadding(ScreenUtil.getUIWidth(15));
            // Puts the dots centred along the pager's bottom edge.
            holder.viewPager.getIndicator().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            //启用循环
            holder.viewPager.setInfiniteLoop(true);
        }else{
            //关闭循环
            holder.viewPager.setInfiniteLoop(false);
        }

        // The old adapter is detached first so the new floor's pages replace the recycled ones
        // completely.
        if(holder.viewPager.getAdapter() != null){
            holder.viewPager.setAdapter(null);
        }

        FloorThirdAdapter floorThirdAdapter = new FloorThirdAdapter(activity,floorInfo);
        holder.viewPager.setAdapter(floorThirdAdapter);
        // The analytics label falls back to a fixed ad-slot name when the floor or its title is
        // missing.
        String floorTitleStr = floorInfo != null && !StringUtlis.isEmpty(floorInfo.getTitle()) ?floorInfo.getTitle():"广告位";
        holder.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Starts at -1 for each new listener, so the first page selected after a bind is
            // always logged as a right swipe.
            int oldPosition = -1;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position != -1) {
                    //楼层标题
                    String floor = StringUtlis.isEmpty(floorTitleStr)?"广告位":floorTitleStr;
                    // A lower index than the last one counts as a left swipe. For example moving
                    // from page 3 to page 2 logs the left event, and 2 to 3 logs the right event.
                    if(oldPosition > position){
                        UMengEventUtils.getInstance().addUMengLogs(activity, "首页_"+floor+"3", "首页_"+floor+"3_左滑");
                    }else{
                        UMengEventUtils.getInstance().addUMengLogs(activity, "首页_"+floor+"3", "首页_"+floor+"3_右滑");
                    }
                    oldPosition = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Reached only for view type 2. It fills the title and feeds the floor to a horizontal
     * FloorSecondAdapter list.
     */
    private void setHomeSecondFloor(HomeSecondHolder holder,  int position) {
        if (holder == null) {
            return;
        }

        int bottomSpace = position == getItemCount() - 1 ?32:0;
        // Top spacing for this floor kind is 50, or 0 in the first row.
        int topSpace = position == 0?0: 50;
        ScreenUtil.setMarginTop(holder.floorLin,topSpace);
        ScreenUtil.setMarginBottom(holder.floorLin,bottomSpace);


        HomeFloorInfo floorInfo = homeFloorList != null && homeFloorList.size() > position && homeFloorList.get(position) != null && homeFloorList.get(position).getItems() != null && homeFloorList.get(position).getItems().size() > 0 ? homeFloorList.get(position):null;
        String title = floorInfo != null && !StringUtlis.isEmpty(floorInfo.getTitle())?floorInfo.getTitle():"";
        String originTitle = holder.floorTitle.getText() != null && !StringUtlis.isEmpty(holder.floorTitle.getText().toString()) ? holder.floorTitle.getText().toString():"";
        if(!title.equals(originTitle)){
            holder.floorTitle.setText(title);
        }

        // The horizontal layout manager is attached only once per view and kept through later
        // binds.
        if(holder.recyclerView.getLayoutManager() == null){
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false);
            holder.recyclerView.setLayoutManager(layoutManager);
        }

        // A reused FloorSecondAdapter gets the new floor through setItems instead of being
        // replaced.
        if(holder.recyclerView.getAdapter() != null && holder.recyclerView.getAdapter() instanceof FloorSecondAdapter){
            ((FloorSecondAdapter) holder.recyclerView.getAdapter()).setItems(floorInfo);
        }else{
            FloorSecondAdapter floorSecondAdapter = new FloorSecondAdapter(activity,floorInfo);
            holder.recyclerView.setAdapter(floorSecondAdapter);
        }
    }

    /**
     * Fills the product grid of a HomeFirstHolder; onBindViewHolder has no branch for that holder
     * class.
     */
    private void setHomeFirstFloor(HomeFirstHolder holder,  int position) {
        // Unlike the other bind methods, this one also replaces a layout manager that is not a
        // grid, so it ends up with five columns either way.
        if(holder.recyclerView.getLayoutManager() == null || !(holder.recyclerView.getLayoutManager() instanceof GridLayoutManager)){
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 5);
            holder.recyclerView.setLayoutManager(gridLayoutManager);
        }

        // Here the margins go on the list itself, which serves as this holder's root spacing view,
        // with a top gap of 55.
        int bottomSpace = position == getItemCount() - 1 ?32:0;
        int topSpace = position == 0?0: 55;
        ScreenUtil.setMarginTop(holder.recyclerView,topSpace);
        ScreenUtil.setMarginBottom(holder.recyclerView,bottomSpace);


        // A floor with no items reaches the adapter as null.
        HomeFloorInfo floorInfo = homeFloorList != null && homeFloorList.size() > position && homeFloorList.get(position) != null && homeFloorList.get(position).getItems() != null && homeFloorList.get(position).getItems().size() > 0 ? homeFloorList.get(position):null;

        if(holder.recyclerView.getAdapter() != null && holder.recyclerView.getAdapter() instanceof FloorFirstAdapter){
            ((FloorFirstAdapter) holder.recyclerView.getAdapter()).setItems(floorInfo);
        }else{
            FloorFirstAdapter floorAdapter = new FloorFirstAdapter(activity,floorInfo);
            holder.recyclerView.setAdapter(floorAdapter);
        }
    }

    /**
     * Keeps the given list as the new data, null included, and redraws every row; passing null or
     * an empty list leaves no rows.
     */
    public void setItemms(List<HomeFloorInfo> homeFloorList){
        this.homeFloorList = homeFloorList;
        notifyDataSetChanged();
    }


    /**
     * Both a null list and an empty list give 0 rows, so getItemViewType and the bind methods are
     * never called on them.
     */
    @Override
    public int getItemCount() {
        return homeFloorList != null && homeFloorList.size() > 0 ?homeFloorList.size():0;
    }

}
