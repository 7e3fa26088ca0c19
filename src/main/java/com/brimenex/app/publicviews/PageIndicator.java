/*
 * Contract for indicators that follow a HackyViewPager's page changes, bind to it, select items
 * and refresh after data changes.
 */
package com.brimenex.app.publicviews;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

	void setViewPager(HackyViewPager view);

	void setViewPager(HackyViewPager view, int initialPosition);

	void setCurrentItem(int item);

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	void notifyDataSetChanged();

}
