/*
 * Slides this view in and out from the bottom of a RelativeLayout parent by stepping its bottom
 * margin on the main thread, and reports vertical swipes made on it. show() and hide() check the
 * shared state field, then post a runnable that sets the starting margin and sends message 1 or 0
 * to uiHandler. uiHandler moves the margin by slideSize, re-sends the same message every 5 ms
 * until the margin is clamped, then records the final state and calls the stored listener. Touch
 * handling intercepts mostly-vertical drags and passes their direction to OnSlideListener on
 * release.
 */
package com.sylavan.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sylavan.util.DensityUtil;

public class NearbyMomentLayout extends FrameLayout {

    private static final String TAG = NearbyMomentLayout.class.getSimpleName();
    private int downRawY;
    private int downRawX;
    private int scaledTouchSlop;
    private int slideEventMinDistance;
    /**
     * Starts as 45 dp and is overwritten with a pixel value in init, so init must run exactly once
     * per instance or the step would be scaled twice.
     */
    private int slideSize = 45;

    /**
     * 0 means hidden, 1 shown and 2 animating; the default 0 matches the first-layout hide done in
     * onLayout.
     */
    private int state;

    private OnSlideListener onSlideListener;

    private OnShowListener onShowListener;
    private OnHideListener onHideListener;

    public interface OnShowListener {
        void onShowFinished();
    }

    public interface OnHideListener {
        void onHideFinished();
    }

    /**
     * Message what 0 steps the view down toward hidden and what 1 steps it up toward fully shown;
     * each message moves one step.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            state = 2;

            boolean isContinue = true;
            // The cast requires the parent to be a RelativeLayout; any other parent throws
            // ClassCastException on the first step.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            int height = getHeight();

            if (msg.what == 0) { // goto hide.
                lp.bottomMargin -= slideSize;

                // Example: height 300 and slideSize 90 give hide margins 0, -90, -180, -270, then
                // -360, which is clamped to -300, ending the loop.
                if (lp.bottomMargin <= -height) {
                    lp.bottomMargin = -height;
                    isContinue = false;
                }

            } else if (msg.what == 1) { // reveal.
                lp.bottomMargin += slideSize;

                // Reveal from -300 with step 90 goes -210, -120, -30, then 60 is clamped to 0.
                if (lp.bottomMargin >= 0) {
                    lp.bottomMargin = 0;
                    isContinue = false;
                }
            }

            setLayoutParams(lp);

            if (isContinue) {
                // Re-sending the same what code keeps the direction; the 5 ms delay sets the
                // animation speed.
                sendEmptyMessageDelayed(msg.what, 5);
            } else {
                // State leaves 2 only here, so show() and hide() stay ignored until a slide has
                // reached its end.
                state = (msg.what == 0) ? 0 : 1;

                if (msg.what == 1 && onShowListener != null) {
                    onShowListener.onShowFinished();
                }

                if (msg.what == 0 && onHideListener != null) {
                    onHideListener.onHideFinished();
                }
            }
        }

    };

    public enum SlideType {UP, DOWN}

    public interface OnSlideListener {
        void onSlide(SlideType type);
    }

    public NearbyMomentLayout(Context context) {
        super(context);
        init(context);
    }

    public NearbyMomentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NearbyMomentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public OnSlideListener getOnSlideListener() {
        return onSlideListener;
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        this.onSlideListener = onSlideListener;
    }

    private void init(Context context) {
        // Both thresholds use a fixed dp size: 30 dp before a drag counts as a gesture, 37 dp of
        // vertical travel before a release is reported as a slide.
        scaledTouchSlop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        slideEventMinDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, context.getResources().getDisplayMetrics());

        slideSize = DensityUtil.dp2px(context, slideSize);
    }

    private boolean isDoFirstHide = false;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs only on the first layout, placing the view one measured height below its resting
        // spot so it starts hidden, matching state 0.
        if (!isDoFirstHide) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            int height = getMeasuredHeight();
            lp.bottomMargin = -height;
            setLayoutParams(lp);
            isDoFirstHide = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isIntercept = false;
        // Only ACTION_MOVE can return true; down records the start point that onTouchEvent also
        // reads on release.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawY = (int) ev.getRawY();
                downRawX = (int) ev.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                int distanceY = (int) (ev.getRawY() - downRawY);
                int distanceX = (int) (ev.getRawX() - downRawX);

                // Inside the slop on both axes, nothing is intercepted and children keep the
                // touch.
                if (Math.abs(distanceY) < scaledTouchSlop && Math.abs(distanceX) < scaledTouchSlop) {
                } else {
                    // Past the slop, the gesture is taken only when vertical travel beats
                    // horizontal, so horizontal drags still reach children.
                    if (Math.abs(distanceY) > Math.abs(distanceX)) {
                        isIntercept = true;
                    } else {
                        isIntercept = false;
                    }
                }
                break;
        }
        return isIntercept;
    }

    /**
     * Slide up or down on NearbyMomentLayout ONLY.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down event keeps the rest of the gesture flowing to this view when
                // no child took it.
                return true;
            case MotionEvent.ACTION_UP:
                // Direction comes from the down position saved in onInterceptTouchEvent; a
                // positive distance means the finger moved down.
                int distanceY = (int) (ev.getRawY() - downRawY);
                if (Math.abs(distanceY) >= slideEventMinDistance && onSlideListener != null) {
                    onSlideListener.onSlide(distanceY > 0 ? SlideType.DOWN : SlideType.UP);
                }
                break;
        }

        return true;
    }

    public void show(final OnShowListener onShowListener) {
        if (state == 2) { // animating.
            return;
        }

        if (state == 1) { // already show.
            // When already shown, the callback is still posted, so it runs after show() returns,
            // just as in the animated case.
            uiHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (onShowListener != null) {
                        onShowListener.onShowFinished();
                    }
                }

            });
        } else if (state == 0) { // already hide.
            // Only the animated branch stores the listener; uiHandler calls it when the reveal
            // finishes.
            this.onShowListener = onShowListener;
            state = 2;
            uiHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Resets the margin to fully hidden first so the reveal always starts from the
                    // bottom, whatever margin was left before.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
                    int height = getHeight();
                    lp.bottomMargin = -height;
                    setLayoutParams(lp);
                    setVisibility(View.VISIBLE);
                    uiHandler.sendEmptyMessage(1);
                }

            });
        }
    }

    public void hide(final OnHideListener onHideListener) {
        if (state == 2) { // animating.
            return;
        }

        if (state == 0) { // already hide.
            uiHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (onHideListener != null) {
                        onHideListener.onHideFinished();
                    }
                }

            });
        } else if (state == 1) { // already show.
            // Stored for uiHandler to call once the margin reaches -height.
            this.onHideListener = onHideListener;
            state = 2;
            uiHandler.post(new Runnable() {

                @Override
                public void run() {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
                    // Starts the hide from the fully shown position.
                    lp.bottomMargin = 0;
                    setLayoutParams(lp);
                    setVisibility(View.VISIBLE);
                    uiHandler.sendEmptyMessage(0);
                }

            });
        }
    }

}
