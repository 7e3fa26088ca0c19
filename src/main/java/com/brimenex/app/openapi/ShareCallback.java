/*
 * Receives one share outcome; each method gets that share's data Bundle, which carries an "error"
 * entry on failure.
 */
package com.brimenex.app.openapi;

import android.os.Bundle;

/**
 * 分享结果回调
 */
public interface ShareCallback {

    void onSuccess(Bundle data);

    void onError(Bundle data);

    void onCancel(Bundle data);
}
