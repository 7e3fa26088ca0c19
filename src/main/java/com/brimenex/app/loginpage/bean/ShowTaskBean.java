package com.brimenex.app.loginpage.bean;

import com.brimenex.app.base.BaseBean;

/**
 * A finished task that any answer may carry under "task", shown in a dialog with its reward.
 */
public class ShowTaskBean extends BaseBean {
    /**
     * Read back with getSerializableExtra in AllShowTaskDialogActivity, so this class must stay
     * Serializable.
     */
    private String name;
    private int coin;
    private int exp;

    public String getName() {
        return name;
    }

    public int getCoin() {
        return coin;
    }

    public int getExp() {
        return exp;
    }
}
