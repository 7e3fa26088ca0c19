package com.brimenex.app.base;

import android.content.Context;

/**
 * StepNoSlidingFragment hosted by a StepActivity.
 */
public abstract class StepFragment extends StepNoSlidingFragment {

    @Override
    public StepActivity getStepActivity() {
        return (StepActivity) super.getStepActivity();
    }

    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
