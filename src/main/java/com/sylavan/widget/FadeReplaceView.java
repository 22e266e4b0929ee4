/*
 * Stacks a list of views in a FrameLayout and cross-fades between them on a timer.
 * startReplaceView adds every view at full size, makes all but the first transparent, and
 * schedules this view as a Runnable. Each run fades the next view in and the previous one out over
 * animDuration, notifies OnViewReplaceListener, and reschedules itself after replaceTimeInterval.
 * setCurShowView jumps straight to an index by setting alphas and restarts the timer. A click
 * anywhere reports the current view and its index.
 */
package com.sylavan.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * descr:淡入淡出切换
 */
public class FadeReplaceView extends FrameLayout implements Runnable,View.OnClickListener {

    /**view切化间隔*/
    private long replaceTimeInterval = 5000;
    /**view切换动画时长*/
    private long animDuration = 2000;
    /**
     * Index in viewList of the view currently at alpha 1.
     */
    private int curShowViewIndex = 0;
    private List<View> viewList;
    private OnViewClickListener onViewClickListener;
    private OnViewReplaceListener onViewReplaceListener;

    public long getReplaceTimeInterval() {
        return replaceTimeInterval;
    }

    public void setReplaceTimeInterval(long replaceTimeInterval) {
        this.replaceTimeInterval = replaceTimeInterval;
    }

    public long getAnimDuration() {
        return animDuration;
    }

    public void setAnimDuration(long animDuration) {
        this.animDuration = animDuration;
    }

    public FadeReplaceView(Context context) {
        super(context);
        init();
    }

    public FadeReplaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FadeReplaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    	this.setOnClickListener(this);
    }
    
    /**
     * 开始切换
     * @param viewList 要切换的视图
     */
    public void startReplaceView(List<View> viewList){
        if (viewList != null && viewList.size() > 0) {
        	
            // Clears any pending run first, so a restart never leaves two timers switching views.
            removeCallbacks(this);
            this.removeAllViews();
            this.viewList = viewList;
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            for (int i = 0; i < viewList.size(); i++) {
                View v = viewList.get(i);
                addView(v, lp);
                if (i != 0) {
                    // FrameLayout draws later children on top, so every view except the first must
                    // start fully transparent.
                    v.setAlpha(0);
                }
            }

            curShowViewIndex = 0;
            // The first switch comes one full interval after the start.
            postDelayed(this, replaceTimeInterval);
        }
    }

    /**
     * 设置当前显示的view
     * @param index view索引
     */
    public void setCurShowView(int index){
        	// Needs viewList from startReplaceView and an index within it. The listener fires only
        	// when the index actually changes, and the next automatic fade comes a full interval
        	// after the jump.
        	removeCallbacks(this);
        	if(onViewReplaceListener != null && curShowViewIndex != index){
        		onViewReplaceListener.onViewReplace(viewList.get(index),index);
        	}
        	
            curShowViewIndex = index;
            for (int i=0;i<viewList.size();i++){
                if (i == curShowViewIndex){
                    viewList.get(i).setAlpha(1);
                }else {
                    viewList.get(i).setAlpha(0);
                }
            }
            postDelayed(this, replaceTimeInterval);
    }

    @Override
    public void run() {
        // With a single view there is nothing to switch to.
        if (viewList.size() < 2) {
            return;
        }
        // The index wraps around; with three views it runs 1, 2, 0, 1, and so on.
        curShowViewIndex++;
        if (curShowViewIndex == viewList.size()) {
            curShowViewIndex = 0;
        }
        
        View showView = viewList.get(curShowViewIndex);
        // The outgoing view is the one just before in the cycle; with three views, moving to 0
        // hides view 2.
        View hideView = curShowViewIndex == 0 ? viewList.get(viewList.size() - 1) : viewList.get(curShowViewIndex - 1);

        ObjectAnimator animatorShow = ObjectAnimator.ofFloat(showView,"alpha",0,1);
        animatorShow.setDuration(animDuration);

        ObjectAnimator animatorHide = ObjectAnimator.ofFloat(hideView,"alpha",1,0);
        animatorHide.setDuration(animDuration);
        
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorShow,animatorHide);
        animatorSet.start();
        
        if(onViewReplaceListener != null){
    		onViewReplaceListener.onViewReplace(viewList.get(curShowViewIndex),curShowViewIndex);
    	}
        // The interval counts from the start of the fade, so with the defaults each view rests
        // fully visible for about 5000 - 2000 = 3000 ms.
        postDelayed(this, replaceTimeInterval);
    }
    
    @Override
    public void onClick(View v) {
    	// Clicks are ignored until startReplaceView has supplied views.
    	if(onViewClickListener != null && viewList != null){
    		onViewClickListener.onViewClick(viewList.get(curShowViewIndex),curShowViewIndex);
    	}
    }
    
    public void setOnViewClickListener(OnViewClickListener onViewClickListener){
    	this.onViewClickListener = onViewClickListener;
    }
    
    public void setOnViewReplaceListener(OnViewReplaceListener onViewReplaceListener){
    	this.onViewReplaceListener = onViewReplaceListener;
    }
    
    /**
     * descr:view点击监听器
     */
    public interface OnViewClickListener{
		/**
		 * view点击时回调
		 * @param v 被点击的view
		 * @param index 被点击的view的索引
		 */
    	void onViewClick(View v,int index);
	}
    
    /**
     * descr:view替换监听器
     */
    public interface OnViewReplaceListener{
		/**
		 * view替换之后回调
		 * @param v 显示的view
		 * @param index view的索引
		 */
    	void onViewReplace(View v,int index);
	}
}
