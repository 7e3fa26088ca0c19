/*
 * Holds a user's avatar, nickname, gender and level as parsed; CommentBean has fields of the same
 * names, so these values can be copied straight into a comment row.
 */
package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

/**
 * A user shown beside a comment or a message.
 */
public class UserBean extends BaseBean {
    private String avatar;
    private String nickname;
    private int gender;
    private int lvl;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getGender() {
        return gender;
    }

    public int getLvl() {
        return lvl;
    }
}
