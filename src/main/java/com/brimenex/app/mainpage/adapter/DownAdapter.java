package com.brimenex.app.mainpage.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brimenex.app.R;
import com.brimenex.app.base.BaseHandlerAdapter;
import app.util2.ActivityNavigator;
import app.util2.FileUtil;
import com.brimenex.app.mainpage.down.DownCartoonBean;

public class DownAdapter extends BaseHandlerAdapter<DownCartoonBean> {
    private DownListener itemListener;
    /**
     * Read at bind time. In edit mode the check icon replaces the control icon.
     */
    private boolean editMode = false;

    public DownAdapter(Context context) {
        super(context);
    }


    public DownAdapter(Context context, Handler handler) {
        super(context, handler);
    }

    public void setItemListner(DownListener itemListner) {
        this.itemListener = itemListner;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_main_down, null);//重新填充转换视图
        }
        final DownHolder holder = getHolder(view);
        if (getDaList() != null) {
            final DownCartoonBean item = getDaList().get(position);


            if (editMode) {
                holder.checkedImage.setVisibility(View.VISIBLE);
                holder.controlIcon.setVisibility(View.GONE);

            } else {
                holder.checkedImage.setVisibility(View.GONE);
                holder.controlIcon.setVisibility(View.VISIBLE);
            }

            if (editMode) {
                // Selection is stored on the bean itself through is_licked, so it stays with the
                // entry when rows are recycled.
                if (item.getIs_licked()) {
                    holder.checkedImage.setImageResource(R.drawable.btn_discover_item_checked_bg);
                } else {
                    holder.checkedImage.setImageResource(R.drawable.btn_discover_item_no_checked_bg);
                }
            }


            // The cover URL last requested for this ImageView is kept under R.id.show_img, so a
            // recycled row showing the same book skips getBitmap.
            if (!item.getBook_img().equals(holder.coverImage.getTag(R.id.show_img))) {
                getBitmap(holder.coverImage, item.getBook_img(), 0, 0, 0);
                holder.coverImage.setTag(R.id.show_img, item.getBook_img());
            }

            holder.nameText.setText(item.getBook_name());
            ActivityNavigator.setTextViewSize(holder.nameText);
            bindStatus(holder, item);

            // This tap target is wired in both modes and passes the entry together with its
            // adapter position.
            holder.continueLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                  itemListener.toDownStatusActitivy(item,position);
                }
            });

            // Flips is_licked on the bean and swaps the icon immediately so the new state shows
            // without a rebind, then reports the bean.
            OnClickListener checkListner = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getIs_licked()) {
                        holder.checkedImage.setImageResource(R.drawable.btn_discover_item_no_checked_bg);
                        item.setIs_licked(false);
                    } else {
                        holder.checkedImage.setImageResource(R.drawable.btn_discover_item_checked_bg);
                        item.setIs_licked(true);
                    }
                    itemListener.Lock(item);
                }
            };

            OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.Click(item);
                }
            };

            holder.checkedImage.setOnClickListener(checkListner);

            if (editMode) {
                holder.layoutMain.setOnClickListener(checkListner);
            } else {
                holder.layoutMain.setOnClickListener(clickListener);
            }
        }

        return view;
    }

    private void bindStatus(DownHolder holder, DownCartoonBean item) {
        // States 4, 3 and 2 select the completed, paused and downloading labels; any other state
        // clears the recycled row's old text and icon.
        if (item.getDownloadBookState() == 4) {
            holder.controlIcon.setBackgroundResource(0);
            // The completed label shows the total chapter count and the size formatted by
            // FileUtil.FormetFileSize, and it drops the control icon.
            holder.statusText.setText("下载完成" + item.getAll_book_down_number() + "话，共" + FileUtil.FormetFileSize(item.getBook_size()));
        } else if (item.getDownloadBookState() == 3) {
            // Paused and downloading both show done/total, so 3 done out of 10 reads 3/10. Paused
            // gets the play icon and downloading gets the stop icon.
            holder.statusText.setText("已暂停" + item.getBook_down_number() + "/" + item.getAll_book_down_number());
            holder.controlIcon.setBackgroundResource(R.drawable.icon_book_play);
        } else if (item.getDownloadBookState() == 2) {
            holder.statusText.setText("正在下载" + item.getBook_down_number() + "/" + item.getAll_book_down_number());
            holder.controlIcon.setBackgroundResource(R.drawable.icon_book_stop);
        } else {
            holder.statusText.setText("");
            holder.controlIcon.setBackgroundResource(0);
        }
    }

    public void enableEdit(boolean editEnable) {
        this.editMode = editEnable;
    }

    private DownHolder getHolder(View view) {
        DownHolder holder = (DownHolder) view.getTag();
        if (holder == null) {
            holder = new DownHolder(view);
            view.setTag(holder);
        }
        return holder;
    }

    private class DownHolder {
        private LinearLayout continueLayout;
        private TextView controlIcon;
        private TextView statusText;
        private ImageView coverImage;
        private TextView nameText;
        private ImageView checkedImage;
        private LinearLayout layoutMain;

        DownHolder(View view) {
            statusText = (TextView) view.findViewById(R.id.tv_discover_book_status);
            controlIcon = (TextView) view.findViewById(R.id.tv_discover_continue_look);
            coverImage = (ImageView) view.findViewById(R.id.iv_discover_img);
            nameText = (TextView) view.findViewById(R.id.tv_discover_book_name);
            checkedImage = (ImageView) view.findViewById(R.id.iv_discover_checked);
            layoutMain = (LinearLayout) view.findViewById(R.id.layout_main);
            continueLayout = (LinearLayout) view.findViewById(R.id.ll_discover_continue_look);
        }
    }

    public interface DownListener {
        void Lock(DownCartoonBean comic);

        void Click(DownCartoonBean comic);

        void toDownStatusActitivy(DownCartoonBean comic,int which);
    }

    /**
     * Finds the row with the same book id and rebinds only its status; with no match, nothing
     * is updated.
     */
    public void refreshView(DownCartoonBean item, ListView listView) {
        if (item == null || getDaList() == null || getDaList().size() <= 0) {
            return;
        }
        int position = -1;
        // The scan does not stop at a match, so if several entries share the book id, the last one
        // is updated.
        for (int i = 0; i < getDaList().size(); i++) {
            DownCartoonBean book = getDaList().get(i);
            if (book != null && item.getBookid() == book.getBookid()) {
                position = i;
            }
        }
        if (position < 0) {
            return;
        }
        updataView(position, listView, item);
    }


    /**
     * @param position 更新位置
     * @param listView 刷新视图
     */
    public void updataView(int position, ListView listView, DownCartoonBean item) {
        // Without a context nothing happens, not even the list replacement below.
        if(getContext()==null){
            return;
        }
        int visibleFirstPosi = listView.getFirstVisiblePosition();
        int visibleLastPosi = listView.getLastVisiblePosition();

        // Only on-screen rows have a child view, and the child index is the position minus the
        // first visible one. For example, first visible 5 and position 7 give child 2, whose
        // cached DownHolder is rebound with the new status.
        if (position >= visibleFirstPosi && position <= visibleLastPosi) {
            //得到要更新的item的view
            View view = listView.getChildAt(position - visibleFirstPosi);
            //从view中取得holder
            DownHolder holder = (DownHolder) view.getTag();
            bindStatus(holder, item);
            // The list entry is replaced in both branches, so a later getView for this position
            // binds the new bean.
            getDaList().set(position, item);
        } else {
            getDaList().set(position, item);
            //若view未缓存，无需刷新
        }
    }

}
