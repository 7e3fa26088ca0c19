/*
 * Lists comics with an author field, the latest chapter name and a cancel button, for turning off
 * automatic purchase per comic. getView binds each MainRankingBean through a ViewHolder cached in
 * the row's tag. Cover reloads are skipped when the recycled image view already holds the same
 * URL. The OnCancelAutomaticListener set through setItemListner receives two kinds of tap, both
 * with the row's bean: the row body goes to Click and the cancel text goes to CancelAutomatic.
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
import com.brimenex.app.mainpage.bean.AuthorBean;
import com.brimenex.app.mainpage.bean.MainRankingBean;

import java.util.List;

public class CancelAutomaticAdapter extends BaseListAdapter<MainRankingBean> {


    public CancelAutomaticAdapter(Context context) {
        super(context);
    }

    public CancelAutomaticAdapter(Context context, List<MainRankingBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_mine_cancel_automatic_buy_cartoon, null);
        }
        ViewHolder viewHolder = getViewHolder(convertView);
        if(getDaList()!=null){
            final MainRankingBean item=getDaList().get(position);
            if(item!=null){
                viewHolder.bookNameView.setText(item.getName());
                // The cover URL is stored in the image view under R.id.show_img, and comparing
                // against it skips getBitmap when a recycled view already shows this cover.
                // getCover must not return null here, because equals is called on it.
                if(!item.getCover().equals(viewHolder.coverView.getTag(R.id.show_img))){
                    getBitmap(viewHolder.coverView,item.getCover(),0,0,0);
                    viewHolder.coverView.setTag(R.id.show_img,item.getCover());
                }

                AuthorBean authorBean=item.getAuthor();
                // Without an author, the name view keeps whatever text the recycled row had.
                if(authorBean!=null){
                    viewHolder.userNameView.setText(authorBean.getAvatar());
                }

                // Prefixes the latest chapter name with "更新至". For example, a chapter named 第12话
                // is shown as "更新至第12话".
                viewHolder.updateNameView.setText("更新至"+item.getLatest_chapter_name());

                // Both listeners are reattached on every bind, so each one captures the current
                // item rather than the item the recycled view showed before.
                viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps made before setItemListner is called are ignored, in this handler
                        // and in the cancel handler below.
                        if(listener!=null&&item!=null){
                            listener.Click(item);
                        }
                    }
                });
                viewHolder.cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(listener!=null&&item!=null){
                            listener.CancelAutomatic(item);
                        }
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Creates the holder the first time a freshly inflated view is bound, then caches it in the
     * view tag for later recycles.
     */
    private ViewHolder getViewHolder(View convertView) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        return viewHolder;
    }


    private class ViewHolder {
        private TextView bookNameView;
        private TextView userNameView;
        private TextView updateNameView;
        private TextView cancelView;
        private ImageView coverView;
        private LinearLayout layout;

        ViewHolder(View itemView) {
            bookNameView= itemView.findViewById(R.id.tv_ranking_book_name);
            userNameView= itemView.findViewById(R.id.tv_ranking_user_name);
            updateNameView= itemView.findViewById(R.id.tv_ranking_update_name);
            cancelView= itemView.findViewById(R.id.tv_cancel_automatic);
            coverView= itemView.findViewById(R.id.iv_ranking_img);
            layout= itemView.findViewById(R.id.layout_main);
        }
    }

    private OnCancelAutomaticListener listener;

    public void setItemListner(OnCancelAutomaticListener listener) {
        this.listener = listener;

    }
    /**
     * Click and CancelAutomatic both receive the same bean instance the row was bound with.
     */
    public interface OnCancelAutomaticListener{
        void Click(MainRankingBean rankingBean);
        void CancelAutomatic(MainRankingBean rankingBean);
    }
}
