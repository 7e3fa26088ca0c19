/*
 * A self-advancing image banner: a ViewPager fills the frame, and a row of dot views sits over its
 * bottom centre. setImageResources builds one dot per URL and a new adapter. The adapter leaves
 * image loading to the callback and reuses the ImageViews the pager drops. A Handler reposts
 * cycleTask to advance the page, and the page-change listener recolours the dots, so they follow
 * both timed moves and swipes. Cycling starts only after startImageCycle or startImageTimerTask is
 * called.
 */
package com.brimenex.app.publicviews;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Banner that pages through a list of images by itself, with a row of dots for the current page.
 * The timer moves to the next page every few seconds and pauses while a finger is on the banner;
 * a tap reports the page's index.
 */
public class ImageCycleView extends FrameLayout {

    /**
     * The adapter only creates and places the views; displayImage must load the URL into the given
     * view, or the page stays empty.
     */
    public interface BannerCallback {
        void onImageClick(int position, View imageView);

        void displayImage(String imageURL, ImageView imageView);
    }

    /**
     * Milliseconds before the first advance and between later ones.
     */
    private static final long CYCLE_DELAY = 3000;
    private static final int DOT_SELECTED = 0xffff7755;
    private static final int DOT_NORMAL = 0xccffffff;

    private final ViewPager pager;
    private final LinearLayout dotLayout;
    private final Handler handler = new Handler();
    /**
     * Pool of ImageViews that destroyItem removed, waiting for instantiateItem to reuse them.
     */
    private final LinkedList<ImageView> recycledViews = new LinkedList<>();
    /**
     * Replaced on each setImageResources call; the adapter and cycleTask read this field, so both
     * see the latest list.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    private BannerCallback callback;
    private final int dotSize;

    private final Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            if (imageUrls.size() > 1) {
                // Wraps around with the modulo: with 3 images, page 2 goes to (2 + 1) % 3 = 0.
                // With one image or none it only reschedules, and it always reposts itself until
                // removeCallbacks stops it.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % imageUrls.size(), true);
            }
            handler.postDelayed(this, CYCLE_DELAY);
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // 6 dp rounded to whole pixels: at density 2.0, 6 * 2 + 0.5 = 12.5, which truncates to 12.
        dotSize = (int) (6 * density + 0.5f);

        pager = new ViewPager(context);
        // Added before the dot row, so the dots draw on top of the pages.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });

        dotLayout = new LinearLayout(context);
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotParams.bottomMargin = (int) (8 * density + 0.5f);
        addView(dotLayout, dotParams);
    }

    /**
     * Shows these images from the first one; titles are not shown.
     */
    public void setImageResources(ArrayList<String> imageUrls, ArrayList<String> imageTitles, BannerCallback callback) {
        // A null list is treated as empty, giving no pages and no dots.
        this.imageUrls = imageUrls == null ? new ArrayList<String>() : imageUrls;
        this.callback = callback;
        dotLayout.removeAllViews();
        for (int i = 0; i < this.imageUrls.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
            // Half a dot on each side gives a one-dot gap between neighbours.
            lp.leftMargin = dotSize / 2;
            lp.rightMargin = dotSize / 2;
            dotLayout.addView(dot, lp);
        }
        // A single image gets no dot row, and cycleTask never moves it.
        dotLayout.setVisibility(this.imageUrls.size() > 1 ? VISIBLE : GONE);
        pager.setAdapter(new CycleAdapter());
        // New dots have no background until selectDot runs, so the first one is marked here.
        selectDot(0);
    }

    public void startImageCycle() {
        startImageTimerTask();
    }

    public void startImageTimerTask() {
        // Removing first keeps at most one pending post, so repeated calls do not speed up the
        // banner.
        handler.removeCallbacks(cycleTask);
        handler.postDelayed(cycleTask, CYCLE_DELAY);
    }

    public void stopImageTimerTask() {
        handler.removeCallbacks(cycleTask);
    }

    /**
     * The timer pauses while a finger is down on the banner.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Up or cancel restarts the timer with a full delay, even if cycling was never started.
        // The event still reaches the pager, so swipes and taps work as usual.
        if (action == MotionEvent.ACTION_DOWN) {
            stopImageTimerTask();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startImageTimerTask();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void selectDot(int position) {
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            // Each call builds a new oval for every dot. A position outside 0..count-1 leaves all
            // dots in the normal colour.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? DOT_SELECTED : DOT_NORMAL);
            dotLayout.getChildAt(i).setBackground(dot);
        }
    }

    private class CycleAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A reused view keeps its CENTER_CROP scale type, so only new views set it.
            ImageView imageView = recycledViews.isEmpty() ? null : recycledViews.removeFirst();
            if (imageView == null) {
                imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // The listener is set again on every bind, so a reused view reports the position it
            // now shows.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onImageClick(position, v);
                    }
                }
            });
            container.addView(imageView);
            if (callback != null) {
                // With no callback, the view is left as is; a reused view still holds its old
                // image.
                callback.displayImage(imageUrls.get(position), imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView imageView = (ImageView) object;
            container.removeView(imageView);
            // The removed view goes back to the pool for the next instantiateItem.
            recycledViews.add(imageView);
        }
    }
}
