package com.brimenex.app.refreshheader;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Pull-down header with a text line: "pull to refresh" while pulled part way, "release to
 * refresh" once it is fully shown (the refresh layout moves it down as the list is pulled).
 */
public class ClassicssHeader extends LinearLayout implements RefreshHeader {

    private final TextView titleView;

    public ClassicssHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setTextColor(0xff999999);
        titleView.setTextSize(14);
        // Starts with the pull prompt until the first offset arrives.
        titleView.setText("下拉可以刷新");
        addView(titleView);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setTranslationY(float translationY) {
        // Any offset of 0 or more counts as fully shown and gives the release text. Only a
        // negative offset gives the pull text.
        super.setTranslationY(translationY);
        // titleView is still null if this runs before the constructor assigns it.
        if (titleView != null) {
            titleView.setText(translationY >= 0 ? "释放立即刷新" : "下拉可以刷新");
        }
    }
}
