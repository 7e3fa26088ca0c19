/*
 * Builds a horizontal row of tabs, each a title above a triangle marker, and keeps it in step with
 * a ViewPager. setTabItemTitles creates the tab views and wires their clicks to page changes.
 * setViewPager then installs a page listener that recolours the selected tab and scrolls a
 * BounceScrollView as pages move. Tab widths come from the screen width less 120 pixels divided by
 * visibleTabCount, so tabs beyond that count lie off screen until scroll moves the container.
 */
package com.brimenex.app.publicviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimenex.app.R;

import java.util.List;

import app.util2.ScreenUtils;

public class ViewPagerIndicator extends LinearLayout {

	/**
	 * Opaque ARGB text colours for unselected and selected tab titles.
	 */
	private static final int defaultTextColor = 0xffaaaaaa;
	private static final int selectedTextColor = 0xffff7755;

	private List<String> tabTitles;
	private int visibleTabCount;
	/**
	 * Title size in sp; highlighting keeps the same size, so only the colour and the triangle mark
	 * the selected tab.
	 */
	private int tabTextSize = 15;
	Context context;

	public ViewPagerIndicator(Context context) {
		this(context, null);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Default number of tabs that fit across the width used by scroll and onFinishInflate.
		visibleTabCount = 7;
	}

	/**
	 * Converts dp to pixels, rounding to nearest; e.g. 8 dp at density 2.0 gives (int)16.5 = 16.
	 * Returns 20 when context is null or the lookup throws.
	 */
	public int dip2px(float dpValue) {
		if (null != context) {
			try {
				final float scale = context.getResources().getDisplayMetrics().density;
				return (int) (dpValue * scale + 0.5f);
			} catch (Exception e) {
				e.printStackTrace();
				return 20;
			}
		}
		return 20;
	}

	public void setVisibleTabCount(int count) {
		this.visibleTabCount = count;
	}

	public void setTabItemTitles(List<String> titles) {
		// A null or empty list is ignored, leaving the current tabs in place.
		if (titles != null && titles.size() > 0) {
			this.removeAllViews();
			tabTitles = titles;

			for (int i = 0; tabTitles.size() > i; i++) {
				View v = createTabView(tabTitles.get(i));
				this.addView(v);
			}
			// Listeners are attached after all children exist, since setItemClickEvent binds one
			// per current child.
			setItemClickEvent();
		}
	}

	/**
	 * Each tab is a RelativeLayout holding the marker image (id03) at the top and the title
	 * (id01); highlightTab and resetAllTabs find them by these ids.
	 */
	private View createTabView(String text) {
		RelativeLayout layoutView = new RelativeLayout(context);
		ImageView indiView = new ImageView(context);
		indiView.setScaleType(ImageView.ScaleType.CENTER);

		indiView.setId(R.id.id03);
		indiView.setPadding(0, 0, 0, 0);

		RelativeLayout.LayoutParams indiRlp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		indiRlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		indiRlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutView.addView(indiView, indiRlp);

		TextView titleView = new TextView(context);
		titleView.setTextColor(defaultTextColor);
		titleView.setTextSize(tabTextSize);
		titleView.setId(R.id.id01);
		titleView.setBackgroundResource(0);
		titleView.setPadding(0, dip2px(8), 0, 0);
		titleView.setGravity(Gravity.CENTER);
		titleView.setText(text);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int size = 0;
		try {
			size = ScreenUtils.getScreenWidth(getContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Title width is a fixed seventh of the full ScreenUtils width, not based on
		// visibleTabCount; if the lookup fails or returns 0 the title just wraps its text.
		if (size != 0) {
			lp.width = size / 7;
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
		layoutView.addView(titleView, lp);
		return layoutView;
	}

	public int getDimensionPixel(int id) {
		return context.getResources().getDimensionPixelSize(id);
	}

	public ViewPager mViewPager;

	public void setViewPager(final ViewPager vp,
			final BounceScrollView scrollView, int currentPos) {
		this.mViewPager = vp;
		// Replaces any listener already set on the pager; selection resets every tab before
		// marking the new one.
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				resetAllTabs();
				highlightTab(pos);

			}

			@Override
			public void onPageScrolled(int pos, float arg1, int arg2) {
				scroll(scrollView, pos, arg1);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Jumps without animation and marks the starting tab.
		vp.setCurrentItem(currentPos, false);
		highlightTab(currentPos);
	}

	protected void highlightTab(int pos) {
		// getChildAt gives null for an out-of-range position, so such positions change nothing;
		// each child must hold views with ids id01 and id03.
		View view = getChildAt(pos);
		if (view != null) {
			TextView tv = (TextView) view.findViewById(R.id.id01);
			tv.setTextColor(selectedTextColor);
			tv.setTextSize(tabTextSize);
			ImageView iv = (ImageView) view.findViewById(R.id.id03);
			iv.setImageResource(R.drawable.update_list_triangle);
		}
	}

	private void resetAllTabs() {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view != null) {
				TextView tv = (TextView) view.findViewById(R.id.id01);
				tv.setTextColor(defaultTextColor);
				tv.setTextSize(tabTextSize);

				ImageView iv = (ImageView) view.findViewById(R.id.id03);
				iv.setImageResource(0);
			}
		}
	}

	public void setItemClickEvent() {
		final int cCount = getChildCount();
		for (int i = 0; i < cCount; i++) {
			final int j = i;
			View view = getChildAt(i);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads mViewPager at click time, so setViewPager must have run first; the
					// tab's index j becomes the page index.
					mViewPager.setCurrentItem(j, false);
				}
			});
		}
	}

	public void scroll(BounceScrollView scrollView, int position,
			float positionOffset) {
		// E.g. a 1200 px screen gives (1200-120)/7 = 154 px per tab. Scrolling starts once the
		// pager reaches the last visible slot and more tabs exist; at position 6 with offset 0.5
		// it scrolls to 5*154+77 = 847.
		int tabWidth = getScreenWidth() / visibleTabCount;
		if (position >= visibleTabCount - 1 && getChildCount() > visibleTabCount) {
			if (visibleTabCount != 1) {
				scrollView.setScrolledTo((position - 1) * tabWidth
						+ (int) (tabWidth * positionOffset), 0);
			} else {
				// With one visible tab this layout scrolls itself instead of the BounceScrollView.
				scrollTo(
						position * tabWidth + (int) (tabWidth * positionOffset),
						0);
			}
		} else if (position <= visibleTabCount - 1) {
			// At or before the last visible slot the strip returns to the start; past it with no
			// more tabs than fit, nothing moves.
			scrollView.setScrolledTo(0, 0);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		final int cCount = getChildCount();
		if (cCount == 0)
			return;
		for (int i = 0; i < cCount; i++) {
			View view = getChildAt(i);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
					.getLayoutParams();
			// Inflated children lose their weight and get fixed widths, here still from the
			// constructor's count of 7.
			lp.weight = 0;
			lp.width = getScreenWidth() / visibleTabCount;
			view.setLayoutParams(lp);
		}
		setItemClickEvent();
	}

	public int getScreenWidth() {
		WindowManager windowManager = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		// 120 pixels are held back from the display width; all tab-width maths divides this
		// reduced width.
		return outMetrics.widthPixels - 120;
	}
}
