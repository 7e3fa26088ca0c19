/*
 * Shows the logged-in user's own feedback entries, each paired with any reply, in a list with
 * pull-to-refresh and load-more. Requests go through AllCommentManager tagged with TAG, and
 * results come back as FeedBackAllResult events on the main thread, where only events carrying
 * that tag are handled. lazyLoad fetches page 0 only after initData has set loaded and while the
 * fragment is visible, and only once the online check yields a user. The event handler, the
 * refresh listener and the load-more listener share page and feedBackList: refresh clears and
 * refills the list, and load-more appends to it.
 */
package com.brimenex.app.mainpage.fragment.mine;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.api.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brimenex.app.R;
import com.brimenex.app.base.StepNoSlidingOnInvisibleFragment;
import com.brimenex.app.loginpage.bean.LoginUserBean;
import com.brimenex.app.mainpage.adapter.FeedbackListAdapter;
import com.brimenex.app.mainpage.bean.FeedbackItem;
import com.brimenex.app.mainpage.bean.ReplyItem;
import com.brimenex.app.mainpage.bean.ReplyList;
import com.brimenex.app.mainpage.bean.ReplyUser;
import com.brimenex.app.mainpage.manager.AllCommentManager;

import dao.UserDao;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.event2.FeedBackAllResult;

import app.eventbus.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util2.UserOnlineChecker;

public class PostFeedBackListFragment extends StepNoSlidingOnInvisibleFragment {

    private static String TAG = "PostFeedBackListFragment";
    View rootView;

    ListView listView;

    RefreshLayout refreshLayout;

    /**
     * Page index of the next load-more request. Refresh and lazyLoad reset it to 0, a non-empty
     * refresh result sets it to 1, and each non-empty load-more result adds 1.
     */
    private int page = 0;

    private List<FeedbackItem> feedBackList = new ArrayList<>();

    private FeedbackListAdapter adapter;//列表适配器

    LoginUserBean loginUser;

    private FeedbackListAdapter.OnFeedbackClickListener clickListener = new FeedbackListAdapter.OnFeedbackClickListener() {
        @Override
        public void Click(FeedbackItem cm) {
        }

    };

    @Override
    protected void processMessage(Message msg) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and cached, so the fragment returns the same rootView each
        // time its view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mine_feed_back_list, null);
        }
        return rootView;
    }

    /**
     * 显示空数据状态
     */
    private void showEmptyState() {
        try {
            setEmpty(rootView, feedBackList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_discover_content);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setEnableRefresh(true);
    }
    @Override
    protected void initData() {

        // Read once here; its nickname becomes the author name shown on every feedback row, or an
        // empty string when no user is stored.
        loginUser = UserDao.queryUserOne();

        adapter = new FeedbackListAdapter(getActivity());
        adapter.setItemListner(clickListener);
        listView.setAdapter(adapter);


        // lazyLoad returns early until this flag is set, so no request is made before the adapter
        // exists.
        loaded = true;
        lazyLoad();
    }

    @Override
    protected void initListeners() {

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                // Clears any earlier "no more data" state so load-more works again after a
                // refresh.
                noHasMore(refreshLayout, false);

                page = 0;
                //获取首页
                AllCommentManager.getInstance().doGetFeedBackList(getActivity(), false, page, TAG);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Requests the current value of page without changing it; page only advances when
                // a non-empty result arrives. For example, after a refresh has set page to 1, this
                // asks for page 1, and a non-empty reply moves page to 2.
                AllCommentManager.getInstance().doGetFeedBackList(getActivity(), true, (page), TAG);
            }
        });

    }

    @Override
    public void free() {
        // Balances the register call in onCreate.
        EventBusHelper.unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached rootView from its old parent so that the next createView can return
        // it and it can be attached again.
        if (null != rootView) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onInvisible() {

    }

    @Override
    public void lazyLoad() {
        if (!loaded || !visibleToUser) {
            return;
        }
        //只能是已经登录的才能看反馈列表
        UserOnlineChecker.checkIfUserOnLine(getActivity(), new UserOnlineChecker.OnlineCallback() {
            @Override
            public void onUserOffline() {

            }

            @Override
            public String onUserOnline(LoginUserBean bean) {
                // A null bean means no request is made, and the list keeps its current contents.
                if (bean != null) {
                    page = 0;
                    //获取首页
                    AllCommentManager.getInstance().doGetFeedBackList(getActivity(), false, page, TAG);
                }
                return null;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FeedBackAllResult result) {

        try {
            // Results tagged for other screens are ignored, even though every FeedBackAllResult
            // reaches this subscriber.
            if (result != null && TAG.equals(result.getNameStr())) {

                showMsg(result.getMessage());
                //更多和刷新的操作方式不一样
                if (result.isMore()) {
                    refreshLayout.finishLoadmore();
                } else {
                    //刷新需要清空当前列表重新加载
                    if (result.isSuccess()) {
                        // The list is cleared only when a refresh succeeds, so a failed refresh
                        // leaves the old rows on screen.
                        feedBackList.clear();
                    }
                    refreshLayout.finishRefresh();
                }

                //失败且返回401时不处理列表数据
                if (result.isSuccess() || result.getCode() != 401) {

                    ReplyList feedBackAllListBean = result.getFeedBackAllListBean();
                    if (feedBackAllListBean != null) {
                        List<ReplyItem> list = feedBackAllListBean.getList();
                        // A null or empty page turns on the "no more data" state; otherwise that
                        // state is cleared.
                        updateNoMoreState(list);

                        Map<Integer, ReplyUser> replies = feedBackAllListBean.getReplies();
                        List<FeedbackItem> collect = new LinkedList<>();
                        if (feedBackList == null) {
                            feedBackList = new LinkedList<>();
                        }

                        // Replies are keyed by feedback id, and the lookup below is skipped
                        // entirely when the map is null or empty.
                        boolean repliesEmpty = replies == null || replies.size() <= 0;//是否需要找出反馈的是否有回复，有回复，就显示回复内容

                        if (list != null && list.size() > 0) {

                            if (result.isMore()) {
                                page++;
                            } else {
                                // A refresh has just loaded page 0, so the next load-more asks for
                                // page 1.
                                page = 1;
                            }

                            for (int i = 0; i < list.size(); i++) {

                                ReplyItem item = list.get(i);
                                // Null entries are skipped, so they produce no row.
                                if (item == null) {
                                    continue;
                                }

                                FeedbackItem data = new FeedbackItem();
                                data.setContent(item.getContent());
                                data.setCreated_at(item.getCreated_at());
                                data.setId(item.getId());
                                data.setName(loginUser != null ? loginUser.getNickname() : "");

                                //判断反馈是否有回复，有的话需要将反馈和回复对应起来
                                if (!repliesEmpty) {
                                    ReplyUser replyUser = replies.get(item.getId());
                                    if (replyUser != null) {
                                        data.setReplies_content(replyUser.getContent());
                                        data.setReplies_created_at(replyUser.getCreated_at());
                                    }
                                }

                                collect.add(data);
                            }
                        }

                        // For a refresh the list was already cleared above, so this replaces the
                        // contents. For a load-more it appends the new rows after the existing
                        // ones.
                        feedBackList.addAll(collect);

                        adapter.reLoad(feedBackList);
                        adapter.notifyDataSetChanged();
                        // The empty view is updated only after the adapter has been given the new
                        // list.
                        showEmptyState();

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs again on every resume, so returning to a visible fragment reloads page 0 and
        // replaces the list.
        lazyLoad();
    }

    private void updateNoMoreState(List<ReplyItem> list) {
        if (list == null || list.size() <= 0) {
            noHasMore(refreshLayout, true);
        } else {
            noHasMore(refreshLayout, false);
        }
    }
}
