// Stand-in for the ultra-ptr pull-to-refresh library, load-more fork (not served by any registry): refresh callback.
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler {

    /**
     * Asked when a downward drag starts; true lets the header be pulled out.
     */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /**
     * Called once the header is released past the refresh line (or reaches it with pull-to-refresh on).
     */
    void onRefreshBegin(PtrFrameLayout frame);
}
