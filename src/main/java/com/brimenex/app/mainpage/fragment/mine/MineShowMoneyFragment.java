/*
 * Shows a paged list of coin records for the type id passed in the arguments under "ids". lazyLoad
 * requests page 0 once the fragment is both loaded and visible, and load-more requests the current
 * pageIndex. Both replies arrive as MineShowMoneyResult named TAG plus typeId. A successful first
 * page clears the list and puts a summary record, holding the coin count and ids, at index 0 ahead
 * of the page's records. Pull-to-refresh only ends its animation, and tapping any row opens the
 * rule screen for type 1 or 2.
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
import com.brimenex.app.mainpage.adapter.MineCoinAdapter;
import com.brimenex.app.mainpage.bean.CoinRecord;
import com.brimenex.app.refreshheader.ClassicssEmptyHeader;

import java.util.ArrayList;
import java.util.List;

import app.event2.MineShowMoneyResult;

import app.eventbus.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util2.ActivityNavigator;

public class MineShowMoneyFragment extends StepNoSlidingOnInvisibleFragment {


    /**
     * Suffixing TAG with typeId in requests lets instances showing different types ignore each
     * other's replies.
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
            // Cached so onDestroyView can detach it and createView can hand the same view back.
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


        refreshLayout.setRefreshHeader(new ClassicssEmptyHeader(getActivity()), -1, 1);
        // Pull-down shows the empty header, and refreshing reloads nothing.
        refreshLayout.setEnableOverScrollDrag(false);
    }


    private void updateEmptyState() {
        try {
            // The minus one leaves out the summary record at index 0; a summary plus 3 records
            // passes 3, and a summary alone passes 0.
            setEmpty(rootView, dataList.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private MineCoinAdapter adapter;
    private int pageIndex = 0;
    private List<CoinRecord> dataList = new ArrayList<>();
    private int typeId = 0;

    @Override
    protected void initData() {
        // Bundle.getInt returns 0 when "ids" is absent, which then takes the type-2 branch in the
        // click listener.
        typeId = getArguments().getInt("ids");
        adapter = new MineCoinAdapter(getActivity());
        adapter.setItemListner(itemListener);
        listView.setAdapter(adapter);
        // Setting loaded first lets lazyLoad fetch now if the fragment is already visible;
        // otherwise the fetch waits for a later lazyLoad.
        loaded = true;
        lazyLoad();
    }

    @Override
    protected void initListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Ends the animation at once; the real reload goes through lazyLoad.
                refreshLayout.finishRefresh();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Uses pageIndex as it stands after the last successful reply, e.g. 1 after the
                // first page.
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
        // Both flags are required, so a fetch needs both initData to have run and the fragment to
        // be shown.
        if (loaded && visibleToUser) {
            // Starting over from page 0 lets the reply handler treat this as a first page.
            pageIndex = 0;
            showOprationDialogFragment("");
            LoginPageManager.getInstance().doGetMineShowMoneyList(getActivity(), false, typeId, pageIndex, TAG + typeId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MineShowMoneyResult mimeRootObject) {
        try {
            cancelOprationDialogFragment();
            // Replies with another name, including those for other type ids, are ignored.
            if (mimeRootObject != null && (TAG + typeId).equals(mimeRootObject.getNameStr())) {
                // A null or empty page switches the layout to its no-more state.
                updateNoMoreState(mimeRootObject.getMineShowMoneyListBeans());
                // Ends whichever animation matches the kind of request that produced the reply.
                if (mimeRootObject.isLoadmore()) {
                    refreshLayout.finishLoadmore();
                } else {
                    refreshLayout.finishRefresh();
                }

                if (mimeRootObject.isSuccess()) {
                    // First-page success sets 1 and each load-more success adds one: 0, then 1
                    // after the first page, then 2 after one load-more.
                    pageIndex = mimeRootObject.isLoadmore() ? pageIndex + 1 : 1;
                    if (!mimeRootObject.isLoadmore()) {
                        dataList.clear();
                        // The summary record always sits at index 0, which updateEmptyState relies
                        // on.
                        CoinRecord coinRecord = new CoinRecord();
                        coinRecord.setCount(mimeRootObject.getCoin());
                        coinRecord.setLeft(mimeRootObject.getIds());
                        dataList.add(coinRecord);

                    }
                }
                // Page records are appended on every matching reply, including failed ones and
                // load-more pages.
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


    MineCoinAdapter.CoinClickListener itemListener = new MineCoinAdapter.CoinClickListener() {


        @Override
        public void Click(int position) {
            // Type 1 opens rule page 1; every other type, including the 0 default, opens page 2.
            if (typeId == 1) {
                ActivityNavigator.toGoldRuleActivity(getActivity(), 1);
            }
            else {
                ActivityNavigator.toGoldRuleActivity(getActivity(), 2);
            }
        }
    };
}
