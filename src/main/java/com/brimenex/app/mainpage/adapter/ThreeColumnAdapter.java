/*
 * Shows ranking beans in three columns, with cover images sized from the screen width when the
 * one-argument constructor is used. getView fills in the name, the cover (reloaded only when its
 * URL changes) and a single line joining all tag names. A tap on the row passes its bean to the
 * listener. The cover size is applied once, when obtainHolder first builds a holder for an
 * inflated view.
 */
package com.brimenex.app.mainpage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimenex.app.R;
import com.brimenex.app.base.BaseListAdapter;
import app.util2.ActivityNavigator;
import app.util2.DisplayUtil;
import app.util2.ScreenUtils;
import app.util.ViewUtils;
import com.brimenex.app.mainpage.bean.MainRankingBean;
import com.brimenex.app.mainpage.bean.TagBean;

import java.util.List;

public class ThreeColumnAdapter extends BaseListAdapter<MainRankingBean> {


    /**
     * Called only when non-null, so leaving it unset simply ignores taps.
     */
    private ThreeColumnClickListener itemListener;

    public void setItemListner(ThreeColumnClickListener mlistener) {
        this.itemListener = mlistener;
    }

    /**
     * Only the one-argument constructor computes these. They stay 0 with the list constructor or
     * after an exception, and covers then keep their layout size.
     */
    int itemWidth = 0;
    int itemHeight = 0;

    public ThreeColumnAdapter(Context mcontext) {
        super(mcontext);
        try {

            // Take a 1080 px screen where dip2px returns 54: each item is (1080 - 54) / 3 = 342
            // px, using integer division.
            itemWidth = (ScreenUtils.getScreenWidth(mcontext) - DisplayUtil.dip2px(mcontext, 18))/3;

            itemHeight = ViewUtils.getAnoHeigh(119, 163, itemWidth);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public ThreeColumnAdapter(Context mcontext, List<MainRankingBean> daList) {
        super(mcontext, daList);
    }


    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_main_more_three_list, null);
        }
        ThreeColumnHolder holder = obtainHolder(convertView);

        if (getDaList() != null) {
            final MainRankingBean item = getDaList().get(position);
            if (item != null) {

                holder.nameText.setText(item.getName());
                ActivityNavigator.setTextViewSize(holder.nameText);


                // The cover loads only when its URL differs from the one tagged on the image,
                // which avoids reloading a recycled row that shows the same book.
                if(!item.getCover().equals(holder.coverImage.getTag(R.id.show_img))){
                    getBitmap(holder.coverImage, item.getCover(), 0,0,0);
                    holder.coverImage.setTag(R.id.show_img,item.getCover());
                }

                // Every tag name is followed by three spaces. For example, tags A and B give "A
                // B   ", and no tags give an empty string.
                String tag = "";

                List<TagBean> tagDatas = item.getTags();
                if (tagDatas != null && tagDatas.size() > 0) {
                    for (int t = 0; t < tagDatas.size(); t++) {
                        tag += tagDatas.get(t).getName() + "   ";
                    }
                }

                holder.statusText.setText(tag);

                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null && item != null) {
                            itemListener.Click(item);
                        }
                    }
                });

            }
        }
        return convertView;
    }

    /**
     * The cover size is set only when the holder is first created, so each inflated view is
     * resized once.
     */
    private ThreeColumnHolder obtainHolder(View convertView) {
        ThreeColumnHolder holder = (ThreeColumnHolder) convertView.getTag();
        if (holder == null) {
            holder = new ThreeColumnHolder(convertView);

            try {
                if(itemWidth !=0 && itemHeight !=0){
                    // The cast expects the cover's parent to give LinearLayout params. The catch
                    // keeps a mismatch from blocking creation of the holder.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.coverImage.getLayoutParams();
                    if(params!=null){

                        params.height = itemHeight;
                        params.width = itemWidth;
                        holder.coverImage.setLayoutParams(params);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            convertView.setTag(holder);
        }
        return holder;
    }

    private class ThreeColumnHolder {
        private TextView nameText;
        private TextView statusText;
        private ImageView coverImage;
        private LinearLayout itemLayout;

        ThreeColumnHolder(View view) {
            statusText = (TextView) view.findViewById(R.id.tv_show_status);
            nameText = (TextView) view.findViewById(R.id.tv_ranking_book_name);
            coverImage = (ImageView) view.findViewById(R.id.iv_ranking_img);
            itemLayout = (LinearLayout) view.findViewById(R.id.layout_main);
        }
    }

    public interface ThreeColumnClickListener {
        void Click(MainRankingBean bean);
    }
}
