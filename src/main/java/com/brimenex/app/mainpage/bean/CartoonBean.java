package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

/**
 * A similar comic shown under a comic's details.
 */
public class CartoonBean extends BaseBean {
    /**
     * This is the id of the similar comic itself, not of the comic being viewed.
     */
    private int id;
    private String name;
    private String cover;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }
}
