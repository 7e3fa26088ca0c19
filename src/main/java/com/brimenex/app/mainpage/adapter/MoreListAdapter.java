/*
 * Binds ranking entries into full-width rows whose views come from item_main_more_one_list, and
 * caches each row's views in a holder stored in the row's tag. A row shows the cover, the name and
 * all tag names joined into one line. A tap passes the entry to MoreListListener.Click when a
 * listener is set. This adapter extends BaseListAdapter and also has a constructor that takes the
 * initial list.
 */
package com.brimenex.app.mainpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimenex.app.R;
import com.brimenex.app.base.BaseListAdapter;
import app.util2.ActivityNavigator;
import app.util2.ScreenUtils;
import app.util.ViewUtils;
import com.brimenex.app.mainpage.bean.MainRankingBean;
import com.brimenex.app.mainpage.bean.TagBean;

import java.util.List;

public class MoreListAdapter extends BaseListAdapter<MainRankingBean> {
    private MoreListListener itemListener;
    /**
     * Cover size in pixels. It stays 0 for the list constructor or when the screen lookup throws,
     * and then getHolder keeps the layout's size.
     */
    int itemWidth = 0;
    int itemHeight = 0;

    public MoreListAdapter(Context context) {
        super(context);
        try {
            // Covers span the full screen width, so a 1080px screen gives itemWidth 1080. The
            // height comes from ViewUtils.getAnoHeigh with 720 and 404.
            itemWidth = ScreenUtils.getScreenWidth(context);
            itemHeight = ViewUtils.getAnoHeigh(720, 404, itemWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public MoreListAdapter(Context context, List<MainRankingBean> list) {
        super(context, list);
    }

    public void setItemListner(MoreListListener itemListner) {
        this.itemListener = itemListner;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_main_more_one_list, null);//重新填充转换视图
        }
        final MoreListHolder holder = getHolder(view);

        if (getDaList() != null) {
            final MainRankingBean item = getDaList().get(position);
            if (item != null) {

                holder.nameText.setText(item.getName());
                ActivityNavigator.setTextViewSize(holder.nameText);


                if (!item.getCover().equals(holder.coverImage.getTag(R.id.show_img))) {
                    getBitmap(holder.coverImage, item.getCover(), 0, 0, 0);
                    holder.coverImage.setTag(R.id.show_img, item.getCover());
                }

                List<TagBean> tagBeans = item.getTags();
                // Each tag name is followed by three spaces, so tags A and B give "A   B   " with
                // trailing spaces. With no tags the text is empty, which also clears the recycled
                // row's old line.
                String tagStr = "";
                if (tagBeans != null && tagBeans.size() > 0) {
                    for (int i = 0; i < tagBeans.size(); i++) {
                        TagBean tagBean = tagBeans.get(i);
                        tagStr = tagStr + tagBean.getName() + "   ";
                    }
                }

                holder.tagsText.setText(tagStr);

                // Rebound on every call because the row may have shown another entry. The null
                // checks make a tap do nothing until setItemListner is called.
                holder.layoutMain.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null && item != null) {
                            itemListener.Click(item);
                        }
                    }
                });
            }
        }


        return view;
    }

    private MoreListHolder getHolder(View view) {
        MoreListHolder holder = (MoreListHolder) view.getTag();
        if (holder == null) {
            holder = new MoreListHolder(view);
            try {
                if (itemWidth != 0 && itemHeight != 0) {
                    // The cover's params are cast to LinearLayout.LayoutParams, and a failed cast
                    // is printed while the cover keeps its XML size. Sizing happens once, when the
                    // holder is created for a newly inflated row.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.coverImage.getLayoutParams();
                    if (params != null) {
                        params.height = itemHeight;
                        params.width = itemWidth;
                        holder.coverImage.setLayoutParams(params);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            view.setTag(holder);
        }
        return holder;
    }

    private class MoreListHolder {
        private ImageView coverImage;
        private TextView nameText;
        private TextView tagsText;
        private LinearLayout layoutMain;

        MoreListHolder(View view) {
            tagsText = (TextView) view.findViewById(R.id.tv_show_status);
            nameText = (TextView) view.findViewById(R.id.tv_ranking_book_name);
            coverImage = (ImageView) view.findViewById(R.id.iv_ranking_img);
            layoutMain = (LinearLayout) view.findViewById(R.id.layout_main);
        }
    }

    public interface MoreListListener {
        void Click(MainRankingBean item);
    }

}
