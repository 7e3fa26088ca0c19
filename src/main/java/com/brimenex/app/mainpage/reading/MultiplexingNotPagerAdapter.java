package com.brimenex.app.mainpage.reading;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * PagerAdapter over a data list that reuses the page views the pager removes: a removed view is
 * handed back to createItemView as convertView for the next page created.
 */
public abstract class MultiplexingNotPagerAdapter<T> extends PagerAdapter {

    private List<T> data;
    /**
     * Unbounded: every destroyed page view stays here until a later instantiateItem takes it.
     */
    private final LinkedList<View> recycledViews = new LinkedList<>();

    public void setData(List<T> data) {
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Builds or rebinds the page view for position; convertView is a removed page view or null.
     */
    protected abstract View createItemView(View convertView, int position);

    @Override
    public int getCount() {
        // With null data the pager has no pages. setData does not notify, so the caller must call
        // notifyDataSetChanged.
        return data == null ? 0 : data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Any recycled view may come back for any position, so createItemView must rebind every
        // field.
        View convertView = recycledViews.isEmpty() ? null : recycledViews.removeFirst();
        View view = createItemView(convertView, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        recycledViews.add(view);
    }
}
