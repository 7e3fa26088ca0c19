package com.brimenex.app.webview;

/**
 * The user-facing pages (contact us, rules, system notices): the same web page as H5Activity,
 * but ActivityNavigator sends the loading flag under its own key.
 */
public class UserH5Activity extends H5Activity {

    public static final String INTENT_EXTRA_IS_SHOW_BAR = "intent_extra_is_show_bar";

    @Override
    protected boolean isShowLoad() {
        return getIntent().getBooleanExtra(INTENT_EXTRA_IS_SHOW_BAR, true);
    }
}
