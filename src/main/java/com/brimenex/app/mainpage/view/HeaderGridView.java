/*
 * Puts header rows above the items of a GridView. Each added header is wrapped in a holder that
 * measures to the grid's full inner width. When an adapter is set while headers exist, it is
 * wrapped in HeaderAdapter. HeaderAdapter lays out each header as one full row of cells: the
 * holder in the first column and invisible fillers in the rest. It shifts every item position past
 * those cells. The wrapper needs the grid's column count, which becomes known only after
 * measuring. onMeasure passes the count down, and the wrapper notifies the grid when the count
 * changes.
 */
package com.brimenex.app.mainpage.view;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * GridView with full-width header rows above the items. Headers must be added before an adapter
 * is set (or after setAdapter(null)); the adapter is then wrapped so the first rows hold the
 * headers and the item positions follow them.
 */
public class HeaderGridView extends GridView {

    /**
     * Header holders in row order; the first entry becomes the top row.
     */
    private final ArrayList<FrameLayout> headers = new ArrayList<>();

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View v) {
        ListAdapter adapter = getAdapter();
        // A header can be added after setAdapter only if that adapter was already wrapped, which
        // happens only when at least one header existed at the time.
        if (adapter != null && !(adapter instanceof HeaderAdapter)) {
            throw new IllegalStateException("Cannot add header view to grid -- setAdapter has already been called.");
        }
        // A view that is already one of the headers stays where it is.
        if (v.getParent() != null && headers.contains(v.getParent())) {
            return;
        }
        FrameLayout container = new FullWidthLayout(getContext());
        // A header with no layout params gets full width and its own height.
        if (v.getLayoutParams() == null) {
            container.addView(v, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else {
            container.addView(v);
        }
        headers.add(container);
        // Makes the grid read the larger cell count of the wrapper that is already set.
        if (adapter != null) {
            ((HeaderAdapter) adapter).notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // With no headers the adapter is passed through unwrapped, so a later addHeaderView will
        // throw.
        if (adapter != null && headers.size() > 0) {
            HeaderAdapter wrapper = new HeaderAdapter(adapter);
            // Before the first measure, the column count may be below 1; setNumColumns raises it
            // to 1 until onMeasure supplies the real count.
            wrapper.setNumColumns(getNumColumns());
            super.setAdapter(wrapper);
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only after super.onMeasure does getNumColumns hold the real count. The wrapper notifies
        // the grid only when the count differs, which re-lays out the header rows with the new
        // number of cells.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderAdapter) {
            ((HeaderAdapter) adapter).setNumColumns(getNumColumns());
        }
    }

    /**
     * Header holder that measures to the grid's full inner width, though the grid gives it one
     * column.
     */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid's measured width minus its padding, so a header spans all columns even
            // though the grid measures it as one cell.
            int targetWidth = HeaderGridView.this.getMeasuredWidth()
                    - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
            // Before the grid has a width, the spec the grid gave is used unchanged.
            if (targetWidth > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Each header takes one row: the header in the first column and invisible fillers of the
     * same height in the others.
     */
    private class HeaderAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;
        private final DataSetObservable observable = new DataSetObservable();
        private int numColumns = 1;

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        void setNumColumns(int columns) {
            if (columns < 1) {
                columns = 1;
            }
            if (numColumns != columns) {
                numColumns = columns;
                notifyDataSetChanged();
            }
        }

        void notifyDataSetChanged() {
            observable.notifyChanged();
        }

        /**
         * Header cells come before the items: with 2 headers and 3 columns that is 6 cells, so
         * item 0 of the wrapped adapter sits at position 6.
         */
        private int headerCells() {
            return headers.size() * numColumns;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public int getCount() {
            return headerCells() + adapter.getCount();
        }

        @Override
        public boolean isEmpty() {
            return getCount() == 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header cells are disabled through isEnabled, so not every item is enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position < headerCells()) {
                return false;
            }
            return adapter.isEnabled(position - headerCells());
        }

        @Override
        public Object getItem(int position) {
            if (position < headerCells()) {
                return null;
            }
            return adapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            if (position < headerCells()) {
                // Header cells have no item, so they get -1 as their id.
                return -1;
            }
            return adapter.getItemId(position - headerCells());
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headerCells()) {
                // Row = position / columns: with 3 columns, position 4 is header 1 and column 1,
                // so it gets a filler.
                FrameLayout header = headers.get(position / numColumns);
                if (position % numColumns == 0) {
                    return header;
                }
                if (convertView == null) {
                    convertView = new View(parent.getContext());
                }
                convertView.setVisibility(View.INVISIBLE);
                // The filler takes the header's height from the last layout, so the row is as tall
                // as the header; before the header is laid out, this height is 0.
                convertView.setMinimumHeight(header.getHeight());
                return convertView;
            }
            return adapter.getView(position - headerCells(), convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerCells()) {
                // Holders use ITEM_VIEW_TYPE_IGNORE, so the grid never gives a header to another
                // position as convertView. Fillers get a type of their own, one past the wrapped
                // adapter's types, which is why getViewTypeCount adds one.
                return position % numColumns == 0 ? ITEM_VIEW_TYPE_IGNORE : adapter.getViewTypeCount();
            }
            return adapter.getItemViewType(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount() + 1;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // The observer is registered with both sources, so changes to the headers and to the
            // column count reach the grid as well as changes to the wrapped data.
            observable.registerObserver(observer);
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
