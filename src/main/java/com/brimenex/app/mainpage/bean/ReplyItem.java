/*
 * Holds the id, text and time of one sent feedback, read-only after parsing.
 */
package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

/**
 * A feedback the user sent.
 */
public class ReplyItem extends BaseBean {
    private int id;
    private String content;
    private String created_at;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }
}
