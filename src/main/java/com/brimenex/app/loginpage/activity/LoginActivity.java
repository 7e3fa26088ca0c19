/*
 * Shows the login screen as a ViewPager with one page, a LoginFragment, supplied by the inner
 * LoginPagerAdapter. The activity registers with the event bus in onCreate and unregisters in
 * free(), and subscribes to BookRackEvent on the main thread. initViews sets the layout and finds
 * the pager, and initData builds the adapter on the support fragment manager, so initViews must
 * run before initData.
 */
package com.brimenex.app.loginpage.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.brimenex.app.R;
import com.brimenex.app.base.StepActivity;
import com.brimenex.app.base.StepFragment;
import com.brimenex.app.loginpage.fragment.LoginFragment;

import app.event2.BookRackEvent;

import app.eventbus.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends StepActivity {
    private final static String TAG = "LoginActivity";
    private ViewPager viewPager;
    private LoginPagerAdapter pagerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in free(); while registered, the bus holds a reference to
        // this activity.
        EventBusHelper.register(this);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_login);
        viewPager = (ViewPager) findView(R.id.vp_login);
    }

    @Override
    protected void initData() {
        // Uses viewPager assigned in initViews; if initViews has not run, setAdapter is called on
        // null and throws.
        pagerAdapter = new LoginPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void free() {
        EventBusHelper.unregister(this);
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    /**
     * Runs on the main thread, and only while the activity is registered, between onCreate and
     * free().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookRackEvent event) {


    }

    /**
     * FragmentPagerAdapter calls getItem only when it has no fragment stored for a position, so
     * this builds the LoginFragment once per fragment manager state.
     */
    class LoginPagerAdapter extends FragmentPagerAdapter {

        public LoginPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 leaves stepFragment null; getCount of 1 keeps the pager
            // from asking for one.
            StepFragment stepFragment = null;
            switch (position) {
                case 0:
                    stepFragment = new LoginFragment();
                    // Hands the fragment the activity returned by this activity's getActivity()
                    // before the pager attaches it.
                    stepFragment.setStepActivity(LoginActivity.this.getActivity());
                    break;
            }
            return stepFragment;
        }
    }

    /**
     * Passes every key release straight to StepActivity unchanged.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }
}
