/*
 * Holds what a category row needs: the comic's id, name and cover and the name of its newest
 * chapter, all fixed at parsing since there are no setters.
 */
package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

/**
 * A comic in a category list.
 */
public class ClassifyBean extends BaseBean {
    private int id;
    private String name;
    private String cover;
    private String latest_chapter_name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getLatest_chapter_name() {
        return latest_chapter_name;
    }
}
