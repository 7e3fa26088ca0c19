/*
 * Screen for one comment thread: the parent comment followed by its replies, with pull-to-refresh,
 * paging, liking and a reply input. initData and the refresh and load-more listeners request pages
 * from AllCommentManager, tagged ALLTOPICACTIVITY plus toParentId. The TopicDetailResult handler
 * filters on that tag, and appendComments turns the response into CommentBean rows in commentList,
 * advances pageNo and updates the refresh layout. Like and unlike requests carry tags built from
 * the row's nickname, and the CartoonDetailCommentResult handler updates the row at likedPosition.
 * A successful reply posted through submitComment triggers a reload from page 0.
 */
package com.brimenex.app.mainpage.activity.comment;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.api.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brimenex.app.R;
import com.brimenex.app.base.StepActivity;
import com.brimenex.app.mainpage.adapter.TopicCommentAdapter;
import com.brimenex.app.mainpage.bean.ChapterBean;
import com.brimenex.app.mainpage.bean.CommentDetail;
import com.brimenex.app.mainpage.bean.CommentReply;
import com.brimenex.app.mainpage.bean.CommentBean;
import com.brimenex.app.mainpage.bean.CommentBean2;
import com.brimenex.app.mainpage.bean.UserBean;
import com.brimenex.app.mainpage.manager.AllCommentManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.event2.CodeMessageResult;
import app.event2.TopicDetailResult;
import app.event2.CartoonDetailCommentResult;

import app.util.AppUtils;

import dao.UserDao;

import app.util2.ActivityNavigator;
import app.util2.NetworkUtils;

import app.eventbus.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//话题详情
public class TopicDetailActivity extends StepActivity {
    ListView listView;
    RefreshLayout refreshLayout;
    /**
     * Latest detail response; appendComments reads its comment, replies, users map and chapters
     * map.
     */
    CommentDetail topicDetailBean;

    /**
     * Base tag for list and post requests. List requests append toParentId, so list results for
     * another thread are ignored, while posts use the bare value.
     */
    public static final String ALLTOPICACTIVITY = "TopicDetailActivity";    //请求评论详情
    /**
     * Like and unlike tags get the row's nickname appended, and the like result handler rebuilds
     * the same strings to decide which way to set the liked flag.
     */
    public static final String ALLTOPICACTIVITYLIKEADD = "topicdetailactivitylikeadd";    //对该评论点赞
    public static final String ALLTOPICACTIVITYLIKEDEL = "topicdetailactivitylikedel";    //对该评论取消点赞

    public static final String TO_COMMENT_ID = "to_comment_id";
    public static final String TO_PARENT_ID = "to_parent_id";//父级的id
    /**
     * toParentId is the thread id used for every list request and as the default reply target; it
     * is 0 when the extra is absent.
     */
    int toCommentId;
    int toParentId;
    private TopicCommentAdapter adapter;
    EditText commentInput;              // 输入框
    TextView postButton;                //发送按钮

    /**
     * Rows currently shown, with the thread comment first after a refresh; cleared on each
     * successful refresh and appended to on load-more.
     */
    private List<CommentBean> commentList = new ArrayList<>();
    /**
     * Page sent with list requests. It is reset to 0 on refresh or after a post, set to 1 after a
     * refresh that yields rows, and incremented after each load-more that yields rows.
     */
    int pageNo = 0;                         //请求的页码
    /**
     * Row index from the last like tap; the like result handler updates the row at this index.
     */
    private int likedPosition = 0;          //记录最后点赞的动作是点了哪一个位置
    private int maxLength = 512;            //最多输入的字数
    @Override
    protected void handleMessage(Message msg) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBusHelper.register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initViews() {
        // The content view is set here, not in initLayout(), which is empty. Every view lookup
        // below depends on this line running first.
        setContentView(R.layout.fragment_topic_detail_list);
        listView = (ListView) findView(R.id.lv_content);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        commentInput = (EditText) findViewById(R.id.edit_comment_inputer);
        postButton=(TextView)findViewById(R.id.tv_post_comment);
    }

    @Override
    protected void initData() {
        setTitle("话题详情");
        toCommentId = getIntent().getIntExtra(TO_COMMENT_ID, 0);
        toParentId = getIntent().getIntExtra(TO_PARENT_ID, 0);

        adapter = new TopicCommentAdapter(getActivity());
        // Row taps and like taps come back to this activity through itemListener.
        adapter.setItemListner(itemListener);
        listView.setAdapter(adapter);

        showLoading(""); //开启等待
        // First request: page 0, not load-more, tagged with the thread id. The indicator is hidden
        // in the TopicDetailResult handler.
        AllCommentManager.getInstance().doGetTopicDetailList(getActivity(),false,toParentId,pageNo,ALLTOPICACTIVITY+toParentId);
    }
    @Override
    protected void initListeners() {
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComment();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Clears the no-more-data mark before reloading page 0, because an earlier empty
                // page may have set it.
                noHasMore(refreshLayout, false);
                AppUtils.hiddenInputMethod(getActivity(), commentInput);
                pageNo=0;
                AllCommentManager.getInstance().doGetTopicDetailList(getActivity(),false,toParentId,pageNo,ALLTOPICACTIVITY+toParentId);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                AppUtils.hiddenInputMethod(getActivity(), commentInput);
                // Load-more sends the current pageNo, which appendComments already advanced after
                // the previous page. For example, after a refresh sets pageNo to 1, this asks for
                // page 1.
                AllCommentManager.getInstance().doGetTopicDetailList(getActivity(),true,toParentId,pageNo,ALLTOPICACTIVITY+toParentId);
            }
        });
    }
    /**
     * Row callbacks: toggling a like and choosing whom a reply goes to.
     */
    private TopicCommentAdapter.CommentListener itemListener = new TopicCommentAdapter.CommentListener() {
        @Override
        public void toCommentPraise(CommentBean bean, int position) {
            //点赞与取消点赞
            AppUtils.hiddenInputMethod(getActivity(), commentInput);
            if (bean != null) {
                likedPosition = position;
                showLoading(""); //开启等待
                // The row's current liked flag picks unlike or like, and the nickname in the tag
                // lets the result be matched to the request.
                if (bean.isLiked()) {
                    AllCommentManager.getInstance().doPostMainChapterLikeDel(getActivity(), false, bean, ALLTOPICACTIVITYLIKEDEL + bean.getNickname());
                } else {
                    AllCommentManager.getInstance().doPostMainChapterLikeAdd(getActivity(), false, bean, ALLTOPICACTIVITYLIKEADD + bean.getNickname());
                }
            }
        }

        @Override
        public void toClick(CommentBean bean, int position) {
            if (bean != null) {
                // Position 0 is the thread comment built in appendComments; tapping it replies to
                // the thread itself with replyToId 0. Any other row is replied to by its own id,
                // under that row's comment id.
                if (position != 0) {//点击某条回复
                    replyToId = bean.getId();//回复的评论的id
                    replyToCommentId = bean.getCommentid();
                    isReply=true;
                    commentInput.setText("");
                    commentInput.setHint("回复：" + bean.getNickname());
                } else { //点击以上评论的回复
                    replyToId = 0;//回复的评论的id
                    replyToCommentId = toParentId;
                    isReply=true;
                    commentInput.setText("");
                    commentInput.setHint("快来说点什么吧…");
                }
                // Toggles the keyboard: a tap while it is open closes it, otherwise it opens for
                // the reply.
                if (isSoftShowing()) {
                    AppUtils.hiddenInputMethod(getActivity(), commentInput);
                } else {
                    AppUtils.showInputMethod(getActivity(), commentInput);
                }
            }
        }
    };

    /**
     * Reply target set by toClick. A replyToCommentId of 0 is replaced by toParentId at submit
     * time, and isReply starts true, so a post made without tapping any row is still a reply to
     * the thread.
     */
    int replyToCommentId = 0;     //当前回复所属的评论id
    int replyToId = 0;      //每次点击某条评论回复的时就是记录当前的评论id
    boolean isReply = true; //每次点击某条评论的回复的时候是回复
    /**
     * 当需要执行提交评论时
     */
    private void submitComment() {
        // When no user is stored, opens login instead of posting.
        if (UserDao.queryUserOne() == null) {
            ActivityNavigator.toLoginActivity(getActivity());
            return;
        }
        String message = commentInput.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            Toast.makeText(this, "请输入话题内容！", Toast.LENGTH_LONG).show();
            return;
        }
        // When no row has been tapped, the reply goes to the thread comment.
        if (replyToCommentId == 0) {
            replyToCommentId = toParentId;
        }
        AppUtils.hiddenInputMethod(getActivity(), commentInput);//关闭输入法
        if (NetworkUtils.getNetworkTypeName(this) == "none") {
            Toast.makeText(this, "没有网络！", Toast.LENGTH_LONG).show();
            return;
        }
        showLoading(""); //开启等待
        // Posts with the bare ALLTOPICACTIVITY tag, unlike list requests, which append the thread
        // id; the CodeMessageResult handler checks for this bare tag.
        AllCommentManager.getInstance().doPostComment(getActivity(), isReply, replyToCommentId, replyToId, message, ALLTOPICACTIVITY);
    }
    /**
     * 评论发送成功
     *
     * @param customResult
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CodeMessageResult customResult) {
        // Receives every CodeMessageResult on the bus; any non-empty message is toasted before the
        // tag check.
        hideLoading();
        if (customResult != null) {
            if (!TextUtils.isEmpty(customResult.getMessage()))
                Toast.makeText(getActivity(), customResult.getMessage(), Toast.LENGTH_SHORT).show();
            if (ALLTOPICACTIVITY.equals(customResult.getNameStr())) {
                //已经得到评论返回结果
                if (customResult.isSuccess()) {
                    // Clears the input and reloads page 0 as a refresh, which clears commentList
                    // first and then shows the new reply.
                    commentInput.setText("");

                    pageNo = 0;

                    //自己评论了之后就直接去重新获取评论列表数据

                    AllCommentManager.getInstance().doGetTopicDetailList(getActivity(), false, toParentId, pageNo, ALLTOPICACTIVITY+toParentId);
                } else if (!customResult.isSuccess() && customResult.getCode() == 401) { //已退出账户
                }
            }
        }
    }
    //当前页所有点赞事件返回 点赞成功 点赞已经取消
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CartoonDetailCommentResult cartoonResult) {
        // Matching uses the bean carried in the result: its nickname rebuilds the add and delete
        // tags, and the liked flag of that bean and of the row at likedPosition are set to match.
        hideLoading();
        if (cartoonResult != null) {
            if (cartoonResult.isSuccess()) {
                CommentBean cartoonDetailCommentListItemBean = cartoonResult.getCartoonDetailCommentListItemBean();
                if (cartoonDetailCommentListItemBean != null) {
                    String sAdd = ALLTOPICACTIVITYLIKEADD +cartoonDetailCommentListItemBean.getNickname();//请求点赞
                    String sDel = ALLTOPICACTIVITYLIKEDEL +cartoonDetailCommentListItemBean.getNickname();//请求取消点赞

                    if (sAdd.equals(cartoonResult.getNameStr())) {
                        cartoonDetailCommentListItemBean.setLiked(true);
                        adapter.updataView(likedPosition, listView, cartoonDetailCommentListItemBean, true);
                    } else if (sDel.equals(cartoonResult.getNameStr())) {
                        cartoonDetailCommentListItemBean.setLiked(false);
                        adapter.updataView(likedPosition, listView, cartoonDetailCommentListItemBean, false);
                    }
                }
            } else if (!cartoonResult.isSuccess() && cartoonResult.getCode() == 401) {

            }
        }
    }
    @Override
    public void free() {
        // Stops bus delivery to this screen.
        EventBusHelper.unregister(this);
    }

    /*业务逻辑*/
    /**
     * 获取话题列表返回
     *
     * @param
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TopicDetailResult topicResult) {
        hideLoading();
        if (topicResult == null) {
            return;
        }
        // Drops list results for another thread id and results carrying only the bare tag; the
        // indicator was already hidden above.
        if (!(ALLTOPICACTIVITY+toParentId).equals(topicResult.getNameStr())) {//不是同一个id请求的评论
            return;
        }
        //此时刷新
        if (topicResult.isLoadmore()) {
            // Whichever of load-more or refresh was running is finished, whether or not the
            // request succeeded.
            refreshLayout.finishLoadmore();//完成加载
        } else {
            refreshLayout.finishRefresh();//完成刷新
        }
        if (topicResult.isSuccess()) { //成功
            if (!topicResult.isLoadmore()) {          //刷新的时才需要清除数据
                commentList.clear();//清空所有的数据
            }
            topicDetailBean = topicResult.getTopicDetailAllBean();
            // A successful response with no detail returns here. On a refresh this leaves the list
            // cleared in memory and skips the finishRefresh and clearLoadingState calls below.
            if (topicDetailBean == null) {
                return;
            }
            appendComments(topicResult.isLoadmore());

        }
        // Reached on both success and failure, so refresh is always marked finished here, even
        // after a load-more.
        refreshLayout.finishRefresh();
        clearLoadingState();
    }

    /**
     * 把话题详情数据转换成列表项并添加到列表
     */
    private void appendComments(boolean isLoadMore) {
        // Rows are built in a separate list first, so paging state is judged from this response
        // alone before they join commentList. Any exception is swallowed, leaving commentList and
        // the adapter as they were.
        try {
            if (topicDetailBean == null) {
                return;
            }
            List<CommentBean> tempLists = new LinkedList<CommentBean>();
            CommentBean temp = null;
            Map<Integer, UserBean> usersBean = topicDetailBean.getUsers();
            CommentBean2 comment = topicDetailBean.getComment();//需要显示的评论
            Map<Integer, ChapterBean> chapterBean = topicDetailBean.getChapters();
            if (comment != null) {
                // Only a refresh adds the thread comment as the first row; its commentid is set to
                // toParentId so that replying to it targets the thread.
                if (!isLoadMore) { //第一次的时候需要添加进去
                    temp = new CommentBean();
                    temp.setContent(comment.getContent());
                    temp.setCreated_at(comment.getCreated_at());
                    temp.setUid(comment.getUid());
                    temp.setChapterid(comment.getChapterid());
                    temp.setLike_count(comment.getLike_count());
                    temp.setReply_count(comment.getReply_count());
                    temp.setId(comment.getId());
                    temp.setCommentid(toParentId);
                    temp.setLiked(comment.isLiked());

                    // The thread comment row is added only when the users map is non-empty;
                    // otherwise the response contributes only replies.
                    if (usersBean != null && usersBean.size() > 0) {
                        UserBean userInfo = usersBean.get(comment.getUid());
                        if (userInfo != null) {//用户信息
                            temp.setAvatar(userInfo.getAvatar());
                            temp.setNickname(userInfo.getNickname());
                            temp.setGender(userInfo.getGender());
                            temp.setLvl(userInfo.getLvl());
                        }
                        tempLists.add(temp);
                    }

                    if (chapterBean != null && chapterBean.size() > 0) {
                        // Attaches chapter info keyed by the row's chapter id; a missing key
                        // leaves the chapter null.
                        ChapterBean chapterBean1 = chapterBean.get(temp.getChapterid());
                        temp.setChapterBean(chapterBean1);
                    }
                }


                if (topicDetailBean.getReplies() != null) {
                    List<CommentReply> replies = topicDetailBean.getReplies();
                    if (replies != null && replies.size() > 0) {
                        //处理用户评论列表
                        for (int i = 0; i < replies.size(); i++) {
                            CommentReply item = replies.get(i);
                            if (item != null) {
                                temp = new CommentBean();
                                temp.setContent(item.getContent());
                                temp.setCreated_at(item.getCreated_at());
                                temp.setUid(item.getUid());
                                // Reply rows store parentid in both the chapterid and the parentid
                                // fields.
                                temp.setChapterid(item.getParentid());
                                temp.setLike_count(item.getLike_count());
                                temp.setReply_count(item.getReply_count());
                                temp.setCommentid(item.getCommentid());
                                temp.setParentid(item.getParentid());
                                temp.setParentuid(item.getParentuid());
                                temp.setId(item.getId());
                                temp.setLiked(item.isLiked());


                                if (usersBean != null && usersBean.size() > 0) {
                                    UserBean userInfo = usersBean.get(item.getUid());
                                    if (userInfo != null) {//用户信息
                                        temp.setAvatar(userInfo.getAvatar());
                                        temp.setNickname(userInfo.getNickname());
                                        temp.setGender(userInfo.getGender());
                                        temp.setLvl(userInfo.getLvl());
                                    }

                                    // Looks up the replied-to user so the row can show whom the
                                    // reply addresses. When the users map is empty, rows carry no
                                    // names.
                                    UserBean userInfoParent = usersBean.get(item.getParentuid());//需要回复的用户
                                    if (userInfoParent != null) {
                                        temp.setParentName(userInfoParent.getNickname());
                                    }
                                }
                                tempLists.add(temp);
                            }
                        }
                    }

                }
            }

            //把数据放在adapter上
            if (tempLists != null && tempLists.size() > 0) {
                // pageNo advances only when rows were produced. A refresh sets it to 1 and a
                // load-more adds 1, for example 1 becomes 2; an empty page leaves it unchanged.
                int temPageNo = 1;
                if (isLoadMore) {
                    temPageNo = pageNo + 1;
                }
                pageNo = temPageNo;
            }
            // Paging state is judged before addAll, so commentList.isEmpty() in updateLoadState
            // reflects earlier pages only. After a refresh the list was cleared, so a lone
            // thread-comment row turns paging off.
            updateLoadState(tempLists);
            commentList.addAll(tempLists);
            // Hands the whole list to the adapter and then notifies it so the ListView redraws.
            adapter.reLoad(commentList);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    /**
     * 更新当前下拉上拉的状态
     *
     * @param lists
     */
    private void updateLoadState(List<CommentBean> lists) {
        // More than one row, or one row added to a list that already has rows, turns on paging.
        // Exactly one row on a refresh (the header alone) turns off refresh and load-more
        // entirely. Zero rows marks "no more data".
        if (lists != null && (lists.size() > 1 || (lists.size() == 1 && !commentList.isEmpty()))) {
            noHasMore(refreshLayout, false);
            refreshLayout.setEnableOverScrollDrag(true);
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.setEnableRefresh(true);
        } else {
            if (lists.size() == 1) { //只有一条的时候
                refreshLayout.setEnableOverScrollDrag(false);
                refreshLayout.setEnableLoadMore(false);
                refreshLayout.setEnableRefresh(false);
            } else {
                // With zero rows, refresh and load-more stay enabled so the user can still pull
                // again.
                noHasMore(refreshLayout, true);
                refreshLayout.setEnableOverScrollDrag(true);
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setEnableRefresh(true);
            }
        }
    }

    /**
     * 加载状态清除
     */
    protected void clearLoadingState() {
    }
}
