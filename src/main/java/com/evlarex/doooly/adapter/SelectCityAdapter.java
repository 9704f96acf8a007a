/*
 * Shows city names in a four-column grid whose cell size comes from the screen width, with the 市
 * character removed from each name. The highlight depends on the static name, shared by all
 * instances: setSelectItem copies the chosen entry's name into it and redraws, and setName sets it
 * directly. A cell whose stripped name equals the stripped static name gets white text on the red
 * background, and the others get grey.
 */
package com.evlarex.doooly.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlarex.doooly.R;
import com.evlarex.doooly.bean.areainfo.AreaInfoBeanVo;
import com.evlarex.doooly.utils.AndroidUtil;
import com.evlarex.doooly.utils.StringUtlis;

import java.util.List;

public class SelectCityAdapter extends RHBaseAdapter {
    /**
     * Being static, this selected name outlives any one adapter and is shared by every instance.
     */
    private static String name = "";
    private int size = 0;

    public SelectCityAdapter(Activity context) {
        this.context = context;
    }

    private int selectItem = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.select_city_item, null);
            holder.location_lin = (LinearLayout) convertView.findViewById(R.id.location_lin);
            holder.itemName = (TextView) convertView.findViewById(R.id.select_city_item);
            // Four cells fill the width after three 15dp gaps and two 12dp edges are taken off. If
            // dip2px gives 45 and 36 on a 1080-wide screen, the width is (1080-135-72)/4 = 218 and
            // the height is 218*66/152 = 94.
            int itemWidth = (width - AndroidUtil.dip2px(context, 15f) * 3 - AndroidUtil.dip2px(context, 12f) * 2) / 4;
            int itemHeight = itemWidth * 66 / 152;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.location_lin.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            holder.location_lin.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        String cityname = "";
        // A cell with no usable entry or name gets an empty label.
        if (items != null && items.size() >= position && items.get(position) != null) {
            AreaInfoBeanVo areaInfoBeanVo = (AreaInfoBeanVo) items.get(position);
            if (!StringUtlis.isEmpty(areaInfoBeanVo.getName())) {
                // replace removes every occurrence of the character, not just a trailing one.
                cityname = areaInfoBeanVo.getName().replace("市", "");
            }
        }
        holder.itemName.setText(cityname);

        if (!StringUtlis.isEmpty(name)) {
            // The static name is stripped in place, so it is compared in the same form as
            // cityname.
            name = name.replace("市", "");
            if (name.equals(cityname)) {
                holder.itemName.setTextColor(context.getResources().getColor(R.color.white));
                holder.location_lin.setBackgroundResource(R.drawable.comm_red_btnbg);
            } else {
                holder.itemName.setTextColor(context.getResources().getColor(R.color.select_city_default));
                holder.location_lin.setBackgroundResource(R.drawable.city_huise_btnbg);
            }
        } else {
            // With no selected name, every cell gets the grey background.
            holder.location_lin.setBackgroundResource(R.drawable.city_huise_btnbg);
        }

        return convertView;
    }

    class ViewHolder {
        private TextView itemName;
        private LinearLayout location_lin;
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

    @Override
    public List getItems() {
        if (items == null) {
            return null;
        }
        return super.getItems();
    }

    /**
     * getItem returns null for a null or empty list, and the name then stays unchanged. Otherwise
     * selectItem must be a valid index. An entry with an empty name also leaves the previous name.
     * The view is redrawn in every case.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
        Object object = getItem(selectItem);
        if (object != null) {
            AreaInfoBeanVo areaInfoBeanVo = (AreaInfoBeanVo) items.get(selectItem);
            if (!StringUtlis.isEmpty(areaInfoBeanVo.getName())) {
                name = areaInfoBeanVo.getName();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Static, so it sets the highlight for every instance, including ones not yet created.
     */
    public static void setName(String name) {
        SelectCityAdapter.name = name;
    }
}
