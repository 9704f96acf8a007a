// Stand-in for the ultra-ptr pull-to-refresh library, load-more fork (not served by any registry): default refresh check.
package in.srain.cube.views.ptr;

import android.view.View;

/**
 * Allows the pull only while the content is scrolled to its very top.
 */
public abstract class PtrDefaultHandler implements PtrHandler {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return !content.canScrollVertically(-1);
    }
}
