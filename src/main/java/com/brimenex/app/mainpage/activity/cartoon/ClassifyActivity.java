/*
 * Lists comics in a grid under a header of up to six filter groups. Pages are loaded through
 * MainPageManager, and every result arrives as an EventBus event on the main thread. When a
 * ClassifyFilterResult arrives, bindFilters resets filterParams to tag 0 for each group title,
 * binds the first group into a flow of tags and groups two to six into grids, and then a list page
 * is requested. Any tag tap stores that group's choice in filterParams, resets pageNo to 0 and
 * requests a fresh list; pull-to-refresh does the same without changing filters, and load-more
 * asks for the page in pageNo. ClassifyListResult events tagged with this screen's TAG replace or
 * extend classifyList and advance pageNo.
 */
package com.brimenex.app.mainpage.activity.cartoon;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brimenex.app.R;
import com.brimenex.app.base.StepActivity;
import com.brimenex.app.mainpage.activity.search.SearchActivity;
import com.brimenex.app.mainpage.adapter.ClassifyTagAdapter;
import com.brimenex.app.mainpage.adapter.ClassifyAdapter;
import com.brimenex.app.mainpage.bean.TitledItemList;
import com.brimenex.app.mainpage.bean.ClassifyBean;
import com.brimenex.app.mainpage.manager.MainPageManager;
import com.brimenex.app.mainpage.view.CustomGridView;
import com.brimenex.app.mainpage.view.HeaderGridView;
import com.brimenex.app.publicviews.FlowLayout;
import app.eventbus.EventBusHelper;
import app.event2.ClassifyListResult;
import app.event2.ClassifyFilterResult;
import app.util2.ActivityNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassifyActivity extends StepActivity{

    /**
     * Sent with every list request and compared on each ClassifyListResult, so list results
     * requested under any other name are ignored here.
     */
    private static String TAG = "ClassifyActivity";

    /**
     * Intent extra keys; a nonzero value preselects a tag in the second (END) or third (FREE)
     * filter group once the filters arrive.
     */
    public static String END = "endActivity";
    public static String FREE = "freeActivity";
    HeaderGridView gridView;
    private View headerView;
    private FlowLayout tagLayout;
    RefreshLayout refreshLayout;
    /**
     * Page sent with the next request. It is reset to 0 whenever filters change or the list is
     * refreshed, set to 1 after a successful first page, and incremented after each successful
     * load-more.
     */
    private int pageNo = 0;
    /**
     * Preselection flags from the intent; each is set back to 0 once applied, so its preselection
     * runs only on the first bind.
     */
    int endFlag = 0,freeFlag = 0;
    /**
     * All items loaded so far across pages; the adapter is reloaded from this list after every
     * accepted result.
     */
    private List<ClassifyBean> classifyList = new ArrayList<>();
    ClassifyAdapter classifyAdapter;

    CustomGridView gridOne,gridTwo,gridThree,gridFour,gridFive,gridSix;
    ClassifyTagAdapter grid1Adapter,grid2Adapter,grid3Adapter,grid4Adapter,grid5Adapter,grid6Adapter;
    /**
     * Filter groups from the last ClassifyFilterResult, in the order they are bound to the header.
     */
    List<TitledItemList> filterList = new LinkedList<>();
    /**
     * 加载过滤器需要的参数
     */
    Map<String,String> filterParams = new HashMap<>();
    /**
     * 标签
     */
    List<TitledItemList.TagItem> tags1 = new LinkedList<>();
    /**
     * tags1 backs the flow-layout group and tags2 to tags6 back the grids. Each is cleared and
     * refilled on every rebind, while the list objects themselves stay the same.
     */
    List<TitledItemList.TagItem> tags2 = new LinkedList<>();
    List<TitledItemList.TagItem> tags3 = new LinkedList<>();
    List<TitledItemList.TagItem> tags4 = new LinkedList<>();
    List<TitledItemList.TagItem> tags5 = new LinkedList<>();
    List<TitledItemList.TagItem> tags6 = new LinkedList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers before super.onCreate, so the subscription is in place before any setup the
        // base class runs from onCreate.
        EventBusHelper.register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_classify);
        setTitle("分类");
        showActionButtonToSearch();
    }

    @Override
    protected void initViews() {
        gridView = findView(R.id.gv_book_rack);
        refreshLayout = findView(R.id.refreshLayout);
        // The header is inflated unattached here and only added to the grid in bindFilters, after
        // the filters arrive.
        headerView = View.inflate(getActivity(), R.layout.activity_classify_head, null);
        tagLayout = headerView.findViewById(R.id.layout_autowrap);
        gridOne = headerView.findViewById(R.id.gv_classify_one);
        gridTwo = headerView.findViewById(R.id.gv_classify_two);
        gridThree = headerView.findViewById(R.id.gv_classify_three);
        gridFour = headerView.findViewById(R.id.gv_classify_four);
        gridFive = headerView.findViewById(R.id.gv_classify_five);
        gridSix = headerView.findViewById(R.id.gv_classify_six);
        // Groups five and six start hidden; bindFilters shows them only when the result carries
        // five or six groups.
        gridFive.setVisibility(View.GONE);
        gridSix.setVisibility(View.GONE);
        gridView.setOverScrollMode(2);
    }

    @Override
    protected void initData() {
        endFlag = getIntent().getIntExtra(END,0);
        freeFlag = getIntent().getIntExtra(FREE,0);
        classifyAdapter = new ClassifyAdapter(getActivity());
        classifyAdapter.setItemListner(classifyClickListener);
        gridView.setAdapter(classifyAdapter);
        // The loading indicator is hidden again by whichever result handler runs next.
        showLoading("");
        MainPageManager.getInstance().doGetMainClassify(getActivity(), "");

    }


    /**
     * An empty or null page marks the end. Any page with items keeps load-more enabled, even a
     * short one.
     */
    private void updateLoadMoreState(List<ClassifyBean> list) {
        if (list != null && list.size() > 0) {
            noHasMore(refreshLayout, false);
        } else {
            noHasMore(refreshLayout, true);
        }
    }


    @Override
    protected void initListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts at page 0 but keeps the current filterParams.
                pageNo = 0;
                MainPageManager.getInstance().doGetMainClassifyList(getActivity(), false,
                        filterParams, pageNo, TAG);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load-more sends the current pageNo, which after a successful page already points
                // at the next one.
                MainPageManager.getInstance().doGetMainClassifyList(getActivity(), true, filterParams,pageNo, TAG);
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



    ClassifyAdapter.ClassifyListener classifyClickListener = new ClassifyAdapter.ClassifyListener() {
        @Override
        public void Click(ClassifyBean classifyBean) {
            if(classifyBean != null){
                // The detail screen receives the item's id as a string.
                ActivityNavigator.toCartoonDetailActivity(getActivity(),classifyBean.getId()+"",false);
            }
        }
    };

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClassifyListResult result) {
        try {
            hideLoading();
            // Results requested under another name are ignored entirely, including the spinner
            // finish calls below.
            if (result != null && TAG.equals(result.getNameStr())) {
                if(result.isLoadmore()){
                    refreshLayout.finishLoadmore();
                }else{
                    refreshLayout.finishRefresh();
                }
                // Everything except a failed result with code 401 is processed. A failure with
                // another code still applies its list, but does not advance pageNo.
                if(result.isSuccess() || result.getCode() != 401) {
                    if (result.getClassifyListBeanList() != null) {
                        if(!result.isLoadmore()){
                            // A refresh or filter change replaces the list; load-more appends to
                            // it.
                            classifyList.clear();
                        }
                        if(result.isSuccess()){
                            // Example: a refresh sent with pageNo 0 succeeds and pageNo becomes 1;
                            // the next load-more sends 1 and, on success, pageNo becomes 2.
                            pageNo = result.isLoadmore() ? pageNo + 1 : 1;
                        }
                        classifyList.addAll(result.getClassifyListBeanList());
                        updateLoadMoreState(result.getClassifyListBeanList());
                        classifyAdapter.reLoad(classifyList);
                        classifyAdapter.notifyDataSetChanged();
                        // The empty state is judged on the whole accumulated list, not on the
                        // latest page.
                        refreshEmptyView();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClassifyFilterResult result){
        try {
            hideLoading();
            if(result != null && result.isSuccess()){
                filterList.clear();
                // A filter result replaces the groups wholesale rather than merging them.
                filterList.addAll(result.getClassifyFilterBeansList());
                bindFilters();

                // Requests a list page with the freshly seeded filterParams. If bindFilters
                // applied an END or FREE preselection, that bind already sent its own request, so
                // two list requests go out.
                MainPageManager.getInstance().doGetMainClassifyList(getActivity(), false,
                        filterParams, pageNo, TAG);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void refreshEmptyView() {
        try {
            // Passes the accumulated item count, not the size of the latest page.
            setEmpty(classifyList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindGridOne(List<TitledItemList.TagItem> list,final String title){
        if(list==null || list.size()==0){
            return;
        }
        grid1Adapter = new ClassifyTagAdapter(getActivity(),list,title);
        grid1Adapter.setItemListner(filterListener1);
        gridOne.setAdapter(grid1Adapter);
    }

    /**
     * Stores one entry per group, keyed by title. Example: title "2" with tag id 5 stores key "2"
     * mapped to "typeid2=5", replacing any earlier choice in that group.
     */
    private void saveFilterParam(String title,int tagId){
        try {
            if(filterParams == null){
                filterParams = new HashMap<>();
            }
            String tagIdStr = "typeid"+title+"="+tagId;
            filterParams.remove(title);
            filterParams.put(title,tagIdStr);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    ClassifyTagAdapter.ClassifyTagListener filterListener1 = new ClassifyTagAdapter.ClassifyTagListener() {
        @Override
        public void Click(TitledItemList.TagItem item, int pos,String title) {
            if(item != null){
                saveFilterParam(title,item.getTag_id());
                pageNo = 0;
                grid1Adapter.changeState(pos);
                MainPageManager.getInstance().doGetMainClassifyList(getActivity(), false,
                        filterParams, pageNo, TAG);
            }
        }
    };
    private void bindGridTwo(List<TitledItemList.TagItem> list,final String title){
        if(list==null || list.size()==0){
            return;
        }
        grid2Adapter = new ClassifyTagAdapter(getActivity(),list,title);
        grid2Adapter.setItemListner(filterListener2);
        gridTwo.setAdapter(grid2Adapter);
        // With the END flag and at least two items, stores tag id 2 under the fixed key "2" and
        // calls changeState(2). Neither value depends on this group's title or tag ids.
        if(endFlag != 0){
            if(list!= null && list.size() >= 2){
                saveFilterParam("2",2);
                grid2Adapter.changeState(2);
                pageNo = 0;
                endFlag = 0;
                MainPageManager.getInstance().doGetMainClassifyList(getActivity(), false,
                        filterParams, pageNo, TAG);
            }
        }
    }
    /**
     * Each grid listener follows the same steps: record the choice for its group title, restart at
     * page 0, pass pos to its adapter's changeState, and request a fresh list.
     */
    ClassifyTagAdapter.ClassifyTagListener filterListener2 = new ClassifyTagAdapter.ClassifyTagListener() {
        @Override
        public void Click(TitledItemList.TagItem item, int pos,String title) {
            if(item != null){
                saveFilterParam(title,item.getTag_id());
                pageNo = 0;
                grid2Adapter.changeState(pos);
                MainPageManager.getInstance().doGetMainClassifyList(getActivity(), false,
                        filterParams, pageNo, TAG);
            }
        }
    };
    private void bindGridThree(List<TitledItemList.TagItem> list,final String title){
        if(list==null || list.size()==0){
            return;
        }
        grid3Adapter = new ClassifyTagAdapter(getActivity(),list,title);
        grid3Adapter.setItemListner(filterListener3);
        gridThree.setAdapter(grid3Adapter);
        // With the FREE flag and at least one item, stores tag id 1 under the fixed key "3" and
        // calls changeState(1).
        if(freeFlag != 0){
            if(list!= null && list.size() >= 1){
                saveFilterParam("3",1);
                grid3Adapter.changeState(1);
                pageNo = 0;
                freeFlag = 0;
                MainPageManager.getInstance().doGetMainClassifyList(getActivity(), false,
                        filterParams, pageNo, TAG);
            }
        }
    }
    ClassifyTagAdapter.ClassifyTagListener filterListener3 = new ClassifyTagAdapter.ClassifyTagListener() {
        @Override
        public void Click(TitledItemList.TagItem item, int pos,String title) {
            if(item != null){
                saveFilterParam(title,item.getTag_id());
                pageNo = 0;
                grid3Adapter.changeState(pos);
                MainPageManager.getInstance().doGetMainClassifyList(getActivity(), false,
                        filterParams, pageNo, TAG);
            }
        }
    };
    private void bindGridFour(List<TitledItemList.TagItem> list,final String title){
        if(list==null || list.size()==0){
            return;
        }
        grid4Adapter = new ClassifyTagAdapter(getActivity(),list,title);
        grid4Adapter.setItemListner(filterListener4);
        gridFour.setAdapter(grid4Adapter);
    }
    ClassifyTagAdapter.ClassifyTagListener filterListener4 = new ClassifyTagAdapter.ClassifyTagListener() {
        @Override
        public void Click(TitledItemList.TagItem item, int pos,String title) {
            if(item != null){
                saveFilterParam(title,item.getTag_id());
                pageNo = 0;
                grid4Adapter.changeState(pos);
                MainPageManager.getInstance().doGetMainClassifyList(getActivity(), false,
                        filterParams, pageNo, TAG);
            }
        }
    };
    private void bindGridFive(List<TitledItemList.TagItem> list,final String title){
        if(list==null || list.size()==0){
            return;
        }
        grid5Adapter = new ClassifyTagAdapter(getActivity(),list,title);
        grid5Adapter.setItemListner(filterListener5);
        gridFive.setAdapter(grid5Adapter);
    }
    ClassifyTagAdapter.ClassifyTagListener filterListener5 = new ClassifyTagAdapter.ClassifyTagListener() {
        @Override
        public void Click(TitledItemList.TagItem item, int pos,String title) {
            if(item != null){
                saveFilterParam(title,item.getTag_id());
                pageNo = 0;
                grid5Adapter.changeState(pos);
                MainPageManager.getInstance().doGetMainClassifyList(getActivity(), false,
                        filterParams, pageNo, TAG);
            }
        }
    };
    private void bindGridSix(List<TitledItemList.TagItem> list,final String title){
        if(list==null || list.size()==0){
            return;
        }
        grid6Adapter = new ClassifyTagAdapter(getActivity(),list,title);
        grid6Adapter.setItemListner(filterListener6);
        gridSix.setAdapter(grid6Adapter);
    }
    ClassifyTagAdapter.ClassifyTagListener filterListener6 = new ClassifyTagAdapter.ClassifyTagListener() {
        @Override
        public void Click(TitledItemList.TagItem item, int pos,String title) {
            if(item != null){
                saveFilterParam(title,item.getTag_id());
                pageNo = 0;
                grid6Adapter.changeState(pos);
                MainPageManager.getInstance().doGetMainClassifyList(getActivity(), false,
                        filterParams, pageNo, TAG);
            }
        }
    };
    int filterCount = 0;

    @Override
    public void onAction(View view) {
        startActivity(new Intent(getActivity(), SearchActivity.class));
    }


    /**
     * Rebuilds the header from filterList. Every group title is seeded with tag id 0 before any
     * preselection or tap; group 0 goes to the tag flow with its first tag highlighted, and groups
     * 1 to 5 go to gridTwo through gridSix.
     */
    private void bindFilters(){
        try {
            if(filterList!= null && filterList.size() > 0){
                filterCount = filterList.size();
                // Clearing first drops choices for groups the new result no longer contains.
                filterParams.clear();
                // Visibility follows the group count: up to 4 hides grids five and six, 5 shows
                // five, and 6 shows both. With more than 6, visibility is left as it was and
                // groups past the sixth are not bound, though their titles are still seeded in
                // filterParams.
                if(filterList.size() <= 4){
                    gridFive.setVisibility(View.GONE);
                    gridSix.setVisibility(View.GONE);
                }else if(filterList.size() <= 5){
                    gridFive.setVisibility(View.VISIBLE);
                    gridSix.setVisibility(View.GONE);
                }else if(filterList.size() <= 6){
                    gridFive.setVisibility(View.VISIBLE);
                    gridSix.setVisibility(View.VISIBLE);
                }
                for(int i = 0;i < filterList.size();i++){
                    saveFilterParam(filterList.get(i).getTitle(),0);
                    if(i == 0){
                        tags1.clear();
                        tags1.addAll(filterList.get(i).getItems());
                        // the first filter group is shown as a flow of tags, not as a grid
                        renderTags(tags1,filterList.get(i).getTitle(),0);
                    }else if(i == 1){
                        tags2.clear();
                        tags2.addAll(filterList.get(i).getItems());
                        bindGridTwo(tags2,filterList.get(i).getTitle());
                    }else if(i == 2){
                        tags3.clear();
                        tags3.addAll(filterList.get(i).getItems());
                        bindGridThree(tags3,filterList.get(i).getTitle());
                    }else if(i == 3){
                        tags4.clear();
                        tags4.addAll(filterList.get(i).getItems());
                        bindGridFour(tags4,filterList.get(i).getTitle());
                    }else if(i == 4){
                        tags5.clear();
                        tags5.addAll(filterList.get(i).getItems());
                        bindGridFive(tags5,filterList.get(i).getTitle());
                    }else if(i == 5){
                        tags6.clear();
                        tags6.addAll(filterList.get(i).getItems());
                        bindGridSix(tags6,filterList.get(i).getTitle());
                    }
                }

            }
            // The adapter is detached while the header is added and then set again. This runs on
            // every successful filter result, so addHeaderView is called each time.
            gridView.setAdapter(null);
            addHeader(gridView, headerView);
            gridView.setAdapter(classifyAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds every tag view in the flow layout and highlights the one at index position. A tap
     * rebuilds the flow with the tapped index, stores that tag id for the group title and requests
     * page 0.
     */
    private void renderTags(final List<TitledItemList.TagItem> tags, final String title, int position) {
        // Only Resources.NotFoundException is caught here; any other exception propagates, and
        // when called from bindFilters it is caught and logged there.
        try {
            if(tags == null || tags.size() == 0){
                return;
            }
            // Old views are removed first because each call inflates a new view for every tag.
            tagLayout.removeAllViews();
            tagLayout.setVerticalSpacing(dip2px(6));
            tagLayout.setHorizontalSpacing(dip2px(1));

            for (int i = 0; i < tags.size(); i++) {
                LinearLayout item = (LinearLayout) getLayoutInflater().inflate(R.layout.item_classify_tag, null);
                TextView tagView = item.findViewById(R.id.tv_classify_tag_item);
                LinearLayout itemBgLayout = item.findViewById(R.id.ll_classify_tag_item_two);
                final TitledItemList.TagItem tag = tags.get(i);
                tagView.setText(tag.getTag_name());
                final int TagId = position;
                if (i==TagId) {
                    itemBgLayout.setBackgroundResource(R.drawable.shape_item_classify_bg);
                    tagView.setTextColor(getActivity().getResources().getColor(R.color.login_verification_code_text));
                } else {
                    tagView.setTextColor(getActivity().getResources().getColor(R.color.comm_gray_mid));
                    itemBgLayout.setBackgroundResource(0);//取消背景色
                }

                // Copied into final locals so each click listener keeps its own item's index and
                // tag.
                final int position1 = i;
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        renderTags(tags,title,position1);
                        saveFilterParam(title,tag.getTag_id());
                        pageNo = 0;
                        MainPageManager.getInstance().doGetMainClassifyList(getActivity(), false,
                                filterParams, pageNo, TAG);
                    }
                });

                tagLayout.addView(item);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private void addHeader(HeaderGridView listView, View head) {
            listView.addHeaderView(head);
    }

}
