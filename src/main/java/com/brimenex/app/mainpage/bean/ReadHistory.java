/*
 * Holds a read-history position for a comic: chapter id, chapter sequence, index, read time as a
 * string, and a chapter name.
 */
package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

public class ReadHistory extends BaseBean {
    /**
     * There are two separate name fields, chapter_name and chaptername, each with its own getter
     * and setter. They are not linked, so a value set through one is not visible through the
     * other.
     */
    private String chapter_name;
    private String chaptername;
    /**
     * The int fields read 0 when unset.
     */
    private int chapter_sequence;
    private int chapterid;
    private int index;
    private String read_time;
    public String getChapter_name() {
        return chapter_name;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public int getChapter_sequence() {
        return chapter_sequence;
    }

    public void setChapter_sequence(int chapter_sequence) {
        this.chapter_sequence = chapter_sequence;
    }

    public int getChapterid() {
        return chapterid;
    }

    public void setChapterid(int chapterid) {
        this.chapterid = chapterid;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getRead_time() {
        return read_time;
    }

    public void setRead_time(String read_time) {
        this.read_time = read_time;
    }

    public String getChaptername() {
        return chaptername;
    }

    public void setChaptername(String chaptername) {
        this.chaptername = chaptername;
    }
}
