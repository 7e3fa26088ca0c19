/*
 * Shows the name and the coin and experience reward of one finished task, taken from a
 * ShowTaskBean in the intent, in a window that is full width but only as tall as its content.
 * initData raises AppConfig.ISSHOWTASK and free lowers it again. Tapping the background or the
 * confirm text closes the window with the popup_out exit animation.
 */
package com.brimenex.app.mainpage.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimenex.app.R;
import com.brimenex.app.base.StepNoSlidingActivity;
import com.brimenex.app.loginpage.bean.ShowTaskBean;

import app.config.AppConfig;

/**
 * 任务奖励弹窗: shown by BaseApiHandler through ActivityNavigator when a reply carries a "task".
 * AppConfig.ISSHOWTASK stays true while it is open, so a second reward does not stack on it.
 */
public class AllShowTaskDialogActivity extends StepNoSlidingActivity {

    /**
     * Intent extra key; its value is read back as a Serializable ShowTaskBean.
     */
    public static final String SHOW_TASK_MESSAGE_BEAN = "ShowTaskMessageBean";

    RelativeLayout rootLayout;
    TextView nameText, coinText, expText, confirmText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Width MATCH_PARENT and height WRAP_CONTENT make the window sit like a dialog rather than
        // fill the screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_all_show_task_dialog);
        rootLayout = (RelativeLayout) findView(R.id.rl_all_show_task);
        nameText = (TextView) findView(R.id.tv_all_show_task_name);
        coinText = (TextView) findView(R.id.tv_all_show_task_coin);
        expText = (TextView) findView(R.id.tv_all_show_task_exp);
        confirmText = (TextView) findView(R.id.tv_all_show_task_confirm);
    }

    @Override
    protected void initData() {
        // Set before the extra is read, so the flag goes up even when no bean arrives.
        AppConfig.ISSHOWTASK = true;
        ShowTaskBean showTaskBean = (ShowTaskBean) getIntent().getSerializableExtra(SHOW_TASK_MESSAGE_BEAN);
        // If the extra is missing, the three texts keep whatever the layout gives them.
        if (showTaskBean != null) {
            nameText.setText(showTaskBean.getName());
            // The coin and experience counts are passed as format arguments to the
            // all_show_task_coin and all_show_task_exp strings.
            coinText.setText(getString(R.string.all_show_task_coin, showTaskBean.getCoin()));
            expText.setText(getString(R.string.all_show_task_exp, showTaskBean.getExp()));
        }
    }

    @Override
    protected void initListeners() {
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeOpration();
            }
        };
        // The root layout and the confirm text share one listener, so a tap on either closes the
        // window.
        rootLayout.setOnClickListener(closeListener);
        confirmText.setOnClickListener(closeListener);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void closeOpration() {
        super.closeOpration();
        // Runs after the close: 0 gives no enter animation for the screen below, and popup_out
        // animates this window away.
        overridePendingTransition(0, R.anim.popup_out);
    }

    @Override
    public void free() {
        // Lowers the flag again, which pairs with the true set in initData.
        AppConfig.ISSHOWTASK = false;
    }
}
