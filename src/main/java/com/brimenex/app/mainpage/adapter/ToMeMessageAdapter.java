/*
 * Binds MineMessage items to reusable rows of item_mine_to_me_message. Each row shows the sender's
 * avatar, nickname and level badge, the message text and relative time, and the related
 * ComicInfo3's cover, title and main text. getView inflates or reuses a row, and getViewHolder
 * keeps the row's views in its tag. Images go through getBitmap only when the URL differs from the
 * one stored under R.id.show_img on the image view, and that stored URL is cleared when a message
 * has no comic.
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

public class ToMeMessageAdapter extends BaseListAdapter<MineMessage> {

    public ToMeMessageAdapter(Context context, List<MineMessage> daList) {
        super(context, daList);
    }

    public ToMeMessageAdapter(Context context) {
        super(context);
    }

    /**
     * Holds every child view that getView writes to, found once per inflated row.
     */
    private class ToMeMessageViewHolder {
        ImageView avatarView, coverView;
        TextView timeView, contentView, nameView, cartoonContentView, cartoonNameView, userLevelView;

        ToMeMessageViewHolder(View convertView) {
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
     * A holder is created only when the row has none in its tag, so the lookups run once for each
     * inflated row and not on every bind.
     */
    private ToMeMessageViewHolder getViewHolder(View convertView) {
        ToMeMessageViewHolder viewHolder = (ToMeMessageViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ToMeMessageViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        return viewHolder;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // With no row to recycle, a new one is inflated; a recycled row keeps its tagged holder.
        if (convertView == null) {

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_mine_to_me_message, null);
        }

        ToMeMessageViewHolder viewHolder = getViewHolder(convertView);
        if (this.getDaList() != null) {
            final MineMessage comic = this.getDaList().get(position);
            if (comic != null) {
                // The title is cleared first, so a recycled row does not keep the title of its
                // previous message when this message has no comic.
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
                } else {
                    // With no comic, the quoted text and image are cleared along with the stored
                    // URL. Nulling the tag makes the next comic bound to this row load its cover,
                    // even if its URL matches the one shown before.
                    viewHolder.cartoonContentView.setText("");
                    viewHolder.coverView.setImageDrawable(null);
                    viewHolder.coverView.setTag(R.id.show_img, null);
                }

                ////////设置头像 名字
                UserBean userBean = comic.getUser();
                // The avatar, nickname and level badge are written only when the message has a
                // sender.
                if (userBean != null) {
                    ///////设置头像
                    if (!(userBean.getAvatar()).equals(viewHolder.avatarView.getTag(R.id.show_img))) {
                        // Avatars pass 30 where covers pass 0 in the same getBitmap argument; the
                        // other two arguments are 0 in both calls.
                        getBitmap(viewHolder.avatarView, userBean.getAvatar(), 30, 0, 0);
                        viewHolder.avatarView.setTag(R.id.show_img, userBean.getAvatar());
                    }

                    //////设置文案
                    viewHolder.nameView.setText(userBean.getNickname());
                    // LevelDrawableMapper maps the user's level to a drawable resource, which is
                    // set as the badge's background rather than as its text.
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
     * Stores the listener passed to setItemListner; it starts as null.
     */
    private ToMeMessageAdapter.OnItemClickListener itemListener;

    public void setItemListner(ToMeMessageAdapter.OnItemClickListener listener) {
        itemListener = listener;
    }

    /**
     * Receives a MineMessage item.
     */
    public interface OnItemClickListener {
        public void onClick(MineMessage comicInfo);
    }
}
