/*
 * Fills the ranking list. Each row shows the book name, cover, author text, latest chapter and a
 * rank marker. Rows 0 to 2 get badge drawables, and later rows get their 1-based number. Only row
 * 0 shows the ranking time, formatted from the value given to setTime. Tag chips come from a pool
 * of inflated views kept in each row's holder. The pool grows to the row's tag count and is
 * re-added to the row's layout on every bind.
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
import app.util.DateUtil;
import com.brimenex.app.mainpage.bean.AuthorBean;
import com.brimenex.app.mainpage.bean.MainRankingBean;
import com.brimenex.app.mainpage.bean.TagBean;

import java.util.ArrayList;
import java.util.List;

public class RankingAdapter extends BaseListAdapter<MainRankingBean> {

    /**
     * Set through setTime and multiplied by 1000 in getView before formatting. For example, 1500
     * becomes 1500000.
     */
    private long time = 0;


    private RankingClickListener itemListener;

    public void setItemListner(RankingClickListener mlistener) {
        this.itemListener = mlistener;
    }


    public RankingAdapter(Context mcontext) {
        super(mcontext);
    }

    public RankingAdapter(Context mcontext, List<MainRankingBean> daList) {
        super(mcontext, daList);
    }


    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_main_ranking, null);
        }
        RankingHolder holder = obtainHolder(convertView);

        if (getDaList() != null) {
            final MainRankingBean item = getDaList().get(position);
            if (item != null) {

                holder.nameText.setText(item.getName());

                // The cover is loaded again only when its URL differs from the one stored on the
                // image under R.id.show_img. This skips reloading when a recycled row shows the
                // same book.
                if (!item.getCover().equals(holder.coverImage.getTag(R.id.show_img))) {
                    getBitmap(holder.coverImage, item.getCover(), 0, 0, 0);
                    holder.coverImage.setTag(R.id.show_img, item.getCover());
                }

                // Every row formats the time, but only row 0 makes the time layout visible.
                holder.timeLayout.setVisibility(position==0?View.VISIBLE:View.GONE);
                holder.timeText.setText(DateUtil.getRankingTime(time*1000));

                // The first three rows show a badge with empty text. Clearing the text matters
                // because a recycled view may still hold a number.
                if (position == 0) {
                    holder.readText.setBackgroundResource(R.drawable.icon_ranking_one);
                    holder.readText.setText("");
                } else if (position == 1) {
                    holder.readText.setText("");
                    holder.readText.setBackgroundResource(R.drawable.icon_ranking_two);
                } else if (position == 2) {
                    holder.readText.setText("");
                    holder.readText.setBackgroundResource(R.drawable.icon_ranking_three);
                } else {
                    // The background is reset to 0 and the number is 1-based, so position 3 shows
                    // "4" without a leftover badge.
                    holder.readText.setBackgroundResource(0);
                    holder.readText.setText(position + 1 + "");
                }

                AuthorBean author = item.getAuthor();
                if (author != null) {
                    holder.authorText.setText(author.getAvatar());
                }

                holder.latestText.setText("更新至" + item.getLatest_chapter_name());

                // A tap on the row passes this row's bean to itemListener, but only when a
                // listener is set.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null && item != null) {
                            itemListener.Click(item);
                        }
                    }
                });

                //重新填充标签
                holder.markLayout.removeAllViews();
                // markLayout has just been emptied, so each pooled view can be added again without
                // already having a parent. The pool only grows: with 2 pooled views and 5 tags, 3
                // more are inflated, and a later row with 1 tag uses only the first.
                if (item != null) {
                    List<TagBean> tagBeans = item.getTags();
                    if (tagBeans != null && tagBeans.size() > 0 && holder.markViews.size() < tagBeans.size()) {
                        int i = tagBeans.size() - holder.markViews.size();
                        for (int m = 0; m < i; m++) {
                            holder.markViews.add(inflateMarkView());
                        }
                    }
                    bindTags(tagBeans, position, holder.markLayout, holder.markViews);
                }
            }
        }
        return convertView;
    }

    /**
     * Adds the first tag.size() pooled views in tag order. Callers make sure the pool holds at
     * least that many views.
     */
    private void bindTags(List<TagBean> tag, int position, LinearLayout markLayout, List<View> markViews) {
        if (tag == null || tag.size() == 0) {
            return;
        }
        for (int i = 0; i < tag.size(); i++) {
            markLayout.addView(bindTagView(markViews.get(i), tag.get(i)));
        }
    }

    /**
     * Writes the tag name into a pooled view in grey. A null bean hides the view's inner layout
     * instead.
     */
    private View bindTagView(View inflateTag, TagBean bean) {


        if (inflateTag != null) {
            LinearLayout markRankingLayout = (LinearLayout) inflateTag.findViewById(R.id.ll_update_add_mark_item);
            TextView markText = (TextView) inflateTag.findViewById(R.id.tv_cartoon_mark);

            if (bean == null) {
                markRankingLayout.setVisibility(View.GONE);
            } else {
                markText.setText(bean.getName());
                if (getContext() != null)
                    markText.setTextColor(getContext().getResources().getColor(R.color.main_button_no_checked));

            }
        }
        return inflateTag;
    }

    /**
     * Inflates one chip view with no parent, so markLayout can attach it later.
     */
    private View inflateMarkView() {
        return View.inflate(getContext(), R.layout.item_main_update_add_mark, null);
    }


    private RankingHolder obtainHolder(View convertView) {
        RankingHolder holder = (RankingHolder) convertView.getTag();
        if (holder == null) {
            holder = new RankingHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }


    /**
     * markViews belongs to this holder, so each recycled row keeps its own pool of chip views.
     */
    private class RankingHolder {
        private TextView nameText;
        private TextView authorText;
        private TextView latestText;
        private TextView readText;
        private ImageView coverImage;
        private LinearLayout markLayout;
        public List<View> markViews = new ArrayList<>();
        private LinearLayout itemLayout;
        private LinearLayout timeLayout;
        private TextView timeText;

        RankingHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.tv_ranking_book_name);
            authorText = (TextView) view.findViewById(R.id.tv_ranking_user_name);
            latestText = (TextView) view.findViewById(R.id.tv_ranking_update_name);
            readText = (TextView) view.findViewById(R.id.tv_ranking_continue_look);

            timeText = (TextView) view.findViewById(R.id.tv_ranking_update_time);
            coverImage = (ImageView) view.findViewById(R.id.iv_ranking_img);
            markLayout = (LinearLayout) view.findViewById(R.id.ll_ranking_add_mark);
            timeLayout = (LinearLayout) view.findViewById(R.id.ll_ranking_update_time);
            itemLayout = (LinearLayout) view.findViewById(R.id.layout_main);
        }
    }

    public interface RankingClickListener {
        void Click(MainRankingBean bean);
    }

    /**
     * The new value affects only rows that are bound after this call.
     */
    public void setTime(long date){
        time = date;
    }
}
