package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

/**
 * A hot search word; id is the comic it opens.
 */
public class HotWordBean extends BaseBean {
    private int id;
    /**
     * The shown word. Opening it uses id, not a text search.
     */
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
