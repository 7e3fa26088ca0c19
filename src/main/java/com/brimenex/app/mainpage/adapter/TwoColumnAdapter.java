/*
 * Shows ranking beans in two columns and sizes each cover from half the screen width when the
 * one-argument constructor is used. getView fills in the name, the cover (reloaded only when its
 * URL changes) and a single line of tag names. A tap on the row passes its bean to the listener.
 * The cover size is applied once, when obtainHolder first builds a holder for an inflated view.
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

public class TwoColumnAdapter extends BaseListAdapter<MainRankingBean> {


    /**
     * Called only when non-null, so leaving it unset simply ignores taps.
     */
    private TwoColumnClickListener itemListener;

    public void setItemListner(TwoColumnClickListener mlistener) {
        this.itemListener = mlistener;
    }

    /**
     * These stay 0 unless the one-argument constructor succeeds, and obtainHolder then leaves the
     * cover at its layout size.
     */
    int itemWidth = 0;
    int itemHeight = 0;

    public TwoColumnAdapter(Context mcontext) {
        super(mcontext);

        try {

            // Take a 1080 px screen where dip2px returns 33: each item is (1080 - 33) / 2 = 523
            // px, with the half pixel dropped by integer division.
            itemWidth = (ScreenUtils.getScreenWidth(mcontext) - DisplayUtil.dip2px(mcontext, 2+9))/2;

            itemHeight = ViewUtils.getAnoHeigh(720, 404, itemWidth);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public TwoColumnAdapter(Context mcontext, List<MainRankingBean> daList) {
        super(mcontext, daList);
    }


    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_main_more_two_list, null);
        }
        TwoColumnHolder holder = obtainHolder(convertView);

        if (getDaList() != null) {
            final MainRankingBean item = getDaList().get(position);
            if (item != null) {

                holder.nameText.setText(item.getName());
                ActivityNavigator.setTextViewSize(holder.nameText);


                // The stored URL tag lets a recycled row that shows the same book skip loading the
                // image again.
                if(!item.getCover().equals(holder.coverImage.getTag(R.id.show_img))){
                    getBitmap(holder.coverImage, item.getCover(), 0,0,0);
                    holder.coverImage.setTag(R.id.show_img,item.getCover());
                }

                // Names are joined with three trailing spaces each. For example, tags A and B give
                // "A   B   ".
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
     * A new holder resizes the cover once, and the holder is then kept in the view's plain tag for
     * reuse.
     */
    private TwoColumnHolder obtainHolder(View convertView) {
        TwoColumnHolder holder = (TwoColumnHolder) convertView.getTag();
        if (holder == null) {
            holder = new TwoColumnHolder(convertView);

            try {
                if(itemWidth != 0 && itemHeight != 0){
                    // The cast expects the cover's parent to give LinearLayout params. The catch
                    // keeps a mismatch from blocking creation of the holder.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.coverImage.getLayoutParams();
                    if(params != null){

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

    private class TwoColumnHolder {
        private TextView nameText;
        private TextView statusText;
        private ImageView coverImage;
        private LinearLayout itemLayout;

        TwoColumnHolder(View view) {
            statusText = (TextView) view.findViewById(R.id.tv_show_status);
            nameText = (TextView) view.findViewById(R.id.tv_ranking_book_name);
            coverImage = (ImageView) view.findViewById(R.id.iv_ranking_img);
            itemLayout = (LinearLayout) view.findViewById(R.id.layout_main);
        }
    }

    public interface TwoColumnClickListener {
        void Click(MainRankingBean bean);
    }
}
