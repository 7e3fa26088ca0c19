/*
 * Bundles a list of CommentRecord items with two lookup maps keyed by Integer, one of UserBean and
 * one of ComicInfo3.
 */
package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

import java.util.List;
import java.util.Map;

public class CommentRecordSet extends BaseBean {

    private List<CommentRecord> records;
    private Map<Integer, UserBean> users;
    private Map<Integer, ComicInfo3> comics;

    public List<CommentRecord> getRecords() {
        return records;
    }

    public void setRecords(List<CommentRecord> records) {
        this.records = records;
    }

    public Map<Integer, UserBean> getUsers() {
        return users;
    }

    public void setUsers(Map<Integer, UserBean> users) {
        this.users = users;
    }

    /**
     * getComments and setComments read and write the comics map, not the records list.
     */
    public Map<Integer, ComicInfo3> getComments() {
        return comics;
    }

    public void setComments(Map<Integer, ComicInfo3> comics) {
        this.comics = comics;
    }
}
