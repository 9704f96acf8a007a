/*
 * Lists EnterpriseInfo entries by their short group name. The row whose index equals the public
 * selIndex gets red text and a visible check icon, and every other row gets the default colour and
 * a hidden icon. Changing selIndex does not redraw by itself, so callers need notifyDataSetChanged
 * afterwards. getItem returns the position rather than the entry.
 */
package com.evlarex.doooly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlarex.doooly.R;
import com.evlarex.doooly.bean.tab.my.EnterpriseInfo;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseInfoAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater mInflater = null;
    public List<EnterpriseInfo> enterpriseInfos = new ArrayList<>();
    /**
     * -1 highlights no row, because positions start at 0.
     */
    public int selIndex = -1;

    public EnterpriseInfoAdapter(Context context, List<EnterpriseInfo> enterpriseInfos) {
        super();
        this.context = context;
        // The list is kept by reference and getCount reads its size directly, so it must not be
        // null.
        this.enterpriseInfos = enterpriseInfos;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return enterpriseInfos.size();
    }

    class ViewHolder {
        TextView tvName;
        ImageView ivCheck;
    }

    @Override
    public Object getItem( int i ) {
        // Returns the index itself, not the EnterpriseInfo at that index.
        return i;
    }

    @Override
    public long getItemId( int i ) {
        return i;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        ViewHolder holder;
        if( convertView == null ) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from( context ).inflate( R.layout.enterpriseinfo_item, null );
            holder.tvName = (TextView) convertView.findViewById( R.id.tv_item_enterpriseinfo );
            holder.ivCheck = (ImageView) convertView.findViewById( R.id.iv_check );
            //将holder暂存进Tag中
            convertView.setTag( holder );
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The name is read for every bind, so a position beyond the list's size fails here.
        holder.tvName.setText( enterpriseInfos.get( position ).getGroupShortName() );
        // Both branches set the colour and the icon, so a recycled row never keeps an earlier
        // highlight.
        if( selIndex == position ) {
            holder.tvName.setTextColor( context.getResources().getColor( R.color.comm_red ) );
            holder.ivCheck.setVisibility( View.VISIBLE );
        } else {
            holder.tvName.setTextColor( context.getResources().getColor( R.color.select_city_default ) );
            holder.ivCheck.setVisibility( View.GONE );
        }

        return convertView;
    }
}
