/*
 * Holds one ledger entry of coins or diamonds. count and left have setters, so the app can change
 * them after parsing, while total, note, both dates and expired stay as received.
 */
package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

/**
 * One line of the coin or diamond record.
 */
public class CoinRecord extends BaseBean {
    private int count;
    private int left;
    private int total;
    private String note;
    private String created_at;
    private String expire_at;
    /**
     * Taken from the response as a flag; nothing here compares expire_at with the current time.
     */
    private boolean expired;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTotal() {
        return total;
    }

    public String getNote() {
        return note;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getExpire_at() {
        return expire_at;
    }

    public boolean isExpired() {
        return expired;
    }
}
