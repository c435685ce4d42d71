/*
 * Slides a view horizontally from start_x to end_x over 200 ms by starting a ValueAnimator whose
 * update listener sets the view's x to each animated float.
 */
package com.calriria.happymom.animation;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.View;

public class MyAnimation {
	
	@SuppressLint("NewApi")
	public static void toMove(final View v, float start_x, float end_x) {
		final ValueAnimator animator = ValueAnimator.ofFloat(start_x, end_x);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The animated value is turned into text and then parsed back into a float.
				v.setX(Float.valueOf(animation.getAnimatedValue().toString()));
			}
		});
		animator.start();
	}
}
