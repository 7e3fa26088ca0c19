/*
 * Lists the comments of one chapter in a pull-to-refresh list whose first row is a VisibilityFlag
 * header that switches hotMode. Requests go through AllCommentManager with the cartoon and chapter
 * ids as strings and a tag of ALLTOPICACTIVITY plus the chapter id; EventBus replies on the main
 * thread are matched on that tag. A refresh, a mode switch or a resume resets page to 0, and the
 * reply rebuilds the list from the header, while a load-more reply appends rows. A like tap posts
 * an add or delete request whose tag the like result handler matches to update one row.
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
 * 章节评论列表
 */
public class ChapterCommentActivity extends StepActivity {

    /**
     * Reply tag prefix; the full tag is this value plus chapterId, e.g. chapter "7" gives
     * ChapterCommentActivity7, and a null chapterId gives a tag ending in "null".
     */
    public static final String ALLTOPICACTIVITY = "ChapterCommentActivity";

    /**
     * These like prefixes differ from those in AllTopicActivity, so like results tagged for that
     * screen fail both key checks here.
     */
    public static final String ALLTOPICACTIVITYLIKEDEL = "chapterCommentActivitylikedel";

    public static final String ALLTOPICACTIVITYLIKEADD = "chapterCommentActivitylikeadd";

    public static final String TO_CARTOON_NAME = "to_cartoon_name";

    public static final String TO_CARTOON_ID = "to_cartoon_id";

    public static final String TO_CHAPTER_ID = "to_chapter_id";

    ChapterCommentList topicComments;

    ListView contentList;

    RefreshLayout refreshLayout;

    private TopicListAdapter adapter;

    /**
     * false selects doGetChapterTopicList and true selects doGetChapterTopicListTwo; every request
     * site and the header flag read it.
     */
    boolean hotMode = false;


    /**
     * Index 0 is always the VisibilityFlag header, and comment rows follow in load order;
     * updateEmptyState subtracts that header.
     */
    private List<Object> items = new ArrayList<>();

    /**
     * Next page to request: 0 after a reset, 1 after a non-empty first page, then one more for
     * each non-empty load-more reply.
     */
    int page = 0;

    /**
     * Row of the latest like tap; a second tap before the first result arrives overwrites it.
     */
    private int praisePosition = 0;

    ImageView postButton;

    String cartoonName;

    /**
     * Both ids stay strings as read from the intent and are passed on unchanged; only the post
     * button parses them.
     */
    String cartoonId;

    String chapterId;

    private TopicListAdapter.OnItemActionListener itemListener = new TopicListAdapter.OnItemActionListener() {

        // Opens TopicDetailActivity with the comment's comic id as to_comment_id and its own id as
        // to_parent_id; a null selection does nothing.
        @Override
        public void toCommentDetail(CommentBean selectTopicComment) {
            if (selectTopicComment != null) {
                Intent topicDetailIntent = new Intent(getActivity(), TopicDetailActivity.class);
                topicDetailIntent.putExtra("to_comment_id", selectTopicComment.getComicid());
                topicDetailIntent.putExtra("to_parent_id", selectTopicComment.getId());
                startActivity(topicDetailIntent);
            }
        }

        // A liked comment gets a delete request and an unliked one an add request, each tagged
        // with its prefix plus the nickname for the result handler to match.
        @Override
        public void toCommentPraise(CommentBean selectTopicComment, int praisePos) {
            if (selectTopicComment != null) {
                praisePosition = praisePos;
                showLoading("");
                if (selectTopicComment.isLiked()) {
                    AllCommentManager.getInstance().doPostMainChapterLikeDel(getActivity(), false, selectTopicComment, ALLTOPICACTIVITYLIKEDEL + selectTopicComment.getNickname());
                } else {
                    AllCommentManager.getInstance().doPostMainChapterLikeAdd(getActivity(), false, selectTopicComment, ALLTOPICACTIVITYLIKEADD + selectTopicComment.getNickname());
                }
            }
        }

        // The new mode is the inverse of the flag's isShow, which addHeaderItem set from hotMode,
        // so each tap flips the mode; page and the no-more state are reset so the reply replaces
        // the list.
        @Override
        public void toRefreshHead(VisibilityFlag headFlag, int hlPositon) {
            if (headFlag != null) {
                hotMode = !headFlag.isShow();
                page = 0;
                noHasMore(refreshLayout, false);
                if (!hotMode) {

                    AllCommentManager.getInstance().doGetChapterTopicList(getActivity(), false, cartoonId, chapterId, page, ALLTOPICACTIVITY + chapterId);
                } else {
                    AllCommentManager.getInstance().doGetChapterTopicListTwo(getActivity(), false, cartoonId, chapterId, page, ALLTOPICACTIVITY + chapterId);
                }


            }
        }
    };

    @Override
    protected void handleMessage(Message msg) {

    }

    /**
     * 初始化Layout
     */
    @Override
    protected void initLayout() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Paired with the unregister in free(); both result handlers depend on this registration.
        EventBusHelper.register(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * 加载视图
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.fragment_chapter_topic_list);

        contentList = (ListView) findView(R.id.lv_content);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        postButton = (ImageView) findViewById(R.id.iv_post_topic_button);

    }

    /**
     * Passes the number of comment rows, e.g. a header plus 4 comments gives 4.
     */
    private void updateEmptyState() {
        try {
            setEmpty(items.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 初始化数据
     */
    @Override
    protected void initData() {

        // Ids are read as strings; a missing extra leaves the field null.
        chapterId = getIntent().getStringExtra(TO_CHAPTER_ID);
        cartoonId = getIntent().getStringExtra(TO_CARTOON_ID);
        cartoonName = getIntent().getStringExtra(TO_CARTOON_NAME);
        setTitle(cartoonName);
        addHeaderItem();
        adapter = new TopicListAdapter(getActivity());
        adapter.setItemListner(itemListener);
        contentList.setAdapter(adapter);
        showLoading("");
        // The first request uses page 0 with loadmore false, so its reply is handled as a refresh.
        AllCommentManager.getInstance().doGetChapterTopicList(getActivity(), false, cartoonId, chapterId, page, ALLTOPICACTIVITY + chapterId);
    }

    private void addHeaderItem() {

        VisibilityFlag headerFlag = new VisibilityFlag();
        headerFlag.setShow(hotMode);
        items.add(headerFlag);

    }

    @Override
    protected void initListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh reloads page 0 in either mode.
                page = 0;
                if (!hotMode) {
                    AllCommentManager.getInstance().doGetChapterTopicList(getActivity(), false, cartoonId, chapterId, page, ALLTOPICACTIVITY + chapterId);
                } else {
                    AllCommentManager.getInstance().doGetChapterTopicListTwo(getActivity(), false, cartoonId, chapterId, page, ALLTOPICACTIVITY + chapterId);
                }
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Sends the current page as it stands; page only advances when a non-empty reply
                // arrives.
                if (!hotMode) {
                    AllCommentManager.getInstance().doGetChapterTopicList(getActivity(), true, cartoonId, chapterId, page, ALLTOPICACTIVITY + chapterId);
                } else {
                    AllCommentManager.getInstance().doGetChapterTopicListTwo(getActivity(), true, cartoonId, chapterId, page, ALLTOPICACTIVITY + chapterId);
                }
            }
        });
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each id falls back to 0 when parsing fails; Integer.parseInt throws
                // NumberFormatException for null as well, so a missing or non-numeric id such as
                // "7a" is posted as 0.
                int cartoonIdInt = 0;
                int chapterIdInt = 0;
                try {
                    cartoonIdInt = Integer.parseInt(cartoonId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                try {
                    chapterIdInt = Integer.parseInt(chapterId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                ActivityNavigator.toPostCommentActivity(getActivity(), cartoonIdInt, chapterIdInt, false);

            }
        });

    }

    private boolean hasChapterList(List<ChapterBean> chapters) {
        return chapters != null && chapters.size() > 0;
    }


    /**
     * Updates the row at praisePosition only when the tag equals this screen's add or delete key
     * for the returned comment's nickname, then sets its liked state to match.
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
        // Only replies tagged with this chapter's tag are handled; the loading indicator is
        // cleared for every reply.
        if (allTopicComments != null && (ALLTOPICACTIVITY + chapterId).equals(allTopicComments.getNameStr())) {
            if (allTopicComments.isLoadmore()) {
                refreshLayout.finishLoadmore();
            } else {
                refreshLayout.finishRefresh();
                // A reply that is not a load-more drops all rows and re-adds a header built from
                // the current hotMode.
                items.clear();
                addHeaderItem();
            }
            if (allTopicComments.isSuccess()) {
                this.topicComments = allTopicComments.getTopicAllCommentsBean();
                // A successful reply with no bean returns here, before the empty state is updated.
                if (topicComments == null) return;
                loadComments(allTopicComments.isLoadmore());
            } else {
                // On failure the adapter still receives items, so after a refresh only the header
                // shows.
                adapter.reLoad(items);
                adapter.notifyDataSetChanged();
            }
            refreshLayout.finishRefresh();
            updateEmptyState();
        }
    }

    /**
     * Converts the reply's CommentBean2 entries into CommentBean rows, skipping null entries and
     * joining only the users map by uid for avatar, nickname, gender and level.
     */
    private void loadComments(boolean isLoadMore) {
        try {
            if (topicComments != null) {
                List<CommentBean> formatComments = new LinkedList<>();
                if (topicComments.getComments() != null) {
                    List<CommentBean2> comments = topicComments.getComments();
                    Map<Integer, UserBean> users = topicComments.getUsers();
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
                            formatComments.add(formatComment);
                        }
                    }
                    // Page advances only for a non-empty batch: a refresh sets it to 1, and a
                    // load-more sent with page 1 that returns rows sets it to 2.
                    if (formatComments != null && formatComments.size() > 0) {
                        page = isLoadMore ? page + 1 : 1;
                    }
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
        // Each return to this screen reloads page 0 of the chapter list for the current hotMode.
        page = 0;
        if (!hotMode) {
            // With loadmore false the reply clears and rebuilds items, so returning to the screen
            // replaces the list rather than appending to it.
            AllCommentManager.getInstance().doGetChapterTopicList(getActivity(), false, cartoonId, chapterId, page, ALLTOPICACTIVITY + chapterId);
        } else {
            AllCommentManager.getInstance().doGetChapterTopicListTwo(getActivity(), false, cartoonId, chapterId, page, ALLTOPICACTIVITY + chapterId);
        }
    }
}
