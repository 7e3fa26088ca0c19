/*
 * Holds only the text and time of an answer, with no id of its own.
 */
package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

/**
 * The answer to a feedback.
 */
public class ReplyUser extends BaseBean {
    private String content;
    private String created_at;

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }
}
