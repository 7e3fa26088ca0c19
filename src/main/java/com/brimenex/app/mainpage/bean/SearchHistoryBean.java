/*
 * Plain record for one stored search keyword; unlike the others, it is not a BaseBean. id is a
 * boxed Long, so it can be null where type and searchTime cannot. The four-argument constructor
 * fills every field, while the empty one leaves them for the setters.
 */
package com.brimenex.app.mainpage.bean;

/**
 * A searched keyword, stored by SearchKeyWordDao.
 */
public class SearchHistoryBean {
    private Long id;
    private String keyword;
    private int type;
    private long searchTime;

    public SearchHistoryBean(Long id, String keyword, int type, long searchTime) {
        this.id = id;
        this.keyword = keyword;
        this.type = type;
        this.searchTime = searchTime;
    }

    public SearchHistoryBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSearchTime() {
        return searchTime;
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }
}
