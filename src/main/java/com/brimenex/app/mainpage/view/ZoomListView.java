/*
 * A ListView that zooms by pinch and double tap and pans while zoomed. It draws its children
 * through a translate-and-scale transform and maps single-finger touches back into unscaled list
 * coordinates. The touch handler, the pinch listener, the double-tap animation and dispatchDraw
 * all share scale, the translation and the pan limits. onMeasure records the view size that the
 * limits come from. Each event goes to the scale detector, then updates panning, then reaches the
 * gesture detector; only declined events with one pointer reach normal list handling.
 */
package com.brimenex.app.mainpage.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import app.util.TimeCounter;

import java.lang.reflect.Method;

public class ZoomListView extends ListView {

    /**
     * Upper bound for scale. Pinch clamps scale to [1, MAX_SCALE], and double tap toggles between
     * 1 and this value.
     */
    public static final float MAX_SCALE = 2f;
    private float scale = 1.0f;

    private float translateX;
    private float translateY;
    private float lastX;
    private float lastY;
    /**
     * Holds an id, not an index, so panning keeps tracking the same finger while others go down or
     * up. It is INVALID_POINTER when no finger is tracked.
     */
    private int activePointerId = INVALID_POINTER;
    private static final int INVALID_POINTER = -1;
    private GestureDetector gestureDetector;
    private OnZoomTapListener tapListener;

    private float viewWidth, viewHeight;
    /**
     * Most negative allowed translation, equal to size minus size times scale. At 1080 px wide and
     * scale 1.5 this is -540, so translateX stays in [-540, 0] and the zoomed right edge can just
     * reach the view's right edge.
     */
    private float minTranslateX = 0;
    private float minTranslateY = 0;

    /**
     * Set when a double-tap animation starts; while it is true, onTouchEvent swallows every event.
     * It is cleared by a runnable posted 500 ms after an event the gesture detector consumes.
     */
    private boolean isAnimating = false;
    private Handler handler = new Handler();
    /**
     * Field initializers run after the ListView constructor returns, so getContext() already
     * returns the context here.
     */
    private ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(), new PinchZoomListener());

    public interface OnZoomTapListener {
        void onViewTap(View view, float x, float y, long downTime);
    }

    public ZoomListView(Context context) {
        super(context);
        setupGestureDetector(getContext());
    }

    public ZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupGestureDetector(getContext());
    }

    public ZoomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupGestureDetector(getContext());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Stored before super.onMeasure as the spec sizes, not the final measured dimensions. They
        // feed the pan limits and the double-tap focus math.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 通过反射调用 trackMotionScroll 滚动列表。
     *
     * @param offset 要滑动的像素距离。
     */
    @Override
    public void scrollListBy(int offset) {
        // Both arguments of the hidden method receive the same negated offset; an offset of 50
        // passes (-50, -50).
        int animOffsetX = -offset;
        int animOffsetY = -offset;

        try {
            invokeTrackMotionScroll(animOffsetX, animOffsetY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏的方法, 暴力反射调用一波
     */
    private void invokeTrackMotionScroll(int x, int y) {
        try {
            // Looked up on AbsListView, where trackMotionScroll is declared. Any lookup or
            // invocation failure is rethrown unchecked, then printed by scrollListBy.
            Method trackMotionScroll = AbsListView.class.getDeclaredMethod("trackMotionScroll", int.class, int.class);
            trackMotionScroll.setAccessible(true);
            trackMotionScroll.invoke(this, x, y);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {

            // 当动画在执行时，不做任何事情以免异常
            if (isAnimating) {
                return true;
            }

            final int action = ev.getAction();

            // The scale detector sees every event, including those that end up panning or reaching
            // the list.
            scaleDetector.onTouchEvent(ev);

            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    final float x = ev.getX();
                    final float y = ev.getY();

                    lastX = x;
                    lastY = y;
                    // The first finger becomes the panning pointer, and lastX/lastY become the
                    // reference that movement deltas are measured from.
                    activePointerId = ev.getPointerId(0);
                    break;
                case MotionEvent.ACTION_UP:
                    activePointerId = INVALID_POINTER;
                    break;
                case MotionEvent.ACTION_MOVE:
                    try {
                        // Find the index of the active pointer and fetch its
                        // position
                        final int pointerIndex = ev.findPointerIndex(activePointerId);
                        final float x2 = ev.getX(pointerIndex);
                        final float y2 = ev.getY(pointerIndex);


                        // Delta since the active pointer's previous move event. It is added to the
                        // translation, and the result is then clamped.
                        final float dx = x2 - lastX;
                        final float dy = y2 - lastY;

                        translateX += dx;
                        translateY += dy;

                        // Clamps translateX into [minTranslateX, 0]. At scale 1 both bounds are 0,
                        // so no panning happens without zoom.
                        if (translateX > 0) {
                            translateX = 0;
                        } else if (translateX < minTranslateX) {
                            translateX = minTranslateX;
                        }

                        if (translateY > 0) {
                            translateY = 0;
                        } else if (translateY < minTranslateY) {
                            translateY = minTranslateY;
                        }
                        lastX = x2;
                        lastY = y2;
                        invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Index of the finger that went up, taken from the pointer-index bits of the
                    // action.
                    final int pointerIndex2 = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = ev.getPointerId(pointerIndex2);
                    if (pointerId == activePointerId) {
                        // This was our active pointer going up. Choose a new
                        // active pointer and adjust accordingly.
                        final int newPointerIndex = pointerIndex2 == 0 ? 1 : 0;
                        lastX = ev.getX(newPointerIndex);
                        lastY = ev.getY(newPointerIndex);
                        activePointerId = ev.getPointerId(newPointerIndex);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    activePointerId = INVALID_POINTER;
                    break;
            }
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        }

        // Fed after the panning update, so taps and double taps are recognized on the same event
        // stream.
        if (gestureDetector.onTouchEvent(ev)) {
            // 当手势管理器接受该事件时，在一定的时间之后再解锁，免得影响手势处理
            final Runnable unlockRunnable = new Runnable() {
                @Override
                public void run() {
                    isAnimating = false;
                }
            };
            // Every consumed event schedules an unlock. For a double tap this clears isAnimating
            // 500 ms later, after the 160 ms zoom animation.
            handler.postDelayed(unlockRunnable, 500);
            return true;
        } else if (ev.getPointerCount() < 2) {
            try {
                // The pan offset is removed and X and Y are divided by scale so that list scrolling
                // and click hit-testing match the zoomed content drawn in dispatchDraw.
                ev.setLocation((ev.getX() - translateX) / scale, (ev.getY() - translateY) / scale);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Example: with translateX -540 and scale 1.5, a touch at x 300 becomes (300 + 540) /
            // 1.5 = 560 in list coordinates.
            return super.onTouchEvent(ev);
        }
        // Reached with two or more pointers when the gesture detector declines the event.
        // Consuming it keeps the list from scrolling during a pinch.
        return true;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save(Canvas.MATRIX_SAVE_FLAG); // 保存之前的状态
        canvas.translate(translateX, translateY);
        canvas.scale(scale, scale);
        canvas.restore();
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save(Canvas.MATRIX_SAVE_FLAG); // 保存之前的状态
        // At scale 1 the translation is reset, so leftover pan never shows unzoomed content
        // shifted.
        if (scale == 1.0f)
        {
            translateX = 0;
            translateY = 0;
        }
        // Translating and then scaling draws a child point p at translate + p * scale, which is
        // the inverse of the mapping applied to touch events.
        canvas.translate(translateX, translateY);
        canvas.scale(scale, scale);
        super.dispatchDraw(canvas);
        canvas.restore();
        invalidate();
    }

    private void setupGestureDetector(Context context) {
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onViewTap(ZoomListView.this, e.getX(), e.getY(), e.getDownTime());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // 双击时，在原始尺寸与最大放大比例之间切换
                isAnimating = true;

                float endX = 0;
                float endY = 0;
                float endScale = 0;

                // Any scale below the maximum, including one left partway by a pinch, zooms fully
                // in around the tapped point.
                if (scale < MAX_SCALE) {
                    endScale = MAX_SCALE;
                    float newScale = endScale;
                    // This simplifies to -x * (newScale - 1), which keeps the tapped content under
                    // the finger. For x 300 at scale 2, endX is -300, and content point 300 is
                    // drawn at -300 + 300 * 2 = 300.
                    endX = -(e.getX() / viewWidth * (viewWidth * newScale) - e.getX());
                    endY = -(e.getY() / viewHeight * (viewHeight * newScale) - e.getY());
                } else if (scale == MAX_SCALE) {
                    // 如果已经放大到最大，则双击恢复到原始尺寸
                    endX = 0;
                    endY = 0;
                    endScale = 1.0f;
                }
                // Pan limits for the target scale; a width of 1080 at scale 2 gives minX -1080.
                // They are animated alongside the translation so clamping is consistent once the
                // zoom settles.
                float minX = viewWidth - viewWidth * endScale;
                float minY = viewHeight - viewHeight * endScale;

                animateToState(translateX, translateY, scale, minTranslateX, minTranslateY, endX, endY, endScale, minX, minY);
                return true; // 已处理
            }
        });
    }

    /**
     * 动画到指定状态。
     *
     * @param startTranX  起始 translateX
     * @param startTranY  起始 translateY
     * @param startScale  起始 scale
     * @param startMinTX  起始 minTranslateX
     * @param startMinTY  起始 minTranslateY
     * @param endTranX    目标 translateX
     * @param endTranY    目标 translateY
     * @param endScale    目标 scale
     * @param endMinTX    目标 minTranslateX
     * @param endMinTY    目标 minTranslateY
     */
    private void animateToState(
            float startTranX,
            float startTranY,
            float startScale,
            float startMinTX,
            float startMinTY,
            final float endTranX,
            final float endTranY,
            final float endScale,
            final float endMinTX,
            final float endMinTY) {

        final long duration = 160;
        final long countInterval = 10;
        // 分成多少个刻度
        float steps = duration / countInterval;
        // 每个刻度的增量，每次计时回调时累加到当前值上
        final float stepTran_x = (endTranX - startTranX) / steps;
        final float stepTran_y = (endTranY - startTranY) / steps;
        final float stepScale = (endScale - startScale) / steps;

        final float step_minX = (endMinTX - startMinTX) / steps;
        final float step_minY = (endMinTY - startMinTY) / steps;

        // 采用自己的倒计时器来控制动画过程
        TimeCounter counter = new TimeCounter(duration, countInterval);
        // Ticks add increments to the live fields instead of interpolating from the start values.
        // How far the fields get depends on how many ticks arrive before onFinish snaps them to
        // the targets.
        counter.setOnTickListener(new TimeCounter.OnTickListener() {
            @Override
            public void onTick() {
                // 更新动画参数值
                translateX = translateX + stepTran_x;
                translateY = translateY + stepTran_y;
                scale = scale + stepScale;
                minTranslateX = minTranslateX + step_minX;
                minTranslateY = minTranslateY + step_minY;
                invalidate();
            }
        });
        counter.setOnFinishListener(new TimeCounter.OnFinishListener() {
            @Override
            public void onFinish() {
                // 最后设置一下状态，确保一定没有偏差
                translateX = endTranX;
                translateY = endTranY;
                scale = endScale;
                minTranslateX = endMinTX;
                minTranslateY = endMinTY;
                invalidate();
            }
        });
        counter.start();
    }

    /**
     * 设置手指轻触情况的监听器。
     *
     * @param listener 轻触监听器。
     */
    public void setOnZoomListViewTapListener(OnZoomTapListener listener) {
        // Receives single taps the gesture detector confirms as not part of a double tap; null
        // disables the callback.
        tapListener = listener;
    }
    private class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The detector's per-event factor multiplies the scale, which is then clamped; 1.8 *
            // 1.2 = 2.16 becomes 2.
            scale *= detector.getScaleFactor();
            scale = Math.max(1.0f, Math.min(scale, MAX_SCALE));
            // 根据缩放比例更新可平移的最小值
            minTranslateX = viewWidth - viewWidth * scale;
            minTranslateY = viewHeight - viewHeight * scale;
            invalidate();
            return true;
        }
    }

}
