/*
 * Moves every child except the two hints by a vertical offset during a pull. It shows a top or
 * bottom hint sized to the threshold. A pull starts only in onInterceptTouchEvent, once the finger
 * has travelled beyond the touch slop in a direction the Pullable child allows; from then on
 * onTouchEvent follows the finger until release. Releasing at or beyond the threshold holds the
 * offset at the threshold and calls the listener. LOADING blocks new pulls until refreshFinish or
 * loadmoreFinish resets the view once the result has shown.
 */
package com.sylavan.widget.pullrefresh;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Holds one Pullable view. Pulling it down at its top past a threshold and letting go refreshes
 * (onRefresh), pulling it up at its bottom loads more (onLoadMore); the owner ends either with
 * refreshFinish / loadmoreFinish (SUCCEED or FAIL), whose result shows briefly before the view
 * slides back.
 */
public class PullToRefreshLayout extends FrameLayout {
    /**
     * Results passed to refreshFinish and loadmoreFinish. Any value other than SUCCEED shows the
     * failure text.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /**
     * IDLE means no pull. PULLING is set by the intercept and lets onTouchEvent move the content.
     * LOADING waits for a finish call, and no touches are intercepted meanwhile.
     */
    private static final int IDLE = 0;
    private static final int PULLING = 1;
    private static final int LOADING = 2;
    /** How long a result stays shown, in ms. */
    private static final long RESULT_SHOW_TIME = 1000;

    private final TextView headView;
    private final TextView footView;
    /**
     * Pull distance in pixels that commits a refresh or a load, 60dp; it is also the height of
     * each hint.
     */
    private final int threshold;
    private final int touchSlop;
    private final Handler handler = new Handler();
    private OnRefreshListener listener;
    private int state = IDLE;
    /** Offset of the content: positive pulled down, negative pulled up. */
    private float offset;
    /**
     * lastY is the finger position at the previous move and downY where the finger went down. The
     * slop test uses downY, and the offset steps use lastY.
     */
    private float lastY;
    private float downY;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // threshold must be set before makeHint, which sizes each hint to it.
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headView = makeHint(context, Gravity.TOP);
        footView = makeHint(context, Gravity.BOTTOM);
    }

    private TextView makeHint(Context context, int gravity) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setVisibility(GONE);
        addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, threshold, gravity));
        return tv;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * The first Pullable child, or null. It is looked up on each touch, so the child may be added
     * after construction.
     */
    private Pullable pullable() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Pullable) {
                return (Pullable) getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Pullable content = pullable();
        if (content == null || state == LOADING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Measures total travel since the finger went down. With a slop of 8, a 10-pixel
                // move down at the list's top starts a pull. lastY is reset so the offset grows
                // from this point, not from the down position.
                float dy = ev.getY() - downY;
                if ((dy > touchSlop && content.canPullDown()) || (dy < -touchSlop && content.canPullUp())) {
                    lastY = ev.getY();
                    state = PULLING;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (state != PULLING) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger's travel, for a resisting feel.
                float newOffset = offset + (ev.getY() - lastY) / 2;
                // A 40-pixel move from offset 0 gives 20. The offset drops to 0 when it would
                // point in a direction the content can no longer pull.
                Pullable content = pullable();
                if (content != null && ((newOffset > 0 && !content.canPullDown())
                        || (newOffset < 0 && !content.canPullUp()))) {
                    newOffset = 0;
                }
                moveTo(newOffset);
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
        }
        // Consumes each event of the pull.
        return true;
    }

    private void moveTo(float newOffset) {
        offset = newOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headView && child != footView) {
                // Translation shifts only the drawing, so the child keeps its layout position.
                child.setTranslationY(offset);
            }
        }
        headView.setVisibility(offset > 0 ? VISIBLE : GONE);
        footView.setVisibility(offset < 0 ? VISIBLE : GONE);
        // Each hint switches to its release wording once the offset reaches the threshold in its
        // direction.
        headView.setText(offset >= threshold ? "释放立即刷新" : "下拉刷新");
        footView.setText(-offset >= threshold ? "释放立即加载" : "上拉加载更多");
    }

    private void release() {
        // With a 120-pixel threshold, an offset of 130 snaps to 120 and refreshes, -130 snaps to
        // -120 and loads more, and 50 returns to 0.
        if (offset >= threshold) {
            state = LOADING;
            moveTo(threshold);
            headView.setText("正在刷新...");
            if (listener != null) {
                listener.onRefresh(this);
            }
        } else if (-offset >= threshold) {
            state = LOADING;
            moveTo(-threshold);
            footView.setText("正在加载...");
            if (listener != null) {
                listener.onLoadMore(this);
            }
        } else {
            reset();
        }
    }

    private void reset() {
        state = IDLE;
        moveTo(0);
    }

    /**
     * The view stays LOADING while the result shows, so no new pull starts. The reset one second
     * later returns it to IDLE at offset 0.
     */
    private void finish(TextView hint, String text) {
        hint.setText(text);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reset();
            }
        }, RESULT_SHOW_TIME);
    }

    public void refreshFinish(int refreshResult) {
        finish(headView, refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
    }

    public void loadmoreFinish(int refreshResult) {
        finish(footView, refreshResult == SUCCEED ? "加载成功" : "加载失败");
    }
}
