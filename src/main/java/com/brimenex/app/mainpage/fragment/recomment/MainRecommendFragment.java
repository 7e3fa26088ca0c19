/*
 * Shows a pull-to-refresh recommendation list with a banner carousel, a search button and a "续看"
 * bar built from read history. lazyLoad and pull-to-refresh both call
 * MainPageManager.doGetMainRecommend, and the results come back as a sticky RecommendEvent on the
 * main thread through EventBus. That handler rebuilds items, with a HeadBanners object first and
 * the recommends after it, feeds the carousel and hands the list to MainRecommendAdapter. A scroll
 * listener tracks the first visible row and scrolls bannerContainer by the list's computed offset.
 * readHistory is shared by the continue bar, its click handler and the ReadHistoryResult
 * subscriber.
 */
package com.brimenex.app.mainpage.fragment.recomment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brimenex.app.R;
import com.brimenex.app.base.StepOnInvisibleFragment;
import app.util2.ActivityNavigator;
import app.util2.ScreenUtils;
import app.eventbus.EventBusHelper;
import app.event2.ReadHistoryResult;
import app.event2.RecommendEvent;
import com.brimenex.app.mainpage.activity.cartoon.MainRankingActivity;
import com.brimenex.app.mainpage.activity.search.SearchActivity;
import com.brimenex.app.mainpage.adapter.MainRecommendAdapter;
import com.brimenex.app.mainpage.bean.BannerBean;
import com.brimenex.app.mainpage.bean.HeadBanners;
import com.brimenex.app.mainpage.bean.CategoryBean;
import com.brimenex.app.mainpage.bean.OnlineReadRecord;
import com.brimenex.app.mainpage.manager.MainPageManager;
import com.brimenex.app.publicviews.ImageCycleView;
import com.brimenex.app.refreshheader.ClassicssHeader;
import app.storage.ReadHistoryRepository;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面推荐
 *
 */
public class MainRecommendFragment extends StepOnInvisibleFragment {

	/**
	 * Inflated once and kept across view recreation; onDestroyView detaches it from its parent so
	 * createView can return the same instance again.
	 */
	View rootView;

	// //两个content
	ListView listView;
	/**
	 * Scrolled vertically by the list's scroll listener so its content moves with the list.
	 */
	View bannerContainer;

	// //引用view
	RefreshLayout refreshLayout;
	ImageCycleView bannerView;
	MainRecommendAdapter mainAdapter;
	ImageView searchButton;
	ImageView continueCloseButton;
	LinearLayout continueLayout;
	TextView continueText;
	/**
	 * Filled by the sticky ReadHistoryResult event, or queried from ReadHistoryRepository only
	 * while it is null.
	 */
	OnlineReadRecord readHistory;
	//续看图标是否被释放
	boolean continueDismissed = false;

	// 单条动态的集合
	private List<Object> items = new ArrayList<Object>();

	/**
	 * No messages are handled here.
	 */
	@Override
	protected void processMessage(Message msg) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with free(); the subscribers are sticky, so the last posted events arrive at
		// registration, before the views are bound, and the handlers' catch blocks absorb failures
		// from unbound views.
		EventBusHelper.register(this);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_main_recommend, null);
		}
		return rootView;
	}

	@Override
	protected void initViews() {
		continueCloseButton = rootView.findViewById(R.id.iv_main_continue_close);
		continueLayout = rootView.findViewById(R.id.ll_continue);
		continueText = rootView.findViewById(R.id.tv_continue);
		listView = rootView.findViewById(R.id.lv_content);
		refreshLayout = (RefreshLayout) rootView.findViewById(R.id.refreshLayout);
		bannerContainer = rootView.findViewById(R.id.ll_main_image_cycle_view);
		searchButton = rootView.findViewById(R.id.iv_recommend_search);
		bannerView = rootView.findViewById(R.id.header_roll);
		// Only pull-to-refresh is used; load-more and over-scroll drag are switched off.
		refreshLayout.setEnableAutoLoadMore(false);
		refreshLayout.setEnableOverScrollDrag(false);
		refreshLayout.setEnableLoadMore(false);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	@Override
	protected void initData() {
		int height = dip2px(getActivity(), 40.0F);
		// If the dp conversion yields 0, the header height falls back to 100.
		refreshLayout.setRefreshHeader(new ClassicssHeader(getActivity()), -1, height == 0 ? 100 : height);
		mainAdapter = new MainRecommendAdapter(getActivity(), items);
		mainAdapter.setItemListner(adapterListener);
		listView.setAdapter(mainAdapter);
		// loaded must be true before lazyLoad, or its guard returns early; doGetMainCacheRecommend
		// is issued before lazyLoad's request.
		loaded = true;
		MainPageManager.getInstance().doGetMainCacheRecommend();
		lazyLoad();
	}

	//刷新续看图标
	private void refreshContinueView() {
		// continueText being non-null is taken as the sign that the views are bound; once
		// dismissed, the bar stays hidden whatever the history holds.
		try {
			if (continueDismissed) {
				if (continueText != null) {
					continueLayout.setVisibility(View.GONE);
				}
				return;
			}
			if (continueText != null) {
				if (readHistory == null) {
					readHistory = ReadHistoryRepository.queryReadHistoryOneBean();
				}
				if (readHistory != null) {
					continueLayout.setVisibility(View.VISIBLE);
					// For example, book "A" with sequence 12 and chapter "B" shows "续看: A 12-B".
					continueText.setText("续看: " + readHistory.getBook_name() + " " + readHistory.getSequence() + "-" + readHistory.getChapter_name());
				} else {
					continueLayout.setVisibility(View.GONE);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initListeners() {
		//关闭
		continueCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing in this class resets the flag, so closing hides the bar for the rest of
				// the fragment's life.
				continueDismissed = true;
				refreshContinueView();
			}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent searchIntent = new Intent(getContext(), SearchActivity.class);
				startActivity(searchIntent);
			}
		});
		continueLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (readHistory == null) {
						// Same cache-or-query rule as refreshContinueView; the ids are turned into
						// strings with + "".
						readHistory = ReadHistoryRepository.queryReadHistoryOneBean();
					}
					if (readHistory != null) {
						ActivityNavigator.toReadingActivity(MainRecommendFragment.this.getActivity(),
								readHistory.getChapter_id() + "", readHistory.getBookid() + "", true, 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		refreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				if (mainAdapter != null) {
					// Called with true when a refresh starts and with false when the
					// RecommendEvent arrives.
					mainAdapter.updataView(listView, true);
				}
				MainPageManager.getInstance().doGetMainRecommend(getActivity(), false);
			}
		});
		//根据ScrollY移动图片container
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Measured height and top offset of the list row at a given position, keyed by
			// position in itemSizes.
			class ItemSize {
				int height = 0;
				int top = 0;
			}

			//缓存列表项的一些信息目的是在于 在获取图片轮播图container正确移动距离的 计算项目高度
			private SparseArray itemSizes = new SparseArray(0);
			//scrollview当前第一个可见项
			private int firstVisible = 0;

			//计算scrollY;

			private int computeScrollY() {
				int scrollY = 0;
				try {
					// scrollY is the summed height of every item above the first visible one,
					// minus that item's top offset. Example: heights 300 and 200 for items 0 and
					// 1, item 2 first visible with top -50 gives 300+200+50 = 550. A gap in
					// itemSizes adds no height for that item.
					for (int i = 0; i < firstVisible; i++) {
						ItemSize size = (ItemSize) itemSizes.get(i);
						if (size != null) {
							scrollY += size.height;
						}
					}
					ItemSize item = (ItemSize) itemSizes.get(firstVisible);
					if (item == null) {
						item = new ItemSize();
					}
					scrollY -= item.top;
				} catch (Exception e) {
					e.printStackTrace();
					// On failure the offset is 0, so the banner scrolls back to its unscrolled
					// position.
					scrollY = 0;
				}
				return scrollY;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				try {
					// Only the first visible child is measured on each callback, so itemSizes
					// fills in as rows pass through the first visible slot.
					firstVisible = firstVisibleItem;
					View v = view.getChildAt(0);
					if (v != null) {
						ItemSize item = (ItemSize) itemSizes.get(firstVisibleItem);
						if (item == null) {
							item = new ItemSize();
						}
						item.height = v.getHeight();
						item.top = v.getTop();
						itemSizes.append(firstVisibleItem, item);
						int scrollY = computeScrollY();
						if (bannerContainer != null) {
							// For example, a scrollY of 550 shifts the container's content 550 px
							// up, keeping the banner in step with the list.
							bannerContainer.scrollTo(0, scrollY);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	//首页推荐事件
	private MainRecommendAdapter.MainActionListener adapterListener = new MainRecommendAdapter.MainActionListener() {
		@Override
		public void toClassify() {
			//跳转到分类
			ActivityNavigator.toClassifyActivity(getActivity(), 0, 0);
		}

		@Override
		public void toRanking() {
			Intent rankIntent = new Intent(getContext(), MainRankingActivity.class);
			startActivity(rankIntent);
		}

		@Override
		public void toFree() {
			//跳转到分类
			ActivityNavigator.toClassifyActivity(getActivity(), 0, 3);
		}

		@Override
		public void toEnd() {
			//跳转到分类
			ActivityNavigator.toClassifyActivity(getActivity(), 2, 0);
		}

		@Override
		public void toSearch() {
			Intent searchIntent = new Intent(getContext(), SearchActivity.class);
			startActivity(searchIntent);
		}

		@Override
		public void toMore(CategoryBean category, int type) {
			// A null category is ignored; the id is passed on as a string.
			if (category != null) {
				ActivityNavigator.toMainMoreListActivity(getActivity(), category.getId() + "", category.getTitle(), type);
			}
		}
	};


	@Override
	public void onResume() {
		super.onResume();
		// Rechecks the continue bar each time the fragment resumes, so history recorded elsewhere
		// can appear.
		refreshContinueView();
	}

	@Override
	public void free() {
		// Pairs with the registration in onCreate.
		EventBusHelper.unregister(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (rootView != null) {
			// Removes the retained rootView from its old parent, so it can be attached again when
			// the view is recreated.
			ViewGroup v = (ViewGroup) rootView.getParent();
			v.removeView(rootView);
		}
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ReadHistoryResult result) {
		if (result != null) {
			try {
				// A null history here clears the cache, so the next refreshContinueView queries
				// the repository again.
				this.readHistory = result.getReadHistory();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RecommendEvent result) {
		try {
			// Closes the dialog that lazyLoad opened.
			cancelOprationDialogFragment();
			if (mainAdapter != null) {
				mainAdapter.updataView(listView, false);
			}
			if (result != null) {
				// Ends whichever indicator matches the request type, load-more or refresh.
				if (result.isLoadmore()) {
					refreshLayout.finishLoadmore();
				} else {
					refreshLayout.finishRefresh();
				}
				if (result.getMainRecommendsBaseBeans() != null) {
					//提取推荐和头部
					List<Object> recommends = new ArrayList<>();
					recommends.addAll(result.getMainRecommendsBaseBeans().getRecommends());
					// The heads feed the carousel and are also wrapped as the list's first item on
					// refresh.
					HeadBanners headBanners = new HeadBanners();
					headBanners.setHeads(result.getMainRecommendsBaseBeans().getHeads());
					setBanners(result.getMainRecommendsBaseBeans().getHeads());
					if (result.isLoadmore()) {
						if (recommends != null && recommends.size() > 0) {
							// Load-more keeps the existing items and adds the new recommends after
							// them.
							items.addAll(recommends);
						}
						refreshLayout.finishLoadmore();
						mainAdapter.append(items);
						mainAdapter.notifyDataSetChanged();
					} else {
						// Refresh replaces the whole list; for example, 5 recommends give 6 items,
						// with HeadBanners at index 0.
						items.clear();
						if (headBanners != null) {
							items.add(headBanners);
						}
						if (recommends != null && recommends.size() > 0) {
							items.addAll(recommends);
						}
						refreshLayout.finishRefresh();
						// Because the header is always added, items is never empty at this point,
						// so reLoad always runs on refresh.
						if (items != null && items.size() > 0) {
							mainAdapter.reLoad(items);
							mainAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void lazyLoad() {
		// Runs only after initData has set loaded and while the fragment is visible to the user.
		if (!loaded || !visibleToUser) {
			return;
		}
		// Starts the carousel timer and shows a dialog; the RecommendEvent handler closes that
		// dialog.
		setBannerRunning(true);
		showOprationDialogFragment("");
		MainPageManager.getInstance().doGetMainRecommend(getActivity(), false);
	}

	@Override
	public void onInvisible() {
		// Stops the carousel timer that lazyLoad started.
		setBannerRunning(false);
	}

	//为和不可见周期同步，需要对控件进行状态改变

	private void setBannerRunning(boolean running) {
		try {
			if (running) {
				if (bannerView != null) {
					bannerView.startImageTimerTask();
				}
			} else {
				if (bannerView != null) {
					bannerView.stopImageTimerTask();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setBanners(final List<BannerBean> banners) {
		try {
			if (banners != null || banners.size() > 0) {
				// Collects the image URLs in banner order, so a carousel position maps straight
				// back to a BannerBean.
				ArrayList<String> imageList = new ArrayList<>();
				for (int i = 0; i < banners.size(); i++) {
					imageList.add(banners.get(i).getImg());
				}
				RelativeLayout.LayoutParams bannerLayoutParams = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
				// The banner spans the full screen width, with its height computed by
				// ViewUtils.getAnoHeigh from that width.
				int screenWidth = ScreenUtils.getScreenWidth(getContext());
				int bannerHeight = ViewUtils.getAnoHeigh(750, 460, screenWidth);
				bannerLayoutParams.width = screenWidth;
				bannerLayoutParams.height = bannerHeight;
				bannerView.setLayoutParams(bannerLayoutParams);
				ImageCycleView.BannerCallback bannerCallback = new ImageCycleView.BannerCallback() {
					@Override
					public void onImageClick(int position, View imageView) {
						// The position indexes the banners list captured when the callback was
						// built.
						BannerBean banner = banners.get(position);
						if (banner != null) {
							ActivityNavigator.toCartoonDetailActivity(getContext(), banners.get(position).getId() + "", false, banner.getType());
						}
					}

					@Override
					public void displayImage(String imageURL, ImageView imageView) {
						// The R.id.show_img tag holds the URL last loaded into this ImageView, so
						// showing the same URL again skips getBitmap.
						if (!imageURL.equals(imageView.getTag(R.id.show_img))) {
							getBitmap(imageView, imageURL, 0, 0, 0);
							imageView.setTag(R.id.show_img, imageURL);
						}
					}
				};
				bannerView.setImageResources(imageList, null, bannerCallback);
				// Starts cycling only after the images and callback are set.
				bannerView.startImageCycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
