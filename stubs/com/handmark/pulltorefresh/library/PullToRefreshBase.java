// Stands in for Android-PullToRefresh's PullToRefreshBase: a header, the refreshable view and a footer; pulling past the top or bottom and releasing starts a refresh (both ends, as every caller pages).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private static final float FRICTION = 2f;

    /** The end a pull or refresh comes from. */
    public enum Mode {
        /**
         * Only two ends exist in this stub; the library's Mode also has DISABLED, BOTH and
         * MANUAL_REFRESH_ONLY.
         */
        PULL_FROM_START, PULL_FROM_END
    }

    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final LoadingLayout mHeader;
    private final LoadingLayout mFooter;
    private final int mLoadingSize;
    private final int mTouchSlop;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private OnRefreshListener2<T> mListener;
    private boolean mDragging;
    private float mInitY;
    private float mLastY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mLoadingSize = (int) (60 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new LoadingLayout(context, context.getString(R.string.pull_to_refresh_pull_label),
                context.getString(R.string.pull_to_refresh_release_label), context.getString(R.string.pull_to_refresh_refreshing_label));
        mFooter = new LoadingLayout(context, context.getString(R.string.pull_to_refresh_from_bottom_pull_label),
                context.getString(R.string.pull_to_refresh_from_bottom_release_label),
                context.getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
        mRefreshableView = createRefreshableView(context, attrs);
        FrameLayout wrapper = new FrameLayout(context);
        wrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize));
        addView(wrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize));
        // The header and footer sit just outside the visible area; scrolling reveals them.
        setPadding(0, -mLoadingSize, 0, -mLoadingSize);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    /** Sets which end the next refresh comes from, e.g. the header before a manual refresh. */
    public final void setCurrentModeCompat(Mode mode) {
        mCurrentMode = mode;
    }

    private boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    /** Starts a refresh of the current end without a pull; doScroll also reveals its header or footer. */
    public final void setRefreshing(boolean doScroll) {
        if (isRefreshing()) {
            return;
        }
        setState(State.REFRESHING);
        if (doScroll) {
            // The stub jumps straight to the header or footer, where the library scrolls there
            // smoothly.
            scrollTo(0, mCurrentMode == Mode.PULL_FROM_END ? mLoadingSize : -mLoadingSize);
        }
        // The stub calls the listener at once; the library, when doScroll is set, calls it only
        // after its smooth scroll has ended.
        if (mListener != null) {
            if (mCurrentMode == Mode.PULL_FROM_END) {
                mListener.onPullUpToRefresh(this);
            } else {
                mListener.onPullDownToRefresh(this);
            }
        }
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                for (LoadingLayout l : chosen()) {
                    l.pullLabel = label;
                    l.show();
                }
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                for (LoadingLayout l : chosen()) {
                    l.refreshingLabel = label;
                    l.show();
                }
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                for (LoadingLayout l : chosen()) {
                    l.releaseLabel = label;
                    l.show();
                }
            }

            private LoadingLayout[] chosen() {
                return includeStart && includeEnd ? new LoadingLayout[] { mHeader, mFooter }
                        : includeStart ? new LoadingLayout[] { mHeader }
                        : includeEnd ? new LoadingLayout[] { mFooter } : new LoadingLayout[0];
            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isRefreshing()) {
            return true;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getY();
            mDragging = false;
        } else if (action == MotionEvent.ACTION_MOVE && !mDragging) {
            startDrag(ev);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mDragging = false;
        }
        return mDragging;
    }

    /** Starts a pull once the finger has moved past the slop towards an end that can be pulled. */
    private void startDrag(MotionEvent ev) {
        float dy = ev.getY() - mLastY;
        if (Math.abs(dy) <= mTouchSlop) {
            return;
        }
        // Either end can be pulled whenever the view is at that end, whatever ptrMode the layout
        // sets; the library lets only the ends its Mode enables be pulled, by default just the
        // top.
        if (dy > 0 && !mRefreshableView.canScrollVertically(-1)) {
            mCurrentMode = Mode.PULL_FROM_START;
            mDragging = true;
        } else if (dy < 0 && !mRefreshableView.canScrollVertically(1)) {
            mCurrentMode = Mode.PULL_FROM_END;
            mDragging = true;
        }
        if (mDragging) {
            mInitY = mLastY = ev.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isRefreshing()) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the touch, e.g. an empty list: keep the gesture.
                mLastY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    startDrag(ev);
                    return true;
                }
                mLastY = ev.getY();
                int value = Math.round((mCurrentMode == Mode.PULL_FROM_START ? Math.min(mInitY - mLastY, 0)
                        : Math.max(mInitY - mLastY, 0)) / FRICTION);
                scrollTo(0, value);
                setState(Math.abs(value) >= mLoadingSize ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mState == State.RELEASE_TO_REFRESH) {
                        setRefreshing(true);
                    } else {
                        setState(State.RESET);
                    }
                }
                return true;
        }
        return false;
    }

    private void setState(State state) {
        mState = state;
        LoadingLayout current = mCurrentMode == Mode.PULL_FROM_END ? mFooter : mHeader;
        if (state == State.RESET) {
            // The stub snaps back at once, where the library scrolls back smoothly.
            scrollTo(0, 0);
            mHeader.state = mFooter.state = state;
            mHeader.show();
            mFooter.show();
        } else {
            current.state = state;
            current.show();
        }
    }

    /** A header or footer: its label for the state, with a spinner while refreshing. */
    private static class LoadingLayout extends FrameLayout {
        private final TextView mLabel;
        private final ProgressBar mProgress;
        CharSequence pullLabel;
        CharSequence releaseLabel;
        CharSequence refreshingLabel;
        State state = State.RESET;

        LoadingLayout(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
            super(context);
            pullLabel = pull;
            releaseLabel = release;
            refreshingLabel = refreshing;
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mLabel = new TextView(context);
            mLabel.setPadding(12, 0, 0, 0);
            row.addView(mProgress);
            row.addView(mLabel);
            addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            show();
        }

        void show() {
            mLabel.setText(state == State.REFRESHING ? refreshingLabel
                    : state == State.RELEASE_TO_REFRESH ? releaseLabel : pullLabel);
            // The stub shows only the label and, while refreshing, a spinner; the library's
            // layouts also show an image that turns or flips while pulled and released.
            mProgress.setVisibility(state == State.REFRESHING ? VISIBLE : GONE);
        }
    }
}
