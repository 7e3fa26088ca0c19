/*
 * Shows one ranking list, configured by the "nameStr", "time" and "ids" fragment arguments, with
 * pull-to-refresh and load-more turned off. Once initData has set loaded and the fragment is
 * visible, lazyLoad asks MainPageManager for the ranking, using nameStr + time as the reply key.
 * The MainRankingTimedResult subscriber accepts only events carrying that key; it replaces the
 * list and passes the result's time to the adapter. Tapping a row opens the cartoon detail screen
 * for that item's id.
 */
package com.brimenex.app.mainpage.fragment.ranking;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brimenex.app.R;
import com.brimenex.app.base.StepOnInvisibleFragment;
import com.brimenex.app.mainpage.adapter.RankingAdapter;
import com.brimenex.app.mainpage.bean.MainRankingBean;
import com.brimenex.app.mainpage.manager.MainPageManager;

import java.util.ArrayList;
import java.util.List;

import app.event2.MainRankingTimedResult;

import app.eventbus.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util2.ActivityNavigator;

public class RankingAllFragment extends StepOnInvisibleFragment {

    View rootView;

    ListView listView;

    RefreshLayout refreshLayout;

    private String nameStr;

    private String time;

    /**
     * Read from the "ids" argument, with 0 when the argument is absent.
     */
    private int rankId;

    private RankingAdapter adapter;//列表适配器

    private List<MainRankingBean> rankingList = new ArrayList<>();

    private RankingAdapter.RankingClickListener clickListener = new RankingAdapter.RankingClickListener() {
        @Override
        public void Click(MainRankingBean cm) {
            if (cm != null) {
                if (cm != null) {
                    // The item id is passed as a string, built by appending it to an empty string.
                    ActivityNavigator.toCartoonDetailActivity(getContext(),
                            cm.getId() + "",
                            false);
                }

            }
        }

    };
    @Override
    protected void processMessage(Message msg) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // The view is inflated once and cached, so it is reused each time the fragment's view
            // is recreated.
            rootView = inflater.inflate(R.layout.fragment_main_update_cartoon, null);
        }
        return rootView;
    }
    @Override
    protected void initViews() {

        listView = (ListView) rootView.findViewById(R.id.lv_content);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // With refresh and load-more disabled, the ranking reloads only when lazyLoad runs.
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * 显示空数据状态
     */
    private void showEmptyState() {
        try {
            setEmpty(rootView, rankingList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {

        // getArguments() must not be null here. A missing string argument becomes the text "null"
        // once it is joined into the reply key.
        nameStr = getArguments().getString("nameStr");
        time = getArguments().getString("time");
        rankId = getArguments().getInt("ids", 0);

        adapter = new RankingAdapter(getActivity());
        adapter.setItemListner(clickListener);
        listView.setAdapter(adapter);

        // lazyLoad returns early until this flag is set, so no request is made before the adapter
        // exists.
        loaded = true;
        lazyLoad();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void free() {
        EventBusHelper.unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached rootView so that the next createView can return it again.
        if (null != rootView) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onInvisible() {

    }

    @Override
    public void lazyLoad() {
        if (!loaded || !visibleToUser) {
            return;
        }
        // The reply key joins the two arguments: nameStr "day" and time "7" give "day7". This lets
        // several instances with different arguments share the one event type.
        MainPageManager.getInstance().doGetMainRanking(getActivity(), time, nameStr + time);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainRankingTimedResult result) {

        try {

            // Results with another key belong to a different instance and are skipped.
            if (result != null && (nameStr + time).equals(result.getNameStr())){

                // A failed result changes nothing, so the previous list stays on screen.
                if (result.isSuccess()) {

                    // This local long shadows the String field time; only this value reaches the
                    // adapter.
                    long time = result.getTime();
                    rankingList.clear();
                    // The list is cleared and refilled, so each successful result replaces the
                    // contents instead of appending to them.
                    rankingList.addAll(result.getMainRankingBeanList());
                    adapter.reLoad(rankingList);
                    adapter.setTime(time);
                    adapter.notifyDataSetChanged();

                    showEmptyState();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
