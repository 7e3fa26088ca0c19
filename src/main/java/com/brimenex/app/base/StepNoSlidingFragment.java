/*
 * Base fragment that drives a fixed lifecycle for subclasses. onCreateView delegates to
 * createView, onActivityCreated calls initViews, initData and initListeners in that order, and
 * onDestroy calls free() after super. Arguments are saved into the instance state and merged back
 * on restore. The loading-dialog and toast helpers go through the StepNoSlidingActivity set by
 * setStepActivity and do nothing until it is set. The image, empty-state and refresh-layout
 * helpers mirror the activity's, with a smaller default bead and an empty view looked up under a
 * given root.
 */
package com.brimenex.app.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brimenex.app.R;

import app.util2.NetworkUtils;
import netstate.BuildConfig;
import app.util.AppUtils;

public abstract class StepNoSlidingFragment extends BaseFragment {
    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initListeners();
    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);


    public abstract void free();


    public StepNoSlidingActivity getStepActivity() {
        return stepActivity;
    }

    public void setStepActivity(StepNoSlidingActivity stepActivity) {
        this.stepActivity = stepActivity;
    }

    /**
     * Stays null unless setStepActivity is called; the dialog and toast helpers check it before
     * use.
     */
    private StepNoSlidingActivity stepActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Restored keys overwrite same-named entries in the existing arguments. When no arguments
        // are set, the saved state is not merged.
        if (savedInstanceState != null && getArguments() != null){
            getArguments().putAll(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view from createView exists, so initViews can look up views in it.
        initViews();
        initData();
        initListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // free() runs after the framework's own teardown.
        free();
    }

    /**
     * Creates an empty Bundle the first time, so callers get non-null arguments.
     */
    public Bundle getArgumentsExtra(){
        if (this.getArguments() == null){
            this.setArguments(new Bundle());
        }
        return this.getArguments();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Pairs with onCreate: the arguments are saved into outState so they come back on a
        // restore.
        if (this.getArguments() != null){
            outState.putAll(getArguments());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (BuildConfig.RELEASE){
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Shows the activity's loading dialog. A null or empty Text gives the variant without text.
     */
    public void showOprationDialogFragment(String Text) {
        if (getStepActivity() != null) {
            getStepActivity().showLoading(Text);
        }
    }

    public void cancelOprationDialogFragment(){

        if (getStepActivity() != null) {
            getStepActivity().hideLoading();
        }
    }

    /**
     * IMG_CIRCULAR_BEAD is 5 here, still above 0, so the default load is circle-cropped.
     */
    public void getBitmap(ImageView headImgUrl, String Url) {
        getBitmap(headImgUrl, Url, IMG_CIRCULAR_BEAD);
    }

    public void getBitmap(ImageView headImgUrl, String Url, int bead) {

        getBitmap(headImgUrl, Url, bead, R.drawable.ic_launcher, R.drawable.ic_launcher);
    }
    /**
     * As in the activity, a bead above 0 gives a circle crop with img_def_head, and any other
     * value gives fitCenter with bg_loading.
     */
    public void getBitmap(ImageView headImgUrl, String Url, int bead, int default_drawable, int error_drawable) {
        try {
            if (bead > 0) {
                getBitmap(headImgUrl, Url, new RequestOptions()
                        .placeholder(R.drawable.img_def_head)
                        .error(R.drawable.img_def_head)
                        .centerCrop()
                        .circleCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE));

            } else {
                getBitmap(headImgUrl, Url, new RequestOptions()
                        .placeholder(R.drawable.bg_loading)
                        .error(R.drawable.bg_loading)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE));
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    public void getBitmap(ImageView headImgUrl, String Url, RequestOptions requestOptions) {
        try {
            Object target_url;
            com.bumptech.glide.load.model.GlideUrl glideUrl = AppUtils.buildGlideUrl(Url);
            target_url = glideUrl != null ? glideUrl : Url;
            // Glide is bound to the fragment's own getActivity().
            com.bumptech.glide.Glide.with(getActivity())
                    .asBitmap()
                    .load(target_url)
                    .apply(requestOptions)
                    .into(headImgUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void showMsg(String content) {
        if (!TextUtils.isEmpty(content)) {
            // Toasts use the step activity as context, so no toast shows while it is unset.
            if (null != getStepActivity()) {
                android.widget.Toast.makeText(getStepActivity(), content, android.widget.Toast.LENGTH_SHORT).show();

            }
        }
    }
    /**
     * 是否有网
     *
     * @param context
     */
    public  boolean isHasNet(Activity context) {
        // Returns false when the check throws.
        try {
            return NetworkUtils.getNetworkTypeName(context) == "none" ? false : true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * view is the root searched for the empty layout. The no-network title text set here differs
     * from the activity's.
     */
    public void setEmpty(View view,int count) {

        try {
            View emptyView = (View) view.findViewById(R.id.layout_empty);
            TextView tv_empty_title = (TextView) view.findViewById(R.id.tv_empty_title);
            ImageView iv_empty = (ImageView) view.findViewById(R.id.iv_empty);
            if (emptyView != null) {
                if (count > 0) {
                    emptyView.setVisibility(View.GONE);


                } else {
                    emptyView.setVisibility(View.VISIBLE);

                }
                if (tv_empty_title != null) {
                    if (isHasNet(getActivity())) {

                        tv_empty_title.setText("这里还没有内容哦");
                        if (iv_empty != null)
                            iv_empty.setImageResource(R.drawable.icon_show_empty);
                    } else {
                        tv_empty_title.setText("网络断开了");

                        if (iv_empty != null)
                            iv_empty.setImageResource(R.drawable.icon_no_has_net);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void noHasMore(RefreshLayout refreshLayout, boolean isFinish) {
        if (refreshLayout != null) {
            if (isFinish) {
                // Both branches pass isFinish through, so the result is the same as
                // setNoMoreData(isFinish).
                refreshLayout.setNoMoreData(isFinish);

            } else {
                refreshLayout.setNoMoreData(isFinish);

            }
        }
    }

    /**
     * When finished, the method shows a toast and turns off over-scroll, load more and refresh.
     * When not finished, it turns over-scroll and load more back on. Refresh stays off in both
     * cases.
     */
    public void noHasMore1(RefreshLayout refreshLayout, boolean isFinish) {
        if (refreshLayout != null) {
            if (isFinish) {
                showMsg("没有更多了");
                refreshLayout.setEnableOverScrollDrag(false);
                refreshLayout.setEnableLoadMore(false);
                refreshLayout.setEnableRefresh(false);
            } else {
                refreshLayout.setEnableOverScrollDrag(true);
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setEnableRefresh(false);
            }
        }
    }

    /**
     * Default bead used by getBitmap(ImageView, String).
     */
    public int IMG_CIRCULAR_BEAD = 5;

    }
