/*
 * Carries the fields of a download (state, apk_down and path strings, book and chapter ids and
 * names, page counters, uid, token, cover image and neighbouring chapter ids) as a plain BaseBean
 * subclass. Each field is read and written through its accessor pair, apart from urls, which is
 * also public. No method validates or derives any value.
 */
package com.brimenex.app.mainpage.down;

import com.brimenex.app.base.BaseBean;

import java.util.List;

public class DownloadBookBean extends BaseBean {

    /**
     * Starts at -1 until setDownloadState is called.
     */
    private int downloadState = -1;

    private String apk_down;
    private String path;
    private int bookid;
    private String down_ime;
    private int chapter_id;
    private String chapter_name;
    /**
     * Public and also exposed through accessors. The list reference is stored as given, not
     * copied.
     */
    public List<String> urls;
    private String book_name;
    /**
     * down_page and all_down_page are set independently, and nothing keeps one within the other.
     */
    private int down_page;
    private int all_down_page;
    private String uid;
    private String token;
    private String book_img;

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public String getApk_down() {
        return apk_down;
    }

    public void setApk_down(String apk_down) {
        this.apk_down = apk_down;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getBookid() {
        return bookid;
    }

    public void setBookid(int bookid) {
        this.bookid = bookid;
    }

    public String getDown_ime() {
        return down_ime;
    }

    public void setDown_ime(String down_ime) {
        this.down_ime = down_ime;
    }

    public int getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(int chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public int getDown_page() {
        return down_page;
    }

    public void setDown_page(int down_page) {
        this.down_page = down_page;
    }

    public int getAll_down_page() {
        return all_down_page;
    }

    public void setAll_down_page(int all_down_page) {
        this.all_down_page = all_down_page;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getBook_img() {
        return book_img;
    }

    public void setBook_img(String book_img) {
        this.book_img = book_img;
    }
    /**
     * prev_chapterid and next_chapterid are package-private and default to 0.
     */
    int prev_chapterid;
    int next_chapterid;
    public int getPrev_chapterid() {
        return prev_chapterid;
    }

    public void setPrev_chapterid(int prev_chapterid) {
        this.prev_chapterid = prev_chapterid;
    }

    public int getNext_chapterid() {
        return next_chapterid;
    }

    public void setNext_chapterid(int next_chapterid) {
        this.next_chapterid = next_chapterid;
    }

    /**
     * Has the same value as DownCartoonBean.TAG_LOCKED. getTagLocked below simply returns it
     * through a static method.
     */
    public static final int TAG_LOCKED = 786;

    public static int getTagLocked() {
        return TAG_LOCKED;
    }
}
