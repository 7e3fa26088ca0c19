/*
 * Holds one comment record as plain fields: the comment's content and main content, the comic,
 * comment and user ids, and the creation time kept as a string.
 */
package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

public class CommentRecord extends BaseBean {

    /**
     * The fields are package-private, so code in the same package can read them directly without
     * the getters.
     */
    String content_main;
    /**
     * The ids are primitive ints that read 0 when unset.
     */
    int comicid;
    int commentid;
    String created_at;
    int uid;
    String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getComicid() {
        return comicid;
    }

    public void setComicid(int comicid) {
        this.comicid = comicid;
    }

    public int getCommentid() {
        return commentid;
    }

    public void setCommentid(int commentid) {
        this.commentid = commentid;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getContent_main() {
        return content_main;
    }

    public void setContent_main(String content_main) {
        this.content_main = content_main;
    }
}
