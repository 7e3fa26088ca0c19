/*
 * Holds one chapter-level download record of a book: its ids, names, page and book-wide counters,
 * image lists, uid and token, and the ids of the neighbouring chapters. DownCartoonBeanUtil reads
 * and writes these records through DownCartoonBeanDao and filters them on uid, bookid, chapter_id
 * and downloadState, so those four fields act as lookup keys. A bean is either built empty and
 * filled through setters or built at once through the long constructor. Every field stays mutable,
 * and no method checks or derives a value.
 */
package com.brimenex.app.mainpage.down;

import java.util.List;

public class DownCartoonBean {


    /**
     * Starts at -1 until a state is set. DownCartoonBeanUtil matches this field against a value
     * the caller supplies, and queryForBookIdDownCartoonOneBeans looks only for 2.
     */
    private int downloadState = -1;
    /**
     * A second state kept apart from downloadState. It also starts at -1, and only the constructor
     * or setDownloadBookState changes it.
     */
    private int downloadBookState = -1;
    private String apk_down;
    private String path;
    private int bookid;
    private String down_ime;
    private int chapter_id;
    private String chapter_name;
    /**
     * urls, net_urls and indexs are public and also have accessors, so callers can replace or
     * mutate these lists directly. The bean keeps whatever reference it is given.
     */
    public List<String> urls;
    public List<String> net_urls;
    public List<String> indexs;
    private String book_name;
    /**
     * down_page and all_down_page are two separate counters. Nothing here keeps down_page within
     * all_down_page or keeps either one non-negative.
     */
    private int down_page;
    private int all_down_page;
    /**
     * book_down_number and all_book_down_number are likewise stored independently, and no method
     * relates them to each other or to book_size.
     */
    private int book_down_number;
    private int all_book_down_number;
    private int book_size;
    /**
     * queryDownCartoonBean(String) filters on uid, so this field scopes which records a caller
     * gets back. token is stored beside it unchanged.
     */
    private String uid;
    private String token;
    private String book_img;
    /**
     * size, prev_chapterid and next_chapterid are package-private with public accessors, and they
     * default to 0.
     */
    int size;
    int prev_chapterid;
    int next_chapterid;

    public DownCartoonBean() {
    }

    /**
     * Assigns every field from its parameter, including id, isLong, w, h, sequence and isLicked,
     * which are declared further down. List arguments are stored by reference, not copied, so
     * later changes to the caller's lists show up in the bean.
     */
    public DownCartoonBean(Long id, int downloadState, int downloadBookState, String apk_down, String path, int bookid, String down_ime, int chapter_id, String chapter_name, List<String> urls, List<String> net_urls, boolean isLong, List<String> indexs, List<String> w, List<String> h, String book_name, int down_page, int all_down_page, int book_down_number, int all_book_down_number, int book_size, String uid, String token, String book_img, int size, int prev_chapterid, int next_chapterid, int sequence, boolean isLicked) {
        this.id = id;
        this.downloadState = downloadState;
        this.downloadBookState = downloadBookState;
        this.apk_down = apk_down;
        this.path = path;
        this.bookid = bookid;
        this.down_ime = down_ime;
        this.chapter_id = chapter_id;
        this.chapter_name = chapter_name;
        this.urls = urls;
        this.net_urls = net_urls;
        this.isLong = isLong;
        this.indexs = indexs;
        this.w = w;
        this.h = h;
        this.book_name = book_name;
        this.down_page = down_page;
        this.all_down_page = all_down_page;
        this.book_down_number = book_down_number;
        this.all_book_down_number = all_book_down_number;
        this.book_size = book_size;
        this.uid = uid;
        this.token = token;
        this.book_img = book_img;
        this.size = size;
        this.prev_chapterid = prev_chapterid;
        this.next_chapterid = next_chapterid;
        this.sequence = sequence;
        this.isLicked = isLicked;
    }

    /**
     * id is a boxed Long, so it is null until it is set here or through the constructor.
     */
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public List<String> getNet_urls() {
        return net_urls;
    }

    public void setNet_urls(List<String> net_urls) {
        this.net_urls = net_urls;
    }

    public List<String> getIndexs() {
        return indexs;
    }

    public void setIndexs(List<String> indexs) {
        this.indexs = indexs;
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

    private Long id;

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
     * Defaults to false. It is exposed as getIs_licked/setIs_licked rather than under the usual
     * boolean getter naming, so callers must use those names.
     */
    boolean isLicked = false;

    public boolean getIs_licked() {
        return isLicked;
    }

    public void setIs_licked(boolean isLicked) {
        this.isLicked = isLicked;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getDownloadBookState() {
        return downloadBookState;
    }

    public void setDownloadBookState(int downloadBookState) {
        this.downloadBookState = downloadBookState;
    }

    public int getBook_down_number() {
        return book_down_number;
    }

    public void setBook_down_number(int book_down_number) {
        this.book_down_number = book_down_number;
    }

    public int getAll_book_down_number() {
        return all_book_down_number;
    }

    public void setAll_book_down_number(int all_book_down_number) {
        this.all_book_down_number = all_book_down_number;
    }

    public int getBook_size() {
        return book_size;
    }

    public void setBook_size(int book_size) {
        this.book_size = book_size;
    }

    /**
     * Has no initializer, so it stays false unless set. Its accessors are getIs_long and
     * setIs_long.
     */
    boolean isLong;

    public boolean getIs_long() {
        return isLong;
    }

    public void setIs_long(boolean isLong) {
        this.isLong = isLong;
    }

    /**
     * Package-private and 0 until set.
     */
    int sequence;


    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }



    /**
     * Has the same value as DownloadBookBean.TAG_LOCKED, and nothing in this class reads it.
     */
    public static final int TAG_LOCKED = 786;
    /**
     * w and h are public and are also reachable through getW/setW and getH/setH. Both hold
     * strings, so any numeric use needs parsing by the caller.
     */
    public List<String> w;
    public List<String> h;

    public List<String> getW() {
        return w;
    }

    public void setW(List<String> w) {
        this.w = w;
    }

    public List<String> getH() {
        return h;
    }

    public void setH(List<String> h) {
        this.h = h;
    }

}
