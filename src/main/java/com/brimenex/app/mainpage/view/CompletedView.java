/*
 * Draws a ring-shaped progress indicator inside the view's padding: a full grey circle, then a
 * coloured arc for current out of total. Both strokes share one width, and the arc has round ends.
 * setProgress stores the values and redraws. Subclasses choose the arc colour.
 */
package com.brimenex.app.mainpage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress: a grey track with an arc of current/total drawn over it, starting at the top.
 */
public class CompletedView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int current;
    private int total;

    public CompletedView(Context context) {
        this(context, null);
    }

    public CompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Four density-independent pixels, turned into pixels for this screen.
        float stroke = 4 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0xffeeeeee);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        // Called from the constructor, so an override must not depend on fields of its own
        // subclass.
        arcPaint.setColor(getProgressColor());
    }

    protected int getProgressColor() {
        return 0xffff7755;
    }

    public void setProgress(int current, int total) {
        this.current = current;
        this.total = total;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke width so that the stroke is not clipped at the view
        // edge.
        float half = trackPaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        if (total > 0 && current > 0) {
            // Starts at -90 degrees (the top) and caps the sweep at a full circle: 3 of 4 sweeps
            // 270 degrees, and 5 of 4 sweeps 360.
            canvas.drawArc(oval, -90, 360f * Math.min(current, total) / total, false, arcPaint);
        }
    }
}
