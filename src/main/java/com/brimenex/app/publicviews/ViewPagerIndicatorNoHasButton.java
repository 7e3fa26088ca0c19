package com.brimenex.app.publicviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ViewPagerIndicator for a tab row with no action button beside it: the tabs and their scrolling
 * use the full screen width instead of leaving room for the button.
 */
public class ViewPagerIndicatorNoHasButton extends ViewPagerIndicator {

	public ViewPagerIndicatorNoHasButton(Context context) {
		super(context);
	}

	public ViewPagerIndicatorNoHasButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}
}
