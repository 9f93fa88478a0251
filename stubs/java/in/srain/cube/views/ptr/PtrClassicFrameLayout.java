// Stand-in for ultra-ptr's PtrClassicFrameLayout with the load-more variant's members
// (in.srain.cube.views.ptr), written from the app's calls, not from the library maker's code:
// a PtrFrameLayout with a text header and footer that tell the pull status and the last update.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    private static final String[] HEADER_TEXTS = {"下拉刷新", "释放刷新", "正在刷新...", "刷新完成"};
    private static final String[] FOOTER_TEXTS = {"上拉加载更多", "释放加载更多", "正在加载...", "加载完成"};

    private String mLastUpdateTimeKey;
    private String mLastUpdateTimeFooterKey;
    private long mLastUpdateTime;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHeaderView = createStatusView(context, HEADER_TEXTS[0]);
        mFooterView = createStatusView(context, FOOTER_TEXTS[0]);
        addView(mHeaderView);
        addView(mFooterView);
    }

    private static TextView createStatusView(Context context, String text) {
        TextView view = new TextView(context);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
        view.setPadding(0, padding, 0, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /** The key under which the header's last update is told (the time of the last completion). */
    public void setLastUpdateTimeKey(String key) {
        mLastUpdateTimeKey = key;
    }

    public void setLastUpdateTimeFooterKey(String key) {
        mLastUpdateTimeFooterKey = key;
    }

    public void setLastUpdateTimeHeaderRelateObject(Object object) {
        setLastUpdateTimeKey(object.getClass().getName());
    }

    @Override
    protected void onPtrStatus(boolean up, int status) {
        if (status == STATUS_COMPLETE) {
            mLastUpdateTime = System.currentTimeMillis();
        }
        String text = (up ? FOOTER_TEXTS : HEADER_TEXTS)[status - 1];
        String key = up ? mLastUpdateTimeFooterKey : mLastUpdateTimeKey;
        if (key != null && mLastUpdateTime > 0) {
            text += "\n上次更新: " + new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date(mLastUpdateTime));
        }
        ((TextView) (up ? mFooterView : mHeaderView)).setText(text);
    }
}
