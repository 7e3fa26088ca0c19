/*
 * Holds one message shown by ToMeMessageAdapter and ToMeMessageListAdapter: the sender as
 * UserBean, the related comic as ComicInfo3, the message text and main text, the comic, comment
 * and user ids, a mine_name and the creation time as a string.
 */
package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

public class MineMessage extends BaseBean {
    String mine_name;
    /**
     * Both adapters show this text only when comment is non-null.
     */
    String content_main;
    /**
     * The field is named comment but typed ComicInfo3; the adapters read the cover and title from
     * it through getComment.
     */
    ComicInfo3 comment;
    UserBean user;
    int comicid;
    int commentid;
    /**
     * The adapters pass this string to DateUtil.getNowMillisecondNumber and format the result with
     * prettyDeltaTime for the time label.
     */
    String created_at;
    int uid;
    /**
     * This is the message body that the adapters write to the row's content view.
     */
    String content;

    public String getMine_name() {
        return mine_name;
    }

    public void setMine_name(String mine_name) {
        this.mine_name = mine_name;
    }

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

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public ComicInfo3 getComment() {
        return comment;
    }

    public void setComment(ComicInfo3 comment) {
        this.comment = comment;
    }
}
