/*
 * Shows the stored user in the header of the mine tab, shows unread badges, and sends each row tap
 * to its screen. The user always comes from UserDao.queryUserOne and goes through showUser. The
 * header is re-read on init, on becoming the visible tab, on resume, and on login, refresh or
 * logout events. The badge numbers change only through showCounts, which is called with the counts
 * from a LoginResult event, or with zeros when there is no user. The fragment listens on the event
 * bus from onCreate until free. The inflated root view is kept and reused each time the fragment's
 * view is created again.
 */
package com.brimenex.app.mainpage.fragment.mine;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimenex.app.R;
import com.brimenex.app.base.StepFragment;
import com.brimenex.app.loginpage.bean.LoginUserBean;
import com.brimenex.app.loginpage.bean.LoginUserBean2;
import com.brimenex.app.loginpage.manager.LoginPageManager;

import app.event.LoginResult;
import app.event.LoginResultEvent;
import app.event.LogoutEvent;
import app.event.RefreshUserEvent;
import app.eventbus.EventBusHelper;
import app.util2.ActivityNavigator;
import app.util2.DeviceInfo;
import dao.UserDao;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的 tab: the user header (login when logged out, profile when logged in) and the rows that
 * open wallet, recharge, messages, tasks, sign-in, settings, feedback and contact us. The unread
 * counts come from the LoginResult that the unread-count call posts.
 */
public class MineFragment extends StepFragment implements View.OnClickListener {

    /**
     * Kept for the fragment's lifetime: createView inflates only the first time, so the child
     * views found in initViews belong to this same tree on every later view creation.
     */
    View rootView;
    ImageView photoView;
    TextView nameView;
    TextView signatureView;
    TextView messageCountView;
    TextView taskCountView;
    TextView feedbackCountView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than with the view, so events can arrive before initViews;
        // showUser and showCount both skip the work while their views are still null.
        EventBusHelper.register(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated without a parent, so the view is not attached here and the fragment's
            // container can add it.
            rootView = inflater.inflate(R.layout.fragment_mine, null);
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        photoView = (ImageView) rootView.findViewById(R.id.iv_mine_photo);
        nameView = (TextView) rootView.findViewById(R.id.tv_mine_name);
        signatureView = (TextView) rootView.findViewById(R.id.tv_mine_signature);
        messageCountView = (TextView) rootView.findViewById(R.id.tv_mine_message_count);
        taskCountView = (TextView) rootView.findViewById(R.id.tv_mine_task_count);
        feedbackCountView = (TextView) rootView.findViewById(R.id.tv_mine_feedback_count);
    }

    @Override
    protected void initData() {
        // A null user here gives the logged-out header with all badges hidden.
        showUser(UserDao.queryUserOne());
    }

    @Override
    protected void initListeners() {
        // Every id must exist in fragment_mine, or findViewById returns null and
        // setOnClickListener throws a NullPointerException.
        int[] ids = {R.id.ll_mine_user, R.id.rl_mine_money, R.id.rl_mine_recharge, R.id.rl_mine_message,
                R.id.rl_mine_task, R.id.rl_mine_sign, R.id.rl_mine_setting, R.id.rl_mine_feedback, R.id.rl_mine_contact};
        for (int id : ids) {
            rootView.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_mine_user:
                // Checks the stored user at tap time, not what the header happens to show, so a
                // tap after logout opens login.
                if (UserDao.queryUserOne() == null) {
                    ActivityNavigator.toLoginActivity(getActivity());
                } else {
                    ActivityNavigator.toSettingMineContentActivity(getActivity());
                }
                break;
            case R.id.rl_mine_money:
                ActivityNavigator.toMineShowMoneyActivity(getActivity(), 0);
                break;
            case R.id.rl_mine_recharge:
                ActivityNavigator.toRechargeActivity(getActivity(), 0);
                break;
            case R.id.rl_mine_message:
                ActivityNavigator.toMineGetAllMessageListActivity(getActivity());
                break;
            case R.id.rl_mine_task:
                ActivityNavigator.toMineAllTaskActivity(getActivity(), 0);
                break;
            case R.id.rl_mine_sign:
                ActivityNavigator.toMineSignToInDialogActivity(getActivity());
                break;
            case R.id.rl_mine_setting:
                ActivityNavigator.toSoftwareSettingActivity(getActivity());
                break;
            case R.id.rl_mine_feedback:
                ActivityNavigator.toFeedbackActivity(getActivity());
                break;
            case R.id.rl_mine_contact:
                ActivityNavigator.toContactUsActivity(getActivity());
                break;
        }
    }

    /**
     * Becoming the shown tab refreshes the profile from the server (MainActivity asks for the
     * unread counts itself).
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before the view exists; in that case nothing is done here, and
        // initData and onResume show the user later.
        if (isVisibleToUser && rootView != null) {
            LoginUserBean user = UserDao.queryUserOne();
            showUser(user);
            if (user != null) {
                LoginPageManager.getInstance().doGetMineContent(getActivity());
            }
        }
    }

    /**
     * Coming back from a screen opened here shows the stored user again and, for a logged-in
     * user, asks for the unread counts, which reading messages or claiming tasks change.
     */
    @Override
    public void onResume() {
        super.onResume();
        // getUserVisibleHint keeps a tab that is resumed but not shown from refreshing; outside a
        // pager the hint defaults to true.
        if (rootView != null && getUserVisibleHint()) {
            LoginUserBean user = UserDao.queryUserOne();
            showUser(user);
            if (user != null) {
                LoginPageManager.getInstance().doUnreadCount(getActivity());
            }
        }
    }

    /**
     * Returns at once until initViews has run. For a logged-out user it shows placeholders and
     * zeroes the badges. For a logged-in user it sets the name, signature and avatar but leaves
     * the badges as they are until counts arrive.
     */
    private void showUser(LoginUserBean user) {
        if (nameView == null) {
            return;
        }
        if (user == null) {
            nameView.setText(R.string.mine_tab_click_login);
            signatureView.setText(R.string.mine_tab_login_hint);
            photoView.setImageResource(R.drawable.img_def_head);
            showCounts(0, 0, 0);
        } else {
            nameView.setText(user.getNickname());
            // A null or empty signature is replaced by the formatted user-id string.
            signatureView.setText(TextUtils.isEmpty(user.getSignature())
                    ? getString(R.string.mine_tab_user_id, user.getId()) : user.getSignature());
            getBitmap(photoView, user.getAvatar(), 30, 0, 0);
        }
    }

    private void showCounts(int message, int task, int feedback) {
        showCount(messageCountView, message);
        showCount(taskCountView, task);
        showCount(feedbackCountView, feedback);
    }

    private void showCount(TextView view, int count) {
        if (view != null) {
            // The number is turned into a String first, because setText(int) would read it as a
            // resource id. For example, 3 shows "3" and 0 hides the badge.
            view.setText("" + count);
            view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginResult result) {
        // Failed results or results without a bean are ignored, so the badges keep their previous
        // numbers.
        if (result != null && result.isSuccess() && result.getLoginUserBean() != null) {
            LoginUserBean2 counts = result.getLoginUserBean();
            // The message badge is a sum: for example, reply 2 and like 1 plus a DeviceInfo.system
            // value of 0 show 3.
            int message = counts.getReply() + counts.getLike() + DeviceInfo.system(counts, false);
            showCounts(message, counts.getTask(), counts.getFeedback());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginResultEvent event) {
        if (event != null && event.isSuccess()) {
            // Reads the store again because a successful login has just written the user.
            showUser(UserDao.queryUserOne());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshUserEvent event) {
        if (event != null && event.isSuccess()) {
            showUser(UserDao.queryUserOne());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {
        if (event != null && event.isSuccess()) {
            // Logout goes straight to the logged-out state without reading the store.
            showUser(null);
        }
    }

    @Override
    protected void processMessage(Message msg) {

    }

    @Override
    public void free() {
        // Pairs with the register call in onCreate; until this runs, the fragment keeps receiving
        // events.
        EventBusHelper.unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the kept root view from its old container, because adding a view that still has
        // a parent throws IllegalStateException when createView returns it again.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
