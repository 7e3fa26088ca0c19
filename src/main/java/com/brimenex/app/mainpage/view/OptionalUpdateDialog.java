package com.brimenex.app.mainpage.view;

import android.app.Activity;

/**
 * Update offer the user may decline: update starts the download, cancel only closes.
 */
public class OptionalUpdateDialog extends ConfirmDialog {

    public OptionalUpdateDialog(Activity context) {
        super(context);
        setTitle("发现新版本");
        // Uses the two-button layout that ForceUpdateDialog hides.
        setConfirm("立即更新");
        setCancel("以后再说");
    }
}
