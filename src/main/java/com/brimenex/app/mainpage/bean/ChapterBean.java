/*
 * Holds one chapter's fields as parsed plus the app's own flags, mostly read through getters. Only
 * id, purchased, status, locked and mayDown have setters, so these are the values the app can
 * change after parsing; the rest stay as the server sent them.
 */
package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

/**
 * Chapter of a comic. purchased is 1 once bought, price 0 means free.
 * status and locked are kept by the app (download state and download selection); the server never sends them.
 */
public class ChapterBean extends BaseBean {
    private int id;
    private int comicid;
    private String name;
    private String title;
    private String cover;
    private int sequence;
    private String publish_at;
    private int like_count;
    private int price;
    /**
     * An int rather than a boolean, so callers test it against 1, not against true.
     */
    private int purchased;
    private int pic_count;
    private int size;
    private int status;
    private boolean locked;
    private boolean mayDown;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getComicid() {
        return comicid;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public int getSequence() {
        return sequence;
    }

    public String getPublish_at() {
        return publish_at;
    }

    public int getLike_count() {
        return like_count;
    }

    public int getPrice() {
        return price;
    }

    public int getPurchased() {
        return purchased;
    }

    /**
     * Updates ownership in place, for example from 0 to 1, so the same bean can then be shown as
     * bought.
     */
    public void setPurchased(int purchased) {
        this.purchased = purchased;
    }

    public int getPic_count() {
        return pic_count;
    }

    public int getSize() {
        return size;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Held in memory only, since the server does not fill it, so a newly parsed chapter starts at
     * 0.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setMayDown(boolean mayDown) {
        this.mayDown = mayDown;
    }
}
