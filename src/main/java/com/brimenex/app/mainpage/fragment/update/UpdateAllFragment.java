/*
 * Shows one day's list of chapter updates with pull-to-refresh, load-more, and tap, read and
 * praise actions on each row. The day's name, id and time come from the arguments set by the
 * parent pager. initData asks MainPageManager for a cached copy and then for page 0, and the
 * results come back as MainUpdateResult events on the bus. Results are matched by tag:
 * categoryName+time for network pages and "cacheUpdate"+time for the cache, so sibling day pages
 * ignore each other's results. pageIndex is shared by lazyLoad, the refresh and load-more
 * listeners and the result handler, and praisePosition links a praise tap to its later
 * CartoonDetailChapterResult.
 */
package com.brimenex.app.mainpage.fragment.update;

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
import com.brimenex.app.base.StepOnInvisibleFragment;
import com.brimenex.app.mainpage.adapter.MainUpdateAdapter;
import com.brimenex.app.mainpage.bean.ChapterBean;
import com.brimenex.app.mainpage.bean.FirstChapterInfo;
import com.brimenex.app.mainpage.bean.ComicInfo3;
import com.brimenex.app.mainpage.bean.OnlineReadRecord;
import com.brimenex.app.mainpage.manager.MainPageManager;

import java.util.ArrayList;
import java.util.List;

import app.event2.CartoonDetailChapterResult;

import app.util.PraiseCache;

import app.eventbus.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util2.ActivityNavigator;
import app.util2.NumberUtil;
import app.event2.MainUpdateResult;
import app.storage.ReadHistoryRepository;

public class UpdateAllFragment extends StepOnInvisibleFragment {
    View rootView;
    ListView listView;
    RefreshLayout refreshLayout;

    private String categoryName;
    private String time;
    private int tagId;
    /**
     * The next page to request; 0 means no successful first page has arrived yet, which is how
     * lazyLoad decides whether to fetch.
     */
    private int pageIndex=0;
    private MainUpdateAdapter adapter;
    /**
     * Rows shown by the adapter; refresh and cache results replace them, and load-more results
     * extend them.
     */
    private List<FirstChapterInfo> updates=new ArrayList<>();


    /**
     * The row of the most recent praise tap; there is only one field, so each result is applied to
     * the row tapped last.
     */
    private int praisePosition=0;
    /**
     * With time appended, these tag like and unlike requests so that only the page that sent a
     * request acts on its result.
     */
    public static final String UPDATEALLFRAGMENTLIKEADD="UpdateAllFragmentLikeAdd";
    public static final String UPDATEALLFRAGMENTLIKEDEL="UpdateAllFragmentLikeDel";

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
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_main_update_cartoon,null);
        }
        return rootView;
    }
    /**
     * A null or empty page turns load-more off; a page with any items leaves it on.
     */
    private void showNoMoreState(List<FirstChapterInfo> frameBeans){
        if(frameBeans != null && frameBeans.size() > 0){
            noHasMore(refreshLayout,false);
        }else{
            noHasMore(refreshLayout,true);
        }
    }
    @Override
    protected void initViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_content);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.refreshLayout);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }


    @Override
    protected void initData() {
        // The keys match those set in the parent's createPages; ids falls back to 0 when it is
        // missing.
        categoryName=getArguments().getString("nameStr");
        time=getArguments().getString("time");
        tagId=getArguments().getInt("ids",0);
        adapter = new MainUpdateAdapter(getActivity());
        adapter.setItemListner(itemListener);
        listView.setAdapter(adapter);
        // loaded is set before lazyLoad is called so that lazyLoad's first check passes once the
        // views and adapter exist.
        loaded=true;
        if(updates==null || updates.size()==0){
            // The cache is requested only while no rows are held, so a recreated view keeps the
            // list it already has.
            MainPageManager.getInstance().doGetCacheMainUpdate(NumberUtil.doReplaceTime(time),0,"cacheUpdate"+time);
        }
        lazyLoad();
    }
    private void updateEmptyView() {
        try {
            // setEmpty receives the row count; any exception it throws is printed instead of
            // raised.
            setEmpty(rootView, updates.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void initListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh turns load-more back on and restarts at page 0; the result handler moves
                // pageIndex to 1 when that page arrives.
                noHasMore(refreshLayout,false);
                pageIndex = 0;
                MainPageManager.getInstance().doGetMainUpdate(getActivity(),false,NumberUtil.doReplaceTime(time),pageIndex,categoryName+time);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // A load-more before any first-page result requests page 1, not page 0 again.
                if(pageIndex==0)
                    pageIndex=1;
                MainPageManager.getInstance().doGetMainUpdate(getActivity(),true,NumberUtil.doReplaceTime(time),pageIndex,categoryName+time);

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
        try{
            // Detaching rootView lets createView return the same view next time; a null parent
            // throws, and the exception is caught here.
            if(rootView!=null){
                ((ViewGroup)rootView.getParent()).removeView(rootView);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Fetches the first page only once views are ready, the page is visible and the server has not
     * yet sent it (a cached copy may be showing), so switching back to a loaded page sends no request.
     */
    @Override
    public void lazyLoad() {
        if(!loaded){
            return;
        }
        if(!visibleToUser){
            return;
        }
        if(pageIndex==0){
            pageIndex=0;
            MainPageManager.getInstance().doGetMainUpdate(getActivity(),false,NumberUtil.doReplaceTime(time),pageIndex,categoryName+time);
        }
    }

    @Override
    public void onInvisible() {

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainUpdateResult result) {
        try{
            if(result != null){
                // A network result for this day; tags from other pages fall through to the cache
                // check below.
                if((categoryName+time).equals(result.getNameStr())){
                    // Stops whichever spinner matches the request type, even when the page is
                    // empty or the request failed.
                    if(result.isLoadmore())
                        refreshLayout.finishLoadmore();
                    else
                        refreshLayout.finishRefresh();
                    if(result.getMainUpdateBaseBeans()!=null && result.getMainUpdateBaseBeans().size()!=0){
                        if(result.isSuccess()){
                            if(!result.isLoadmore())
                                updates.clear();
                            // Runs after a refresh clears updates but before the new items are
                            // added, so on page 0 the size check uses the page just received.
                            if(pageIndex==0){
                                // On the first page, fewer than 50 rows turns load-more off; 50 or
                                // more leaves it on.
                                if(result.getMainUpdateBaseBeans().size()<50){
                                    noHasMore(refreshLayout,true);
                                }else{
                                    noHasMore(refreshLayout,false);
                                }
                            }
                            // Trace: a first load at 0 gives 1, a load-more at 1 gives 2, and a
                            // refresh always gives 1 because it requested page 0.
                            pageIndex=result.isLoadmore()?(pageIndex+1):1;
                        }
                        // Items are appended even when isSuccess is false, as long as the list is
                        // not empty.
                        updates.addAll(result.getMainUpdateBaseBeans());
                        adapter.reLoad(updates);
                        adapter.notifyDataSetChanged();
                        updateEmptyView();
                    }else{
                        // A null or empty page here turns load-more off and shows the empty state.
                        showNoMoreState(result.getMainUpdateBaseBeans());
                        updateEmptyView();
                    }
                }else if(("cacheUpdate"+time).equals(result.getNameStr())){
                    // The cached copy replaces the list outright; it changes neither pageIndex nor
                    // the refresh or load-more state.
                    updates.clear();
                    updates.addAll(result.getMainUpdateBaseBeans());
                    adapter.reLoad(updates);
                    adapter.notifyDataSetChanged();
                    updateEmptyView();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    boolean loaded2=false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CartoonDetailChapterResult result) {
        // The operation dialog is closed on every CartoonDetailChapterResult, including results
        // tagged for other pages.
        cancelOprationDialogFragment();
        if (result != null) {
            if(result.isSuccess()){
                ChapterBean cartoonDetailChapterBean=result.getCartoonDetailChapterBean();
                if(cartoonDetailChapterBean!=null){
                    // The tag tells a like from an unlike; the praise cache is updated first, then
                    // the row at praisePosition is redrawn with the returned chapter.
                    if((UPDATEALLFRAGMENTLIKEADD+time).equals(result.getNameStr())){
                        PraiseCache.commentAddPriaseCacheAction(cartoonDetailChapterBean.getId()+"",false);
                        adapter.updataView(praisePosition,listView,cartoonDetailChapterBean,true);
                    }else if((UPDATEALLFRAGMENTLIKEDEL+time).equals(result.getNameStr())){
                        PraiseCache.commentDelPriaseCacheAction(cartoonDetailChapterBean.getId()+"",false);
                        adapter.updataView(praisePosition,listView,cartoonDetailChapterBean,false);
                    }
                }
            }else if(!result.isSuccess()){
                if(result.getCode()==401){
                }
            }
        }
    }

    /**
     * 监听
     */
    private MainUpdateAdapter.OnItemActionListener itemListener =new MainUpdateAdapter.OnItemActionListener() {
        @Override
        public void onClick(FirstChapterInfo item) {
            if(item!=null){
                ComicInfo3 comic=item.getComic();
                if(comic!=null){
                    // Opens the detail screen with the comic id as a string; a row without a comic
                    // does nothing.
                    ActivityNavigator.toCartoonDetailActivity(getContext()
                            ,comic.getId()+"",false);
                }
            }
        }

        @Override
        public void toReadActivity(FirstChapterInfo item) {
            //读
            if(item!=null){
                ChapterBean chapterBean=item.getChapter();
                if(chapterBean!=null){
                    String chapterId="";
                    // Resumes at the comic's saved read-history chapter when there is one,
                    // otherwise opens the item's first chapter.
                    OnlineReadRecord onlineReadRecord = ReadHistoryRepository.queryReadHistoryOneBean(chapterBean.getComicid()+"");
                    if(onlineReadRecord!=null){
                        chapterId=onlineReadRecord.getChapter_id()+"";
                    }else {
                        chapterId=item.getFirst_chapterid()+"";
                    }
                    ActivityNavigator.toReadingActivity(getActivity(),
                            chapterId, chapterBean.getComicid()+"", true, true);
                }
            }
        }

        @Override
        public void onPraise(FirstChapterInfo item, int position) {
            //赞
            if(item!=null){
                praisePosition=position;
                ChapterBean resultBean=item.getChapter();

                if(resultBean!=null){
                    // The praise cache chooses the request: a chapter already marked as praised
                    // sends an unlike, any other sends a like.
                    if(PraiseCache.isPraise(resultBean.getId()+"",false)){
                        MainPageManager.getInstance().doPostMainChapterLikeDel(getActivity(),resultBean,UPDATEALLFRAGMENTLIKEDEL+time);
                    }else {
                        MainPageManager.getInstance().doPostMainChapterLikeAdd(getActivity(),resultBean,UPDATEALLFRAGMENTLIKEADD+time);
                    }
                }
            }
        }
    };


}
