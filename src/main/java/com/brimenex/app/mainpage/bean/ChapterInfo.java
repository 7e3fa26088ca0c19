/*
 * Gives a read record the id, name and sequence of its chapter; it has getters only, so the values
 * stay as parsed.
 */
package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

/**
 * The chapter a read record points at.
 */
public class ChapterInfo extends BaseBean {
    private int id;
    private String name;
    private int sequence;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSequence() {
        return sequence;
    }
}
