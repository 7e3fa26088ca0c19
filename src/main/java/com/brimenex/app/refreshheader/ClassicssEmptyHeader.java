package com.brimenex.app.refreshheader;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Refresh header that shows nothing, for lists whose pull-down gives no visible header.
 */
public class ClassicssEmptyHeader extends View implements RefreshHeader {

    public ClassicssEmptyHeader(Context context) {
        super(context);
    }

    /**
     * The header is this empty View itself, so nothing is drawn above the list while pulling.
     */
    @Override
    public View getView() {
        return this;
    }
}
