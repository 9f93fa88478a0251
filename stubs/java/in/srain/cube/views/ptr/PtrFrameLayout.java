// Stand-in for ultra-ptr's PtrFrameLayout with the load-more variant's members
// (in.srain.cube.views.ptr), written from the app's calls, not from the library maker's code.
// It holds one content child (plus the optional header and footer views of a subclass). A
// downward drag starting where the handler's checkCanDoRefresh allows pulls the content down;
// released beyond the release distance it calls onRefreshBegin. With a PtrHandler2, an upward
// drag where checkCanDoLoadMore allows calls onLoadMoreBegin the same way. refreshComplete()
// ends either and lays the content back. No custom XML attributes are read.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pulling is simplified here against ultra-ptr: the drag resistance and the refresh distance are
 * fixed instead of coming from settings and the header's height, and the content moves back
 * without any animation.
 */
public class PtrFrameLayout extends ViewGroup {

    protected static final int STATUS_PULL = 1;
    protected static final int STATUS_RELEASE = 2;
    protected static final int STATUS_LOADING = 3;
    protected static final int STATUS_COMPLETE = 4;

    protected View mHeaderView;
    protected View mFooterView;
    private PtrHandler mPtrHandler;
    private boolean mDisableWhenHorizontalMove;
    private final int mTouchSlop;
    private final int mReleaseDistance;
    private float mDownX;
    private float mDownY;
    // 1: pulling down (refresh), -1: pulling up (load more), 0: not pulling
    private int mDirection;
    // 1: refreshing, -1: loading more, 0: idle
    private int mBusy;
    private int mOffset;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // This stub uses a fixed 50dp as the distance to trigger a refresh; the library computes
        // it as the header's height times a ratio, 1.2 by default.
        mReleaseDistance = (int) (50 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    /** Ends a running refresh or load-more and lays the content back in place. */
    public void refreshComplete() {
        int busy = mBusy;
        mBusy = 0;
        mDirection = 0;
        // The content jumps back on the next layout pass in this stub, while the library scrolls
        // it back with an animation and can hold completion for a minimum loading time.
        mOffset = 0;
        if (busy != 0) {
            onPtrStatus(busy < 0, STATUS_COMPLETE);
        }
        requestLayout();
    }

    /** Told of every status change of the header (up false) or the footer (up true). */
    protected void onPtrStatus(boolean up, int status) {
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + mOffset;
        View content = getContentView();
        int contentBottom = top;
        if (content != null) {
            contentBottom = top + content.getMeasuredHeight();
            content.layout(left, top, left + content.getMeasuredWidth(), contentBottom);
        }
        if (mHeaderView != null) {
            mHeaderView.layout(left, top - mHeaderView.getMeasuredHeight(),
                    left + mHeaderView.getMeasuredWidth(), top);
        }
        if (mFooterView != null) {
            mFooterView.layout(left, contentBottom, left + mFooterView.getMeasuredWidth(),
                    contentBottom + mFooterView.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        View content = getContentView();
        if (!isEnabled() || content == null || mPtrHandler == null || mBusy != 0) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                mDirection = 0;
                mOffset = 0;
                super.dispatchTouchEvent(e);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - mDownX;
                float dy = e.getY() - mDownY;
                if (mDirection == 0 && Math.abs(dy) > mTouchSlop
                        && !(mDisableWhenHorizontalMove && Math.abs(dx) > Math.abs(dy))) {
                    if (dy > 0 && mPtrHandler.checkCanDoRefresh(this, content, mHeaderView)) {
                        mDirection = 1;
                    } else if (dy < 0 && mPtrHandler instanceof PtrHandler2
                            && ((PtrHandler2) mPtrHandler).checkCanDoLoadMore(this, content, mFooterView)) {
                        mDirection = -1;
                    }
                    if (mDirection != 0) {
                        MotionEvent cancel = MotionEvent.obtain(e);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mDirection != 0) {
                    // Halving the drag stands in for resistance; the library divides the drag by
                    // its resistance setting, 1.7 by default.
                    mOffset = mDirection > 0 ? (int) Math.max(0, dy / 2) : (int) Math.min(0, dy / 2);
                    onPtrStatus(mDirection < 0, Math.abs(mOffset) >= mReleaseDistance ? STATUS_RELEASE : STATUS_PULL);
                    requestLayout();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDirection != 0) {
                    int direction = mDirection;
                    mDirection = 0;
                    if (e.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(mOffset) >= mReleaseDistance) {
                        mBusy = direction;
                        mOffset = direction * mReleaseDistance;
                        requestLayout();
                        onPtrStatus(direction < 0, STATUS_LOADING);
                        if (direction > 0) {
                            mPtrHandler.onRefreshBegin(this);
                        } else {
                            ((PtrHandler2) mPtrHandler).onLoadMoreBegin(this);
                        }
                    } else {
                        mOffset = 0;
                        requestLayout();
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }
}
