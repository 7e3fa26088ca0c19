/*
 * Same ring as CompletedView; only the arc colour is changed, through the getProgressColor hook.
 */
package com.brimenex.app.mainpage.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The experience ring: a CompletedView drawn in blue.
 */
public class CompletedTwoView extends CompletedView {

    public CompletedTwoView(Context context) {
        super(context);
    }

    public CompletedTwoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getProgressColor() {
        // Read once, by the CompletedView constructor, when it sets up the arc paint.
        return 0xff97c8ff;
    }
}
