/*
 * Flattens a comment or reply into one object a list row can bind. The ids, text, counts and like
 * state come from the comment; the avatar, nickname, gender and level come from its user; it also
 * holds the replied-to name and the chapter. It starts empty and is filled field by field through
 * setters, so any field the assembling code skips stays null or 0.
 */
package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

/**
 * A comment or reply as the lists show it, put together by the app from the comment, its user and its chapter.
 */
public class CommentBean extends BaseBean {
    private int id;
    /**
     * Has the same name as a reply's commentid. CommentBean2 has no such field, so a bean made
     * from a plain comment keeps 0 unless this is set.
     */
    private int commentid;
    private int comicid;
    private int chapterid;
    private int uid;
    private int parentid;
    private int parentuid;
    private String content;
    private String created_at;
    private int like_count;
    private int reply_count;
    private boolean liked;
    private String avatar;
    private String nickname;
    private int gender;
    private int lvl;
    /**
     * Filled by looking up a reply's parentuid in the users map, because the reply itself carries
     * only that id.
     */
    private String parentName;
    /**
     * Found by looking up a comment's chapterid in the chapters map sent beside it; it stays null
     * if never set.
     */
    private ChapterBean chapterBean;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCommentid() {
        return commentid;
    }

    public void setCommentid(int commentid) {
        this.commentid = commentid;
    }

    public int getComicid() {
        return comicid;
    }

    public void setComicid(int comicid) {
        this.comicid = comicid;
    }

    public int getChapterid() {
        return chapterid;
    }

    public void setChapterid(int chapterid) {
        this.chapterid = chapterid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    public void setParentuid(int parentuid) {
        this.parentuid = parentuid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getLike_count() {
        return like_count;
    }

    /**
     * Writable alongside setLiked, so a row can change both together, for example liked false with
     * 7 likes becoming true with 8.
     */
    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getReply_count() {
        return reply_count;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getLvl() {
        return lvl;
    }

    public void setLvl(int lvl) {
        this.lvl = lvl;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public ChapterBean getChapterBean() {
        return chapterBean;
    }

    public void setChapterBean(ChapterBean chapterBean) {
        this.chapterBean = chapterBean;
    }
}
