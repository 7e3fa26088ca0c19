/*
 * ViewPager whose interception of touches from its child views can be switched on or off at
 * runtime through setSlide.
 */
package com.brimenex.app.base;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager
 */
public class BaseViewPager extends ViewPager {
	private float downX,downY;
	private boolean slideEnabled=false;

	public BaseViewPager(Context context) {
		super(context);
	}

	public BaseViewPager(Context context,AttributeSet attrs) {
		super(context,attrs);
	}

	/**
	 * 设置是否允许拦截事件
	 * 
	 * @param enabled
	 *        是否允许
	 */
	public void setSlide(boolean enabled) {
		slideEnabled=enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Interception is off by default, so the pager leaves gestures to its children until
		// setSlide(true) is called.
		return slideEnabled;
	}
}
