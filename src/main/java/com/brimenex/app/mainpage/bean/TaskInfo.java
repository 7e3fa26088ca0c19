package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

/**
 * A task; total is the count that completes it, coin and exp its reward.
 */
public class TaskInfo extends BaseBean {
    private int id;
    private String name;
    private int coin;
    private int exp;
    /**
     * Count that completes the task. For example, 3 for a task done three times.
     */
    private int total;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCoin() {
        return coin;
    }

    public int getExp() {
        return exp;
    }

    public int getTotal() {
        return total;
    }
}
