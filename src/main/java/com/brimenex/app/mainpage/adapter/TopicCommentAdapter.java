/*
 * Renders a topic's comment thread in which list position 0 is the header row, with the chapter
 * source, the comment total and a white background, while later positions are plain comments. Each
 * row shows the author's avatar, level badge, name, relative time, content, reply count and like
 * count. When a comment answers someone, the content is prefixed with the colored reply target.
 * Taps on the like count and on the row go to a CommentListener, and updataView changes a
 * comment's like count and repaints its row in place.
 */
package com.brimenex.app.mainpage.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import com.brimenex.app.mainpage.bean.CommentBean;

import app.util2.NumberUtil;
import app.util.DateUtil;
import app.util.LevelDrawableMapper;

import java.util.List;

public class TopicCommentAdapter extends BaseListAdapter<CommentBean> {
    private CommentListener itemListener;

    public void setItemListner(CommentListener itemListener) {
        this.itemListener = itemListener;
    }

    public TopicCommentAdapter(Context ctx) {
        super(ctx);
    }

    public TopicCommentAdapter(Context ctx, List<CommentBean> daList) {
        super(ctx, daList);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView draws nothing instead of failing.
        return getDaList() == null ? 0 : getDaList().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set; with a list, an out-of-range position fails in
        // List.get.
        return getDaList() == null ? null : getDaList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change when items shift.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflated against the parent with attachToRoot false, so the layout's own
            // LayoutParams apply while the ListView still adds the row itself.
            view = LayoutInflater.from(getContext()).inflate(
                    R.layout.item_topic_detail_list, parent, false);
        }
        final CommentHolder holder = getHolder(view);
        if (getDaList() != null) {
            final CommentBean d = getDaList().get(position);
            if (d != null) {
                // 父名称为空，
                if (TextUtils.isEmpty(d.getParentName())) {
                    holder.contentText.setText(d.getContent());//评论
                } else {
                    // Example: parent name "Ann" and content "hi" yield "回复", then "Ann" in
                    // #ff7755, then ": hi".
                    holder.contentText.setText(NumberUtil.fromHtml("回复","#ff7755",d.getParentName(), ": "+d.getContent()));//评论

                }
                holder.replyCountText.setText(""+ NumberUtil.getNumberStr(d.getReply_count()));// 回复数
                holder.praiseText.setText(""+ NumberUtil.getNumberStr(d.getLike_count()));// 点赞数
                // The icon comes from the bean's own isLiked flag.
                Drawable star1 = getContext().getResources().getDrawable(
                        d.isLiked()?R.drawable.icon_choose_is_praise:R.drawable.icon_choose_praise);
                holder.praiseText.setCompoundDrawablesWithIntrinsicBounds(star1, null,
                        null, null);
                holder.praiseText.setCompoundDrawablePadding(5);

                holder.nameText.setText(d.getNickname());//名字
                // If the creation time cannot be parsed, the trace is printed and the time text
                // keeps whatever the recycled row showed before.
                try {
                    holder.timeText.setText(
                            DateUtil.prettyDeltaTime(DateUtil.getNowMillisecondNumber(d.getCreated_at())));// 时间
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                //判断评论总数，提示暂时没有评论
                if(getDaList()!=null&&getDaList().size()==1){
                    // A list of exactly one item holds only the header, so the no-comments notice
                    // appears.
                    holder.emptyLayout.setVisibility(View.VISIBLE);
                }else{
                    holder.emptyLayout.setVisibility(View.GONE);
                }

                // Chapter text is written only for the header row; other rows hide it below, so
                // stale text there is never seen.
                if(position==0){
                    if(d.getChapterBean()!=null){
                        holder.chapterText.setText("出自章节：#"+d.getChapterBean().getName()+"#");
                    }else{
                        holder.chapterText.setText("");
                    }

                }
                // The total excludes the header, so a list of 5 items shows 4.
                holder.commentCountText.setText(String.format(getContext().getResources().getString(
                        R.string.fragment_comment_number),""+(getDaList().size()-1)));// 评论数

                // LevelDrawableMapper turns the comment's level into a background resource for the
                // badge.
                holder.levelText.setBackgroundResource(LevelDrawableMapper
										.getLevelDrawable(d.getLvl()));
                //头部
				holder.headLayout.setVisibility(position==0? View.VISIBLE:View.GONE);
				// Header-only views are toggled on every bind because a recycled header row may be
				// reused for a plain comment, and the reverse.
				holder.chapterText.setVisibility(position==0? View.VISIBLE:View.GONE);

				//背景
				holder.itemLayout.setBackgroundResource(position==0? R.color.bg_white:R.color.login_button_text);

				// The show_img tag records the avatar URL already requested for this ImageView, so
				// an unchanged avatar is not loaded again.
				if (!d.getAvatar().equals(
                        holder.avatarImage.getTag(R.id.show_img))) {
                    getBitmap(holder.avatarImage, d.getAvatar(), 30, 0,
                            0);
                    holder.avatarImage.setTag(R.id.show_img, d.getAvatar());
                }

                /**
                 *  点击点赞按钮
                 */
                holder.praiseText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        itemListener.toCommentPraise(d,position);
                    }
                });

                /**
                 *  盖楼
                 */
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        itemListener.toClick(d,position);
                    }
                });

            }
        }

        return view;
    }

    private CommentHolder getHolder(View v) {
        CommentHolder holder = (CommentHolder) v.getTag();
        if (holder == null) {
            holder = new CommentHolder(v);
            v.setTag(holder);
        }
        return holder;
    }

    /**
     * 局部刷新点赞
     */
    public void updataView(final int position, ListView lvDialogue, CommentBean bean, boolean isPraise) {
        try {
            if (getContext() == null) {//证明此时已经退出
                return;
            }
            // Visible rows map to children by offset from the first visible position; e.g.
            // position 7 with first visible 5 is child 2.
            int visibleFirstPosi = lvDialogue.getFirstVisiblePosition();	//显示第一个可见范围
            int visibleLastPosi = lvDialogue.getLastVisiblePosition();	//最后一个可见范围
            // The count is changed before the visibility check, so the bean is updated even for
            // rows off screen; e.g. 9 becomes 10 on praise and 8 on unpraise.
            bean.setLike_count(bean.getLike_count() + (isPraise ? 1 : -1));
            //更新第几条评论的相关控件
            if (position >= visibleFirstPosi && position <= visibleLastPosi) {
                View view = lvDialogue.getChildAt(position - visibleFirstPosi);
                CommentHolder holder = (CommentHolder) view.getTag();
                Drawable star1 = getContext().getResources().getDrawable(
                        isPraise ? R.drawable.icon_choose_is_praise
                                : R.drawable.icon_choose_praise);
                holder.praiseText.setCompoundDrawablesWithIntrinsicBounds(star1, null, null, null);
                holder.praiseText.setCompoundDrawablePadding(5);
                // The bean's count was moved by one above, e.g. 9 praised shows and keeps "10".
                holder.praiseText.setText(bean.getLike_count()+"");
                //设置数据差异化的时候进行处理
                getDaList().set(position, bean);

            } else {
                //不可见时只更新数据源
				getDaList().set(position, bean);
            }
        } catch (Resources.NotFoundException e) {
            // Only a missing drawable is caught; other exceptions reach the caller.
            e.printStackTrace();
        }

    }

    /**
     * Both callbacks receive the tapped comment and its list position, where position 0 is the
     * header row.
     */
    public interface CommentListener {
        /**
         * 盖楼
         */
        void toClick(CommentBean data, int position);
        /**
         * 点赞
         */
        void toCommentPraise(CommentBean data, int position);

    }


    /**
     * Created once per inflated row and kept in its tag; each view is found by id, with its type
     * inferred from the field it is assigned to.
     */
    private class CommentHolder {
        RelativeLayout emptyLayout;  // 无评论提示
        TextView levelText;        // 等级
        TextView nameText;        // 名称
        TextView timeText;        // 时间
        TextView contentText;        // 大楼内容
        TextView chapterText;        // 出自章节
        TextView praiseText;        // 点赞数

        TextView commentCountText;        // 评论总数

        TextView replyCountText;       // 回复数
        ImageView avatarImage;      //用户头像
        LinearLayout headLayout;   // 头布局
        LinearLayout itemLayout;   // 跟布局

        CommentHolder(View v) {
            emptyLayout= v.findViewById(R.id.rl_all_empty_show);
            levelText= v.findViewById(R.id.iv_cartoon_detail_comment_user_lvl);
            nameText= v.findViewById(R.id.iv_cartoon_detail_comment_user_name);
            timeText= v.findViewById(R.id.iv_cartoon_detail_comment_post_time);
            contentText= v.findViewById(R.id.tv_cartoon_detail_chapter_content);
            chapterText= v.findViewById(R.id.tv_cartoon_detail_descend);
            praiseText= v.findViewById(R.id.tv_cartoon_detail_comment_praise);
            commentCountText= v.findViewById(R.id.tv_item_topic_show_hot_number);

            replyCountText= v.findViewById(R.id.tv_cartoon_detail_comment_number);
            avatarImage= v.findViewById(R.id.iv_cartoon_detail_comment_photo);
            headLayout= v.findViewById(R.id.ll_topic_detail_head);
            itemLayout= v.findViewById(R.id.ll_item_topic_list);

        }
    }




}
