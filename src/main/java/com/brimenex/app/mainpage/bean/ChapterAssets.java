package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

/**
 * What the user holds when a chapter is offered for sale.
 */
public class ChapterAssets extends BaseBean {
    /**
     * Both are what the user holds, not the chapter's price.
     */
    private int diamond;
    private int coin;

    public int getDiamond() {
        return diamond;
    }

    public int getCoin() {
        return coin;
    }
}
