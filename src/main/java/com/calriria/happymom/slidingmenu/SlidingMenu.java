/*
 * Stacks a menu layer under a content layer and opens the menu by moving the content layer to the
 * right in one step, with no animation. attachToActivity must run first: it moves the activity's
 * existing content views into the upper layer and puts this view into the content area. setMenu
 * fills the lower layer. Touches are intercepted only when isSlide judges them a toggle gesture,
 * and the toggle happens on finger-up. While the menu is open, dispatchDraw paints the shadow on
 * the content's left edge.
 */
package com.calriria.happymom.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：菜单在下层，内容在上层；打开时内容右移，露出behindOffset宽的一条。
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_CONTENT = 1;

	private FrameLayout behind;
	private FrameLayout above;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int marginThreshold;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadow;
	private boolean showing;
	private float downX;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind);
		addView(above);
		behind.setVisibility(View.INVISIBLE);
	}

	public void setMode(int mode) {
		// 只有左侧菜单
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setTouchmodeMarginThreshold(int threshold) {
		marginThreshold = threshold;
	}

	public void setShadowWidth(int width) {
		shadowWidth = width;
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
		// The right padding keeps the menu's views out of the strip that content still covers,
		// which is exactly behindOffset wide.
		behind.setPadding(0, 0, offset, 0);
	}

	public void setFadeDegree(float degree) {
		// 菜单直接打开，不做渐变
	}

	/** 把activity的内容移到上层，自己放进activity的内容区 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View v = content.getChildAt(0);
			content.removeView(v);
			above.addView(v);
		}
		content.addView(this);
	}

	public void setMenu(int res) {
		LayoutInflater.from(getContext()).inflate(res, behind);
	}

	public void toggle() {
		showing = !showing;
		behind.setVisibility(showing ? View.VISIBLE : View.INVISIBLE);
		// Content moves by the width minus the offset: a 1080-pixel-wide view with offset 200
		// moves it 880 pixels, leaving a 200-pixel strip of content showing at the right.
		above.setTranslationX(showing ? getWidth() - behindOffset : 0);
		invalidate();
	}

	// 菜单打开时点到或拖动露出的内容、关闭时从边缘向右拖，都算切换菜单
	private boolean isSlide(MotionEvent ev) {
		if (showing) {
			// When open, a touch that starts at or to the right of the shifted content's left edge
			// counts, so tapping the visible strip closes the menu.
			return downX >= above.getTranslationX();
		}
		// When closed, margin mode also needs the down point left of marginThreshold, and the
		// finger must have moved right by more than the touch slop. Leftward drags never open the
		// menu.
		return (touchModeAbove != TOUCHMODE_MARGIN || downX < marginThreshold)
				&& ev.getX() - downX > ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		return isSlide(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The toggle waits for ACTION_UP. Always returning true keeps the rest of the gesture
		// coming to this view.
		if (ev.getAction() == MotionEvent.ACTION_UP && isSlide(ev)) {
			toggle();
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (showing && shadow != null) {
			int left = (int) above.getTranslationX();
			// The shadow covers the shadowWidth pixels just left of the content's left edge, over
			// the full height.
			shadow.setBounds(left - shadowWidth, 0, left, getHeight());
			shadow.draw(canvas);
		}
	}
}
