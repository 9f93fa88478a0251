// Stand-in for the load-more variant's PtrDefaultHandler2 (in.srain.cube.views.ptr), written
// from the app's calls, not from the library maker's code: a pull from the bottom is allowed
// while the content cannot scroll further down.
package in.srain.cube.views.ptr;

import android.view.View;

public abstract class PtrDefaultHandler2 extends PtrDefaultHandler implements PtrHandler2 {

    @Override
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        return content == null || !content.canScrollVertically(1);
    }
}
