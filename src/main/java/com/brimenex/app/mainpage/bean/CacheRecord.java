/*
 * Stores an id, a key, a value and two time strings. It is built either empty or with all five
 * fields through the constructor, and each accessor reads or writes one field directly.
 */
package com.brimenex.app.mainpage.bean;

public class CacheRecord {

    /**
     * The id is a boxed Long, so it stays null until it is set, unlike a primitive field.
     */
    private Long id;
    private String key;
    private String value;
    /**
     * Both time values are kept as strings, and nothing here parses or compares them.
     */
    private String time;
    private String past_time;

    public CacheRecord(Long id, String key, String value, String time, String past_time) {
        this.id = id;
        this.key = key;
        this.value = value;
        this.time = time;
        this.past_time = past_time;
    }

    public CacheRecord() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPast_time() {
        return past_time;
    }

    public void setPast_time(String past_time) {
        this.past_time = past_time;
    }

}
