/*
 * Renders message-center rows from MsgInfoBean items. Each row shows a title (with a fixed
 * default), the content, the creation time formatted by TimeUtils, and a detail link that appears
 * only when targetUrl passes StringUtlis.checkHtml. Tapping the link starts WebViewActivity with
 * the URL under the "URL" extra. A slot with no bean shows the load-success footer instead. Sizes
 * and margins are scaled through ScreenUtil once, when a row is inflated.
 */
package com.evlarex.doooly.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlarex.doooly.R;
import com.evlarex.doooly.bean.MsgInfoBean;
import com.evlarex.doooly.ui.mywrite.WebViewActivity;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.TimeUtils;
import com.evlarex.doooly.utils.view.ScreenUtil;

import java.util.List;

public class MessageAdapter extends RHBaseAdapter {

    /**
     * The preset size replaces the base count only while items is non-null and size is above zero.
     */
    private int size = 0;
    /**
     * The adapter only stores and returns this flag and never reads it itself.
     */
    private boolean isLoadAll = false;

    public MessageAdapter(Activity context) {
        this.context = context;
    }

    public void setLoadAll(boolean loadAll) {
        isLoadAll = loadAll;
    }

    public boolean getLoadAll() {
        return isLoadAll;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.messagecenter_list_item, null);

            holder.itemLin = (ConstraintLayout) convertView.findViewById(R.id.msg_item);
            // The ScreenUtil calls run only on freshly inflated views, so recycled rows keep the
            // scaled sizes and margins set here.
            ScreenUtil.setLayoutWidth(holder.itemLin, 690);
            ScreenUtil.setMarginTop(holder.itemLin, 28);

            holder.msgTitle = (TextView) convertView.findViewById(R.id.msg_title);
            ScreenUtil.setTextSize(holder.msgTitle, 15);
            ScreenUtil.setMarginLeft(holder.msgTitle, 30);
            ScreenUtil.setMarginRight(holder.msgTitle, 30);
            ScreenUtil.setMarginTop(holder.msgTitle, 38);

            holder.msgSubTxt = (TextView) convertView.findViewById(R.id.msg_subtxt);
            ScreenUtil.setTextSize(holder.msgSubTxt, 15);
            ScreenUtil.setMarginTop(holder.msgSubTxt, 24);

            View view = convertView.findViewById(R.id.msg_line);
            ScreenUtil.setMarginTop(view, 26);

            View viewlin = convertView.findViewById(R.id.msg_tlin);
            ScreenUtil.setLayoutHeight(viewlin, 86);

            holder.msgTime = (TextView) convertView.findViewById(R.id.msg_time);
            ScreenUtil.setTextSize(holder.msgTime, 13);

            TextView lookTxt = (TextView) convertView.findViewById(R.id.look_txt);
            ScreenUtil.setTextSize(lookTxt, 13);

            View lookImg = convertView.findViewById(R.id.look_img);
            ScreenUtil.setLayoutParams(lookImg, 13, 20);

            holder.lookLin = (LinearLayout) convertView.findViewById(R.id.look_detail);
            holder.successLin = (TextView) convertView.findViewById(R.id.load_success);
            ScreenUtil.setTextSize(holder.successLin, 13);
            ScreenUtil.setLayoutHeight(holder.successLin, 100);

            convertView.setTag(holder);
            convertView.setTag(holder);
        }else
            holder = (ViewHolder) convertView.getTag();
        MsgInfoBean msgInfoBean = null;
        // A null list, a position past the end (possible when getCount returns the preset size)
        // and a null entry all leave msgInfoBean null, which leads to the footer branch.
        if (items != null && items.size() > position && items.get(position) != null) {
            msgInfoBean = (MsgInfoBean) items.get(position);
        }

        String jumpUrl = "";
        if (msgInfoBean == null) {
            holder.successLin.setVisibility(View.VISIBLE);
            holder.itemLin.setVisibility(View.GONE);
        } else {
            // The fixed title is used whenever the bean's title is empty.
            String msgTitle = "系统通知";
            if (!StringUtlis.isEmpty(msgInfoBean.getTitle())) {
                msgTitle = msgInfoBean.getTitle();
            }
            holder.msgTitle.setText(msgTitle);

            String msgSubTxt = "";
            if (!StringUtlis.isEmpty(msgInfoBean.getContent())) {
                msgSubTxt = msgInfoBean.getContent();
            }

            String msgTime = msgInfoBean.getCreateDate();

            // An empty createDate is shown as it stands. Otherwise msgTime is cleared first, so a
            // value that fails Long.parseLong leaves the time blank instead of raw.
            if (!StringUtlis.isEmpty(msgInfoBean.getCreateDate())) {
                msgTime = "";
                try {
                    msgTime = TimeUtils.longToString(Long.parseLong(msgInfoBean.getCreateDate()), "yyyy.MM.dd HH : mm");
                } catch (Exception e) {

                }
            }
            holder.msgSubTxt.setText(msgSubTxt);
            holder.msgTime.setText(msgTime);

            jumpUrl = "";
            // jumpUrl is set only when targetUrl is non-empty and passes checkHtml, and the link's
            // visibility follows from that.
            if (!StringUtlis.isEmpty(msgInfoBean.getTargetUrl())) {
                if (StringUtlis.checkHtml(msgInfoBean.getTargetUrl())) {
                    jumpUrl = msgInfoBean.getTargetUrl();
                }
            }
            int viewVisi = View.VISIBLE;
            if (StringUtlis.isEmpty(jumpUrl)) {
                viewVisi = View.GONE;
            }
            holder.lookLin.setVisibility(viewVisi);
            holder.successLin.setVisibility(View.GONE);
            holder.itemLin.setVisibility(View.VISIBLE);
        }

        // The listener is attached again on every bind with this copy, so a recycled row opens its
        // current URL. Footer rows capture an empty URL, so a tap does nothing.
        final String jumpUrlFinal = jumpUrl;
        holder.lookLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtlis.isEmpty(jumpUrlFinal)) {
                    if (StringUtlis.checkHtml(jumpUrlFinal)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("URL", jumpUrlFinal);
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * For example, with 5 items and setSize(20), this returns 20, and positions 5 to 19 render as
     * the footer.
     */
    @Override
    public int getCount() {
        if (items != null && size > 0) {
            return size;
        }
        return super.getCount();
    }

    public void setSize(int size) {
        this.size = size;
    }

    class ViewHolder {
        TextView msgTitle;
        TextView msgSubTxt;
        TextView msgTime;
        ConstraintLayout itemLin;
        LinearLayout lookLin;//查看详情
        TextView successLin;//加载成功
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
