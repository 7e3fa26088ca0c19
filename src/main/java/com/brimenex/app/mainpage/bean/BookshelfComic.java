/*
 * Holds one bookshelf entry: the comic, its last read time kept as a string, and an update flag.
 */
package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

/**
 * 功能：书架漫画
 */


public class BookshelfComic extends BaseBean {
    private ComicInfo comic;
    private String read_time;
    private boolean isupdate;
    public static final int TAG_LOCKED = 786;

    public String getRead_time() {
        return read_time;
    }

    public void setRead_time(String read_time) {
        this.read_time = read_time;
    }

    public ComicInfo getComic() {
        return comic;
    }

    public void setComic(ComicInfo comic) {
        this.comic = comic;
    }

    /**
     * The getter is named isIsupdate because the field itself is named isupdate.
     */
    public boolean isIsupdate() {
        return isupdate;
    }

    public void setIsupdate(boolean isupdate) {
        this.isupdate = isupdate;
    }
}
