package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

/**
 * A comment as the server sends it; uid and chapterid are keys into the users and chapters maps beside it.
 */
public class CommentBean2 extends BaseBean {
    /**
     * No setters, so values come only from the server. The app copies them into a CommentBean,
     * which is the type it edits.
     */
    private int id;
    private int uid;
    private int comicid;
    private int chapterid;
    private String content;
    private String created_at;
    private int like_count;
    private int reply_count;
    private boolean liked;

    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public int getComicid() {
        return comicid;
    }

    public int getChapterid() {
        return chapterid;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getLike_count() {
        return like_count;
    }

    public int getReply_count() {
        return reply_count;
    }

    public boolean isLiked() {
        return liked;
    }
}
