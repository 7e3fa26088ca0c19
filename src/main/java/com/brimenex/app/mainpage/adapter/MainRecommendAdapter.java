/*
 * Feeds the main recommend page's mixed list, choosing each row's layout by the class of its list
 * element. A HeadBanners element becomes a header row with an animated refresh image and four
 * shortcut areas. A CategoryBean becomes a category block with an icon, a title and child items
 * that ActivityNavigator.mShowModelItem builds. An AdItem becomes an inflated ad row. Each row
 * type caches its view holder under its own tag key, so a recycled view can be matched back to its
 * holder. Header and category clicks are forwarded to the MainActionListener given to
 * setItemListner.
 */
package com.brimenex.app.mainpage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimenex.app.R;
import com.brimenex.app.base.BaseListAdapter;
import app.util2.ActivityNavigator;
import app.util2.ScreenUtils;
import app.util.ViewUtils;
import com.brimenex.app.mainpage.bean.AdItem;
import com.brimenex.app.mainpage.bean.CategoryBean;
import com.brimenex.app.mainpage.bean.HeadBanners;

import java.util.List;

public class MainRecommendAdapter extends BaseListAdapter<Object> {

    /**
     * Only the two-argument constructor sets these two fields. They stay 0 after the one-argument
     * constructor or when a call there throws, and getView then leaves the header's refresh layout
     * at its inflated size.
     */
    private int screenWidth = 0;
    private int headerHeight = 0;

    /**
     * The row types have to stay within 0 to getViewTypeCount() - 1, because ListView uses them as
     * indexes into its per-type pools of recycled views.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_RECOMMEND = 1;
    private static final int TYPE_AD = 2;

    /**
     * The header and "more" click handlers call this without a null check, so it has to be set
     * before those areas are clicked.
     */
    private MainActionListener listener;

    public void setItemListner(MainActionListener mlistener) {
        this.listener = mlistener;
    }


    public MainRecommendAdapter(Context mcontext) {
        super(mcontext);
    }

    public MainRecommendAdapter(Context mcontext, List<Object> daList) {
        super(mcontext, daList);
        try {
            screenWidth = ScreenUtils.getScreenWidth(getContext());
            // The height comes from ViewUtils.getAnoHeigh with 750, 460 and the measured screen
            // width. Any exception leaves both fields at 0.
            headerHeight = ViewUtils.getAnoHeigh(750, 460, screenWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows.
        return getDaList() == null ? 0 : getDaList().size();
    }

    @Override
    public Object getItem(int position) {
        return getDaList() == null ? null : getDaList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The instanceof checks run in order and the first match wins. An element of any other
        // class falls back to the base adapter's type.
        return getDaList().get(position) instanceof HeadBanners ? TYPE_HEADER
                : getDaList().get(position) instanceof CategoryBean ? TYPE_RECOMMEND : getDaList().get(position) instanceof AdItem?TYPE_AD:super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        // This count has to cover the three type constants. ListView recycles views only within
        // the same type, so each convertView passed in was inflated from that type's layout.
        return 3;
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // After the switches below, only the holder that matches viewType is non-null. The binding
        // step reads only that one.
        HeaderHolder headHolder = null;
        AdHolder adHolder = null;
        RecommendHolder recommendHolder = null;

        int viewType = getItemViewType(position);

        // A fresh view inflates the layout for its type and stores its holder under a key for that
        // type: Tag_ROLL, Tag_RECOMMEND or Tag_AD.
        if (convertView == null) {
            switch (viewType) {
                case TYPE_HEADER:

                    headHolder = new HeaderHolder();

                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.main_recommend_header, parent, false);

                    headHolder.refreshLayout = (RelativeLayout) convertView.findViewById(R.id.rl_main_refresh);
                    headHolder.refreshImage = (ImageView) convertView.findViewById(R.id.iv_main_refresh);

                    headHolder.classLayout = (LinearLayout) convertView.findViewById(R.id.ll_main_class);
                    headHolder.rankingLayout = (LinearLayout) convertView.findViewById(R.id.ll_main_ranking);
                    headHolder.freeLayout = (LinearLayout) convertView.findViewById(R.id.ll_main_free);
                    headHolder.endLayout = (LinearLayout) convertView.findViewById(R.id.ll_main_end);

                    headHolder.classText = (TextView) convertView.findViewById(R.id.tv_main_class);
                    headHolder.rankingText = (TextView) convertView.findViewById(R.id.tv_main_ranking);
                    headHolder.freeText = (TextView) convertView.findViewById(R.id.tv_main_free);
                    headHolder.endText = (TextView) convertView.findViewById(R.id.tv_main_end);

                    // The refresh layout is resized to the full screen width and the computed
                    // height, but only when both values are nonzero. The cast expects the layout
                    // params of a RelativeLayout child. The catch keeps a failure here from
                    // stopping the row from being built.
                    try {
                        if (screenWidth != 0 && headerHeight != 0) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headHolder.refreshLayout.getLayoutParams();
                            if (params != null) {
                                params.height = headerHeight;
                                params.width = screenWidth;
                                headHolder.refreshLayout.setLayoutParams(params);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    convertView.setTag(R.id.Tag_ROLL, headHolder);

                    break;

                case TYPE_RECOMMEND:
                    recommendHolder = new RecommendHolder();
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_main_recommend_fragment, parent, false);
                    recommendHolder.iconImage = (ImageView) convertView.findViewById(R.id.iv_main_recommend_title);
                    recommendHolder.titleText = (TextView) convertView.findViewById(R.id.tv_main_recommend_title);
                    recommendHolder.moreText = (TextView) convertView.findViewById(R.id.tv_main_recommend_more);
                    recommendHolder.moreLayout = (RelativeLayout) convertView.findViewById(R.id.ll_main_recommend_more);
                    recommendHolder.recentLayout = (LinearLayout) convertView.findViewById(R.id.layout_id_img_recent);
                    convertView.setTag(R.id.Tag_RECOMMEND, recommendHolder);
                    break;

                case TYPE_AD:
                    adHolder = new AdHolder();
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_main_ad_fragment, parent, false);
                    adHolder.adImage = (ImageView) convertView.findViewById(R.id.iv_ad_img_show);
                    convertView.setTag(R.id.Tag_AD, adHolder);
                default:
                    break;
            }
        } else {
            // A recycled view always has the current type, so its holder is read back from the
            // same key it was stored under.
            switch (viewType) {
                case TYPE_HEADER:
                    headHolder = (HeaderHolder) convertView.getTag(R.id.Tag_ROLL);
                    break;

                case TYPE_RECOMMEND:
                    recommendHolder = (RecommendHolder) convertView.getTag(R.id.Tag_RECOMMEND);

                    break;
                case TYPE_AD:
                    adHolder = (AdHolder) convertView.getTag(R.id.Tag_AD);
                    break;

            }
        }

        // Only header and category rows are bound here. An ad row shows its layout as inflated.
        if (getDaList() != null) {
            Object obj = getDaList().get(position);
            switch (viewType) {
                case TYPE_HEADER:
                    final HeadBanners dataBean = (HeadBanners) obj;
                    if (dataBean != null) {
                        //字体大小
                        ActivityNavigator.setTextViewSize(headHolder.classText);
                        ActivityNavigator.setTextViewSize(headHolder.rankingText);
                        ActivityNavigator.setTextViewSize(headHolder.freeText);
                        ActivityNavigator.setTextViewSize(headHolder.endText);
                        // Each header bind sets the animation drawable again and starts it.
                        // refreshAnimation keeps only the drawable from the most recently bound
                        // header.
                        try {
                            headHolder.refreshImage.setImageResource(R.drawable.anim_pull_refresh_recommend);
                            refreshAnimation = (AnimationDrawable) headHolder.refreshImage.getDrawable();
                            refreshAnimation.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // setOnClickListener replaces any earlier handler, so a recycled header
                        // never keeps a handler from a previous bind.
                        headHolder.classLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.toClassify();
                            }
                        });

                        headHolder.rankingLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.toRanking();
                            }
                        });

                        headHolder.freeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.toFree();
                            }
                        });

                        headHolder.endLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.toEnd();
                            }
                        });
                    }
                    break;

                case TYPE_RECOMMEND:
                    final CategoryBean categoryBean = (CategoryBean) obj;
                    if (categoryBean != null) {
                        // The icon is loaded through the inherited getBitmap.
                        getBitmap(recommendHolder.iconImage, categoryBean.getIcon(), 0, 0, 0);
                        recommendHolder.titleText.setText(categoryBean.getTitle());
                        ActivityNavigator.setTextViewSize(recommendHolder.titleText);

                        // Children left from this recycled row's previous category are removed
                        // first. mShowModelItem then fills the layout for the new bean using its
                        // getCol_count.
                        recommendHolder.recentLayout.removeAllViews();
                        ActivityNavigator.mShowModelItem(recommendHolder.recentLayout, categoryBean, getContext(), categoryBean.getCol_count());
                    }

                    // The "more" handler passes the bean together with its getCol_count as the
                    // categoryType argument.
                    recommendHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.toMore(categoryBean, categoryBean.getCol_count());
                        }
                    });

                    break;
            }
        }

        return convertView;
    }


    /**
     * Holds the header's views, so findViewById runs only once for each inflated header.
     */
    private class HeaderHolder {
        LinearLayout classLayout;
        LinearLayout rankingLayout;
        LinearLayout freeLayout;
        LinearLayout endLayout;

        TextView classText;
        TextView rankingText;
        TextView freeText;
        TextView endText;

        ImageView refreshImage;
        RelativeLayout refreshLayout;

    }

    private class RecommendHolder {
        LinearLayout recentLayout;
        ImageView iconImage;
        TextView titleText;
        TextView moreText;
        RelativeLayout moreLayout;
    }

    private class AdHolder {
        ImageView adImage;
    }

    /**
     * Written by every header bind, so it refers to the last animation that was started.
     */
    private AnimationDrawable refreshAnimation;

    /**
     * Receives the header's four shortcut clicks and the category "more" click.
     */
    public interface MainActionListener {
        void toClassify();

        void toRanking();

        void toFree();

        void toEnd();

        void toMore(CategoryBean categoryBean, int categoryType);

        void toSearch();

    }

    public void updataView(final ListView mListView, boolean needAd) {
    }
}
