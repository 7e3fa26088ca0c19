/*
 * Zooms and pans an ImageView's drawable through its image matrix. baseMatrix fits the drawable
 * into the view, suppMatrix holds the user's zoom and pan, and drawMatrix is their product. The
 * touch listener feeds each event to a scale detector for pinches and a gesture detector for drags
 * and taps. Each change to suppMatrix goes through applyMatrix, which corrects the position and
 * then sets the image matrix. update starts again from a fit at zoom 1; the owner calls it when
 * the drawable changes, and onLayoutChange calls it when the view's size changes. The parent's
 * touch interception is turned on or off according to the zoom and the pan position.
 */
package com.brimenex.app.mainpage.view;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Pinch zoom, pan, double-tap zoom and tap reports for an ImageView. The drawable is fitted to
 * the centre of the view; the user's zoom goes from 1 to the max scale on top of that. While the
 * image is not zoomed, or is panned to a side edge, the parent (a pager) may take the drag.
 */
public class ZoomAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private final ImageView imageView;
    /**
     * Fit of the drawable into the view; changed only by update.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * The user's zoom and pan, applied after baseMatrix; its scale is the zoom level that getScale
     * reads, from 1 up to maxScale.
     */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    /**
     * Scratch array for reading matrix values, reused on every call.
     */
    private final float[] values = new float[9];
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private float maxScale = 3f;
    private OnViewTapListener tapListener;

    public ZoomAttacher(ImageView view) {
        imageView = view;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // Clamps the zoom after scaling: at zoom 2.5 with a factor of 1.5 the result would
                // be 3.75, so with the default maximum of 3 the factor becomes 1.2; at zoom 1 a
                // factor of 0.8 becomes 1.
                if (scale * factor > maxScale) {
                    factor = maxScale / scale;
                } else if (scale * factor < 1f) {
                    factor = 1f / scale;
                }
                // Scaling about the pinch focus keeps the point between the fingers in place.
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is what lets the detector go on to report scrolls and
                // taps.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaleDetector.isInProgress()) {
                    // A pinch moves the fingers too; drags are ignored while it runs so the image
                    // does not also pan.
                    return false;
                }
                // The distance is the previous position minus the current one, so it is negated to
                // move the image with the finger.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                // At a side edge in the drag direction the pager may turn the page.
                float width = getViewWidth();
                boolean atEdge = (distanceX < 0 && displayRect.left >= 0)
                        || (distanceX > 0 && displayRect.right <= width);
                // Only a one-finger drag releases the parent; during a pinch the parent stays
                // blocked.
                if (atEdge && e2.getPointerCount() < 2) {
                    disallowParentIntercept(false);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onViewTap(imageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1.01 threshold allows for float error around zoom 1. A zoomed image goes
                // back to the fit; otherwise it zooms to 2, or to maxScale if that is lower, about
                // the tap point.
                if (getScale() > 1.01f) {
                    suppMatrix.reset();
                } else {
                    float target = Math.min(2f, maxScale);
                    suppMatrix.postScale(target, target, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }
        });
    }

    public void setMaxScale(float maxScale) {
        // Affects only later zooms; an image already zoomed past the new maximum stays as it is.
        this.maxScale = maxScale;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.tapListener = listener;
    }

    /**
     * Fits a new drawable (or a new view size) to the view again, at zoom 1.
     */
    public void update() {
        Drawable d = imageView.getDrawable();
        float width = getViewWidth();
        float height = getViewHeight();
        // Both matrices are reset, so a new drawable or new size always starts unzoomed and
        // unpanned.
        baseMatrix.reset();
        suppMatrix.reset();
        // A drawable without an intrinsic size, or a view not laid out yet, leaves baseMatrix as
        // identity.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && width > 0 && height > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, width, height);
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private float getScale() {
        // Zoom is always uniform, so the X scale alone gives the zoom level.
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private float getViewWidth() {
        // Content width inside the padding, used for fitting and for the edge checks.
        return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
    }

    private float getViewHeight() {
        return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
    }

    /**
     * Keeps the image centred where it is smaller than the view, and its edges outside the view
     * where it is larger, then shows it.
     */
    private void applyMatrix() {
        Drawable d = imageView.getDrawable();
        if (d != null) {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
            displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(displayRect);
            float dx = fitOffset(displayRect.left, displayRect.right, getViewWidth());
            float dy = fitOffset(displayRect.top, displayRect.bottom, getViewHeight());
            // The correction is added to suppMatrix, so it stays in place for the next gesture.
            // displayRect is moved by the same amount so the edge checks in onScroll see the
            // corrected bounds.
            suppMatrix.postTranslate(dx, dy);
            displayRect.offset(dx, dy);
        }
        // Built again from suppMatrix after the correction, and also when there is no drawable.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    /**
     * Returns the shift for one axis. Width 200 in a view of 300 starting at 20 gives 30, which
     * centres it at 50. A larger image starting at 10 gives -10, and one ending at 280 in 300
     * gives 20.
     */
    private static float fitOffset(float start, float end, float size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }

    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = imageView.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Returning false with no drawable leaves the touch to other handlers.
        if (imageView.getDrawable() == null) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A zoomed image keeps the drag; an unzoomed one lets the pager swipe.
            disallowParentIntercept(getScale() > 1.01f);
        } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
            // A second finger means a pinch, so the parent must not take the gesture.
            disallowParentIntercept(true);
        }
        scaleDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        // Every event is consumed while there is a drawable, so the view itself handles no clicks.
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change in size triggers a new fit; moving the view without resizing it keeps the
        // current zoom.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }
}
