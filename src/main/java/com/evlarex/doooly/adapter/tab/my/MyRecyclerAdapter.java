/*
 * Adapter for the "my" tab's scrolling page, built as a fixed six-row list whose row kinds come
 * from the string list `viewList`. A top card shows logo, level badge, name, points, point groups
 * and up to three equity icons. Two cards hold three shortcuts each: orders at position 1, points
 * at any other position. A menu card at position 3 lists `appMenus`; other row strings get an
 * empty view. Data arrives through the constructor and later through `setItems`, `setMenus` and
 * `setMyPointData`. These refresh only the affected rows, and binding reads the shared
 * `tabMyInfo`, `pointList`, `appMenus` and `baseUrl` fields afresh each time. Taps open
 * `WebViewActivity` or the account screen, log a UMeng event, or report a chosen point group to
 * the registered `ChangeListener`.
 */
package com.evlarex.doooly.adapter.tab.my;

import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.evlarex.doooly.bean.AppMenu;
import com.evlarex.doooly.bean.tab.my.BenefitInfo;
import com.evlarex.doooly.bean.tab.my.EnterpriseInfo;
import com.evlarex.doooly.bean.tab.my.Point;
import com.evlarex.doooly.bean.tab.my.TabMyInfo;
import com.evlarex.doooly.consts.Constans;
import com.evlarex.doooly.consts.RHURLConstants;
import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.mywrite.AccountSecurityFragmentActivity;
import com.evlarex.doooly.ui.mywrite.WebViewActivity;
import com.evlarex.doooly.utils.ACache;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.UMengEventUtils;
import com.evlarex.doooly.utils.UserManager;
import com.evlarex.doooly.utils.view.ScreenUtil;
import com.evlarex.doooly.utils.view.WindowUtil;

import java.util.ArrayList;
import java.util.List;

public class MyRecyclerAdapter extends RecyclerView.Adapter {

    MainActivity mContext;
    TabMyInfo tabMyInfo;
    List<Point> pointList;
    /**
     * Holds the top-row holder most recently created or bound. The expand/collapse click handler
     * reads its views through this field rather than through a captured local.
     */
    TabMyTopHolder holder;
    /**
     * Row kind names by position, one per adapter position; `getItemViewType` maps them to view
     * types 1–3, and anything else becomes type 0.
     */
    List<String> viewList;
    ViewGroup viewGroup;
    private ChangeListener mChangeListener;
    /**
     * Set from inside `TabMyTopHolder`'s constructor, not by the adapter, so it points at the
     * `ll_top` of the last top card inflated; the expand toggle re-applies its top margin.
     */
    private LinearLayout ll_top;
    /**
     * Prefix joined to each menu's uri when the menu row builds its link list.
     */
    private String baseUrl = "";

    private List<AppMenu> appMenus = new ArrayList<>();

    /**
     * Stores references to the caller's lists rather than copies, so later changes to `pointList`
     * show up on the next bind of row 0 (see `setMyPointData`).
     */
    public MyRecyclerAdapter(MainActivity context, List<String> viewList, TabMyInfo tabMyInfo, List<Point> pointList,
                             List<AppMenu> appMenus, String baseUrl) {
        this.mContext = context;
        this.viewList = viewList;
        this.tabMyInfo = tabMyInfo;
        this.pointList = pointList;
        ACache.get(context);
        this.appMenus = appMenus;
        this.baseUrl = baseUrl;
    }

    @Override
    public int getItemViewType(int position) {
        String s = "";
        if (viewList != null && viewList.size() > position && !StringUtlis.isEmpty(viewList.get(position))) {
            s = viewList.get(position);
        }
        if (s.equals("MY_MENU_FIRST")) {
            return 1;
        } else if (s.equals("MY_MENU_SECOND")) {
            return 2;
        } else if (s.equals("MY_MENU_THIRD")) {
            return 3;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 also records the new holder in the `holder` field so the top card's handlers can
        // reach it before any bind.
        if (viewType == 1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.tab_my_top, parent, false);
            holder = new TabMyTopHolder(view);
            return holder;
        } else if (viewType == 2) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.tab_my_second, parent, false);
            return new TabMySecondHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.tab_my_third, parent, false);
            return new TabMyThirdHolder(view);
        }
        // Unknown row kinds inflate `null_view` with a plain `RHViewHolder`, and
        // `onBindViewHolder` leaves that holder untouched.
        View view = LayoutInflater.from(mContext).inflate(R.layout.null_view, parent, false);
        return new RHViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Binding branches on the holder's class, not on `position`, but the second and third
        // branches then use `position` to pick their content.
        if (holder == null) return;
        if (holder instanceof TabMyTopHolder) {
            // Rebinding replaces the stored holder, so the shared expand handler always acts on
            // the latest top card.
            this.holder = (TabMyTopHolder) holder;
            // Falls back to an empty URL when the info, its ad group or the logo URL is missing,
            // so Glide is still called and the old image in `miniLogo` is replaced.
            String url = this.tabMyInfo != null && this.tabMyInfo.getAdGroup() != null &&
                    !StringUtlis.isEmpty(this.tabMyInfo.getAdGroup().getMiniLogoUrl()) ?
                    this.tabMyInfo.getAdGroup().getMiniLogoUrl() : "";
            GlideApp.with(mContext).load(url).diskCacheStrategy(DiskCacheStrategy.DATA).into(this.holder.miniLogo);

            // Level comes from `getGroupLevel` as text; a missing info object or a parsed value of
            // 0 or less gives 0 and keeps the default badge.
            int level = this.tabMyInfo != null && StringUtlis.getInt(this.tabMyInfo.getGroupLevel()) > 0 ?
                    StringUtlis.getInt(this.tabMyInfo.getGroupLevel()) :
                    0;
            int resLevel = R.drawable.v_default;
            // Worked mapping: level 3 shows `v_3`, level 5 shows `v_5`, and any level above 5,
            // such as 9, shares `v_6`.
            if (level != 0) {
                if (level == 1) {
                    resLevel = R.drawable.v_1;
                } else if (level == 2) {
                    resLevel = R.drawable.v_2;
                } else if (level == 3) {
                    resLevel = R.drawable.v_3;
                } else if (level == 4) {
                    resLevel = R.drawable.v_4;
                } else if (level == 5) {
                    resLevel = R.drawable.v_5;
                } else if (level > 5) {
                    resLevel = R.drawable.v_6;
                }
            }
            this.holder.level.setBackgroundResource(resLevel);

            String name = this.tabMyInfo != null && !StringUtlis.isEmpty(this.tabMyInfo.getMemberName()) ? this.tabMyInfo.getMemberName() : "";
            // The phone number is masked as the name fallback: an 11-character value "12345678901"
            // becomes "123****8901", keeping the first 3 and last 4 characters. Values of 7
            // characters or fewer leave `group` empty.
            String mobile = UserManager.getInstance().getTelephone();
            String group = "";
            if (mobile.length() > 7) {
                group = mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4, mobile.length());
            }
            if (StringUtlis.isEmpty(name)) name = group;
            // The name is written only when it differs from what the view already shows, so a
            // rebind with the same name does not reset the text.
            String old = this.holder.userName.getText() != null && !StringUtlis.isEmpty(this.holder.userName.getText().toString()) ?
                    this.holder.userName.getText().toString() : "";
            if (!name.equals(old)) {
                this.holder.userName.setText(name);
            }
            // Clears the extra point rows added by a previous bind; without this each rebind would
            // append duplicates to `ll_points`.
            this.holder.ll_points.removeAllViews();
            // Tapping the first point group opens its point list page, built from
            // `RESOURCE_BASE_URL`, the fixed path and the first group's id.
            this.holder.ll_point_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("URL", Constans.RESOURCE_BASE_URL + "3.0.0/#/myPointList/1/" +
                            pointList.get(0).getGroupId());
                    mContext.startActivity(intent);
                }
            });

            // Same as the first group but for index 1; this area is hidden when there is only one
            // group.
            this.holder.ll_point_top_sec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("URL", Constans.RESOURCE_BASE_URL + "3.0.0/#/myPointList/1/" +
                            pointList.get(1).getGroupId());
                    mContext.startActivity(intent);
                }
            });

            // The use button hands the first group's bloc id, group id, name and short name to the
            // listener; with no listener set the tap does nothing.
            this.holder.tv_use.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mChangeListener != null) {
                        mChangeListener.onChange(pointList.get(0).getBlocId(),
                                pointList.get(0).getGroupId(),
                                pointList.get(0).getGroupName(),
                                pointList.get(0).getGroupShortName());
                    }
                }
            });

            this.holder.tv_use_sec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mChangeListener != null) {
                        mChangeListener.onChange(pointList.get(1).getBlocId(),
                                pointList.get(1).getGroupId(),
                                pointList.get(1).getGroupName(), pointList.get(1).getGroupShortName());
                    }
                }
            });
            // The extra-group list starts hidden on every bind, so an expanded list collapses
            // whenever row 0 is refreshed; `tv_expand` is reset to match further down.
            this.holder.ll_points.setVisibility(View.GONE);
            // Layout by group count: 0 hides the whole points card; 1 shows only the first slot; 2
            // shows both slots; 3 or more shows both slots and adds one row per remaining group
            // behind the expand control.
            if (pointList.size() > 0) {
                this.holder.cardView.setVisibility(View.VISIBLE);
                if (pointList.size() == 1) {
                    this.holder.tv_name.setText(pointList.get(0).getGroupName());
                    this.holder.tv_point.setText(pointList.get(0).getAvailablePoint());
                    if (pointList.get(0).getRemarks() != null) {
                        this.holder.tv_remark.setText(pointList.get(0).getRemarks());
                    }
                    // With one group there is nothing to expand, so the expand control is hidden
                    // along with the second slot.
                    this.holder.ll_show.setVisibility(View.GONE);
                    this.holder.ll_point_top_sec.setVisibility(View.GONE);
                } else if (pointList.size() == 2) {
                    this.holder.ll_point_top_sec.setVisibility(View.VISIBLE);
                    this.holder.tv_name.setText(pointList.get(0).getGroupName());
                    this.holder.tv_point.setText(pointList.get(0).getAvailablePoint());
                    this.holder.tv_name_sec.setText(pointList.get(1).getGroupName());
                    this.holder.tv_point_sec.setText(pointList.get(1).getAvailablePoint());
                    if (pointList.get(0).getRemarks() != null) {
                        this.holder.tv_remark.setText(pointList.get(0).getRemarks());
                    }
                    if (pointList.get(1).getRemarks() != null) {
                        this.holder.tv_remark_sec.setText(pointList.get(1).getRemarks());
                    }
                    this.holder.ll_show.setVisibility(View.GONE);
                } else {
                    this.holder.ll_point_top_sec.setVisibility(View.VISIBLE);
                    this.holder.tv_name.setText(pointList.get(0).getGroupName());
                    this.holder.tv_point.setText(pointList.get(0).getAvailablePoint());
                    this.holder.tv_name_sec.setText(pointList.get(1).getGroupName());
                    this.holder.tv_point_sec.setText(pointList.get(1).getAvailablePoint());
                    if (pointList.get(0).getRemarks() != null) {
                        this.holder.tv_remark.setText(pointList.get(0).getRemarks());
                    }
                    if (pointList.get(1).getRemarks() != null) {
                        this.holder.tv_remark_sec.setText(pointList.get(1).getRemarks());
                    }
                    // Example: with 5 groups, indexes 0 and 1 fill the fixed slots and the loop
                    // inflates 3 rows for indexes 2, 3 and 4 into `ll_points`.
                    this.holder.ll_show.setVisibility(View.VISIBLE);
                    for (int i = 2; i < pointList.size(); i++) {
                        // Inflated with no parent, so the row takes its layout params from
                        // `ll_points` when it is added.
                        View viewPoint = LayoutInflater.from(mContext).inflate(R.layout.layout_new_point, null, false);
                        TextView tvPointName = (TextView) viewPoint.findViewById(R.id.tv_item_name);
                        TextView currentPoint = (TextView) viewPoint.findViewById(R.id.tv_item_point);
                        TextView tvRemark = (TextView) viewPoint.findViewById(R.id.tv_item_remark);
                        TextView btnUse = (TextView) viewPoint.findViewById(R.id.tv_item_use);
                        tvPointName.setText(pointList.get(i).getGroupName());
                        currentPoint.setText(pointList.get(i).getAvailablePoint());
                        if (pointList.get(i).getRemarks() != null) {
                            tvRemark.setText(pointList.get(i).getRemarks());
                        }
                        this.holder.ll_points.addView(viewPoint);
                        // Copied to a final local so each row's handlers keep their own group
                        // index instead of the loop variable.
                        final int index = i;
                        viewPoint.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mContext, WebViewActivity.class);
                                intent.putExtra("URL", Constans.RESOURCE_BASE_URL + "3.0.0/#/myPointList/1/" +
                                        pointList.get(index).getGroupId());
                                mContext.startActivity(intent);
                            }
                        });

                        btnUse.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mChangeListener != null) {
                                    mChangeListener.onChange(pointList.get(index).getBlocId(),
                                            pointList.get(index).getGroupId(),
                                            pointList.get(index).getGroupName(), pointList.get(index).getGroupShortName());
                                }
                            }
                        });
                    }
                }
            } else {
                this.holder.cardView.setVisibility(View.GONE);
            }
            // Resets the toggle label to its collapsed text to match `ll_points` being hidden
            // above.
            this.holder.tv_expand.setText("展开");
            // Toggles the extra point rows and swaps the label and arrow icon. It then re-applies
            // `ll_top`'s top margin with the same formula as the holder constructor, the scaled 88
            // units plus the status bar height.
            this.holder.ll_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MyRecyclerAdapter.this.holder.ll_points.getVisibility() == View.GONE) {
                        MyRecyclerAdapter.this.holder.ll_points.setVisibility(View.VISIBLE);
                        MyRecyclerAdapter.this.holder.tv_expand.setText("收起");
                        MyRecyclerAdapter.this.holder.iv_show.setImageResource(R.mipmap.point_up);
                    } else {
                        MyRecyclerAdapter.this.holder.ll_points.setVisibility(View.GONE);
                        MyRecyclerAdapter.this.holder.tv_expand.setText("展开");
                        MyRecyclerAdapter.this.holder.iv_show.setImageResource(R.mipmap.point_down);
                    }
                    ViewGroup.MarginLayoutParams linearParams =
                            (ViewGroup.MarginLayoutParams) MyRecyclerAdapter.this.ll_top.getLayoutParams();
                    linearParams.topMargin = ScreenUtil.getUIWidth(88) + WindowUtil.statusBarHeight;
                    MyRecyclerAdapter.this.ll_top.setLayoutParams(linearParams);
                }
            });

            // Shows the total points only when they parse to a value above zero; missing, zero or
            // negative values display "0.00".
            String userPoints = tabMyInfo != null && StringUtlis.getDouble(tabMyInfo.getAvailablePoints()) > 0 ?
                    tabMyInfo.getAvailablePoints() : "0.00";
            this.holder.userPoint.setText(userPoints);
            // Removes equity icons from a previous bind before the loop below adds them again.
            if (this.holder.viewLin.getChildCount() > 0) {
                this.holder.viewLin.removeAllViews();
            }

            //特权区域
            int welfareSize = tabMyInfo != null && tabMyInfo.getGroupEquitys() != null &&
                    tabMyInfo.getGroupEquitys().size() > 3 ? 3 :
                    tabMyInfo != null && tabMyInfo.getGroupEquitys() != null &&
                            tabMyInfo.getGroupEquitys().size() > 0 ? tabMyInfo.getGroupEquitys().size() : 0;
            // `parseBoolean` is true only for the text "true" in any letter case; null or other
            // text gives false.
            boolean isMore = tabMyInfo != null ? Boolean.parseBoolean(tabMyInfo.getHasMoreEquity()) : false;
            if (welfareSize > 0) {
                for (int i = 0; i < welfareSize; i++) {
                    // Inflated against the `viewGroup` field only for layout params; the view is
                    // added to `viewLin` explicitly below.
                    View popupView = LayoutInflater.from(mContext).inflate(R.layout.tab_welfare_item, viewGroup, false);
                    ImageView img = (ImageView) popupView.findViewById(R.id.img);
                    LinearLayout.LayoutParams imgLinParams = new LinearLayout.LayoutParams(ScreenUtil.getUIWidth(42),
                            ScreenUtil.getUIWidth(62));
                    imgLinParams.leftMargin = ScreenUtil.getUIWidth(5);
                    imgLinParams.rightMargin = ScreenUtil.getUIWidth(5);
                    img.setLayoutParams(imgLinParams);

                    ImageView arrow = (ImageView) popupView.findViewById(R.id.arrow);
                    LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(ScreenUtil.getUIWidth(11),
                            ScreenUtil.getUIWidth(18));
                    arrowParams.topMargin = ScreenUtil.getUIWidth(12);
                    arrowParams.leftMargin = ScreenUtil.getUIWidth(5);
                    arrowParams.rightMargin = ScreenUtil.getUIWidth(10);
                    arrow.setLayoutParams(arrowParams);

                    // Re-checks bounds and null per element so a null entry still produces an icon
                    // slot, with its image cleared.
                    BenefitInfo eq = tabMyInfo != null && tabMyInfo.getGroupEquitys() != null &&
                            tabMyInfo.getGroupEquitys().size() > i && tabMyInfo.getGroupEquitys().get(i) != null ?
                            tabMyInfo.getGroupEquitys().get(i) : null;

                    if (eq != null && !StringUtlis.isEmpty(eq.getEquityLogo())) {
                        GlideApp.with(mContext).load(eq.getEquityLogo()).diskCacheStrategy(DiskCacheStrategy.DATA).into(img);
                    } else {
                        // Clearing the bitmap keeps a recycled view from showing an earlier
                        // equity's image.
                        img.setImageBitmap(null);
                    }
                    // Only the third icon (index 2) gets the tinted arrow, and only when the
                    // server says more equities exist.
                    if (i == 2 && isMore) {
                        arrow.setColorFilter(ActivityCompat.getColor(mContext, R.color.yellow_be));
                        arrow.setVisibility(View.VISIBLE);
                    }

                    MyRecyclerAdapter.this.holder.viewLin.addView(popupView);
                }
            }


            this.holder.spendLin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = RHURLConstants.getNomorlUrl("#/takeIntegral");
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("URL", url);
                    // Request code 60 is shared by every web page this adapter opens with
                    // `startActivityForResult`; the activity's result handling is what tells them
                    // apart, if it does.
                    mContext.startActivityForResult(intent, 60);
                    UMengEventUtils.getInstance().addUMengLogs(mContext, "我的_卡片", "我的_卡片_花积分");
                }
            });

            this.holder.cardBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent in = new Intent(mContext, AccountSecurityFragmentActivity.class);
                    // The card background opens the account screen with request code 17.
                    mContext.startActivityForResult(in, 17);
                    UMengEventUtils.getInstance().addUMengLogs(mContext, "我的_卡片", "我的_卡片_个人中心");
                }
            });

            // Final copy so the listener can read the icon count; the level badge only opens the
            // equity page when at least one equity was shown.
            final int welfareSize2 = welfareSize;
            this.holder.level.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (welfareSize2 > 0) {
                        String url = RHURLConstants.getNomorlUrl("#/v3/memberEquity");
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("URL", url);
                        mContext.startActivityForResult(intent, 60);
                        UMengEventUtils.getInstance().addUMengLogs(mContext, "我的_卡片", "我的_卡片_LEVEL");
                    }
                }
            });

            this.holder.viewLin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = RHURLConstants.getNomorlUrl("#/v3/memberEquity");
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("URL", url);
                    mContext.startActivityForResult(intent, 60);
                    UMengEventUtils.getInstance().addUMengLogs(mContext, "我的_卡片", "我的_卡片_特权区域");
                }
            });

        } else if (holder instanceof TabMySecondHolder) {
            final TabMySecondHolder tabMySecondHolder = (TabMySecondHolder) holder;
            // Every card after position 1 gets a top margin of 20 so consecutive cards are spaced
            // apart.
            if (position > 1) {
                ScreenUtil.setMarginTop(tabMySecondHolder.cardView, 20);
            }
            //头部文字
            String textTop = mContext.getResources().
                    getString(position == 1 ? R.string.my_order_tag : R.string.my_point_tag);
            // Like the name above, each label is written only when the current text differs, to
            // avoid resetting unchanged text on rebind.
            String oldTop = tabMySecondHolder.topTxt.getText() != null &&
                    !StringUtlis.isEmpty(tabMySecondHolder.topTxt.getText().toString()) ?
                    tabMySecondHolder.topTxt.getText().toString() : "";
            if (!textTop.equals(oldTop)) {
                tabMySecondHolder.topTxt.setText(textTop);
            }

            //子标题副标题
            String supTxt = mContext.getResources().
                    getString((position == 1 ? R.string.my_order_sub : R.string.my_point_sub));
            String oldSup = tabMySecondHolder.subTxt.getText() != null
                    && !StringUtlis.isEmpty(tabMySecondHolder.subTxt.getText().toString()) ?
                    tabMySecondHolder.subTxt.getText().toString() : "";
            if (!supTxt.equals(oldSup)) {
                tabMySecondHolder.subTxt.setText(supTxt);
            }


            //我的订单第一项和积分第一项
            int firstImg = position == 1 ? R.drawable.my_menu_1 : R.drawable.my_menu_4;
            tabMySecondHolder.firstImg.setBackgroundResource(firstImg);
            String fristText = mContext.getResources().getString((position == 1 ?
                    R.string.my_order_first : R.string.my_point_first));
            String oldFirst =
                    tabMySecondHolder.firstTxt.getText() != null &&
                            !StringUtlis.isEmpty(tabMySecondHolder.firstTxt.getText().toString()) ?
                            tabMySecondHolder.firstTxt.getText().toString() : "";
            if (!fristText.equals(oldFirst)) {
                tabMySecondHolder.firstTxt.setText(fristText);
            }

            //我的订单第二项和我的积分第二项
            int secondImg = position == 1 ? R.drawable.my_menu_2 : R.drawable.my_menu_5;
            tabMySecondHolder.secondImg.setBackgroundResource(secondImg);
            String secondText = mContext.getResources().getString((position == 1 ?
                    R.string.my_order_second : R.string.my_point_second));
            String oldSecond =
                    tabMySecondHolder.secondTxt.getText() != null &&
                            !StringUtlis.isEmpty(tabMySecondHolder.secondTxt.getText().toString()) ?
                            tabMySecondHolder.secondTxt.getText().toString() : "";
            if (!secondText.equals(oldSecond)) {
                tabMySecondHolder.secondTxt.setText(secondText);
            }

            //我的订单第三项和我的积分第三项
            int thirdImg = position == 1 ? R.drawable.my_menu_3 : R.drawable.my_menu_6;
            tabMySecondHolder.thirdImg.setBackgroundResource(thirdImg);
            String thirdText = mContext.getResources().getString((position == 1 ?
                    R.string.my_order_third : R.string.my_point_third));
            String oldThird = tabMySecondHolder.thirdTxt.getText() != null &&
                    !StringUtlis.isEmpty(tabMySecondHolder.thirdTxt.getText().toString()) ?
                    tabMySecondHolder.thirdTxt.getText().toString() : "";
            if (!thirdText.equals(oldThird)) {
                tabMySecondHolder.thirdTxt.setText(thirdText);
            }
            // First dot: position 1 shows it for a recently placed order, position 2 for a recent
            // arrival; any other position, or no info, keeps it hidden.
            boolean firstFlag = false;
            if (tabMyInfo != null) {
                if (position == 1) {
                    firstFlag = Boolean.parseBoolean(tabMyInfo.getRecentlyPlacedOrderFlag());
                } else if (position == 2) {
                    firstFlag = Boolean.parseBoolean(tabMyInfo.getRecentArrivalFlag());
                }
            }
            // Hidden dots use INVISIBLE rather than GONE, so the dot keeps its space and the
            // layout does not shift when it toggles.
            int firstCirl = firstFlag ? View.VISIBLE : View.INVISIBLE;
            if (tabMySecondHolder.firstCirl.getVisibility() != firstCirl) {
                tabMySecondHolder.firstCirl.setVisibility(firstCirl);
            }

            // Second dot: position 1 shows it for a pending payment, position 2 for an imminent
            // arrival.
            boolean secondFlag = false;
            if (tabMyInfo != null) {
                if (position == 1) {
                    secondFlag = Boolean.parseBoolean(tabMyInfo.getPendingPaymentFlag());
                } else if (position == 2) {
                    secondFlag = Boolean.parseBoolean(tabMyInfo.getImminentArrivalFlag());
                }
            }

            int secondCirl = secondFlag ? View.VISIBLE : View.INVISIBLE;
            if (tabMySecondHolder.secondCirl.getVisibility() != secondCirl) {
                tabMySecondHolder.secondCirl.setVisibility(secondCirl);
            }
            // Header tap: position 1 opens the full order list, position 2 the point detail list;
            // other positions leave the URL empty and the tap does nothing.
            tabMySecondHolder.topView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = "";
                    if (position == 1) {
                        url = RHURLConstants.getNomorlUrl("#/myOrderList/0/all");
                    } else if (position == 2) {
                        url = RHURLConstants.getNomorlUrl("#/myPointList/1/");
                    }
                    if (!StringUtlis.isEmpty(url) && mContext instanceof MainActivity) {
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("URL", url);
                        mContext.startActivityForResult(intent, 60);
                        if (position == 1) {
                            UMengEventUtils.getInstance().addUMengLogs(mContext, "我的_我的订单", "我的_我的订单_全部订单");
                        } else if (position == 2) {
                            UMengEventUtils.getInstance().addUMengLogs(mContext, "我的_我的积分", "我的_我的积分_积分明细");
                        }
                    }
                }
            });
            // First shortcut: order list filter 1 at position 1, point list 1 at position 2, with
            // matching UMeng events.
            tabMySecondHolder.firstLin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = "";
                    if (position == 1) {
                        url = RHURLConstants.getNomorlUrl("#/myOrderList/1/all");
                    } else if (position == 2) {
                        url = RHURLConstants.getNomorlUrl("#/myPointList/1/");
                    }
                    if (!StringUtlis.isEmpty(url) && mContext instanceof MainActivity) {
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("URL", url);
                        mContext.startActivityForResult(intent, 60);
                        if (position == 1) {
                            UMengEventUtils.getInstance().addUMengLogs(mContext, "我的_我的订单", "我的_我的订单_1最近下单");
                        } else if (position == 2) {
                            UMengEventUtils.getInstance().addUMengLogs(mContext, "我的_我的积分", "我的_我的积分_1最近到账");
                        }
                    }
                }
            });
            // Second shortcut: order list filter 4 at position 1, point list 0 at position 2.
            tabMySecondHolder.secondLin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = "";
                    if (position == 1) {
                        url = RHURLConstants.getNomorlUrl("#/myOrderList/4/all");
                    } else if (position == 2) {
                        url = RHURLConstants.getNomorlUrl("#/myPointList/0/");
                    }
                    if (!StringUtlis.isEmpty(url) && mContext instanceof MainActivity) {
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("URL", url);
                        mContext.startActivityForResult(intent, 60);
                        if (position == 1) {
                            UMengEventUtils.getInstance().addUMengLogs(mContext, "我的_我的订单", "我的_我的订单_2待支付订单");
                        } else if (position == 2) {
                            UMengEventUtils.getInstance().addUMengLogs(mContext, "我的_我的积分", "我的_我的积分_2即将到账");
                        }
                    }
                }
            });
            // Third shortcut: order list filter 5 at position 1, point list 3 at position 2.
            tabMySecondHolder.thirdLin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = "";
                    if (position == 1) {
                        url = RHURLConstants.getNomorlUrl("#/myOrderList/5/all");
                    } else if (position == 2) {
                        url = RHURLConstants.getNomorlUrl("#/myPointList/3/");
                    }
                    if (!StringUtlis.isEmpty(url) && mContext instanceof MainActivity) {
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("URL", url);
                        mContext.startActivityForResult(intent, 60);
                        if (position == 1) {
                            UMengEventUtils.getInstance().addUMengLogs(mContext, "我的_我的订单", "我的_我的订单_3已完成订单");
                        } else if (position == 2) {
                            UMengEventUtils.getInstance().addUMengLogs(mContext, "我的_我的积分", "我的_我的积分_3即将过期");
                        }
                    }
                }
            });
        } else if (holder instanceof TabMyThirdHolder) {
            TabMyThirdHolder tabMyThirdHolder = (TabMyThirdHolder) holder;
            // With six items the last position is 5, so only a menu card placed there gets the
            // 30-unit bottom margin; all others get 0.
            int marginBottom = position == (getItemCount() - 1) ? 30 : 0;
            ScreenUtil.setMarginBottom(tabMyThirdHolder.cardView, marginBottom);

            // A new vertical layout manager is set on every bind, replacing the previous one on
            // the nested list.
            LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            tabMyThirdHolder.recyclerView.setLayoutManager(manager);
            // Names and links are built as parallel lists: entry i of `appUrls` is `baseUrl` plus
            // the uri of menu i. Menu rows at positions other than 3 get two empty lists.
            List<String> appNames = new ArrayList<>();
            List<String> appUrls = new ArrayList<>();
            // Position 3, the row after the points card, lists every menu entry.
            if (position == 3) {
                if (appMenus != null && appMenus.size() > 0) {
                    for (int i = 0; i < appMenus.size(); i++) {
                        appNames.add(appMenus.get(i).getName());
                        appUrls.add(baseUrl + appMenus.get(i).getUri());
                    }
                }
            }
            // The nested adapter is created once per nested RecyclerView and afterwards only
            // handed new items, so a recycled holder keeps its adapter.
            if (tabMyThirdHolder.recyclerView.getAdapter() == null) {
                MyMenuAdapter myMenuAdapter = new MyMenuAdapter(mContext, appNames, appUrls, this.tabMyInfo);
                tabMyThirdHolder.recyclerView.setAdapter(myMenuAdapter);
            } else if (tabMyThirdHolder.recyclerView.getAdapter() instanceof MyMenuAdapter) {
                ((MyMenuAdapter) tabMyThirdHolder.recyclerView.getAdapter()).setItems(appNames, appUrls, this.tabMyInfo);
            }

        }
    }

    @Override
    public int getItemCount() {
        // Always six rows regardless of `viewList`'s size; positions the list does not cover bind
        // as empty views.
        return 6;
    }

    /**
     * The four checks run before `tabMyInfo` is replaced because each compares the stored info
     * with `bean`. Reordering them after the assignment would make every check compare the new
     * info with itself and refresh nothing.
     */
    public void setItems(TabMyInfo bean) {
        boolean headFresh = isHeadRefush(bean);
        boolean orderFresh = isOrderRefush(bean);
        boolean pointFresh = isPointRefush(bean);
        boolean menuFresh = isMenuRefush(bean);
        tabMyInfo = bean;
        // Only rows whose shown data changed are refreshed: 0 top card, 1 order card, 2 point
        // card, 3 menu card.
        if (headFresh) notifyItemChanged(0);
        if (orderFresh) notifyItemChanged(1);
        if (pointFresh) notifyItemChanged(2);
        if (menuFresh) notifyItemChanged(3);
    }

    /**
     * Compares coupon and gift-bag counts, treating a null info and negative counts as 0. Example:
     * old coupon count -1 and new count 0 both clamp to 0, so no refresh.
     */
    private boolean isMenuRefush(TabMyInfo bean) {
        int otradCoupon = tabMyInfo == null ? 0 : StringUtlis.getInt(tabMyInfo.getCouponCount());
        if (otradCoupon < 0) otradCoupon = 0;
        int newCoupon = bean == null ? 0 : StringUtlis.getInt(bean.getCouponCount());
        if (newCoupon < 0) newCoupon = 0;
        if (otradCoupon != newCoupon) return true;

        int oldGitFt = tabMyInfo == null ? 0 : StringUtlis.getInt(tabMyInfo.getGiftBagCount());
        if (oldGitFt < 0) oldGitFt = 0;
        int newGitFt = bean == null ? 0 : StringUtlis.getInt(bean.getGiftBagCount());
        if (newGitFt < 0) newGitFt = 0;
        if (oldGitFt != newGitFt) return true;
        return false;
    }

    /**
     * Compares the two point-card dots as visibility values, the same mapping the bind code uses,
     * so a refresh happens only when a dot would appear or disappear.
     */
    private boolean isPointRefush(TabMyInfo bean) {
        int oldRecent = tabMyInfo != null && Boolean.parseBoolean(tabMyInfo.getRecentArrivalFlag()) ? View.VISIBLE : View.INVISIBLE;
        int newRecent = bean != null && Boolean.parseBoolean(bean.getRecentArrivalFlag()) ? View.VISIBLE : View.INVISIBLE;

        if (oldRecent != newRecent) return true;
        int oldImm = tabMyInfo != null && Boolean.parseBoolean(tabMyInfo.getImminentArrivalFlag()) ? View.VISIBLE : View.INVISIBLE;
        int newImm = bean != null && Boolean.parseBoolean(bean.getImminentArrivalFlag()) ? View.VISIBLE : View.INVISIBLE;

        if (oldImm != newImm) return true;
        return false;
    }

    /**
     * Same comparison for the order card's recently-placed and pending-payment dots.
     */
    private boolean isOrderRefush(TabMyInfo bean) {
        int newOrder = bean != null && Boolean.parseBoolean(bean.getRecentlyPlacedOrderFlag()) ? View.VISIBLE : View.INVISIBLE;
        int oldOrder = tabMyInfo != null && Boolean.parseBoolean(tabMyInfo.getRecentlyPlacedOrderFlag()) ? View.VISIBLE : View.INVISIBLE;

        if (newOrder != oldOrder) return true;
        int newPaye = bean != null && Boolean.parseBoolean(bean.getPendingPaymentFlag()) ? View.VISIBLE : View.INVISIBLE;
        int oldPaye = tabMyInfo != null && Boolean.parseBoolean(tabMyInfo.getPendingPaymentFlag()) ? View.VISIBLE : View.INVISIBLE;
        if (newPaye != oldPaye) return true;
        return false;
    }

    /**
     * Two nulls need no refresh and exactly one null always does. Otherwise the fields row 0
     * displays are compared, with empty values normalised as in binding.
     */
    private boolean isHeadRefush(TabMyInfo bean) {
        if (bean == null && tabMyInfo == null) return false;
        if (bean == null || tabMyInfo == null) return true;
        String oldMinn = bean.getAdGroup() != null && !StringUtlis.isEmpty(bean.getAdGroup().getMiniLogoUrl()) ?
                bean.getAdGroup().getMiniLogoUrl() : "";
        String newMinn = tabMyInfo.getAdGroup() != null && !StringUtlis.isEmpty(tabMyInfo.getAdGroup().getMiniLogoUrl()) ?
                tabMyInfo.getAdGroup().getMiniLogoUrl() : "";
        if (!oldMinn.equals(newMinn)) return true;

        String oldLevel = !StringUtlis.isEmpty(bean.getGroupLevel()) ?
                bean.getGroupLevel() : "";
        String newLevel = !StringUtlis.isEmpty(tabMyInfo.getGroupLevel()) ?
                tabMyInfo.getGroupLevel() : "";
        if (!oldLevel.equals(newLevel)) return true;

        String oldName = !StringUtlis.isEmpty(bean.getMemberName()) ?
                bean.getMemberName() : "";
        String newName = !StringUtlis.isEmpty(tabMyInfo.getMemberName()) ?
                tabMyInfo.getMemberName() : "";
        if (!oldName.equals(newName)) return true;

        // Missing points default to "0.00" on both sides, so an empty value and "0.00" count as
        // equal, but "0" and "0.00" do not.
        String oldPoint = !StringUtlis.isEmpty(bean.getAvailablePoints()) ?
                bean.getAvailablePoints() : "0.00";
        String newPoint = !StringUtlis.isEmpty(tabMyInfo.getAvailablePoints()) ?
                tabMyInfo.getAvailablePoints() : "0.00";
        if (!oldPoint.equals(newPoint)) return true;

        // Equity lists are compared by serialising both to JSON with Gson; an empty or null list
        // becomes an empty string, so those two cases compare equal.
        String oldEqu = bean.getGroupEquitys() != null && bean.getGroupEquitys().size() > 0 ?
                new Gson().toJson(bean.getGroupEquitys()) : "";
        String newEqu = tabMyInfo.getGroupEquitys() != null && tabMyInfo.getGroupEquitys().size() > 0 ?
                new Gson().toJson(tabMyInfo.getGroupEquitys()) : "";
        if (!StringUtlis.isEqual(oldEqu, newEqu)) return true;
        return false;
    }

    /**
     * Shows the menus of a getMenuList reply in the menu row.
     */
    public void setMenus(List<AppMenu> appMenus, String baseUrl) {
        // Replaces the menu data wholesale and refreshes only row 3, the only position whose
        // binding reads `appMenus`.
        this.appMenus = appMenus;
        this.baseUrl = baseUrl;
        notifyItemChanged(3);
    }

    /**
     * Forces the top card to rebind, rereading the shared `pointList`, for callers that changed
     * the list in place.
     */
    public void setMyPointData() {
        notifyItemChanged(0);
    }

    /**
     * Views of the top card. The constructor looks them up and applies size, margin and text-size
     * adjustments once per inflated view, so binding only sets content.
     */
    private class TabMyTopHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private TextView tv_name_sec;
        private TextView tv_use_sec;
        private TextView tv_remark;
        private TextView tv_remark_sec;
        private TextView tv_use;
        private CardView cardView;
        private TextView tv_point;
        private TextView tv_point_sec;
        private LinearLayout ll_points;
        private LinearLayout ll_point_top;
        private LinearLayout ll_point_top_sec;
        private TextView tv_expand;
        private ImageView iv_show;
        private LinearLayout ll_show;
        private CardView card_view;

        private ImageView fragmenBg;
        private ImageView cardBg;
        private ImageView level;
        private ImageView miniLogo;
        private TextView userName;
        private TextView userPoint;
        private TextView pointTag;
        private LinearLayout spendLin;
        private TextView spendTag;
        private ImageView spendImg;
        private LinearLayout viewLin;

        public TabMyTopHolder(View itemView) {
            super(itemView);
            iv_show = (ImageView) itemView.findViewById(R.id.iv_show);
            tv_expand = (TextView) itemView.findViewById(R.id.tv_expand);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_name_sec = (TextView) itemView.findViewById(R.id.tv_name_sec);
            tv_remark = (TextView) itemView.findViewById(R.id.tv_remark);
            tv_remark_sec = (TextView) itemView.findViewById(R.id.tv_remark_sec);
            tv_use_sec = (TextView) itemView.findViewById(R.id.tv_use_sec);
            tv_use = (TextView) itemView.findViewById(R.id.tv_use);
            cardView = (CardView) itemView.findViewById(R.id.cardview);
            tv_point = (TextView) itemView.findViewById(R.id.tv_point);
            tv_point_sec = (TextView) itemView.findViewById(R.id.tv_point_sec);
            // Stored in the adapter's field, not the holder's, so a later top holder overwrites
            // it.
            ll_top = (LinearLayout) itemView.findViewById(R.id.ll_top);
            ll_points = (LinearLayout) itemView.findViewById(R.id.ll_points);
            ll_point_top = (LinearLayout) itemView.findViewById(R.id.ll_point_top);
            ll_point_top_sec = (LinearLayout) itemView.findViewById(R.id.ll_point_top_sec);
            ll_show = (LinearLayout) itemView.findViewById(R.id.ll_show);
            ViewGroup.MarginLayoutParams linearParams =
                    (ViewGroup.MarginLayoutParams) ll_top.getLayoutParams();
            // Pushes the content down by the status bar height plus the scaled 88 units; the
            // expand handler repeats this formula.
            linearParams.topMargin = ScreenUtil.getUIWidth(88) + WindowUtil.statusBarHeight;
            ll_top.setLayoutParams(linearParams);

            fragmenBg = (ImageView) itemView.findViewById(R.id.fragment_bg);
            ScreenUtil.setLayoutHeight(fragmenBg, 305);

            cardBg = (ImageView) itemView.findViewById(R.id.card_bg);
            ViewGroup.MarginLayoutParams cardParams = (ViewGroup.MarginLayoutParams) cardBg.getLayoutParams();
            cardParams.width = ScreenUtil.getUIWidth(690);
            cardParams.height = ScreenUtil.getUIWidth(290);
            // The card background uses the same top offset as `ll_top`, so the two stay aligned.
            cardParams.topMargin = ScreenUtil.getUIWidth(88) + WindowUtil.statusBarHeight;
            cardBg.setLayoutParams(cardParams);

            level = (ImageView) itemView.findViewById(R.id.level);
            ScreenUtil.setLayoutParams(level, 86, 128);
            ScreenUtil.setMarginLeft(level, 15);
            ScreenUtil.setMarginTop(level, 17);
            miniLogo = (ImageView) itemView.findViewById(R.id.mini_logo);
            ScreenUtil.setLayoutParams(miniLogo, 120, 40);
            ScreenUtil.setMarginRight(miniLogo, 10);
            ScreenUtil.setMarginTop(miniLogo, 10);

            userName = (TextView) itemView.findViewById(R.id.user_name);
            ScreenUtil.setMarginTop(userName, 50);
            ScreenUtil.setNewTextSize(userName, 30);
            userPoint = (TextView) itemView.findViewById(R.id.point_num);
            ScreenUtil.setMarginTop(userPoint, 82);
            ScreenUtil.setNewTextSize(userPoint, 70);
            pointTag = (TextView) itemView.findViewById(R.id.point_tag);
            ScreenUtil.setNewTextSize(pointTag, 24);
            ScreenUtil.setMarginLeft(pointTag, 6);
            ScreenUtil.setMarginBottom(pointTag, 16);
            spendLin = (LinearLayout) itemView.findViewById(R.id.spend_lin);
            ViewGroup.MarginLayoutParams spendParams = (ViewGroup.MarginLayoutParams) spendLin.getLayoutParams();
            spendParams.rightMargin = ScreenUtil.getUIWidth(10);
            spendParams.bottomMargin = ScreenUtil.getUIWidth(30);
            spendLin.setLayoutParams(spendParams);
            // Padding is in raw pixels, unlike the scaled margins around it.
            spendLin.setPadding(20, 20, 0, 16);
            spendTag = (TextView) itemView.findViewById(R.id.spend_tag);
            ScreenUtil.setMarginLeft(spendTag, 12);
            ScreenUtil.setMarginRight(spendTag, 8);
            ScreenUtil.setNewTextSize(spendTag, 24);
            spendImg = (ImageView) itemView.findViewById(R.id.spend_img);
            ScreenUtil.setLayoutParams(spendImg, 10, 15);
            ScreenUtil.setMarginRight(spendImg, 15);
            viewLin = (LinearLayout) itemView.findViewById(R.id.lin_view);
            ScreenUtil.setLayoutHeight(viewLin, 62);
            ScreenUtil.setMarginTop(viewLin, 174);

        }
    }

    /**
     * Menu card: a card with adjusted side and top margins around a nested RecyclerView whose
     * adapter is filled during binding.
     */
    class TabMyThirdHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        RecyclerView recyclerView;

        public TabMyThirdHolder(View inflate) {
            super(inflate);
            cardView = (CardView) inflate.findViewById(R.id.parent_view);
            ScreenUtil.setMarginLeft(cardView, 20);
            ScreenUtil.setMarginRight(cardView, 20);
            ScreenUtil.setMarginTop(cardView, 20);
            recyclerView = (RecyclerView) inflate.findViewById(R.id.recycler_view);
        }
    }

    /**
     * Shortcut card shared by the order and point rows: a header with title, subtitle and arrow,
     * then three icon-and-label shortcuts, two of which carry a status dot.
     */
    class TabMySecondHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        View topView;
        View line;
        TextView topTxt;
        ImageView arrow;
        TextView subTxt;

        View firstLin;
        View secondLin;
        View thirdLin;
        ImageView firstImg;
        TextView firstTxt;
        ImageView firstCirl;
        ImageView secondImg;
        TextView secondTxt;
        ImageView secondCirl;
        ImageView thirdImg;
        TextView thirdTxt;

        public TabMySecondHolder(View view) {
            super(view);

            cardView = (CardView) view.findViewById(R.id.card_view);
            ScreenUtil.setMarginLeft(cardView, 20);
            ScreenUtil.setMarginRight(cardView, 20);

            topView = view.findViewById(R.id.top_view);
            ScreenUtil.setLayoutHeight(topView, 70);

            line = view.findViewById(R.id.line);
            ScreenUtil.setMarginLeft(line, 20);
            ScreenUtil.setMarginRight(line, 20);

            topTxt = (TextView) view.findViewById(R.id.top_txt);
            ScreenUtil.setNewTextSize(topTxt, 28);

            arrow = (ImageView) view.findViewById(R.id.arrow);
            ScreenUtil.setLayoutParams(arrow, 13, 22);
            ScreenUtil.setMarginRight(arrow, 2);

            subTxt = (TextView) view.findViewById(R.id.sub_name);
            ScreenUtil.setMarginRight(subTxt, 10);
            ScreenUtil.setNewTextSize(subTxt, 24);

            firstLin = view.findViewById(R.id.first_lin);
            ScreenUtil.setLayoutHeight(firstLin, 146);
            secondLin = view.findViewById(R.id.second_lin);
            thirdLin = view.findViewById(R.id.third_lin);

            firstImg = (ImageView) view.findViewById(R.id.first_img);
            ScreenUtil.setLayoutParams(firstImg, 56, 48);
            firstTxt = (TextView) view.findViewById(R.id.first_txt);
            ScreenUtil.setMarginTop(firstTxt, 12);
            ScreenUtil.setNewTextSize(firstTxt, 24);
            firstCirl = (ImageView) view.findViewById(R.id.first_circular);
            ScreenUtil.setLayoutParams(firstCirl, 12, 12);
            ScreenUtil.setMarginLeft(firstCirl, 50);
            ScreenUtil.setMarginBottom(firstCirl, 36);
            secondImg = (ImageView) view.findViewById(R.id.second_img);
            ScreenUtil.setLayoutWidth(secondImg, 56);
            secondTxt = (TextView) view.findViewById(R.id.second_txt);
            ScreenUtil.setNewTextSize(secondTxt, 24);
            secondCirl = (ImageView) view.findViewById(R.id.second_cirl);
            ScreenUtil.setLayoutParams(secondCirl, 12, 12);
            ScreenUtil.setMarginLeft(secondCirl, 50);
            thirdImg = (ImageView) view.findViewById(R.id.third_img);
            ScreenUtil.setLayoutWidth(thirdImg, 56);
            thirdTxt = (TextView) view.findViewById(R.id.third_txt);
            ScreenUtil.setNewTextSize(thirdTxt, 24);
        }
    }

    /**
     * Passing null turns the use buttons into no-ops, since every call site checks for a listener
     * first.
     */
    public void setChageListener(ChangeListener changeListener) {
        mChangeListener = changeListener;
    }

    /**
     * Receives the point group picked through a use button: its bloc id, group id, full name and
     * short name, all taken from the same `Point` entry.
     */
    public interface ChangeListener {
        void onChange(String blocId, String groupId, String groupName, String groupShortName);
    }
}
