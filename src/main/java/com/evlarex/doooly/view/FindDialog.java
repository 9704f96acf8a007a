/*
 * Shows a fixed, non-cancelable dialog of HTML rule text. The content views are sized and styled
 * through ScreenUtil, and its single button is the only way to close it.
 */
package com.evlarex.doooly.view;

import android.app.Dialog;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evlarex.doooly.R;
import com.evlarex.doooly.utils.view.ScreenUtil;

public class FindDialog extends Dialog {

    private Context mContext;
    private TextView findBtn;
    private TextView findTxt;

    public FindDialog(Context context) {
        super(context, R.style.loadingDialog);
        this.mContext = context;
        init();
    }

    private void init() {
        setContentView(R.layout.sdk_find_dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        ConstraintLayout find_bg = (ConstraintLayout) findViewById(R.id.find_bg);
        // These numbers and the ones below go to ScreenUtil, which sizes each view; their unit is
        // defined there, not here.
        ScreenUtil.setLayoutWidth(find_bg, 548);
        ScreenUtil.setLayoutHeight(find_bg, 586);

        findBtn = (TextView) findViewById(R.id.sdk_finbtn);
        ScreenUtil.setLayoutHeight(findBtn, 102);
        ScreenUtil.setTextSize(findBtn, 15);

        TextView find_txt = (TextView) findViewById(R.id.sdk_fintxt);
        ScreenUtil.setTextSize(find_txt, 15);
        ScreenUtil.setMarginTop(find_txt, 60);

        ScrollView findSv = (ScrollView) findViewById(R.id.find_scroll);
        ScreenUtil.setMarginLeft(findSv, 30);
        ScreenUtil.setMarginRight(findSv, 30);
        ScreenUtil.setMarginTop(findSv, 20);

        findTxt = (TextView) findViewById(R.id.find_txt);
        ScreenUtil.setTextSize(findTxt, 14);
        // The text is a fixed HTML fragment: each <br/> breaks a line, and the &emsp;&ensp; pair
        // indents the wrapped lines under each numbered item.
        findTxt.setText(Html.fromHtml(" 1、购买兜礼特选商品可获得兜礼积分<br/>&emsp;&ensp;返利<br/> 2、会员完成订单消费时获得的积分，<br/>&emsp;&ensp;当日记为可获得预计积分，消费<br/>&emsp;&ensp;之日起的45日后积分为可使用<br/>&emsp;&ensp;积分<br/> 3、积分根据实际支付部分按比例返还<br/> 4、非认证会员无法享受兜礼积分返利<br/>"));

        // The dialog is built non-cancelable, so back and outside taps do nothing and this click
        // is the only close path.
        findBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
