/*
 * Works out, each time a ListView comes to rest, which way it was scrolled. It does this by
 * comparing the list's current first and last visible positions with the ones saved at the
 * previous rest. From that direction it fills preloadSet with the next PRELOAD_LENGTH positions
 * beyond the visible range on that side. It then hands the scroll state and the direction to the
 * subclass's three-argument onScrollStateChanged. States other than idle report direction 0 and
 * leave preloadSet as it was.
 */
package com.brimenex.app.mainpage.activity.cartoon;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListView;

import com.brimenex.app.base.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CartoonPreloadScrollListener implements AbsListView.OnScrollListener{
    /**预缓存的item数量*/
    public static final int PRELOAD_LENGTH=2;
    /**快速加载速度*/
    public static final int FASTED_LOAD_SPEED=400;
    /**一个屏幕最初可见的item的序号*/
    private int firstVisible=-1;
    /**一个屏幕可见的最后一个item的序号*/
    private int lastVisible=-1;
    /**预加载的item序号集合*/
    public List<Integer> preloadSet=new ArrayList<>();
    //滚动方向 上或者下 或者静止
    public static final int   DIRECTION_SCROLL_DOWN=-1;
    /**
     * UP means the visible positions grew, that is, the list moved toward higher item indices;
     * DOWN means they shrank.
     */
    public static final int   DIRECTION_SCROLL_UP=+1;
    public static final int   DIRECTION_SCROLL_STATIC=0;
    /**滚动方向 初始为向下*/
    private int scrollDirection=DIRECTION_SCROLL_DOWN;
    private ListView listView;
    private Context context;
    /**最后一次加载的时间*/
    private long lastLoadTime=-1;

    /**
     * Listener
     * @param lv Listview的实例
     * @param context 上下文
     * */
    public CartoonPreloadScrollListener(ListView lv,Context context){
        this.listView=lv;
        this.context=context;
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Starts at static, so any call that is not an idle state with a changed visible range
        // reports 0 and preloads nothing.
        int scrollDirection=0;
        /**如果当前滑动停止**/
        if(scrollState ==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
            /**
             * 1  如果最初可见的第一个item发生变化，按其变化判断方向
             * 2  否则如果最后可见的item发生变化，按其变化判断方向
             * 3  否则视为静止
             * */
            if(
                    /**判断可见范围是否发生变化*/
                    listView.getFirstVisiblePosition()!=
                            firstVisible||
                            listView.getLastVisiblePosition()!=
                                    lastVisible){
                // The first idle state finds both saved positions at -1 and reports static, so it
                // only records the range. The first visible position decides the direction when it
                // moved; the last one is consulted only when the first stayed put.
                if(firstVisible==-1||(listView.getFirstVisiblePosition()
                        ==this.firstVisible)){
                    if(lastVisible==-1||(lastVisible==listView.getLastVisiblePosition())){
                        scrollDirection=DIRECTION_SCROLL_STATIC;
                    }else{
                        if(listView.getLastVisiblePosition()
                                >lastVisible){
                            scrollDirection=DIRECTION_SCROLL_UP;
                        }else{
                            scrollDirection=DIRECTION_SCROLL_DOWN;
                        }
                    }
                }else{
                    // Example: saved range 3..8, now 5..10, so the first position grew and the
                    // direction is UP.
                    if(listView.getFirstVisiblePosition()
                            >firstVisible){
                        scrollDirection=DIRECTION_SCROLL_UP;
                    }else{
                        scrollDirection=DIRECTION_SCROLL_DOWN;
                    }
                }
                /**重新设置当前屏最初可见的item序号 和 最后的item序号*/
                firstVisible=listView.getFirstVisiblePosition();
                lastVisible=listView.getLastVisiblePosition();
            }
        }
        /**如果方向不是静止的 则顺着方向预加载两个item*/
        if(scrollDirection!=0){
            // Cleared only when a direction was found, so a static result keeps the previous
            // preload positions.
            preloadSet.clear();//清除原有预加载集合
            switch (scrollDirection){
                // Positions before the first visible one are not bounded to the list's range:
                // firstVisible 1 gives 0 and -1.
                case DIRECTION_SCROLL_DOWN:
                    //下滚向前预加载
                    for(int i=1;i<=PRELOAD_LENGTH;i++)
                        preloadSet.add(firstVisible+(i*-1));
                    break;
                case DIRECTION_SCROLL_UP:
                    //上滚向后预加载
                    for(int i=1;i<=PRELOAD_LENGTH;i++){
                        // Continuing the example, lastVisible 10 yields 11 and 12.
                        preloadSet.add(lastVisible+(1*i));
                    }
                    break;
                default:
                    break;
            }
        }
        // Reached for every state change, including touch scrolling and flinging, where the
        // direction passed is 0.
        onScrollStateChanged(view, scrollState,scrollDirection);
    }

    @Override
    public void onScroll(AbsListView view,
                         int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    private void onScrolled(AbsListView view,
                            int firstVisibleItem, int visibleItemCount,
                            int totalItemCount) {
    }

    /**
     * 在滚动状态改变的时候调用
     * @param view 当前的ListView
     * @param scrollState 当前状态参数
     * @param scrollDirection 当前滑动方向
     * */
    public abstract void onScrollStateChanged(AbsListView view, int scrollState, int scrollDirection);

    public abstract BaseListAdapter<?> getAdapter();
}
