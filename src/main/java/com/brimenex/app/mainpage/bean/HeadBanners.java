/*
 * Wraps the list of head banners, which is null until setHeads is called.
 */
package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

import java.util.List;

/**
 * 功能：顶部广告
 */


public class HeadBanners extends BaseBean {
    private List <BannerBean> heads;

    public List<BannerBean> getHeads() {
        return heads;
    }

    public void setHeads(List<BannerBean> heads) {
        this.heads = heads;
    }
}
