// Stand-in for the ultra-ptr pull-to-refresh library, load-more fork (not served by any registry): default load-more check.
package in.srain.cube.views.ptr;

import android.view.View;

/**
 * Allows the upward pull only while the content is scrolled to its very bottom.
 */
public abstract class PtrDefaultHandler2 extends PtrDefaultHandler implements PtrHandler2 {

    @Override
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        return !content.canScrollVertically(1);
    }
}
