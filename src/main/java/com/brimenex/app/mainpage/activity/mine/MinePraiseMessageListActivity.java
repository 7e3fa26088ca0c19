/*
 * Shows a paged list of praise messages received by the logged-in user, fed by server responses
 * that arrive over the event bus. initData confirms a user is online, creates the adapter and asks
 * LoginPageManager for page 0, tagging the request with TAG. Pull-to-refresh asks for page 0
 * again, and load-more asks for the current page. onEventMainThread handles only results carrying
 * the same TAG. It joins each record with the user and comic maps to build MineMessage rows, then
 * either replaces or extends dataList and advances page. Event-bus registration happens in
 * onCreate and is released in free.
 */
package com.brimenex.app.mainpage.activity.mine;

import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import app.event2.MineToMeMessageResult;

import app.eventbus.EventBusHelper;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brimenex.app.R;
import com.brimenex.app.base.StepActivity;
import com.brimenex.app.loginpage.bean.LoginUserBean;
import com.brimenex.app.loginpage.manager.LoginPageManager;
import com.brimenex.app.mainpage.adapter.ToMeMessageAdapter;
import com.brimenex.app.mainpage.bean.CommentRecord;
import com.brimenex.app.mainpage.bean.CommentRecordSet;
import com.brimenex.app.mainpage.bean.ComicInfo3;
import com.brimenex.app.mainpage.bean.MineMessage;
import com.brimenex.app.mainpage.bean.UserBean;

import app.util2.UserOnlineChecker;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MinePraiseMessageListActivity extends StepActivity {
	/**
	 * Sent as the request name and compared with event.getNameStr(), so results requested by other
	 * screens are ignored.
	 */
	public static final String TAG = "MinePraiseMessageListActivity";
	SmartRefreshLayout refreshLayout;
	ListView listView;
	ToMeMessageAdapter adapter;
	CommentRecordSet messageBean;
	/**
	 * Page index for the next request: 0 before any success; a successful refresh sets it to 1 and
	 * each successful load-more adds 1 (refresh ok → 1, load-more ok → 2).
	 */
	private int page = 0;
	LoginUserBean user;
	/**
	 * Accumulated rows handed to the adapter; cleared on a successful refresh, appended to on
	 * load-more.
	 */
	List<MineMessage> dataList = new LinkedList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		EventBusHelper.register(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_mine_show_message_list);
	}
	/**
	 * Passes the current row count to setEmpty; any exception is printed instead of propagating.
	 */
	private void checkEmpty(){
		try {
			setEmpty(dataList.size());
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	@Override
	protected void initViews() {
		refreshLayout = (SmartRefreshLayout)findView(R.id.refreshLayout);
		listView = (ListView) findView(R.id.lv_content);
	}



	@Override
	protected void initData() {
		setTitle(R.string.mine_praise_message);

		// Nothing is requested when the callback reports no user or the user is offline, so user
		// and adapter stay unset.
		UserOnlineChecker.checkIfUserOnLine(getActivity(), new UserOnlineChecker.OnlineCallback() {
			@Override
			public String onUserOnline(LoginUserBean user) {
				if(user != null) {
					page = 0;
					MinePraiseMessageListActivity.this.user = user;
					adapter = new ToMeMessageAdapter(getActivity());
					listView.setAdapter(adapter);
					showLoading("");
					// false marks a refresh (not load-more), here for page 0; the response comes
					// back through onEventMainThread.
					LoginPageManager.getInstance().doGetMinePraiseMeMessage(getActivity(), false, page,TAG);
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
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				// Clears the no-more flag so load-more works again after an earlier short page.
				noHasMore(refreshLayout,false);
				page = 0;
				LoginPageManager.getInstance().doGetMinePraiseMeMessage(getActivity(), false, page,TAG);
			}
		});

		refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshlayout) {
				// Uses page as advanced by the previous successful response; page itself is only
				// changed in the event handler.
				LoginPageManager.getInstance().doGetMinePraiseMeMessage(getActivity(), true, page,TAG);
			}
		});



	}

	@Override
	public void free() {
		EventBusHelper.unregister(this);
	}

	@Override
	protected void handleMessage(Message msg) {


	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MineToMeMessageResult event){
		try {
			// Runs for every MineToMeMessageResult, before the TAG check, so loading is hidden
			// even for results meant for other screens.
			hideLoading();
			// only handle results requested by this screen
			if (event != null && TAG.equals(event.getNameStr())) {
				// Ends whichever indicator started the request; a successful refresh empties the
				// list here, before the bean is checked.
				if(event.isLoadmore()) {
					refreshLayout.finishLoadmore();
				}else{
					if(event.isSuccess()){
						dataList.clear();
					}
					refreshLayout.finishRefresh();
				}
				messageBean = event.getMineToMeMessageBaseBean();
				if (messageBean != null) {
					if(event.isSuccess()){
						// Refresh success resets to 1, load-more success increments; failures
						// leave page unchanged so the same page is asked for again.
						page = event.isLoadmore()?page+1:1;
					}
					List<CommentRecord> records  = messageBean.getRecords();
					Map<Integer, UserBean> users = messageBean.getUsers();
					Map< Integer, ComicInfo3> comments = messageBean.getComments();
					updateNoMoreState(records);

					// Rows are built only when records, users and comments are all present;
					// otherwise the list keeps its current contents.
					if (records != null && users != null && comments != null) {

						// Local batch shadowing the field, filled first and then merged into
						// this.dataList below.
						List<MineMessage> dataList = new LinkedList<>();
						for (int i = 0; i < records.size(); i++) {
							CommentRecord commentRecord = records.get(i);
							if (commentRecord != null) {
								MineMessage item = new MineMessage();
								item.setComicid(commentRecord.getComicid());
								item .setCommentid(commentRecord.getCommentid());
								item.setCreated_at(commentRecord.getCreated_at());
								item.setContent_main(commentRecord.getContent_main());
								item.setUid(commentRecord.getUid());
								// Every row gets the same fixed content text; the variable parts
								// come from the record and the lookup maps.
								item.setContent("赞了这条评论");
								// Comic info is looked up by comic id and the user by uid; a
								// missing key leaves that field null.
								item.setComment(comments.get(commentRecord.getComicid()));
								item.setUser(users.get(commentRecord.getUid()));
								// Falls back to an empty nickname if no user was stored by the
								// online callback.
								item.setMine_name(this.user!=null? this.user.getNickname():"");
								dataList.add(item);
							}
						}
						// Repeats the clear for a successful refresh, so a refresh replaces rows
						// and a load-more appends them.
						if(event.isSuccess()){
							if(!event.isLoadmore()) {
								this.dataList.clear();
							}
						}
						this.dataList.addAll(dataList);
						// The adapter is given the whole accumulated list, not just the new batch.
						adapter.reLoad(this.dataList);
						adapter.notifyDataSetChanged();
						checkEmpty();
					}
				}

			}
		}catch (Exception e){
			// Any failure while handling the result is printed and swallowed.
			e.printStackTrace();
		}
	}

	/**
	 * Marks no more data when records is null or has at most one entry: 1 record → no more; 2
	 * records → load-more stays enabled.
	 */
	private void updateNoMoreState(List<CommentRecord> records) {
		if(records==null||(records!=null&&records.size()<=1)){
			noHasMore(refreshLayout,true);
		}else{
			noHasMore(refreshLayout,false);
		}
	}

}
