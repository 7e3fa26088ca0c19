package com.brimenex.app.webview;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.brimenex.app.R;
import com.brimenex.app.base.StepActivity;

/**
 * A web page inside the app: the title and the URL come from the intent, and a thin progress bar
 * shows while the page loads when the show-load flag is set.
 */
public class H5Activity extends StepActivity {

    public static final String INTENT_EXTRA_TITLE = "intent_extra_title";
    public static final String INTENT_EXTRA_URL = "intent_extra_url";
    public static final String INTENT_IS_SHOW_LOAD = "intent_is_show_load";

    WebView webView;
    ProgressBar loadingBar;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_h5);
        webView = (WebView) findView(R.id.wv_h5);
        loadingBar = (ProgressBar) findView(R.id.pb_h5_loading);
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra(INTENT_EXTRA_TITLE);
        String url = getIntent().getStringExtra(INTENT_EXTRA_URL);
        if (title != null) {
            setTitle(title);
        }
        // With the flag off the bar never shows. With it on, the first onPageFinished hides it,
        // and links loaded later do not bring it back.
        loadingBar.setVisibility(isShowLoad() ? View.VISIBLE : View.GONE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links stay in this page instead of opening a browser.
                view.loadUrl(url);
                // True means the load was handled here, so the WebView does not open the link
                // elsewhere.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingBar.setVisibility(View.GONE);
            }
        });
        // Without a URL the page stays blank. Without a title the activity keeps its own title.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Each page type reads its own extra key for the flag; ActivityNavigator sends this one.
     */
    protected boolean isShowLoad() {
        // Defaults to true, so the bar shows when the extra is missing.
        return getIntent().getBooleanExtra(INTENT_IS_SHOW_LOAD, true);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back walks the page history first. The activity closes only when there is no history or
        // the WebView was released.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Runs on close and again on destroy, so the WebView is released only once.
     */
    @Override
    public void free() {
        if (webView != null) {
            // Detaches the view from its parent before destroy, so the layout no longer holds it.
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            // With the field null, a second free does nothing and onKeyUp skips the released view.
            webView = null;
        }
    }
}
