/*
 * Shows the topic comments for one cartoon in a pull-to-refresh list whose first row is a
 * VisibilityFlag header that switches hotMode. Requests go through AllCommentManager, tagged with
 * ALLTOPICACTIVITY plus the cartoon id, and replies arrive as EventBus events on the main thread,
 * where that tag picks out this screen's results. A refresh, a mode switch or a resume resets page
 * to 0, and the reply rebuilds items from the header; a load-more reply appends rows and advances
 * page. A like tap posts an add or delete request tagged with the commenter's nickname, and the
 * like result event then redraws only the tapped row.
 */
package com.brimenex.app.mainpage.activity.comment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.api.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brimenex.app.R;
import com.brimenex.app.base.StepActivity;
import com.brimenex.app.mainpage.adapter.TopicListAdapter;
import com.brimenex.app.mainpage.bean.ChapterBean;
import com.brimenex.app.mainpage.bean.ChapterCommentList;
import com.brimenex.app.mainpage.bean.CommentBean;
import com.brimenex.app.mainpage.bean.VisibilityFlag;
import com.brimenex.app.mainpage.bean.CommentBean2;
import com.brimenex.app.mainpage.bean.UserBean;
import com.brimenex.app.mainpage.manager.AllCommentManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.event2.TopicCommentsResult;
import app.event2.CartoonDetailCommentResult;

import app.eventbus.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util2.ActivityNavigator;

/**
 * 话题列表
 */
public class AllTopicActivity extends StepActivity {

    public static final String ALLTOPICACTIVITY = "AllTopicActivity";

    public static final String ALLTOPICACTIVITYLIKEDEL = "alltopicactivitylikedel";

    public static final String ALLTOPICACTIVITYLIKEADD = "alltopicactivitylikeadd";

    public static final String TO_CARTOON_NAME = "to_cartoon_name";

    public static final String TO_CARTOON_ID = "to_cartoon_id";

    /**
     * Holds the bean from the last successful reply; loadComments reads this field, so it must be
     * set before that call.
     */
    ChapterCommentList topicComments;

    ListView contentList;

    RefreshLayout refreshLayout;

    private TopicListAdapter adapter;

    /**
     * Adapter rows: index 0 is always the VisibilityFlag header, followed by CommentBean rows in
     * load order; updateEmptyState relies on that header being present.
     */
    private List<Object> items = new ArrayList<>();

    /**
     * Next page to request. It is 0 before any data and after a refresh or mode switch, becomes 1
     * after a non-empty first page, and grows by one for each non-empty load-more reply; an empty
     * reply leaves it unchanged.
     */
    int page = 0;

    /**
     * Row of the most recent like tap, read when the like result arrives; only the latest tap is
     * kept.
     */
    private int praisePosition = 0;

    ImageView postButton;

    int cartoonId;

    String cartoonName;

    /**
     * false selects doGetTopicList and true selects doGetTopicHotList; every request site and the
     * header flag read it.
     */
    boolean hotMode = false;

    private TopicListAdapter.OnItemActionListener itemListener = new TopicListAdapter.OnItemActionListener() {

        // Opens TopicDetailActivity, passing the comment's comic id as to_comment_id and its own
        // id as to_parent_id; a null selection does nothing.
        @Override
        public void toCommentDetail(CommentBean selectTopicComment) {
            if (selectTopicComment != null) {
                Intent topicDetailIntent = new Intent(getActivity(), TopicDetailActivity.class);
                topicDetailIntent.putExtra("to_comment_id", selectTopicComment.getComicid());
                topicDetailIntent.putExtra("to_parent_id", selectTopicComment.getId());
                startActivity(topicDetailIntent);
            }
        }

        // Toggles the like: an already liked comment gets a delete request, otherwise an add
        // request. The tag is the add or delete prefix plus the nickname, which the
        // CartoonDetailCommentResult handler rebuilds to tell the two outcomes apart.
        @Override
        public void toCommentPraise(CommentBean selectTopicComment, int hlPosition) {
            if (selectTopicComment != null) {
                praisePosition = hlPosition;
                showLoading("");
                if (selectTopicComment.isLiked()) {
                    AllCommentManager.getInstance().doPostMainChapterLikeDel(getActivity(), false, selectTopicComment, ALLTOPICACTIVITYLIKEDEL + selectTopicComment.getNickname());
                } else {
                    AllCommentManager.getInstance().doPostMainChapterLikeAdd(getActivity(), false, selectTopicComment, ALLTOPICACTIVITYLIKEADD + selectTopicComment.getNickname());
                }
            }
        }

        // hotMode becomes the inverse of the flag's isShow, and addHeaderItem sets isShow from
        // hotMode, so a tap flips the mode: with hotMode false the flag has isShow false, hotMode
        // turns true and the hot list is fetched. Page and the no-more state are reset so the
        // reply replaces the list.
        @Override
        public void toRefreshHead(VisibilityFlag headFlag, int hlPositon) {
            if (headFlag != null) {
                hotMode = !headFlag.isShow();
                page = 0;
                noHasMore(refreshLayout, false);
                if (!hotMode) {
                    AllCommentManager.getInstance().doGetTopicList(getActivity(), false, cartoonId, page, ALLTOPICACTIVITY + cartoonId);
                } else {
                    AllCommentManager.getInstance().doGetTopicHotList(getActivity(), false, cartoonId, page, ALLTOPICACTIVITY + cartoonId);
                }

            }
        }
    };

    @Override
    protected void handleMessage(Message message) {

    }

    /**
     * 初始化Layout
     */
    @Override
    protected void initLayout() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration is paired with the unregister in free(); without it neither result handler
        // below would receive events.
        EventBusHelper.register(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * 加载视图
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.fragment_all_topic_list);

        contentList = (ListView) findView(R.id.lv_content);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        postButton = (ImageView) findViewById(R.id.iv_post_topic_button);

    }

    /**
     * The header row is subtracted, so a header plus 3 comments passes 3 and a list holding only
     * the header passes 0.
     */
    private void updateEmptyState() {
        try {
            setEmpty(items.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新是否有更多的状态
     *
     * @param allComments 评论列表
     */
    private void updateNoMoreState(List<CommentBean> allComments) {
        // More than one comment keeps load-more open; zero or one comment marks the end, so a last
        // page holding a single comment stops further loading.
        if (allComments != null && allComments.size() > 1) {
            noHasMore(refreshLayout, false);
        } else {
            noHasMore(refreshLayout, true);
        }
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // A missing cartoon id defaults to 0, and the id also forms the reply tag, e.g. 42 gives
        // AllTopicActivity42.
        cartoonId = getIntent().getIntExtra(TO_CARTOON_ID, 0);
        cartoonName = getIntent().getStringExtra(TO_CARTOON_NAME);
        setTitle(cartoonName);
        // The header is added before the adapter is attached, so the first row exists before any
        // reply arrives.
        addHeaderItem();
        adapter = new TopicListAdapter(getActivity());
        adapter.setItemListner(itemListener);
        contentList.setAdapter(adapter);
        showLoading("");
        // The first request uses page 0 with loadmore false, so its reply is handled as a refresh.
        AllCommentManager.getInstance().doGetTopicList(getActivity(), false, cartoonId, page, ALLTOPICACTIVITY + cartoonId);
    }

    @Override
    protected void initListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Clears the no-more state so that load-more works again once the list is
                // replaced.
                noHasMore(refreshLayout, false);
                page = 0;
                if (!hotMode) {
                    AllCommentManager.getInstance().doGetTopicList(getActivity(), false, cartoonId, page, ALLTOPICACTIVITY + cartoonId);
                } else {
                    AllCommentManager.getInstance().doGetTopicHotList(getActivity(), false, cartoonId, page, ALLTOPICACTIVITY + cartoonId);
                }
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more sends the current page as it stands; page only advances when a
                // non-empty reply arrives, so a failed request asks for the same page again.
                if (!hotMode) {
                    AllCommentManager.getInstance().doGetTopicList(getActivity(), true, cartoonId, page, ALLTOPICACTIVITY + cartoonId);
                } else {
                    AllCommentManager.getInstance().doGetTopicHotList(getActivity(), true, cartoonId, page, ALLTOPICACTIVITY + cartoonId);
                }
            }
        });
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts made from this screen carry chapter id 0.
                ActivityNavigator.toPostCommentActivity(getActivity(), cartoonId, 0, false);
            }
        });

    }

    private boolean hasChapterList(List<ChapterBean> chapters) {
        return chapters != null && chapters.size() > 0;
    }


    /**
     * Handles like add and delete results. A row is updated, at praisePosition, only when the tag
     * equals this screen's add or delete key for the returned comment's nickname; results tagged
     * for other screens fail both checks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CartoonDetailCommentResult topicCommentList) {
        clearLoadingState();
        if (topicCommentList != null) {
            if (topicCommentList.isSuccess()) {
                CommentBean likedItem = topicCommentList.getCartoonDetailCommentListItemBean();
                if (likedItem != null) {
                    String delkey = ALLTOPICACTIVITYLIKEDEL + likedItem.getNickname();
                    String addkey = ALLTOPICACTIVITYLIKEADD + likedItem.getNickname();
                    if (addkey.equals(topicCommentList.getNameStr())) {
                        likedItem.setLiked(true);
                        adapter.updataView(praisePosition, contentList, likedItem, true);
                    } else if (delkey.equals(topicCommentList.getNameStr())) {
                        likedItem.setLiked(false);
                        adapter.updataView(praisePosition, contentList, likedItem, false);
                    }
                }
            } else if (!topicCommentList.isSuccess()) {
                if (topicCommentList.getCode() == 401) {

                }
            }
        }
    }


    @Override
    public void free() {
        EventBusHelper.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TopicCommentsResult allTopicComments) {
        clearLoadingState();
        // Replies with a different tag, such as one for another cartoon, are ignored, although the
        // loading indicator has already been cleared.
        if (allTopicComments != null && (ALLTOPICACTIVITY + cartoonId).equals(allTopicComments.getNameStr())) {
            if (allTopicComments.isLoadmore()) {
                refreshLayout.finishLoadmore();
            } else {
                refreshLayout.finishRefresh();
                // A reply that is not a load-more replaces the list: items go back to a single
                // header, rebuilt from the current hotMode so the header matches the mode in use.
                items.clear();
                addHeaderItem();
            }
            if (allTopicComments.isSuccess()) {
                this.topicComments = allTopicComments.getTopicAllCommentsBean();
                // A successful reply with no bean returns here, before the empty state is updated.
                if (topicComments == null) return;
                loadComments(allTopicComments.isLoadmore());
            } else {
                // On failure the adapter still receives items, so after a refresh the list shows
                // only the header.
                adapter.reLoad(items);
                adapter.notifyDataSetChanged();
            }
            refreshLayout.finishRefresh();
            updateEmptyState();
        }
    }

    /**
     * The flag's isShow mirrors hotMode; toRefreshHead reads it back to choose the next mode.
     */
    private void addHeaderItem() {
        VisibilityFlag headerFlag = new VisibilityFlag();
        headerFlag.setShow(hotMode);
        items.add(headerFlag);
    }

    /**
     * Converts the reply's CommentBean2 entries into CommentBean rows, joining the users map by
     * uid for avatar, nickname, gender and level, and the chapters map by chapter id. Null entries
     * are skipped, and a comment with no matching user leaves those fields unset.
     */
    private void loadComments(boolean isLoadMore) {
        try {
            if (topicComments != null) {
                List<CommentBean> formatComments = new LinkedList<>();
                if (topicComments.getComments() != null) {
                    List<CommentBean2> comments = topicComments.getComments();
                    Map<Integer, UserBean> users = topicComments.getUsers();
                    Map<Integer, ChapterBean> chapterBeanMap = topicComments.getChapters();
                    if (comments != null && comments.size() > 0) {
                        for (int i = 0; i < comments.size(); i++) {
                            CommentBean2 comment = comments.get(i);
                            if (comment == null) {
                                continue;
                            }
                            CommentBean formatComment = new CommentBean();
                            formatComment.setContent(comment.getContent());
                            formatComment.setCreated_at(comment.getCreated_at());
                            formatComment.setUid(comment.getUid());
                            formatComment.setChapterid(comment.getChapterid());
                            formatComment.setComicid(comment.getComicid());
                            formatComment.setLike_count(comment.getLike_count());
                            formatComment.setReply_count(comment.getReply_count());
                            formatComment.setId(comment.getId());
                            formatComment.setLiked(comment.isLiked());
                            if (users != null && users.size() > 0) {
                                UserBean user = users.get(comment.getUid());
                                if (user != null) {
                                    formatComment.setAvatar(user.getAvatar());
                                    formatComment.setNickname(user.getNickname());
                                    formatComment.setGender(user.getGender());
                                    formatComment.setLvl(user.getLvl());
                                }
                            }
                            if (chapterBeanMap != null && chapterBeanMap.size() > 0) {
                                formatComment.setChapterBean(chapterBeanMap.get(comment.getChapterid()));
                            }
                            formatComments.add(formatComment);
                        }
                    }
                    // Page advances only for a non-empty batch: a refresh sets it to 1, and a
                    // load-more sent with page 2 that returns rows sets it to 3.
                    if (formatComments != null && formatComments.size() > 0) {
                        page = isLoadMore ? page + 1 : 1;
                    }
                    updateNoMoreState(formatComments);
                    items.addAll(formatComments);
                    adapter.reLoad(items);
                    adapter.notifyDataSetChanged();
                }

            }
        } catch (Exception e) {
            // An exception raised before items.addAll leaves items unchanged; the exception is
            // only printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this screen reloads page 0 of the list for the current hotMode.
        page = 0;
        if (!hotMode) {
            // Because loadmore is false here, the reply clears and rebuilds items, so the visible
            // list is replaced rather than appended to.
            AllCommentManager.getInstance().doGetTopicList(getActivity(), false, cartoonId, page, ALLTOPICACTIVITY + cartoonId);
        } else {
            AllCommentManager.getInstance().doGetTopicHotList(getActivity(), false, cartoonId, page, ALLTOPICACTIVITY + cartoonId);
        }
    }
}
