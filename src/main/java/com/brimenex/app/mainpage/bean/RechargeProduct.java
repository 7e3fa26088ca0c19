/*
 * Holds one recharge product as plain ints: id, channel, an rmb amount, a diamond count and a
 * first_bonus_coin count.
 */
package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

public class RechargeProduct extends BaseBean {
    int id;
    int channel;
    /**
     * The amount is an int, so only whole values can be stored.
     */
    int rmb;
    int diamond;
    int first_bonus_coin;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getRmb() {
        return rmb;
    }

    public void setRmb(int rmb) {
        this.rmb = rmb;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public int getFirst_bonus_coin() {
        return first_bonus_coin;
    }

    public void setFirst_bonus_coin(int first_bonus_coin) {
        this.first_bonus_coin = first_bonus_coin;
    }
}
