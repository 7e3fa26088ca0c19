/*
 * Adds the hot and like counts to the id, name and cover of a comic; every field is set by parsing
 * alone, as there are no setters.
 */
package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

/**
 * The comic of a read record or of a chapter.
 */
public class ComicInfo2 extends BaseBean {
    private int id;
    private String name;
    private String cover;
    private int hot;
    private int like_count;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public int getHot() {
        return hot;
    }

    public int getLike_count() {
        return like_count;
    }
}
