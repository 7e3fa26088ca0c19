package com.brimenex.app.publicviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable pages: it reports where each touch goes down and up, and survives the
 * "pointerIndex out of range" errors a pinch inside a page can cause in ViewPager.
 */
public class HackyViewPager extends ViewPager {

    public interface TouchEventListener {
        void onTouchDown(MotionEvent ev);

        void onTouchUp(MotionEvent ev);
    }

    private TouchEventListener touchEventListener;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewPagerTouchEventListener(TouchEventListener listener) {
        this.touchEventListener = listener;
    }

    /**
     * The listener sees every down and up, also those a page consumes.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before super, so the listener sees the event before any page does. The same ev then
        // goes on to the pages and must not be changed.
        if (touchEventListener != null) {
            int action = ev.getActionMasked();
            // Masked actions mean only the first finger's down and the last finger's up are
            // reported. Extra fingers (POINTER_DOWN/UP) are ignored.
            if (action == MotionEvent.ACTION_DOWN) {
                touchEventListener.onTouchDown(ev);
            } else if (action == MotionEvent.ACTION_UP) {
                touchEventListener.onTouchUp(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // A pinch inside a page can leave ViewPager asking for a pointer that is gone.
            // Returning false instead of crashing lets the page keep the gesture.
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // Same guard for when the pager is dragging itself. false marks the event as not
            // handled.
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }
}
