/*
 * Holds one boolean on top of BaseBean, false until setShow is called.
 */
package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

public class VisibilityFlag extends BaseBean {
    boolean isShow;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
