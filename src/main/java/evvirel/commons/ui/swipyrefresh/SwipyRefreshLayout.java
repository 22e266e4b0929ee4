/*
 * A ViewGroup that lays out one content child over the padded area, together with an indeterminate
 * ProgressBar, and turns vertical drags into refresh requests. onInterceptTouchEvent starts a drag
 * once the finger passes the touch slop toward an edge this layout allows and the child cannot
 * scroll that way. onTouchEvent then fades the spinner in with the pull. A release past 64dp
 * switches to refreshing and calls the listener with the edge. While refreshing, no drag starts
 * until the owner calls setRefreshing(false).
 */
package evvirel.commons.ui.swipyrefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.tordalia.oxygen2.R;

/**
 * Pull-to-refresh around one scrolling child, at the top, the bottom or both (attribute
 * srl_direction). Pulling past the trigger distance where the child cannot scroll further shows
 * the spinner at that edge and calls the listener with that edge.
 */
public class SwipyRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }

    /**
     * Both sizes are scaled by mDensity: the trigger of 64dp is 192px at density 3, and the
     * spinner of 40dp is 80px at density 2.
     */
    private static final int TRIGGER_DP = 64;
    private static final int SPINNER_DP = 40;

    private final ProgressBar mProgress;
    private final int mTouchSlop;
    private final float mDensity;
    private View mTarget;
    /**
     * The edges allowed by srl_direction. mCurrentDirection is the edge of the latest drag and
     * decides where the spinner is laid out.
     */
    private SwipyRefreshLayoutDirection mDirection;
    private SwipyRefreshLayoutDirection mCurrentDirection = SwipyRefreshLayoutDirection.TOP;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    /**
     * Y of the down event, from which both the slop check and the pull distance are measured.
     */
    private float mInitialY;

    public SwipyRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipyRefreshLayout);
        mDirection = SwipyRefreshLayoutDirection.getFromInt(a.getInt(R.styleable.SwipyRefreshLayout_srl_direction, 2));
        // The direction is read before recycle, because the TypedArray must not be used after it.
        a.recycle();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDensity = getResources().getDisplayMetrics().density;
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        mProgress.setVisibility(View.GONE);
        // The spinner is an ordinary child, so getTarget skips it when looking for the content
        // view.
        addView(mProgress);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        if (refreshing) {
            mProgress.bringToFront();
        }
        // Lays the layout out again so the spinner's visibility and position take effect.
        requestLayout();
    }

    private View getTarget() {
        // Looked up once and cached: the first child that is not the spinner.
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != mProgress) {
                    mTarget = getChildAt(i);
                    break;
                }
            }
        }
        return mTarget;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (getTarget() != null) {
            // The content is measured to exactly the padded size, whatever its own layout params
            // ask for.
            getTarget().measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        int spinner = MeasureSpec.makeMeasureSpec((int) (SPINNER_DP * mDensity), MeasureSpec.EXACTLY);
        mProgress.measure(spinner, spinner);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (getTarget() != null) {
            getTarget().layout(left, top, left + getTarget().getMeasuredWidth(), top + getTarget().getMeasuredHeight());
        }
        int size = mProgress.getMeasuredWidth();
        // Centred horizontally. For a bottom drag the spinner sits at the bottom padding: height
        // 1000, no padding and size 80 give y = 920.
        int x = (r - l - size) / 2;
        int y = mCurrentDirection == SwipyRefreshLayoutDirection.BOTTOM ? b - t - getPaddingBottom() - size : top;
        mProgress.layout(x, y, x + size, y + size);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No drag starts while disabled, while refreshing or without a content child.
        if (!isEnabled() || mRefreshing || getTarget() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mInitialY = ev.getY();
            mBeingDragged = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = ev.getY() - mInitialY;
            // A positive dy is a downward pull. It counts only for settings other than BOTTOM, and
            // only when canScrollVertically(-1) shows the content already at its top; the bottom
            // case mirrors this.
            if (dy > mTouchSlop && mDirection != SwipyRefreshLayoutDirection.BOTTOM
                    && !ViewCompat.canScrollVertically(getTarget(), -1)) {
                startDrag(SwipyRefreshLayoutDirection.TOP);
            } else if (dy < -mTouchSlop && mDirection != SwipyRefreshLayoutDirection.TOP
                    && !ViewCompat.canScrollVertically(getTarget(), 1)) {
                startDrag(SwipyRefreshLayoutDirection.BOTTOM);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mBeingDragged = false;
            break;
        }
        // Returning true takes the gesture from the child, so later events of the gesture go to
        // onTouchEvent.
        return mBeingDragged;
    }

    private void startDrag(SwipyRefreshLayoutDirection direction) {
        mBeingDragged = true;
        mCurrentDirection = direction;
        // Lays the layout out again so the spinner moves to this drag's edge before it is shown.
        requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mBeingDragged) {
            return super.onTouchEvent(ev);
        }
        // Positive in the direction of the pull: a bottom drag from y 800 to y 600 gives 200.
        float distance = mCurrentDirection == SwipyRefreshLayoutDirection.BOTTOM
                ? mInitialY - ev.getY() : ev.getY() - mInitialY;
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            mProgress.setVisibility(View.VISIBLE);
            // The alpha is the pull divided by the trigger distance, clamped to 0..1. At density 2
            // the trigger is 128px, so a 64px pull gives 0.5.
            mProgress.setAlpha(Math.max(0f, Math.min(1f, distance / (TRIGGER_DP * mDensity))));
            break;
        case MotionEvent.ACTION_UP:
            mBeingDragged = false;
            mProgress.setAlpha(1f);
            // The pull must be strictly past the trigger. The spinner then stays visible until the
            // owner ends the refresh.
            if (distance > TRIGGER_DP * mDensity) {
                setRefreshing(true);
                if (mListener != null) {
                    mListener.onRefresh(mCurrentDirection);
                }
            } else {
                // A short release hides the spinner again.
                setRefreshing(false);
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            mBeingDragged = false;
            setRefreshing(false);
            break;
        }
        return true;
    }
}
