/*
 * Holds sign-in bonus data: two lists of BonusItemBean, a list of integers in sign_info and the
 * boolean bonus_extra, each with a plain getter and setter.
 */
package com.brimenex.app.loginpage.bean;

import com.brimenex.app.base.BaseBean;

import java.util.List;

public class SignBonusBean extends BaseBean {
    List<BonusItemBean> bonus;

    public List<BonusItemBean> getBonus() {
        return bonus;
    }

    public void setBonus(List<BonusItemBean> bonus) {
        this.bonus = bonus;
    }

    /**
     * Fields have package access, so classes in this package can read them without the accessors.
     */
    List<BonusItemBean> bonus_extra_config;
    List<Integer> sign_info;

    public List<BonusItemBean> getBonus_extra_config() {
        return bonus_extra_config;
    }

    public void setBonus_extra_config(List<BonusItemBean> bonus_extra_config) {
        this.bonus_extra_config = bonus_extra_config;
    }

    public List<Integer> getSign_info() {
        return sign_info;
    }

    public void setSign_info(List<Integer> sign_info) {
        this.sign_info = sign_info;
    }

    /**
     * False until setBonus_extra is called.
     */
    boolean bonus_extra;

    public boolean isBonus_extra() {
        return bonus_extra;
    }

    public void setBonus_extra(boolean bonus_extra) {
        this.bonus_extra = bonus_extra;
    }
}
