/*
 * Holds one reading record for a book: the book and chapter ids, the chapter and book names, the
 * cover, the last updated chapter name, the read time, a page, a show time, a sequence, the uid, a
 * token and an online value. Fields use camelCase while the accessors use snake_case or odd names;
 * for example getBookid returns bookId and getRead_ime returns readTime.
 */
package com.brimenex.app.mainpage.bean;

/**
 * 功能：online阅读记录
 */
public class OnlineReadRecord {
    /**
     * Two public int constants with the values 0 and 1. setOnline takes any int and does no range
     * check.
     */
    public final static int TYPE_ONLINE_ONE = 0;
    public final static int TYPE_ONLINE_TWO = 1;



    /**
     * The id is a boxed Long, null until set; every other numeric field is a primitive that starts
     * at 0.
     */
    private Long id;
    // 书id
    private int bookId;
    // 阅读时间
    private String readTime;
    // 阅读章节id
    private int chapterId;
    // 阅读章节名称
    private String chapterName;
    // 封面
    private String cover;
    // 最后更新章节名称
    private String lastUpdateChapterName;
    private String bookName;
    private int readPage;
    /**
     * showTime is a long while readTime is a String, so the two hold time values in different
     * forms.
     */
    private long showTime;
    private int sequence;
    private String uid;
    private String token;
    private int online;

    /**
     * The parameters place showTime before bookName and readPage, which is a different order from
     * the field declarations, so positional calls must follow this parameter list.
     */
    public OnlineReadRecord(Long id, int bookId, String readTime, int chapterId,
                            String chapterName, String cover, String lastUpdateChapterName,
                            long showTime, String bookName, int readPage,
                            int sequence, String uid, String token, int online) {
        this.id = id;
        this.bookId = bookId;
        this.readTime = readTime;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.cover = cover;
        this.lastUpdateChapterName = lastUpdateChapterName;
        this.showTime = showTime;
        this.bookName = bookName;
        this.readPage = readPage;
        this.sequence = sequence;
        this.uid = uid;
        this.token = token;
        this.online = online;
    }

    public OnlineReadRecord() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getBookid() {
        return this.bookId;
    }

    public void setBookid(int bookid) {
        this.bookId = bookid;
    }

    /**
     * This getter and setRead_ime both work on the readTime field.
     */
    public String getRead_ime() {
        return this.readTime;
    }

    public void setRead_ime(String read_ime) {
        this.readTime = read_ime;
    }

    /**
     * getChapter_id and setChapter_id read and write chapterId.
     */
    public int getChapter_id() {
        return this.chapterId;
    }

    public void setChapter_id(int chapter_id) {
        this.chapterId = chapter_id;
    }

    public String getChapter_name() {
        return this.chapterName;
    }

    public void setChapter_name(String chapter_name) {
        this.chapterName = chapter_name;
    }

    public String getCover() {
        return this.cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLast_update_chapter_name() {
        return this.lastUpdateChapterName;
    }

    public void setLast_update_chapter_name(String last_update_chapter_name) {
        this.lastUpdateChapterName = last_update_chapter_name;
    }

    public long getShow_time() {
        return this.showTime;
    }

    public void setShow_time(long show_time) {
        this.showTime = show_time;
    }

    public String getBook_name() {
        return this.bookName;
    }

    public void setBook_name(String book_name) {
        this.bookName = book_name;
    }

    public int getRead_page() {
        return this.readPage;
    }

    public void setRead_page(int read_page) {
        this.readPage = read_page;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getOnline() {
        return this.online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getSequence() {
        return this.sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }


}
