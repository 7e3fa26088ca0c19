/*
 * Keeps only the id, name and cover of a bookshelf entry's comic, fixed once parsed.
 */
package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

/**
 * The comic of a bookshelf entry.
 */
public class ComicInfo extends BaseBean {
    private int id;
    private String name;
    private String cover;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }
}
