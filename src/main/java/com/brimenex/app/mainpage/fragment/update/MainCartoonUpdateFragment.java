/*
 * Shows a seven-page pager, one UpdateAllFragment per day tab, plus a search entry. initData
 * builds the tabs through loadTabs(0), which turns DateUtil's seven day/label pairs into TagItems
 * and passes them to createPages. createPages makes one page fragment per tag, wires a
 * FragmentPagerAdapter over the shared fragments list and binds the indicator. A non-cached
 * MainUpdateResult whose day is far from this morning triggers a rebuild: it clears the tabs, the
 * adapter and the old child fragments, then runs loadTabs again with the server's day. The
 * instance is registered on the event bus in onCreate and unregistered in free.
 */
package com.brimenex.app.mainpage.fragment.update;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brimenex.app.R;
import com.brimenex.app.base.StepActivity;
import com.brimenex.app.base.StepFragment;
import com.brimenex.app.mainpage.activity.search.SearchActivity;
import com.brimenex.app.mainpage.bean.TitledItemList;
import com.brimenex.app.mainpage.bean.TitledItemList.TagItem;
import com.brimenex.app.mainpage.bean.TimeNumberPair;
import com.brimenex.app.publicviews.BounceScrollView;
import com.brimenex.app.publicviews.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

import app.event2.MainUpdateResult;

import app.util.DateUtil;

import app.eventbus.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainCartoonUpdateFragment extends StepFragment implements View.OnClickListener {
    /**
     * Inflated once and kept when the view is recreated; onDestroyView detaches it from its old
     * parent so createView can return it again.
     */
    View rootView;

    private ViewPagerIndicator indicator;
    LinearLayout searchLayout;

    private BounceScrollView scrollView;
    private ViewPager viewPager;
    /**
     * The anonymous adapter reads this list directly, so adding to or clearing it changes what
     * getCount and getItem return; its order matches tabs.
     */
    private List<Fragment> fragments=new ArrayList<>();
    private List<TagItem> tabs=new ArrayList<>();
    /**
     * Day from the last non-cached MainUpdateResult; it starts at 0, so the first such result
     * counts as a change unless its day is also 0.
     */
    long lastDay=0;
    private FragmentPagerAdapter pagerAdapter;
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView==null){
            rootView=inflater.inflate(R.layout.fragment_cartoon_study,null);
        }
        return rootView;
    }
    @Override
    protected void initViews() {
        searchLayout= (LinearLayout) rootView.findViewById(R.id.ll_update_search);
        scrollView=(BounceScrollView) rootView.findViewById(R.id.id_scrollview);
        viewPager= (ViewPager) rootView.findViewById(R.id.id_vp);
        indicator= (ViewPagerIndicator) rootView.findViewById(R.id.id_indicator);
        // A limit of 7 keeps every one of the seven day pages alive while swiping.
        viewPager.setOffscreenPageLimit(7);
    }

    @Override
    protected void initData() {
        // Builds the first tabs with a base day of 0; a rebuild in onEventMainThread passes the
        // server's day instead.
        loadTabs(0);
    }
    private void loadTabs(long day){
        // Runs only when there are not exactly seven tabs, so a repeated initData after view
        // recreation adds no second set; after onEventMainThread clears tabs the size is 0 and the
        // build runs.
        if(tabs==null || tabs.size()!=7){
            List<TimeNumberPair> timeNumberPairList=DateUtil.pastDaysAndWeekList(7,day);
            if(timeNumberPairList!=null && timeNumberPairList.size()>0){
                for(int i=0;timeNumberPairList.size()>i;i++){
                    TimeNumberPair timeNumberPair=timeNumberPairList.get(i);
                    if(timeNumberPair!=null){
                        TitledItemList.TagItem tagItem=new TagItem();
                        // tag_id is the index in the DateUtil list and reaches the page as its
                        // "ids" argument; a null pair is skipped, so its index is skipped too.
                        tagItem.setTag_id(i);
                        tagItem.setTag_time(timeNumberPair.getTime());
                        tagItem.setTag_name(timeNumberPair.getNum());
                        tabs.add(tagItem);
                    }
                }
            }
            // Called even when DateUtil returns nothing; createPages does nothing for an empty
            // list.
            createPages(tabs);
        }
    }

    /**
     * Appends to fragments; a rebuild removes the earlier page fragments first.
     */
    private void createPages(List<TagItem> tagItems) {
        if(tagItems!=null && !tagItems.isEmpty()){
            for(int i=0;tagItems.size()>i;i++){
                UpdateAllFragment updateAllFragment=new UpdateAllFragment();
                Bundle bundle=new Bundle();
                // UpdateAllFragment reads these three keys in initData; nameStr joined with time
                // becomes the tag that matches that page's network results.
                bundle.putString("nameStr",tagItems.get(i).getTag_name());
                bundle.putInt("ids",tagItems.get(i).getTag_id());
                bundle.putString("time",tagItems.get(i).getTag_time());
                updateAllFragment.setArguments(bundle);
                updateAllFragment.setStepActivity((StepActivity)getActivity());
                fragments.add(updateAllFragment);
            }
            // A new adapter is made on every build, so a rebuild shows the newly created pages.
            pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

                @Override
                public int getCount() {
                    return fragments.size();
                }

                @Override
                public Fragment getItem(int position) {
                    return fragments.get(position);
                }

            };
            // Titles come from the same tag list in the same order as the pages, so tab i labels
            // page i.
            indicator.setTabItemTitles(buildTitles(tagItems));
            viewPager.setAdapter(pagerAdapter);
            indicator.setViewPager(viewPager, scrollView, 6);
        }
    }
    /**
     * Maps each tag's name, in order, to one indicator title.
     */
    private List<String> buildTitles(List<TagItem> categories) {

        List<String> titles = null;
        if (categories != null || !categories.isEmpty()) {
            titles = new ArrayList<>();
            for (int i = 0; i < categories.size(); i++) {
                titles.add((categories.get(i)).getTag_name());
            }
        }
        return titles;

    }

    @Override
    protected void initListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getContext(),SearchActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void free() {
        // Pairs with the register call in onCreate; until this runs, the fragment keeps receiving
        // MainUpdateResult events.
        EventBusHelper.unregister(this);
    }

    @Override
    protected void processMessage(Message msg) {

    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(rootView!=null){
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }

    }

    /**
     * Receives every MainUpdateResult on the bus, including those posted for each day page, and
     * uses its day to decide whether the tabs are stale.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainUpdateResult result) {
        try{
            // A cached page ("cacheUpdate" tag) carries the day it was stored on, not the server's day now.
            if(result != null && !result.getNameStr().startsWith("cacheUpdate")){
                if(lastDay!=result.getDay()){
                    lastDay=result.getDay();
                    // Rebuilds only when the server day and DateUtil.getTimesmorning() differ by
                    // more than 86400 in absolute value; a difference of 86400 or less keeps the
                    // current tabs.
                    if(Math.abs(lastDay-DateUtil.getTimesmorning())>86400){
                        tabs.clear();
                        // The pager loses its adapter before the old pages are removed and the
                        // fragments list is emptied.
                        pagerAdapter=null;
                        viewPager.setAdapter(pagerAdapter);
                        // Each old page is removed from the child fragment manager at once,
                        // allowing state loss, so the pages made by loadTabs do not sit beside
                        // them.
                        for(Fragment old:fragments) getChildFragmentManager().beginTransaction().remove(old).commitNowAllowingStateLoss();
                        fragments.clear();
                        loadTabs(result.getDay());
                    }
                }

            }
        }catch (Exception e){
        // Any exception during the rebuild is only printed, and the pager stays in whatever state
        // it had reached.
        e.printStackTrace();
    }
    }



}
