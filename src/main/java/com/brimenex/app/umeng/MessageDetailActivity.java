/*
 * Acts as a pass-through screen. initData reads the MessageItem stored under the messageItem key,
 * asks ActivityNavigator to open the matching page, and then closes itself. When no item is
 * present, the activity stays on its layout, because the other lifecycle hooks do nothing.
 */
package com.brimenex.app.umeng;

import android.os.Message;

import com.brimenex.app.R;
import com.brimenex.app.base.StepActivity;

import app.util2.ActivityNavigator;

/**
 * 推送消息详情中转页面，取出传入的 MessageItem 后跳转到对应页面并关闭自身
 */

public class MessageDetailActivity extends StepActivity {

    public static final String TAG = "MessageDetailActivity";
    boolean handled = false;
    MessageItem item;

    /**
     * Key that both push senders use when putting the item into the intent.
     */
    public static final String MESSAGEITEM = "messageItem";


    @Override
    public void free() {

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_all_push);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void handleMessage(android.os.Message msg) {

    }


    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    protected void initData() {

        item = (MessageItem) getIntent().getSerializableExtra("messageItem");


        if (item != null) {

          ActivityNavigator.toGetMessagePage(getActivity(), item);
           closeOpration();

        }
    }
}
