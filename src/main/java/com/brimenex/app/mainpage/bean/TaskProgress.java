/*
 * Pairs a TaskInfo with a completion count and a take_bonus flag.
 */
package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

public class TaskProgress extends BaseBean {
    /**
     * The fields are package-private; complete_count defaults to 0, take_bonus to false and task
     * to null.
     */
    TaskInfo task;
    int complete_count;
    boolean take_bonus;

    public boolean isTake_bonus() {
        return take_bonus;
    }

    public void setTake_bonus(boolean take_bonus) {
        this.take_bonus = take_bonus;
    }

    public int getComplete_count() {
        return complete_count;
    }

    public void setComplete_count(int complete_count) {
        this.complete_count = complete_count;
    }

    public TaskInfo getTask() {
        return task;
    }

    public void setTask(TaskInfo task) {
        this.task = task;
    }
}
