// Stand-in for the ultra-ptr pull-to-refresh library, load-more fork (not served by any registry): load-more callback.
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler2 extends PtrHandler {

    /**
     * Asked when an upward drag starts; true lets the footer be pulled out.
     */
    boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

    void onLoadMoreBegin(PtrFrameLayout frame);
}
