/*
 * A plain ImageView subclass whose three constructors only pass their arguments on to the matching
 * ImageView constructors, adding no behaviour.
 */
package com.brimenex.app.publicviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LoadImageView extends ImageView {


	public LoadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LoadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadImageView(Context context) {
		super(context);
	}
	
}
