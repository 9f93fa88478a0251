// Stand-in for MagicIndicator's UIUtil (net.lucode.hackware.magicindicator.buildins), written
// from the app's calls, not from the library maker's code.
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

public final class UIUtil {

    public static int dip2px(Context context, double dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
