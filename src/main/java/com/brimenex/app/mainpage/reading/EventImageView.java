package com.brimenex.app.mainpage.reading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Image of the scroll-mode reader that reports where a touch starts on it, without taking the
 * touch: the list still scrolls, and the list's own tap (same down time) then acts on the report.
 */
public class EventImageView extends ImageView {

    public interface OnViewTapListener {
        /**
         * length is this view's width and height its height, both in pixels.
         */
        void onViewTap(View view, float x, float y, long time, float length, float height);
    }

    private OnViewTapListener tapListener;

    public EventImageView(Context context) {
        super(context);
    }

    public EventImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnEventViewTapListener(OnViewTapListener listener) {
        this.tapListener = listener;
    }

    /**
     * Reports the touch point in this view, the gesture's down time and this view's size.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down event is reported. The return value is the ImageView's own, so the scroll
        // and tap handling of the list are unchanged.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && tapListener != null) {
            tapListener.onViewTap(this, event.getX(), event.getY(), event.getDownTime(), getWidth(), getHeight());
        }
        return super.onTouchEvent(event);
    }
}
