/*
 * Base activity that runs a fixed startup sequence of subclass hooks, routes back actions to
 * free() and finish(), and provides shared helpers for the title bar, toasts, image loading,
 * empty-state views and refresh layouts. Background work goes through a message pipeline.
 * addTimeConsumingListener may show the loading dialog and posts a delayed PREPARED message.
 * dispatchMessage then starts a worker thread, and the worker posts a COMPLETE message whose key
 * finds the listener again in the listeners map. The handler, the listeners map and the
 * loadingDialog field are the state these steps share. Activity results are passed down to every
 * fragment, including nested children.
 */
package com.brimenex.app.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brimenex.app.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import app.util2.LoadingDialog;
import app.util2.LoadingDialog.LoadingStyle;
import app.util2.NetworkUtils;
import netstate.BuildConfig;
import app.util.AppUtils;

public abstract class StepNoSlidingActivity extends BaseActivity {

    /**
     * Hooks called from onCreate in this order: initLayout, initViews, initData, initListeners,
     * initEvents. Only initViews and initData must be implemented.
     */
    protected void initLayout() {}
    protected abstract void initViews();
    protected abstract void initData();
    protected void initListeners() {}
    protected void initEvents() {}


    /**
     * Called from onDestroy after super.onDestroy(), and also from closeOpration before finish().
     * One activity can therefore reach it more than once, so implementations should tolerate
     * repeated calls.
     */
    public abstract void free();


    /**
     * These are the two message codes dispatchMessage handles. A subclass that overrides
     * dispatchMessage must pass these codes to super, or queued tasks never start or complete.
     */
    public static final int MSG_WHAT_TIMECONSUMING_COMPLETE = -153;
    public static final int MSG_WHAT_TIMECONSUMING_PREPARED = -152;
    /**
     * Set at the start of onDestroy and reported by isFinished().
     */
    private boolean destroyed = false;

    /**
     * When true, releasing the back key calls closeOpration and consumes the event (see onKeyUp).
     */
    private boolean enabledefault_keyevent = true;

    /**
     * Built without a Looper argument, so it is bound to the thread that constructs the activity.
     * handleMessage, and with it every onComplete, runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            StepNoSlidingActivity.this.dispatchMessage(message);
        }
    };

    /**
     * Maps each running task's key to its listener. Entries are added on the worker thread in
     * runTimeConsuming and removed on the handler thread in onTimeConsumingComplete.
     */
    private Map<Long, TimeConsumingListener> listeners = new HashMap<Long, TimeConsumingListener>();
    /**
     * Source of the task keys. incrementAndGet gives 1, 2, 3 and so on, so no two tasks in this
     * activity share a key.
     */
    private final AtomicLong nextTaskKey = new AtomicLong();
    /**
     * Set to this in onCreate and returned by getActivity(). It is the context for dialogs,
     * strings, toasts and Glide, and it stays null until onCreate runs.
     */
    private StepNoSlidingActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PushAgent.getInstance(getActivity()).onAppStart();

        prepare();
        // Assigned before the init hooks so getActivity() is already non-null inside initViews and
        // the hooks after it.
        activity = this;
        mergeIntentExtras(savedInstanceState);
        initLayout();
        initViews();
        initData();
        initListeners();
        initEvents();
        try {
            MobclickAgent.setCatchUncaughtExceptions(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void prepare() {
    }

    private void mergeIntentExtras(Bundle savedInstanceState) {
        // Only runs on a restore when the intent has extras. putAll lets keys from the saved state
        // overwrite same-named entries in the bundle that getExtras() returns.
        if (savedInstanceState != null && getIntent().getExtras() != null){
            getIntent().getExtras().putAll(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes all intent extras into outState before super, so the state handed back to
        // onCreate after a restart carries them too.
        if (getIntent().getExtras() != null){
            outState.putAll(getIntent().getExtras());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Picks a context in this order: the given activity, then getActivity(), then the application
     * context.
     */
    public Context getUseContent(Activity activity){
        Context context = null;
        if (activity != null){
            context = activity;
        }else{
            if (this.getActivity() != null){
                context = this.getActivity();
            }
        }
        if (context == null){
            context = this.getApplicationContext();
        }
        return context;
    }

    @Override
    protected void onDestroy() {
        // Marked before super.onDestroy() and free(), so isFinished() is already true while free()
        // runs.
        destroyed = true;
        super.onDestroy();
        free();
    }

    /**
     * Runs on the handler's thread. Any other what code falls through the switch and is ignored
     * here.
     */
    protected void dispatchMessage(Message msg){
        switch (msg.what) {
            case MSG_WHAT_TIMECONSUMING_COMPLETE:
                onTimeConsumingComplete(msg);
                break;
            case MSG_WHAT_TIMECONSUMING_PREPARED:
                // arg1 carries the dialog flag: 1 when addTimeConsumingListener showed a loading
                // dialog, 0 otherwise.
                runTimeConsuming((TimeConsumingListener) msg.obj, msg.arg1 == 1);
                break;
        }
    }

    /**
     * Each run gets a new thread. The listener is stored under a key taken from a counter, and
     * that key travels in the completion message. Two tasks that start in the same millisecond
     * still get separate keys, so each onComplete is called.
     */
    private void runTimeConsuming(final TimeConsumingListener listener,final boolean hasDialog){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The key is taken and the listener registered on the worker thread before the
                // operation starts, so the entry exists by the time the COMPLETE message is
                // handled.
                Long currentTime = nextTaskKey.incrementAndGet();
                listeners.put(currentTime, listener);
                // Runs on the worker thread. If it throws, no COMPLETE message is sent: onComplete
                // does not run, the entry stays in listeners and any shown dialog stays up.
                listener.timeConsumingOpration();

                Message msg = Message.obtain();
                msg.what = MSG_WHAT_TIMECONSUMING_COMPLETE;
                msg.obj = currentTime;
                msg.arg1 = hasDialog ? 1 : 0;
                // Posts back to the handler's thread, where dispatchMessage routes the message to
                // onTimeConsumingComplete.
                handler.sendMessage(msg);
            }
        };
        new Thread(runnable).start();
    }

    protected void showLoading(final String hint){
        // Compares the calling thread with getUIThreadId() so the dialog is only touched directly
        // on that thread. Calls from any other thread go through post().
        if (Process.myTid() == getUIThreadId()){
            showLoadingDialog(hint);
        }else{
            post(new Runnable() {
                @Override
                public void run() {
                    showLoadingDialog(hint);
                }
            });
        }
    }

    private void showLoadingDialog(String hint){
        // A non-empty hint selects NO_CLOSE. A null or zero-length hint selects NO_CLOSE_TXT.
        LoadingStyle style = (hint != null && hint.length() > 0) ? LoadingStyle.NO_CLOSE : LoadingStyle.NO_CLOSE_TXT;
        // Each call dismisses the previous dialog, then makes a new dialog and replaces the field.
        dismissLoadingDialog();
        loadingDialog = LoadingDialog.getDector(getActivity(), style, hint, null);
        loadingDialog.show();
    }

    protected void hideLoading(){
        if (Process.myTid() == getUIThreadId()){
            dismissLoadingDialog();
        }else{
            post(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                }
            });
        }
    }

    private void dismissLoadingDialog(){
        try {
            // Only cancels a dialog that is showing. Any exception from these calls is caught and
            // printed, so hiding does not throw to the caller.
            if (loadingDialog != null && loadingDialog.isShowing()){
                loadingDialog.cancel();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onTimeConsumingComplete(Message msg){
        // msg.obj is the Long key set in runTimeConsuming. A key with no entry in listeners is
        // ignored.
        Long currentTime = (Long) msg.obj;
        TimeConsumingListener timelistener = listeners.get(currentTime);
        if (timelistener != null){
            // onComplete runs before the dialog is hidden and before the entry is removed from
            // listeners.
            timelistener.onComplete();
            boolean hasDialog = msg.arg1 == 1;

            if (hasDialog){
                hideLoading();
            }

            listeners.remove(currentTime);
        }
    }

    /**
     * The one loading dialog shared by showLoadingDialog and dismissLoadingDialog. It is null
     * until the first dialog is shown.
     */
    private LoadingDialog loadingDialog;

    /**
     * Default bead for the two-argument getBitmap. Any value above 0 selects the circular crop.
     */
    public int IMG_CIRCULAR_BEAD = 20;
    /**
     * Returns the action_all view made visible, or null when the layout has no such view.
     */
    public TextView showActionButton(){
        TextView textView = (TextView) this.findViewById(R.id.action_all);
        if (textView != null){
            textView.setVisibility(View.VISIBLE);
        }
        return textView;
    }

    /**
     * Same as showActionButton(), but also sets the view's text from the string resource retId.
     */
    public TextView showActionButton(int retId){
        TextView textView = (TextView) this.findViewById(R.id.action_all);
        if (textView != null){
            textView.setVisibility(View.VISIBLE);
            textView.setText(getActivity().getString(retId));
        }
        return textView;
    }

    /**
     * Only swaps the background to the search icon and leaves visibility as it is, so also call
     * showActionButton if the view starts hidden.
     */
    public TextView showActionButtonToSearch(){
        TextView textView = (TextView) this.findViewById(R.id.action_all);
        if (textView != null){
            textView.setBackgroundResource(R.drawable.icon_search);
        }
        return textView;
    }

    /**
     * INVISIBLE keeps the back view's space in the layout.
     */
    public void hideBack(){
        View backView = (View) this.findViewById(R.id.back);
        if (backView != null){
            backView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * timeConsumingOpration runs on a new worker thread. onComplete runs on the handler's thread
     * after it returns.
     */
    public interface TimeConsumingListener {
        void timeConsumingOpration();
        void onComplete();
    }

    public StepNoSlidingActivity getActivity(){
        return activity;
    }

    /**
     * Uses the same close path as the back key: free(), then finish().
     */
    public void onBack(View v){
        closeOpration();
    };

    public void onAction(View v){};

    /**
     * Sets the text only if the layout has a title view; without one nothing happens.
     */
    public void setTitle(String title){
        try{
            TextView textView = (TextView) this.findViewById(R.id.title);
            if (textView != null){
                textView.setText(title);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    };

    @Override
    public void setTitle(int retId){
        TextView textView = (TextView) this.findViewById(R.id.title);
        if (textView != null){
            textView.setText(getActivity().getString(retId));
        }
    }

    /**
     * Runs the default back handling first, then closeOpration. Exceptions from either are caught
     * and printed.
     */
    @Override
    public void onBackPressed() {
        try{
            super.onBackPressed();
            closeOpration();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * free() always runs before finish() on this path.
     */
    public void closeOpration(){
        free();
        getActivity().finish();
    };

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Acts on key release rather than key press. With the flag off, the event goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && enabledefault_keyevent){
            closeOpration();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume() before super - "+getClass().getSimpleName());
        super.onResume();
        // Analytics session tracking only runs where BuildConfig.RELEASE is true; onPause mirrors
        // this check.
        if (BuildConfig.RELEASE)
            MobclickAgent.onResume(this);

        Log.d(TAG, "onResume() - "+getClass().getSimpleName());
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onPause() {
        super.onPause();
        if (BuildConfig.RELEASE)
            MobclickAgent.onPause(this);
        Log.d(TAG, "onPause() - "+getClass().getSimpleName());
    }

    public boolean isEnabledefault_keyevent() {
        return enabledefault_keyevent;
    }
    public void setEnabledefault_keyevent(boolean flag) {
        this.enabledefault_keyevent = flag;
    }


    public static final String TAG = "StepActivity";

    /**
     * The dialog is requested at once, but the work starts only after a 300 ms delay. For example,
     * hasDialog true with hint "loading" requests a NO_CLOSE dialog now, the worker starts about
     * 300 ms later, and the dialog is hidden after onComplete.
     */
    public void addTimeConsumingListener(TimeConsumingListener listener, String hintMsg, boolean hasDialog){
        if (hasDialog){
            showLoading(hintMsg);
        }

        Message msg = Message.obtain();
        msg.what = MSG_WHAT_TIMECONSUMING_PREPARED;
        msg.obj = listener;
        msg.arg1 = hasDialog ? 1 : 0;
        handler.sendMessageDelayed(msg, 300);
    }

    /**
     * The shorter overloads set the hint to null and then the dialog flag to false.
     */
    public void addTimeConsumingListener(TimeConsumingListener listener, boolean hasDialog){
        addTimeConsumingListener(listener, null, hasDialog);
    }

    public void addTimeConsumingListener(TimeConsumingListener listener){
        addTimeConsumingListener(listener, false);
    }

    /**
     * True only from the start of onDestroy onward; calling finish() alone does not set it.
     */
    public boolean isFinished() {
        return destroyed;
    }




    /**
     * Uses IMG_CIRCULAR_BEAD, which is 20 here, so the default load uses the circular avatar
     * style.
     */
    public void getBitmap(ImageView headImgUrl, String Url) {
        getBitmap(headImgUrl, Url, IMG_CIRCULAR_BEAD);
    }

    public void getBitmap(ImageView headImgUrl, String Url, int bead) {

        getBitmap(headImgUrl, Url, bead, R.drawable.ic_launcher, R.drawable.ic_launcher);
    }
    /**
     * bead only chooses the branch. Above 0, the image is centre- and circle-cropped with
     * img_def_head as placeholder and error image. At 0 or below, it is fit-centred with
     * bg_loading. For example, bead 20 gives the circle branch and bead 0 gives the fitCenter
     * branch.
     */
    public void getBitmap(ImageView headImgUrl, String Url, int bead, int default_drawable, int error_drawable) {
        try {
            if (bead > 0) {
                    getBitmap(headImgUrl, Url, new RequestOptions()
                            .placeholder(R.drawable.img_def_head)
                            .error(R.drawable.img_def_head)
                            .centerCrop()
                            .circleCrop()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE));

            } else {
                    getBitmap(headImgUrl, Url, new RequestOptions()
                            .placeholder(R.drawable.bg_loading)
                            .error(R.drawable.bg_loading)
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE));
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * Loads the URL as a bitmap, falling back to the raw string when AppUtils.buildGlideUrl
     * returns null. Glide is bound to getActivity(), so the request follows this activity's
     * lifecycle.
     */
    public void getBitmap(ImageView headImgUrl, String Url, RequestOptions requestOptions) {
        try {
            Object target_url;
            com.bumptech.glide.load.model.GlideUrl glideUrl = AppUtils.buildGlideUrl(Url);
            target_url = glideUrl != null ? glideUrl : Url;
            com.bumptech.glide.Glide.with(getActivity())
                    .asBitmap()
                    .load(target_url)
                    .apply(requestOptions)
                    .into(headImgUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try{
            FragmentManager fm = this.getSupportFragmentManager();
            // getFragments() is read again on each pass of the loop. Null entries are logged and
            // skipped; for example, requestCode 255 logs "0xff".
            for (int i = 0; i < fm.getFragments().size(); i++) {
                Fragment frag = fm.getFragments().get(i);
                if (frag == null) {
                    Log.w(TAG, "Activity result no fragment exists for index: 0x"
                            + Integer.toHexString(requestCode));
                } else {
                    dispatchActivityResult(frag,
                            requestCode, resultCode, data);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 递归调用，对所有子Fragement生效
     *
     * @param frag
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void dispatchActivityResult(Fragment frag, int requestCode,
                                        int resultCode, Intent data) {
        // Each fragment gets the result before its children, depth-first. An exception is caught
        // inside that fragment's own call, so its siblings still receive the result.
        try{
            frag.onActivityResult(requestCode, resultCode, data);
            List<Fragment> frags = frag.getChildFragmentManager().getFragments();
            if (frags != null) {
                for (Fragment f : frags) {
                    if (f != null)
                        dispatchActivityResult(f, requestCode, resultCode, data);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private boolean enableSliding = true;

    public boolean enableSliding() {
        return enableSliding;
    }

    public void setEnableSliding(boolean enableSliding) {
        this.enableSliding = enableSliding;
    }

    /**
     * 是否有网
     */
    public  boolean isHasNet() {
        try {
            // Returns true when the check throws, unlike isHasNet(Activity), which returns false
            // in that case.
            return NetworkUtils.getNetworkTypeName(getActivity()) == "none" ? false : true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Nothing is shown when the content is null or empty, or when getActivity() is null.
     */
    public void showMsg(String content) {
        if (!TextUtils.isEmpty(content)) {
            if (null != getActivity()) {
                Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * url must not be null. The method strips ".jpeg", keeps the part after the last "/", and
     * parses it, returning 0 when that part is not an int. For example, "a/b/123.jpeg" becomes
     * "a/b/123", then "123", giving 123, while "a/b/pic.png" gives 0.
     */
    public int getNameFromUrl(String url) {
        url = url.replace(".jpeg", "");
        String nameurl[] = url.split("/");
        if (nameurl != null && nameurl.length > 0) {
            url = nameurl[nameurl.length - 1].toString();
        } else {
            url = "";
        }
        int names;
        try {
            names = Integer.parseInt(url);

        } catch (NumberFormatException e) {
            e.printStackTrace();
            names = 0;
        }
        return names;
    }

    public boolean isSoftShowing() {
        //获取当屏幕内容的高度
        int screenHeight = getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        //DecorView即为activity的顶级view
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // A gap between the decor height and the bottom of the visible frame that is larger than
        // the navigation bar counts as the keyboard being shown.
        int navBarId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // navBarHeight is 0 when the platform has no such dimension, so any gap at all then counts
        // as the keyboard.
        int navBarHeight = navBarId > 0 ? getResources().getDimensionPixelSize(navBarId) : 0;
        // Example: decor height 1920, visible bottom 1800 and nav bar 126 give a gap of 120, which
        // is not above 126, so the result is false. With the keyboard raising the bottom to 1000,
        // the gap is 920, so the result is true.
        return screenHeight - rect.bottom > navBarHeight;
    }

    /**
     * A count above 0 hides the empty layout; 0 or below shows it. The title and icon are set
     * either way and follow isHasNet(getActivity()), so without network they show the
     * network-error text and icon.
     */
    public void setEmpty(int count) {

        try {
            View emptyView = findView(R.id.layout_empty);
            TextView tv_empty_title = (TextView) findView(R.id.tv_empty_title);
            ImageView iv_empty = (ImageView) findView(R.id.iv_empty);
            if (emptyView != null) {
                if (count > 0) {
                    emptyView.setVisibility(View.GONE);

                } else {
                    emptyView.setVisibility(View.VISIBLE);

                }
                if (tv_empty_title != null) {
                    if (isHasNet(getActivity())) {

                        tv_empty_title.setText("这里还没有内容哦");
                        if (iv_empty != null)
                            iv_empty.setImageResource(R.drawable.icon_show_empty);
                    } else {
                        tv_empty_title.setText("网络出错啦！");

                        if (iv_empty != null)
                            iv_empty.setImageResource(R.drawable.icon_no_has_net);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * flag true shows the empty layout and false hides it. The title invites a tap when there is
     * network, and a click on rl_all_empty_show calls setEmptyClick().
     */
    public void setEmptys(boolean flag) {

        try {
            View emptyView = findView(R.id.layout_empty);
            TextView tv_empty_title = (TextView) findView(R.id.tv_empty_title);
            ImageView iv_empty = (ImageView) findView(R.id.iv_empty);
            RelativeLayout rlAllEmptyShow = (RelativeLayout) this.findView(R.id.rl_all_empty_show);
            if (emptyView != null) {
                if (!flag) {
                    emptyView.setVisibility(View.GONE);

                } else {
                    emptyView.setVisibility(View.VISIBLE);

                }
                if (tv_empty_title != null) {
                    if (isHasNet(getActivity())) {

                        tv_empty_title.setText("点击刷新数据");
                        if (iv_empty != null)
                            iv_empty.setImageResource(R.drawable.icon_show_empty);
                    } else {
                        tv_empty_title.setText("网络出错啦！");

                        if (iv_empty != null)
                            iv_empty.setImageResource(R.drawable.icon_no_has_net);
                    }

                }
                rlAllEmptyShow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setEmptyClick();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook for subclasses with an empty body here. It is called when rl_all_empty_show is tapped
     * after setEmptys has run.
     */
    public void setEmptyClick() {


    }

    /**
     * Passes isFinish straight through: true tells the layout there is no more data to load, and
     * false clears that state.
     */
    public void noHasMore(RefreshLayout refreshLayout, boolean isFinish) {
        if (refreshLayout != null) {
            if (isFinish) {
                refreshLayout.setNoMoreData(true);

            } else {
                refreshLayout.setNoMoreData(false);

            }
        }
    }

    /**
     * 是否有网
     *
     * @param context
     */
    public  boolean isHasNet(Activity context) {
        try {
            // Returns false when the check throws.
            return NetworkUtils.getNetworkTypeName(context) == "none" ? false : true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
