/*
 * Sets up the task screen: initViews inflates the layout and publishes the mark view through a
 * static field, initData places a fresh task fragment in the content frame, and free sets the
 * field back to null. Because the field is static, it holds the view beyond this instance until
 * free runs.
 */
package com.brimenex.app.mainpage.activity.mine;

import android.view.View;
import android.widget.TextView;

import com.brimenex.app.R;
import com.brimenex.app.base.StepNoSlidingActivity;
import com.brimenex.app.mainpage.fragment.mine.MineNewTaskFragment;

/**
 * 我的任务: hosts MineNewTaskFragment, which shows tv_has_task_mark while a reward is claimable.
 */
public class MineAllTaskActivity extends StepNoSlidingActivity {

    /**
     * Read by MineNewTaskFragment; null while this screen is not showing.
     */
    public static View tv_has_task_mark;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_mine_all_task);
        tv_has_task_mark = (TextView) findView(R.id.tv_has_task_mark);
    }

    @Override
    protected void initData() {
        MineNewTaskFragment taskFragment = new MineNewTaskFragment();
        // The fragment is given the host before the commit, so it already has the host when the
        // transaction runs.
        taskFragment.setStepActivity(getActivity());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_mine_task_content, taskFragment)
                .commit();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void free() {
        tv_has_task_mark = null;
    }
}
