/*
 * A search screen that shows hot words and saved history until a search runs, then shows a result
 * list. Typing posts a suggestion request after 100 ms, while Enter, a history chip or a keyword
 * extra runs a full search. Both kinds of request answer through a SearchResult event on the main
 * thread, which refills searchBeans and shows the result layer. Tapping a result opens the detail
 * screen and stores the keyword as history, and Back while results are visible returns to the hot
 * layer. EventBus registration in onCreate is paired with unregistration in free().
 */
package com.brimenex.app.mainpage.activity.search;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.brimenex.app.R;
import com.brimenex.app.base.StepActivity;
import com.brimenex.app.mainpage.adapter.SearchResultAdapter;
import com.brimenex.app.mainpage.bean.HotWordBean;
import com.brimenex.app.mainpage.bean.SearchBean;
import com.brimenex.app.mainpage.bean.SearchHistoryBean;
import com.brimenex.app.mainpage.manager.SearchManager;
import com.brimenex.app.publicviews.FlowLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.event2.SearchHotResult;
import app.event2.SearchResult;

import app.eventbus.EventBusHelper;

import app.util2.ActivityNavigator;
import app.util2.HintManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.storage.SearchKeywordRepository;

import app.util.DateUtil;

/**
 * 描述：漫画搜索页面
 */
public class SearchActivity extends StepActivity implements View.OnClickListener {

	/**
	 * Also the request tag for hot-word and suggestion requests; full searches use TAG + "more".
	 */
	public static final String TAG = "SearchActivity";

	// 漫画搜索的关键字
	public static final String INTENT_EXTRA_KEYWORD = "intent_extra_keyword";

	// Searchbeans传递的key
	public static final String INTENT_EXTRA_SEARCHBEANS_KEY = "intent_extra_searchbeans_key";

	//搜索结果的Bean
	public static final String INTENT_EXTRA_SEARCHBEANS = "intent_extra_searchbeans";

	// 热门搜索数据
	private List<HotWordBean> hotList = new ArrayList<HotWordBean>();
	// 搜索列表数据集合
	private List<SearchBean> searchBeans = new ArrayList<SearchBean>();
	// 是否抑制文字监听事件
	private boolean suppressTextWatch = false;
	// 上下层的切换
	public enum Layer {
		// 热门搜索
		LAYER_HOT,
		// 搜索结果
		LAYER_INFO
	}

	// listview的点击事件事件
	SearchResultAdapter.ResultListener itemListener = new SearchResultAdapter.ResultListener() {

		@Override
		public void Click(SearchBean searchBean) {
			if(searchBean != null) {
				try {
					// 去漫画介绍界面
					ActivityNavigator.toCartoonDetailActivity(getActivity(),
							searchBean.getId(),false);

					// 保存搜索历史
					SearchHistoryBean searchHistoryBean = new SearchHistoryBean();
					// Full searches store the keyword with spaces turned into %20 by encodeSpaces,
					// so decoding turns them back before saving; e.g. "one piece" is held as
					// "one%20piece" and saved as "one piece".
					searchHistoryBean.setKeyword(decodeSpaces(decodeSpaces(keyword)));
					searchHistoryBean.setType(searchType);
					searchHistoryBean.setSearchTime(DateUtil.getSecondTime());
					SearchKeywordRepository.insertSearchBean(searchHistoryBean);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		@Override
		public void toReadImgActitivy(SearchBean searchBean) {
			if(searchBean != null) {
				try {
					// 去漫画介绍界面
					ActivityNavigator.toCartoonDetailActivity(getActivity(),
							searchBean.getId(),false);

					// 保存搜索历史
					SearchHistoryBean searchHistoryBean = new SearchHistoryBean();
					searchHistoryBean.setKeyword(decodeSpaces(decodeSpaces(keyword)));
					searchHistoryBean.setType(searchType);
					searchHistoryBean.setSearchTime(DateUtil.getSecondTime());
					SearchKeywordRepository.insertSearchBean(searchHistoryBean);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	};

	// 自定义热搜布局
	private FlowLayout hotWordsLayout;
	//搜索编辑框
	private EditText searchInput;
	//清除搜索历史Button
	private ImageView clearHistoryButton;
	//刷新热词
	private TextView hotRefreshButton;
	private SmartRefreshLayout resultRefreshLayout;
	private ListView resultList;
	private LinearLayout warningLayout;
	private FlowLayout historyLayout;

	private SearchResultAdapter searchAdapter;
	/**
	 * Only the most recent suggestion runnable is held here, so Enter can cancel just that one.
	 */
	private Runnable pendingSearch;
	// 页数
	private int page = 0;
	// 搜索类型
	private int searchType = -1;

	// 搜索关键字
	private String keyword = "";

	/**
	 * Registration runs before super.onCreate, so the subscriber is in place whatever that call
	 * starts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//注册EventBus
		EventBusHelper.register(this);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_search);
	}

	@Override
	protected void initViews() {
		// 禁止默认的返回监听事件
		setEnabledefault_keyevent(false);

		// 通过布局文件中加载的方式
		hotWordsLayout = (FlowLayout) findView(R.id.layout_autowrap);
		searchInput = (EditText) findView(R.id.edit_search_inputer);
		clearHistoryButton = (ImageView) findView(R.id.txtbtn_clearhistory);
		hotRefreshButton = (TextView) findView(R.id.tv_hot_list_refresh);

		resultRefreshLayout = (SmartRefreshLayout) findView(R.id.layout_introductions);
		resultRefreshLayout.setEnableOverScrollDrag(false);
		resultRefreshLayout.setEnableLoadMore(false);
		resultRefreshLayout.setEnableRefresh(false);

		resultList = (ListView) findView(R.id.list_introductions);
		resultList.setDivider(getResources().getDrawable(R.drawable.img_common_list_divider));

		historyLayout = (FlowLayout) findView(R.id.layout_search_historys);
		warningLayout = (LinearLayout) findView(R.id.txt_search_warning);
	}

	@Override
	public void onAction(View v) {
		closeOpration();
	}

	@Override
	protected void initData() {
		searchAdapter = new SearchResultAdapter(getActivity());
		searchAdapter.setItemListner(itemListener);
		resultList.setAdapter(searchAdapter);

		loadHotSearch();
		loadHistory();

		// Prebuilt results need both their list and their key; the flag is raised before setText
		// so the text watcher does not start a suggestion search for the restored key.
		if(getIntent().hasExtra(INTENT_EXTRA_SEARCHBEANS) && getIntent().hasExtra(INTENT_EXTRA_SEARCHBEANS_KEY)) {
			searchBeans = getIntent().getParcelableArrayListExtra(INTENT_EXTRA_SEARCHBEANS);
			suppressTextWatch = true;
			searchInput.setText(getIntent().getStringExtra(INTENT_EXTRA_SEARCHBEANS_KEY));
			showResults(false);
		} else if (getIntent().hasExtra(INTENT_EXTRA_KEYWORD)) {
			// 带关键字进入时隐藏输入法并直接搜索
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			String tempKeyword = getIntent().getStringExtra(INTENT_EXTRA_KEYWORD);
			// A null or empty keyword extra leaves the screen on the hot layer without searching.
			if (tempKeyword != null && tempKeyword.length() > 0) {
				startSearch(tempKeyword);
			}
		}
	}

	private void loadHistory() {
		// 获取搜索历史的数据库数据
		List<SearchHistoryBean> listBeans = SearchKeywordRepository.querySearchBean();

		// An empty or missing history returns before removeAllViews, so the chips already shown
		// stay.
		if (listBeans == null || listBeans.size() == 0) {
			return;
		}
		historyLayout.removeAllViews();
		historyLayout.setVerticalSpacing(0);
		historyLayout.setHorizontalSpacing(0);

		for(int i = 0; i < listBeans.size(); i ++){

			final SearchHistoryBean history = listBeans.get(i);
			if(history != null) {

				TextView fixTextView = new TextView(getActivity());
				fixTextView.setBackgroundResource(0);
				fixTextView.setGravity(Gravity.CENTER);
				fixTextView.setText(listBeans.get(i).getKeyword());
				fixTextView.setClickable(true);

				fixTextView.setSingleLine(true);
				fixTextView.setPadding(dip2px(10), dip2px(4),dip2px(10), dip2px(4));
				fixTextView.setTextColor(getResources().getColor(R.color.comm_gray_mid));
				fixTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.txt_size_fourteen));

				fixTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Runs a full search with the stored keyword, which holds real spaces and
						// is re-encoded by startSearch.
						startSearch(history.getKeyword());
					}
				});

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				historyLayout.addView(fixTextView, params);
			}
		}
	}

	@Override
	protected void initListeners() {
		clearHistoryButton.setOnClickListener(this);
		hotRefreshButton.setOnClickListener(this);
		// 添加回车事件
		searchInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View keyView, int keyCode, KeyEvent keyEvent) {
				if (keyEvent.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_ENTER) {
					// Drops a pending suggestion search so it cannot overwrite keyword after the
					// full search starts; returning false leaves the key event unconsumed.
					getDefaultHandler().removeCallbacks(pendingSearch);
					startSearch(searchInput.getText().toString());
				}
				return false;
			}
		});

		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(final CharSequence s,int start, int before, int count) {
				//搜索请求
				if (!suppressTextWatch) {
					if (s.length() == 0) {
						//清空内容的时候，即可切换视图的显示
						searchBeans.clear();
						switchLayer(Layer.LAYER_HOT);
					} else {
						//根据输入的字符进行智能搜索
						pendingSearch = new Runnable() {
							@Override
							public void run() {
								keyword = s.toString();
								searchKeyword(s.toString());
							}
						};

						//延迟100毫秒进行搜索
						getDefaultHandler().postDelayed(pendingSearch, 100);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void handleMessage(Message msg) {

	}

	/**
	 * 描述：点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.txtbtn_clearhistory:
				//清除搜索历史
				clearHistory();
				break;

			case R.id.tv_hot_list_refresh:
				refreshHotWords();
				break;
		}
	}

	private void refreshHotWords() {
		loadHotSearch();
	}

	/**
	 * 描述：清除搜索历史
	 */
	private void clearHistory() {
		SearchKeywordRepository.deleteSearchAllBean();
		historyLayout.removeAllViews();
	}

	/**
	 * 切替Layer
	 */
	private void switchLayer(Layer layer) {
		switch (layer) {
			case LAYER_HOT :
				// History is reloaded here so entries saved while viewing results appear.
				loadHistory();
				warningLayout.setVisibility(View.INVISIBLE);
				resultRefreshLayout.setVisibility(View.GONE);
				break;
			case LAYER_INFO:
				resultRefreshLayout.setVisibility(View.VISIBLE);
				break;
		}
	}

	// "返回键"事件重写：显示搜索结果时先回到热门层
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// 搜索结果显示中
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& resultRefreshLayout.getVisibility() == View.VISIBLE) {
			// 显示热门搜索和搜索历史
			switchLayer(Layer.LAYER_HOT);
			// 清空内容
			searchInput.setText("");
			// 可进行文字监听事件
			suppressTextWatch = false;
			result = true;
		} else {
			result =  super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 收到EventBus通知
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SearchHotResult result) {
		hideLoading();
		if(result != null){
			if(result.isSuccess()){
				// The list is replaced, not appended, so a refresh shows only the newest hot
				// words.
				hotList.clear();
				hotList.addAll(result.getSearchHotList());
				showHotWords(hotList);
			} else if(!result.isSuccess()){

			}
		}
	}

	/**
	 * 描述：请求热门搜索
	 */
	private void loadHotSearch(){
		SearchManager.getInstance().doGetHotSearchList(getActivity(),TAG);
	}

	/**
	 * 描述：输入时的联想搜索
	 */
	private void searchKeyword(String key){
		try{
			// Spaces in raw typed text become "+" here, e.g. "a b" is sent as "a+b".
			String searchKeyWord = urlEncode(key);

			// Suggestions ask for 3 items from page 0 and are never paged.
			SearchManager.getInstance().doGetSearchList(getActivity(),
					false,searchKeyWord,3,0,TAG);
		} catch (IllegalArgumentException ex) {
			Log.d(TAG, ex.getClass().getName() + ":" + ex.getMessage());

			HintManager.getInstance().showHint(getActivity(), HintManager.HintType.HT_SUCCESS, getString(R.string.search_contains_special_charactor));
		}
	}

	/**
	 * 描述：搜索内容
	 */
	private void startSearch(String key) {
		String encodeKeyword  = encodeSpaces(key);

		// 抑制文字监听事件
		suppressTextWatch = true;

		// 设置搜索框内容
		searchInput.setText(key);
		// Puts the cursor after the last character.
		searchInput.setSelection(key.length());

		// 搜索内容
		keyword  = encodeKeyword;
		page = 0;
		loadSearchResults(false);
	}

	/**
	 * 搜索
	 */
	private void loadSearchResults(boolean more){
		try{
			// Because keyword already holds %20, the percent sign is encoded again; e.g.
			// "one%20piece" is sent as "one%2520piece".
			String searchKeyWord = urlEncode(keyword);
			// A blank keyword sends no request and shows nothing new.
			if(keyword.trim().length() != 0){
				// Full searches ask for 15 items per page.
				SearchManager.getInstance().doGetSearchList(getActivity(),
						more,searchKeyWord, 15, page,TAG + "more");
			}
		} catch (IllegalArgumentException ex) {
			Log.d(TAG, ex.getClass().getName() + ":" + ex.getMessage());

			HintManager.getInstance().showHint(getActivity(), HintManager.HintType.HT_SUCCESS, getString(R.string.search_contains_special_charactor));
		}
	}
	/**
	 * 收到EventBus通知
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SearchResult result) {
		hideLoading();
		if(result != null){
			if(result.isSuccess()){
				// Every successful reply replaces the list, so a later page is not appended to
				// earlier ones.
				searchBeans.clear();
				if (result.getSearchBeanList() != null && result.getSearchBeanList().size() > 0) {
					// The page advances only when items came back and more exist; e.g. page 0 with
					// 15 items and isMore true becomes page 1, while an empty reply leaves page
					// unchanged.
					page = result.isMore()? page + 1 : 0;
					searchBeans.addAll(result.getSearchBeanList());
				}
				showResults(result.isMore());

				// The warning view shows only when the reply had no items.
				if (searchBeans.size() > 0) {
					warningLayout.setVisibility(View.INVISIBLE);
				} else {
					warningLayout.setVisibility(View.VISIBLE);
				}
			} else if(!result.isSuccess()){

			}
		}
	}

	private void showResults(boolean isMore) {
		switchLayer(Layer.LAYER_INFO);
		// The adapter receives the shared searchBeans list.
		searchAdapter.reLoad(searchBeans);
		// More pages keep the current view state via notifyDataSetChanged; otherwise the list is
		// invalidated and rebuilt.
		if (isMore) {
			searchAdapter.notifyDataSetChanged();
		} else {
			searchAdapter.notifyDataSetInvalidated();
		}
	}

	private String encodeSpaces(String inputStr){
		// Replaces every space; e.g. "a b c" becomes "a%20b%20c".
		String inputStr1 = inputStr.replaceAll(" ", "%20");
		return inputStr1;
	}

	private String urlEncode(String inputStr){
		// Returns the empty string if encoding throws, which loadSearchResults still sends when
		// keyword is not blank.
		String outStr = "";
		try{
			outStr = URLEncoder.encode(inputStr, "UTF-8");
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch(Exception ex){
		}
		return outStr;
	}

	private String decodeSpaces(String inputStr){
		// Also turns a literal "%20" the user typed into a space.
		String inputStr1 = inputStr.replaceAll("%20", " ");
		return inputStr1;
	}

	/**
	 * 描述：显示热词
	 */
	private void showHotWords(List<HotWordBean> hotList) {
		// An empty or missing list returns before removeAllViews, so the previous hot words stay
		// on screen.
		if (hotList == null || hotList.size() == 0) {
			return;
		}
		hotWordsLayout.removeAllViews();
		hotWordsLayout.setVerticalSpacing(dip2px(15));
		hotWordsLayout.setHorizontalSpacing(dip2px(10));

		for(int i = 0; i < hotList.size(); i++){
			TextView fixTextView = new TextView(getActivity());
			// Captured per chip so each listener opens the detail for its own hot word id.
			final int id = hotList.get(i).getId();
			fixTextView.setBackgroundResource(R.drawable.shape_update_button_bg);
			fixTextView.setPadding(dip2px(16),dip2px(4),dip2px(16),dip2px(4));
			fixTextView.setGravity(Gravity.CENTER);
			fixTextView.setText(hotList.get(i).getName());
			fixTextView.setClickable(true);
			fixTextView.setSingleLine(true);
			fixTextView.setTextColor(getResources().getColor(R.color.main_button_no_checked));
			fixTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.txt_size_twelve));

			fixTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					//进入漫画介绍页
					ActivityNavigator.toCartoonDetailActivity(getActivity(), id+"",false);
				}
			});
			// Chips have a fixed 35dp height, unlike history chips, which wrap their content.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dip2px(35));
			hotWordsLayout.addView(fixTextView, params);
		}
	}

	@Override
	public void free() {
		//反注册EventBus
		EventBusHelper.unregister(this);
	}

}
