/*
 * Shows one comic's detail page. The header holds the cover, title, author, tags and collect
 * state. Below it, one list switches between a details mode (description, comment total, hot
 * comments, similar comics) and a chapter-list mode. initData builds the header and initListeners
 * reads the intent extras, attaches the adapter and asks for the cached and then the live detail;
 * every reply comes back as an EventBus event on the main thread, filtered by a name string built
 * from a constant plus the comic id or a nickname. The shared fields detailBean, chapterList,
 * itemList, showChooseMode and reversed decide what the adapter shows.
 */
package com.brimenex.app.mainpage.activity.cartoon;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimenex.app.R;
import com.brimenex.app.base.StepNoSlidingActivity;
import com.brimenex.app.loginpage.bean.LoginUserBean;
import com.brimenex.app.mainpage.activity.cartoon.down.ChooseCartoonChapterDownActivity;
import com.brimenex.app.mainpage.activity.comment.AllTopicActivity;
import com.brimenex.app.mainpage.activity.comment.TopicDetailActivity;
import com.brimenex.app.mainpage.adapter.CartoonDetailAdapter;
import com.brimenex.app.mainpage.bean.AuthorBean;
import com.brimenex.app.mainpage.bean.CartoonBean;
import com.brimenex.app.mainpage.bean.ChapterBean;
import com.brimenex.app.mainpage.bean.ComicBean;
import com.brimenex.app.mainpage.bean.ComicDetail;
import com.brimenex.app.mainpage.bean.CommentBean;
import com.brimenex.app.mainpage.bean.CommentBean2;
import com.brimenex.app.mainpage.bean.AllNumberData;
import com.brimenex.app.mainpage.bean.ContentStats;
import com.brimenex.app.mainpage.bean.OnlineReadRecord;
import com.brimenex.app.mainpage.bean.SimilarComicsData;
import com.brimenex.app.mainpage.bean.TagBean;
import com.brimenex.app.mainpage.bean.ChapterCommentList;
import com.brimenex.app.mainpage.bean.UserBean;
import com.brimenex.app.mainpage.bean.VisibilityFlag;
import com.brimenex.app.mainpage.manager.AllCommentManager;
import com.brimenex.app.mainpage.manager.MainPageManager;
import com.brimenex.app.mainpage.view.HeaderListView;

import app.util2.ActivityNavigator;
import app.util2.ColorUtils;
import app.util2.NumberUtil;
import app.util2.ScreenUtils;

import dao.UserDao;

import app.event2.CartoonDetailChapterResult;
import app.event2.CartoonDetailCommentResult;
import app.event2.CartoonDetailResult;
import app.event2.IntegerListPayload;
import app.event2.IntegerListResult;
import app.event2.TopicCommentsResult;

import app.eventbus.EventBusHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.share.ShareHelper;

import app.storage.ReadHistoryRepository;

import app.util.DateUtil;
import app.util.PraiseCache;
import app.util.ViewUtils;

public class CartoonDetailsActivity extends StepNoSlidingActivity {
	/**
	 * Event name prefixes: a request passes one of these, mostly joined with cartoonId or the
	 * comment author's nickname, and its handler compares the event's name with the same join, so
	 * replies for other pages or comics are ignored.
	 */
	public static final String CARTOONDETAILSACTIVITY = "CartoonDetailsActivity";
	public static final String CARTOONDETAILSTWOACTIVITYADD = "CartoonDetailsTwoActivityAdd";
	public static final String CARTOONDETAILSTWOACTIVITYCOMMENTLIKEADD = "CartoonDetailsTwoActivityCommentLikeAdd";
	public static final String CARTOONDETAILSTWOACTIVITYCOMMENTLIKEDEL = "CartoonDetailsTwoActivityCommentLikeDel";
	public static final String CARTOONDETAILSTWOACTIVITYDEL = "CartoonDetailsTwoActivityDel";
	public static final String CARTOONDETAILSTWOACTIVITYLIKEADD = "CartoonDetailsTwoActivityLikeAdd";
	public static final String CARTOONDETAILSTWOACTIVITYLIKEDEL = "CartoonDetailsTwoActivityLikeDel";
	/**
	 * 跳转的漫画Id
	 */
	public static final String TO_CARTOON_ID = "to_cartoon_id";
	/**
	 * 是否显示点阵模式
	 */
	public static final String TO_CARTOON_SHOW_CHOOSE = "to_cartoon_show_choose";
	private TextView chooseTitleBg;
	private View headView;
	private ImageView collectIcon;
	private TextView collectText;
	private TextView bookNameText;
	private TextView userNameText;
	private TextView charShowText;
	private TextView sortText;
	private TextView sortNumberText;
	private TextView statusText;
	private TextView collectCountText;
	private TextView backText;
	/**
	 * Pixel height of the cover, set in initData; stays 0 when the screen width or derived height
	 * is 0, which turns off the title-bar switch in onScroll.
	 */
	int bgHeight = 0;
	/**
	 * Latest hot-topic comments; copied into detailBean only when the detail came without comments
	 * of its own.
	 */
	ChapterCommentList topicComments;
	LinearLayout backLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		EventBusHelper.register(this);
		super.onCreate(savedInstanceState);
	}

	HeaderListView listView;
	TextView barBgText;
	TextView showNameText;

	@Override
	protected void initViews() {

	}

	@Override
	protected void initData() {
		// initListeners and initEvents use listView and the header views looked up here, so they
		// depend on this having run first.
		setContentView(R.layout.fragment_cartoon_detail_all_base);
		listView = (HeaderListView) findView(R.id.lv_content);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		barBgText = (TextView)findViewById(R.id.tv_bar_bg);
		showNameText = (TextView) findViewById(R.id.tv_show_name);
		// The header is inflated on its own and added as the list's single header view, so it
		// scrolls with the rows and shifts every row's list position by one.
		headView = View.inflate(getActivity(),R.layout.fragment_cartoon_detail_head,null);
		detailTitleText = headView.findViewById(R.id.rb_cartoon_detail_title);
		detailTitleBg = headView.findViewById(R.id.rb_cartoon_detail_title_bg);
		chooseTitleText = headView.findViewById(R.id.rb_cartoon_choose_title);
		chooseTitleBg = headView.findViewById(R.id.rb_cartoon_detail_choose_bg);
		bgFrame = (FrameLayout) headView.findViewById(R.id.fl_cartoon_detail_bg);
		bgImage = (ImageView) headView.findViewById(R.id.iv_cartoon_detail_bg);
		collectIcon = (ImageView) headView.findViewById(R.id.iv_cartoon_detail_collect);
		collectText = (TextView) headView.findViewById(R.id.tv_cartoon_detail_collect);
		bookNameText = (TextView) headView.findViewById(R.id.tv_cartoon_detail_book_name);
		userNameText = (TextView) headView.findViewById(R.id.tv_cartoon_detail_user_name);
		charShowText = (TextView) headView.findViewById(R.id.tv_cartoon_detail_char_show);
		sortText = (TextView) headView.findViewById(R.id.tv_cartoon_show_sort);
		stateLayout = (LinearLayout) headView.findViewById(R.id.ll_cartoon_state);
		sortNumberText = (TextView) headView.findViewById(R.id.tv_cartoon_show_sort_number);
		sortLayout = (LinearLayout) headView.findViewById(R.id.ll_cartoon_show_sort);
		statusText = (TextView) headView.findViewById(R.id.tv_cartoon_detail_status);
		collectCountText = (TextView) headView.findViewById(R.id.tv_cartoon_detail_collect_show);
		backText = (TextView) headView.findViewById(R.id.tv_cartoon_detail_back);
		charShowLayout = (LinearLayout) headView.findViewById(R.id.ll_cartoon_detail_char_show);
		shareLayout = (LinearLayout) headView.findViewById(R.id.tv_cartoon_detail_share);
		downLayout = (LinearLayout) headView.findViewById(R.id.tv_cartoon_detail_down);
		backLayout = (LinearLayout) headView.findViewById(R.id.ll_cartoon_detail_back);
		// The cover height comes from ViewUtils.getAnoHeigh with 720, 404 and the screen width.
		// The image and its frame get the same size, and a zero width or height leaves both
		// layouts untouched and bgHeight at 0.
		try{
			int screenWidth = ScreenUtils.getScreenWidth(getActivity());
			int height = ViewUtils.getAnoHeigh(720,404,screenWidth);
			if(screenWidth != 0 && height != 0){
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bgImage.getLayoutParams();
				lp.height = height;
				lp.width = screenWidth;
				bgHeight = height;
				bgImage.setLayoutParams(lp);
				FrameLayout.LayoutParams lpFrame = (FrameLayout.LayoutParams) bgFrame.getLayoutParams();
				lpFrame.height = height;
				lpFrame.width = screenWidth;
				bgHeight = height;
				bgFrame.setLayoutParams(lpFrame);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		listView.setHeaderIV(bgImage);
		listView.addHeaderView(headView);
	}

	@Override
	protected void handleMessage(Message msg) {

	}

	@Override
	protected void initListeners() {
		cartoonId = getIntent().getStringExtra(TO_CARTOON_ID);
		showChooseMode = getIntent().getBooleanExtra(TO_CARTOON_SHOW_CHOOSE,false);
		adapter = new CartoonDetailAdapter(getActivity());
		adapter.setItemListner(adapterListener);
		listView.setAdapter(adapter);
		// Reads local history before any network reply, so the continue-reading label is set right
		// away.
		prepare();
		showLoading("");
		// Both requests share one name; the cached reply can draw the page first, then the network
		// reply replaces detailBean through the same CartoonDetailResult handler.
		MainPageManager.getInstance().doGetCacheMainCartoonDetail(cartoonId, CARTOONDETAILSACTIVITY + cartoonId);
		MainPageManager.getInstance().doGetMainCartoonDetail(getActivity(),cartoonId, CARTOONDETAILSACTIVITY + cartoonId);
	}

	/**
	 * Label uses the saved chapter sequence, e.g. sequence 12 gives 续看第12话, and falls back to
	 * chapter 1 when no local record exists.
	 */
	private void prepare() {
		readHistory = ReadHistoryRepository.queryReadHistoryOneBean(""+cartoonId);
		charShowText.setText(readHistory != null ? ("续看第" + readHistory.getSequence() + "话") : "阅读第1话");
	}

	/**
	 * Comic id from the intent; also the suffix of the detail, collect and uncollect request
	 * names.
	 */
	String cartoonId;
	ComicDetail detailBean;
	/**
	 * Chapters of the latest detail reply in server order; never reversed itself, so chapter-list
	 * mode copies it into itemList and reverses the copy.
	 */
	private List<ChapterBean> chapterList = new ArrayList<>();
	/**
	 * Rows given to the adapter; every rebuild clears it first, so it holds either ChapterBean
	 * rows or the mixed detail rows of buildItemList.
	 */
	private List<Object> itemList = new ArrayList<>();
	/**
	 * True in chapter-list mode; decides whether a detail reply refreshes chapters or details and
	 * whether the sort row is shown.
	 */
	boolean showChooseMode = false;

	/**
	 * Local reading record; null until one exists, in which case reading starts at the first
	 * chapter.
	 */
	OnlineReadRecord readHistory;

	private CartoonDetailAdapter adapter;
	/**
	 * Chooses whether a tap on the collect area adds or removes; overwritten from the server each
	 * time bindDetail runs.
	 */
	boolean subscribed = false;
	/**
	 * Adapter index of the chapter whose like is pending; its handler adds 1 for the header view.
	 */
	private int likeIndex = 0;
	private int commentLikeIndex = 0;
	/**
	 * Whether the chapter list is shown reversed; survives rebuilds of itemList and picks the sort
	 * label.
	 */
	private boolean reversed = false;
	private LinearLayout stateLayout;
	private LinearLayout sortLayout;

	private LinearLayout downLayout;
	LinearLayout shareLayout;
	FrameLayout bgFrame;
	private ImageView bgImage;
	/**
	 * Row callbacks from the adapter; each ignores a null bean, and those needing the comic do
	 * nothing until detailBean is loaded.
	 */
	private CartoonDetailAdapter.CartoonItemListener adapterListener = new CartoonDetailAdapter.CartoonItemListener() {

		@Override
		public void toOtherCartoon(CartoonBean bean) {
			if(bean != null){
				ActivityNavigator.toCartoonDetailActivity(getActivity(),""+bean.getId(),false);
			}
		}

		@Override
		public void toCommentDetail(CommentBean bean) {
			if(bean != null && detailBean != null){
				Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
				intent.putExtra("to_comment_id", detailBean.getComic().getId());
				intent.putExtra("to_parent_id", bean.getId());
				startActivity(intent);
			}
		}

		@Override
		public void toCommentPraise(CommentBean bean, int index) {
			// The index is kept so the reply handler can redraw this row; the request name carries
			// the author's nickname, which the handler rebuilds from the bean it gets back.
			if (bean != null) {
				commentLikeIndex = index;
				showLoading("");
				// The bean's liked flag picks the direction: already liked means remove, otherwise
				// add.
				if (bean.isLiked()) {
					AllCommentManager.getInstance().doPostMainChapterLikeDel(getActivity(),
							false,
							bean,
							CARTOONDETAILSTWOACTIVITYCOMMENTLIKEDEL + bean.getNickname());
				} else {
					AllCommentManager.getInstance().doPostMainChapterLikeAdd(getActivity(),
							false,
							bean,
							CARTOONDETAILSTWOACTIVITYCOMMENTLIKEADD + bean.getNickname());
				}
			}
		}

		@Override
		public void toPostComment() {
			if(detailBean != null && detailBean.getComic() != null){
				ActivityNavigator.toPostCommentActivity(getActivity(),
						detailBean.getComic().getId(),
						0,false);
			}
		}

		@Override
		public void toToAllCommentList() {
			if(detailBean != null ){
				Intent intent = new Intent(getActivity(), AllTopicActivity.class);
				intent.putExtra("to_cartoon_id",detailBean.getComic() != null ? detailBean.getComic().getId() : 0);
				intent.putExtra("to_cartoon_name",detailBean.getComic() != null ? detailBean.getComic().getName() : "");
				startActivity(intent);
			}
		}

		@Override
		public void Click(ChapterBean bean, int index) {
			if(bean != null){
				// Continue mode is set only when the tapped chapter has the same sequence as the
				// saved record; the try guards the record's getters.
				boolean isReadContinus = false;
				try{
					if(readHistory != null && readHistory.getSequence() == bean.getSequence()){
						isReadContinus = true;
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				ActivityNavigator.toReadingActivity(getActivity(),bean.getId()+"",cartoonId,isReadContinus,1);
			}
		}

		@Override
		public void Like(final ChapterBean bean, int index) {
			if(bean != null){
				likeIndex = index;
				showLoading("");
				// The local praise cache, not the bean, decides between unlike and like; the cache
				// itself changes only when the matching reply arrives.
				if(PraiseCache.isPraise(bean.getId() + "",false)){
					MainPageManager.getInstance().doPostMainChapterLikeDel(getActivity(),bean,CARTOONDETAILSTWOACTIVITYLIKEDEL);
				}else{
					MainPageManager.getInstance().doPostMainChapterLikeAdd(getActivity(),bean,CARTOONDETAILSTWOACTIVITYLIKEADD);
				}
			}
		}


	};
	/**
	 * Height and top of the first visible row, keyed by list position and filled while scrolling;
	 * computeScrollY sums them to estimate the scroll offset.
	 */
	private SparseArray scrollInfos = new SparseArray(0);
	private int firstVisibleItem = 0;
	private TextView detailTitleBg;
	/**
	 * 封装的listView的滚动信息类
	 */
	class ScrollInfo {
		/**
		 * Measurements of one row as last seen when it was the first visible child.
		 */
		int height = 0;
		int top = 0;
	}

	/**
	 * 继续阅读入口的布局
	 */
	LinearLayout charShowLayout;

	/**
	 * 切换为点阵显示
	 * @param view
	 */
	public void chooseClick(View view){
		// Public with a View argument, the form Android uses for onClick handlers named in layout
		// XML; enters chapter-list mode.
		showChooseList();
	}

	/**
	 * 点击切换显示漫画详细信息，隐藏点阵列表
	 * @param view
	 */
	public void detailClick(View view){
		// Leaves chapter-list mode and shows details; see dismissLoadingDialog.
		dismissLoadingDialog();
	}
	private TextView detailTitleText;
	private TextView chooseTitleText;

	@Override
	protected void initEvents() {
		showNameText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Calls resetListPosition, which turns the list's stackFromBottom on and back off.
				resetListPosition(0);
			}
		});
		stateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try{
					// Collecting needs a logged-in user; without one the login page opens and no
					// request is sent.
					LoginUserBean loginUserBean = UserDao.queryUserOne();
					if(loginUserBean == null){
						ActivityNavigator.toLoginActivity(getActivity());
					}else{
						if (detailBean != null && detailBean.getComic() != null) {
							showLoading("");
							// The collect API takes a list of ids; only this comic's id is sent.
							List<Integer> bookids = new ArrayList<>();
							bookids.add(detailBean.getComic().getId());

							// The cartoonId suffix lets the add and remove handlers ignore replies
							// for other comics.
							if (subscribed) {
								MainPageManager.getInstance().doPostMainCollectDel(getActivity(),bookids,CARTOONDETAILSTWOACTIVITYDEL + cartoonId);
							} else {
								MainPageManager.getInstance().doPostMainCollectAdd(getActivity(),bookids,CARTOONDETAILSTWOACTIVITYADD + cartoonId);
							}
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}

			}
		});
		charShowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try{
					// With no record it opens the first loaded chapter, and does nothing while
					// chapters are not loaded; with a record it resumes that chapter with the
					// continue flag true.
					if(readHistory == null){
						if(chapterList != null && chapterList.size() > 0){
							ChapterBean bean = chapterList.get(0);
							ActivityNavigator.toReadingActivity(getActivity(),bean.getId()+"",cartoonId,false,1);
						}
					}else{
						ActivityNavigator.toReadingActivity(getActivity(),readHistory.getChapter_id()+"",cartoonId,true,1);
					}
				}catch (Exception e){
					e.printStackTrace();
				}

			}
		});
		sortText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sorting works only in chapter-list mode; it reverses itemList in place and flips
				// reversed so later copies from chapterList reapply the same order.
				if(showChooseMode && hasItems(itemList)){
					Collections.reverse(itemList);
					reversed = !reversed;
					showListMode();
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {
			}
			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {
				try{
					// i is the first visible position; child 0 is that row, and its height and top
					// are stored under i.
					firstVisibleItem = i;
					View c = absListView.getChildAt(0);
					if (c == null) {
						return;
					}
					ScrollInfo scrollInfo = (ScrollInfo) scrollInfos.get(i);
					if (scrollInfo == null) {
						scrollInfo = new ScrollInfo();
					}
					scrollInfo.height = c.getHeight();
					scrollInfo.top = c.getTop();
					// On a SparseArray, append at an existing key replaces the stored value, so
					// each position keeps one entry.
					scrollInfos.append(i, scrollInfo);
					// Worked case: bgHeight 600 gives a threshold of 150; if dip2px(20) is 40
					// pixels, the bar turns on once computeScrollY()/4 reaches 110, that is about
					// 440 pixels scrolled.
					int scollheight = computeScrollY() / 4;

					// 头图滚出约四分之一后，标题栏显示漫画名和背景色
					try{
						if(bgHeight != 0 && bgHeight/4 <= (scollheight + dip2px(20))){
							if(detailBean != null && detailBean.getComic() != null){
								showNameText.setText(detailBean.getComic().getName());
							}
							barBgText.setBackgroundColor(Color.parseColor(ColorUtils.getCurrentColor(100)));
						}else{
							// Under the threshold the name is cleared and the bar's colour set to
							// 0, fully transparent.
							showNameText.setText("");
							barBgText.setBackgroundColor(0);
						}
					}catch (Exception e){
						e.printStackTrace();
					}

				}catch (Exception e){
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 隐藏点阵目录界面，显示漫画基本详情
	 */
	private void dismissLoadingDialog(){
		// Moves the tab underline and text colours to the detail tab. With a loaded detail the
		// rows are rebuilt locally; otherwise the detail is requested again, and because
		// showChooseMode is now false the reply handler calls refreshItems.
		showChooseMode = false;
		chooseTitleBg.setBackgroundResource(0);
		detailTitleBg.setBackgroundResource(R.drawable.cartoon_detail_button_line);
		if(getActivity() != null){
			detailTitleText.setTextColor(getActivity().getResources().getColor(R.color.comm_gray_mid));
			chooseTitleText.setTextColor(getActivity().getResources().getColor(R.color.main_button_no_checked));

		}
		if(detailBean != null){
			refreshItems();
		}else{
			MainPageManager.getInstance().doGetMainCartoonDetail(getActivity(),cartoonId, CARTOONDETAILSACTIVITY + cartoonId);
		}
	}

	private void resetListPosition(int position) {
		// The try keeps any failure in these layout changes from ending the page; it is only
		// logged.
		try {
			if (!listView.isStackFromBottom()) {
				listView.setStackFromBottom(true);
			}
			listView.setStackFromBottom(false);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Estimated offset: the stored heights of all positions above the first visible one, minus
	 * that row's top. Example: header 600 and row 200 above, first visible row at top -50, gives
	 * 800 + 50 = 850.
	 */
	private int computeScrollY() {
		int height = 0;
		for (int i = 0; i < firstVisibleItem; i++) {
			ScrollInfo scrollInfo = (ScrollInfo) scrollInfos.get(i);
			height += scrollInfo.height;
		}
		ScrollInfo scrollInfoa = (ScrollInfo) scrollInfos.get(firstVisibleItem);
		// A position with no stored entry counts as top 0.
		if (scrollInfoa == null) {
			scrollInfoa = new ScrollInfo();
		}
		return height - scrollInfoa.top;
	}

	/**
	 * 下载漫画操作
	 * @param view
	 */
	public void onDwom(View view){
		// Opens chapter selection for download with the comic id as a string and its name; nothing
		// happens before the detail loads.
		if(detailBean != null && detailBean.getComic() != null){
			Intent intent = new Intent(getActivity(), ChooseCartoonChapterDownActivity.class);
			intent.putExtra("to_cartoon_from","StepActivity");
			intent.putExtra("to_cartoon_id","" + detailBean.getComic().getId());
			intent.putExtra("to_cartoon_name",detailBean.getComic().getName());
			startActivity(intent);
		}
	}

	/**
	 * 分享漫画操作
	 * @param view
	 */
	public void onShare(View view){
		if(detailBean != null && detailBean.getComic() != null){
			// Shares the comic's id (as string and as number), name, cover and description.
			ShareHelper.share(detailBean.getComic().getId() + "",getActivity(),detailBean.getComic().getName(),detailBean.getComic().getCover(),detailBean.getComic().getId(),detailBean.getComic().getDescription(),true);
		}
	}

	/**
	 * 显示点阵状态的章节列表
	 */
	private void showChooseList(){
		// Moves the underline and colours to the chapter tab. Loaded chapters are copied into
		// itemList and reversed again if the user chose that order; with none yet the view still
		// switches and the detail is requested, and the reply fills itemList because
		// showChooseMode is now true.
		showChooseMode = true;
		detailTitleBg.setBackgroundResource(0);
		chooseTitleBg.setBackgroundResource(R.drawable.cartoon_detail_button_line);
		if(getActivity() != null){
			chooseTitleText.setTextColor(getActivity().getResources().getColor(R.color.comm_gray_mid));
			detailTitleText.setTextColor(getActivity().getResources().getColor(R.color.main_button_no_checked));

		}
		if (chapterList != null && chapterList.size() > 0) {
			itemList.clear();
			itemList.addAll(chapterList);
			if (reversed) {
				if (hasItems(itemList)) {
					Collections.reverse(itemList);
				}
			}

			showListMode();
		} else {
			showListMode();
			MainPageManager.getInstance().doGetMainCartoonDetail(getActivity(),cartoonId, CARTOONDETAILSACTIVITY + cartoonId);
		}
	}

	private boolean hasChapters(List<ChapterBean> list) {
		return list != null && list.size() > 0;
	}

	private boolean hasItems(List<Object> items) {
		return items != null && items.size() > 0;
	}

	@Override
	public void free() {
		// Ends the EventBus registration made in onCreate; no reply reaches this page after it.
		EventBusHelper.unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CartoonDetailChapterResult chapterComment) {
		// Runs for every event of this type, also those meant for another page.
		hideLoading();
		if(chapterComment != null){
			if(chapterComment.isSuccess()){
				ChapterBean bean = chapterComment.getCartoonDetailChapterBean();
				if(bean != null){
					// The event's name, not the bean, tells like from unlike. The cache is updated
					// first, then the row at likeIndex+1 is redrawn, the +1 stepping over the one
					// header view.
					if(CARTOONDETAILSTWOACTIVITYLIKEADD.equals(chapterComment.getNameStr())){
						PraiseCache.commentAddPriaseCacheAction(bean.getId()+"",false);
						adapter.updataView(likeIndex+1, listView, bean, true);
					}else if(CARTOONDETAILSTWOACTIVITYLIKEDEL.equals(chapterComment.getNameStr())){
						PraiseCache.commentDelPriaseCacheAction(bean.getId()+"",false);
						adapter.updataView(likeIndex+1, listView, bean, false);
					}

				}
			}else{
				if(!chapterComment.isSuccess() && chapterComment.getCode() == 401){

				}
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CartoonDetailCommentResult commentComment) {
		// Comment-like replies: both names are rebuilt from the returned bean's nickname and
		// compared with the event's name.
		hideLoading();
		if(commentComment != null){
			if(commentComment.isSuccess()){
				CommentBean bean = commentComment.getCartoonDetailCommentListItemBean();
				if(bean != null){
					String likeadd = CARTOONDETAILSTWOACTIVITYCOMMENTLIKEADD + bean.getNickname();
					String likedel = CARTOONDETAILSTWOACTIVITYCOMMENTLIKEDEL + bean.getNickname();
					if(likeadd.equals(commentComment.getNameStr())){
						// The liked flag is set on the bean before the row at commentLikeIndex+1
						// is redrawn, so the next tap picks the right direction.
						bean.setLiked(true);
						adapter.updataView(commentLikeIndex+1,listView,bean,true);
					}else if(likedel.equals(commentComment.getNameStr())){
						bean.setLiked(false);
						adapter.updataView(commentLikeIndex+1,listView,bean,false);
					}

				}
			}else{
				if(!commentComment.isSuccess() && commentComment.getCode() == 401){

				}
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(IntegerListResult userBean) {
		hideLoading();
		// Only the collect-add reply for this comic counts.
		if (userBean != null  && (CARTOONDETAILSTWOACTIVITYADD + cartoonId).equals(userBean.getNameStr())) {
			if (userBean.isSuccess()) {

				subscribed = true;
				updateCollectState(subscribed);
				if (detailBean != null) {
					detailBean.setIs_subscribe(true);
				}

				try {
					if (detailBean != null && detailBean.getComic() != null) {

						// The count is raised locally instead of refetched, e.g. 120 becomes
						// 121人收藏.
						detailBean.getComic().setSubscribe_count(detailBean.getComic().getSubscribe_count() + 1);
						collectCountText.setText(detailBean.getComic().getSubscribe_count() + "人收藏");

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				if (!userBean.isSuccess() && userBean.getCode() == 401) {

				}
			}
		}
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(IntegerListPayload delResult) {
		hideLoading();
		// Mirror of the add handler for removal; the local count goes down by one.
		if (delResult != null  && (CARTOONDETAILSTWOACTIVITYDEL + cartoonId).equals(delResult.getNameStr())) {
			if (delResult.isSuccess()) {

				subscribed = false;
				updateCollectState(subscribed);
				if (detailBean != null) {
					detailBean.setIs_subscribe(false);
				}

				try {
					if (detailBean != null && detailBean.getComic() != null) {
						detailBean.getComic().setSubscribe_count(detailBean.getComic().getSubscribe_count() - 1);
						collectCountText.setText(detailBean.getComic().getSubscribe_count() + "人收藏");

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (!delResult.isSuccess() && delResult.getCode() == 401) {

				}
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CartoonDetailResult cartoonBean) {
		// Handles the cached and live detail replies for this comic. On success detailBean is
		// replaced and chapterList refilled, then itemList is rebuilt in the current mode. On
		// failure the empty state appears only if nothing was loaded before, and a 401 returns
		// before the history steps.
		try {
			hideLoading();
			if ( cartoonBean != null && ((CARTOONDETAILSACTIVITY + cartoonId).equals(cartoonBean.getNameStr()))) {
				if (cartoonBean.isSuccess()) {
					detailBean = cartoonBean.getMainCartoonDetailBaseBean();
					if(detailBean == null){
						return;
					}
					if(!showChooseMode){
						// Hot topics are asked for only in details mode; their reply may fill in
						// the comments.
						AllCommentManager.getInstance().doGetTopicHotList(getActivity(),cartoonId,3, CARTOONDETAILSACTIVITY + cartoonId);
					}
					chapterList.clear();
					chapterList.addAll(cartoonBean.getMainCartoonDetailBaseBean().getChapters());
					if(showChooseMode){
						itemList.clear();
						itemList.addAll(cartoonBean.getMainCartoonDetailBaseBean().getChapters());
						if (reversed) {
							if (hasItems(itemList)) {
								Collections.reverse(itemList);
							}
						}
						showListMode();
					}else{
						refreshItems();
					}
					// The empty state is cleared only when chapters exist; an empty chapter list
					// leaves the current state as it is.
					if(chapterList != null && chapterList.size() > 0){
						setEmptyState(false);
					}
					if(charShowText != null){
						// The continue-reading text hides while itemList is empty.
						charShowText.setVisibility(itemList == null || itemList.size() <= 0 ? View.GONE : View.VISIBLE);
					}

				} else {
					if (!cartoonBean.isSuccess() && cartoonBean.getCode() == 401) {
						if(detailBean == null){
							setEmptyState(true);
						}
						return;
					}else{
						if(detailBean == null){
							setEmptyState(true);
						}
					}

				}
				// The server's history is saved locally before the label is reread, so the label
				// shows the server's latest chapter.
				insertReadHistory();
				refreshReadHistory();
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}
	/**
	 * 将历史记录添加到记录数据库中
	 */
	private void insertReadHistory(){
		// Copies the server's read history into a local record tagged with the user's API token
		// and stored under cartoonId. With no history or no logged-in user nothing is written.
		try{
			if(detailBean == null || detailBean.getHistory() == null){
				return;
			}
			LoginUserBean bean = UserDao.queryUserOne();
			if(bean != null){
				OnlineReadRecord historyBean = new OnlineReadRecord();
				historyBean.setRead_page(detailBean.getHistory().getIndex());
				historyBean.setRead_ime(detailBean.getHistory().getRead_time());
				historyBean.setChapter_id(detailBean.getHistory().getChapterid());
				historyBean.setChapter_name(detailBean.getHistory().getChapter_name());
				historyBean.setSequence(detailBean.getHistory().getChapter_sequence());
				historyBean.setToken(bean.getApi_token());
				if(detailBean.getComic() != null){
					historyBean.setBook_name(detailBean.getComic().getName());
					historyBean.setBookid(detailBean.getComic().getId());
				}
				ReadHistoryRepository.insertOneBatch(historyBean,cartoonId);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 重建详情模式的列表数据并刷新
	 */
	private void refreshItems(){
		// Order of steps: rebuild rows, give them to the adapter, bind the header, then notify the
		// adapter.
		itemList.clear();
		buildItemList();
		adapter.reLoad(itemList);
		refreshDetail(detailBean);
		adapter.notifyDataSetChanged();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(TopicCommentsResult cartoonBean) {
		// Hot topics fill in detailBean's comments only when the detail carried none, then the
		// detail rows are rebuilt; unlike the other handlers this one does not call hideLoading.
		try{
			if (cartoonBean != null  && ((CARTOONDETAILSACTIVITY + cartoonId).equals(cartoonBean.getNameStr()))) {
				if (cartoonBean.isSuccess()) {
					topicComments = cartoonBean.getTopicAllCommentsBean();
					if(detailBean != null && detailBean.getComments() == null){
						detailBean.setComments(topicComments);
						refreshItems();
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		try{
			// Key-ups less than one second after CartoonReadActivity.backTime are consumed, e.g.
			// backTime 100 with now 100 returns true, while now 101 falls through to the default
			// handling.
			long nowTime = DateUtil.getNowSecondNumber();
			if(CartoonReadActivity.backTime != 0 && (nowTime - CartoonReadActivity.backTime < 1)){
				return true;
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return super.onKeyUp(keyCode, event);

	}
	/**
	 * 组织ListView数据，将简介、评论数、评论、相似漫画等不同的数据放到一块显示
	 */
	private void buildItemList(){
		try{
			// Row order: description stats, comment total, each comment, a visibility flag row,
			// then similar comics when present.
			if(detailBean != null){
				ComicBean cartoon = detailBean.getComic();
				boolean nullCartoon = (cartoon == null);
				ContentStats content = new ContentStats();
				// A missing comic still yields a stats row with empty text and zero counts.
				content.setContent(nullCartoon ? "" : cartoon.getDescription());
				content.setHot_number(nullCartoon ? 0 : cartoon.getHot());
				content.setMessage_number(nullCartoon ? 0 : cartoon.getLike_count());
				itemList.add(content);
				// The total is 0 when the comment list itself is missing, whatever total_count
				// holds.
				int number = (detailBean.getComments() == null || detailBean.getComments().getComments() == null ) ? 0 : detailBean.getComments().getTotal_count();
				AllNumberData allNumberData = new AllNumberData();
				allNumberData.setAll_number(number);
				itemList.add(allNumberData);
				if(detailBean.getComments() != null){
					List<CommentBean2> comments = detailBean.getComments().getComments();
					Map<Integer, UserBean> allUsers = detailBean.getComments().getUsers();
					Map<Integer, ChapterBean> allChapters = detailBean.getComments().getChapters();
					if(comments != null && comments.size() > 0){
						for(int i = 0;i < comments.size();i ++){
							CommentBean2 commentBean = comments.get(i);
							if(commentBean != null){
								// Each CommentBean2 becomes a CommentBean; author fields come from
								// the users map by uid and the chapter from the chapters map by
								// chapterid, and failed lookups leave those fields unset.
								CommentBean topicCommentListItemBean = new CommentBean();
								topicCommentListItemBean.setContent(commentBean.getContent());
								topicCommentListItemBean.setCreated_at(commentBean.getCreated_at());
								topicCommentListItemBean.setUid(commentBean.getUid());
								topicCommentListItemBean.setChapterid(commentBean.getChapterid());
								topicCommentListItemBean.setLike_count(commentBean.getLike_count());
								topicCommentListItemBean.setReply_count(commentBean.getReply_count());
								topicCommentListItemBean.setId(commentBean.getId());
								topicCommentListItemBean.setLiked(commentBean.isLiked());
								if(allUsers != null && allUsers.size() > 0){
									UserBean userBean = allUsers.get(commentBean.getUid());
									if(userBean != null){
										topicCommentListItemBean.setAvatar(userBean.getAvatar());
										topicCommentListItemBean.setNickname(userBean.getNickname());
										topicCommentListItemBean.setGender(userBean.getGender());
										topicCommentListItemBean.setLvl(userBean.getLvl());
									}
								}
								if(allChapters != null && allChapters.size() > 0){
									ChapterBean chapterBean = allChapters.get(commentBean.getChapterid());
									topicCommentListItemBean.setChapterBean(chapterBean);
								}
								itemList.add(topicCommentListItemBean);
							}
						}
					}

				}
				VisibilityFlag visibilityFlag = new VisibilityFlag();
				// This flag row is always added with show set to true.
				visibilityFlag.setShow(true);
				itemList.add(visibilityFlag);
				List<CartoonBean> asssocites = detailBean.getSimilars();
				if(asssocites != null && asssocites.size() > 0){
					SimilarComicsData similarComicsData = new SimilarComicsData();
					similarComicsData.setSimilars(asssocites);
					itemList.add(similarComicsData);
				}

			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	private void showListMode(){
		// Shows itemList as it stands and forces chapter-list mode; unlike showChooseList it
		// neither recopies chapterList nor changes text colours, so callers fill itemList first.
		showChooseMode = true;
		detailTitleBg.setBackgroundResource(0);
		chooseTitleBg.setBackgroundResource(R.drawable.cartoon_detail_button_line);
		adapter.reLoad(itemList);
		refreshDetail(detailBean);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 绑定漫画详细基本信息
	 * @param detail
	 */
	private void bindDetail(ComicDetail detail) {
		// Binds the header. The cover reloads only when its URL differs from the one kept in the
		// view's tag, so repeated refreshes do not fetch it again.
		if (detail == null) {
			return;
		}
		updateCollectState(detail.isIs_subscribe());
		ComicBean cartoon = detail.getComic();
		if (cartoon != null) {
			if(!cartoon.getCover_h().equals(bgImage.getTag(R.id.show_img))){
				getBitmap(bgImage,cartoon.getCover_h(),0,0,0);
				bgImage.setTag(R.id.show_img,cartoon.getCover_h());
			}

			bookNameText.setText(cartoon.getName());
		}
		AuthorBean author = detail.getAuthor();
		if(author != null){
			userNameText.setText(author.getAuthor_w());
		}
		// subscribed follows the server every time the header is bound.
		subscribed = detail.isIs_subscribe();

		sortLayout.setVisibility(showChooseMode ? View.VISIBLE : View.GONE);
		// The chapter count is passed as text to the format string, e.g. 25 chapters gives "25",
		// and "0" when there are none.
		String sequence = "0";
		if(hasChapters(detail.getChapters())){
			sequence = detail.getChapters().size() + "";
		}
		sortNumberText.setText(String.format(getResources().getString(R.string.fragment_cartoon_detail_show_number),sequence));
		sortText.setText(!reversed ? getResources().getString(R.string.fragment_cartoon_detail_up_sort) : getResources().getString(R.string.fragment_cartoon_detail_sort));
		List<TagBean> tags = detail.getTags();
		// Tags are joined as #name# with two trailing spaces each; the collect count text is set
		// only when tags exist.
		if(tags != null && tags.size() > 0){
			String sb = "";
			for(int i = 0;i < tags.size();i ++){
				TagBean tagBean = tags.get(i);
				sb += "#" + tagBean.getName() + "#  ";
			}
			statusText.setText(sb);
			collectCountText.setText(NumberUtil.getNumberStr(detail.getComic().getSubscribe_count()) + "人收藏");
		}



	}

	/**
	 * 根据收藏状态更新收藏按钮的文字和图标
	 * @param isCollect
	 */
	private void updateCollectState(boolean isCollect) {
		collectText.setText(isCollect ? "已收藏" : "收藏");
		collectIcon.setImageResource(isCollect ? R.drawable.icon_is_collect
				: R.drawable.icon_collect);
	}

	/**
	 * 刷新显示漫画详细信息
	 * @param detail
	 */
	private void refreshDetail(ComicDetail detail) {
		bindDetail(detail);
	}

	@Override
	public void onResume() {
		// Each resume rereads local history and requests the detail again. If the reader set
		// isBackDetails, chapter-list mode is redrawn and the flag reset.
		super.onResume();

		refreshReadHistory();
		if(CartoonReadActivity.isBackDetails){
			if(showChooseMode && hasItems(itemList)){
				showListMode();
			}
			CartoonReadActivity.isBackDetails = false;
		}
		MainPageManager.getInstance().doGetMainCartoonDetail(getActivity(),cartoonId, CARTOONDETAILSACTIVITY + cartoonId);

	}

	/**
	 * readHistory and the label change only when a record exists; an empty result keeps the
	 * previous ones.
	 */
	private void refreshReadHistory(){
		try{
			OnlineReadRecord historyOne= ReadHistoryRepository.queryReadHistoryOneBean(""+cartoonId);
			if(historyOne != null){
				readHistory = historyOne;
				charShowText.setText(readHistory != null ? ("续看第" + readHistory.getSequence() + "话") : "阅读第1话");
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}
	/**
	 * Wraps the base class's setEmptys so a failure there is only logged.
	 */
	private void setEmptyState(boolean show){
		try{
			setEmptys(show);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void setEmptyClick() {
		// Retry from the empty view uses the same request name, so the reply goes through the
		// CartoonDetailResult handler.
		MainPageManager.getInstance().doGetMainCartoonDetail(getActivity(),cartoonId, CARTOONDETAILSACTIVITY + cartoonId);
	}
}
