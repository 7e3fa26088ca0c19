/*
 * Binds reading-history records into rows whose views come from item_main_discover. Each row
 * caches its views and a pool of tag chips in a holder stored in its tag. For each record, getView
 * fills the cover, like and hot counts, name and author, and looks up the local read history to
 * label and wire the continue button. It then rebuilds the tag chips from the pooled views. The
 * editMode flag, set by enableEdit and read on every bind, swaps the continue area for a check
 * icon. It also makes a row tap toggle the record's selection and report it through Lock instead
 * of opening the comic through Click.
 */
package com.brimenex.app.mainpage.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimenex.app.R;
import com.brimenex.app.base.BaseHandlerAdapter;
import app.util2.ActivityNavigator;
import app.util2.NumberUtil;
import com.brimenex.app.mainpage.bean.AuthorBean;
import com.brimenex.app.mainpage.bean.ComicInfo2;
import com.brimenex.app.mainpage.bean.ComicReadRecord;
import com.brimenex.app.mainpage.bean.OnlineReadRecord;
import com.brimenex.app.mainpage.bean.TagBean;
import app.storage.ReadHistoryRepository;

import java.util.ArrayList;
import java.util.List;

public class DiscoverAdapter extends BaseHandlerAdapter<ComicReadRecord> {
    private DiscoverListener itemListener;
    /**
     * Read only inside getView, so switching it takes effect on rows as they are rebound.
     */
    private boolean editMode = false;

    public DiscoverAdapter(Context context) {
        super(context);
    }


    public DiscoverAdapter(Context context, Handler handler) {
        super(context, handler);
    }

    public void setItemListner(DiscoverListener itemListner) {
        this.itemListener = itemListner;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_main_discover, null);//重新填充转换视图
        }
        final DiscoverHolder holder = getHolder(view);
        if (getDaList() != null) {
            final ComicReadRecord item = getDaList().get(position);

            // The check icon and the continue area are shown one at a time, so edit mode hides the
            // continue button.
            if (editMode) {
                holder.checkedImage.setVisibility(View.VISIBLE);
                holder.continueLayout.setVisibility(View.GONE);

            } else {
                holder.checkedImage.setVisibility(View.GONE);
                holder.continueLayout.setVisibility(View.VISIBLE);
            }

            if (editMode) {
                // Selection lives in the record's tag under key 786, which is expected to hold a
                // Boolean whenever edit mode is on.
                if ((Boolean) item.getTag(786)) {
                    holder.checkedImage.setImageResource(R.drawable.btn_discover_item_checked_bg);
                } else {
                    holder.checkedImage.setImageResource(R.drawable.btn_discover_item_no_checked_bg);
                }
            }


            // This reads item.getComic() before the null check on comic below, so a record without
            // a comic is skipped here.
            if (item.getComic() != null && !item.getComic().getCover().equals(holder.coverImage.getTag(R.id.show_img))) {
                getBitmap(holder.coverImage, item.getComic().getCover(), 0, 0, 0);
                holder.coverImage.setTag(R.id.show_img, item.getComic().getCover());
            }

            final ComicInfo2 comic = item.getComic();
            if (comic != null) {
                holder.praiseText.setText(NumberUtil.getNumberStr(comic.getLike_count()));
                holder.showCountText.setText(NumberUtil.getNumberStr(comic.getHot()));
                holder.bookNameText.setText(comic.getName());
                ActivityNavigator.setTextViewSize(holder.bookNameText);

                // The history lookup takes the comic id as a string and runs on every bind of the
                // row, on the thread that calls getView.
                final OnlineReadRecord readRecord = ReadHistoryRepository.queryReadHistoryOneBean(comic.getId() + "");
                if (readRecord != null) {
                    holder.continueText.setText("续看" + readRecord.getChapter_name());

                    // Only rows that have a record get a listener; a recycled row with no record
                    // has the previous row's listener cleared.
                    holder.continueLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemListener.toReadImgActitivy(readRecord,position);
                        }
                    });
                } else {
                    holder.continueText.setText("开始阅读");
                    holder.continueLayout.setOnClickListener(null);
                }
            }

            final AuthorBean author = item.getAuthor();
            if (author != null) {
                holder.userNameText.setText(author.getAvatar());

            }

            // Flips the flag under 786 on the record itself and updates the icon directly, so the
            // listener sees the new state without a rebind.
            OnClickListener checkListner = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((Boolean) item.getTag(786)) {
                        holder.checkedImage.setImageResource(R.drawable.btn_discover_item_no_checked_bg);
                        item.setTag(786, false);
                    } else {
                        holder.checkedImage.setImageResource(R.drawable.btn_discover_item_checked_bg);
                        item.setTag(786, true);
                    }
                    itemListener.Lock(item);
                }
            };

            OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.Click(comic);
                }
            };

            // The check icon always toggles selection. The row body toggles in edit mode and
            // otherwise opens the comic. Both are rebound on every call because rows are recycled.
            holder.checkedImage.setOnClickListener(checkListner);

            if (editMode) {
                holder.layoutMain.setOnClickListener(checkListner);
            } else {
                holder.layoutMain.setOnClickListener(clickListener);
            }

            // Chips are cleared and re-added on every bind. The holder's markViews pool only
            // grows, by the shortfall. A record with 5 tags on a row whose pool holds 3 inflates 2
            // more, and later records with fewer tags reuse the first ones.
            holder.markLayout.removeAllViews();
            List<TagBean> list = item.getTag();
            if (list != null && list.size() > 0) {
                if (holder.markViews.size() < list.size()) {
                    int nuber = list.size() - holder.markViews.size();
                    for (int i = 0; i < nuber; i++) {
                        holder.markViews.add(createMarkItem());
                    }
                }
                addMarks(list, position, holder.markLayout, holder.markViews);
            }
        }

        return view;
    }

    /**
     * 添加标记项
     */
    private void addMarks(List<TagBean> list, int which, LinearLayout markLayout, List<View> markViews) {
        // Attaches the first list.size() pooled views in order, each refilled for its tag. getView
        // has already grown markViews to at least that size, so get(i) stays in range.
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            View view = markViews.get(i);
            markLayout.addView(fillMarkItem(view, list.get(i)));
        }
    }


    /**
     * 标记项
     */
    private View fillMarkItem(View view, TagBean tagBean) {
        // Returns the same view it was given, refilled. A null tag hides the chip's inner layout;
        // otherwise the text color is reset and the tag name is shown.
        if (view != null) {
            LinearLayout layoutMain = view.findViewById(R.id.ll_discover_add_mark_item);
            TextView nameText = (TextView) view.findViewById(R.id.tv_main_discover_add_mark);
            if (tagBean == null) {
                layoutMain.setVisibility(View.GONE);
            } else {

                if (getContext() != null) {
                    nameText.setTextColor(getContext().getResources().getColor(R.color.main_button_no_checked));
                }
                nameText.setText(tagBean.getName());
            }
        }
        return view;
    }


    /**
     * 创建标记项
     */
    private View createMarkItem() {
        // Inflates a fresh chip with no parent. getView adds it to the pool, and addMarks later
        // attaches it to the row.
        return View.inflate(getContext(), R.layout.item_main_discover_add_mark, null);
    }

    public void enableEdit(boolean editEnable) {
        this.editMode = editEnable;
    }

    /**
     * No cell sizing happens here. The holder is built once per inflated row and cached in its
     * tag.
     */
    private DiscoverHolder getHolder(View view) {
        DiscoverHolder holder = (DiscoverHolder) view.getTag();
        if (holder == null) {
            holder = new DiscoverHolder(view);
            view.setTag(holder);
        }
        return holder;
    }

    private class DiscoverHolder {
        private LinearLayout continueLayout;
        private TextView continueText;
        private TextView praiseText;
        private TextView showCountText;
        private TextView userNameText;
        private ImageView coverImage;
        private TextView bookNameText;
        private ImageView checkedImage;
        private LinearLayout layoutMain;
        /**
         * Per-row pool of chip views, reused each time this row is bound.
         */
        public List<View> markViews = new ArrayList<>();
        private LinearLayout markLayout;

        DiscoverHolder(View view) {
            continueLayout = (LinearLayout) view.findViewById(R.id.ll_discover_continue_look);
            continueText = (TextView) view.findViewById(R.id.tv_discover_continue_look);
            praiseText = (TextView) view.findViewById(R.id.tv_discover_praise);
            showCountText = (TextView) view.findViewById(R.id.tv_discover_show_number);
            userNameText = (TextView) view.findViewById(R.id.tv_discover_user_name);
            coverImage = (ImageView) view.findViewById(R.id.iv_discover_img);
            bookNameText = (TextView) view.findViewById(R.id.tv_discover_book_name);
            checkedImage = (ImageView) view.findViewById(R.id.iv_discover_checked);

            layoutMain = (LinearLayout) view.findViewById(R.id.layout_main);
            markLayout = (LinearLayout) view.findViewById(R.id.ll_discover_add_mark);
        }
    }

    /**
     * Lock receives the whole record after its flag changed, and Click receives the comic to open.
     * toReadImgActitivy receives the history entry together with the row's adapter position.
     */
    public interface DiscoverListener {
        void Lock(ComicReadRecord comic);

        void Click(ComicInfo2 comic);

        void toReadImgActitivy(OnlineReadRecord comic,int which);
    }
}
