/*
 * Lays out scan-discount entries as a two-column grid of cards sized as fractions of the screen
 * width. Each bound ScanDiscountListBean loads its image through Glide and shows the points label
 * when isSupportIntegral is "1". A slot with no bean shows a waiting image. Tapping a card either
 * shows a network toast or starts ScabDiscountFragmentActivity with the bean. A preset size lets
 * placeholder cards show before the list is set.
 */
package com.evlarex.doooly.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlarex.doooly.R;
import com.evlarex.doooly.base.GlideApp;
import com.evlarex.doooly.base.activity.ToastTools;
import com.evlarex.doooly.bean.ScanDiscountListBean;
import com.evlarex.doooly.ui.mywrite.paymentcode.PayCodeData;
import com.evlarex.doooly.ui.mywrite.paymentcode.ScabDiscountFragmentActivity;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.UMengEventUtils;
import com.evlarex.doooly.utils.net.NetReachableUtil;

import java.util.List;

public class ScanMainListAdapter extends RHBaseAdapter {

    /**
     * Card count that getCount reports only while items is null.
     */
    private int size = 0;

    public ScanMainListAdapter(Activity context) {
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The width is read on every bind, and all of the sizes below derive from it.
        int width = wm.getDefaultDisplay().getWidth();

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.scan_list_layout, null);

            holder.scan_item_img = (ImageView) convertView.findViewById(R.id.scan_item_img);
            holder.scan_item_bg = (RelativeLayout) convertView.findViewById(R.id.scan_item_bg);
            holder.scan_item_txt = (TextView) convertView.findViewById(R.id.scan_item_txt);

            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.scan_item_bg.getLayoutParams();
            // Integer math truncates. With a width of 1080 the card is 532 wide (1080*370/750 =
            // 532.8) and 336 high (532*234/370 = 336.45).
            param.width = width * 370 / 750;
            param.height = param.width * 234 / 370;
            holder.scan_item_bg.setLayoutParams(param);

            RelativeLayout.LayoutParams paramImage = (RelativeLayout.LayoutParams) holder.scan_item_img.getLayoutParams();
            // With a width of 1080 the image is 475 wide and 279 high, with a bottom margin of 43
            // (1080*30/750 = 43.2).
            paramImage.width = (int) (width * 330 / 750);
            paramImage.height = paramImage.width * 194 / 330;
            paramImage.bottomMargin = width * 30 / 750;
            holder.scan_item_img.setLayoutParams(paramImage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Even positions form the left column and odd ones the right. The leftover width is split
        // so each outer edge gets half: with a width of 1080, (1080 - 2*532)/2 = 8. These margins
        // take effect through the setLayoutParams calls further down.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.scan_item_bg.getLayoutParams();
        if (position % 2 == 0) {
            param.leftMargin = (width - param.width * 2) / 2;
            param.rightMargin = 0;
        } else {
            param.rightMargin = (width - param.width * 2) / 2;
            param.leftMargin = 0;
        }

        // Only a present, non-null bean is bound; otherwise the waiting image is shown.
        if (items != null && items.size() > position && items.get(position) != null) {
            ScanDiscountListBean scanDiscountListBean = (ScanDiscountListBean) items.get(position);

            String scanImageUrl = scanDiscountListBean.getScanImageUrl();
            if (!StringUtlis.isEmpty(scanImageUrl)) {
                // Glide shows the default image while loading and on error, so a failed load never
                // leaves the previous row's image.
                GlideApp.with(context).load(scanImageUrl).fitCenter().placeholder(R.drawable.scan_item_default)
                        .dontAnimate().error(R.drawable.scan_item_default).into(holder.scan_item_img);
            } else {
                holder.scan_item_img.setImageResource(R.drawable.scan_item_default);
            }

            String isSupportIntegral = scanDiscountListBean.getIsSupportIntegral();
            // The points label is shown only for the exact string "1"; any other value hides it.
            if (!StringUtlis.isEmpty(isSupportIntegral) && isSupportIntegral.equals("1")){
                holder.scan_item_txt.setVisibility(View.VISIBLE);
            }else{
                holder.scan_item_txt.setVisibility(View.GONE);
            }
        } else {
            holder.scan_item_img.setImageResource(R.drawable.scan_item_waiting);
        }

        // Both branches call setLayoutParams so that the margins set above are applied. Only the
        // last item gets the extra bottom margin.
        if (items != null && position == items.size() - 1) {
            LinearLayout.LayoutParams bgParam = (LinearLayout.LayoutParams) holder.scan_item_bg.getLayoutParams();
            bgParam.bottomMargin = width * 30 / 750;
            holder.scan_item_bg.setLayoutParams(bgParam);
        } else {
            LinearLayout.LayoutParams bgParam = (LinearLayout.LayoutParams) holder.scan_item_bg.getLayoutParams();
            holder.scan_item_bg.setLayoutParams(bgParam);
        }

        // The listener checks items again at tap time, using the captured position, so a
        // placeholder card does nothing.
        holder.scan_item_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (items != null && items.size() > position && items.get(position) != null) {
                    ScanDiscountListBean scanDiscountListBean = (ScanDiscountListBean) items.get(position);
                    //扫一扫优惠需要判断网络
                    String show_dimencode = PayCodeData.getInstance().getShowDimenCode();
                    // The toast appears only when all of these hold: the network is unreachable,
                    // PayCodeData has no code to show, and the company is non-empty and not one
                    // specific name. In every other case the activity opens, even offline.
                    if(!NetReachableUtil.isReachable(context) && StringUtlis.isEmpty(show_dimencode) && !StringUtlis.isEmpty(scanDiscountListBean.getCompany()) && !"大润发".equals(scanDiscountListBean.getCompany())){
                        ToastTools.showLong(context,context.getResources().getString(R.string.paycode_network));
                    }else{
                        // The event label uses the 1-based position, so position 0 ends in
                        // "banner1".
                        UMengEventUtils.getInstance().addUMengLogs(context,"付款码","付款码-banner" + (position + 1));
                        Intent intent = new Intent(context, ScabDiscountFragmentActivity.class);
                        // The bean travels as an Intent extra, so it must be Serializable or
                        // Parcelable.
                        intent.putExtra("SCAN_MAIN_DATA",scanDiscountListBean);
                        context.startActivity(intent);
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * A preset size counts only while no list is set.
     */
    @Override
    public int getCount() {
        if (items == null && size > 0) {
            return size;
        }
        return super.getCount();
    }

    public void setSize(int size) {
        this.size = size;
    }

    class ViewHolder {
        private RelativeLayout scan_item_bg;
        private ImageView scan_item_img;
        private TextView scan_item_txt;
    }

    /**
     * Returns null for a missing list and the base list otherwise.
     */
    @Override
    public List getItems() {
        if (items == null) {
            return null;
        }
        return super.getItems();
    }



}
