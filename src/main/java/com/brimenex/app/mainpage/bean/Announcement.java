/*
 * Holds one announcement, with an id, title, body text and an open flag, set all at once by the
 * full constructor or one at a time by setters.
 */
package com.brimenex.app.mainpage.bean;

/**
 * 功能：公告
 */
public class Announcement {
    /**
     * The id is a boxed Long, so it can be null until assigned, while isOpen defaults to false.
     */
    private Long id;
    // 标题
    private String title;
    // 内容
    private String content;
    // 是否打开
    private boolean isOpen;

    public Announcement(Long id, String title, String content, boolean isOpen) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.isOpen = isOpen;
    }

    public Announcement() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the open flag, which is false for an instance from the empty constructor until
     * setIsOpen is called.
     */
    public boolean getIsOpen() {
        return this.isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }



}
