// Stand-in for the ultra-ptr pull-to-refresh library, load-more fork (not served by any registry): plain text footer.
package in.srain.cube.views.ptr;

import android.content.Context;

public class PtrClassicDefaultFooter extends PtrClassicDefaultText {

    public PtrClassicDefaultFooter(Context context) {
        super(context, true, "上拉加载更多", "释放立即加载", "正在加载...", "加载完成");
    }
}
