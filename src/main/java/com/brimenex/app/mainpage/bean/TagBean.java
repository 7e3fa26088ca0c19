package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

/**
 * A tag of a comic.
 */
public class TagBean extends BaseBean {
    /**
     * A tag carries only its name here, with no id.
     */
    private String name;

    public String getName() {
        return name;
    }
}
