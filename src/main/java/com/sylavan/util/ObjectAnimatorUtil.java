/*
 * Builds a horizontal shake: translationX swings between -8dp and +8dp at fixed fractions of a 500
 * ms run.
 */
package com.sylavan.util;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class ObjectAnimatorUtil {

	/** A short left-right shake ("nope") of the view, e.g. on a wrong input; not started. */
	public static ObjectAnimator nope(View view) {
		int delta = DensityUtil.dp2px(view.getContext(), 8);
		// The swings alternate every 0.16 of the run, so -delta falls at 50 ms and +delta at 130
		// ms. The last keyframe returns to 0, so the view ends where it began.
		PropertyValuesHolder translationX = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
				Keyframe.ofFloat(0f, 0),
				Keyframe.ofFloat(.10f, -delta),
				Keyframe.ofFloat(.26f, delta),
				Keyframe.ofFloat(.42f, -delta),
				Keyframe.ofFloat(.58f, delta),
				Keyframe.ofFloat(.74f, -delta),
				Keyframe.ofFloat(.90f, delta),
				Keyframe.ofFloat(1f, 0f));
		return ObjectAnimator.ofPropertyValuesHolder(view, translationX).setDuration(500);
	}
}
