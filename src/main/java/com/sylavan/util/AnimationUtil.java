package com.sylavan.util;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class AnimationUtil {
	private static final long DEFAULT_DURATION = 1000;

	/** One even turn about the view's centre in a second (callers set the repeat). */
	public static RotateAnimation getRotateAnimationByCenter() {
		return getRotateAnimationByCenter(DEFAULT_DURATION);
	}

	/** One even turn about the view's centre taking durationMillis (callers set the repeat). */
	public static RotateAnimation getRotateAnimationByCenter(long durationMillis) {
		RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(durationMillis);
		animation.setInterpolator(new LinearInterpolator());
		return animation;
	}
}
