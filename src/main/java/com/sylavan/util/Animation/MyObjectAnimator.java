/*
 * Spins a view endlessly, one full turn every 500 ms at constant speed, holding a single animator
 * so each new start or a stop first ends the previous spin.
 */
package com.sylavan.util.Animation;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class MyObjectAnimator {
	ObjectAnimator animator;

	public void startAnimation(final View v) {
		if (animator != null) {
			animator.end();
			animator.cancel();
			animator = null;
		}
		// 创建动画实例
		animator = ObjectAnimator.ofFloat(v, "rotation", 0f, 360f);
		animator.setRepeatCount(-1);// 不断重复
		animator.setDuration(500);// 动画时长
		animator.setInterpolator(new LinearInterpolator());// 等速动画
		if (animator != null) {
			animator.start();
		}
	}

	public void stopAnimation() {
		if (animator != null) {
			animator.end();
			animator.cancel();
			animator = null;
		}
	}
}
