package com.brimenex.app.loginpage.bean;

import com.brimenex.app.base.BaseBean;

/**
 * The signed-in user. The server sends the profile; api_token and status are set by the app after login.
 * id is a String because the app stores it as the owner of its local rows.
 */
public class LoginUserBean extends BaseBean {
    private String id;
    /**
     * api_token and status have setters because they are filled in after login, not sent with the
     * profile.
     */
    private String api_token;
    private String status;
    private String nickname;
    private String avatar;
    private String phone;
    private String qq;
    private String wechat;
    private String weibo;
    private String signature;
    /**
     * created_at is kept as received text and can be replaced through setCreated_at.
     */
    private String created_at;
    /**
     * gender and age are primitives, so a value that is absent reads as 0, never null.
     */
    private int gender;
    private int age;

    public String getId() {
        return id;
    }

    public String getApi_token() {
        return api_token;
    }

    public void setApi_token(String api_token) {
        this.api_token = api_token;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPhone() {
        return phone;
    }

    public String getQq() {
        return qq;
    }

    public String getWechat() {
        return wechat;
    }

    public String getWeibo() {
        return weibo;
    }

    public String getSignature() {
        return signature;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }
}
