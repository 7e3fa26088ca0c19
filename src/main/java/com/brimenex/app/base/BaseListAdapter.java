package com.brimenex.app.base;

import android.content.Context;
import android.os.Handler;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brimenex.app.R;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

/**
 * List adapter over a backing list. The list given to the constructor is kept as the backing
 * list; reLoad and append copy into it, so passing the backing list itself changes nothing.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    private Context context;
    private Handler handler;
    private List<T> daList;

    public BaseListAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public BaseListAdapter(Context context, Handler handler) {
        this(context);
        this.handler = handler;
    }

    public BaseListAdapter(Context context, List<T> daList) {
        this.context = context;
        this.daList = daList != null ? daList : new ArrayList<T>();
    }

    public Context getContext() {
        return context;
    }

    public List<T> getDaList() {
        return daList;
    }

    /**
     * Replaces the rows with the given list.
     */
    public void reLoad(List<T> list) {
        if (list != daList) {
            daList.clear();
            if (list != null) {
                daList.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Adds the given rows after the current ones.
     */
    public void append(List<T> list) {
        if (list != null && list != daList) {
            daList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return daList.size();
    }

    @Override
    public Object getItem(int position) {
        return daList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * default_drawable and error_drawable are not used. A positive bead gives a circular crop with
     * the head placeholder.
     */
    public void getBitmap(ImageView headImgUrl, String Url, int bead, int default_drawable, int error_drawable) {
        try {
            RequestOptions requestOptions;
            if (bead > 0) {
                requestOptions = new RequestOptions()
                        .placeholder(R.drawable.img_def_head)
                        .error(R.drawable.img_def_head)
                        .centerCrop()
                        .circleCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            } else {
                requestOptions = new RequestOptions()
                        .placeholder(R.drawable.bg_loading)
                        .error(R.drawable.bg_loading)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            }
            com.bumptech.glide.load.model.GlideUrl glideUrl = AppUtils.buildGlideUrl(Url);
            Object target_url = glideUrl != null ? glideUrl : Url;
            com.bumptech.glide.Glide.with(context)
                    .asBitmap()
                    .load(target_url)
                    .apply(requestOptions)
                    .into(headImgUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
