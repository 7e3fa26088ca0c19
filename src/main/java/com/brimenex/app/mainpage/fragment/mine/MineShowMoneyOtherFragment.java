/*
 * Shows the same paged coin-record list as MineShowMoneyFragment, but through
 * MineShowMoneyAdapter, without a loading dialog, and with a tap opening the diamond rule screen.
 * The type id comes from the "ids" argument. lazyLoad requests page 0 when loaded and visible, and
 * load-more requests the current pageIndex. Replies named TAG plus typeId either rebuild the list
 * behind a summary record at index 0 or append records to it.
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
import com.brimenex.app.loginpage.manager.LoginPageManager;
import com.brimenex.app.mainpage.adapter.MineShowMoneyAdapter;
import com.brimenex.app.mainpage.bean.CoinRecord;
import com.brimenex.app.refreshheader.ClassicssEmptyHeader;

import java.util.ArrayList;
import java.util.List;

import app.event2.MineShowMoneyResult;

import app.eventbus.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util2.ActivityNavigator;

public class MineShowMoneyOtherFragment extends StepNoSlidingOnInvisibleFragment {


    /**
     * This value equals MineShowMoneyFragment's TAG, so instances of both classes with the same
     * typeId each accept the same MineShowMoneyResult.
     */
    private static String TAG = "MineShowMoneyFragment";

    @Override
    protected void processMessage(Message msg) {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
    }

    View rootView;


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Cached across view recreation; onDestroyView detaches it so createView can return it
            // again.
            rootView = inflater.inflate(R.layout.fragment_mine_show_money_list, null);

        }
        return rootView;
    }


    ListView listView;
    RefreshLayout refreshLayout;

    @Override
    protected void initViews() {

        listView = (ListView) rootView.findViewById(R.id.lv_content);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // With the empty header installed, pull-down refresh only plays and finishes its
        // animation.
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setRefreshHeader(new ClassicssEmptyHeader(getActivity()), -1, 1);

    }


    private void updateEmptyState() {
        try {
            // Leaves out the summary record at index 0, so a summary plus 4 records reports 4.
            setEmpty(rootView, dataList.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private MineShowMoneyAdapter adapter;
    private int pageIndex = 0;
    private List<CoinRecord> dataList = new ArrayList<>();
    private int typeId = 0;

    @Override
    protected void initData() {
        // A missing "ids" key yields 0, following Bundle.getInt's default.
        typeId = getArguments().getInt("ids");
        adapter = new MineShowMoneyAdapter(getActivity());
        adapter.setItemListner(itemListener);
        listView.setAdapter(adapter);
        // loaded must be true before lazyLoad, which also requires visibleToUser before it
        // fetches.
        loaded = true;
        lazyLoad();
    }

    @Override
    protected void initListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Finishes immediately; reloading happens only through lazyLoad.
                refreshLayout.finishRefresh();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Sends the pageIndex left by the last successful reply, so the first load-more
                // asks for page 1.
                LoginPageManager.getInstance().doGetMineShowMoneyList(getActivity(), true, typeId, pageIndex, TAG + typeId);
            }
        });
    }


    @Override
    public void free() {
        EventBusHelper.unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            ViewGroup group = (ViewGroup) rootView.getParent();
            group.removeView(rootView);
        }
    }

    @Override
    public void onInvisible() {

    }

    @Override
    public void lazyLoad() {
        if (loaded && visibleToUser) {
            // Resets paging so the reply rebuilds the list from the start.
            pageIndex = 0;
            LoginPageManager.getInstance().doGetMineShowMoneyList(getActivity(), false, typeId, pageIndex, TAG + typeId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MineShowMoneyResult mimeRootObject) {
        try {
            // Unlike the sibling fragment, no dialog is shown or dismissed here.
            if (mimeRootObject != null && (TAG + typeId).equals(mimeRootObject.getNameStr())) {
                // A null or empty page marks the list as having no more data.
                updateNoMoreState(mimeRootObject.getMineShowMoneyListBeans());
                if (mimeRootObject.isLoadmore()) {
                    refreshLayout.finishLoadmore();
                } else {
                    refreshLayout.finishRefresh();
                }

                if (mimeRootObject.isSuccess()) {
                    // First-page success sets 1 and each load-more success adds one, e.g. 1, 2, 3
                    // over two load-mores.
                    pageIndex = mimeRootObject.isLoadmore() ? pageIndex + 1 : 1;
                    if (!mimeRootObject.isLoadmore()) {
                        dataList.clear();
                        // A fresh summary record carrying the coin count and ids heads the list
                        // after each successful first page.
                        CoinRecord coinRecord = new CoinRecord();
                        coinRecord.setCount(mimeRootObject.getCoin());
                        coinRecord.setLeft(mimeRootObject.getIds());
                        dataList.add(coinRecord);

                    }
                }
                // Records are appended on every matching reply, whether or not it succeeded.
                dataList.addAll(mimeRootObject.getMineShowMoneyListBeans());
                adapter.reLoad(dataList);
                adapter.notifyDataSetChanged();

                updateEmptyState();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateNoMoreState(List<CoinRecord> list) {
        if (list != null && list.size() > 0) {
            noHasMore(refreshLayout, false);
        } else {
            noHasMore(refreshLayout, true);
        }
    }


    MineShowMoneyAdapter.OnItemClickListener itemListener = new MineShowMoneyAdapter.OnItemClickListener() {


        @Override
        public void Click() {
            // Every row tap opens the same diamond rule screen, whatever the type id.
            ActivityNavigator.toDiamondRuleActivity(getActivity());
        }
    };
}
