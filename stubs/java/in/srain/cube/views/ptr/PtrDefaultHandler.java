// Stand-in for ultra-ptr's PtrDefaultHandler (in.srain.cube.views.ptr), written from the app's
// calls, not from the library maker's code: a pull from the top is allowed while the content
// cannot scroll further up.
package in.srain.cube.views.ptr;

import android.view.View;

public abstract class PtrDefaultHandler implements PtrHandler {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return content == null || !content.canScrollVertically(-1);
    }
}
