package com.brimenex.app.mainpage.reading;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brimenex.app.mainpage.view.ZoomAttacher;

/**
 * Page image of the page-mode reader: pinch or double tap to zoom, drag to pan, tap reported to
 * the listener.
 */
public class PhotoView extends ImageView {

    private ZoomAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The attacher sets the MATRIX scale type and takes over the touch listener.
        attacher = new ZoomAttacher(this);
        // Fits whatever drawable the super constructor may have set.
        attacher.update();
    }

    public void setMaxScale(float maxScale) {
        // Applies to later gestures only; the current zoom is not clamped.
        attacher.setMaxScale(maxScale);
    }

    public void setOnViewTapListener(ZoomAttacher.OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor may set a drawable before the attacher exists.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Every image setter refits the image at zoom 1.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (attacher != null) {
            attacher.update();
        }
    }
}
