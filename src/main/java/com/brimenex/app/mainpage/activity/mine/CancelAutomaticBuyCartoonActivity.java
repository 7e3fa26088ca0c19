/*
 * Lists the comics that have automatic buying switched on. It asks MainPageManager for pages and
 * receives the answers as EventBus events, each tagged with TAG so that events from other screens
 * are ignored. A refresh asks for page 0 and replaces the list, and load-more asks for page
 * pageIndex and appends to it. A row's cancel button posts a delete, and the ComicIdResult that
 * comes back removes that comic's rows. The screen subscribes in onCreate and unsubscribes in
 * free.
 */
package com.brimenex.app.mainpage.activity.mine;

import android.os.Bundle;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.api.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brimenex.app.R;
import com.brimenex.app.base.StepActivity;
import com.brimenex.app.mainpage.adapter.CancelAutomaticAdapter;
import com.brimenex.app.mainpage.bean.MainRankingBean;
import com.brimenex.app.mainpage.manager.MainPageManager;

import java.util.ArrayList;
import java.util.List;

import app.event2.ComicIdResult;
import app.event2.MainRankingLoadmoreResult;
import app.eventbus.EventBusHelper;
import app.util2.ActivityNavigator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自动购买: the comics bought automatically chapter by chapter; a row's cancel button turns it
 * off for that comic.
 */
public class CancelAutomaticBuyCartoonActivity extends StepActivity {

    /**
     * Sent with every request and compared with each event's getNameStr, so only this screen's
     * answers are handled.
     */
    public static final String TAG = "CancelAutomaticBuyCartoonActivity";

    ListView listView;
    RefreshLayout refreshLayout;
    private CancelAutomaticAdapter adapter;
    /**
     * Pages already loaded; a first page sets it to 1 and each load-more adds one.
     */
    private int pageIndex = 0;
    /**
     * The rows shown, owned here and handed to the adapter through reLoad after each change.
     */
    private List<MainRankingBean> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so the subscriber exists before initData sends the
        // first request whose answer comes back as an event.
        EventBusHelper.register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_cancel_automatic_buy_cartoon);
        listView = (ListView) findView(R.id.lv_content);
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
    }

    @Override
    protected void initData() {
        adapter = new CancelAutomaticAdapter(getActivity());
        adapter.setItemListner(itemListener);
        listView.setAdapter(adapter);

        // The loading view stays until a MainRankingLoadmoreResult with this TAG arrives and hides
        // it.
        showLoading("");
        // Not load-more, page 0: the answer will replace dataList.
        MainPageManager.getInstance().doGetAutomaticBuy(getActivity(), false, 0, TAG);
    }

    @Override
    protected void initListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clears the no-more state first, so load-more works again after a refresh.
                noHasMore(CancelAutomaticBuyCartoonActivity.this.refreshLayout, false);
                MainPageManager.getInstance().doGetAutomaticBuy(getActivity(), false, 0, TAG);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The flag travels back as the event's isLoadmore.
                MainPageManager.getInstance().doGetAutomaticBuy(getActivity(), true, pageIndex, TAG);
            }
        });
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void free() {
        EventBusHelper.unregister(this);
    }

    /**
     * Click opens the comic's detail page; CancelAutomatic shows loading and posts the delete,
     * whose answer arrives as a ComicIdResult.
     */
    private CancelAutomaticAdapter.OnCancelAutomaticListener itemListener = new CancelAutomaticAdapter.OnCancelAutomaticListener() {
        @Override
        public void Click(MainRankingBean rankingBean) {
            if (rankingBean != null) {
                // The int id is turned into a String by concatenating it with an empty string,
                // which is the form the navigator takes.
                ActivityNavigator.toCartoonDetailActivity(getActivity(), rankingBean.getId() + "", false);
            }
        }

        @Override
        public void CancelAutomatic(MainRankingBean rankingBean) {
            if (rankingBean != null) {
                showLoading("");
                MainPageManager.getInstance().doPostAutomaticBuyDel(getActivity(), rankingBean, TAG);
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainRankingLoadmoreResult event) {
        // Ignores null events and events that carry another screen's tag.
        if (event == null || !TAG.equals(event.getNameStr())) {
            return;
        }
        // Both indicators are stopped whatever request was running, even when it failed.
        hideLoading();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
        if (event.isSuccess()) {
            List<MainRankingBean> list = event.getMainRankingBeanList();
            // A refresh or first-page answer replaces the list, while a load-more answer is
            // appended to it.
            if (!event.isLoadmore()) {
                dataList.clear();
            }
            if (list != null && list.size() > 0) {
                dataList.addAll(list);
                // A first page with rows sets pageIndex to 1, and the next load-more then asks for
                // page 1 and sets it to 2. An empty page leaves pageIndex unchanged.
                pageIndex = event.isLoadmore() ? (pageIndex + 1) : 1;
            }
            // A null or empty page marks that there is nothing more, so load-more stops until the
            // next refresh.
            noHasMore(refreshLayout, list == null || list.size() == 0);
            adapter.reLoad(dataList);
            adapter.notifyDataSetChanged();
        }
        // Runs even after a failure, so a failed first load with no rows shows the empty state.
        setEmpty(dataList.size());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ComicIdResult event) {
        if (event == null || !TAG.equals(event.getNameStr())) {
            return;
        }
        hideLoading();
        // Only a successful answer that carries a comic id changes the list; hideLoading runs
        // either way.
        if (event.isSuccess() && event.getComicid() != null) {
            int id = event.getComicid().getId();
            // Walks backward so that remove(i) does not shift rows not yet checked. Every row with
            // that id is removed, not just the first.
            for (int i = dataList.size() - 1; i >= 0; i--) {
                if (dataList.get(i) != null && dataList.get(i).getId() == id) {
                    dataList.remove(i);
                }
            }
            adapter.reLoad(dataList);
            adapter.notifyDataSetChanged();
            setEmpty(dataList.size());
        }
    }
}
