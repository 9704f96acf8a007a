// Stand-in for the ultra-ptr pull-to-refresh library, load-more fork (not served by any registry): header/footer UI callbacks.
package in.srain.cube.views.ptr;

public interface PtrUIHandler {

    /**
     * The header and footer are closed and the layout is idle again.
     */
    void onUIReset(PtrFrameLayout frame);

    /**
     * The user is pulling; overRefreshLine tells whether a release now would start loading.
     */
    void onUIPositionChange(PtrFrameLayout frame, boolean overRefreshLine);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);
}
