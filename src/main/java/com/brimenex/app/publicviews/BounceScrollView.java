package com.brimenex.app.publicviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that can be dragged a little past either end and springs back on release.
 */
public class BounceScrollView extends HorizontalScrollView {

    private static final int MAX_BOUNCE_DP = 50;
    private final int maxBounce;

    public BounceScrollView(Context context) {
        this(context, null);
    }

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 50 dp converted to pixels and rounded, for example 100 px at density 2.0 and 75 px at
        // 1.5.
        maxBounce = (int) (MAX_BOUNCE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Scrolls at once, as the tab indicator follows the pager.
     */
    public void setScrolledTo(int x, int y) {
        scrollTo(x, y);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // The scroll view springs back from the overscrolled position when the finger lifts.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                isTouchEvent ? maxBounce : maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
}
