/*
 * Carries the two lists a home page is built from, head banners and recommended categories, both
 * null until set.
 */
package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

import java.util.List;

/**
 * 功能：首页数据
 */


public class MainPageData extends BaseBean {
    private List<BannerBean> heads;
    private List<CategoryBean> recommends;

    public List<CategoryBean> getRecommends() {
        return recommends;
    }

    public void setRecommends(List<CategoryBean> recommends) {
        this.recommends = recommends;
    }

    public List<BannerBean> getHeads() {
        return heads;
    }

    public void setHeads(List<BannerBean> heads) {
        this.heads = heads;
    }
}
