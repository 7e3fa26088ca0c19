/*
 * Shows the user's reading history in a list with pull-to-refresh, paging and a multi-select
 * delete mode, and copies every page it loads into local storage through ReadHistoryRepository.
 * Loads and deletes are requested through MainPageManager, and their results arrive as EventBus
 * events on the main thread. historyList is shared by the adapter and all the handlers. A
 * successful delete removes the records from the list and also deletes from local storage the ids
 * that were saved when the request was sent.
 */
package com.brimenex.app.mainpage.fragment.book.rack;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brimenex.app.R;
import com.brimenex.app.base.StepOnInvisibleFragment;
import com.brimenex.app.loginpage.bean.LoginUserBean;
import com.brimenex.app.mainpage.adapter.DiscoverAdapter;
import com.brimenex.app.mainpage.bean.ComicInfo2;
import com.brimenex.app.mainpage.bean.ComicReadRecord;
import com.brimenex.app.mainpage.bean.OnlineReadRecord;
import com.brimenex.app.mainpage.manager.MainPageManager;

import app.event.LogoutEvent;
import dao.UserDao;
import app.event2.MainHistoryResult;
import app.event2.SecondIntegerListResult;
import app.event2.ShowState;
import app.eventbus.EventBusHelper;
import app.storage.ReadHistoryRepository;
import app.util2.ActivityNavigator;
import app.util2.UserOnlineChecker;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoverFragment extends StepOnInvisibleFragment {

    /**
     * Sent with history load and delete requests. Only history results that carry this name are
     * handled, while delete results are not checked against it.
     */
    private static String fragmentTag = "DiscoverFragment";

    ListView historyListView;
    RefreshLayout refreshLayout;
    LinearLayout operateLayout;
    TextView selectAllView;
    TextView deleteView;
    LoginUserBean loginUser;

    /**
     * Set to 1 after a non-empty refresh page and increased by one after each non-empty load-more
     * page, whatever the success flag says. For example, a refresh and then one load-more leave it
     * at 2.
     */
    private int pageIndex = 0;

    private DiscoverAdapter adapter;

    View rootView;

    private boolean editing = false;

    private List<ComicReadRecord> historyList = new ArrayList<>();

    /**
     * Holds the list position passed with the most recent tap that opened the reader.
     */
    int readPosition = 0;

    /**
     * Click opens the comic's detail screen, and Lock resets the select-all state. The reading
     * callback opens the reader at the record's chapter and book ids and stores the tapped
     * position.
     */
    private DiscoverAdapter.DiscoverListener itemListener = new DiscoverAdapter.DiscoverListener() {
        @Override
        public void Click(ComicInfo2 o) {
            if (o != null) {
                ActivityNavigator.toCartoonDetailActivity(getContext(), o.getId()+"" , false);
            }
        }

        @Override
        public void Lock(ComicReadRecord o) {
            clearSelectAllState();
        }

        @Override
        public void toReadImgActitivy(OnlineReadRecord onlineReadRecord, int position) {
            if (onlineReadRecord != null) {
                readPosition = position;
                ActivityNavigator.toReadingActivity(getActivity(), onlineReadRecord.getChapter_id()+"", onlineReadRecord.getBookid()+"", true);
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

        // Inflated once and reused; onDestroyView detaches it so it can be attached again.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_main_discover, null);
        return rootView;
    }

    private void refreshEmptyState(){
        try {
            setEmpty(rootView,historyList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void initViews() {
        historyListView = (ListView) rootView.findViewById(R.id.lv_discover_content);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        operateLayout = rootView.findViewById(R.id.ll_main_book_rack_operate);
        selectAllView = rootView.findViewById(R.id.tv_book_rack_all);
        deleteView = rootView.findViewById(R.id.tv_book_rack_del);

    }

    @Override
    protected void initData() {
        adapter = new DiscoverAdapter(getActivity());
        adapter.setItemListner(itemListener);

        historyListView.setAdapter(adapter);

        // Sets loaded so that lazyLoad can load once the fragment is also visible.
        loaded = true;
        lazyLoad();
    }

    @Override
    protected void initListeners() {

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // A refresh clears the no-more state and asks for page 0 again.
                noHasMore(DiscoverFragment.this.refreshLayout, false);

                pageIndex = 0;
                MainPageManager.getInstance().doGetMainHistory(getActivity(), false, pageIndex, fragmentTag);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more asks for the current pageIndex, which the result handler then
                // advances.
                MainPageManager.getInstance().doGetMainHistory(getActivity(), true, pageIndex, fragmentTag);
            }
        });

        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelectAll();
            }
        });

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });
    }

    /**
     * Ids from the most recent delete request, kept until its result arrives so the same ids can
     * be removed from local storage. The list is cleared at the start of each request, so a second
     * request made before the first result arrives replaces the ids.
     */
    private List<Integer> pendingDeleteIds = new LinkedList<>();
    private void deleteSelected() {
        try {
            pendingDeleteIds.clear();
            List<Integer> selectedIds = new LinkedList<>();
            for (int i = 0; i < historyList.size(); i++) {
                // An item counts as selected when its tag 786 is true; each selected comic id goes
                // into both lists.
                if ((boolean) historyList.get(i).getTag(786)) {
                    selectedIds.add(historyList.get(i).getComic().getId());
                    pendingDeleteIds.add(historyList.get(i).getComic().getId());
                }
            }

            // Nothing is sent, and no dialog is shown, when no item is selected.
            if (selectedIds.size() != 0) {
                showOprationDialogFragment("");
                MainPageManager.getInstance().doPostMainHistoryDel(getActivity(), selectedIds, fragmentTag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void free() {
        EventBusHelper.unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView!= null){
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onInvisible() {
    }

    @Override
    public void lazyLoad() {
        if (loaded && visibleToUser){
            UserOnlineChecker.checkIfUserOnLine(getActivity(), new UserOnlineChecker.OnlineCallback() {
                @Override
                public String onUserOnline(LoginUserBean user) {
                    // Unlike the shelf fragment, any visible lazyLoad with a user restarts at page
                    // 0, so a list that has been paged further is replaced by the first page.
                    if (user != null) {
                        pageIndex = 0;
                        loginUser = user;
                        showOprationDialogFragment("");
                        MainPageManager.getInstance().doGetMainHistory(getActivity(), false, pageIndex, fragmentTag);
                    }
                    return null;
                }

                @Override
                public void onUserOffline() {

                }
            });

            // Runs at once with the current list, before the request finishes.
            refreshEmptyState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainHistoryResult event) {
        try {
            cancelOprationDialogFragment();
            // Results from other requesters are ignored. The server message is shown for every
            // matching result, success or not.
            if (event != null && fragmentTag.equals(event.getNameStr())) {
                showMsg(event.getMessage());

                List<ComicReadRecord> list = event.getMainHistoryBaseBeanList();

                // The no-more state is decided from the page just received, before the list
                // changes; a null or empty page turns it on.
                updateNoMoreState(list);

                // Only a successful refresh clears the list, so a failed refresh keeps the old
                // records.
                if (event.isLoadmore())
                    refreshLayout.finishLoadmore();
                else {
                    if (event.isSuccess()) {
                        historyList.clear();
                    }
                    refreshLayout.finishRefresh();
                }

                // A 401 failure skips every update below; any other result updates the list.
                if (event.isSuccess() || event.getCode() != 401 ) {
                    if (null == historyList) {
                        historyList = new LinkedList<>();
                    }

                    if (list != null && list.size() > 0) {
                        pageIndex = event.isLoadmore() ? (pageIndex + 1) : 1;
                    }

                    historyList.addAll(list);

                    if (historyList != null && historyList.size() > 0) {
                        // Every record is reset to unchecked, so a new page clears any selection.
                        for (int i = 0; historyList.size() > i; i++)
                            historyList.get(i).setTag(786, false);
                    }

                    adapter.reLoad(historyList);
                    adapter.notifyDataSetChanged();

                    // Each non-empty page is copied to local storage as OnlineReadRecord objects
                    // built from each record's comic and chapter. The token comes from the user
                    // that lazyLoad captured, if there is one.
                    if (list != null && list.size() > 0) {
                        List<OnlineReadRecord> recordList = new LinkedList<>();
                        for (int i = 0; i < list.size(); i++) {
                            ComicReadRecord f = list.get(i);
                            // A record missing its comic or chapter is skipped. The rest of the
                            // page is still stored.
                            if (f == null || f.getComic() == null || f.getChapter() == null){
                                continue;
                            }
                            OnlineReadRecord record = new OnlineReadRecord();
                            record.setRead_page(f.getIndex());
                            record.setRead_ime(f.getRead_time());
                            record.setBookid(f.getComic().getId());
                            record.setBook_name(f.getComic().getName());
                            record.setChapter_id(f.getChapter().getId());
                            record.setChapter_name(f.getChapter().getName());
                            record.setSequence(f.getChapter().getSequence());
                            record.setToken(null != loginUser ? loginUser.getApi_token() : "");

                            recordList.add(record);
                        }
                        // Stores the whole page in one batch call; records that were skipped are
                        // not stored.
                        ReadHistoryRepository.insertAllBatch(recordList);
                    }

                    refreshEmptyState();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SecondIntegerListResult event) {
        // The dialog is dismissed and the message shown for every result, because this event is
        // not filtered by name.
        cancelOprationDialogFragment();
        if (event != null) {

            showMsg(event.getMessage());

            if (event.isSuccess()) {
                // Removes the returned ids from the list, redraws it and announces under
                // "DiscoverFragmentBack" that edit mode has ended; this fragment's own ShowState
                // handler does not match that name.
                historyList.removeAll(findHistoriesByIds(event.getList()));
                adapter.reLoad(historyList);
                adapter.notifyDataSetChanged();
                EventBusHelper.post(ShowState.pullSuccess(false, "DiscoverFragmentBack"));
                setEditMode(false);

                // Local storage is cleared using the ids saved at request time, not the ids the
                // event returned.
                ReadHistoryRepository.deleteBatch(pendingDeleteIds);

                refreshEmptyState();
            }
        }
    }

    /**
     * Maps each id, in order, to its entry found by findHistoryById.
     */
    private List<ComicReadRecord> findHistoriesByIds(List<Integer> list) {

        List<ComicReadRecord> booksList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            booksList.add(findHistoryById(list.get(i)));
        }


        return booksList;
    }

    /**
     * Returns the first record whose comic id matches, or null when there is no match or the list
     * is empty.
     */
    private ComicReadRecord findHistoryById(int id) {
        if (historyList != null && historyList.size() != 0) {
            for (int i = 0; i < historyList.size(); i++) {
                if (historyList.get(i).getComic().getId() == id) {
                    return historyList.get(i);
                }
            }
        }

        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowState event) {
        if (event != null && "DiscoverFragment".equals(event.getName())) {
            setEditMode(event.isShow());
        }
    }

    /**
     * Entering edit mode turns off refresh, load-more and over-scroll so the list stays fixed
     * while items are selected; leaving turns them back on. Both directions reset the select-all
     * toggle.
     */
    private void setEditMode(boolean event) {

        operateLayout.setVisibility(event ? View.VISIBLE : View.GONE);
        adapter.enableEdit(event);
        editing = false;
        if (event) {
            selectAllView.setText(getString(R.string.fragment_main_book_rack_checked_all));
            refreshLayout.setEnableOverScrollDrag(false);
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableRefresh(false);
        } else {
            refreshLayout.setEnableOverScrollDrag(true);
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.setEnableRefresh(true);
        }
    }

    /**
     * Counts the records whose tag 786 is true.
     */
    private int countSelected() {
        int count = 0;
        if (historyList != null && historyList.size() > 0) {
            for (int i = 0; i < historyList.size(); i++) {
                if ((boolean) historyList.get(i).getTag(786))
                    count++;
            }
        }

        return count;
    }

    /**
     * If any record is unchecked, the label goes back to its select-all text and the toggle is
     * reset; with everything checked, nothing changes.
     */
    private void clearSelectAllState() {
        if (countSelected() < historyList.size()) {
            editing = false;
            selectAllView.setText(getString(R.string.fragment_main_book_rack_checked_all));
        }
    }

    /**
     * Each press flips between checking and unchecking every record, and the list is redrawn
     * afterwards.
     */
    private void toggleSelectAll() {

        if (!editing) {
            setAllChecked(true);
            adapter.notifyDataSetChanged();
            editing = true;
        } else {
            setAllChecked(false);
            adapter.notifyDataSetChanged();
            editing = false;
        }
    }

    private void setAllChecked(boolean b) {
        // tag 786 holds each item's checked state
        if (historyList != null && historyList.size() > 0) {
            for (int i = 0; i < historyList.size(); i++) {
                historyList.get(i).setTag(786, b);
            }

        }

        selectAllView.setText(b ? getString(R.string.fragment_main_book_rack_checked_other) : getString(R.string.fragment_main_book_rack_checked_all));
    }

    /**
     * On every resume after the views exist: with no stored user it only shows the no-more state;
     * otherwise it reloads through lazyLoad, which restarts at the first page.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (refreshLayout == null) {
            return;
        }
        if (UserDao.queryUserOne() == null) {
            noHasMore(refreshLayout, true);
            return;
        }
        noHasMore(refreshLayout, false);
        lazyLoad();
    }

    /**
     * A null or empty page marks that no more pages are available; any other page clears that
     * state.
     */
    private void updateNoMoreState(List<ComicReadRecord> list) {
        if (list != null && list.size() > 0) {
            noHasMore(refreshLayout, false);
        } else {
            noHasMore(refreshLayout, true);
        }
    }

    /**
     * On logout the list is emptied and the empty view is shown; local storage is left as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {
        if (null != event && event.isSuccess()) {
            historyList.clear();
            adapter.reLoad(historyList);
            adapter.notifyDataSetChanged();
            refreshEmptyState();
        }
    }
}
