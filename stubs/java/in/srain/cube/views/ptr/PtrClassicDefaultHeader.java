// Stand-in for the ultra-ptr pull-to-refresh library, load-more fork (not served by any registry): plain text header.
package in.srain.cube.views.ptr;

import android.content.Context;

public class PtrClassicDefaultHeader extends PtrClassicDefaultText {

    public PtrClassicDefaultHeader(Context context) {
        super(context, false, "下拉刷新", "释放立即刷新", "正在刷新...", "刷新完成");
    }
}
