/*
 * Makes a Gallery move one item per fling. onFling drops the speed-based scroll and sends a single
 * left or right key press instead, chosen by which side of the starting point the finger ended.
 */
package com.calriria.happymom.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 一次滑动只翻一页的Gallery
 */
public class BetterGallery extends Gallery {

	public BetterGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		onKeyDown(e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
