/*
 * Holds one reply exactly as parsed, with getters only. Its fields have the same names as those in
 * CommentBean, so each can be copied across. uid and parentuid are turned into a writer's name and
 * a replied-to name through the users map rather than shown as numbers.
 */
package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

/**
 * A reply to a comment; uid and parentuid are keys into the users map beside it.
 */
public class CommentReply extends BaseBean {
    private int id;
    private int uid;
    private int commentid;
    private int parentid;
    private int parentuid;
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

    public int getCommentid() {
        return commentid;
    }

    public int getParentid() {
        return parentid;
    }

    public int getParentuid() {
        return parentuid;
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
