/*
 * Stores one praise entry: an id, a type code and a key/value string pair. It is built either
 * empty or with all four fields.
 */
package com.brimenex.app.mainpage.bean;

public class PraiseRecord {
    /**
     * The two type constants are separate bit values, but type is never checked against them, so
     * any int can be stored.
     */
    public static final int TYPE_CHAPTER_PRAISE = 0x01;
    public static final int TYPE_COMMENT_PRAISE = 0x02;
    private Long id;
    /**
     * type starts at 0, which matches neither constant, until the constructor or setType changes
     * it.
     */
    private int type = 0;
    private String key;
    private String value;

    public PraiseRecord() {
    }

    public PraiseRecord(Long id, int type, String key, String value) {
        this.id = id;
        this.type = type;
        this.key = key;
        this.value = value;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType(){return this.type;}

    public void setType(int type){this.type = type;}

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
