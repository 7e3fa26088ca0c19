/*
 * Holds one reading-record entry: the comic as ComicInfo2, its author and tag list, the chapter
 * read, a position index, an id and the read time as a string.
 */
package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

import java.util.List;

/**
 * 功能：漫画阅读记录
 */


public class ComicReadRecord extends BaseBean {
    private ComicInfo2 comic;
    private String read_time;
    private ChapterInfo chapter;
    private int index;
    /**
     * The id is a boxed Long, so it is null until set, while index is a primitive that starts at
     * 0.
     */
    private Long id;
    private AuthorBean author;
    private List<TagBean> tag;

    /**
     * getTag overrides a BaseBean method, so code holding a BaseBean reference gets this record's
     * tag list through it.
     */
    @Override
    public List<TagBean> getTag() {
        return tag;
    }

    public void setTag(List<TagBean> tag) {
        this.tag = tag;
    }

    public AuthorBean getAuthor() {
        return author;
    }

    public void setAuthor(AuthorBean author) {
        this.author = author;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public ChapterInfo getChapter() {
        return chapter;
    }

    public void setChapter(ChapterInfo chapter) {
        this.chapter = chapter;
    }

    public ComicInfo2 getComic() {
        return comic;
    }

    public void setComic(ComicInfo2 comic) {
        this.comic = comic;
    }

    public String getRead_time() {
        return read_time;
    }

    public void setRead_time(String read_time) {
        this.read_time = read_time;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
