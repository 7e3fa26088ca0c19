/*
 * Binds a mixed list of VisibilityFlag and CommentBean objects to a ListView, drawing a
 * VisibilityFlag as a clickable header whose text is "最新" or "最热" and a CommentBean as a comment
 * row. getItemViewType picks the row kind, and getView then inflates or reuses the matching
 * holder, kept under a tag key for that kind, and fills it from the item. Header and comment
 * clicks are passed to an OnItemActionListener set through setItemListner. The two updataView
 * overloads apply a praise toggle or a header toggle to the backing list and, when the row is on
 * screen, patch its views in place instead of rebinding the whole list.
 */
package com.brimenex.app.mainpage.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brimenex.app.R;
import com.brimenex.app.base.BaseListAdapter;
import com.brimenex.app.mainpage.bean.CommentBean;
import com.brimenex.app.mainpage.bean.VisibilityFlag;

import java.util.List;

import app.util2.NumberUtil;
import app.util.DateUtil;
import app.util.LevelDrawableMapper;

/**
 * <p/>
 * 话题最新，最热排序列表adapter
 */
public class TopicListAdapter extends BaseListAdapter<Object> {
    /**
     * ListView needs each view type to lie in the range 0 to getViewTypeCount() - 1, so these
     * values must stay 0 and 1 while that count is 2.
     */
    private static final int TYPE_TOPIC_HEAD = 0, TYPE_COMMENT = 1;

    /**
     * Stays null until setItemListner is called, and every click handler below dereferences it
     * without a check.
     */
    private OnItemActionListener itemListener;

    public void setItemListner(OnItemActionListener l) {
        itemListener = l;
    }

    public TopicListAdapter(Context context) {
        super(context);
    }

    public TopicListAdapter(Context context, List<Object> daList) {
        super(context, daList);
    }

    @Override
    public int getCount() {
        // A null backing list counts as empty, so the ListView asks for no rows.
        return getDaList() == null ? 0 : getDaList().size();
    }

    @Override
    public Object getItem(int position) {
        return getDaList() == null ? null : getDaList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A VisibilityFlag gives 0 and a CommentBean gives 1; any other object falls back to the
        // base adapter's type.
        return getDaList().get(position) instanceof VisibilityFlag ? TYPE_TOPIC_HEAD : getDaList().get(position) instanceof CommentBean ? TYPE_COMMENT : super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The type is read first because ListView only hands back a convertView that was built for
        // the same type, so the tag read below matches the holder class.
        final int viewType = getItemViewType(position);

        TopicHeadViewHolder vh = null;
        CommentViewHolder vcmmt = null;

        // A new row inflates the layout for its type and caches its looked-up child views in a
        // holder, so later binds skip findViewById.
        if (convertView == null) {
            switch (viewType) {
                case TYPE_TOPIC_HEAD:
                    if (vh == null) {
                        vh = new TopicHeadViewHolder();

                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_topic_head, parent, false);

                        vh.title = (TextView) convertView.findViewById(R.id.tv_topic_list_head);

                        // The holder is stored under a key per type, so a header view and a
                        // comment view never share a tag slot.
                        convertView.setTag(R.id.Tag_TOPIC_HEAD, vh);
                    }
                    break;
                case TYPE_COMMENT:
                    if (vcmmt == null) {
                        vcmmt = new CommentViewHolder();

                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_topic_list, parent, false);

                        vcmmt.userName = (TextView) convertView.findViewById(R.id.iv_cartoon_detail_comment_user_name);

                        vcmmt.postTime = (TextView) convertView.findViewById(R.id.iv_cartoon_detail_comment_post_time);

                        vcmmt.content = (TextView) convertView.findViewById(R.id.tv_cartoon_detail_chapter_content);

                        vcmmt.chapterTitle = (TextView) convertView.findViewById(R.id.tv_cartoon_detail_descend);

                        vcmmt.praiseCount = (TextView) convertView.findViewById(R.id.tv_cartoon_detail_comment_praise);

                        vcmmt.replyCount = (TextView) convertView.findViewById(R.id.tv_cartoon_detail_comment_number);

                        vcmmt.avatar = (ImageView) convertView.findViewById(R.id.iv_cartoon_detail_comment_photo);

                        vcmmt.userLevel = (TextView) convertView.findViewById(R.id.iv_cartoon_detail_comment_user_lvl);

                        vcmmt.container = (LinearLayout) convertView.findViewById(R.id.ll_item_topic_list);


                        convertView.setTag(R.id.Tag_SHOW_TOPIC, vcmmt);
                    }
                    break;
            }
        } else {
            // A recycled view came from the same type, so the holder stored for that type is
            // present and the cast holds.
            switch (viewType) {
                case TYPE_TOPIC_HEAD:
                    vh = (TopicHeadViewHolder) convertView.getTag(R.id.Tag_TOPIC_HEAD);
                    break;
                case TYPE_COMMENT:
                    vcmmt = (CommentViewHolder) convertView.getTag(R.id.Tag_SHOW_TOPIC);
                    break;
            }
        }

        if (getDaList() != null) {
            final Object data = getDaList().get(position);

            switch (viewType) {
                case TYPE_TOPIC_HEAD:
                    final VisibilityFlag topicFlag = (VisibilityFlag) data;

                    if (topicFlag != null) {
                        // True maps to "最新" and false to "最热", the same mapping the header
                        // overload of updataView writes.
                        vh.title.setText(topicFlag.isShow() ? "最新" : "最热");
                        // The listener is rebuilt on every bind, so a recycled header reports the
                        // flag and position it now shows.
                        vh.title.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                itemListener.toRefreshHead(topicFlag, position);
                            }
                        });
                    }
                    break;
                case TYPE_COMMENT:
                    final CommentBean comment = (CommentBean) data;
                    if (comment != null) {
                        vcmmt.content.setText(comment.getContent());
                        // Concatenating with "" turns the formatted count into a String before
                        // setText.
                        vcmmt.replyCount.setText("" + NumberUtil.getNumberStr(comment.getReply_count()));
                        vcmmt.praiseCount.setText("" + NumberUtil.getNumberStr(comment.getLike_count()));

                        // The icon is set on every bind because a recycled view would otherwise
                        // keep the previous row's liked state.
                        Drawable drawable = getContext().getResources().getDrawable(comment.isLiked() ? R.drawable.icon_choose_is_praise : R.drawable.icon_choose_praise);
                        vcmmt.praiseCount.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        // setCompoundDrawablePadding takes pixels, so the gap is 5 px whatever the
                        // screen density.
                        vcmmt.praiseCount.setCompoundDrawablePadding(5);


                        vcmmt.userName.setText(comment.getNickname());
                        vcmmt.userLevel.setBackgroundResource(LevelDrawableMapper.getLevelDrawable(comment.getLvl()));

                        // If parsing or formatting throws, postTime keeps the text left by the
                        // previous row bound to this recycled view.
                        try {
                            vcmmt.postTime.setText(DateUtil.prettyDeltaTime(DateUtil.getNowMillisecondNumber(comment.getCreated_at())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (comment.getChapterBean() != null) {
                            // A chapter named "第1话" shows as "出自章节：#第1话#"; the else branch clears
                            // text left over from a recycled row.
                            vcmmt.chapterTitle.setText("出自章节：#" + comment.getChapterBean().getName() + "#");
                        } else {
                            vcmmt.chapterTitle.setText("");
                        }


                        // The avatar URL is saved under the show_img tag and the image is
                        // requested only when the URL changes. On the first bind the tag is null,
                        // so equals fails and the image loads.
                        if (!comment.getAvatar().equals(vcmmt.avatar.getTag(R.id.show_img))) {
                            getBitmap(vcmmt.avatar, comment.getAvatar(), 30, 0, 0);
                            vcmmt.avatar.setTag(R.id.show_img, comment.getAvatar());
                        }



                        // The captured comment is the same object the praise overload of
                        // updataView mutates, so the listener receives the live bean.
                        vcmmt.praiseCount.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                itemListener.toCommentPraise(comment, position);
                            }
                        });

                        // A click anywhere on the row container opens the comment, while the
                        // praise label handles its own click.
                        vcmmt.container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                itemListener.toCommentDetail(comment);
                            }
                        });

                    }
                    break;
            }

        }

        return convertView;
    }

    /**
     * 点赞事件改变回调
     *
     * @param position 位置
     * @param listView 列表
     * @param mData    评论实体
     * @param isLike   是否点赞
     */
    public void updataView(int position, ListView listView, CommentBean mData, boolean isLike) {
        // Only Resources.NotFoundException is caught, and any other exception reaches the caller.
        try {
            if (getContext() != null) {
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                int lastVisiblePosition = listView.getLastVisiblePosition();
                // The count changes on the bean before the visibility check, so the data is
                // updated even for rows off screen; with like_count 7 and isLike true, 8 is
                // stored.
                mData.setLike_count(mData.getLike_count() + (isLike ? 1 : -1));

                //如果在可视区域，更新view，否则只更新数据
                if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
                    // ListView children are numbered from the first visible row, so position 12
                    // with first visible 10 gives child index 2.
                    int index = position - firstVisiblePosition;
                    View view = listView.getChildAt(index);
                    CommentViewHolder holder = (CommentViewHolder) view.getTag(R.id.Tag_SHOW_TOPIC);

                    Drawable drawable = getContext().getResources().getDrawable(isLike ? R.drawable.icon_choose_is_praise : R.drawable.icon_choose_praise);
                    holder.praiseCount.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    holder.praiseCount.setCompoundDrawablePadding(5);
                    // mData carries the count from before the toggle; it was moved by one above,
                    // so a later bind of this row shows the same count.
                    holder.praiseCount.setText("" + mData.getLike_count());

                    // Both branches store mData at position, so the next getView on that row binds
                    // the updated bean.
                    getDaList().set(position, mData);

                } else {
                    getDaList().set(position, mData);
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }


    /**
     * 最热最新切换事件改变回调
     *
     * @param position    位置
     * @param listView    列表
     * @param topicFlag   列表和view显示的条件
     * @param isFreshTime 是否是最新
     */
    public void updataView(int position, ListView listView, VisibilityFlag topicFlag, boolean isFreshTime) {
        // As in the praise overload, the list is updated in both branches and the view only when
        // the row is visible.
        try {
            if (getContext() != null) {
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                int lastVisiblePosition = listView.getLastVisiblePosition();


                //如果在可视区域，更新view，否则只更新数据
                if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
                    // The header's child index is its position minus the first visible position,
                    // the same arithmetic as for comment rows.
                    int index = position - firstVisiblePosition;
                    View view = listView.getChildAt(index);
                    TopicHeadViewHolder holder = (TopicHeadViewHolder) view.getTag(R.id.Tag_TOPIC_HEAD);

                    // Sets the text directly so a visible header changes at once, without waiting
                    // for a rebind.
                    holder.title.setText(isFreshTime ? "最新" : "最热");
                    topicFlag.setShow(isFreshTime);
                    // The flag is written to index 0, whatever position was passed in.
                    getDaList().set(0, topicFlag);

                } else {
                    topicFlag.setShow(isFreshTime);
                    getDaList().set(0, topicFlag);
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * topic head
     */
    private class TopicHeadViewHolder {
        /**
         * Holds the header's single label, which both getView and updataView write.
         */
        TextView title;
    }


    /**
     * 评论
     */
    private class CommentViewHolder {
        /**
         * Filled once at inflation and reused for every comment bound to the same recycled view.
         */
        TextView userName;// 评论用户昵称
        TextView postTime;// 评论时间
        TextView content;// 评论内容
        TextView chapterTitle;// 评论出自章节
        TextView praiseCount;// 赞
        TextView replyCount;// 回复数
        TextView userLevel;// 用户等级
        ImageView avatar;//头像

        LinearLayout container;//容器
    }


    /**
     * Receives clicks from getView, and each callback gets the bound item captured when the row
     * was last bound.
     */
    public interface OnItemActionListener {

        /**
         * @param commentBean item实体
         * @param position    位置
         */
        void toCommentPraise(CommentBean commentBean, int position);

        /**
         * @param commentBean item实体
         */
        void toCommentDetail(CommentBean commentBean);


        /**
         * @param visibilityFlag item实体
         * @param position       位置
         */
        void toRefreshHead(VisibilityFlag visibilityFlag, int position);
    }
}
