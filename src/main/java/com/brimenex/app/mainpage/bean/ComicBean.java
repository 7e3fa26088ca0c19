/*
 * Holds the comic fields of a details response: two covers, a description and three counters. Only
 * subscribe_count can be written, which lets the shown count change in place, for example from 120
 * to 121, without parsing a new response.
 */
package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

/**
 * The comic part of a comic's details.
 */
public class ComicBean extends BaseBean {
    private int id;
    private String name;
    private String cover;
    private String cover_h;
    private String description;
    private int hot;
    private int like_count;
    private int subscribe_count;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getCover_h() {
        return cover_h;
    }

    public String getDescription() {
        return description;
    }

    public int getHot() {
        return hot;
    }

    public int getLike_count() {
        return like_count;
    }

    public int getSubscribe_count() {
        return subscribe_count;
    }

    public void setSubscribe_count(int subscribe_count) {
        this.subscribe_count = subscribe_count;
    }
}
