// Stand-in for ultra-ptr's PtrHandler (in.srain.cube.views.ptr, load-more variant), written from
// the app's calls, not from the library maker's code.
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
