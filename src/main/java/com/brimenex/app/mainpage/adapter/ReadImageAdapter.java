/*
 * Binds a list of ReadModel entries to the rows of a vertical reading list. A row is either a page
 * image or a discussion row. A page image is sized to the screen width, its height scaled from the
 * model's own width and height, and the pages on each side of it are preloaded into Glide. A
 * discussion row shows the collect and praise icons and fetches the chapter's hot comments on a
 * thread-pool thread, then builds the comment views on the UI thread. Row actions all go to one
 * ItemActionListener, which must be set through setItemListner before rows can be tapped. The
 * shared `collected` flag and each row's ViewHolder, kept in the row view's tag, let updataView
 * and updataViewTwo repaint visible rows in place.
 */
package com.brimenex.app.mainpage.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;
import com.orhanobut.logger.Logger;
import com.brimenex.app.BaseYZKApplication;
import com.brimenex.app.R;
import com.brimenex.app.base.BaseListAdapter;
import com.brimenex.app.mainpage.bean.ChapterBean;
import com.brimenex.app.mainpage.bean.ChapterCommentList;
import com.brimenex.app.mainpage.bean.ChapterDetail;
import com.brimenex.app.mainpage.bean.CommentBean;
import com.brimenex.app.mainpage.bean.CommentBean2;
import com.brimenex.app.mainpage.bean.ReadModel;
import com.brimenex.app.mainpage.bean.UserBean;
import com.brimenex.app.mainpage.manager.AllCommentManager;
import com.brimenex.app.mainpage.reading.EventImageView;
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
 * 竖屏显示适配器
 */
public class ReadImageAdapter extends BaseListAdapter<ReadModel> {

    /**
     * Chooses which of the two suffixes appendImageSuffix adds to network image names. Only the
     * three-argument constructor changes it from its default of true.
     */
    boolean useWebp = true;
    /**
     * A single flag for the whole adapter, not one per row: every discussion row reads it through
     * isCollent when it is bound.
     */
    boolean collected = false;
    /**
     * Only the three-argument constructor fills this. Page heights and preload sizes in getView
     * are all scaled from it.
     */
    int screenWidth;
    /**
     * Set to true when a comment fetch starts. Set back to false when the request fails or once
     * the parsed comments have been posted to the UI thread.
     */
    boolean loadingComments = false;
    private ItemActionListener itemListener;
    Handler handler;

    /**
     * Callbacks for everything a row can trigger. Click gets a y that has already been shifted
     * into window coordinates. The other callbacks get the row position and the chapter's
     * ChapterDetail taken from the ReadModel.
     */
    public interface ItemActionListener {
        void Click(View v, int x, int y,long time);

        void Zan(View v, int position, ChapterDetail detail);

        void Content(View v, int position, ChapterDetail detail);

        void Share(View v, int position, ChapterDetail detail);


        void toToAllCommentList(ChapterDetail detail,CommentBean comment);

        void ShowAllComment(ChapterDetail detail);

        void CommentZan(TextView v, int position, CommentBean commentBean);

        void PostComment(ChapterDetail chapterDetail);
    }

    /**
     * Leaves screenWidth at 0, useWebp at true and handler unset, so scaled page sizes depend on
     * the other constructor.
     */
    public ReadImageAdapter(Context context, List<ReadModel> list) {
        super(context, list);

    }

    /**
     * Reads the screen width once, here, so every later row is measured against the width at
     * construction time.
     */
    public ReadImageAdapter(Context context, boolean useWep, Handler handler) {
        super(context);
        this.useWebp = useWep;
        this.handler = handler;
        screenWidth = ScreenUtils.getScreenWidth(getContext());
    }

    public void setItemListner(ItemActionListener listner) {
        this.itemListener = listner;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent drops the XML root's layout params. That is harmless
            // here because the image gets fresh FrameLayout params below.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_image_hor, null);
        }
        ViewHolder holder = getViewHolder(convertView);
        if (getDaList() != null) {
            ReadModel model = getDaList().get(position);
            if (model != null) {
                // Discussion rows hide the page image so that a recycled page row does not show
                // through.
                if (model.isAd()) {
                    holder.adLayout.setVisibility(View.VISIBLE);
                    holder.image.setVisibility(View.GONE);
                    bindActions(holder, model, position);
                } else {
                    holder.adLayout.setVisibility(View.GONE);
                    holder.image.setVisibility(View.VISIBLE);
                    // Starts the image as a square of screen width. These params stay in place
                    // whenever the model has no usable size.
                    int width = ScreenUtils.getScreenWidth(getContext());
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
                            width);
                    holder.image.setLayoutParams(params);
                    holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
                    int height = 0;
                    try {
                        // Both sizes must be positive to scale. Otherwise height stays 0 and the
                        // square params are kept.
                        if (model.getWidth() > 0 && model.getHeight() > 0) {
                            // The scale factor is rounded half-up to four places before it
                            // multiplies the height. For example, screenWidth 1080 and a 720×1280
                            // page give 1.5000 × 1280 = 1920 px.
                            height = (int) (new BigDecimal((float) screenWidth / model.getWidth()).setScale(4, BigDecimal.ROUND_HALF_UP)
                                    .doubleValue() * model.getHeight());
                            holder.image.getLayoutParams().width = screenWidth;
                            holder.image.getLayoutParams().height = height;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The tag holds the URL last requested for this view. A recycled view already
                    // showing the same page is not reloaded, and the tag is updated only after the
                    // new request is issued.
                    if (!appendImageSuffix(model.getName()).equals(holder.image.getTag(R.id.show_img))) {
                        getBitmap(holder.image, appendImageSuffix(model.getName()), 0, 0, 0, height,model);
                        holder.image.setTag(R.id.show_img, appendImageSuffix(model.getName()));
                    }

                    // The listener is set again on every bind, so a recycled view reports taps for
                    // its current row.
                    holder.image.setOnEventViewTapListener(new EventImageView.OnViewTapListener() {
                        @Override
                        public void onViewTap(android.view.View view, float x, float y,long time, float length, float height) {
                            int[] location = new int[2];
                            view.getLocationInWindow(location);
                            itemListener.Click(view, (int) x, (int) y + location[1],time);//y值需要补充上面view的高度才是真正点击的位置
                        }
                    });

                    try {
                        // Preloads the next page at its scaled size. There is no size guard here:
                        // a zero width makes the float division infinite, BigDecimal then throws,
                        // and the catch skips the preload.
                        if (position < getDaList().size() - 1) {
                            ReadModel readModel = getDaList().get(position + 1);
                            if (readModel != null) {
                                int height2 = (int) (new BigDecimal((float) screenWidth / readModel.getWidth()).setScale(4, BigDecimal.ROUND_HALF_UP)
                                        .doubleValue() * readModel.getHeight());
                                getBitmaps(appendImageSuffix(readModel.getName()), screenWidth, height2,readModel);
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Does the same for the previous page, so scrolling either way finds that
                        // neighbour already requested.
                        if (position > 0) {
                            ReadModel readModel = getDaList().get(position - 1);
                            if (readModel != null) {
                                int height2 = (int) (new BigDecimal((float) screenWidth / readModel.getWidth()).setScale(4, BigDecimal.ROUND_HALF_UP)
                                        .doubleValue() * readModel.getHeight());
                                getBitmaps(appendImageSuffix(readModel.getName()), screenWidth, height2,readModel);
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return convertView;
    }

    /**
     * false selects ico_collect and true selects ico_collect_pre. Exceptions, for example a
     * missing resource, are only printed.
     */
    private void setCollectState(ViewHolder holder, boolean setState) {
        try {
            if (holder != null) {
                holder.collectText.setBackgroundResource(setState == false ? R.drawable.ico_collect : R.drawable.ico_collect_pre);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up praise state in PraiseCache with the id converted to a string key, defaulting to
     * not praised.
     */
    private void setPraiseState(ViewHolder holder, int str) {
        try {
            if (holder != null) {
                boolean isPraise = PraiseCache.isPraise("" + str, false);
                holder.zanText.setBackgroundResource(isPraise == false ? R.drawable.ico_zan : R.drawable.ico_zan_cliked);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The comment container is emptied first, so comments from the recycled row's last binding
     * vanish until this chapter's fetch returns. The click listeners check getReadBean when the
     * click happens, not when the row is bound.
     */
    private void bindActions(ViewHolder holder, final ReadModel model, final int position) {
        if (model != null) {
            if (holder != null) {
                holder.titleText.setText("本章热门话题");
                holder.adCommentLayout.removeAllViews();
                if (model.getReadBean() != null) {
                    setCollectState(holder, isCollent());
                    setPraiseState(holder, model.getReadBean().getId());
                    loadComments(model.getReadBean(), holder);
                }
                holder.zanLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (model.getReadBean() != null) {
                            itemListener.Zan(v, position, model.getReadBean());
                        }
                    }
                });
                holder.collectLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (model.getReadBean() != null) {
                            // Passes collectText instead of the tapped layout, so the listener
                            // gets the view whose background shows the collect state.
                            itemListener.Content(holder.collectText, position, model.getReadBean());
                        }
                    }
                });
                holder.shareLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (model.getReadBean() != null) {
                            itemListener.Share(v, position, model.getReadBean());
                        }
                    }
                });
                holder.postCommentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (model.getReadBean() != null) {
                            itemListener.PostComment(model.getReadBean());
                        }
                    }
                });
                // A tap on the chapter title opens the full comment list for this chapter.
                holder.chapterTitleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (model.getReadBean() != null) {
                            itemListener.ShowAllComment(model.getReadBean());
                        }
                    }
                });
            }

        }

    }

    /**
     * Called on the network callback thread, so the view work is posted to the UI thread.
     * loadingComments is cleared right after posting, before the runnable runs. Comment views are
     * grown to match the comment count and are never shrunk. For example, a holder with 2 views
     * and 5 comments inflates 3 more.
     */
    private void loadHotComments(final ViewHolder holder, final ChapterCommentList commentList,final ChapterDetail detail) {
        try {
            BaseYZKApplication.getInstance().runOnUiTread(new Runnable() {
                @Override
                public void run() {
                    List<CommentBean> commentBeans = parseComments(commentList);
                    // The total count is written even when there are no comments to show.
                    holder.hotNumberText.setText(String.format(getContext().getResources().getString(R.string.fragment_cartoon_hot_comment_number), "" + commentList.getTotal_count()));
                    if (commentBeans != null && commentBeans.size() > 0) {
                        // Clears the container again because the cached comment views may still be
                        // attached from an earlier response. Adding a view that already has a
                        // parent throws IllegalStateException.
                        holder.adCommentLayout.removeAllViews();
                        if (holder.commentViews.size() < commentBeans.size()) {
                            int missing = commentBeans.size() - holder.commentViews.size();
                            for (int i = 0; i < missing; i++) {
                                holder.commentViews.add(createCommentView());
                            }
                        }
                        addCommentViews(commentBeans, holder.adCommentLayout, holder.commentViews,detail,commentList);
                    }
                }
            });
            loadingComments = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Requires views to hold at least as many entries as commentBeans, since entry i is reused for
     * comment i. An exception while adding is only printed, which leaves the comments added so far
     * in place.
     */
    private void addCommentViews(List<CommentBean> commentBeans, LinearLayout baseLayout, List<View> views,ChapterDetail detail, ChapterCommentList commentList) {
        try {
            if (commentBeans == null || commentBeans.size() <= 0)
                return;
            for (int i = 0; i < commentBeans.size(); i++) {
                baseLayout.addView(bindCommentView(views.get(i), commentBeans.get(i), i,detail,commentList));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills one cached comment view from a CommentBean and returns the same view. A null base is
     * returned as is, and a null comment leaves the view showing whatever it was bound to before.
     */
    private View bindCommentView(View base, final CommentBean cb, final int position,final ChapterDetail detail,final ChapterCommentList commentList) {
        if (base != null) {

            LinearLayout baseLayout = (LinearLayout) base.findViewById(R.id.ll_cartoon_detail_base);

            TextView commentUserNameTextView = (TextView) base.findViewById(R.id.iv_cartoon_detail_comment_user_name);
            TextView commentUserPostTimeTextView = (TextView) base.findViewById(R.id.iv_cartoon_detail_comment_post_time);
            TextView commentContentTextView = (TextView) base.findViewById(R.id.tv_cartoon_detail_chapter_content);
            TextView descendTextView = (TextView) base.findViewById(R.id.tv_cartoon_detail_descend);
            final TextView praiseTextView = (TextView) base.findViewById(R.id.tv_cartoon_detail_comment_praise);
            TextView commentNumberTextView = (TextView) base.findViewById(R.id.tv_cartoon_detail_comment_number);
            ImageView commentUserPhotoImageView = (ImageView) base.findViewById(R.id.iv_cartoon_detail_comment_photo);
            TextView userLevelTextView = (TextView) base.findViewById(R.id.iv_cartoon_detail_comment_user_lvl);
            if (cb != null) {
                // Only Resources.NotFoundException is caught here. Any other exception goes up to
                // addCommentViews' catch and ends the loop there.
                try {
                    commentContentTextView.setText(cb.getContent());
                    commentNumberTextView.setText("" + NumberUtil.getNumberStr(cb.getReply_count()));
                    praiseTextView.setText("" + NumberUtil.getNumberStr(cb.getLike_count()));
                    // A filled praise icon marks comments the current user has already liked.
                    praiseTextView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(cb.isLiked() ? R.drawable.icon_choose_is_praise : R.drawable.icon_choose_praise), null, null, null);
                    praiseTextView.setCompoundDrawablePadding(5);
                    commentUserNameTextView.setText(cb.getNickname());
                    int drawableId = LevelDrawableMapper.getLevelDrawable(cb.getLvl());
                    userLevelTextView.setBackgroundResource(drawableId);
                    try {
                        // The creation time is shown as a relative time. A parse failure only
                        // leaves the text as it was.
                        commentUserPostTimeTextView.setText(DateUtil.prettyDeltaTime(DateUtil.getNowMillisecondNumber(cb.getCreated_at())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The else branch clears the text, so a recycled view does not keep a previous
                    // comment's chapter name.
                    if (cb.getChapterBean() != null)
                        descendTextView.setText("出自章节：#" + cb.getChapterBean().getName() + "#");
                    else descendTextView.setText("");
                    if (!TextUtils.isEmpty(cb.getAvatar())) {
                        if (!cb.getAvatar().equals(commentUserPhotoImageView.getTag(R.id.show_img))) {
                            // This calls BaseListAdapter's five-argument getBitmap; a bead of 30
                            // loads the avatar cropped round.
                            getBitmap(commentUserPhotoImageView, cb.getAvatar(), 30, 0, 0);
                            commentUserPhotoImageView.setTag(R.id.show_img, cb.getAvatar());
                        }

                    }
                    // Passes praiseTextView to the listener so the caller can update the count and
                    // icon in place.
                    praiseTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemListener.CommentZan(praiseTextView, position, cb);
                        }
                    });

                    baseLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemListener.toToAllCommentList(detail,cb);
                        }
                    });
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }


            }

        }
        return base;
    }

    /**
     * Inflated without a parent. The view is attached later by addCommentViews.
     */
    private View createCommentView() {
        return View.inflate(getContext(), R.layout.item_cartoon_detail_two_comment, null);
    }


    /**
     * Builds the chapter comment URL and starts the request on the application thread pool. A
     * response with code 0 is parsed into a ChapterCommentList from its "data" object and handed
     * to loadHotComments. Any other code is ignored.
     */
    private void loadComments(final ChapterDetail detail, final ViewHolder holder) {
        if (detail != null) {
            loadingComments = true;
            BaseYZKApplication.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    String url = AllCommentManager.getInstance().getChapterUrlTwo(getContext(), detail.getComicid(), detail.getId());
                    // The URL is logged only when the build is not a release build.
                    if (!BuildConfig.RELEASE)
                        Logger.d(url);
                    OkhttpHelper.getInstance().getDataAsynFromNetThree(getContext(), url, new OkhttpHelper.HttpCallback() {
                        @Override
                        public void success(Call call, Response response) throws IOException {
                            try {
                                // The response body can be read only once, so it is kept as one
                                // string before parsing.
                                String jsobObjectStr = response.body().string();
                                JSONObject jsonObject = new JSONObject(jsobObjectStr);
                                // A missing code defaults to -1, which counts as a failure.
                                int code = jsonObject.optInt("code", -1);
                                if (code == 0) {
                                    JSONObject dataObject = jsonObject.getJSONObject("data");
                                    ChapterCommentList list = JsonConverter.convert(dataObject, ChapterCommentList.class);
                                    loadHotComments(holder, list,detail);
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
                        public void onFailed(Call call, int error) throws IOException {
                            loadingComments = false;
                        }

                        @Override
                        public void failed(Call call, IOException exception) {
                            loadingComments = false;
                        }
                    });
                }
            });
        }
    }


    private String appendImageSuffix(String origin) {
        String result = "";
        if (TextUtils.isEmpty(origin))
            return result;

        if (!origin.contains("http") && !origin.contains("https")) {
            return origin;
        } else {
            if (useWebp == true) {
                result = origin + "wp0";
            } else {
                result = origin + "wp1";
            }
        }

        return result;
    }

    /**
     * Makes one ViewHolder per inflated row on first use and stores it in the view's tag for later
     * binds.
     */
    private ViewHolder getViewHolder(View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        return holder;
    }

    /**
     * Builds the page options: a loading drawable as both placeholder and error image, fitCenter,
     * and disk caching of the transformed resource. It then delegates to the five-argument
     * overload, and any exception is only printed.
     */
    public void getBitmap(ImageView view, String strUri, int width, int offsetX, int offsetY
            , int height,ReadModel model) {
        try {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.bg_loading)
                    .error(R.drawable.bg_loading)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            getBitmap(view, strUri, requestOptions,height,model);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Loads network strings through the GlideUrl that AppUtils builds, falling back to the raw
     * string when that is null or the string is not a URL. The result is decoded as a bitmap
     * straight into the view.
     */
    public void getBitmap(ImageView view, String strUri, RequestOptions requestOptions
            , int height,ReadModel model) {
        try {
            boolean isNetUrl = false;
            if (strUri.contains("http") || strUri.contains("https")) {
                isNetUrl = true;
            }
            GlideUrl url = AppUtils.buildGlideUrl(strUri);
            Glide.with(getContext()).asBitmap().load(isNetUrl && url != null ? url : strUri).apply(requestOptions).into(view);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Warms Glide's caches with the page decoded at width × height and fitted in, without any
     * target view. It picks the URL the same way as getBitmap.
     */
    public void getBitmaps(String strUri, int width, int height,ReadModel model) {
        try {
            boolean isNetUrl = false;
            if (strUri.contains("http") || strUri.contains("https")) {
                isNetUrl = true;
            }
            GlideUrl url = AppUtils.buildGlideUrl(strUri);
            RequestOptions options1 = new RequestOptions()
                    .override(width, height)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(getContext()).asBitmap().load(isNetUrl && url != null ? url : strUri).apply(options1).preload();
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }


    /**
     * Repaints the collect icon only when the row is on screen. The child index is the offset from
     * the first visible position: position 12 with first visible 10 reads child 2. The model's
     * subscribe flag is updated whether the row is visible or not, and every exception except
     * NotFoundException is dropped silently.
     */
    public void updataView(int position, ListView listView, boolean doAction) {
        try {
            if (getContext() != null) {
                int visibleFirst = listView.getFirstVisiblePosition();
                int visibleLast = listView.getLastVisiblePosition();
                if (position >= visibleFirst && position <= visibleLast) {
                    View view = listView.getChildAt(position - visibleFirst);
                    ViewHolder holder = (ViewHolder) view.getTag();
                    setCollectState(holder, doAction);
                }
                if (getDaList() != null && getDaList().size() > 0) {
                    ReadModel model = getDaList().get(position);
                    if (model != null && model.getReadBean() != null)
                        model.getReadBean().setIs_subscribe(doAction);
                    // Stores the same model reference back at its position.
                    getDaList().set(position, model);
                }

            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e){
        }
    }


    /**
     * Refreshes the praise icon of an on-screen row using cartoonId as the PraiseCache key. It
     * leaves the models untouched.
     */
    public void updataViewTwo(int position, ListView listView, boolean doAction, int cartoonId) {
        try {
            if (getContext() != null) {
                int visibleFirst = listView.getFirstVisiblePosition();
                int visibleLast = listView.getLastVisiblePosition();
                if (position >= visibleFirst && position <= visibleLast) {
                    View view = listView.getChildAt(position - visibleFirst);
                    ViewHolder holder =(ViewHolder) view.getTag();
                    setPraiseState(holder, cartoonId);
                }


            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }
    /**
     * Joins each comment with its author from the users map by uid and its chapter from the
     * chapters map by chapterid. Returns null when the comment list is null. Null entries are
     * skipped, and a comment with no matching user keeps its avatar, nickname, gender and level
     * unset. List order is preserved.
     */
    private List<CommentBean> parseComments(ChapterCommentList list) {
        try {
            List<CommentBean> commentBeans = new LinkedList<>();
            if (list.getComments() == null)
                return null;
            List<CommentBean2> commentList = list.getComments();
            Map<Integer, UserBean> userMap = list.getUsers();
            Map<Integer, ChapterBean> chapterMap = list.getChapters();
            if (commentList != null && commentList.size() > 0) {
                for (int i = 0; i < commentList.size(); i++) {
                    CommentBean2 commentBean2 = commentList.get(i);
                    if (commentBean2 != null) {
                        CommentBean cb = new CommentBean();
                        cb.setContent(commentBean2.getContent());
                        cb.setCreated_at(commentBean2.getCreated_at());
                        cb.setUid(commentBean2.getUid());
                        cb.setChapterid(commentBean2.getChapterid());
                        cb.setLike_count(commentBean2.getLike_count());
                        cb.setReply_count(commentBean2.getReply_count());
                        cb.setId(commentBean2.getId());
                        cb.setLiked(commentBean2.isLiked());
                        if (userMap != null && userMap.size() > 0) {
                            UserBean ub = userMap.get(commentBean2.getUid());
                            if (ub != null) {
                                cb.setAvatar(ub.getAvatar());
                                cb.setNickname(ub.getNickname());
                                cb.setGender(ub.getGender());
                                cb.setLvl(ub.getLvl());
                            }
                        }
                        if (chapterMap != null && chapterMap.size() > 0) {
                            ChapterBean mChapterBean = chapterMap.get(commentBean2.getChapterid());
                            cb.setChapterBean(mChapterBean);
                        }

                        commentBeans.add(cb);
                    }

                }
            }
            return commentBeans;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the adapter-wide flag that setCollectState draws for every discussion row.
     */
    public boolean isCollent() {
        return collected;
    }

    public void setCollent(boolean collent) {
        this.collected = collent;
    }

    /**
     * Caches a row's child views. commentViews keeps inflated comment views across rebinds so that
     * loadHotComments only inflates the ones that are missing.
     */
    private class ViewHolder {
        public EventImageView image;
        public TextView titleText;
        public TextView hotNumberText;
        public LinearLayout adLayout, zanLayout, collectLayout, shareLayout, adCommentLayout,postCommentLayout;
        public TextView zanText, collectText, chapterTitleText;
        public List<View> commentViews = new ArrayList<>();

        public ViewHolder(View view) {
            image = (EventImageView) view.findViewById(R.id.read_image);
            adLayout = (LinearLayout) view.findViewById(R.id.layout_ad);
            adCommentLayout = (LinearLayout) view.findViewById(R.id.ll_item_ad_comment);
            zanLayout = (LinearLayout) view.findViewById(R.id.ll_item_zan);
            collectLayout = (LinearLayout) view.findViewById(R.id.ll_item_collect);
            shareLayout = (LinearLayout) view.findViewById(R.id.ll_item_share);
            postCommentLayout = (LinearLayout) view.findViewById(R.id.ll_cartoon_detail_post_comment_button);
            titleText = (TextView) view.findViewById(R.id.tv_item_title_name);
            hotNumberText = (TextView) view.findViewById(R.id.tv_item_cartoon_comment_show_hot_number);
            zanText = (TextView) view.findViewById(R.id.tv_item_zan);
            collectText = (TextView) view.findViewById(R.id.tv_item_collect);
            chapterTitleText = (TextView) view.findViewById(R.id.tv_cartoon_detail_chapter_content_title);
        }
    }


}
