/*
 * Shows a comic chapter's pages either as a vertical ZoomListView or as a horizontal
 * HackyViewPager, and chains neighbouring chapters on as the reader reaches either end.
 * loadChapter builds the chapter from a download record when its folder exists, and otherwise
 * requests it through CartoonReadManager. Results come back as EventBus events on the main thread
 * and are matched by a name tag. applyChapterData then has ReadModelHelper replace, prepend or
 * append models (type 0, 1 or 2) and copies the combined list into whichever adapter is live. The
 * canLoad and chapterBuying flags, shared by the scroll, swipe and purchase paths, keep those
 * paths from firing duplicate requests.
 */
package com.brimenex.app.mainpage.activity.cartoon;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brimenex.app.R;
import com.brimenex.app.base.BaseListAdapter;
import com.brimenex.app.base.StepActivity;
import com.brimenex.app.loginpage.bean.LoginUserBean;
import com.brimenex.app.mainpage.activity.comment.TopicDetailActivity;
import com.brimenex.app.mainpage.adapter.CartoonViewPageReadImgAdapter;
import com.brimenex.app.mainpage.adapter.ReadImageAdapter;
import com.brimenex.app.mainpage.bean.BulletBean;
import com.brimenex.app.mainpage.bean.ChapterBean;
import com.brimenex.app.mainpage.bean.OnlineReadRecord;
import com.brimenex.app.mainpage.bean.Announcement;
import com.brimenex.app.mainpage.bean.CommentBean;
import com.brimenex.app.mainpage.bean.ChapterDetail;
import com.brimenex.app.mainpage.bean.ReadModel;
import com.brimenex.app.mainpage.down.DownCartoonBean;
import com.brimenex.app.mainpage.down.DownCartoonBeanUtil;
import com.brimenex.app.mainpage.manager.AllCommentManager;
import com.brimenex.app.mainpage.manager.CartoonReadManager;
import com.brimenex.app.mainpage.manager.MainPageManager;
import com.brimenex.app.mainpage.view.SaveDialog;
import com.brimenex.app.mainpage.view.ZoomListView;
import com.brimenex.app.publicviews.HackyViewPager;

import app.storage.ReadHistoryRepository;
import app.storage.SaveSettingRepository;

import app.event2.BulletShowResult;
import app.event2.CartoonDetailChapterResult;
import app.event2.CartoonDetailCommentResult;
import app.event2.CartoonReadResult;
import app.event2.ChapterIdResult;
import app.event2.CodeMessageResult;
import app.event2.CodeResult;
import app.event2.IntegerListPayload;
import app.event2.IntegerListResult;

import app.eventbus.EventBusHelper;
import app.share.ShareHelper;
import app.util.AppUtils;
import app.util.DateUtil;
import app.util.PraiseCache;

import app.util2.ActivityNavigator;
import app.util2.FileUtil;
import app.util2.NumberUtil;

import dao.UserDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 阅读漫画
 */
public class CartoonReadActivity extends StepActivity {

    /**
     * The last non-ad model the reader settled on. Its offset restores the position when the view
     * mode switches, and it is handed to readController and saved as read history on pause.
     */
    private ReadModel currentModel;
    /**
     * Holds the model while an ad page is current and is cleared when a non-ad model becomes
     * current. The pager touch-up handler reads a non-null value as "on the page after the
     * chapter's last model".
     */
    private ReadModel adModel;
    /**
     * Compared with the resultCode, not the requestCode, in onActivityResult to recognise a reply
     * from the purchase screen.
     */
    public static final int BUY_PAGE = 30;
    /**
     * Chapter id from the intent. It is replaced by the server's id after an update-entry load,
     * and it is the fallback id for comments when no chapter is loaded.
     */
    private String chapterId;
    /**
     * Comic id from the intent, used for read history, for update-entry requests and as the
     * comment fallback.
     */
    private String cartoonId;
    protected ZoomListView listView;
    protected HackyViewPager pager;

    /**
     * Name tag sent with chapter, bullet, comment and collect requests. Handlers compare event
     * names with this tag, or with this tag plus "add"/"del", so replies meant for other screens
     * are ignored.
     */
    public static final String CARTOONREADACTIVITY = "CartoonReadActivity";
    /**
     * Tag strings sent with chapter like/unlike requests. The CartoonDetailChapterResult handler
     * compares against them to tell an unlike reply from a like reply.
     */
    public static final String CARTOONDETAILSTWOACTIVITYLIKEDEL = "CartoonReadActivityLikeDel";
    public static final String CARTOONDETAILSTWOACTIVITYLIKEADD = "CartoonReadActivityLikeAdd";
    /**
     * Menu entry that switches to the vertical list mode.
     */
    private TextView rollMarkView;     //滚动
    /**
     * Menu entry that switches to the left/right paging mode, refused for long-strip chapters.
     */
    private TextView leftRightMarkView;        //左右翻页
    private TextView settingView;
    private LinearLayout setLayout;
    private TextView centerMenuView;
    private TextView leftMainView;
    private TextView rightMainView;
    /**
     * Brightness slider whose range is the system maximum. Its progress is applied to the window
     * as it moves and is saved as a percentage when the drag ends.
     */
    private SeekBar lightSeekBar;
    private ImageView oldChapterView;
    private ImageView nextChapterView;
    private TextView shareView;
    private LinearLayout shareLayout;
    private TextView collectButtonView;
    private LinearLayout collectLayout;
    private TextView commentCountView;
    private RelativeLayout commentShowLayout;
    private TextView postCommentView;
    private TextView bulletView;
    private TextView toPageView;
    /**
     * Bullet-comment surface. It is configured in bindDanmaku, fed through
     * readController.setDMContent, and paused, resumed or released by the lifecycle methods.
     */
    private DanmakuView danmakuView;
    /**
     * Input whose text postCommentView sends. After a successful post, the same view is passed to
     * postMineComment.
     */
    EditText commentInput;
    private RelativeLayout baseLayer;
    /**
     * The comment-like TextView that was tapped last. The comment-like reply handler restyles it
     * and rewrites its count.
     */
    TextView commentZanView;
    /**
     * Pager touch coordinates. A horizontal difference of more than 10 pixels between down and up
     * counts as a swipe toward the next or previous chapter.
     */
    float touchDownX, touchDownY, touchUpX;
    /**
     * Top of the last visible list row, captured when the list bottom is reached. After the next
     * chapter is appended, the list is repositioned to this offset; 0 means no repositioning.
     */
    int scrollTop = 0;
    /**
     * Main menu layer. Opening settings hides it and shows twoLayer, and the back key reverses
     * that swap.
     */
    RelativeLayout oneLayer;
    LinearLayout twoLayer;
    /**
     * Intent extra keys read by initData: comic id, chapter id, entry type, update-entry flag and
     * continue-reading flag.
     */
    public static final String TO_CARTOON_ID = "to_cartoon_id";
    public static final String TO_CHAPTER_ID = "to_chapter_id";
    public static final String IS_FROM = "is_from";
    public static final String IS_FROM_UPDATE = "is_from_update";
    public static final String IS_CONTINUE = "is_continue";
    /**
     * Kept false, so restoring a page jumps straight to it without animating through the pages in
     * between.
     */
    private boolean smoothScroll = false;
    /**
     * 来源类型
     * 0 默认
     * 1 从详情进来的
     */
    int fromType = 0;
    /**
     * 是否从更新进入
     */
    boolean fromUpdate = false;
    /**
     * Activity-side copy of the models shown by the live adapter. Each load clears and refills
     * this same list object instead of replacing it, and that object is what setupList and
     * setupPager hand to new adapters.
     */
    List<ReadModel> readModels = new ArrayList<>();
    /**
     * True shows the vertical list and false shows the pager. A long-strip chapter forces it to
     * true in applyChapterData.
     */
    boolean showListView = true;
    /**
     * Taken from the loaded chapter's is_long flag. While true, the paging mode cannot be chosen
     * and the mode buttons always show list mode.
     */
    boolean isLongChapter = false;
    /**
     * Set from the intent and cleared the first time lastReadPage is applied, so the saved page is
     * restored only once.
     */
    boolean continueRead = false;

    CartoonViewPageReadImgAdapter pagerAdapter;
    ReadImageAdapter listAdapter;
    /**
     * Created lazily through ensureController, so every caller goes through that method before
     * touching it.
     */
    protected ReadModelHelper readController;
    /**
     * Pager-mode like and collect views remembered from the last tap, so reply handlers can
     * restyle that exact view. The pager has no clickedIndex bookkeeping.
     */
    TextView pageNavigationView;
    TextView zanView;
    TextView collectView;

    /**
     * 最大行数
     */
    HashMap<Integer, Integer> maxLinesMap = new HashMap<Integer, Integer>();
    /**
     * 是否禁止重叠
     */
    HashMap<Integer, Boolean> preventOverlapMap = new HashMap<Integer, Boolean>();
    /**
     * highQuality comes from readController and is passed to each new adapter. danmakuEnabled
     * starts true, is sent with chapter requests, and turns false once a readable chapter is
     * applied. onResume and onDestroy only touch the bullet view when it is false, and a declined
     * purchase only closes the reader while it is still true.
     */
    private boolean highQuality = true, danmakuEnabled = true;
    /**
     * Save-to-shelf dialog built in closeOpration and dismissed by the collect reply when
     * collectOnExit is set.
     */
    SaveDialog confirmDialog;
    /**
     * 系统最大亮度
     */
    int maxBrightness = 0;

    /**
     * Set when collect is tapped from the menu and when an ad refresh arrives for the current
     * pager page, cleared when an ad page is selected, and exposed through isChange.
     */
    boolean adChanged = false;

    /**
     * 历史阅读
     */
    int lastReadPage = 0;

    /**
     * List position of the row whose like or collect button was tapped. 0 doubles as "no row", so
     * reply handlers refresh the whole list instead of one row and then reset it to 0.
     */
    int clickedIndex = 0;

    /**
     * 条漫栏目里的点击事件
     */
    ReadImageAdapter.ItemActionListener commentListener = new ReadImageAdapter.ItemActionListener() {

        @Override
        public void Click(View v, int position, int offset, long timestamp) {
            // A list row tap is only recorded here. The ZoomListView tap listener later reads
            // tapInfo and decides whether to handle the tap.
            tapInfo.bind(v, position, offset, timestamp);
        }

        // PraiseCache decides the direction: a chapter already marked as liked gets an unlike
        // request, anything else gets a like. The reply arrives as CartoonDetailChapterResult and
        // updates the row at clickedIndex.
        @Override
        public void Zan(View v, final int position, ChapterDetail chapterBean) {
            if (chapterBean != null) {
                clickedIndex = position;
                showLoading("");
                ChapterBean bean = new ChapterBean();
                bean.setId(chapterBean.getId());
                //点赞
                if (PraiseCache.isPraise(bean.getId() + "", false)) {
                    MainPageManager.getInstance().doPostMainChapterLikeDel(getActivity(), bean, CARTOONDETAILSTWOACTIVITYLIKEDEL);
                } else {
                    MainPageManager.getInstance().doPostMainChapterLikeAdd(getActivity(), bean, CARTOONDETAILSTWOACTIVITYLIKEADD);
                }
            }
        }

        // The request tag has the commenter's nickname appended. The reply handler rebuilds the
        // same string from the returned comment to match its reply, and commentZanView keeps the
        // view to restyle.
        @Override
        public void CommentZan(TextView v, int position, CommentBean commentBean) {
            if (commentBean != null) {
                try {
                    commentZanView = v;
                    showLoading("");
                    //点赞
                    if (commentBean.isLiked()) {
                        AllCommentManager.getInstance().doPostMainChapterLikeDel(getActivity(), false, commentBean, "CartoonDetailsTwoActivityCommentLikeDel" + commentBean.getNickname());
                    } else {
                        AllCommentManager.getInstance().doPostMainChapterLikeAdd(getActivity(), false, commentBean, "CartoonDetailsTwoActivityCommentLikeAdd" + commentBean.getNickname());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Shares the chapter with its name as both title and chapter name, plus the cover and ids.
        @Override
        public void Share(View v, int position, ChapterDetail chapterBean) {
            if (chapterBean != null) {
                ShareHelper.share(chapterBean.getComicid() + "", getActivity(), chapterBean.getName(), chapterBean.getCover(), chapterBean.getId(), chapterBean.getName(), false);
            }
        }

        // Collect toggle that requires a logged-in user and otherwise opens login. The current
        // subscribed value picks remove or add, and the reply arrives as IntegerListPayload or
        // IntegerListResult, tagged "del" or "add".
        @Override
        public void Content(View v, int position, ChapterDetail chapterBean) {
            try {
                LoginUserBean loginUserBean = UserDao.queryUserOne();
                if (loginUserBean == null) {
                    ActivityNavigator.toLoginActivity(getActivity());
                } else {
                    if (chapterBean != null) {
                        showLoading("");
                        clickedIndex = position;
                        List<Integer> comicIds = new ArrayList<>();
                        comicIds.add(chapterBean.getComicid());
                        if (subscribed) {
                            MainPageManager.getInstance().doPostMainCollectDel(getActivity(), comicIds, CARTOONREADACTIVITY + "del");
                        } else {
                            MainPageManager.getInstance().doPostMainCollectAdd(getActivity(), comicIds, CARTOONREADACTIVITY + "add");
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Opens the comment editor for this comic and chapter.
        @Override
        public void PostComment(ChapterDetail chapterBean) {
            if (chapterBean != null) {
                ActivityNavigator.toPostCommentActivity(getActivity(), chapterBean.getComicid(), chapterBean.getId(), false);
            }
        }

        @Override
        public void ShowAllComment(ChapterDetail chapterBean) {
            if (chapterBean != null) {
                ActivityNavigator.toChapterCommentActivity(getActivity(), chapterBean.getComicid() + "", chapterBean.getId() + "", chapterBean.getName());
            }
        }

        // Opens the topic screen with the chapter id as the comment id and the tapped comment's id
        // as the parent id.
        @Override
        public void toToAllCommentList(ChapterDetail cartoonReadBean, CommentBean commentBean) {
            if (cartoonReadBean != null && commentBean != null) {
                Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
                intent.putExtra("to_comment_id", cartoonReadBean.getId());
                intent.putExtra("to_parent_id", commentBean.getId());
                startActivity(intent);
            }
        }
    };

    /**
     * 滑动栏目里的点击事件
     */
    CartoonViewPageReadImgAdapter.PageItemListener pageListener = new CartoonViewPageReadImgAdapter.PageItemListener() {

        // Pager taps go straight to onImageTapped. Unlike list taps, they are not checked against
        // a timestamp first.
        @Override
        public void Click(View v, int position, int offset) {
            onImageTapped(v, position, offset, null);
        }

        @Override
        public void CommentZan(TextView v, int position, CommentBean commentBean) {
            if (commentBean != null) {
                try {
                    commentZanView = v;
                    showLoading("");
                    //点赞
                    if (commentBean.isLiked()) {
                        AllCommentManager.getInstance().doPostMainChapterLikeDel(getActivity(), false, commentBean, "CartoonDetailsTwoActivityCommentLikeDel" + commentBean.getNickname());
                    } else {
                        AllCommentManager.getInstance().doPostMainChapterLikeAdd(getActivity(), false, commentBean, "CartoonDetailsTwoActivityCommentLikeAdd" + commentBean.getNickname());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Same like toggle as the list version, but it stores the tapped TextView in zanView
        // because pager replies restyle that view directly rather than a list row.
        @Override
        public void Zan(TextView v, int position, ChapterDetail chapterBean) {
            if (chapterBean != null) {
                showLoading("");
                ChapterBean bean = new ChapterBean();
                bean.setId(chapterBean.getId());
                zanView = v;
                //点赞
                if (PraiseCache.isPraise(bean.getId() + "", false)) {
                    MainPageManager.getInstance().doPostMainChapterLikeDel(getActivity(), bean, CARTOONDETAILSTWOACTIVITYLIKEDEL);
                } else {
                    MainPageManager.getInstance().doPostMainChapterLikeAdd(getActivity(), bean, CARTOONDETAILSTWOACTIVITYLIKEADD);
                }
            }
        }

        @Override
        public void Share(View v, int position, ChapterDetail chapterBean) {
            if (chapterBean != null) {
                ShareHelper.share(chapterBean.getComicid() + "", getActivity(), chapterBean.getName(), chapterBean.getCover(), chapterBean.getId(), chapterBean.getName(), false);
            }
        }

        // Same collect toggle as the list version. It stores the tapped view in collectView so the
        // reply can swap its background in pager mode.
        @Override
        public void Content(TextView v, int position, ChapterDetail chapterBean) {
            try {
                LoginUserBean loginUserBean = UserDao.queryUserOne();
                if (loginUserBean == null) {
                    ActivityNavigator.toLoginActivity(getActivity());
                } else {
                    if (chapterBean != null) {
                        showLoading("");
                        List<Integer> comicIds = new ArrayList<>();
                        comicIds.add(chapterBean.getComicid());
                        collectView = v;
                        if (subscribed) {
                            MainPageManager.getInstance().doPostMainCollectDel(getActivity(), comicIds, CARTOONREADACTIVITY + "del");
                        } else {
                            MainPageManager.getInstance().doPostMainCollectAdd(getActivity(), comicIds, CARTOONREADACTIVITY + "add");
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void PostComment(ChapterDetail chapterBean) {
            if (chapterBean != null) {
                ActivityNavigator.toPostCommentActivity(getActivity(), chapterBean.getComicid(), chapterBean.getId(), false);
            }
        }

        @Override
        public void ShowAllComment(ChapterDetail chapterBean) {
            if (chapterBean != null) {
                ActivityNavigator.toChapterCommentActivity(getActivity(), chapterBean.getComicid() + "", chapterBean.getId() + "", chapterBean.getName());
            }
        }

        @Override
        public void toToAllCommentList(ChapterDetail cartoonReadBean, CommentBean commentBean) {
            if (cartoonReadBean != null && commentBean != null) {
                Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
                intent.putExtra("to_comment_id", cartoonReadBean.getId());
                intent.putExtra("to_parent_id", commentBean.getId());
                startActivity(intent);
            }
        }
    };


    /**
     * Cleared when a scroll or swipe requests a neighbouring chapter and set again by every
     * CartoonReadResult, whatever its tag. The previous/next buttons call loadChapter without
     * checking it.
     */
    boolean canLoad = true;
    /**
     * Last pager position selected. The ad-refresh handler uses it to look up the current model
     * and skips position 0.
     */
    int currentPage = 0;
    /**
     * Whether the comic is in the user's collection. It is loaded from each chapter and flipped by
     * collect replies, and it selects add versus remove on the next toggle.
     */
    boolean subscribed = false;
    /**
     * 最近一次点击的图片信息
     */
    private ReadModelHelper.ViewHolder tapInfo = new ReadModelHelper.ViewHolder();
    /**
     * True while the purchase screen is open for a locked chapter. It stops applyChapterData from
     * opening that screen again and stops the list bottom from requesting the next chapter.
     */
    boolean chapterBuying = false;
    /**
     * 是否扣费章节
     */
    boolean needCharge = false;

    /**
     * 是否回到详情界面
     */
    boolean backToDetail = false;
    /**
     * Static flag set when the action button closes a reader that was entered from the detail
     * screen.
     */
    public static boolean isBackDetails = false;
    /**
     * Static time, updated on every key release from DateUtil.getNowSecondNumber.
     */
    public static long backTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate; every path in closeOpration that finishes the activity
        // calls free, which unregisters.
        EventBusHelper.register(this);
        super.onCreate(savedInstanceState);
        setEnableSliding(false);
    }


    /**
     * Last slider progress. When a drag ends it is stored as a percentage of maxBrightness; for
     * example 128 of 255 gives 12800 / 255 = 50 with integer division.
     */
    int brightnessProgress = 0;
    @Override
    protected void initLayout() {
        setContentView(R.layout.cartoon_read_image_pager);
    }

    @Override
    protected void initViews() {
        showActionButton();
        listView = (ZoomListView) findView(R.id.v_listview);
        pageNavigationView = (TextView) findView(R.id.page_navigation);

        pager = (HackyViewPager) findView(R.id.pager);
        oneLayer = (RelativeLayout) findView(R.id.rl_read_img_one_layer);
        baseLayer = (RelativeLayout) findView(R.id.ll_all_base_read_layer);
        twoLayer = (LinearLayout) findView(R.id.ll_read_img_two_layer);
        rollMarkView = (TextView) findView(R.id.tv_read_img_roll_mark);
        leftRightMarkView = (TextView) findView(R.id.tv_read_img_left_or_right_mark);
        settingView = (TextView) findView(R.id.tv_read_img_set);
        setLayout = (LinearLayout) findView(R.id.ll_read_img_set);

        centerMenuView = (TextView) findView(R.id.txtcenter_menu);
        rightMainView = (TextView) findView(R.id.txtright_main);
        leftMainView = (TextView) findView(R.id.txtleft_main);
        lightSeekBar = (SeekBar) findView(R.id.seekbar_light);
        oldChapterView = (ImageView) findView(R.id.tv_read_img_old_chapter);
        nextChapterView = (ImageView) findView(R.id.tv_read_img_next_chapter);
        shareView = (TextView) findView(R.id.tv_read_img_share);
        shareLayout = (LinearLayout) findView(R.id.ll_read_img_share);
        collectButtonView = (TextView) findView(R.id.tv_read_img_collect);
        collectLayout = (LinearLayout) findView(R.id.ll_read_img_collect);
        commentCountView = (TextView) findView(R.id.tv_read_img_comment_show_number);
        commentShowLayout = (RelativeLayout) findView(R.id.ll_read_img_comment_show_number);
        postCommentView = (TextView) findView(R.id.tv_cartoon_post_comment);
        commentInput = (EditText) findView(R.id.et_cartoon_post_comment);
        bulletView = (TextView) findView(R.id.tv_layer_bullet_screen);
        toPageView = (TextView) findView(R.id.tv_to_page);
        danmakuView = (DanmakuView) findView(R.id.danmaku_view);
        // Turns off the list's overscroll effect, so the first and last rows can sit flush at the
        // edges, which the scroll listener checks for.
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        lightCover = findView(R.id.layer_light_cover);
        // No gap between pages. The controller can keep three pages on each side of the current
        // one alive, so nearby pages stay attached while swiping.
        pager.setPageMargin(0);
        pager.setOffscreenPageLimit(3);

    }

    /**
     * Only a fresh load (type 0) clears the controller. Prepend (1) and append (2) keep the models
     * already loaded so the new chapter joins them.
     */
    private void resetReadState(int type) {

        ensureController();

        if (type == 0) {
            readController.reset();
        }
    }

    @Override
    protected void initData() {
        setEnabledefault_keyevent(false);
        // Entry flags are read again on every call, including from onNewIntent.
        fromUpdate = getIntent().getBooleanExtra(IS_FROM_UPDATE, false);
        fromType = getIntent().getIntExtra(IS_FROM, 0);
        continueRead = getIntent().getBooleanExtra(IS_CONTINUE, false);
        preventOverlapMap.put(6, true);
        preventOverlapMap.put(4, true);
        cartoonId = getIntent().getStringExtra(TO_CARTOON_ID);
        chapterId = getIntent().getStringExtra(TO_CHAPTER_ID);
        // Right-to-left scrolling bullets are limited to six lines. bindDanmaku hands both maps to
        // the DanmakuContext.
        maxLinesMap.put(BaseDanmaku.TYPE_SCROLL_RL, 6);
        // An update entry does not know its real chapter id yet. Read history is loaded later, in
        // the CartoonReadResult handler.
        if (!fromUpdate) {
            //非更新进入时获取阅读记录
            loadReadHistory();
        }
        ensureController();

        // Quality and view mode come from readController. showListView is also passed as
        // resetPosition, but currentModel is not set yet on a first call, so no position is
        // restored.
        highQuality = readController.isHigh();
        showListView = readController.isShowListview();
        switchViewMode(showListView);

        //获取登录用户信息
        loginUser = UserDao.queryUserOne();
        // Type 0 replaces anything already loaded with this chapter.
        loadChapter(0, chapterId);
        // Applies the stored bullet and jump-to-page states to their menu views.
        readController.saveBulletStatus(bulletView);
        readController.saveToPageStatus(toPageView);

        syncBrightness();
    }

    /**
     * Reads history only when continuing. The saved page is used only if the history's chapter id,
     * as a string, equals chapterId; for example, history for chapter 12 at page 7 gives
     * lastReadPage 7 when reopening chapter 12 and leaves it 0 for chapter 13.
     */
    private void loadReadHistory() {
        if (continueRead) {
            readHistory = ReadHistoryRepository.queryReadHistoryOneBean(cartoonId);
            if (readHistory != null) {
                String chapterIdNow = TextUtils.isEmpty(readHistory.getChapter_id() + "") ? getIntent().getStringExtra(TO_CHAPTER_ID) : (readHistory.getChapter_id() + "");
                if (chapterId.equals(chapterIdNow)) {
                    //同一章节才获取上次阅读页
                    lastReadPage = readHistory.getRead_page();
                }
            }
        }
    }

    /**
     * Sets the slider maximum to the system maximum and its progress to the current system value,
     * then applies that value to the window. It runs at start and each time settings open, so
     * changes made outside the app show up.
     */
    private void syncBrightness() {
        if (lightSeekBar != null) {
            maxBrightness = AppUtils.getSystemBrightness(getActivity());
            lightSeekBar.setMax(maxBrightness);

            int system_temp = AppUtils.getSystemBrightnessTwo(getActivity(), maxBrightness);
            lightSeekBar.setProgress(system_temp);
            AppUtils.changeAppBrightness(getActivity(), system_temp, maxBrightness);
        }

    }


    @Override
    protected void initListeners() {
        // Opens chapter comments, preferring the chapter of the model being read. After a prepend
        // or append that can differ from currentChapter, which holds the last loaded chapter; with
        // nothing loaded, the intent's ids are used.
        commentShowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (currentChapter != null) {
                    if (currentModel != null && currentModel.getReadBean() != null) {
                        ActivityNavigator.toChapterCommentActivity(getActivity(), currentModel.getReadBean().getComicid() + "", currentModel.getReadBean().getId() + "", currentModel.getReadBean().getName());
                    } else {
                        ActivityNavigator.toChapterCommentActivity(getActivity(), currentChapter.getComicid() + "", currentChapter.getId() + "", currentChapter.getName());
                    }
                } else {
                    ActivityNavigator.toChapterCommentActivity(getActivity(), cartoonId, chapterId, "");
                }
            }
        });
        // Brightness listener installed before the other menu handlers.
        bindBrightnessSeekBar();
        listView.setOnZoomListViewTapListener(new ZoomListView.OnZoomTapListener() {
            @Override
            public void onViewTap(View view, float x, float y,long timestamp) {
                // Lets the zoom list finish any pending scroll before the tap is handled.
                CartoonReadActivity.this.listView.computeScroll();

                if (tapInfo == null)
                    return;
                // A difference of 0 or more means the view tap came at or after the row click
                // stored in tapInfo, so that row's view, position and offset are handed to
                // onImageTapped.
                long lv = timestamp - tapInfo.time;
                if (lv == 0 || lv > 0)
                    onImageTapped(tapInfo.view, tapInfo.position, tapInfo.offset, null);
            }
        });
        // On each idle state, the first visible model may become current. A first row flush at the
        // top loads the previous chapter with type 1, and a last row flush at the bottom loads the
        // next chapter with type 2, gated by canLoad.
        listView.setOnScrollListener(new CartoonPreloadScrollListener(listView, getActivity()) {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState, int firstVisibleItem) {
                try {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                        int position = listView.getFirstVisiblePosition();
                        int lastPosition = listView.getLastVisiblePosition();
                        // List positions index the controller's list, which readModels mirrors
                        // after every load.
                        ReadModel readModel = readController.getReadModels().get(position);
                        onReadModelSettled(readModel);
                        // The top-of-list branch; every other first position falls to the bottom
                        // check.
                        if (position == 0) {

                            // A prev_chapterid of -1 marks the first chapter, so nothing is
                            // requested at the top.
                            if (readModel == null || readModel.getReadBean() == null || readModel.getReadBean().getPrev_chapterid() == -1) {
                                return;
                            }


                            View firstView = listView.getChildAt(0);
                            // A top of 0 means the first row is exactly at the list's upper edge,
                            // meaning the reader scrolled fully to the start rather than stopping
                            // partway.
                            if (firstView != null && firstView.getTop() == 0) {
                                if (readModel.getReadBean().getPrev_chapterid() == -1) {
                                    showMsg("没有上一话了");
                                } else {
                                    if (canLoad) {
                                        if (firstView.getTop() == 0) {

                                            // Cleared before the request, so further idle events
                                            // cannot fire another load until the CartoonReadResult
                                            // reply sets it again.
                                            canLoad = false;
                                            loadChapter(1, readModel.getReadBean().getPrev_chapterid() + "");
                                        }
                                    }
                                }
                            }
                        } else {
                            if (readModels != null && readModels.size() > 0) {
                                // Only the final row counts. For example, with 40 models, the next
                                // chapter is considered only when the last visible position is 39.
                                if (lastPosition == readModels.size() - 1) {
                                    View lastView = listView.getChildAt(listView.getChildCount() - 1);
                                    // The bottom equalling the list height means the last row ends
                                    // exactly at the list's lower edge.
                                    if (lastView != null && lastView.getBottom() == listView.getHeight()) {
                                        // Saved before any early return; the append callback uses
                                        // it to keep this row at the same screen offset after the
                                        // list grows.
                                        scrollTop = lastView.getTop();
                                        // While a purchase is pending, reaching the bottom does
                                        // not request the locked chapter again.
                                        if (chapterBuying) {
                                            return;
                                        }
                                        ReadModel lastModel = readController.getReadModels().get(lastPosition);
                                        if (lastModel == null || lastModel.getReadBean() == null) {
                                            return;
                                        }
                                        // A next_chapterid of -1 marks the last chapter, so the
                                        // reader gets a message instead of a request.
                                        if (lastModel.getReadBean().getNext_chapterid() == -1) {
                                            showMsg("没有下一话了");
                                        } else {
                                            if (canLoad) {
                                                canLoad = false;
                                                loadChapter(2, lastModel.getReadBean().getNext_chapterid() + "");
                                            }
                                        }


                                    }
                                }
                            }

                        }

                    }
                    // Any idle scroll hides the base overlay, and bullets are refreshed for the
                    // new position.
                    if (baseLayer != null) {
                        baseLayer.setVisibility(View.GONE);
                    }

                    refreshDanmakuContent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Supplies the preload listener with the list adapter. It is null in pager mode
            // because switchViewMode drops the inactive adapter.
            @Override
            public BaseListAdapter<?> getAdapter() {
                return listAdapter;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Swaps the menu for the settings layer and re-reads the system brightness so the slider
        // matches it.
        setLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oneLayer.setVisibility(View.GONE);
                twoLayer.setVisibility(View.VISIBLE);
                syncBrightness();
            }
        });

        rollMarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListView = true;
                switchViewMode(true);
            }
        });
        // Long-strip chapters cannot be paged. Otherwise the pager is built with resetPosition
        // true, so it opens at currentModel's offset.
        leftRightMarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLongChapter) {
                    showListView = false;
                    switchViewMode(true);
                } else {
                    showMsg("条漫不能翻页");
                }

            }
        });
        // Uses currentChapter, the last chapter loaded, and does not check canLoad, so a tap
        // requests the chapter even while another request is pending.
        oldChapterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentChapter != null) {
                    if (currentChapter.getPrev_chapterid() == -1) {
                        showMsg("没有上一话了");
                    } else {
                        loadChapter(1, currentChapter.getPrev_chapterid() + "");
                    }
                }

            }
        });
        nextChapterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentChapter != null) {
                    if (currentChapter.getNext_chapterid() == -1) {
                        showMsg("没有下一话了");
                    } else {
                        loadChapter(2, currentChapter.getNext_chapterid() + "");
                    }
                }
            }
        });

        // Records pager touch points to detect swipes past the chapter boundaries; the pager
        // itself handles the actual page change.
        pager.setOnViewPagerTouchEventListener(new HackyViewPager.TouchEventListener() {

            @Override
            public void onTouchDown(MotionEvent ev) {
                touchDownX = ev.getX();
                touchDownY = ev.getY();
            }

            @Override
            public void onTouchUp(MotionEvent ev) {
                touchUpX = ev.getX();
                boolean isLast = false;
                // Example: with 20 controller models and a currentModel offset of 18 (20 - 2), the
                // touch counts as on the last page whenever an ad model is current.
                if (adModel != null && currentModel != null && readController != null && readController.getReadModels() != null && readController.getReadModels().size() - 2 == currentModel.getOffset()) {
                    isLast = true;
                }
                //广告页左滑或处于章节尾部时加载下一话
                if ((isLast && touchDownX - touchUpX > 10) || (currentModel != null && currentModel.getnType() == ReadModel.Type.TAIL)) {
                    if (currentModel.getReadBean() != null) {
                        if (currentModel.getReadBean().getNext_chapterid() == -1) {
                            showMsg("没有下一话了");
                        } else {
                            if (canLoad) {
                                canLoad = false;
                                loadChapter(2, currentModel.getReadBean().getNext_chapterid() + "");
                            }

                        }
                    }
                } else if (currentModel != null && currentModel.getnType() == ReadModel.Type.HEAD) {
                    if (touchUpX - touchDownX > 10) {
                        if (currentModel.getReadBean().getPrev_chapterid() == -1) {
                            showMsg("没有上一话了");
                        } else {
                            if (canLoad) {
                                canLoad = false;
                                loadChapter(1, currentModel.getReadBean().getPrev_chapterid() + "");
                            }
                        }
                    }

                }
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Records the page, makes its model current (an ad only updates adModel), and
            // refreshes bullets. On an ad page, it restores the like icon or, with no like view
            // remembered, pushes the collect state to the pager.
            @Override
            public void onPageSelected(int position) {
                if (readController != null) {

                    if (baseLayer != null) {
                        baseLayer.setVisibility(View.GONE);
                    }
                    // Stored for the ad-refresh handler, which looks up this position in the
                    // controller's list.
                    currentPage = position;
                    ReadModel model = readController.getReadModels().get(position);
                    setCurrentReadModel(model);
                    refreshDanmakuContent();
                    if (model.isAd() && pagerAdapter != null) {
                        if (zanView != null) {
                            zanView.setBackgroundResource(R.drawable.ico_zan);
                        } else {
                            pagerAdapter.setCollent(subscribed);
                            pagerAdapter.notifyDataSetChanged();
                        }
                        adChanged = false;
                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Shares the last loaded chapter, not necessarily the one on screen.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentChapter != null) {
                    ShareHelper.share(currentChapter.getComicid() + "", getActivity(), currentChapter.getName(), currentChapter.getCover(), currentChapter.getId(), currentChapter.getName(), false);
                }
            }
        });

        // Collect toggle from the menu. It needs a logged-in user and marks adChanged so ad pages
        // know the state moved.
        collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LoginUserBean loginUserBean = UserDao.queryUserOne();
                if (loginUserBean == null) {
                    ActivityNavigator.toLoginActivity(getActivity());
                } else {
                    if (currentChapter != null) {
                        showLoading("");
                        List<Integer> comicIds = new ArrayList<>();
                        comicIds.add(currentChapter.getComicid());
                        adChanged = true;
                        if (subscribed) {
                            MainPageManager.getInstance().doPostMainCollectDel(getActivity(), comicIds, CARTOONREADACTIVITY + "del");
                        } else {
                            MainPageManager.getInstance().doPostMainCollectAdd(getActivity(), comicIds, CARTOONREADACTIVITY + "add");
                        }
                    }

                }

            }
        });
        // Sends the input text for the loaded chapter, or the intent's chapter id when none is
        // loaded. The reply arrives as CodeResult.
        postCommentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ensureController();
                readController.postComment(commentInput, currentChapter != null ? currentChapter.getId() + "" : chapterId);
            }
        });
        // Bullet and jump-to-page toggles only act once a chapter is loaded, and readController
        // stores and shows their state.
        bulletView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentChapter != null) {
                    ensureController();
                    readController.saveBulletStatusTwo(currentChapter, bulletView);
                }
            }
        });
        toPageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentChapter != null) {
                    ensureController();
                    readController.saveToPage(toPageView);
                }
            }
        });
        // The bullet view is configured after the listeners so its callback and context exist
        // before any content is pushed.
        bindDanmaku();
    }

    /**
     * Current pager position, for callers outside this class.
     */
    public int getVpP() {
        return currentPage;
    }

    /**
     * Only HEAD, BOOK_HEAD and BOOK_ITEM models become current when the list settles. Settling on
     * any other type leaves currentModel, the title and history unchanged.
     */
    private void onReadModelSettled(ReadModel readModel) {
        if (readModel.getnType() == ReadModel.Type.HEAD ||
                readModel.getnType() == ReadModel.Type.BOOK_HEAD ||
                readModel.getnType() == ReadModel.Type.BOOK_ITEM) {
            setCurrentReadModel(readModel);
        }

    }

    /**
     * Ad models go to adModel and leave currentModel alone, so history and the title keep pointing
     * at the last real page. A non-ad model clears adModel, is passed to the controller and sets
     * the title from its chapter.
     */
    private void setCurrentReadModel(ReadModel model) {
        if (model != null) {
            if (model.isAd()) {
                adModel = model;
            } else {
                currentModel = model;
                adModel = null;
                readController.setCurrentModel(currentModel);
                if (currentModel != null && currentModel.getReadBean() != null) {
                    setTitle(currentModel.getReadBean().getName());
                } else {
                    setTitle("");
                }

            }
        }
    }

    /**
     * Starts the bullet view as soon as it is prepared. Bullets use stroked text at 6, duplicate
     * merging and 1.2 times scroll speed, with the line and overlap maps from initData.
     */
    private void bindDanmaku() {
        danmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                danmakuView.start();
            }

            @Override
            public void updateTimer(DanmakuTimer timer) {
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

            @Override
            public void drawingFinished() {
            }
        });
        danmakuView.enableDanmakuDrawingCache(true);
        danmakuContext = DanmakuContext.create();
        danmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 6);
        danmakuContext.setDuplicateMergingEnabled(true);
        danmakuContext.setScrollSpeedFactor(1.2f);
        danmakuContext.setMaximumLines(maxLinesMap);
        danmakuContext.preventOverlapping(preventOverlapMap);
        // The parser returns an empty Danmakus, so the view starts blank and content only arrives
        // through setDMContent.
        danmakuView.prepare(danmakuParser, danmakuContext);
    }

    /**
     * Type 0 replaces, 1 prepends and 2 appends. A downloaded chapter with its folder present is
     * built locally; a record without a folder is deleted and fetched online; a record without
     * urls and no record at all both fall back to the online request.
     */
    private void loadChapter(int type, String chapter_id) {
        DownCartoonBean cartoonBean = DownCartoonBeanUtil.queryForChapterIdIdDownCartoonOneBean(chapter_id);
        if (cartoonBean != null) {
            // The download folder is checked by the chapter id.
            if (!FileUtil.fileIsExists(cartoonBean.getChapter_id() + "")) {
                DownCartoonBeanUtil.deleteDownBean(cartoonBean);
                showLoading("");
                CartoonReadManager.getInstance().doGetChapterImg(getActivity(), type, chapter_id, CARTOONREADACTIVITY, danmakuEnabled);
            } else {
                //有文件夹就读下载的
                if (currentChapter == null) {
                    // The existing chapter object is reused. Fields not set below keep their
                    // values from the previously loaded chapter.
                    currentChapter = new ChapterDetail();
                }
                currentChapter.setIs_long(cartoonBean.getIs_long());
                currentChapter.setComicid(cartoonBean.getBookid());
                // Marked readable, so applyChapterData never opens the purchase screen for a
                // downloaded chapter.
                currentChapter.setCan_read(true);
                currentChapter.setId(cartoonBean.getChapter_id());
                currentChapter.setCover(cartoonBean.getBook_img());

                // This local list shadows the readModels field; it becomes the chapter's images,
                // and applyChapterData later copies the controller's result into the field.
                List<ReadModel> readModels = new ArrayList<>();
                List<String> urls = cartoonBean.getUrls();
                List<String> ws = cartoonBean.getW();
                List<String> hs = cartoonBean.getH();
                if (urls != null && urls.size() > 0) {
                    for (int i = 0; i < urls.size(); i++) {
                        try {
                            ReadModel readModel = new ReadModel();
                            readModel.setName(urls.get(i));
                            readModel.setIndex(getNameFromUrl(urls.get(i)));
                            // Width and height are stored as strings. An entry that fails to parse
                            // skips that image but keeps the rest.
                            int mheight = Integer.parseInt(hs.get(i));
                            int mWidth = Integer.parseInt(ws.get(i));
                            readModel.setHeight(mheight);
                            readModel.setWidth(mWidth);
                            readModels.add(readModel);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                    }
                    // Orders the pages by ReadModel's natural ordering before they become the
                    // chapter's images.
                    Collections.sort(readModels);
                    currentChapter.setImages(readModels);
                    currentChapter.setBook_name(cartoonBean.getBook_name());
                    currentChapter.setName(cartoonBean.getChapter_name());
                    currentChapter.setSequence(cartoonBean.getSequence());
                    currentChapter.setNext_chapterid(cartoonBean.getNext_chapterid());
                    currentChapter.setPrev_chapterid(cartoonBean.getPrev_chapterid());
                    applyChapterData(type);
                } else {
                    // An update entry asks by comic id through doGetChapterImgTwo, because its
                    // chapter id is not known yet.
                    if (fromUpdate) {
                        CartoonReadManager.getInstance().doGetChapterImgTwo(getActivity(), type, cartoonId, CARTOONREADACTIVITY, danmakuEnabled);
                    } else {
                        CartoonReadManager.getInstance().doGetChapterImg(getActivity(), type, chapter_id, CARTOONREADACTIVITY, danmakuEnabled);
                    }
                }
            }
        } else {
            if (fromUpdate) {
                CartoonReadManager.getInstance().doGetChapterImgTwo(getActivity(), type, cartoonId, CARTOONREADACTIVITY, danmakuEnabled);
            } else {
                CartoonReadManager.getInstance().doGetChapterImg(getActivity(), type, chapter_id, CARTOONREADACTIVITY, danmakuEnabled);
            }
        }
    }

    /**
     * Swaps the collect icon between its collected and not-collected drawables and keeps the text
     * white.
     */
    private void updateCollectButton(boolean is_subscribe) {
        Drawable drawable = getActivity().getResources().getDrawable(is_subscribe ? R.drawable.icon_read_collect_ture : R.drawable.icon_read_collect_flase);
        collectButtonView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        collectButtonView.setCompoundDrawablePadding(5);
        collectButtonView.setTextColor(getActivity().getResources().getColor(R.color.bg_white));

    }

    /**
     * A long-strip chapter always shows list mode as selected. The saved mode preference is
     * written only for other chapters, so opening a long strip does not overwrite the reader's
     * chosen mode.
     */
    private void updateModeButtons(boolean isListMode) {
        if(isLongChapter){
            isListMode = isLongChapter;
        }
        Drawable drawable = getActivity().getResources().getDrawable(isListMode ? R.drawable.icon_scroll_page_true : R.drawable.icon_scroll_page_flase);
        rollMarkView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        rollMarkView.setCompoundDrawablePadding(5);
        rollMarkView.setTextColor(getActivity().getResources().getColor(isListMode ? R.color.login_verification_code_text : R.color.comm_gray_lower));

        Drawable drawableLeft = getActivity().getResources().getDrawable(!isListMode ? R.drawable.icon_landscape_page_true : R.drawable.icon_landscape_page_false);
        leftRightMarkView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
        leftRightMarkView.setCompoundDrawablePadding(5);
        leftRightMarkView.setTextColor(getActivity().getResources().getColor(isListMode ? R.color.comm_gray_lower : R.color.login_verification_code_text));
        if(!isLongChapter){
            // Updates the stored mode setting if it exists and creates it otherwise.
            Announcement announcement = SaveSettingRepository.queryReadHistoryOneBean("setting_look_cartoon_manner");
            if (announcement != null) {
                announcement.setIsOpen(isListMode);
                SaveSettingRepository.updateBean(announcement);
            } else {
                SaveSettingRepository.setSettingBean("setting_look_cartoon_manner", "", isListMode);
            }
        }

    }


    /**
     * 图片点击,交给阅读控制器处理
     *
     * @param v      view
     * @param pager1 viewpager
     */
    private void onImageTapped(View v, int x, int y, ViewPager pager1) {

        ensureController();
        // Hands the tap, the view layers and the current models to the controller, which decides
        // what to show. Bullets are then refreshed for the new state.
        readController.verOnImageTaped(v, x, y, pager, commentInput, baseLayer, centerMenuView, leftMainView, rightMainView, readModels, listView, oneLayer, twoLayer);
        refreshDanmakuContent();
    }


    /**
     * Unregisters from EventBus; closeOpration calls it before finishing.
     */
    @Override
    public void free() {
        EventBusHelper.unregister(this);
    }

    @Override
    protected void handleMessage(Message msg) {
    }

    /**
     * 章节图片数据返回
     *
     * @param event CartoonReadResult
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CartoonReadResult event) {

        // Loading is hidden and canLoad reset for every reply, even ones tagged for another
        // screen, so a pending scroll load is released by any chapter result.
        hideLoading();
        canLoad = true;
        if (event != null) {
            if (CARTOONREADACTIVITY.equals(event.getNameStr())) {
                if (event.isSuccess()) {
                    currentChapter = event.getCartoonReadBean();
                    // The first reply after an update-entry load supplies the real ids. Read
                    // history is loaded only now, because initData skipped it.
                    if (fromUpdate) {
                        fromUpdate = false;
                        if (currentChapter != null) {
                            cartoonId = currentChapter.getComicid() + "";
                            chapterId = currentChapter.getId() + "";
                            loadReadHistory();
                        }
                    }
                    // The event carries back the load type sent with the request, so the reply is
                    // placed as a replacement, a prepend or an append.
                    applyChapterData(event.isClickChapter());

                } else {
                    // An unauthorised reply only hides loading and leaves the current pages in
                    // place.
                    if (!event.isSuccess() && event.getCode() == 401) {
                        hideLoading();

                    }
                }
            }
        }
    }


    /**
     * Last chapter loaded, whether by replacement, prepend or append, so it can differ from the
     * chapter being viewed.
     */
    ChapterDetail currentChapter;

    LoginUserBean loginUser;
    /**
     * Read history for cartoonId, loaded only when continuing. saveReadHistory passes it with the
     * user and current model.
     */
    OnlineReadRecord readHistory;


    /**
     * Applies currentChapter: it resets the controller for type 0, forces list mode for long
     * strips, and updates the title, comment count and collect state. It then merges the chapter
     * through the controller by type, fetches bullets if enabled, and opens the purchase screen
     * for a locked chapter.
     */
    private void applyChapterData(int type) {
        try {
            if (currentChapter != null) {
                resetReadState(type);
                isLongChapter = currentChapter.isIs_long();
                // A long strip reached while paging switches the activity to the list and rebuilds
                // it at the current offset.
                if(!showListView && isLongChapter){
                    showListView = isLongChapter;
                    updateModeButtons(showListView);
                    switchViewMode(true);
                }
                if (currentChapter.isCan_read()) {
                    setTitle(currentChapter.getName());
                }

                commentCountView.setText(NumberUtil.getNumberStr(currentChapter.getComment_count()));
                //收藏
                subscribed=  currentChapter.isIs_subscribe();
                updateCollectButton(subscribed);

                // Fresh load: the controller builds the models, and the callback copies them into
                // readModels, refreshes the live adapter, and restores the saved page once. For
                // example, lastReadPage 5 with 30 models selects row 5; with only 4 models the
                // position and currentModel stay as they were.
                if (type == 0) {
                    readController.initParams(currentChapter, new ReadModelHelper.LoadFinishListener() {
                        @Override
                        public void onLoadFinish(List<ReadModel> res, int position) {

                            if (res != null && res.size() != 0) {
                                readModels.clear();
                                readModels.addAll(res);
                                if (showListView) {
                                    listAdapter.reLoad(readModels);
                                    listAdapter.setCollent(subscribed);
                                    listAdapter.notifyDataSetChanged();

                                    //历史阅读继续
                                    if (continueRead && lastReadPage != 0) {
                                        // Cleared before positioning, so later loads start at the
                                        // top.
                                        continueRead = false;
                                        if (listView != null && readModels != null && readModels.size() > lastReadPage) {
                                            listView.setSelection(lastReadPage);
                                            currentModel = readModels.get(lastReadPage);
                                        }
                                    } else {
                                        currentModel = res.get(0);
                                    }

                                } else {
                                    pagerAdapter.setData(readModels);
                                    pagerAdapter.setCollent(subscribed);
                                    pagerAdapter.notifyDataSetChanged();

                                    //历史阅读继续
                                    if (continueRead && lastReadPage != 0) {
                                        continueRead = false;
                                        if (pager != null && readModels != null && readModels.size() > lastReadPage) {
                                            pager.setCurrentItem(lastReadPage, false);
                                            currentModel = readModels.get(lastReadPage);
                                        }
                                    } else {
                                        currentModel = res.get(0);
                                    }

                                }
                                // After the copy, the controller receives the chosen model and
                                // bullets follow it.
                                readController.setCurrentModel(currentModel);
                                refreshDanmakuContent();

                            }

                        }
                    });

                } else if (type == 1) {
                    // Prepend: addedCount models now sit before the ones the reader was viewing.
                    // The list selects one row past them when the list is long enough; for
                    // example, addedCount 12 in a 40-row list selects row 13, and in a 13-row list
                    // selects row 12. The pager goes to page addedCount.
                    readController.insertHeadBook(currentChapter, new ReadModelHelper.LoadFinishListener() {
                        @Override
                        public void onLoadFinish(List<ReadModel> res, final int addedCount) {

                            if (res != null && res.size() != 0) {
                                readModels.clear();
                                readModels.addAll(res);
                                if (showListView) {
                                    listAdapter.reLoad(readModels);
                                    listAdapter.notifyDataSetChanged();
                                    int size = 0;
                                    if (readModels != null && readModels.size() > addedCount + 1) {
                                        size = addedCount + 1;
                                    } else {
                                        size = addedCount;
                                    }
                                    listView.setSelection(size);
                                } else {
                                    pagerAdapter.setData(readModels);
                                    pagerAdapter.notifyDataSetChanged();
                                    pager.setCurrentItem(addedCount, false);

                                }
                            }
                        }
                    });
                } else {
                    // Append: the list only repositions when a bottom offset was saved and no
                    // purchase advance is pending. It puts row addedCount - 1 (or addedCount when
                    // that is 1 or less) at scrollTop + 1; for example, addedCount 25 and
                    // scrollTop 600 give setSelectionFromTop(24, 601).
                    readController.appendTailBook(currentChapter, new ReadModelHelper.LoadFinishListener() {
                        @Override
                        public void onLoadFinish(List<ReadModel> res, int addedCount) {
                            try {
                                if (res != null && res.size() != 0) {
                                    readModels.clear();
                                    readModels.addAll(res);
                                    if (showListView) {
                                        listAdapter.reLoad(readModels);
                                        listAdapter.notifyDataSetChanged();
                                        int size = 0;
                                        if (scrollTop != 0) {
                                            if (!pageAdvance) {
                                                if (addedCount - 1 > 0) {
                                                    size = addedCount - 1;
                                                } else {
                                                    size = addedCount;
                                                }
                                                listView.setSelectionFromTop(size, scrollTop + 1);
                                            }

                                        }
                                    } else {
                                        pagerAdapter.setData(readModels);
                                        pagerAdapter.notifyDataSetChanged();
                                        // After a purchase, the pager moves one page further than
                                        // addedCount and then clears the flag.
                                        if (pageAdvance) {
                                            addedCount = addedCount + 1;
                                            pageAdvance = false;
                                        }
                                        pager.setCurrentItem(addedCount, false);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                // Bullets are fetched only when the stored bullet setting exists and is open.
                Announcement announcement = SaveSettingRepository.queryReadHistoryOneBean("setting_bullet_status");
                if (announcement != null && announcement.getIsOpen()) {
                    CartoonReadManager.getInstance().doGetBulletList(getActivity(), currentChapter.getId() + "", CARTOONREADACTIVITY);
                }

                //收费
                if (!currentChapter.isCan_read()) {
                    // The purchase screen opens only once per locked chapter. The load type goes
                    // with it so the result can reload in the same direction.
                    if (!chapterBuying) {
                        chapterBuying = true;
                        if (currentChapter.isNeed_charge()) {
                            needCharge = true;
                        }
                        ActivityNavigator.toCartoonBuyDialogActivity(getActivity(), currentChapter, type);
                    }
                } else {
                    // Cleared only for a readable chapter; onResume, onDestroy and the
                    // purchase-declined path depend on this.
                    danmakuEnabled = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Shows one view and builds a fresh adapter for it from readModels. It nulls the other
     * adapter, so reply handlers' null checks skip the hidden mode.
     */
    private void switchViewMode(boolean resetPosition) {
        updateModeButtons(showListView);
        if (showListView) {
            pager.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            setupList(listView, resetPosition);
            pagerAdapter = null;
        } else {
            pager.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            setupPager(pager, resetPosition);
            listAdapter = null;
        }

    }

    private void setupPager(HackyViewPager pager1, boolean resetPosition) {
        pagerAdapter = new CartoonViewPageReadImgAdapter(getActivity(), highQuality);
        pagerAdapter.setData(readModels);
        pagerAdapter.setItemListner(pageListener);
        pager1.setAdapter(pagerAdapter);
        // Positions only when the saved offset fits the list; for example, offset 7 with 10 models
        // opens page 7, while offset 10 leaves the pager at 0.
        if (resetPosition && currentModel != null && readModels != null && readModels.size() > currentModel.getOffset()) {
            pager1.setCurrentItem(currentModel.getOffset(), smoothScroll);
        }
    }

    private void setupList(ListView listView1, boolean resetPosition) {
        listAdapter = new ReadImageAdapter(getActivity(), highQuality, getDefaultHandler());
        listAdapter.reLoad(readModels);
        listAdapter.setItemListner(commentListener);
        listView1.setAdapter(listAdapter);
        // Same bounds rule as setupPager, applied to the list selection.
        if (resetPosition && currentModel != null && readModels != null && readModels.size() > currentModel.getOffset()) {
            listView1.setSelection(currentModel.getOffset());
        }
    }


    @Override
    public void onAction(View view) {
        if (currentChapter != null) {
            // Any entry other than the detail screen, or a reader that already went there once,
            // opens the comic's detail screen. A reader opened from the detail screen sets the
            // static flag and closes.
            if (backToDetail || fromType != 1) {
                backToDetail = true;
                ActivityNavigator.toCartoonDetailActivity(getActivity(), currentChapter.getComicid() + "", true);
            } else {
                isBackDetails = true;
                closeOpration();
            }
        }
    }

    private void bindBrightnessSeekBar() {
        lightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                ensureController();
                // Saves the final slider position as a percentage of the system maximum.
                readController.saveLight(brightnessProgress * 100 / maxBrightness);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The brightness is applied live while dragging; only the stop event persists it.
                brightnessProgress = progress;
                AppUtils.changeAppBrightness(getActivity(), progress, maxBrightness);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Rereads the new intent's extras and reloads with type 0, which resets the controller to
        // the new chapter.
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // The back key is always consumed. It closes the settings layer first, then the base
        // overlay, and only then goes through closeOpration; other keys go to the base class.
        if (event.getAction()
                == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyCode == KeyEvent.KEYCODE_BACK && twoLayer != null && twoLayer.getVisibility() == View.VISIBLE) {
                twoLayer.setVisibility(View.GONE);
                oneLayer.setVisibility(View.VISIBLE);
            } else if (keyCode == KeyEvent.KEYCODE_BACK && baseLayer != null && baseLayer.getVisibility() == View.VISIBLE) {
                // Hides the base overlay without leaving the reader.
                baseLayer.setVisibility(View.GONE);
            } else {
                closeOpration();
            }

        } else {
            // Keys other than back keep the base class behaviour.
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Saves the logged-in user, current model and loaded history through the controller.
     */
    private void saveReadHistory() {
        ensureController();
        readController.saveHistory(loginUser, currentModel, readHistory);
    }

    /**
     * The controller is created lazily because several entry points can run before
     * initData.
     */
    private void ensureController() {
        if (readController == null) {
            readController = new ReadModelHelper(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // History is saved on every pause, so leaving through any path records the current page.
        saveReadHistory();
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }


    /**
     * Exposes adChanged, which is set by menu collect taps and ad refreshes and cleared when an ad
     * page is selected.
     */
    public boolean isChange() {
        return adChanged;
    }


    /**
     * 收藏
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IntegerListResult event) {
        // A successful add sets subscribed, then updates only the tapped row if one was recorded,
        // else the whole list. In pager mode it swaps the remembered collect view's background.
        hideLoading();
        if (event != null) {
            if ((CARTOONREADACTIVITY + "add").equals(event.getNameStr())) {
                if (event.isSuccess()) {
                    subscribed = true;
                    updateCollectButton(subscribed);
                    if(clickedIndex != 0 && showListView && listView != null && listAdapter != null){
                        listAdapter.updataView(clickedIndex,listView,true);
                        clickedIndex = 0;
                    }else if(showListView && listView != null && listAdapter != null){
                        listAdapter.setCollent(subscribed);
                        listAdapter.notifyDataSetChanged();
                    }
                    if(!showListView && collectView != null){
                        collectView.setBackgroundResource(R.drawable.ico_collect_pre);
                    }

                    // When the add came from the exit dialog, the dialog closes and closeOpration
                    // runs again. Now that subscribed is true, it finishes without showing the
                    // dialog.
                    if (collectOnExit) {
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                        closeOpration();
                        collectOnExit = false;
                    }

                } else {
                    if (!event.isSuccess() && event.getCode() == 401) {
                    }
                }
            }
        }
    }


    /**
     * 取消收藏
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IntegerListPayload event) {
        // A successful removal clears subscribed and mirrors the add handler's row, list and pager
        // updates with the not-collected icon.
        hideLoading();
        if (event != null) {
            if ((CARTOONREADACTIVITY + "del").equals(event.getNameStr())) {
                if (event.isSuccess()) {
                    subscribed = false;
                    updateCollectButton(subscribed);
                    if(clickedIndex != 0 && showListView && listView != null && listAdapter != null){
                        listAdapter.updataView(clickedIndex,listView,false);
                        clickedIndex = 0;
                    }else if(showListView && listView != null && listAdapter != null){
                        listAdapter.setCollent(subscribed);
                        listAdapter.notifyDataSetChanged();
                    }
                    if(!showListView && collectView != null){
                        collectView.setBackgroundResource(R.drawable.ico_collect);
                    }

                } else {
                    if (!event.isSuccess() && event.getCode() == 401) {
                    }
                }
            }
        }
    }


    /**
     * The message is shown for any tag. Only this screen's successful post makes the controller
     * add the user's comment to the bullet view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CodeResult event) {
        hideLoading();
        if (event != null) {
            showMsg(event.getMessage());
            if (CARTOONREADACTIVITY.equals(event.getNameStr()) && event.isSuccess()) {
                ensureController();
                readController.postMineComment(danmakuContext, danmakuView, commentInput);
            }
        }
    }

    /**
     * Bullet data keyed by the server's map keys. Each accepted reply replaces the whole map, and
     * refreshDanmakuContent reads it.
     */
    Map<String, List<BulletBean>> bulletList = new HashMap<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BulletShowResult event) {
        if (event != null) {
            try {
                showMsg(event.getMessage());
                // A reply is used only when its chapter id matches the last loaded chapter, so a
                // late reply for a chapter already left behind is ignored.
                if (CARTOONREADACTIVITY.equals(event.getNameStr()) && event.getCartoonBulletShowBean() != null && event.isSuccess() && currentChapter != null) {
                    if (event.getChapterId().equals(currentChapter.getId() + "")) {
                        bulletList = event.getCartoonBulletShowBean().getData();
                        if (bulletList != null && bulletList.size() != 0) {
                            refreshDanmakuContent();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pushes the current bullet map to the controller, which decides what the bullet view shows.
     */
    private void refreshDanmakuContent() {
        ensureController();
        readController.setDMContent(danmakuContext, danmakuView, bulletList);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resumes bullets only after a readable chapter has been applied and the view was paused.
        if (!danmakuEnabled) {
            if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
                danmakuView.resume();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is released and nulled only when danmakuEnabled is false, so a reader that
        // never applied a readable chapter keeps its bullet view.
        if (!danmakuEnabled) {
            if (danmakuView != null) {
                danmakuView.release();
                danmakuView = null;
            }
        }
    }

    /**
     * 章节购买成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChapterIdResult event) {
        // After a successful purchase, the block is lifted, canLoad is restored and pageAdvance is
        // set. The bought chapter is then loaded in the direction the event reports.
        if (event != null) {
            if (event.isSuccess()) {
                chapterBuying = false;
                pageAdvance = true;
                canLoad = true;
                loadChapter(event.getIsNextChapter(), event.getId() + "");
            }
        }

    }

    /**
     * Set by a successful purchase and read by the append callback, which moves the pager one page
     * past addedCount and clears it; in list mode it prevents repositioning.
     */
    boolean pageAdvance = false;


    /**
     * Handles the purchase screen result. A RESULT of 0 means nothing was bought; anything else
     * reloads currentChapter's id in the direction from ISNEXTCHAPTER.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (BUY_PAGE == resultCode) {
            if (data != null) {
                try {
                    int resultOpen = data.getIntExtra("RESULT", 0);
                    if (resultOpen == 0) {
                        //未购买则退出
                        chapterBuying = false;
                        // Closes only while danmakuEnabled is still true, which means no readable
                        // chapter has been applied. For example, declining the first chapter
                        // exits, while declining a later chapter keeps the reader open.
                        if (danmakuEnabled) {
                            closeOpration();
                        }

                    } else {
                        int type = data.getIntExtra("ISNEXTCHAPTER", 0);
                        canLoad = true;
                        chapterBuying = false;
                        if (currentChapter != null) {
                            loadChapter(type, currentChapter.getId() + "");
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Set when the exit dialog's confirm button sends a collect request, so the add reply knows to
     * close the reader.
     */
    boolean collectOnExit = false;

    /**
     * Finishes at once for a logged-out user, a comic already collected, a locked chapter, no
     * chapter loaded, or a downloaded chapter. Otherwise it offers the save dialog.
     */
    @Override
    public void closeOpration() {
        try {
            LoginUserBean loginUserBean = UserDao.queryUserOne();
            if (loginUserBean == null) {
                free();
                getActivity().finish();
                return;
            } else {
                //显示保存到书架
                if (subscribed || (currentChapter != null && !currentChapter.isCan_read())) {
                    free();
                    getActivity().finish();
                } else {
                    // With no chapter loaded there is nothing to offer, so the reader closes at
                    // once.
                    if (currentChapter == null) {
                        free();
                        getActivity().finish();
                        return;
                    }
                    // A chapter with a download record closes without the dialog.
                    DownCartoonBean cartoonBean = DownCartoonBeanUtil.queryForChapterIdIdDownCartoonOneBean(currentChapter.getId() + "");
                    if (cartoonBean != null) {
                        free();
                        getActivity().finish();
                    } else {
                        confirmDialog = new SaveDialog(getActivity());
                        confirmDialog.setOnCinfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirming only sends the add request. The activity closes from
                                // the collect reply once collectOnExit is seen.
                                collectOnExit = true;
                                showLoading("");
                                List<Integer> comicIds = new ArrayList<>();
                                comicIds.add(currentChapter.getComicid());

                                MainPageManager.getInstance().doPostMainCollectAdd(getActivity(), comicIds, CARTOONREADACTIVITY + "add");

                            }
                        }).setOnCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancelling dismisses the dialog and closes without collecting.
                                confirmDialog.dismiss();
                                free();
                                getActivity().finish();
                            }
                        });
                        confirmDialog.show();
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 点赞章节
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CartoonDetailChapterResult event) {
        // On success, the like cache is updated first, so the next tap picks the opposite request.
        // Then the list row at clickedIndex, or the remembered pager like view, is redrawn.
        try {
            hideLoading();
            if (event != null) {
                if (event.isSuccess()) {
                    ChapterBean bean = event.getCartoonDetailChapterBean();
                    if (bean != null) {
                        if (CARTOONDETAILSTWOACTIVITYLIKEADD.equals(event.getNameStr())) {
                            PraiseCache.commentAddPriaseCacheAction(bean.getId() + "", false);
                            if (showListView && listView != null && listAdapter != null) {
                                listAdapter.updataViewTwo(clickedIndex, listView, false,bean.getId());
                                clickedIndex = 0;
                            } else {
                                if (!showListView && pager != null  && pagerAdapter != null && zanView != null) {
                                    zanView.setBackgroundResource(R.drawable.ico_zan_cliked);
                                }
                            }

                        } else if (CARTOONDETAILSTWOACTIVITYLIKEDEL.equals(event.getNameStr())) {
                            PraiseCache.commentDelPriaseCacheAction(bean.getId() + "", false);
                            if (showListView && listView != null && listAdapter != null) {
                                listAdapter.updataViewTwo(clickedIndex, listView, false,bean.getId());
                                clickedIndex = 0;
                            } else {
                                if (!showListView && pager != null  && pagerAdapter != null && zanView != null ) {
                                    zanView.setBackgroundResource(R.drawable.ico_zan);
                                }
                            }
                        }
                    }
                } else {
                    if (!event.isSuccess() && event.getCode() == 401) {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 点赞评论
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CartoonDetailCommentResult event) {
        // Rebuilds both comment-like tags from the returned comment's nickname to match the reply.
        // After a like the view shows like_count + 1, and after an unlike it shows like_count,
        // with the icon chosen by isLiked.
        try {
            hideLoading();

            if (event != null    ) {
                if (event.isSuccess()) {
                    CommentBean bean = event.getCartoonDetailCommentListItemBean();
                    if (bean != null) {
                        String likeAdd = "CartoonDetailsTwoActivityCommentLikeAdd" + bean.getNickname();
                        String likeDel = "CartoonDetailsTwoActivityCommentLikeDel" + bean.getNickname();
                        if (likeAdd.equals(event.getNameStr())) {

                            if (commentZanView != null) {
                                Drawable drawable = getActivity().getResources().getDrawable(bean.isLiked() ? R.drawable.icon_choose_is_praise : R.drawable.icon_choose_praise);
                                commentZanView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                                commentZanView.setCompoundDrawablePadding(5);
                                commentZanView.setText(NumberUtil.getNumberStr(bean.getLike_count() + 1) + "");
                            }


                        } else if (likeDel.equals(event.getNameStr())) {

                            if (commentZanView != null) {
                                Drawable drawable = getActivity().getResources().getDrawable(bean.isLiked() ? R.drawable.icon_choose_is_praise : R.drawable.icon_choose_praise);
                                commentZanView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                                commentZanView.setCompoundDrawablePadding(5);
                                commentZanView.setText(NumberUtil.getNumberStr(bean.getLike_count()) + "");
                            }

                        }
                    }
                } else {
                    if (!event.isSuccess() && event.getCode() == 401) {
                    }
                }
            }
        } catch (Resources.NotFoundException e) {
            // Only missing-resource errors are caught here; other exceptions propagate.
            e.printStackTrace();
        }

    }


    /**
     * 当前停在广告页时刷新广告页
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CodeMessageResult event) {

        // When the current pager page is an ad, it marks adChanged and redraws the pager. Position
        // 0 and non-ad pages are left alone.
        if (event != null) {
            try {
                if (event.isSuccess()) {
                    //在读广告
                    if (currentPage != 0) {
                        ReadModel readModel = readController.getReadModels().get(currentPage);
                        if (readModel != null && readModel.isAd()) {
                            adChanged = true;
                            if (pagerAdapter != null) {
                                pagerAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    if (!event.isSuccess() && event.getCode() == 401) {
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }




    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        try{
            // Records the time of every key release in the static backTime.
            backTime = DateUtil.getNowSecondNumber();
        }catch (Exception e){
            e.printStackTrace();
        }
        return super.onKeyUp(keyCode, event);
    }



    /**
     * Light cover view looked up in initViews.
     */
    View lightCover;


    /**
     * Parser for danmakuView.prepare. Its parse returns an empty collection, so the view starts
     * with no bullets.
     */
    private BaseDanmakuParser danmakuParser = new BaseDanmakuParser() {

        @Override
        protected IDanmakus parse() {
            return new Danmakus();
        }
    };
    /**
     * 配置弹幕内容
     */
    private DanmakuContext danmakuContext;


}
