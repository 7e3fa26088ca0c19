/*
 * Adds swipe-to-go-back by wrapping an activity's content and sliding it right under the finger.
 * bindActivity must run before a swipe completes, because computeScroll finishes that activity.
 * Horizontal moves are intercepted and dragged, then a Scroller animates the content back or fully
 * out, and a shadow trails its left edge.
 */
package com.brimenex.app.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.brimenex.app.R;

/**
 * 此类用于滑动返回
 *
 */
public class SlidingLayout extends FrameLayout {

	private Activity activity;
	private Scroller scroller;
	private Drawable shadow;
	private static final int DEFAULT_SHADOW_WIDTH=15;//默认阴影宽度(dp)
	private int shadowWidth;
	private int interceptDownX;
	private int interceptLastX,interceptLastY;
	private int touchDownX;
	private int touchLastX,touchLastY;
	private boolean dragging=false;//是否正在拖拽

	/**
	 * 构造方法
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public SlidingLayout(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		init(context);
	}

	/**
	 * 构造方法
	 * @param context
	 */
	public SlidingLayout(Context context) {
		this(context,null);
	}

	/**
	 * 构造方法
	 * @param context
	 * @param attrs
	 */
	public SlidingLayout(Context context,AttributeSet attrs) {
		this(context,attrs,0);
	}

	private void init(Context context) {
		scroller=new Scroller(context);
		shadow=getResources().getDrawable(R.drawable.sliding_layout_bg);
		// Converts the dp width to pixels, e.g. density 3 gives 45 px.
		shadowWidth=(int) (getResources().getDisplayMetrics().density*DEFAULT_SHADOW_WIDTH);
	}

	/**
	 * 绑定Activity
	 * @param activity
	 */
	public void bindActivity(Activity activity) {
		this.activity=activity;
		ViewGroup decorView=(ViewGroup) this.activity.getWindow().getDecorView();//获取 activity 的布局根视图 decorView
		View contentView=decorView.getChildAt(0);//获取 decorView 布局的第一个子视图
		decorView.removeView(contentView);//移除 contentView
		addView(contentView);//把 contentView 添加到自定义的滑动退出布局中
		decorView.addView(this);//把 SlidingLayout 添加到 decorView 中
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int x=(int)ev.getX();
		int y=(int)ev.getY();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				interceptDownX=x;
				interceptLastX=x;
				interceptLastY=y;
				break;
			case MotionEvent.ACTION_MOVE:
				int detalX=x-interceptLastX;
				int detalY=y-interceptLastY;
				boolean intercept=false;
				// With a width of 1080, a move is taken only if the press began left of 540 and
				// the step is more horizontal than vertical.
				if(interceptDownX<getWidth()/2//左侧窗口可拦截
						&&Math.abs(detalX)>Math.abs(detalY)) {//水平滑动
					intercept=true;
					// onTouchEvent never sees the down event of an intercepted gesture, so its
					// start and last positions are seeded here.
					touchDownX=interceptDownX;
					touchLastX=x;
					touchLastY=y;
				}
				interceptLastX=x;
				interceptLastY=y;
				return intercept;
			case MotionEvent.ACTION_UP:
				interceptLastX=interceptLastY=interceptDownX=0;
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchDownX=x;
				touchLastX = x;
				touchLastY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				int detalX = x - touchLastX;
				int detalY = y - touchLastY;
				// Dragging starts only for presses in the left tenth, e.g. below 108 px on a 1080
				// px wide view, and stays on until release.
				if(!dragging&&touchDownX<getWidth()/10&&Math.abs(detalX) > Math.abs(detalY)) {
					dragging = true;
				}
				if(dragging) {
					int newScrollX = touchLastX - (int) ev.getX();
					// Scroll stays at or below 0, so content only moves right; at scrollX -10, a
					// 30 px move left would give 20 and is clamped to 0.
					if(getScrollX() + newScrollX >= 0) {
						scrollTo(0, 0);
					} else{
						scrollBy(newScrollX, 0);
					}
				}
				touchLastX = x;
				touchLastY = y;
				break;
			case MotionEvent.ACTION_UP:
				dragging=false;
				touchLastX = touchLastY =0;
				touchDownX=0;
				// Released less than half the width out, e.g. under 540 of 1080, it snaps back;
				// otherwise it slides out.
				if(-getScrollX() < getWidth() / 2)
					resetScroll();
				else
					scrollOut();
				break;
		}
		return true;
	}

	/**
	 * 重置 Scroller 的位置
	 */
	private void resetScroll() {
		final int startX = getScrollX();
		// A dx of -scrollX makes the 300 ms animation end at scroll 0.
		final int endX = -getScrollX();
		scroller.startScroll(startX, 0, endX, 0, 300);
		invalidate();
	}

	/**
	 * 滑动取消当前 Activity
	 */
	private void scrollOut() {
		final int startX = getScrollX();
		// Ends at scroll -width: from -600 with a width of 1080, dx is -480.
		final int endX = -getScrollX() - getWidth();
		scroller.startScroll(startX, 0, endX, 0, 300);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Each frame applies the Scroller's position and requests another frame; once it stops a
		// full width out, the activity is finished.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		} else {
			if(-getScrollX() >= getWidth())
				activity.finish();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		drawShadow(canvas);
	}

	private void drawShadow(Canvas canvas) {
		shadow.setBounds(0,0,shadowWidth,getHeight());
		canvas.save();
		// The shadow fills the shadowWidth pixels just left of x=0, along the edge of the shifted
		// content.
		canvas.translate(-shadowWidth,0);
		shadow.draw(canvas);
		canvas.restore();
	}
}
