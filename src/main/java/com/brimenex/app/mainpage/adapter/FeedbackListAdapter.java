/*
 * Shows a user's feedback entries, each with its text, a status badge for replied or not replied
 * and, when a reply exists, the reply text. Whether a reply exists depends only on the item's
 * replies content being non-empty. That one flag sets the badge text, the badge background and
 * whether the reply view is visible. The reply line is built through NumberUtil.fromHtml from the
 * item's name prefixed with "@" and the reply content.
 */
package com.brimenex.app.mainpage.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brimenex.app.R;
import com.brimenex.app.base.BaseHandlerAdapter;
import com.brimenex.app.mainpage.bean.FeedbackItem;

import app.util2.NumberUtil;

public class FeedbackListAdapter extends BaseHandlerAdapter<FeedbackItem>{

    private OnFeedbackClickListener listener;

    public FeedbackListAdapter(Context context, Handler handler) {
        super(context, handler);
    }

    public FeedbackListAdapter(Context context) {
        super(context);
    }


    public void setItemListner(OnFeedbackClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_mine_feed_back_list, null);
        }
        ViewHolder viewHolder = getViewHolder(convertView);
        // When the list is null the view is returned without binding, so a recycled view shows its
        // old content.
        if(getDaList()!=null){
            FeedbackItem item= (FeedbackItem) getDaList().get(position);
            viewHolder.contentView.setText(item.getContent());
            //是否又回复信息
            boolean isReplies=TextUtils.isEmpty(item.getReplies_content())?false:true;
            viewHolder.repliesStatusView.setText(isReplies?"已回复":"未回复");
            viewHolder.repliesContentView.setVisibility(isReplies?View.VISIBLE:View.GONE);
            // The background follows the same flag: shape_login_button_bg for replied and
            // shape_cccccc_bg for not replied.
            viewHolder.repliesStatusView.setBackgroundResource(isReplies?R.drawable.shape_login_button_bg:R.drawable.shape_cccccc_bg);
                // This runs even when there is no reply, because the view is simply hidden in that
                // case. The call receives an empty string, the hex string "#ff7755", "@" plus the
                // name, and the reply after two spaces. If it throws, the exception is only logged
                // and a recycled view keeps its previous reply text.
                try {
                    viewHolder.repliesContentView.setText(NumberUtil.fromHtml("","#ff7755" ,"@"+item.getName(),"  "+item.getReplies_content()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

        }
        return convertView;
    }
    /**
     * Creates the holder once per inflated view and caches it in the view tag, so later binds skip
     * findViewById.
     */
    private ViewHolder getViewHolder(View convertView){
        ViewHolder viewHolder= (ViewHolder) convertView.getTag();
        if(viewHolder==null){
            viewHolder=new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        return viewHolder;
    }

    private class ViewHolder {
        private TextView contentView;
        private TextView repliesStatusView;
        private TextView repliesContentView;

        ViewHolder(View itemView) {
            contentView= (TextView) itemView.findViewById(R.id.tv_content);
            repliesStatusView= (TextView) itemView.findViewById(R.id.tv_is_has_replies);
            repliesContentView= (TextView) itemView.findViewById(R.id.tv_replies_content);

        }
    }

    public interface OnFeedbackClickListener {
        void Click(FeedbackItem item);
    }
}
