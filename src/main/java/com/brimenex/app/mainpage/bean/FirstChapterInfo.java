/*
 * Holds a comic's first chapter together with the comic as ComicInfo3 and its author, plus the
 * first chapter's id as a separate int.
 */
package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

/**
 * 功能：漫画首章内容
 */


public class FirstChapterInfo extends BaseBean {
    /**
     * A primitive int that reads 0 when unset, while chapter, comic and author are null until
     * assigned.
     */
    private int first_chapterid;
    private ChapterBean chapter;
    private ComicInfo3 comic;
    private AuthorBean author;

    public int getFirst_chapterid() {
        return first_chapterid;
    }

    public void setFirst_chapterid(int first_chapterid) {
        this.first_chapterid = first_chapterid;
    }

    public ChapterBean getChapter() {
        return chapter;
    }

    public void setChapter(ChapterBean chapter) {
        this.chapter = chapter;
    }

    public ComicInfo3 getComic() {
        return comic;
    }

    public void setComic(ComicInfo3 comic) {
        this.comic = comic;
    }

    public AuthorBean getAuthor() {
        return author;
    }

    public void setAuthor(AuthorBean author) {
        this.author = author;
    }
}
