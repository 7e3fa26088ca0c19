package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

/**
 * Author of a comic as the server sends it. The lists show avatar as the name; the detail page shows author_w.
 */
public class AuthorBean extends BaseBean {
    /**
     * Both fields come only from the server data, since this class has no setters.
     */
    private String avatar;
    private String author_w;

    public String getAvatar() {
        return avatar;
    }

    public String getAuthor_w() {
        return author_w;
    }
}
