// Stand-in for the ultra-ptr pull-to-refresh library, load-more fork (not served by any registry): the plain text that the classic header and footer share.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

abstract class PtrClassicDefaultText extends TextView implements PtrUIHandler {

    private final boolean footer;
    private final String pull;
    private final String release;
    private final String loading;
    private final String done;

    PtrClassicDefaultText(Context context, boolean footer, String pull, String release, String loading, String done) {
        super(context);
        this.footer = footer;
        this.pull = pull;
        this.release = release;
        this.loading = loading;
        this.done = done;
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setTextColor(Color.GRAY);
        setText(pull);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        setText(pull);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean overRefreshLine) {
        if (frame.pullingUp == footer) {
            setText(overRefreshLine ? release : pull);
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        if (frame.pullingUp == footer) {
            setText(loading);
        }
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        if (frame.pullingUp == footer) {
            setText(done);
        }
    }
}
