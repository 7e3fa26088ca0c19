/*
 * Shows a paged, pull-to-refresh list of system messages and opens a tapped message as a web page.
 * Requests go through LoginPageManager tagged with TAG, and results come back as
 * SystemMessageResult events on the main thread. onEventMainThread ignores events carrying another
 * name, merges the items into the shared messages list, advances pageIndex, and updates the empty
 * and no-more states. The activity stays registered on the event bus from onCreate until free.
 */
package com.brimenex.app.mainpage.activity.mine;

import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brimenex.app.R;
import com.brimenex.app.base.StepActivity;
import com.brimenex.app.loginpage.bean.LoginUserBean;
import com.brimenex.app.loginpage.manager.LoginPageManager;
import com.brimenex.app.mainpage.adapter.SystemMessageAdapter;
import com.brimenex.app.mainpage.bean.SystemMessageBean;

import java.util.LinkedList;
import java.util.List;

import app.event2.SystemMessageResult;

import app.eventbus.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util2.ActivityNavigator;
import app.util2.DeviceInfo;
import netstate.BuildConfig;

/**
 * 系统信息列表
 */
public class MineSystemMessageListActivity extends StepActivity {

    /**
     * Sent with every request and compared with each result's name, so results meant for other
     * screens are ignored.
     */
    public static final String TAG = "MineSystemMessageListActivity";

    SmartRefreshLayout refreshLayout;
    ListView listView;

    SystemMessageAdapter adapter;
    LoginUserBean loginUser;

    /**
     * Next page to request: 0 for the first page, set to 1 after a successful refresh, and raised
     * by one after each successful load-more.
     */
    private int pageIndex = 0;
    /**
     * Backing list passed to the adapter after each result; successful refreshes replace its
     * contents and load-mores append to it.
     */
    List<SystemMessageBean> messages = new LinkedList<>();

    SystemMessageAdapter.SystemMessageClickListener itemListener = new SystemMessageAdapter.SystemMessageClickListener() {
        @Override
        public void onClick(SystemMessageBean bean) {
            if (bean != null) {
                // Null beans are ignored. The address is the configured system-message base URL
                // with the message id appended, and the message name is passed along with it.
                ActivityNavigator.toUserH5Activity(getActivity(), bean.getName(), BuildConfig.API_WEB_SYSMESSAGE_URL + bean.getId(), true);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so the subscriber is already in place when anything the
        // base onCreate starts posts a result.
        EventBusHelper.register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_mine_show_message_list);
    }

    /**
     * setEmpty receives the current item count; any exception it throws is printed and ignored.
     */
    private void updateEmptyState() {
        try {
            setEmpty(messages.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews() {
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        listView = (ListView) findView(R.id.lv_content);
    }

    @Override
    protected void initData() {
        setTitle(R.string.mine_system_message);
        pageIndex = 0;
        adapter = new SystemMessageAdapter(getActivity());
        adapter.setItemListner(itemListener);
        listView.setAdapter(adapter);
        showLoading("");
        LoginPageManager.getInstance().doGetMineSystemMessage(getActivity(), false, pageIndex, TAG);
        DeviceInfo.system(null, true);
    }

    @Override
    protected void initListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // Clears the no-more flag so load-more works again, then restarts from page 0.
                noHasMore(MineSystemMessageListActivity.this.refreshLayout, false);
                pageIndex = 0;
                LoginPageManager.getInstance().doGetMineSystemMessage(getActivity(), false, pageIndex, TAG);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more requests the current pageIndex, which advances only when a matching
                // successful result arrives. Example: after the first page pageIndex is 1, so
                // load-more fetches page 1 and then sets it to 2.
                LoginPageManager.getInstance().doGetMineSystemMessage(getActivity(), true, pageIndex, TAG);
            }
        });
    }

    @Override
    public void free() {
        // Pairs with the registration in onCreate.
        EventBusHelper.unregister(this);
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SystemMessageResult result) {
        try {
            hideLoading();
            if (result != null && TAG.equals(result.getNameStr())) {
                // Stops whichever spinner the result belongs to. A successful refresh clears the
                // list here, even if the page then turns out empty.
                if (result.isLoadmore()) {
                    refreshLayout.finishLoadmore();
                } else {
                    if (result.isSuccess()) {
                        messages.clear();
                    }
                    refreshLayout.finishRefresh();
                }

                // An empty or missing page leaves pageIndex and the no-more state unchanged and
                // only refreshes the empty view.
                if (result.getSystemMessageBeanLinkedList() == null || result.getSystemMessageBeanLinkedList().size() == 0) {
                    updateEmptyState();
                    return;
                }

                if (result.isSuccess()) {
                    if (!result.isLoadmore()) {
                        messages.clear();
                    }
                    // Only successful results move the page counter. A failed result that still
                    // carries items is appended without advancing it.
                    pageIndex = result.isLoadmore() ? pageIndex + 1 : 1;
                }

                messages.addAll(result.getSystemMessageBeanLinkedList());
                adapter.reLoad(messages);
                adapter.notifyDataSetChanged();
                updateEmptyState();
                updateNoMoreState(result.getSystemMessageBeanLinkedList());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A page with a single item marks the end of the list and disables load-more; two or more
     * items keep it enabled.
     */
    private void updateNoMoreState(List<SystemMessageBean> systemMessages) {
        if (systemMessages != null && systemMessages.size() > 1) {
            noHasMore(refreshLayout, false);
        } else {
            noHasMore(refreshLayout, true);
        }
    }

}
