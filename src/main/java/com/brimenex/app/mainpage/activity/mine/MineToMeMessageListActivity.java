/*
 * Shows the list of messages addressed to the signed-in user, with pull-to-refresh and load-more
 * paging. initData checks that the user is online, creates the adapter and sends the first page
 * request. The refresh and load-more listeners send the later requests, and every request carries
 * TAG. Results come back as MineToMeMessageResult events on the main thread. There each record is
 * merged with its user and comic lookups into a MineMessage, appended to the shared messages list
 * and handed to the adapter. The page field and the refresh layout's no-more flag are the state
 * that ties requests to responses.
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
import com.brimenex.app.mainpage.adapter.ToMeMessageListAdapter;
import com.brimenex.app.mainpage.bean.ComicInfo3;
import com.brimenex.app.mainpage.bean.CommentRecordSet;
import com.brimenex.app.mainpage.bean.CommentRecord;
import com.brimenex.app.mainpage.bean.MineMessage;
import com.brimenex.app.mainpage.bean.UserBean;

import app.eventbus.EventBusHelper;
import app.event2.MineToMeMessageResult;
import app.util2.UserOnlineChecker;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineToMeMessageListActivity extends StepActivity {
    public static final String TAG = "MineToMeMessageListActivity";

    /**
     * Next page to request: 0 for the first load or a refresh, set to 1 after a successful refresh
     * and raised by one after each successful load-more. So a refresh followed by two load-mores
     * requests pages 0, 1 and 2.
     */
    private int page = 0;
    LoginUserBean loginUser;

    SmartRefreshLayout refreshLayout;
    ListView listView;
    ToMeMessageListAdapter adapter;

    CommentRecordSet baseBean;
    /**
     * Accumulated rows shared with the adapter through reLoad; they are cleared only when a
     * refresh succeeds.
     */
    List<MineMessage> messages = new LinkedList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //注册EventBus
        EventBusHelper.register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_mine_show_message_list);
    }

    @Override
    protected void initViews() {
        refreshLayout = findView(R.id.refreshLayout);
        listView = findView(R.id.lv_content);
    }

    /**
     * Passes the current row count to setEmpty. Any exception is printed and swallowed so an
     * empty-state error does not interrupt list updates.
     */
    private void updateEmptyState() {
        try {
            setEmpty(messages.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        setTitle("@我的");
        UserOnlineChecker.checkIfUserOnLine(getActivity(), new UserOnlineChecker.OnlineCallback() {
            @Override
            public String onUserOnline(LoginUserBean user) {
                // Only a non-null user gets an adapter and a first request; without one the list
                // is left unbound.
                if (user != null) {
                    page = 0;
                    loginUser = user;
                    adapter = new ToMeMessageListAdapter(getActivity());
                    listView.setAdapter(adapter);
                    // This loading indicator is hidden at the start of onEventMainThread.
                    showLoading("");
                    LoginPageManager.getInstance().doGetMineToMeMessage(getActivity(), false, page, TAG);
                }
                return null;
            }

            @Override
            public void onUserOffline() {

            }
        });
    }

    @Override
    protected void initListeners() {
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Clearing the no-more flag lets load-more fire again after an earlier response
                // marked the end of the list.
                noHasMore(refreshLayout, false);
                page = 0;
                LoginPageManager.getInstance().doGetMineToMeMessage(getActivity(), false, page, TAG);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Sends the current page without changing it; page advances only when a successful
                // response arrives.
                LoginPageManager.getInstance().doGetMineToMeMessage(getActivity(), true, page, TAG);
            }
        });

    }

    @Override
    public void free() {
        //注销EventBus
        EventBusHelper.unregister(this);

    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MineToMeMessageResult event) {
        try {
            // Loading is hidden before the tag check, so any MineToMeMessageResult event hides it.
            hideLoading();
            // Results whose name differs from TAG are ignored, so requests sent with another tag
            // do not touch this list.
            if (event == null || !TAG.equals(event.getNameStr())) {
                return;
            }
            if (event.isLoadmore()) {
                refreshLayout.finishLoadmore();
            } else {
                // A failed refresh keeps the old rows; only a successful one clears them before
                // the new rows are added.
                if (event.isSuccess()) {
                    messages.clear();
                }
                refreshLayout.finishRefresh();
            }
            baseBean = event.getMineToMeMessageBaseBean();
            if (baseBean != null) {

                if (event.isSuccess()) {
                    // A failed response leaves page unchanged, so the same page is requested again
                    // next time.
                    page = event.isLoadmore() ? page + 1 : 1;
                }
                List<CommentRecord> users = baseBean.getRecords();
                Map<Integer, UserBean> user = baseBean.getUsers();
                Map<Integer, ComicInfo3> comments = baseBean.getComments();
                // Called before the null guard so the no-more state is updated even when a lookup
                // map is missing.
                setNoMoreState(users);
                if (users == null || user == null || comments == null) {
                    return;
                }
                // Each record is paired with its comic data from comments, keyed by comic id, and
                // its sender from user, keyed by uid. A missing key leaves that field null, and
                // null records are skipped.
                List<MineMessage> entities = new LinkedList<MineMessage>();
                for (int i = 0; i < users.size(); i++) {
                    CommentRecord historyEntity = users.get(i);
                    if (historyEntity != null) {
                        MineMessage messageEntity = new MineMessage();
                        messageEntity.setComicid(historyEntity.getComicid());
                        messageEntity.setCommentid(historyEntity.getCommentid());
                        messageEntity.setCreated_at(historyEntity.getCreated_at());
                        messageEntity.setContent_main(historyEntity.getContent_main());
                        messageEntity.setUid(historyEntity.getUid());
                        messageEntity.setContent(historyEntity.getContent());

                        messageEntity.setComment(comments.get(historyEntity.getComicid()));
                        messageEntity.setUser(user.get(historyEntity.getUid()));
                        // Own nickname, or an empty string when loginUser is not set.
                        messageEntity.setMine_name(loginUser != null ? loginUser.getNickname() : "");
                        entities.add(messageEntity);
                    }
                }

                if (event.isSuccess()) {
                    if (!event.isLoadmore()) {
                        messages.clear();
                    }
                }
                //刷新数据列表
                messages.addAll(entities);
                // reLoad receives the whole accumulated list, not just the newly loaded page.
                adapter.reLoad(messages);
                adapter.notifyDataSetChanged();
                //更新空态
                updateEmptyState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * More than one record leaves load-more enabled. A null list, an empty one or a single record
     * marks the end; for example, a page with 1 record turns load-more off.
     */
    private void setNoMoreState(List<CommentRecord> list) {
        if (list != null && list.size() > 1) {
            noHasMore(refreshLayout, false);
        } else {
            noHasMore(refreshLayout, true);
        }
    }


}
