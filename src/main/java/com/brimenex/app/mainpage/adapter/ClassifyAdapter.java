/*
 * Binds category entries into a three-column grid whose rows come from item_main_classify, and
 * caches each row's views in a holder stored in the row's tag. A row shows the cover, the name and
 * a latest-chapter line. A tap on the row passes the ClassifyBean to ClassifyListener.Click, which
 * has to be set through setItemListner first.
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
import app.util2.DisplayUtil;
import app.util2.ScreenUtils;
import app.util.ViewUtils;
import com.brimenex.app.mainpage.bean.ClassifyBean;

public class ClassifyAdapter extends BaseHandlerAdapter<ClassifyBean> {
    private ClassifyListener itemListener;
    private int itemWidth = 0;
    private int itemHeight = 0;


    public ClassifyAdapter(Context context) {
        super(context);
        try {
            // Each cell is (screen width - 18dp) / 3 wide, and its height comes from
            // ViewUtils.getAnoHeigh(119, 163, width). On any exception both stay 0, and covers
            // keep their layout size.
            itemWidth = (ScreenUtils.getScreenWidth(context) - DisplayUtil.dip2px(context, 18.0F)) / 3;
            itemHeight = ViewUtils.getAnoHeigh(119, 163, itemWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves itemWidth and itemHeight at 0, so getHolder never resizes covers for adapters built
     * this way.
     */
    public ClassifyAdapter(Context context, Handler handler) {
        super(context, handler);
    }

    public void setItemListner(ClassifyListener itemListner) {
        this.itemListener = itemListner;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_main_classify, null);//重新填充转换视图
        }
        final ClassifyHolder holder = getHolder(view);
        if (getDaList() != null) {
            final ClassifyBean item = getDaList().get(position);
            // Skips getBitmap when this ImageView was last asked for the same URL, stored under
            // R.id.show_img. The entry's cover is expected to be non-null here.
            if (!item.getCover().equals(holder.coverImage.getTag(R.id.show_img))) {
                getBitmap(holder.coverImage, item.getCover(), 0, 0, 0);
                holder.coverImage.setTag(R.id.show_img, item.getCover());
            }
            holder.nameText.setText(item.getName());
            holder.latestChapterText.setText("更新至" + item.getLatest_chapter_name());

            // A new listener is bound on every call so a recycled row never opens the entry it
            // showed before.
            OnClickListener checkClickListner = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.Click(item);
                }
            };
            holder.layoutMain.setOnClickListener(checkClickListner);
        }

        return view;
    }

    private ClassifyHolder getHolder(View view) {
        ClassifyHolder holder = (ClassifyHolder) view.getTag();
        if (holder == null) {
            holder = new ClassifyHolder(view);
            try {
                // Here the computed size goes on the cover image itself, whose params are cast to
                // RelativeLayout.LayoutParams. A failed cast is printed, and the cover keeps its
                // XML size.
                if (itemWidth != 0 && itemHeight != 0) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.coverImage.getLayoutParams();
                    if (params != null) {
                        params.height = itemHeight;
                        params.width = itemWidth;
                        holder.coverImage.setLayoutParams(params);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            view.setTag(holder);
        }
        return holder;
    }

    private class ClassifyHolder {
        private ImageView coverImage;
        private ImageView updateImage;
        private TextView latestChapterText;
        private TextView nameText;
        private RelativeLayout layoutMain;

        ClassifyHolder(View view) {
            latestChapterText = (TextView) view.findViewById(R.id.tv_main_book_rack_latest_chapter_name);
            nameText = (TextView) view.findViewById(R.id.tv_main_book_rack_name);
            coverImage = (ImageView) view.findViewById(R.id.iv_main_book_rack_icon);
            updateImage = (ImageView) view.findViewById(R.id.iv_main_book_rack_is_show_update);
            layoutMain = (RelativeLayout) view.findViewById(R.id.layout_main);
        }
    }

    public interface ClassifyListener {
        void Click(ClassifyBean classifyBean);
    }
}
