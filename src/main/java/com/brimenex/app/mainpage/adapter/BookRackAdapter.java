/*
 * Binds bookshelf comics into a three-column grid whose rows come from item_main_book_rack, and
 * caches each row's views in a holder stored in the row's tag. Each bind reads editMode. In edit
 * mode a tap toggles the item's TAG_LOCKED flag, redraws the check icon and reports the item
 * through BookRackListener.Lock. Otherwise a tap passes the item's ComicInfo to
 * BookRackListener.Click. The click handlers call the listener directly, so setItemListner has to
 * run before any row is tapped.
 */
package com.brimenex.app.mainpage.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimenex.app.R;
import com.brimenex.app.base.BaseHandlerAdapter;
import app.util2.ActivityNavigator;
import app.util2.DisplayUtil;
import app.util2.ScreenUtils;
import app.util.ViewUtils;
import com.brimenex.app.mainpage.bean.BookshelfComic;
import com.brimenex.app.mainpage.bean.ComicInfo;

public class BookRackAdapter extends BaseHandlerAdapter<BookshelfComic> {
    private BookRackListener itemListener;
    /**
     * Read only inside getView, so rows already on screen keep the mode they were bound with until
     * they are rebound.
     */
    private boolean editMode = false;

    /**
     * Cell size in pixels, shared by every holder. The Handler constructor leaves both at 0, and
     * then getHolder keeps the layout's own size.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;

    public BookRackAdapter(Context context) {
        super(context);
        try {
            // Three columns share the screen width minus 18dp. For example, a 1080px screen at
            // density 3 gives (1080 - 54) / 3 = 342px per cell, and ViewUtils.getAnoHeigh derives
            // the height from that width with 119 and 163. If either call throws, the exception is
            // printed and both sizes stay 0.
            itemWidth = (ScreenUtils.getScreenWidth(context) - DisplayUtil.dip2px(context, 18.0F)) / 3;
            itemHeight = ViewUtils.getAnoHeigh(119, 163, itemWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public BookRackAdapter(Context context, Handler handler) {
        super(context, handler);
    }

    public void setItemListner(BookRackListener itemListner) {
        this.itemListener = itemListner;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_main_book_rack, null);//重新填充转换视图
        }
        final BookRackHolder holder = getHolder(view);
        if (getDaList() != null) {
            final BookshelfComic item = getDaList().get(position);

            if (editMode) {
                holder.checkedImage.setVisibility(View.VISIBLE);
            } else {
                holder.checkedImage.setVisibility(View.GONE);
            }

            // In edit mode the item is expected to hold a Boolean under TAG_LOCKED. The icon is
            // only set in that mode, because outside it the icon is hidden.
            if (editMode) {
                if ((Boolean) item.getTag(BookshelfComic.TAG_LOCKED)) {
                    holder.checkedImage.setImageResource(R.drawable.icon_main_book_rack_checked);
                } else {
                    holder.checkedImage.setImageResource(R.drawable.icon_main_book_rack_no_checked);
                }
            }


            // The cover URL last requested for this ImageView is kept under R.id.show_img, so a
            // recycled row showing the same cover skips another getBitmap request.
            if (item.getComic() != null && !item.getComic().getCover().equals(holder.coverImage.getTag(R.id.show_img))) {
                getBitmap(holder.coverImage, item.getComic().getCover(), 0, 0, 0);
                holder.coverImage.setTag(R.id.show_img, item.getComic().getCover());
            }

            // Set on every bind so a recycled row never keeps the previous item's update badge.
            holder.updateImage.setVisibility(item.isIsupdate()?View.VISIBLE:View.GONE);

            final ComicInfo comic = item.getComic();
            if (comic != null) {
                holder.nameText.setText(comic.getName());
                ActivityNavigator.setTextViewSize(holder.nameText);
            }


            // Flips the flag on the item itself and swaps the icon at once, so the change shows
            // without a rebind. The listener then receives the updated item.
            OnClickListener checkListner = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((Boolean) item.getTag(BookshelfComic.TAG_LOCKED)) {
                        holder.checkedImage.setImageResource(R.drawable.icon_main_book_rack_no_checked);
                        item.setTag(BookshelfComic.TAG_LOCKED, false);
                    } else {
                        holder.checkedImage.setImageResource(R.drawable.icon_main_book_rack_checked);
                        item.setTag(BookshelfComic.TAG_LOCKED, true);
                    }
                    itemListener.Lock(item);
                }
            };

            OnClickListener checkClickListner = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.Click(comic);
                }
            };

            // The check icon always toggles, while the row body either toggles or opens, depending
            // on the mode at bind time. Both listeners are replaced on every bind because rows
            // move between positions.
            holder.checkedImage.setOnClickListener(checkListner);

            if (editMode) {
                holder.layoutMain.setOnClickListener(checkListner);
            } else {
                holder.layoutMain.setOnClickListener(checkClickListner);
            }

        }

        return view;
    }

    public void enableEdit(boolean editEnable) {
        this.editMode = editEnable;
    }

    /**
     * Sizing runs only when a holder is first created, so each inflated row is sized once. A
     * failed cast or layout call is printed, and the row keeps its XML size.
     */
    private BookRackHolder getHolder(View view) {
        BookRackHolder holder = (BookRackHolder) view.getTag();
        if (holder == null) {
            holder = new BookRackHolder(view);
            try {
                if (itemWidth != 0 && itemHeight != 0) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iconLayout.getLayoutParams();
                    if (params != null) {
                        params.height = itemHeight;
                        params.width = itemWidth;
                        holder.iconLayout.setLayoutParams(params);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            view.setTag(holder);
        }
        return holder;
    }

    private class BookRackHolder {
        private RelativeLayout iconLayout;
        private ImageView checkedImage;
        private ImageView coverImage;
        private ImageView updateImage;
        private TextView nameText;
        private RelativeLayout layoutMain;

        BookRackHolder(View view) {
            iconLayout = view.findViewById(R.id.fl_main_book_rack_icon);
            nameText = (TextView) view.findViewById(R.id.tv_main_book_rack_name);
            coverImage = (ImageView) view.findViewById(R.id.iv_main_book_rack_icon);
            checkedImage = (ImageView) view.findViewById(R.id.iv_main_book_rack_checked);
            updateImage = (ImageView) view.findViewById(R.id.iv_main_book_rack_is_show_update);

            layoutMain = (RelativeLayout) view.findViewById(R.id.layout_main);
        }
    }

    /**
     * Lock receives the whole shelf entry after its flag changed, and Click receives only the
     * comic to open.
     */
    public interface BookRackListener {
        void Lock(BookshelfComic comic);

        void Click(ComicInfo comic);
    }
}
