package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

/**
 * A system message; its page is the web message URL plus the id.
 */
public class SystemMessageBean extends BaseBean {
    /**
     * Used unchanged as the last part of the message page URL.
     */
    private int id;
    private String name;
    private String cover;
    private String digest;
    private String created_at;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getDigest() {
        return digest;
    }

    public String getCreated_at() {
        return created_at;
    }
}
