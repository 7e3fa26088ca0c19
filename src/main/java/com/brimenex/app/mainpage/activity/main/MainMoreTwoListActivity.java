/*
 * Shows one list of MainRankingBean items in two columns through TwoColumnAdapter. The "name" and
 * "ids" intent extras choose the list, and the name is also used as the title. Each request to
 * MainPageManager.doGetMainMore carries the tag listName + ids. The answer returns as a
 * MainRankingResult event and is used only when its tag matches, so results for other lists are
 * ignored. Tapping an item opens the cartoon detail screen with that item's id.
 */
package com.brimenex.app.mainpage.activity.main;

import android.os.Bundle;
import android.os.Message;

import com.scwang.smartrefresh.layout.api.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brimenex.app.R;
import com.brimenex.app.base.StepActivity;
import com.brimenex.app.mainpage.adapter.TwoColumnAdapter;
import com.brimenex.app.mainpage.bean.MainRankingBean;
import com.brimenex.app.mainpage.manager.MainPageManager;
import com.brimenex.app.mainpage.view.HeaderGridView;

import app.event2.MainRankingResult;
import app.eventbus.EventBusHelper;
import app.util2.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页更多每行两个   界面
 */
public class MainMoreTwoListActivity extends StepActivity {

    HeaderGridView gridView;
    RefreshLayout refreshLayout;
    private TwoColumnAdapter adapter;
    private int pageIndex = 0;
    /**
     * All items loaded so far; after each applied result the adapter receives the whole list.
     */
    private List<MainRankingBean> dataList = new ArrayList<>();
    private int showNumber = 1;

    /**
     * Forms the request tag together with listName; for example, name "Top" and ids "3" give
     * "Top3".
     */
    private String ids;
    private String listName;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering ahead of super.onCreate means the subscriber is already on the bus when the
        // base class's creation code runs.
        EventBusHelper.register(this);
        super.onCreate(savedInstanceState);


    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_main_more_two_list);
    }

    @Override
    protected void initViews() {
        gridView = (HeaderGridView) findView(R.id.gv_book_rack);
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollDrag(false);
        // Refresh and load-more are both disabled here. The listeners set in initListeners() only fire if
        // these are re-enabled elsewhere.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);

    }

    @Override
    protected void initData() {

        // If an extra is absent it is null, and the tag then includes the text "null".
        listName = getIntent().getStringExtra("name");
        ids = getIntent().getStringExtra("ids");
        showNumber = getIntent().getIntExtra("showNumber", 1);

        setTitle(listName);
        adapter = new TwoColumnAdapter(getActivity());
        adapter.setItemListner(itemClickListener);
        gridView.setAdapter(adapter);

        // The first MainRankingResult to arrive hides this loading view, whatever list it was
        // tagged for.
        showLoading("");
        // false requests the first page; the tag returns on the event so the result can be matched
        // to this screen.
        MainPageManager.getInstance().doGetMainMore(false, getActivity(), ids, listName + ids);

    }


    /*页面显示状态判断*/

    private void updateEmptyState() {
        try {
            int size = dataList.size();
            // The item count goes to the base class, and 0 puts the screen in its empty state.
            setEmpty(size);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void initListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh reloads the first page and its result replaces the list; load-more
                // passes true so its results are appended.
                pageIndex = 0;
                MainPageManager.getInstance().doGetMainMore(false, getActivity(), ids, listName + ids);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {

                MainPageManager.getInstance().doGetMainMore(true, getActivity(), ids, listName + ids);
            }
        });

    }

    @Override
    public void free() {

    }

    @Override
    protected void handleMessage(Message msg) {
    }

    private TwoColumnAdapter.TwoColumnClickListener itemClickListener = new TwoColumnAdapter.TwoColumnClickListener() {
        @Override
        public void Click(MainRankingBean mainRankingBean) {
            if (mainRankingBean != null && mainRankingBean != null) {
                // The id is passed as a string, made by concatenating the number with "".
                ActivityNavigator.toCartoonDetailActivity(getActivity(), mainRankingBean.getId() + "", false);
            }

        }


    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainRankingResult event) {

        try {
            hideLoading();
            // Only successful results tagged with this screen's listName + ids get past this
            // check.
            if (event != null && (listName + ids).equals(event.getNameStr()) && event.isSuccess()) {
                if (event.isSuccess()) {
                    if (!event.isMore()) {
                        // Old items are dropped only for a first-page result. For example, 8 items
                        // plus a more result of 8 give 16, while a first-page result of 8 leaves
                        // 8.
                        dataList.clear();
                    }
                    pageIndex = event.isMore() ? (pageIndex + 1) : 1;


                }
                // addAll throws on a null item list; the catch below prints the error and the
                // adapter is left unchanged.
                dataList.addAll(event.getMainRankingBeanList());
                adapter.reLoad(dataList);
                adapter.notifyDataSetChanged();
                updateEmptyState();
            }

        } catch (Exception e) {
            // Errors while applying a result are printed, and the list already on screen remains.
            e.printStackTrace();
        }


    }

}
