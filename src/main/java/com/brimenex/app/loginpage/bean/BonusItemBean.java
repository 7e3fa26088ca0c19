package com.brimenex.app.loginpage.bean;

import com.brimenex.app.base.BaseBean;

/**
 * One reward line of the sign-in dialog.
 */
public class BonusItemBean extends BaseBean {
    /**
     * Text shown for the reward. value is an int that defaults to 0.
     */
    private String lable;
    private int value;

    public String getLable() {
        return lable;
    }

    public int getValue() {
        return value;
    }
}
