package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

/**
 * One bullet comment of a page.
 */
public class BulletBean extends BaseBean {
    /**
     * This is the only field. The bean carries no position or time.
     */
    private String content;

    public String getContent() {
        return content;
    }
}
