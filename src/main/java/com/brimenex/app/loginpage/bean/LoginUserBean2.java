package com.brimenex.app.loginpage.bean;

import com.brimenex.app.base.BaseBean;

/**
 * Unread counts for the "mine" tab: replies, likes, feedback answers, tasks and system messages.
 */
public class LoginUserBean2 extends BaseBean {
    /**
     * Every count is a primitive int, so a count that is missing reads as 0, meaning nothing
     * unread.
     */
    private int reply;
    private int like;
    private int feedback;
    private int task;
    private int system;

    public int getReply() {
        return reply;
    }

    public int getLike() {
        return like;
    }

    public int getFeedback() {
        return feedback;
    }

    public int getTask() {
        return task;
    }

    public int getSystem() {
        return system;
    }
}
