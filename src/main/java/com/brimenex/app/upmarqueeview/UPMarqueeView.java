/*
 * A ViewFlipper that cycles through a list of child views at a fixed interval, sliding each one in
 * and out with the marquee animations loaded during construction. setViews replaces the current
 * children with the given views and detaches each from any previous parent. It also attaches a
 * click listener that reports the item's position, then starts flipping. A click goes to whichever
 * OnItemClickListener is set at that moment, so the listener can be set before or after setViews.
 */
package com.brimenex.app.upmarqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.brimenex.app.R;

import java.util.List;

/**
*
* marquee :上下无缝轮播view
*
*/

public class UPMarqueeView extends ViewFlipper {


    private Context context;
    /**
     * While false, the durations from the animation resources apply and animationDuration is
     * ignored.
     */
    private boolean customDuration = false;

    /**
     * Milliseconds between flips; 2000 keeps each item on screen for two seconds.
     */
    private int flipInterval = 2000;
    private int animationDuration = 1000;

    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;

        //set flip time interval
        setFlipInterval(flipInterval);

        //set marquee enter animation
        Animation in = AnimationUtils.loadAnimation(this.context, R.anim.anim_marquee_in);
        if (customDuration) in.setDuration(animationDuration);
        setInAnimation(in);

        //set marquee out animation
        Animation out = AnimationUtils.loadAnimation(this.context, R.anim.anim_marquee_out);
        if (customDuration) out.setDuration(animationDuration);
        setOutAnimation(out);
    }

    public void setViews(final List<View> views) {
        // A null or empty list leaves the current children and flipping state untouched.
        if (views == null || views.size() == 0) return;

        removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            // Captured on each iteration so every listener reports its own position; for example,
            // the third view reports 2.
            final int index = i;
            views.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(index, views.get(index));
                    }
                }
            });
            ViewGroup parent = (ViewGroup)views.get(i).getParent();
            if (parent != null) {
                // A view can have only one parent, so it is detached first; this also removes its
                // siblings from that parent.
                parent.removeAllViews();
            }
            addView(views.get(i));
        }

        startFlipping();
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, View view);
    }
}
