/*
 * Binds SystemMessageBean items to reusable rows of item_mine_system_message, showing a cover
 * image, the message name, digest and a relative creation time. The context-only constructor
 * measures the screen once and derives a cover height. getView inflates or reuses a row and gets
 * its holder from getViewHolder, which keeps the row's views in the view tag and resizes the cover
 * when the holder is first created. A cover is loaded only when its URL differs from the one
 * remembered on the image view. A tap on a row hands its bean to the listener stored by
 * setItemListner, so that listener must be set before rows can be tapped.
 */
package com.brimenex.app.mainpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimenex.app.R;
import com.brimenex.app.base.BaseListAdapter;
import app.util2.ScreenUtils;
import com.brimenex.app.mainpage.bean.SystemMessageBean;
import app.util.DateUtil;
import app.util.ViewUtils;

import java.util.List;

public class SystemMessageAdapter extends BaseListAdapter<SystemMessageBean> {
    /**
     * Both sizes stay 0 when measuring throws or when the list constructor is used; getViewHolder
     * then leaves the cover at its layout size.
     */
    private int screenWidth = 0;
    private int imageHeight = 0;
    public SystemMessageAdapter(Context context) {
        super(context);
        try {
            screenWidth = ScreenUtils.getScreenWidth(context);
            // The height comes from ViewUtils.getAnoHeigh with the fixed pair 1500 and 880 plus
            // the measured width. If only this call throws, screenWidth is set but imageHeight
            // stays 0, so resizing is still skipped.
            imageHeight = ViewUtils.getAnoHeigh(1500, 880, screenWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This constructor does not measure the screen, so covers in rows from this adapter keep the
     * size given in the layout.
     */
    public SystemMessageAdapter(Context context, List<SystemMessageBean> daList) {
        super(context, daList);
    }

    /**
     * Caches the row's child views so each bind reaches them without another findViewById.
     */
    private class SystemMessageViewHolder {
        TextView timeView, contentView, nameView;
        LinearLayout rootLayout;
        ImageView photoView, coverView;

        SystemMessageViewHolder(View convertView) {

            contentView = (TextView) convertView.findViewById(R.id.tv_system_content);
            timeView = (TextView) convertView.findViewById(R.id.tv_system_message_time);
            nameView = (TextView) convertView.findViewById(R.id.tv_system_message_name);
            coverView = (ImageView) convertView.findViewById(R.id.iv_system_message_cartoon_img);
            photoView = (ImageView) convertView.findViewById(R.id.iv_system_message_photo);
            rootLayout = (LinearLayout) convertView.findViewById(R.id.ll_main);
        }
    }

    /**
     * Returns the holder stored in the row's tag and creates one only for a freshly inflated row.
     * The cover is sized inside that branch, so each row is resized once and recycled rows keep
     * those params.
     */
    private SystemMessageViewHolder getViewHolder(View convertView) {
        SystemMessageViewHolder viewHolder = (SystemMessageViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new SystemMessageViewHolder(convertView);
            try {
                if (screenWidth != 0 && imageHeight != 0) {
                    // The cast assumes the cover's parent is a LinearLayout. Any failure here is
                    // caught, so the holder is still attached as the tag below.
                    LinearLayout.LayoutParams baseParams = (LinearLayout.LayoutParams) viewHolder.coverView.getLayoutParams();
                    if (baseParams != null) {
                        baseParams.height = imageHeight;
                        baseParams.width = screenWidth;
                        viewHolder.coverView.setLayoutParams(baseParams);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            convertView.setTag(viewHolder);
        }
        return viewHolder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no row to recycle, so a new one is inflated; otherwise
        // the old row and its tagged holder are reused.
        if (convertView == null) {

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_mine_system_message, null);
        }

        SystemMessageViewHolder viewHolder = getViewHolder(convertView);
        if (this.getDaList() != null) {
            final SystemMessageBean systemMessageBean = this.getDaList().get(position);
            if (systemMessageBean != null) {
                ///////设置封面
                if (!(systemMessageBean.getCover()).equals(viewHolder.coverView.getTag(R.id.show_img))) {
                    getBitmap(viewHolder.coverView, systemMessageBean.getCover(), 0, 0, 0);
                    viewHolder.coverView.setTag(R.id.show_img, systemMessageBean.getCover());
                }

                // A new listener is attached on every bind, so a tap reports the bean for the
                // current position and not the one the recycled row showed first.
                viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemListener.onClick(systemMessageBean);
                    }
                });
                //////设置时间
                viewHolder.timeView.setText(DateUtil.prettyDeltaTime(DateUtil.getNowMillisecondNumber(systemMessageBean.getCreated_at())));
                //////设置内容
                viewHolder.contentView.setText(systemMessageBean.getDigest());
                viewHolder.nameView.setText(systemMessageBean.getName());
            }
        }
        return convertView;
    }

    private SystemMessageClickListener itemListener;

    public void setItemListner(SystemMessageClickListener listener) {
        itemListener = listener;
    }

    /**
     * Receives the bean of the tapped row.
     */
    public interface SystemMessageClickListener {
        public void onClick(SystemMessageBean systemMessageBean);
    }
}
