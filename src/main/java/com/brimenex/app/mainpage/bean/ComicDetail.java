/*
 * Groups the data a comic detail view is built from: the comic, its author, similar comics,
 * comments, read history, chapters, a subscription flag and tags. Each field has a plain getter
 * and setter with no checks, so every list and object is null until set, and is_subscribe is false
 * until set.
 */
package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

import java.util.List;

/**
 * 功能：漫画
 */


public class ComicDetail extends BaseBean {
    private ComicBean comic;
    private AuthorBean author;
    /**
     * Similar comics are CartoonBean items, a different type from the ComicBean held in comic.
     */
    private List<CartoonBean> similars;
    private ChapterCommentList comments;
    private ReadHistory history;
    private List<ChapterBean> chapters;
    /**
     * A primitive boolean whose getter is named isIs_subscribe to match the field name.
     */
    private boolean is_subscribe;
    private List<TagBean> tags;

    public List<TagBean> getTags() {
        return tags;
    }

    public void setTags(List<TagBean> tags) {
        this.tags = tags;
    }

    public boolean isIs_subscribe() {
        return is_subscribe;
    }

    public void setIs_subscribe(boolean is_subscribe) {
        this.is_subscribe = is_subscribe;
    }

    public List<ChapterBean> getChapters() {
        return chapters;
    }

    public void setChapters(List<ChapterBean> chapters) {
        this.chapters = chapters;
    }

    public ComicBean getComic() {
        return comic;
    }

    /**
     * setComic takes a ComicBean, the same type that getComic returns.
     */
    public void setComic(ComicBean comicBean) {
        this.comic = comicBean;
    }

    public AuthorBean getAuthor() {
        return author;
    }

    public void setAuthor(AuthorBean author) {
        this.author = author;
    }

    public List<CartoonBean> getSimilars() {
        return similars;
    }

    public void setSimilars(List<CartoonBean> similars) {
        this.similars = similars;
    }

    public ChapterCommentList getComments() {
        return comments;
    }

    public void setComments(ChapterCommentList comments) {
        this.comments = comments;
    }

    public ReadHistory getHistory() {
        return history;
    }

    public void setHistory(ReadHistory history) {
        this.history = history;
    }
}
