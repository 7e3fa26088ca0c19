package com.brimenex.app.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brimenex.app.R;

/**
 * StepNoSlidingActivity with swipe-back: when enableSliding() is true after onCreate, the content
 * is moved into a SlidingLayout.
 */
public abstract class StepActivity extends StepNoSlidingActivity {

    /**
     * Runs after onCreate, so a subclass may call setEnableSliding before or after super.onCreate.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (enableSliding()) {
            SlidingLayout slidingLayout = new SlidingLayout(this);
            slidingLayout.bindActivity(this);
        }
    }

    @Override
    public StepActivity getActivity() {
        return (StepActivity) super.getActivity();
    }

    public TextView showActionButton(String text) {
        TextView textView = (TextView) this.findViewById(R.id.action_all);
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
        return textView;
    }

    /**
     * 加载状态清除
     */
    protected void clearLoadingState() {
        hideLoading();
    }
}
