/*
 * Binds MineMessage items to reusable rows of item_mine_to_me_message in the same way as
 * ToMeMessageAdapter, with one difference: a message without a comic clears only the comic title
 * and leaves the quoted text and cover of the recycled row as they were. getView inflates or
 * reuses a row, getViewHolder keeps its views in the tag, and avatar and cover loads are skipped
 * when the URL matches the one stored under R.id.show_img. A listener can be stored through
 * setItemListner.
 */
package com.brimenex.app.mainpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimenex.app.R;
import com.brimenex.app.base.BaseListAdapter;
import com.brimenex.app.mainpage.bean.ComicInfo3;
import com.brimenex.app.mainpage.bean.MineMessage;
import com.brimenex.app.mainpage.bean.UserBean;
import app.util.DateUtil;
import app.util.LevelDrawableMapper;

import java.util.List;

public class ToMeMessageListAdapter extends BaseListAdapter<MineMessage> {

    public ToMeMessageListAdapter(Context context, List<MineMessage> daList) {
        super(context, daList);
    }

    public ToMeMessageListAdapter(Context context) {
        super(context);
    }

    /**
     * Holds every child view that getView writes to; it is filled once per inflated row.
     */
    private class ToMeMessageListViewHolder {
        ImageView avatarView, coverView;
        TextView timeView, contentView, nameView, cartoonContentView, cartoonNameView, userLevelView;

        ToMeMessageListViewHolder(View convertView) {
            userLevelView = (TextView) convertView.findViewById(R.id.iv_cartoon_detail_comment_user_lvl);
            nameView = (TextView) convertView.findViewById(R.id.tv_to_me_message_name);
            timeView = (TextView) convertView.findViewById(R.id.tv_to_me_message_time);
            contentView = (TextView) convertView.findViewById(R.id.tv_to_me_message_content);
            cartoonContentView = (TextView) convertView.findViewById(R.id.tv_to_me_message_cartoon_content);
            cartoonNameView = (TextView) convertView.findViewById(R.id.tv_to_me_message_cartoon_name);
            avatarView = (ImageView) convertView.findViewById(R.id.iv_to_me_message_photo);
            coverView = (ImageView) convertView.findViewById(R.id.iv_to_me_message_cartoon_img);
        }
    }

    /**
     * A holder is made and tagged only for a row that has none, so recycled rows reuse their
     * lookups.
     */
    private ToMeMessageListViewHolder getViewHolder(View convertView) {
        ToMeMessageListViewHolder viewHolder = (ToMeMessageListViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ToMeMessageListViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        return viewHolder;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means a fresh row must be inflated; otherwise the recycled row is
        // rebound.
        if (convertView == null) {

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_mine_to_me_message, null);
        }

        ToMeMessageListViewHolder viewHolder = getViewHolder(convertView);
        if (this.getDaList() != null) {
            final MineMessage comic = this.getDaList().get(position);
            if (comic != null) {
                // The title is reset before the comic check, so a message with no comic shows an
                // empty title instead of the recycled row's old one.
                viewHolder.cartoonNameView.setText("");
                ComicInfo3 comicInfo = comic.getComment();
                if (comicInfo != null) {
                    ///////设置封面
                    if (!(comicInfo.getCover()).equals(viewHolder.coverView.getTag(R.id.show_img))) {
                        getBitmap(viewHolder.coverView, comicInfo.getCover(), 0, 0, 0);
                        viewHolder.coverView.setTag(R.id.show_img, comicInfo.getCover());
                    }
                    //////设置文案
                    viewHolder.cartoonContentView.setText(comic.getContent_main());
                    viewHolder.cartoonNameView.setText(comicInfo.getTitle());
                }

                ////////设置头像 名字
                UserBean userBean = comic.getUser();
                // The sender's avatar, nickname and level badge are written only when a user is
                // present.
                if (userBean != null) {
                    ///////设置头像
                    if (!(userBean.getAvatar()).equals(viewHolder.avatarView.getTag(R.id.show_img))) {
                        // The avatar gets 30 in the argument where the cover gets 0.
                        getBitmap(viewHolder.avatarView, userBean.getAvatar(), 30, 0, 0);
                        viewHolder.avatarView.setTag(R.id.show_img, userBean.getAvatar());
                    }

                    //////设置文案
                    viewHolder.nameView.setText(userBean.getNickname());
                    // The level is turned into a drawable resource by LevelDrawableMapper and set
                    // as the badge's background.
                    viewHolder.userLevelView.setBackgroundResource(LevelDrawableMapper.getLevelDrawable(userBean.getLvl()));
                }


                //////设置时间
                viewHolder.timeView.setText(DateUtil.prettyDeltaTime(DateUtil.getNowMillisecondNumber(comic.getCreated_at())));
                //////设置内容
                viewHolder.contentView.setText(comic.getContent());
            }
        }
        return convertView;
    }

    /**
     * Stores the listener passed to setItemListner; it is null until that call.
     */
    private ToMeMessageClickListener itemListener;

    public void setItemListner(ToMeMessageClickListener listener) {
        itemListener = listener;
    }

    /**
     * Receives a MineMessage item.
     */
    public interface ToMeMessageClickListener {
        public void onClick(MineMessage comicInfo);
    }
}
