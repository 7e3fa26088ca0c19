/*
 * Shows a login prompt in a dialog-style window that spans the screen width and wraps its content
 * height. The login button opens the login screen and then closes this one; the close button only
 * closes it.
 */
package com.brimenex.app.mainpage.activity.mine;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brimenex.app.R;
import com.brimenex.app.base.StepNoSlidingActivity;

import app.util2.ActivityNavigator;

public class NoLoginDialogActivity extends StepNoSlidingActivity {

    ImageView loginButton;
    ImageView closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.dialog_no_login);
    }

    @Override
    protected void initViews() {
        loginButton = findView(R.id.iv_to_login);
        closeButton = findView(R.id.iv_no_login_close);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login screen is requested before closeOpration runs, so closing the prompt
                // does not cancel the navigation.
                ActivityNavigator.toLoginActivity(getActivity());
                closeOpration();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeOpration();
            }
        });
    }

    @Override
    public void free() {

    }

    @Override
    protected void handleMessage(Message msg) {

    }
}
