/*
 * Shows map store entries as list rows, each with a 1-based index, a formatted distance, the store
 * name and the address, all taken from IntoMapMsgBean items. A slot with no usable bean shows a
 * footer view instead of the row. Rows are reused through a ViewHolder kept in the view's tag.
 * Before any list is set, a preset size lets getCount report rows, and each of those rows renders
 * as the footer.
 */
package com.evlarex.doooly.adapter;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlarex.doooly.R;
import com.evlarex.doooly.bean.IntoMapMsgBean;
import com.evlarex.doooly.utils.StringUtlis;

import java.util.List;

public class AMapListAdapter extends RHBaseAdapter {


    /**
     * Row count that getCount reports only while items is null; zero means the base count is used.
     */
    private int size = 0;

    public AMapListAdapter(Activity context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.amap_item_layout, null);

            holder.loadall_footer = (TextView) convertView.findViewById(R.id.loadall_footer);
            holder.itemId = (TextView) convertView.findViewById(R.id.item_id);
            holder.itemDistance = (TextView) convertView.findViewById(R.id.item_distance);
            holder.itemStorename = (TextView) convertView.findViewById(R.id.item_storename);
            holder.itemAddress = (TextView) convertView.findViewById(R.id.item_address);
            holder.itemLin = (ConstraintLayout) convertView.findViewById(R.id.item_lin);

            // The tag holds the holder, so recycled rows skip the findViewById lookups above.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        IntoMapMsgBean intoMapMsgBean = null;
        // The guard covers a null list, a position past the end (possible while getCount returns
        // the preset size) and a null entry, and each of these shows the footer.
        if (items != null && items.size() > position && items.get(position) != null) {
            intoMapMsgBean = (IntoMapMsgBean) items.get(position);
        }
        if (intoMapMsgBean != null) {
            // Both branches set the row and the footer visibility, so a recycled view never keeps
            // the previous row's state.
            holder.itemLin.setVisibility(View.VISIBLE);
            holder.loadall_footer.setVisibility(View.GONE);
            holder.itemId.setText((position + 1) + "");
            String distance = intoMapMsgBean.getDistance();
            if (!StringUtlis.isEmpty(distance)) {
                String distanceM = "";
                try {
                    double distanceDouble = Double.parseDouble(distance);
                    // The distance is read as kilometres: below 1 it becomes whole metres, so
                    // "0.345" gives 345 and "<big>345</big>m"; otherwise it keeps one decimal, so
                    // "2.36" gives "<big>2.4</big>km".
                    if (distanceDouble < 1) {
                        int distanceIntger = (int) (distanceDouble * 1000);
                        distanceM = "<big>" + distanceIntger + "</big>m";
                    } else {
                        distanceM = String.format("<big>%.1f</big>km", distanceDouble);
                    }
                } catch (Exception e) {

                }
                // If parsing fails, distanceM stays empty, so the view is shown but blank.
                holder.itemDistance.setText(Html.fromHtml(distanceM));
                holder.itemDistance.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE, unlike GONE, keeps the layout space of the distance view.
                holder.itemDistance.setVisibility(View.INVISIBLE);
            }

            // Falling back to an empty string makes the setText below overwrite any name left on a
            // reused row.
            String store_name = "";
            if (!StringUtlis.isEmpty(intoMapMsgBean.getStoreName())) {
                store_name = intoMapMsgBean.getStoreName();
            }
            holder.itemStorename.setText(store_name);

            String address = "";
            if (!StringUtlis.isEmpty(intoMapMsgBean.getAddress())) {
                address = intoMapMsgBean.getAddress();
            }
            holder.itemAddress.setText(address);
        } else {
            holder.itemLin.setVisibility(View.GONE);
            holder.loadall_footer.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView loadall_footer;
        TextView itemId;
        TextView itemDistance;
        TextView itemStorename;
        TextView itemAddress;
        ConstraintLayout itemLin;
    }

    /**
     * A preset size counts only while no list is set; once items exists, the base count of real
     * entries applies.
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
