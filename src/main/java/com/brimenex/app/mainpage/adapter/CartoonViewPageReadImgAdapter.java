/*
 * Turns a list of ReadModel entries into reader pages. An image entry fills the screen width and
 * loads its picture through Glide. An ad-flagged entry shows a panel with like, collect, share and
 * comment buttons plus the chapter's hot comments. Those comments are fetched on a thread pool,
 * parsed from JSON, merged with user and chapter maps into CommentBean rows, then posted to the UI
 * thread and bound into comment views that each page's ViewHolder keeps for reuse. Every tap is
 * forwarded to a PageItemListener, which setItemListner must have supplied before any page is
 * tapped.
 */
package com.brimenex.app.mainpage.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;
import com.orhanobut.logger.Logger;
import com.brimenex.app.BaseYZKApplication;
import com.brimenex.app.R;
import com.brimenex.app.mainpage.activity.cartoon.CartoonReadActivity;
import com.brimenex.app.mainpage.bean.ChapterBean;
import com.brimenex.app.mainpage.bean.ChapterCommentList;
import com.brimenex.app.mainpage.bean.ChapterDetail;
import com.brimenex.app.mainpage.bean.CommentBean;
import com.brimenex.app.mainpage.bean.CommentBean2;
import com.brimenex.app.mainpage.bean.ReadModel;
import com.brimenex.app.mainpage.bean.UserBean;
import com.brimenex.app.mainpage.manager.AllCommentManager;
import com.brimenex.app.mainpage.reading.MultiplexingNotPagerAdapter;
import com.brimenex.app.mainpage.reading.PhotoView;
import com.brimenex.app.mainpage.view.ZoomAttacher;
import com.brimenex.app.publichttp.OkhttpHelper;

import app.util2.JsonConverter;
import app.util2.NumberUtil;
import app.util2.ScreenUtils;
import app.util.AppUtils;
import app.util.DateUtil;
import app.util.LevelDrawableMapper;
import app.util.PraiseCache;
import netstate.BuildConfig;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pages are built in createItemView with an optional recycled view, as a list adapter does,
 * instead of through ViewPager's instantiateItem.
 */
public class CartoonViewPageReadImgAdapter extends MultiplexingNotPagerAdapter<ReadModel> {
    /**
     * Receives every click from image and ad pages; it is null until setItemListner is called, and
     * the click handlers use it without a null check.
     */
    private PageItemListener itemListener;
    /**
     * Used for inflation, Glide requests and resources, and cast to CartoonReadActivity in
     * getItemPosition.
     */
    private Context context;
    /**
     * 为 true 时网络图片地址追加 wp0，否则追加 wp1
     */
    boolean preferWp0 = true;
    /**
     * Chooses the collect icon when an ad page is bound; changing it through setCollent does not
     * redraw pages that are already bound.
     */
    boolean collected = false;

    /**
     * Supplies the data at construction, so pages can be created at once.
     */
    public CartoonViewPageReadImgAdapter(Context context, List<ReadModel> readModelsList) {
        super();
        this.context = context;
        setData(readModelsList);
    }

    /**
     * Leaves the data unset; createItemView skips all binding while getData() is null and returns
     * the bare inflated view.
     */
    public CartoonViewPageReadImgAdapter(Context context, boolean LoadWpO) {
        super();
        this.context = context;
        this.preferWp0 = LoadWpO;
    }

    @Override
    protected View createItemView(final View convertView, final int position) {
        // A recycled convertView keeps its ViewHolder in its plain tag, so inflation and view
        // lookups happen once per view.
        final View v;
        if (null == convertView) {
            v = LayoutInflater.from(context).inflate(R.layout.item_vp_image_hor, null);
        } else {
            v = convertView;
        }
        final ViewHolder holder = getHolder(v);
        if (getData() != null) {
            final ReadModel readModel = getData().get(position);
            if (readModel != null) {
                // An entry is shown either as an ad panel or as an image, never both; the other
                // part is hidden so a recycled view does not show leftovers from its previous
                // page.
                if (readModel.isAd()) {
                    holder.adLayout.setVisibility(View.VISIBLE);
                    holder.photoView.setVisibility(View.GONE);
                    bindAd(holder, readModel, position);
                } else {
                    holder.adLayout.setVisibility(View.GONE);
                    holder.photoView.setVisibility(View.VISIBLE);
                    // Resizes the image view to full screen width with the source aspect ratio,
                    // e.g. screen 1080 and image 720x1600: scale 1.5000, height 2400. If either
                    // size is not positive, the layout keeps its existing size.
                    if (readModel.getWidth() > 0 && readModel.getHeight() > 0) {
                        try {
                            int SCREEN_W = ScreenUtils.getScreenWidth(context);
                            // The float ratio is rounded half-up to four decimals before use, e.g.
                            // 1080/1920 becomes 0.5625.
                            BigDecimal Bi1 = new BigDecimal((float) SCREEN_W / ((float) readModel.getWidth()));
                            BigDecimal Bi2 = Bi1.setScale(4, BigDecimal.ROUND_HALF_UP);
                            double scale = Bi2.doubleValue();
                            int NewHeight = (int) (readModel.getHeight() * scale);
                            holder.photoView.getLayoutParams().width = SCREEN_W;
                            holder.photoView.getLayoutParams().height = NewHeight;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    holder.photoView.setMaxScale(6);
                    // The keyed tag holds the last URL requested for this view, so rebinding the
                    // same page does not restart the Glide load; the URL is rebuilt each time with
                    // the same result.
                    if (!buildImageUrl(readModel.getName()).equals(holder.photoView.getTag(R.id.show_img))) {
                        getBitmap(holder.photoView, buildImageUrl(readModel.getName()), 0, 0, 0);
                        holder.photoView.setTag(R.id.show_img, buildImageUrl(readModel.getName()));
                    }
                    // Tap coordinates are truncated to int before they reach the listener.
                    holder.photoView.setOnViewTapListener(new ZoomAttacher.OnViewTapListener() {
                        @Override
                        public void onViewTap(View view, float x, float y) {
                            itemListener.Click(view, (int) x, (int) y);
                        }
                    });


                }
            }
        }
        return v;
    }

    private String buildImageUrl(String imageUrl) {
        if ((imageUrl.contains("http") || (imageUrl.contains("https")))) {
            if (preferWp0) {
                imageUrl = imageUrl + "wp0";
            } else {
                imageUrl = imageUrl + "wp1";
            }
        }
        return imageUrl;
    }

    public void setItemListner(PageItemListener listner) {
        this.itemListener = listner;
    }

    /**
     * The holder lives in the view's unkeyed tag, apart from the R.id.show_img keyed tag that
     * records the loaded URL.
     */
    private ViewHolder getHolder(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        if (holder == null) {
            holder = new ViewHolder(v);
            v.setTag(holder);
        }
        return holder;
    }

    /**
     * 加载图片
     */
    public void getBitmap(ImageView mImageView, String url, int default_id, int w, int h) {
        try {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.bg_loading)
                    .error(R.drawable.bg_loading)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            boolean isGif = url.contains("http") || url.contains("https");
            GlideUrl glideUrl = AppUtils.buildGlideUrl(url);
            Glide.with(context).asBitmap().load(isGif && null != glideUrl ? glideUrl : url).apply(requestOptions).into(mImageView);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Unset shows ico_collect; set shows ico_collect_pre.
     */
    private void updateCollectButton(ViewHolder holder, boolean collected) {
        if (holder != null) {
            int id = !collected ? R.drawable.ico_collect : R.drawable.ico_collect_pre;
            holder.collectTextView.setBackgroundResource(id);
        }
    }

    /**
     * Like state is read from PraiseCache keyed by the chapter id as a string, defaulting to
     * false.
     */
    private void updatePraiseButton(ViewHolder holder, int id) {
        if (holder != null) {
            try {
                int drawableId;
                if (PraiseCache.isPraise("" + id, false)) {
                    drawableId = R.drawable.ico_zan_cliked;
                } else {
                    drawableId = R.drawable.ico_zan;
                }
                holder.zanTextView.setBackgroundResource(drawableId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebinds an ad panel. Each listener captures this readModel and position, so rebinding the
     * holder replaces the earlier handlers. Actions are forwarded only while the entry has a read
     * bean.
     */
    private void bindAd(final ViewHolder holder, final ReadModel readModel, final int position) {
        if (readModel != null) {
            if (holder != null) {
                holder.titleTextView.setText("本章热门话题");
                // Clearing at once means a recycled holder shows no comments from its previous
                // chapter while the new request is in flight.
                holder.commentContainer.removeAllViews();
                // Must be set before loadComments starts, because loadHotComments compares against
                // this field to reject results for a chapter the holder no longer shows.
                holder.commentChapter = readModel.getReadBean();
                if (readModel.getReadBean() != null) {
                    updateCollectButton(holder, isCollent());
                    updatePraiseButton(holder, readModel.getReadBean().getId());
                    loadComments(readModel.getReadBean(), holder);
                }
                holder.zanLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (readModel.getReadBean() != null) {
                            itemListener.Zan(holder.zanTextView, position, readModel.getReadBean());
                        }
                    }
                });
                holder.collectLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (readModel.getReadBean() != null) {
                            itemListener.Content(holder.collectTextView, position, readModel.getReadBean());
                        }
                    }
                });
                holder.shareLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (readModel.getReadBean() != null) {
                            itemListener.Share(v, position, readModel.getReadBean());
                        }
                    }
                });
                holder.postCommentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (readModel.getReadBean() != null) {
                            itemListener.PostComment(readModel.getReadBean());
                        }
                    }
                });
                holder.allCommentTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (readModel.getReadBean() != null) {
                            itemListener.ShowAllComment(readModel.getReadBean());
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs on the HTTP callback thread and moves the UI work to the main thread. There, the
     * identity check drops the result if the holder has since been bound to another chapter or to
     * none. The holder's view pool only grows, e.g. 2 cached views and 5 comments inflate 3 more,
     * and it never shrinks.
     */
    private void loadHotComments(final ViewHolder holder, final ChapterCommentList commentList, final ChapterDetail chapterDetail) {
        BaseYZKApplication.getInstance().runOnUiTread(new Runnable() {
            @Override
            public void run() {
                if (holder.commentChapter != chapterDetail) {
                    return;
                }
                final List<CommentBean> hotcommentBeans = toCommentList(commentList);
                // The count shown is the server's total_count, not the number of rows shown.
                holder.hotCountTextView.setText(String.format(context.getResources().getString(R.string.fragment_cartoon_hot_comment_number), String.valueOf(commentList.getTotal_count())));
                if (hotcommentBeans != null && hotcommentBeans.size() > 0) {
                    if (holder.commentViews.size() < hotcommentBeans.size()) {
                        int dif = hotcommentBeans.size() - holder.commentViews.size();
                        for (int i = 0; i < dif; i++) {
                            holder.commentViews.add(newCommentView());
                        }
                    }
                    fillCommentViews(hotcommentBeans, holder.commentContainer, holder.commentViews, chapterDetail, commentList);
                }
            }
        });
        // Cleared on the callback thread right after posting, so it is false before the posted
        // runnable has run.
        loadingComments = false;
    }

    /**
     * The container is emptied before rows are added, so when two loads finish for the same
     * holder the later one replaces the earlier rows.
     */
    private void fillCommentViews(final List<CommentBean> commentBeans, final LinearLayout layout, final List<View> views, final ChapterDetail chapterDetail, final ChapterCommentList commentList) {
        layout.removeAllViews();
        if (commentBeans != null && commentBeans.size() > 0) {
            for (int i = 0; i < commentBeans.size(); i++) {
                // views must hold at least commentBeans.size() entries, which loadHotComments
                // ensures before calling; the index i becomes the row position passed to
                // CommentZan.
                layout.addView(bindCommentView(views.get(i), commentBeans.get(i), i, chapterDetail, commentList));
            }
        }
    }

    /**
     * A null convertView gives null back. A null commentBean gives the view back unchanged, so it
     * keeps whatever it showed before. In the main block, only Resources.NotFoundException is
     * caught.
     */
    private View bindCommentView(final View convertView, final CommentBean commentBean, final int position, final ChapterDetail chapterDetail, ChapterCommentList commentList) {
        if (convertView != null) {
            final LinearLayout rootLayout = convertView.findViewById(R.id.ll_cartoon_detail_base);
            final TextView userNameTextView = convertView.findViewById(R.id.iv_cartoon_detail_comment_user_name);
            // Despite its name, this view receives the relative post time; the level badge goes on
            // ivLevel.
            final TextView userLvlTextView = convertView.findViewById(R.id.iv_cartoon_detail_comment_post_time);
            final TextView contentTextView = convertView.findViewById(R.id.tv_cartoon_detail_chapter_content);
            final TextView chapterNameTextView = convertView.findViewById(R.id.tv_cartoon_detail_descend);
            final TextView zanTextView = convertView.findViewById(R.id.tv_cartoon_detail_comment_praise);
            final TextView commentTextView = convertView.findViewById(R.id.tv_cartoon_detail_comment_number);
            final ImageView headImageView = convertView.findViewById(R.id.iv_cartoon_detail_comment_photo);
            final TextView ivLevel = convertView.findViewById(R.id.iv_cartoon_detail_comment_user_lvl);

            if (commentBean == null) {
                return convertView;
            }
            try {

                contentTextView.setText(commentBean.getContent());
                // Reply and like counts are formatted by NumberUtil.getNumberStr before display.
                commentTextView.setText(String.valueOf(NumberUtil.getNumberStr(commentBean.getReply_count())));
                zanTextView.setText(String.valueOf(NumberUtil.getNumberStr(commentBean.getLike_count())));
                // The praise icon reflects the comment's liked flag and is set on the left of the
                // count with 5px padding.
                zanTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(commentBean.isLiked() ? R.drawable.icon_choose_is_praise : R.drawable.icon_choose_praise), null, null, null);
                zanTextView.setCompoundDrawablePadding(5);
                userNameTextView.setText(commentBean.getNickname());
                ivLevel.setBackgroundResource(LevelDrawableMapper.getLevelDrawable(commentBean.getLvl()));
                try {
                    // A failure while turning created_at into a relative time leaves only this
                    // text unchanged; the rest of the row still binds.
                    userLvlTextView.setText(DateUtil.prettyDeltaTime(DateUtil.getNowMillisecondNumber(commentBean.getCreated_at())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (commentBean.getChapterBean() != null) {
                    // A missing chapter clears the text so a reused row does not show the previous
                    // comment's chapter.
                    chapterNameTextView.setText(String.format("出自章节：#%s#", commentBean.getChapterBean().getName()));
                } else {
                    chapterNameTextView.setText("");
                }
                // Reloads the avatar only when it is non-empty and differs from the URL tagged on
                // the view; an empty avatar leaves the previous image in place.
                if (!TextUtils.isEmpty(commentBean.getAvatar()) && !commentBean.getAvatar().equals(headImageView.getTag(R.id.show_img))) {
                    int radius;
                    // Any positive value makes getBitmapTwo use the circular head-image options.
                    radius = 30;
                    getBitmapTwo(headImageView, commentBean.getAvatar(), radius, 0, 0);
                    headImageView.setTag(R.id.show_img, commentBean.getAvatar());
                }
                zanTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemListener.CommentZan(zanTextView, position, commentBean);
                    }
                });

                rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemListener.toToAllCommentList(chapterDetail, commentBean);
                    }
                });

            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }


        }
        return convertView;
    }

    /**
     * Unlike the four-argument overload, this one uses the GlideUrl whenever buildGlideUrl returns
     * one, whatever the URL scheme, and applies the caller's options.
     */
    public void getBitmap(ImageView mImageView, String url, RequestOptions requestOptions) {
        try {
            GlideUrl glideUrl = AppUtils.buildGlideUrl(url);
            Glide.with(context).asBitmap().load(null != glideUrl ? glideUrl : url).apply(requestOptions).into(mImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A positive requestCode gives a center- and circle-cropped image with the default head
     * placeholder; zero or less gives fitCenter with the loading placeholder.
     */
    public void getBitmapTwo(ImageView mImageView, String url, int requestCode, int w, int h) {
        try {
            RequestOptions requestOptions;
            if (requestCode > 0) {
                requestOptions = new RequestOptions()
                        .placeholder(R.drawable.img_def_head)
                        .error(R.drawable.img_def_head)
                        .centerCrop()
                        .circleCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                getBitmap(mImageView, url, requestOptions);
            } else {
                requestOptions = new RequestOptions()
                        .placeholder(R.drawable.bg_loading)
                        .error(R.drawable.bg_loading)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                getBitmap(mImageView, url, requestOptions);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Inflated without a parent; fillCommentViews attaches it to the comment container later.
     */
    private View newCommentView() {
        return View.inflate(context, R.layout.item_cartoon_detail_two_comment, null);
    }

    /**
     * 加载本章热门评论
     *
     * @param chapterDetail 章节内容
     */
    private void loadComments(final ChapterDetail chapterDetail, final ViewHolder holder) {
        if (chapterDetail != null) {
            loadingComments = true;
            BaseYZKApplication.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    String requestUrl = AllCommentManager.getInstance().getChapterUrlTwo(context, chapterDetail.getComicid(), chapterDetail.getId());
                    // The request URL is logged only in non-release builds.
                    if (!BuildConfig.RELEASE) {
                        Logger.d(requestUrl);
                    }
                    OkhttpHelper.getInstance().getDataAsynFromNetThree(context, requestUrl, new OkhttpHelper.HttpCallback() {
                        @Override
                        public void success(Call call, Response response) throws IOException {
                            try {
                                // The body is read once as a string; a read failure is caught
                                // below and no comments are shown.
                                String jsonStr = response.body().string();
                                JSONObject jsonObject = new JSONObject(jsonStr);
                                // A missing code defaults to -1, so only an explicit 0 leads to
                                // parsing data and binding comments.
                                int code = jsonObject.optInt("code", -1);
                                if (code == 0) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    ChapterCommentList commentList = JsonConverter.convert(data, ChapterCommentList.class);
                                    loadHotComments(holder, commentList, chapterDetail);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(Call call, int statusCode) throws IOException {
                            loadingComments = false;
                        }

                        @Override
                        public void failed(Call call, IOException e) {
                            loadingComments = false;
                        }
                    });
                }
            });
        }
    }

    /**
     * Read when an ad page is bound to pick the collect icon.
     */
    public boolean isCollent() {
        return collected;
    }

    public void setCollent(boolean collected) {
        this.collected = collected;
    }

    /**
     * Set when a comment request starts and cleared from background threads when it ends.
     */
    boolean loadingComments = false;

    /**
     * Flattens the server's comment list into CommentBean rows by copying comment fields and
     * looking up the author by uid and the chapter by chapterid. For example, uid 7 with a users
     * entry for 7 gets its avatar, nickname, gender and level; an unknown uid leaves those unset.
     * Null entries are skipped. Null comments or any exception give null, which loadHotComments
     * treats as nothing to show.
     */
    private List<CommentBean> toCommentList(ChapterCommentList data) {
        try {
            List<CommentBean> beans = new LinkedList<>();
            if (data.getComments() != null) {
                List<CommentBean2> commentBean2s = data.getComments();
                Map<Integer, UserBean> userBeanMap = data.getUsers();
                Map<Integer, ChapterBean> chapterBeanMap = data.getChapters();
                if (commentBean2s != null && commentBean2s.size() > 0) {
                    for (int i = 0; i < commentBean2s.size(); i++) {
                        CommentBean2 commentBean2 = commentBean2s.get(i);
                        if (commentBean2 == null) {
                            continue;
                        } else {
                            CommentBean commentBean = new CommentBean();
                            commentBean.setContent(commentBean2.getContent());
                            commentBean.setCreated_at(commentBean2.getCreated_at());
                            commentBean.setUid(commentBean2.getUid());
                            commentBean.setChapterid(commentBean2.getChapterid());
                            commentBean.setLike_count(commentBean2.getLike_count());
                            commentBean.setReply_count(commentBean2.getReply_count());
                            commentBean.setId(commentBean2.getId());
                            commentBean.setLiked(commentBean2.isLiked());
                            if (userBeanMap != null && userBeanMap.size() > 0) {
                                UserBean userBean = userBeanMap.get(commentBean2.getUid());
                                if (userBean != null) {
                                    commentBean.setAvatar(userBean.getAvatar());
                                    commentBean.setNickname(userBean.getNickname());
                                    commentBean.setGender(userBean.getGender());
                                    commentBean.setLvl(userBean.getLvl());
                                }
                            }
                            if (chapterBeanMap != null && chapterBeanMap.size() > 0) {
                                commentBean.setChapterBean(chapterBeanMap.get(commentBean2.getChapterid()));
                            }
                            beans.add(commentBean);
                        }
                    }
                }
                return beans;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Caches one page's views. commentViews is a growing pool of comment rows reused across loads.
     * commentChapter is the chapter the pending comment load must match by identity.
     */
    private class ViewHolder {
        public PhotoView photoView;
        public LinearLayout adLayout;
        public LinearLayout commentContainer;
        public LinearLayout zanLayout;
        public LinearLayout collectLayout;
        public LinearLayout shareLayout;
        public LinearLayout postCommentLayout;
        public TextView titleTextView;
        public TextView hotCountTextView;
        public TextView zanTextView;
        public TextView collectTextView;
        public TextView allCommentTextView;
        public List<View> commentViews = new ArrayList<>();
        public ChapterDetail commentChapter;

        ViewHolder(View v) {
            photoView = v.findViewById(R.id.pv_image);
            adLayout = v.findViewById(R.id.layout_ad);
            commentContainer = v.findViewById(R.id.ll_item_ad_comment);
            zanLayout = v.findViewById(R.id.ll_item_zan);
            collectLayout = v.findViewById(R.id.ll_item_collect);
            shareLayout = v.findViewById(R.id.ll_item_share);
            postCommentLayout = v.findViewById(R.id.ll_cartoon_detail_post_comment_button);
            titleTextView = v.findViewById(R.id.tv_item_title_name);
            hotCountTextView = v.findViewById(R.id.tv_item_cartoon_comment_show_hot_number);
            zanTextView = v.findViewById(R.id.tv_item_zan);
            collectTextView = v.findViewById(R.id.tv_item_collect);
            allCommentTextView = v.findViewById(R.id.tv_cartoon_detail_chapter_content_title);
        }
    }

    public static final int MSG_WHAT_HEAD = 0x61;


    /**
     * Callbacks for every user action. Content is called for the collect button, and CommentZan
     * passes the comment rather than a chapter.
     */
    public interface PageItemListener {
        void Click(View view, int x, int y);

        void Zan(TextView zan, int position, ChapterDetail chapterDetail);

        void Content(TextView collent, int position, ChapterDetail chapterDetail);

        void Share(View share, int position, ChapterDetail chapterDetail);

        void PostComment(ChapterDetail chapterDetail);

        void ShowAllComment(ChapterDetail chapterDetail);

        void CommentZan(TextView zan, int position, CommentBean chapterDetail);

        void toToAllCommentList(ChapterDetail chapterDetail, CommentBean commentBean);
    }

    /**
     * Gives POSITION_NONE only when the hosting activity reports a change and the entry at its
     * current page index is an ad; anything else, including any exception, gives
     * POSITION_UNCHANGED. The answer does not depend on the page object passed in, so during one
     * notifyDataSetChanged every page gets the same result.
     */
    @Override
    public int getItemPosition(Object object) {
        try {
            View view = (View) object;
            // A context that is not a CartoonReadActivity throws ClassCastException here, which is
            // caught and leads to POSITION_UNCHANGED.
            int position = ((CartoonReadActivity) context).getVpP();
            if (((CartoonReadActivity) context).isChange()) {
                if (getData() != null && getData().size() > position) {
                    ReadModel readModel = getData().get(position);
                    if (readModel.isAd()) {
                        return POSITION_NONE;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return POSITION_UNCHANGED;
    }

}
