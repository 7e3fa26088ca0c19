/*
 * Shows the message centre and sends each of its three rows to its own list screen through
 * ActivityNavigator. The listeners attach to the row views that initViews looks up, so that lookup
 * has to come first; initData, initEvents and free do nothing here.
 */
package com.brimenex.app.mainpage.activity.mine;

import android.view.View;

import com.brimenex.app.R;
import com.brimenex.app.base.StepActivity;

import app.util2.ActivityNavigator;

/**
 * 消息中心: one row each for system notices, replies to me and likes on my comments.
 */
public class MineGetAllMessageListActivity extends StepActivity {

    /**
     * Row views, kept only so initListeners can attach a click handler to each.
     */
    View systemLayout, replyLayout, praiseLayout;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_mine_get_all_message_list);
        systemLayout = findView(R.id.rl_message_system);
        replyLayout = findView(R.id.rl_message_reply);
        praiseLayout = findView(R.id.rl_message_praise);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        // Each handler passes the current activity to the navigator and keeps no state of its own.
        systemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.toMineSystemMessageListActivity(getActivity());
            }
        });
        replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.toMineToMeMessageListActivity(getActivity());
            }
        });
        praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.toMinePraiseMessageListActivity(getActivity());
            }
        });
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void free() {

    }
}
