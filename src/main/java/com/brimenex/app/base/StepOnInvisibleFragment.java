package com.brimenex.app.base;

/**
 * Turns visibility-hint changes into calls: a visible hint sets visibleToUser and calls lazyLoad,
 * and a hidden hint clears it and calls onInvisible.
 */
public abstract class StepOnInvisibleFragment extends StepFragment {
    /** 当前Fragment是否可见 */
    protected boolean visibleToUser;
    /** 是否加载完毕 */
    protected boolean loaded;

    /**当此页面可见时执行 */
    public abstract void lazyLoad();
    /** 当此Fragment不可见执行 */
    public abstract void onInvisible();


    /**当Fragment可见或者不可见 */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        //Fragment 可见执行
        if (getUserVisibleHint()) {

            visibleToUser = true;
            // Called on every visible hint, not once. loaded is never set here, so it is left to
            // subclasses.
            lazyLoad();

        }else{
            visibleToUser = false;

            //在不可见时执行
            onInvisible();
        }
    }

}
