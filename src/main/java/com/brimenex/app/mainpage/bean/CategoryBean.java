package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;
import app.util2.RecommendItem;
import java.util.List;

/**
 * A block of the recommend page; col_count is the number of columns its items are laid out in.
 */
public class CategoryBean extends BaseBean {
    private int id;
    private String title;
    private String icon;
    /**
     * Items fill rows of col_count. For example, 6 items with col_count 3 make 2 rows.
     */
    private int col_count;
    /**
     * The items of this block, in the order the server sends them.
     */
    private List<RecommendItem> items;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public int getCol_count() {
        return col_count;
    }

    public List<RecommendItem> getItems() {
        return items;
    }
}
