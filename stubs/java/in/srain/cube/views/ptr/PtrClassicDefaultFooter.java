// Stand-in for the ultra-ptr pull-to-refresh library, load-more fork (not served by any registry): plain text footer.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class PtrClassicDefaultFooter extends TextView implements PtrUIHandler {

    public PtrClassicDefaultFooter(Context context) {
        super(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setTextColor(Color.GRAY);
        setText("上拉加载更多");
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        setText("上拉加载更多");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean overRefreshLine) {
        if (frame.pullingUp) {
            setText(overRefreshLine ? "释放立即加载" : "上拉加载更多");
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        if (frame.pullingUp) {
            setText("正在加载...");
        }
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        if (frame.pullingUp) {
            setText("加载完成");
        }
    }
}
