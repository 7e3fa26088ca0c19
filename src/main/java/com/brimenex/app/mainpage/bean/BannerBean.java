package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

/**
 * Home banner: an image and the kind of target it opens, for example "comic" with the comic id.
 */
public class BannerBean extends BaseBean {
    /**
     * How id is read depends on type. With type "comic" it is the comic id.
     */
    private int id;
    private String img;
    private String type;

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getType() {
        return type;
    }
}
