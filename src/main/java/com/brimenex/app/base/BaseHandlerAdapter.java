package com.brimenex.app.base;

import android.content.Context;
import android.os.Handler;

/**
 * BaseListAdapter for adapters that report to a Handler.
 */
public abstract class BaseHandlerAdapter<T> extends BaseListAdapter<T> {

    public BaseHandlerAdapter(Context context) {
        super(context);
    }

    public BaseHandlerAdapter(Context context, Handler handler) {
        super(context, handler);
    }
}
