package com.brimenex.app.mainpage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * ListView whose header image zooms in while the list is pulled down at its top, and springs
 * back when the finger lifts.
 */
public class HeaderListView extends ListView {

    private static final float MAX_ZOOM = 1.5f;
    private ImageView headerIV;
    private float lastY;

    public HeaderListView(Context context) {
        super(context);
    }

    public HeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHeaderIV(ImageView iv) {
        this.headerIV = iv;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // A drag past the top (negative delta) zooms the image by half the pulled distance.
        if (headerIV != null && isTouchEvent && deltaY < 0 && headerIV.getHeight() > 0) {
            // deltaY is negative here. E.g. a header height of 400 with deltaY −40 adds 0.05 to
            // the scale.
            float zoom = headerIV.getScaleX() - deltaY / 2f / headerIV.getHeight();
            // The zoom is capped at 1.5.
            zoom = Math.min(zoom, MAX_ZOOM);
            headerIV.setScaleX(zoom);
            headerIV.setScaleY(zoom);
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        float y = ev.getY();
        // lastY is updated on every event, including down, so the first move's dy is measured from
        // the down point.
        float dy = y - lastY;
        lastY = y;
        // While zoomed, pushing back up shrinks the image again.
        if (action == MotionEvent.ACTION_MOVE && headerIV != null && headerIV.getScaleX() > 1f && dy < 0
                && headerIV.getHeight() > 0) {
            // Shrinks by the same half-distance rule, never below 1.
            float zoom = Math.max(1f, headerIV.getScaleX() + dy / 2f / headerIV.getHeight());
            headerIV.setScaleX(zoom);
            headerIV.setScaleY(zoom);
        }
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && headerIV != null && headerIV.getScaleX() > 1f) {
            // Springs back to 1 over 200 ms when the finger lifts or the gesture is cancelled.
            headerIV.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        }
        return super.onTouchEvent(ev);
    }
}
