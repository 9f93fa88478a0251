// Stand-in for the load-more variant of ultra-ptr's PtrHandler2 (in.srain.cube.views.ptr),
// written from the app's calls, not from the library maker's code.
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler2 extends PtrHandler {

    boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

    void onLoadMoreBegin(PtrFrameLayout frame);
}
