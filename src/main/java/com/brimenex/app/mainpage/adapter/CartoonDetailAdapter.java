/*
 * Feeds a ListView with a mixed list of row objects for a comic's detail screen. Each item gets
 * one of six row layouts according to its runtime class: content stats, comment, post-comment bar,
 * comment-count title, a three-slot similar-comics strip, or chapter. getItemViewType and
 * getViewTypeCount tell the ListView which recycled views fit which rows. getView either inflates
 * a layout and stores its view holder under a per-type tag key, or reads that holder back, and
 * then fills it from the item. Taps go to the CartoonItemListener given to setItemListner, while
 * updataView and updataViewTwo patch one visible row in place and map a ListView position to data
 * index position minus one.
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
import android.widget.TextView;

import com.brimenex.app.R;
import com.brimenex.app.base.BaseListAdapter;
import app.util2.DisplayUtil;
import app.util2.NumberUtil;
import app.util2.ScreenUtils;
import app.util.DateUtil;
import app.util.LevelDrawableMapper;
import app.util.PraiseCache;
import app.util.ViewUtils;
import com.brimenex.app.mainpage.bean.AllNumberData;
import com.brimenex.app.mainpage.bean.CartoonBean;
import com.brimenex.app.mainpage.bean.ChapterBean;
import com.brimenex.app.mainpage.bean.CommentBean;
import com.brimenex.app.mainpage.bean.ContentStats;
import com.brimenex.app.mainpage.bean.SimilarComicsData;
import com.brimenex.app.mainpage.bean.VisibilityFlag;

import java.util.List;

/**
 * 描述：漫画详情的适配器
 */

public class CartoonDetailAdapter extends BaseListAdapter<Object> {

    /**
     * Receives every tap from bound rows. The click handlers call it without a null check, so
     * setItemListner must run before the user can tap a row.
     */
    private CartoonItemListener itemListener;
    /**
     * View type ids must stay within 0 to getViewTypeCount() minus 1, which is 0 to 5 here,
     * because the ListView uses them to pick a recycle bin.
     */
    private static final int TYPE_COMMENT_HEAD = 0; //章节简介文字
    private static final int TYPE_COMMENT = 1;  //热门评论
    private static final int TYPE_POST_COMMENT = 2; //发表评论
    private static final int TYPE_SIMILAR = 3;  //同类推荐
    private static final int TYPE_COMMENT_TITLE = 4; //评论题目（比如热门评论）
    private static final int TYPE_CHAPTER = 5;

    /**
     * Pixel size for each of the three similar-comic covers. Zero means not computed, and getView
     * then leaves the sizes from the layout file.
     */
    int itemWidth = 0;
    int itemHeight = 0;

    /**
     * Derives the cover size from the screen: the screen width minus 18 dp of spacing, split three
     * ways. For a 1080 px screen at density 3, 18 dp is 54 px, so each cover is (1080 - 54) / 3 =
     * 342 px wide. The height comes from ViewUtils.getAnoHeigh given 119, 163 and that width. Any
     * failure is logged and leaves both sizes at zero.
     */
    public CartoonDetailAdapter(Context context) {
        super(context);
        try {
            int itemWidth = (ScreenUtils.getScreenWidth(context) -
                    DisplayUtil.dip2px(context, 18.0F)) / 3;
            this.itemWidth = itemWidth;
            this.itemHeight = ViewUtils.getAnoHeigh(119, 163, itemWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the size calculation, so itemWidth and itemHeight stay zero and the similar-comic
     * covers keep their layout sizes.
     */
    public CartoonDetailAdapter(Context context, List<Object> datas) {
        super(context, datas);
    }

    /**
     * Caches the views of one content-stats row so rebinding skips findViewById. Each holder class
     * below does the same for its own row type.
     */
    private class CommentHeadViewHolder {
        TextView contentText;
        TextView hotNumberText;
        TextView praiseNumberText;
    }

    private class CommentViewHolder {
        TextView userNameText;
        TextView postTimeText;
        TextView contentText;
        TextView chapterText;
        TextView praiseText;
        TextView replyCountText;
        TextView levelText;
        ImageView avatarImage;
        LinearLayout baseLayout;
    }

    private class PostCommentViewHolder {
        TextView postCommentText;
        TextView allCommentsText;
        LinearLayout postCommentLayout;
    }

    /**
     * The three fixed cover and name slots of the similar-comics row, so a row can show at most
     * the first three similar comics.
     */
    private class LikeViewHolder {
        ImageView firstImage;
        TextView firstName;
        ImageView secondImage;
        TextView secondName;
        ImageView thirdImage;
        TextView thirdName;
    }

    private class HotCommentTitleViewHolder {
        TextView hotNumberText;
    }

    /**
     * Views of one chapter row. updateLockState toggles lockedLayout and numberText from the
     * chapter's price and purchase flag.
     */
    private class ChapterViewHolder {
        private LinearLayout lockedLayout;
        private TextView numberText;
        private TextView nameText;
        private TextView timeText;
        private TextView praiseText;
        private ImageView coverImage;
        private LinearLayout contentLayout;
    }

    /**
     * 注册监听器
     *
     * @param listener 监听器
     */
    public void setItemListner(CartoonItemListener listener) {
        this.itemListener = listener;
    }

    @Override
    public int getCount() {
        // Reports zero rows when no list is set, so the ListView never calls getItemViewType or
        // getView, which read the list without a null check.
        if (null == getDaList()) {
            return 0;
        } else {
            return getDaList().size();
        }
    }

    @Override
    public Object getItem(int position) {
        return getDaList() == null ? null : getDaList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when rows shift.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Checks run in this order and the first matching class wins. An item of any other class
        // gets the base adapter's type and reaches only the default branches of getView.
        if (getDaList().get(position) instanceof ContentStats) {
            type = TYPE_COMMENT_HEAD;
        } else if (getDaList().get(position) instanceof CommentBean) {
            type = TYPE_COMMENT;
        } else if (getDaList().get(position) instanceof VisibilityFlag) {
            type = TYPE_POST_COMMENT;
        } else if (getDaList().get(position) instanceof SimilarComicsData) {
            type = TYPE_SIMILAR;
        } else if (getDaList().get(position) instanceof AllNumberData) {
            type = TYPE_COMMENT_TITLE;
        } else if (getDaList().get(position) instanceof ChapterBean) {
            type = TYPE_CHAPTER;
        } else {
            type = super.getItemViewType(position);
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must count every id returned above, 0 to 5. Adding a type without raising this count
        // would give the ListView a type it has no recycle bin for.
        return 6;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentHeadViewHolder headViewHolder;
        CommentViewHolder commentViewHolder;
        PostCommentViewHolder postCommentViewHolder;
        LikeViewHolder likeViewHolder;
        HotCommentTitleViewHolder hotCommentTitleViewHolder;
        ChapterViewHolder chapterViewHolder;
        // The type decides which holder is created or read back and which branch binds data below.
        // Both switches rely on the ListView handing back only a convertView that was inflated for
        // this same type.
        int type = getItemViewType(position);
        if (convertView == null) {
            // All six holders start null so each is definitely assigned. Only the holder for this
            // type gets a value.
            headViewHolder = null;
            commentViewHolder = null;
            postCommentViewHolder = null;
            likeViewHolder = null;
            hotCommentTitleViewHolder = null;
            chapterViewHolder = null;
            switch (type) {
                case TYPE_COMMENT_HEAD: //主题
                    headViewHolder = new CommentHeadViewHolder();
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_cartoon_detail_one_comment,
                            parent, false);
                    headViewHolder.contentText = (TextView) convertView.findViewById(R.id.tv_cartoon_detail_chapter_content);
                    headViewHolder.hotNumberText = (TextView) convertView.findViewById(R.id.tv_cartoon_detail_show_hot_number);
                    headViewHolder.praiseNumberText = (TextView) convertView.findViewById(R.id.tv_cartoon_detail_show_praise_number);
                    // Each type stores its holder under its own tag key, and the recycled branch
                    // reads it back with that same key.
                    convertView.setTag(R.id.Tag_HEAD, headViewHolder);
                    break;
                case TYPE_COMMENT: //评论
                    commentViewHolder = new CommentViewHolder();
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_cartoon_detail_two_comment,
                            parent, false);
                    commentViewHolder.baseLayout = (LinearLayout) convertView.findViewById(R.id.ll_cartoon_detail_base);
                    commentViewHolder.userNameText = (TextView) convertView.findViewById(R.id.iv_cartoon_detail_comment_user_name);
                    commentViewHolder.postTimeText = (TextView) convertView.findViewById(R.id.iv_cartoon_detail_comment_post_time);
                    commentViewHolder.contentText = (TextView) convertView.findViewById(R.id.tv_cartoon_detail_chapter_content);
                    commentViewHolder.chapterText = (TextView) convertView.findViewById(R.id.tv_cartoon_detail_descend);
                    commentViewHolder.praiseText = (TextView) convertView.findViewById(R.id.tv_cartoon_detail_comment_praise);
                    commentViewHolder.replyCountText = (TextView) convertView.findViewById(R.id.tv_cartoon_detail_comment_number);
                    commentViewHolder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_cartoon_detail_comment_photo);
                    commentViewHolder.levelText = (TextView) convertView.findViewById(R.id.iv_cartoon_detail_comment_user_lvl);
                    convertView.setTag(R.id.Tag_SHOW_COMMENT, commentViewHolder);
                    break;
                case TYPE_POST_COMMENT: //发表评论
                    postCommentViewHolder = new PostCommentViewHolder();
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_cartoon_detail_three_comment,
                            parent, false);
                    postCommentViewHolder.postCommentText = (TextView) convertView.findViewById(R.id.tv_cartoon_detail_post_comment_button);
                    postCommentViewHolder.allCommentsText = (TextView) convertView.findViewById(R.id.tv_cartoon_detail_chapter_content_title);
                    postCommentViewHolder.postCommentLayout = (LinearLayout) convertView.findViewById(R.id.ll_cartoon_detail_post_comment_button);
                    convertView.setTag(R.id.Tag_POST_COMMENT, postCommentViewHolder);
                    break;
                case TYPE_COMMENT_TITLE: //标题（热门评论）
                    hotCommentTitleViewHolder = new HotCommentTitleViewHolder();
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_cartoon_detail_five_comment,
                            parent, false);
                    hotCommentTitleViewHolder.hotNumberText = (TextView) convertView.findViewById(R.id.tv_item_cartoon_comment_show_hot_number);
                    convertView.setTag(R.id.Tag_SHOW_COMMENT_TITLE, hotCommentTitleViewHolder);
                    break;
                case TYPE_SIMILAR: //为你推荐
                    likeViewHolder = new LikeViewHolder();
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_cartoon_detail_four_comment,
                            parent, false);
                    likeViewHolder.firstImage = (ImageView) convertView.findViewById(R.id.iv_cartoon_detail_bottom_one_img);
                    likeViewHolder.firstName = (TextView) convertView.findViewById(R.id.iv_cartoon_detail_bottom_one_name);
                    likeViewHolder.secondImage = (ImageView) convertView.findViewById(R.id.iv_cartoon_detail_bottom_two_img);
                    likeViewHolder.secondName = (TextView) convertView.findViewById(R.id.iv_cartoon_detail_bottom_two_name);
                    likeViewHolder.thirdImage = (ImageView) convertView.findViewById(R.id.iv_cartoon_detail_bottom_three_img);
                    likeViewHolder.thirdName = (TextView) convertView.findViewById(R.id.iv_cartoon_detail_bottom_three_name);
                    // Forces each cover's LinearLayout params to the computed size so the three
                    // covers share one width and the height from the constructor. When the sizes
                    // are zero the layout's own sizes stay. Any exception here is logged, and the
                    // row is still tagged and shown.
                    try {
                        if (itemWidth != 0 && itemHeight != 0) {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) likeViewHolder.firstImage.getLayoutParams();
                            if (layoutParams != null) {
                                layoutParams.height = itemHeight;
                                layoutParams.width = itemWidth;
                                likeViewHolder.firstImage.setLayoutParams(layoutParams);
                            }
                            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) likeViewHolder.secondImage.getLayoutParams();
                            if (layoutParams2 != null) {
                                layoutParams2.height = itemHeight;
                                layoutParams2.width = itemWidth;
                                likeViewHolder.secondImage.setLayoutParams(layoutParams2);
                            }
                            LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) likeViewHolder.thirdImage.getLayoutParams();
                            if (layoutParams3 != null) {
                                layoutParams3.height = itemHeight;
                                layoutParams3.width = itemWidth;
                                likeViewHolder.thirdImage.setLayoutParams(layoutParams3);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    convertView.setTag(R.id.Tag_SHOW_LIKE, likeViewHolder);
                    break;
                case TYPE_CHAPTER:  //阅读类型
                    chapterViewHolder = new ChapterViewHolder();
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_cartoon_choose,
                            parent, false);
                    chapterViewHolder.lockedLayout = (LinearLayout) convertView.findViewById(R.id.tv_cartoon_choose_locked);
                    chapterViewHolder.numberText = (TextView) convertView.findViewById(R.id.tv_cartoon_choose_chapter_no_locked);
                    chapterViewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_cartoon_choose_chapter_name);
                    chapterViewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_cartoon_choose_chapter_time);
                    chapterViewHolder.praiseText = (TextView) convertView.findViewById(R.id.tv_cartoon_choose_praise);
                    chapterViewHolder.coverImage = (ImageView) convertView.findViewById(R.id.iv_cartoon_choose_item);
                    chapterViewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_cartoon_choose_item);
                    convertView.setTag(R.id.TAG_SHOW_CHOOSE_CHAPTER, chapterViewHolder);
                    break;
                default:
                    headViewHolder = null;
                    commentViewHolder = null;
                    postCommentViewHolder = null;
                    likeViewHolder = null;
                    hotCommentTitleViewHolder = null;
                    chapterViewHolder = null;
                    break;
            }
        } else {
            // Recycled row: reads back the holder stored under this type's tag key when the view
            // was first inflated.
            headViewHolder = null;
            commentViewHolder = null;
            postCommentViewHolder = null;
            likeViewHolder = null;
            hotCommentTitleViewHolder = null;
            chapterViewHolder = null;
            switch (type) {
                case TYPE_COMMENT_HEAD: //简介
                    headViewHolder = (CommentHeadViewHolder) convertView.getTag(R.id.Tag_HEAD);
                    break;
                case TYPE_COMMENT: //热门评论
                    commentViewHolder = (CommentViewHolder) convertView.getTag(R.id.Tag_SHOW_COMMENT);
                    break;
                case TYPE_POST_COMMENT: //发表评论
                    postCommentViewHolder = (PostCommentViewHolder) convertView.getTag(R.id.Tag_POST_COMMENT);
                    break;
                case TYPE_COMMENT_TITLE: //标题（热门评论）
                    hotCommentTitleViewHolder = (HotCommentTitleViewHolder) convertView.getTag(R.id.Tag_SHOW_COMMENT_TITLE);
                    break;
                case TYPE_SIMILAR:  //为你推荐
                    likeViewHolder = (LikeViewHolder) convertView.getTag(R.id.Tag_SHOW_LIKE);
                    break;
                case TYPE_CHAPTER:
                    chapterViewHolder = (ChapterViewHolder) convertView.getTag(R.id.TAG_SHOW_CHOOSE_CHAPTER);
                default:
                    break;
            }
        }
        // Each branch casts the item to the class that chose its type in getItemViewType, so the
        // cast always matches.
        if (getDaList() != null) {
            Object object = getDaList().get(position);
            switch (type) {
                case TYPE_COMMENT_HEAD: //简介
                    ContentStats contentStats = (ContentStats) object;
                    if (contentStats != null) {
                        headViewHolder.contentText.setText(contentStats.getContent());
                        // NumberUtil.getNumberStr formats the count, and the empty-string prefix
                        // turns the result into text. The praise view in this row shows the stats'
                        // message number.
                        headViewHolder.hotNumberText.setText(""
                                + NumberUtil.getNumberStr(contentStats.getHot_number()));
                        headViewHolder.praiseNumberText.setText(""
                                + NumberUtil.getNumberStr(contentStats.getMessage_number()));
                    }
                    break;
                case TYPE_COMMENT: //热门评论
                    final CommentBean comment = (CommentBean) object;
                    if (comment != null) {
                        try {
                            commentViewHolder.contentText.setText(comment.getContent());
                            commentViewHolder.replyCountText.setText(""
                                    + NumberUtil.getNumberStr(comment.getReply_count()));
                            commentViewHolder.praiseText.setText(""
                                    + NumberUtil.getNumberStr(comment.getLike_count()));
                            // Chooses the filled praise icon when the comment is liked. The
                            // padding of 5 is in pixels, the unit setCompoundDrawablePadding
                            // takes.
                            Drawable drawable = getContext().getResources().getDrawable(
                                    comment.isLiked() ? R.drawable.icon_choose_is_praise
                                            : R.drawable.icon_choose_praise);
                            commentViewHolder.praiseText.setCompoundDrawablesWithIntrinsicBounds(
                                    drawable, null, null, null);
                            commentViewHolder.praiseText.setCompoundDrawablePadding(5);
                            commentViewHolder.userNameText.setText(comment.getNickname());
                            // Maps the comment's level to a background drawable through
                            // LevelDrawableMapper.
                            commentViewHolder.levelText.setBackgroundResource(LevelDrawableMapper.getLevelDrawable(comment.getLvl()));
                            try {
                                // Passes the creation time through DateUtil to get relative text.
                                // A failure is logged and leaves the time view showing whatever it
                                // held before.
                                commentViewHolder.postTimeText.setText(DateUtil.prettyDeltaTime(DateUtil.getNowMillisecondNumber(comment.getCreated_at())));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Clears the label when the comment has no chapter, so a recycled row
                            // does not keep the previous comment's chapter.
                            if (comment.getChapterBean() != null) {
                                commentViewHolder.chapterText.setText("出自章节：#"+comment.getChapterBean().getName()+"#");
                            } else {
                                commentViewHolder.chapterText.setText("");
                            }
                            // The image view's tag holds the URL last requested for it. Loading
                            // only when the URL differs avoids fetching again into a recycled view
                            // that already shows this avatar. An empty avatar leaves the view
                            // untouched.
                            if (!TextUtils.isEmpty(comment.getAvatar())
                                    && !comment.getAvatar().equals(commentViewHolder.avatarImage.getTag(R.id.show_img))) {
                                getBitmap(commentViewHolder.avatarImage, comment.getAvatar(), 30, 0, 0);
                                commentViewHolder.avatarImage.setTag(R.id.show_img, comment.getAvatar());
                            }
                            // Listeners are set again on every bind, so a recycled row reports the
                            // current comment and position rather than the ones it was first bound
                            // with.
                            commentViewHolder.praiseText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Passes the adapter position, which the caller can later hand
                                    // back to updataView to patch this row.
                                    itemListener.toCommentPraise(comment, position);
                                }
                            });
                            commentViewHolder.baseLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    itemListener.toCommentDetail(comment);
                                }
                            });
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case TYPE_POST_COMMENT: //发表评论
                    // The flag's contents are never read. A non-null flag only wires the
                    // post-comment and all-comments taps to the listener.
                    VisibilityFlag flag = (VisibilityFlag) object;
                    if (flag != null) {
                        postCommentViewHolder.postCommentLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                itemListener.toPostComment();
                            }
                        });
                        postCommentViewHolder.allCommentsText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                itemListener.toToAllCommentList();
                            }
                        });
                    }
                    break;
                case TYPE_COMMENT_TITLE: //标题（热门评论）
                    AllNumberData allNumberData = (AllNumberData) object;
                    if (allNumberData != null) {
                        // Puts the total comment count, as text, into the format string resource.
                        hotCommentTitleViewHolder.hotNumberText.setText
                                (String.format(getContext().getResources().getString(R.string.fragment_cartoon_hot_comment_number)
                                        , "" + allNumberData.getAll_number()));
                    }
                    break;
                case TYPE_SIMILAR: //为你推荐
                    SimilarComicsData similarComicsData = (SimilarComicsData) object;
                    if (similarComicsData != null) {
                        // Slot i of the strip shows similar comic i. Comics past the third are
                        // ignored, and a null entry leaves its slot as it was.
                        final List<CartoonBean> similarComics = similarComicsData.getSimilars();
                        if (similarComics != null && similarComics.size() > 0) {
                            for (int i = 0; i < similarComics.size(); i++) {
                                final CartoonBean cartoonBean = similarComics.get(i);
                                if (cartoonBean != null) {
                                    if (i == 0) {
                                        likeViewHolder.firstName.setText(cartoonBean.getName());
                                        // A similar comic with no cover leaves the previous image
                                        // and tag in place.
                                        if (cartoonBean.getCover() != null
                                                && !cartoonBean.getCover().equals(likeViewHolder.firstImage.getTag(R.id.show_img))) {
                                            getBitmap(likeViewHolder.firstImage, cartoonBean.getCover(), 0, 0, 0);
                                            likeViewHolder.firstImage.setTag(R.id.show_img, cartoonBean.getCover());
                                        }
                                        // The handler captures this cartoonBean, so the slot opens
                                        // the comic it shows now, even after recycling.
                                        likeViewHolder.firstImage.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                itemListener.toOtherCartoon(cartoonBean);
                                            }
                                        });
                                    }
                                    if (i == 1) {
                                        likeViewHolder.secondName.setText(cartoonBean.getName());
                                        if (cartoonBean.getCover() != null
                                                && !cartoonBean.getCover().equals(likeViewHolder.secondImage.getTag(R.id.show_img))) {
                                            getBitmap(likeViewHolder.secondImage, cartoonBean.getCover(), 0, 0, 0);
                                            likeViewHolder.secondImage.setTag(R.id.show_img, cartoonBean.getCover());
                                        }
                                        likeViewHolder.secondImage.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                itemListener.toOtherCartoon(cartoonBean);
                                            }
                                        });
                                    }
                                    if (i == 2) {
                                        likeViewHolder.thirdName.setText(cartoonBean.getName());
                                        if (cartoonBean.getCover() != null
                                                && !cartoonBean.getCover().equals(likeViewHolder.thirdImage.getTag(R.id.show_img))) {
                                            getBitmap(likeViewHolder.thirdImage, cartoonBean.getCover(), 0, 0, 0);
                                            likeViewHolder.thirdImage.setTag(R.id.show_img, cartoonBean.getCover());
                                        }
                                        likeViewHolder.thirdImage.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                itemListener.toOtherCartoon(cartoonBean);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                    break;
                case TYPE_CHAPTER:  //阅读
                    final ChapterBean chapter = (ChapterBean) object;
                    if (chapter != null) {
                        // An empty cover hides the image. Otherwise the image is set visible
                        // again, because a recycled row may have hidden it.
                        if (TextUtils.isEmpty(chapter.getCover())) {
                            chapterViewHolder.coverImage.setVisibility(View.GONE);
                        } else {
                            chapterViewHolder.coverImage.setVisibility(View.VISIBLE);
                            // Uses the same URL tag check as the avatar, so an unchanged cover is
                            // not fetched again.
                            if (!chapter.getCover().equals(chapterViewHolder.coverImage.getTag(R.id.show_img))) {
                                getBitmap(chapterViewHolder.coverImage, chapter.getCover(), 0, 0, 0);
                                chapterViewHolder.coverImage.setTag(R.id.show_img, chapter.getCover());
                            }
                        }
                        // Joins sequence and title with a dash. For example, sequence 12 and title
                        // "Rain" give "12—Rain".
                        chapterViewHolder.nameText.setText(chapter.getSequence() + "—" + chapter.getTitle());
                        chapterViewHolder.timeText.setText(DateUtil.getDelEndDate(chapter.getPublish_at()));
                        chapterViewHolder.praiseText.setText("" + NumberUtil.getNumberStr(chapter.getLike_count()));
                        Drawable drawable;
                        // The chapter's praise icon comes from PraiseCache, keyed by the chapter
                        // id as a string, rather than from a field on the bean.
                        if (PraiseCache.isPraise(chapter.getId() + "", false)) {
                            drawable = getContext().getResources().getDrawable(R.drawable.icon_choose_is_praise);
                        } else {
                            drawable = getContext().getResources().getDrawable(R.drawable.icon_choose_praise);
                        }
                        chapterViewHolder.praiseText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        chapterViewHolder.praiseText.setCompoundDrawablePadding(5);
                        chapterViewHolder.praiseText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Like and Click both get the adapter position, matching the
                                // position that updataView for chapters expects.
                                itemListener.Like(chapter, position);
                            }
                        });
                        chapterViewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                itemListener.Click(chapter, position);
                            }
                        });
                        // Sets the lock views last, from price and purchase flag, on every bind,
                        // so a recycled row never keeps another chapter's lock state.
                        updateLockState(chapterViewHolder, chapter);
                    }
                    break;
                default:
                    break;
            }
        }
        return convertView;
    }

    /**
     * Callbacks for row taps. Comment praise and chapter like or click pass the adapter position,
     * so the caller can later hand it back to updataView.
     */
    public interface CartoonItemListener {
        void toCommentPraise(CommentBean commentBean, int position);

        void toPostComment();

        void toToAllCommentList();

        void toOtherCartoon(CartoonBean cartoonBean);

        void toCommentDetail(CommentBean commentBean);

        void Like(ChapterBean chapterBean, int position);

        void Click(ChapterBean chapterBean, int position);
    }

    /**
     * Applies a comment praise or unpraise. The bean's like count moves by one in either case, and
     * the bean is stored at data index position - 1, so position counts one row ahead of the data
     * list. A row on screen is also patched in place, so the list does not need a full redraw.
     */
    public void updataView(int position, ListView listView, CommentBean commentBean,
                           boolean isPraise) {
        try {
            if (getContext() != null) {
                int firstVisibleItemPosition = listView.getFirstVisiblePosition();
                int lastVisibleItemPostion = listView.getLastVisiblePosition();
                commentBean.setLike_count(commentBean.getLike_count() + (isPraise ? 1 : -1));
                // An off-screen row is only stored, and its next getView draws the count and icon
                // from the bean.
                if (position < firstVisibleItemPosition || position > lastVisibleItemPostion) {
                    getDaList().set(position - 1, commentBean);
                } else {
                    // getChildAt counts from the first visible row. For example, first visible 4
                    // and position 6 give child 2. That child must be a comment row, since its
                    // holder is read under the comment tag key.
                    View view = listView.getChildAt(position - firstVisibleItemPosition);
                    CommentViewHolder commentViewHolder = (CommentViewHolder) view.getTag(R.id.Tag_SHOW_COMMENT);
                    Drawable drawable = getContext().getResources().getDrawable(
                            isPraise ? R.drawable.icon_choose_is_praise
                                    : R.drawable.icon_choose_praise);
                    commentViewHolder.praiseText.setCompoundDrawablesWithIntrinsicBounds(
                            drawable, null, null, null);
                    commentViewHolder.praiseText.setCompoundDrawablePadding(5);
                    // The bean passed in holds the count from before the praise; it was moved by one
                    // above, so 9 stored and praised shows and keeps 10.
                    commentViewHolder.praiseText.setText("" + commentBean.getLike_count());
                    getDaList().set(position - 1, commentBean);
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    //点赞选择的章节
    public void updataView(int position, ListView listView, ChapterBean chapterBean,
                           boolean isPraise) {
        try {
            if (getContext() != null) {
                int firstVisibleItemPosition = listView.getFirstVisiblePosition();
                int lastVisibleItemPostion = listView.getLastVisiblePosition();
                if (position >= firstVisibleItemPosition && position <= lastVisibleItemPostion) {
                    // Finds the child from the first visible row, and reads its holder under the
                    // chapter tag key.
                    View view = listView.getChildAt(position - firstVisibleItemPosition);
                    ChapterViewHolder chapterViewHolder = (ChapterViewHolder) view.getTag(R.id.TAG_SHOW_CHOOSE_CHAPTER);
                    Drawable drawable = getContext().getResources().getDrawable(
                            isPraise ? R.drawable.icon_choose_is_praise
                                    : R.drawable.icon_choose_praise);
                    chapterViewHolder.praiseText.setCompoundDrawablesWithIntrinsicBounds(
                            drawable, null, null, null);
                    chapterViewHolder.praiseText.setCompoundDrawablePadding(5);
                    chapterViewHolder.praiseText.setText(isPraise ? "" + (chapterBean.getLike_count() + 1)
                            : "" + chapterBean.getLike_count());
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新章节的状态
     */
    private void updateLockState(ChapterViewHolder chapterViewHolder, ChapterBean chapter) {
        try {
            if (chapter.getPrice() == 0) {  //免费的
                chapterViewHolder.numberText.setVisibility(View.GONE);
                chapterViewHolder.lockedLayout.setVisibility(View.GONE);
            } else {
                if (chapter.getPurchased() == 1) {  //解锁
                    chapterViewHolder.numberText.setVisibility(View.VISIBLE);
                    chapterViewHolder.lockedLayout.setVisibility(View.GONE);
                } else {
                    chapterViewHolder.numberText.setVisibility(View.GONE);
                    chapterViewHolder.lockedLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 购买好
     */
    public void updataViewTwo(ListView listView, int chapterId) {
        try {
            if (getContext() != null) {
                if(getDaList()==null||getDaList().size()==0){
                    return;
                }
                int position = 0;
                ChapterBean chapterBean = null;
                // Every item is cast to ChapterBean, so the list must hold only chapters here. An
                // item of another class throws, and the catch below logs it. The first match wins,
                // and position becomes the ListView position, index plus one: index 3 gives 4.
                for (int i = 0; i < getDaList().size(); i++) {
                    ChapterBean bean = (ChapterBean) getDaList().get(i);
                    if (bean != null && bean.getId() == chapterId) {
                        bean.setPurchased(1);
                        position = i + 1;
                        chapterBean = bean;
                        break;
                    }
                }
                if (chapterBean != null) {
                    int firstVisibleItemPosition = listView.getFirstVisiblePosition();
                    int lastVisibleItemPostion = listView.getLastVisiblePosition();
                    // Writing back at position - 1 stores the same bean at its own index, already
                    // marked purchased, so an off-screen row picks up the lock state at its next
                    // getView.
                    if (position < firstVisibleItemPosition || position > lastVisibleItemPostion) {
                        getDaList().set(position - 1, chapterBean);
                    } else {
                        // Finds the visible row relative to the first visible position, as in
                        // updataView, and refreshes only its lock views.
                        View view = listView.getChildAt(position - firstVisibleItemPosition);
                        ChapterViewHolder chapterViewHolder = (ChapterViewHolder) view.getTag(R.id.TAG_SHOW_CHOOSE_CHAPTER);
                        updateLockState(chapterViewHolder, chapterBean);
                        getDaList().set(position - 1, chapterBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
