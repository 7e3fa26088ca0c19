/*
 * Shows a task list under a header of coin and experience progress bars, and lets the user claim
 * the bonus of a finished task. initData sends the list request under the name TAG, and the
 * EventBus handler sorts replies by name. A reply named TAG rebuilds the list and all totals
 * through showTasks. A reply named TAG plus the clicked task id is a claim result: it adds that
 * task's coin and exp to the taken totals, marks the item claimed and redraws its row.
 * claimableCount counts finished but unclaimed tasks and toggles the mark view held statically by
 * MineAllTaskActivity.
 */
package com.brimenex.app.mainpage.fragment.mine;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brimenex.app.R;
import com.brimenex.app.base.StepNoSlidingOnInvisibleFragment;
import com.brimenex.app.loginpage.manager.LoginPageManager;
import com.brimenex.app.mainpage.activity.mine.MineAllTaskActivity;
import com.brimenex.app.mainpage.adapter.MineTaskAdapter;
import com.brimenex.app.mainpage.bean.TaskProgress;
import com.brimenex.app.mainpage.view.CompletedTwoView;
import com.brimenex.app.mainpage.view.CompletedView;

import java.util.ArrayList;
import java.util.List;

import app.event2.TaskListResult;

import app.eventbus.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util2.ActivityNavigator;
import app.util2.NumberUtil;

public class MineNewTaskFragment extends StepNoSlidingOnInvisibleFragment {

    public static final String TAG = "MineNewTaskFragment";

    @Override
    protected void processMessage(Message msg) {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than on view creation keeps the subscription alive across view
        // recreation until free() unregisters it.
        EventBusHelper.register(this);
    }

    View rootView;


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is cached and returned again on later createView calls, which is why
        // onDestroyView detaches it from its old parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mine_all_task, null);

        }
        return rootView;
    }


    private View headView;
    CompletedTwoView otherProgress;
    TextView otherText;
    TextView coinText;
    CompletedView coinProgress;
    ListView listView;
    RefreshLayout refreshLayout;

    @Override
    protected void initViews() {

        // The header is inflated once and reused, so addSideView's header count check applies to
        // this single view.
        if (headView == null) {
            headView = View.inflate(getActivity(), R.layout.fragment_mine_all_task_head, null);
        }
        otherProgress = (CompletedTwoView) headView.findViewById(R.id.cp_bar_other);
        otherText = (TextView) headView.findViewById(R.id.tv_mine_other);
        coinText = (TextView) headView.findViewById(R.id.tv_mine_coin);
        coinProgress = (CompletedView) headView.findViewById(R.id.cp_bar_coin);
        listView = (ListView) rootView.findViewById(R.id.lv_content);
        refreshLayout =(RefreshLayout) rootView.findViewById(R.id.refreshLayout);

        // Refresh, load-more and overscroll are all off; the list changes only through bus events.
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
    }

    private MineTaskAdapter adapter;


    @Override
    protected void initData() {
        // A placeholder adapter with no data; showTasks replaces it once a task list arrives.
        adapter = new MineTaskAdapter(getActivity());
        adapter.setItemListner(itemListener);
        listView.setAdapter(adapter);
        // lazyLoad is empty in this class, so the request on the next line is what actually
        // fetches the tasks.
        loaded = true;
        lazyLoad();
        // The request name TAG is what onEventMainThread compares against to recognise the list
        // reply.
        LoginPageManager.getInstance().doGetMineTask(getActivity(), TAG, 0);
    }

    @Override
    protected void initListeners() {


    }


    @Override
    public void free() {
        EventBusHelper.unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the cached root lets the next createView return it without the framework
        // rejecting a view that already has a parent.
        if (rootView != null) {
            ViewGroup group = (ViewGroup) rootView.getParent();
            group.removeView(rootView);
        }
    }

    @Override
    public void onInvisible() {

    }

    @Override
    public void lazyLoad() {


    }


    boolean isReady = true;
    private List<TaskProgress> taskList = new ArrayList<>();


    /**
     * Delivered on the main thread because the handler touches views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskListResult taskListResult) {
        try {
            // The progress dialog is dismissed for every TaskListResult, including ones meant for
            // other names.
            cancelOprationDialogFragment();
            if (taskListResult != null) {
                if (TAG.equals(taskListResult.getNameStr())) {
                    // A null or empty task list is dropped entirely, message included; a non-empty
                    // list replaces the data only on success, but its message is shown either way.
                    if (taskListResult.getNewTaskList() != null && taskListResult.getNewTaskList().size() != 0) {
                        if (taskListResult.isSuccess()) {
                            taskList.clear();
                            taskList.addAll(taskListResult.getNewTaskList());
                            showTasks(taskList);
                        }
                        showMsg(taskListResult.getMessage());
                    }

                } else if ((TAG + currentTaskId).equals(taskListResult.getNameStr())) {
                    if (taskListResult.isSuccess()) {
                        if (selectedItem != null && selectedItem.getTask() != null) {
                            // updateProgress clamps these sums to the totals, so taken values
                            // never show above the maximum.
                            takenCoins = takenCoins + selectedItem.getTask().getCoin();
                            takenExp = takenExp + selectedItem.getTask().getExp();
                            updateProgress();
                            selectedItem.setComplete_count(selectedItem.getComplete_count() + 1);
                            selectedItem.setTake_bonus(true);
                            // Position plus one, because the header added in resetHeader occupies
                            // ListView position 0.
                            adapter.updataView(currentPosition + 1, listView, selectedItem);
                            // Once this reaches zero, updateTaskMark hides the mark.
                            claimableCount--;
                            updateTaskMark();
                            ActivityNavigator.toTaskDialogActivity(getActivity(), selectedItem.getTask().getCoin(), selectedItem.getTask().getExp());
                        }
                    }
                    // The server message is shown for failed claims as well as successful ones.
                    showMsg(taskListResult.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    TaskProgress selectedItem;
    /**
     * selectedItem, currentTaskId and currentPosition are written by the click listener and read
     * back when the matching claim reply arrives.
     */
    int takenCoins = 0, totalCoins = 0, takenExp = 0, totalExp = 0, currentTaskId = 0, currentPosition = 0;

    private MineTaskAdapter.OnTaskClickListener itemListener = new MineTaskAdapter.OnTaskClickListener() {
        @Override
        public void onClick(TaskProgress taskProgress, int position) {
            if (taskProgress != null) {
                // Items whose bonus is already taken ignore clicks.
                if (taskProgress != null && taskProgress.getTask() != null && taskProgress.isTake_bonus()) {

                } else {
                    // Only a fully completed task can be claimed: with a total of 3, a count of 3
                    // sends the claim and a count of 2 does nothing.
                    if (taskProgress != null && taskProgress.getTask() != null &&
                            taskProgress.getComplete_count() >= taskProgress.getTask().getTotal()) {

                        if (taskProgress != null) {
                            selectedItem = taskProgress;
                            currentTaskId = taskProgress.getTask().getId();
                            currentPosition = position;
                            LoginPageManager.getInstance().doPostMineTask(getActivity(), currentTaskId, TAG + currentTaskId);

                        }
                    }
                }
            }
        }
    };


    /**
     * Recomputed from scratch in showTasks and lowered by one per successful claim.
     */
    int claimableCount = 0;

    private void showTasks(List<TaskProgress> taskList) {

        // An empty or null list leaves the previous totals, adapter and mark unchanged.
        if (taskList == null || taskList.size() == 0) {

        } else {
            claimableCount = 0;
            totalCoins = 0;
            totalExp = 0;
            takenCoins = 0;
            takenExp = 0;

            for (int i = 0; i < taskList.size(); i++) {
                TaskProgress temp = taskList.get(i);

                if (temp != null && temp.getTask() != null) {
                    // Totals cover every task with a non-null task object, while the taken sums
                    // cover only claimed ones. For example, a claimed task worth 10 coins plus a
                    // completed, unclaimed one worth 5 gives totalCoins 15, takenCoins 10 and
                    // claimableCount 1.
                    totalCoins += temp.getTask().getCoin();
                    totalExp += temp.getTask().getExp();

                            /*领取时*/
                    if (temp.isTake_bonus()) {
                        takenCoins += temp.getTask().getCoin();
                        takenExp += temp.getTask().getExp();
                    }

                             /*未领取且完成时*/
                    if (!temp.isTake_bonus() && temp.getComplete_count() >= temp.getTask().getTotal()) {
                        claimableCount++;
                    }
                }
            }

            // The header is added before the new adapter is set.
            resetHeader();
            // The adapter is built over the same taskList field that the handler clears and
            // refills.
            adapter = new MineTaskAdapter(getActivity(), taskList);
            adapter.setItemListner(itemListener);
            listView.setAdapter(adapter);
            updateTaskMark();
        }
    }


    private void updateTaskMark() {
        // The static view is null whenever MineAllTaskActivity has not assigned it, and the mark
        // is then skipped.
        if (MineAllTaskActivity.tv_has_task_mark != null) {
            MineAllTaskActivity.tv_has_task_mark.setVisibility(claimableCount > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Removing the adapter before adding the header matters because older platform versions allow
     * addHeaderView only while no adapter is set.
     */
    private void resetHeader() {
        updateProgress();
        try {
            listView.setAdapter(null);
            addSideView(listView, "headview", headView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateProgress() {
        try {
            // Clamps taken to total; with a total of 15, a taken value of 20 becomes 15.
            if (takenCoins >= totalCoins) {
                takenCoins = totalCoins;
            }
            if (takenExp >= totalExp) {
                takenExp = totalExp;
            }
            coinProgress.setProgress(takenCoins, totalCoins);
            otherProgress.setProgress(takenExp, totalExp);
            // The coloured part is the taken count and the plain part is "/total", e.g. "10"
            // followed by "/15".
            coinText.setText(NumberUtil.fromHtml(takenCoins + "", "#ff7755", "/" + totalCoins, ""));
            otherText.setText(NumberUtil.fromHtml(takenExp + "", "#97c8ff", "/" + totalExp, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the view only if the list has no header or footer yet, so repeated calls never stack
     * duplicates; any other name is ignored.
     */
    private void addSideView(ListView listView, String viewName, View sideView) {
        switch (viewName) {
            case "headview":
                if (listView.getHeaderViewsCount() == 0) {
                    listView.addHeaderView(sideView);
                }
                break;
            case "footview":
                if (listView.getFooterViewsCount() == 0) {
                    listView.addFooterView(sideView);
                }
                break;
        }
    }
}
