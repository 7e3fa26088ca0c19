package com.brimenex.app.mainpage.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brimenex.app.R;

/**
 * Update the user cannot decline: one update button, and back or an outside touch do not close it.
 */
public class ForceUpdateDialog extends ConfirmDialog {

    public ForceUpdateDialog(Activity context) {
        super(context, true, false);
        // Hides the two-button pair; only the single button stays.
        findViewById(R.id.btn_confirm).setVisibility(View.GONE);
        findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.btn_confirm_one_btn)).setText("立即更新");
        setTitle("发现新版本");
    }

    /**
     * The listener goes to the single update button, the only one shown.
     */
    @Override
    public ConfirmDialog setOnCinfirmListener(View.OnClickListener listener) {
        // Callers using the usual setter still hook the visible button.
        return setOnCinfirmListener4OnlyOneStyle(listener);
    }
}
