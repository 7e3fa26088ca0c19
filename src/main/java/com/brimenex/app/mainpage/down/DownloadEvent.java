/*
 * Describes one download progress report: the reporter's name, how many items are done out of a
 * total, the chapter and book ids, a status code and a boolean flag. pullSuccess and pullFale are
 * shorthand factories over the public constructor. All fields except fromName can be changed after
 * construction.
 */
package com.brimenex.app.mainpage.down;

import app.eventbus.SerializableModel;

public class DownloadEvent extends SerializableModel {



    /**
     * Passes every argument straight to the constructor, so status is whatever the caller
     * supplies.
     */
    public static DownloadEvent pullSuccess(boolean isLick, String fromName, int nowDownNumber, int allSize, String chapter_id, String book_id, int status) {
        return new DownloadEvent(isLick, fromName, nowDownNumber, allSize, chapter_id, book_id, status);
    }

    /**
     * Keeps the progress counts and ids but forces isLick to false and status to -1. For example,
     * pullFale("x", 3, 10, "5", "9") builds the same event as new DownloadEvent(false, "x", 3, 10,
     * "5", "9", -1).
     */
    public static DownloadEvent pullFale(String fromName, int nowDownNumber, int allSize, String _chapterId, String bookId) {
        return new DownloadEvent(false, fromName, nowDownNumber, allSize, _chapterId, bookId, -1);
    }

    private int nowDownNumber;
    private int allSize;
    private String chapter_id;
    private String book_id;
    private boolean isLick = false;

    public String getFromName() {
        return fromName;
    }

    /**
     * Final with no setter, so the sender name is fixed once the event is built.
     */
    private final String fromName;
    private int status;

    public DownloadEvent(boolean isLick, String _fromName, int nowDownNumber, int allSize, String _chapter_id, String book_id, int status) {

        this.isLick = isLick;
        this.fromName = _fromName;
        this.nowDownNumber = nowDownNumber;
        this.allSize = allSize;
        this.chapter_id = _chapter_id;
        this.book_id = book_id;
        this.status = status;

    }


    public int getNowDownNumber() {
        return nowDownNumber;
    }

    public void setNowDownNumber(int nowDownNumber) {
        this.nowDownNumber = nowDownNumber;
    }

    public int getAllSize() {
        return allSize;
    }

    public void setAllSize(int allSize) {
        this.allSize = allSize;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public boolean isLick() {
        return isLick;
    }

    public void setLick(boolean lick) {
        isLick = lick;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
