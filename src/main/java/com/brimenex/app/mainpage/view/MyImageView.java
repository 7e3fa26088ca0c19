package com.brimenex.app.mainpage.view;

import android.content.Context;

import com.brimenex.app.publicviews.LoadImageView;

/**
 * Plain image view for the recommendation cards built in code.
 */
public class MyImageView extends LoadImageView {

    /**
     * Only the code constructor exists, so this view cannot be inflated from XML.
     */
    public MyImageView(Context context) {
        super(context);
    }
}
