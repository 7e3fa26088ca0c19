/*
 * Builds a feed of comic chapter updates, one row per FirstChapterInfo, drawing on its comic,
 * chapter and author parts. getView binds the titles, a status badge, a cover, a like count and a
 * strip of tag labels; the praise area's background reflects PraiseCache. Tag labels come from a
 * pool of inflated views owned by each holder. Image loads go through the base getBitmap and are
 * skipped when the view's tag already holds the same URL. Taps on the detail area, the cover and
 * the praise area go to the OnItemActionListener set through setItemListner. updataView refreshes
 * one visible row's like state without rebinding the list.
 */
package com.brimenex.app.mainpage.adapter;

import android.content.Context;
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
import com.brimenex.app.mainpage.bean.AuthorBean;
import com.brimenex.app.mainpage.bean.ChapterBean;
import com.brimenex.app.mainpage.bean.ComicInfo3;
import com.brimenex.app.mainpage.bean.FirstChapterInfo;
import com.brimenex.app.mainpage.bean.TagBean;

import app.util2.ActivityNavigator;
import app.util2.ScreenUtils;
import app.util.PraiseCache;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MainUpdateAdapter extends BaseListAdapter<FirstChapterInfo>{

    public MainUpdateAdapter(Context context) {
        super(context);
        // Only this constructor sizes the cover. The width is the screen width, and the height
        // comes from ViewUtils.getAnoHeigh given 720, 404 and that width. If this fails, both
        // values stay 0 and covers keep their layout size.
        try {
            itemWidth = ScreenUtils.getScreenWidth(context);
            itemHeight = ViewUtils.getAnoHeigh(720, 404, itemWidth);
        } catch (Exception e) {
         e.printStackTrace();
        }

    }

    /**
     * This constructor leaves itemWidth and itemHeight at 0, so getViewHolder never resizes the
     * cover.
     */
    public MainUpdateAdapter(Context context, List<FirstChapterInfo> datas) {
        super(context, datas);
    }

    private OnItemActionListener listener;

    public void setItemListner(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Field initializers run before the constructor body, so the values computed there are not
     * reset to 0 by these declarations.
     */
    int itemWidth=0;
    int itemHeight=0;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView==null){
            convertView= LayoutInflater.from(getContext()).inflate(R.layout.item_main_update,null);
        }

        ViewHolder viewHolder=getViewHolder(convertView);

        if(getDaList()!=null){
            final FirstChapterInfo info= getDaList().get(position);

            if(info!=null){
                final ChapterBean chapter=info.getChapter();
                final ComicInfo3 comicInfo3=info.getComic();
                AuthorBean authorBean=info.getAuthor();
                if(authorBean!=null){
                    viewHolder.userNameView.setText(authorBean.getAvatar());
                }
                if(comicInfo3!=null){
                    viewHolder.nameView.setText(comicInfo3.getTitle());
                    // A null or empty status image hides the badge. Otherwise the URL cached under
                    // R.id.show_img_two prevents reloading the same badge on a recycled view.
                    if(TextUtils.isEmpty(comicInfo3.getStatus_img())){
                        viewHolder.statusImage.setVisibility(View.GONE);
                    }else{
                        viewHolder.statusImage.setVisibility(View.VISIBLE);
                        if(!comicInfo3.getStatus_img().equals(viewHolder.statusImage.getTag(R.id.show_img_two))){
                            getBitmap(viewHolder.statusImage,comicInfo3.getStatus_img(),0,0,0);
                            viewHolder.statusImage.setTag(R.id.show_img_two,comicInfo3.getStatus_img());
                        }
                    }
                }
                if(chapter!=null) {
                    // The same URL check as for the badge, keyed by R.id.show_img. The chapter
                    // cover must not be null, because equals is called on it.
                    if(!chapter.getCover().equals(viewHolder.imageView.getTag(R.id.show_img))){
                        getBitmap(viewHolder.imageView, chapter.getCover(),0,0,0);
                        viewHolder.imageView.setTag(R.id.show_img,chapter.getCover());
                    }

                    viewHolder.tellView.setText(chapter.getTitle());
                    ActivityNavigator.setTextViewSize(viewHolder.nameView);
                    String chapterStr="";
                    if(chapter.getLike_count()>10000){
                        chapterStr=chapter.getLike_count()/10000+"万";
                    }else{
                        chapterStr=""+chapter.getLike_count();
                    }
                    // The label always shows the full like count.
                    viewHolder.praiseCount.setText(""+chapter.getLike_count());
                    viewHolder.praiseIcon.setBackgroundResource(R.drawable.icon_update_praise);
                    // PraiseCache is queried with the chapter id turned into a string, and the
                    // result selects one of two backgrounds.
                    if(PraiseCache.isPraise(""+chapter.getId(),false)){
                        viewHolder.praiseLayout.setBackgroundResource(R.drawable.shape_update_praise_bg);
                    }else{
                        viewHolder.praiseLayout.setBackgroundResource(R.drawable.shape_praise_bg);
                    }
                }

                viewHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!=null&&info!=null){
                            listener.onClick(info);
                        }
                    }
                });

                // Unlike the other two taps, this one calls the listener without a null check, so
                // setItemListner must be called before any praise tap. The position passed here is
                // the adapter position that updataView takes.
                viewHolder.praiseLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onPraise(info,position);
                    }
                });



                viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!=null&&info!=null){
                            listener.toReadActivity(info);
                        }
                    }
                });
                // The strip must be cleared first because the pooled mark views are re-added on
                // every bind. ViewGroup.addView throws for a view that still has a parent.
                viewHolder.markLayout.removeAllViews();
                if(comicInfo3!=null){
                    List<TagBean> data=comicInfo3.getTags();
                    List<View> views=viewHolder.markViews;
                    if(data!=null&&data.size()>0){
                        // The pool only grows. If a recycled row has 1 pooled view and this comic
                        // has 3 tags, 2 more are inflated. With 4 pooled views and 2 tags, nothing
                        // is inflated and only the first 2 are shown.
                        if(views.size()<data.size()){//当数据增加时
                            int itemSize = data.size()-viewHolder.markViews.size();
                            for (int i = 0; i <itemSize; i++) {
                                View view = createMarkView();
                                views.add(view);
                            }
                        }
                    }
                    // Also called when the tags are null or empty; addMarks then adds nothing and
                    // the cleared strip stays empty.
                    addMarks(data,position,viewHolder.markLayout,views);
                }

            }
        }
        return convertView;
    }

    /**
     * Relies on markViews holding at least marks.size() views, which getView ensures before
     * calling. View i is bound to tag i and appended in order.
     */
    private void addMarks(List<TagBean> marks,int position,LinearLayout markLayout,List<View> markViews){
        if(marks!=null&&marks.size()!=0){
            for (int i=0;i<marks.size();i++){
                View view = markViews.get(i);
                TagBean tag = marks.get(i);
                view=bindMark(view,tag);
                markLayout.addView(view);
            }
        }
    }

    /**
     * A null tag hides the item container. Otherwise the label text is the tag name, and its
     * background is chosen by ActivityNavigator.getBg from that same name.
     */
    private View bindMark(final View view, final TagBean tag){
        if(view!=null){
            LinearLayout markItem = (LinearLayout) view.findViewById(R.id.ll_update_add_mark_item);
            TextView markName = (TextView) view.findViewById(R.id.tv_cartoon_mark);
            if(tag==null){
                markItem.setVisibility(View.GONE);
            }else{
                markName.setText(tag.getName());
                markName.setBackgroundResource(ActivityNavigator.getBg(tag.getName()));
            }
        }
        return view;
    }


    /**
     * Inflated without a parent; markLayout.addView attaches it later.
     */
    private View createMarkView() {
        return View.inflate(getContext(), R.layout.item_main_update_add_mark, null);
    }




    private class ViewHolder {
        private ImageView statusImage;
        private LinearLayout markLayout;
        private RelativeLayout detailLayout;
        /**
         * This pool is owned by the holder and survives recycling, so inflated tag views are
         * reused across the rows this view displays.
         */
        public List<View> markViews = new ArrayList<>();

        private TextView userNameView;
        private TextView nameView;
        private TextView tellView;
        private TextView allTellView;
        private ImageView imageView;
        private TextView praiseIcon;
        private TextView praiseCount;
        private LinearLayout praiseLayout;


        ViewHolder(View itemView) {
            statusImage= itemView.findViewById(R.id.iv_update_status);
            praiseIcon= itemView.findViewById(R.id.tv_update_praise_icon);
            praiseCount= itemView.findViewById(R.id.tv_update_praise);
            praiseLayout= itemView.findViewById(R.id.ll_update_praise);

            nameView = itemView.findViewById(R.id.tv_cartoon_name);
            tellView = itemView.findViewById(R.id.tv_cartoon_tell);
            userNameView = itemView.findViewById(R.id.tv_user_name);
            allTellView = itemView.findViewById(R.id.tv_cartoon_all_tell);
            imageView = itemView.findViewById(R.id.iv_update_img_show);
            markLayout = (LinearLayout) itemView.findViewById(R.id.ll_cartoon_add_mark);
            detailLayout = (RelativeLayout) itemView.findViewById(R.id.rl_to_detail);

        }
    }

    /**
     * Resizing happens only when the holder is first created for a newly inflated view, and
     * recycled views keep that size. The cover's parameters are cast to
     * RelativeLayout.LayoutParams; a failing cast is caught and logged.
     */
    private ViewHolder getViewHolder(View convertView){
        ViewHolder viewHolder= (ViewHolder) convertView.getTag();
        if(viewHolder==null){
            viewHolder=new ViewHolder(convertView);
            try {
                if(itemWidth!=0&&itemHeight!=0){
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
                    if(params!=null){
                        params.height = itemHeight;
                        params.width = itemWidth;
                        viewHolder.imageView.setLayoutParams(params);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            convertView.setTag(viewHolder);
        }
        return viewHolder;
    }


    /**
     * Updates one row in place instead of calling notifyDataSetChanged, and does nothing if the
     * position is off screen. The child index is the position minus the first visible position, so
     * position 7 with first visible 5 uses child 2. When isPraise is true the shown count is one
     * higher, so 12 likes displays 13. The bean itself is left unchanged.
     */
    public void updataView(int position, ListView view, ChapterBean chapterBean,boolean isPraise) {
        if(getContext()==null){
            return;
        }
        int firsaVisiblePosition=view.getFirstVisiblePosition();
        int lastVisiblePosition=view.getLastVisiblePosition();
        if(position >=firsaVisiblePosition&&position<=lastVisiblePosition){
            View itemView=view.getChildAt(position - firsaVisiblePosition);
            ViewHolder vh= (ViewHolder) itemView.getTag();
            String praiseCount=(isPraise?(chapterBean.getLike_count()+1):chapterBean.getLike_count())+"";
            vh.praiseIcon.setBackgroundResource(R.drawable.icon_update_praise);
            vh.praiseCount.setText(praiseCount+"");
            vh.praiseLayout.setBackgroundResource(isPraise?R.drawable.shape_update_praise_bg:R.drawable.shape_praise_bg);
        }
    }

    public interface OnItemActionListener {
        void onClick(FirstChapterInfo firstChapterInfo);
        void onPraise(FirstChapterInfo firstChapterInfo,int position);
        void toReadActivity(FirstChapterInfo firstChapterInfo);
    }


}
