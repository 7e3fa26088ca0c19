/*
 * Shows the signed-in user's collected comics in a grid with pull-to-refresh, paging and a
 * multi-select delete mode. Requests go out through MainPageManager, and their answers come back
 * as EventBus events handled on the main thread, so the fragment registers in onCreate and
 * unregisters in free. bookList is the one list that the adapter and every handler share: collect
 * results fill or extend it, delete results remove from it, and logout empties it. Each change is
 * pushed to the adapter with reLoad followed by notifyDataSetChanged. Edit mode is switched on and
 * off by a ShowState event, and each item keeps its checked state in its TAG_LOCKED tag.
 */
package com.brimenex.app.mainpage.fragment.book.rack;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brimenex.app.R;
import com.brimenex.app.base.StepOnInvisibleFragment;
import com.brimenex.app.loginpage.bean.LoginUserBean;
import com.brimenex.app.mainpage.adapter.BookRackAdapter;
import com.brimenex.app.mainpage.bean.BookshelfComic;
import com.brimenex.app.mainpage.bean.ComicInfo;
import com.brimenex.app.mainpage.manager.MainPageManager;

import app.event.LogoutEvent;
import dao.UserDao;
import app.event2.CollectEvent;
import app.event2.IntegerListPayload;
import app.event2.RefreshResult;
import app.event2.ShowState;
import app.eventbus.EventBusHelper;
import app.util2.ActivityNavigator;
import app.util2.UserOnlineChecker;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookRackFragment extends StepOnInvisibleFragment {
    /**
     * Sent with delete requests and compared with the name on IntegerListPayload, so only this
     * fragment's delete results are handled; collect results are not checked against it.
     */
    private static String fragmentTag = "BookRackFragment";

    GridView bookGridView;
    RefreshLayout refreshLayout;
    LinearLayout operateLayout;
    TextView selectAllView;
    TextView deleteView;
    LoginUserBean loginUser;

    /**
     * Zero means the next request is for the first page. A successful non-empty refresh sets it to
     * 1, and each successful non-empty load-more adds one, so it is the index sent for the next
     * load-more. For example, a refresh and then two load-mores leave it at 3.
     */
    private int pageIndex = 0;

    private BookRackAdapter adapter;

    View rootView;

    /**
     * Records whether the select-all button is in its "all checked" state; entering or leaving
     * edit mode clears it.
     */
    private boolean editing = false;

    private List<BookshelfComic> bookList = new ArrayList<>();

    /**
     * Starts true so the first onResume skips refreshLoginState, because initData already triggers
     * the first load. A successful RefreshResult sets it again after reloading at once, so the
     * resume that follows does not reload a second time; onResume then clears it so later resumes
     * do reload.
     */
    boolean pendingRefresh = true;

    /**
     * Click opens the detail screen for the comic's id as a string. Lock funnels every change to a
     * single item's check into clearSelectAllState.
     */
    private BookRackAdapter.BookRackListener itemListener = new BookRackAdapter.BookRackListener() {
        @Override
        public void Click(ComicInfo o) {
            if (o != null) {
                ActivityNavigator.toCartoonDetailActivity(getContext(), o.getId()+"" , false);
            }
        }

        @Override
        public void Lock(BookshelfComic o) {
            clearSelectAllState();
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

        // The inflated view is kept and returned again when the view is recreated; onDestroyView
        // detaches it from its parent so it can be attached again.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_main_book_rack, null);
        return rootView;
    }

    /**
     * Shows or hides the base class's empty state from the current list size; any exception is
     * only printed.
     */
    private void refreshEmptyState() {
        try {
            setEmpty(rootView,bookList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews() {
        bookGridView = (GridView) rootView.findViewById(R.id.gv_book_rack);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        operateLayout = rootView.findViewById(R.id.ll_main_book_rack_operate);
        selectAllView = rootView.findViewById(R.id.tv_book_rack_all);
        deleteView = rootView.findViewById(R.id.tv_book_rack_del);

    }

    @Override
    protected void initData() {
        adapter = new BookRackAdapter(getActivity());
        adapter.setItemListner(itemListener);

        bookGridView.setAdapter(adapter);

        // loaded must be set before lazyLoad, whose guard also needs visibleToUser, so the first
        // load happens here or on a later lazyLoad once the fragment is visible.
        loaded = true;
        lazyLoad();
    }

    @Override
    protected void initListeners() {

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // A refresh clears the no-more flag and restarts at page 0, so earlier paging does
                // not carry over.
                noHasMore(BookRackFragment.this.refreshLayout, false);

                pageIndex = 0;
                MainPageManager.getInstance().doGetMainCollect(getActivity(), false, pageIndex, "");
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Sends the current pageIndex unchanged; the result handler advances it only on
                // success.
                MainPageManager.getInstance().doGetMainCollect(getActivity(), true, pageIndex, "");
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

    private void deleteSelected() {
        try {
            // With no stored user the login screen opens and nothing is deleted.
            if (UserDao.queryUserOne() == null) {
                ActivityNavigator.toLoginActivity(getActivity());
            } else {
                List<Integer> selectedIds = new LinkedList<>();
                for (int i = 0; i < bookList.size(); i++) {
                    // The tag is unboxed as a boolean; every loaded item has it set to false when
                    // its page arrives.
                    if ((boolean) bookList.get(i).getTag(BookshelfComic.TAG_LOCKED)) {
                        selectedIds.add(bookList.get(i).getComic().getId());
                    }
                }

                if (selectedIds.size() != 0) {

                    // The progress dialog stays up until the IntegerListPayload handler dismisses
                    // it.
                    showOprationDialogFragment("");
                    MainPageManager.getInstance().doPostMainCollectDel(getActivity(), selectedIds, fragmentTag);
                }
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
        // Detaching the cached view lets createView hand the same view to a new container.
        if (rootView!= null){
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onInvisible() {
    }

    @Override
    public void lazyLoad() {
        // Loads only after initData has run and while the fragment is visible to the user.
        if (loaded && visibleToUser){
            UserOnlineChecker.checkIfUserOnLine(getActivity(), new UserOnlineChecker.OnlineCallback() {
                @Override
                public String onUserOnline(LoginUserBean user) {
                    // Reloads only while at most the first page is loaded. After the user has
                    // paged further (pageIndex 2 or more), showing the fragment again keeps the
                    // longer list instead of resetting it.
                    if (user != null && (pageIndex == 0 || pageIndex == 1)) {
                        pageIndex = 0;
                        loginUser = user;
                        showOprationDialogFragment("");
                        MainPageManager.getInstance().doGetMainCollect(getActivity(), false, pageIndex, "");
                    }
                    return null;
                }

                @Override
                public void onUserOffline() {

                }
            });

            // Runs at once with the current list, before the asynchronous result arrives.
            refreshEmptyState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CollectEvent event) {
        try {
            // Dismissed first so the dialog goes away on every outcome, including thrown
            // exceptions.
            cancelOprationDialogFragment();

            if (event != null) {

                // A successful refresh clears the list before the new page is added, so a refresh
                // replaces the list while a load-more appends to it.
                if (event.isLoadmore())
                    refreshLayout.finishLoadmore();
                else {
                    if (event.isSuccess()) {
                        bookList.clear();
                    }
                    refreshLayout.finishRefresh();
                }




                // A 401 failure leaves the list as it is. Success, or a failure with any other
                // code, carries on.
                if ((event.isSuccess() || event.getCode() != 401)) {
                    // An empty or null page turns on the no-more state. The grid is emptied and
                    // the empty view shown only for a successful first-page answer.
                    if (event.getMainCollectBaseBeanList() == null || event.getMainCollectBaseBeanList().size() == 0) {
                        this.updateNoMoreState(event.getMainCollectBaseBeanList());

                        if (pageIndex == 0 && event.isSuccess()) {
                            if (event.getMainCollectBaseBeanList() == null || event.getMainCollectBaseBeanList().size() == 0) {
                                bookList.clear();

                                adapter.reLoad(bookList);
                                adapter.notifyDataSetChanged();

                                refreshEmptyState();
                            }
                        }
                    } else {
                        if (event.isSuccess())
                            pageIndex = event.isLoadmore() ? (pageIndex + 1) : 1;

                        // Items are appended even when the request failed with a code other than
                        // 401; pageIndex moves only on success.
                        bookList.addAll(event.getMainCollectBaseBeanList());

                        if (bookList != null && bookList.size() > 0) {
                            // Every item, including those from earlier pages, is reset to
                            // unchecked, so each new page clears any selection.
                            for (int i = 0; bookList.size() > i; i++)
                                bookList.get(i).setTag(BookshelfComic.TAG_LOCKED, false);
                        }

                        adapter.reLoad(bookList);
                        adapter.notifyDataSetChanged();

                        refreshEmptyState();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IntegerListPayload event) {
        cancelOprationDialogFragment();
        if (event != null && fragmentTag.equals(event.getNameStr())) {


            // Only results that carry this fragment's tag are handled. A successful result
            // removes the returned ids from the list and leaves edit mode.
            if (event.isSuccess()) {
                bookList.removeAll(findBooksByIds(event.getList()));
                adapter.reLoad(bookList);
                adapter.notifyDataSetChanged();

                // Announces that edit mode has ended. This fragment's own ShowState handler
                // ignores the event, because it matches only the name "BookRackFragment".
                EventBusHelper.post(ShowState.pullSuccess(false, "BookRackFragmentBack"));

                setEditMode(false);

                refreshEmptyState();
            }
        }
    }

    /**
     * Returns one entry per id, in the same order, each looked up with findBookById.
     */
    private List<BookshelfComic> findBooksByIds(List<Integer> list) {

        List<BookshelfComic> booksList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            booksList.add(findBookById(list.get(i)));
        }


        return booksList;
    }

    /**
     * Linear search that returns the first item whose comic id matches, or null when there is no
     * match or the list is empty.
     */
    private BookshelfComic findBookById(int id) {
        if (bookList != null && bookList.size() != 0) {
            for (int i = 0; i < bookList.size(); i++) {
                if (bookList.get(i).getComic().getId() == id) {
                    return bookList.get(i);
                }
            }
        }

        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowState event) {
        if (event != null && "BookRackFragment".equals(event.getName())) {
            setEditMode(event.isShow());
        }
    }

    /**
     * Resets the select-all toggle each time. In edit mode, refresh, load-more and over-scroll are
     * turned off so the list cannot change while items are selected; leaving edit mode turns them
     * back on.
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
     * Counts the items whose TAG_LOCKED tag is true.
     */
    private int countSelected() {
        int count = 0;
        if (bookList != null && bookList.size() > 0) {
            for (int i = 0; i < bookList.size(); i++) {
                if ((boolean) bookList.get(i).getTag(BookshelfComic.TAG_LOCKED))
                    count++;
            }
        }

        return count;
    }

    /**
     * Resets the select-all label only when at least one item is unchecked. For example, with 3
     * books of which 2 are checked it resets, but with all 3 checked it leaves the state alone.
     */
    private void clearSelectAllState() {
        if (countSelected() < bookList.size()) {
            editing = false;
            selectAllView.setText(getString(R.string.fragment_main_book_rack_checked_all));
        }
    }

    /**
     * Alternates between checking and unchecking every item, redrawing the grid each time.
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
        if (bookList != null && bookList.size() > 0) {
            for (int i = 0; i < bookList.size(); i++) {
                bookList.get(i).setTag(BookshelfComic.TAG_LOCKED, b);
            }

        }

        selectAllView.setText(b ? getString(R.string.fragment_main_book_rack_checked_other) : getString(R.string.fragment_main_book_rack_checked_all));
    }


    /**
     * The parameter hides the field: only the page just received decides whether more pages are
     * offered.
     */
    private void updateNoMoreState(List<BookshelfComic> bookList) {
        if (bookList != null && bookList.size() > 0) {
            noHasMore(refreshLayout, false);
        } else {
            noHasMore(refreshLayout, true);
        }
    }

    /**
     * After a successful RefreshResult the list is reloaded at once, and pendingRefresh stops the
     * next onResume from reloading again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshResult event) {
        if (event != null && event.isSuccess()){
            pendingRefresh = true;
            refreshLoginState();
        }
    }

    /**
     * On logout the list is emptied and the empty view is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {
        if (null != event && event.isSuccess()) {
            bookList.clear();
            adapter.reLoad(bookList);
            adapter.notifyDataSetChanged();
            refreshEmptyState();
        }
    }

    /**
     * Reloads on each resume except the first one and the one that follows a RefreshResult.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!pendingRefresh && refreshLayout != null) {
            refreshLoginState();
        }
        pendingRefresh = false;
    }

    /**
     * Does nothing before the views exist. With no stored user it only turns on the no-more state;
     * otherwise it reloads through lazyLoad, which has its own visibility and page guards.
     */
    private void refreshLoginState() {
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
}
