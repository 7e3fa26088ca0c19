/*
 * Joins a sent feedback and its answer into one list row: id, content and created_at mirror
 * ReplyItem, and the two replies_ fields mirror ReplyUser. All six are written through setters
 * after construction, and only name, content and replies_content can be read back, so a feedback
 * with no answer set gives null from getReplies_content.
 */
package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

/**
 * A feedback line with its answer, put together by the app for the feedback list.
 */
public class FeedbackItem extends BaseBean {
    private int id;
    private String name;
    private String content;
    private String created_at;
    private String replies_content;
    private String replies_created_at;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getReplies_content() {
        return replies_content;
    }

    public void setReplies_content(String replies_content) {
        this.replies_content = replies_content;
    }

    public void setReplies_created_at(String replies_created_at) {
        this.replies_created_at = replies_created_at;
    }
}
