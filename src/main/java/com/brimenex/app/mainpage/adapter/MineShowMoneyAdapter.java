/*
 * Lists diamond records, with the first record doubling as a header that shows the remaining
 * diamond count, a title and a link to the diamond rules. Every row, the header included, also
 * binds a record line: an amount whose sign sets its color, the note and a formatted creation
 * time. On position 0 that record part is hidden. A tap on the rules link calls the
 * OnItemClickListener without a null check, so it must be registered through setItemListner before
 * any tap.
 */
package com.brimenex.app.mainpage.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimenex.app.R;
import com.brimenex.app.base.BaseListAdapter;
import com.brimenex.app.mainpage.bean.CoinRecord;

import app.util.DateUtil;

import java.util.List;

public class MineShowMoneyAdapter extends BaseListAdapter<CoinRecord>{


    public  MineShowMoneyAdapter(Context context) {
        super(context);
    }

    public  MineShowMoneyAdapter(Context context, List<CoinRecord> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_mine_show_money, null);
        }

        ViewHolder viewHolder = getViewHolder(convertView);
        if (getDaList() != null) {
            CoinRecord info = getDaList().get(position);
            if (info != null) {
                // Position 0 is always the header, so the first CoinRecord supplies the balance
                // shown through getCount.
                if(position==0){
                    viewHolder.headLayout.setVisibility(View.VISIBLE);
                    viewHolder.coinLayout.setVisibility(View.GONE);
                    viewHolder.lineView.setVisibility(View.GONE);
                    viewHolder.contentView.setText("查看钻石规则");
                    viewHolder.titleView.setText("剩余钻石");
                    viewHolder.numberView.setText(info.getCount()+"");
                }else{
                    viewHolder.headLayout.setVisibility(View.GONE);
                    viewHolder.coinLayout.setVisibility(View.VISIBLE);
                    viewHolder.lineView.setVisibility(View.VISIBLE);
                }
                // Attached on every row, but the link is visible only inside the position 0
                // header.
                viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.Click();
                    }
                });
                // The expired label is always hidden by this adapter, and coinTwoView is cleared
                // below, so the amount area shows only the diamond icon and the count.
                viewHolder.expiredView.setVisibility(View.GONE);
                viewHolder.coinThreeView.setBackgroundResource(R.drawable.icon_zuan_shi);
                // A count of zero or less is shown without a sign in comm_gray_mid. A positive
                // count gets a leading "+" and the login_verification_code_text color. For
                // example, 5 becomes "+5", while -3 stays "-3" and 0 stays "0".
                boolean isUse=info.getCount()>0?false:true;
                String countS=isUse?info.getCount()+"":"+" +info.getCount();
                viewHolder.coinOneView.setText(countS);
                // getColor throws Resources.NotFoundException for a missing resource. The
                // exception is logged, and the text keeps its previous color.
                try {
                    viewHolder.coinOneView.setTextColor(isUse?getContext().getResources().getColor(R.color.comm_gray_mid):getContext().getResources().getColor(R.color.login_verification_code_text));
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                viewHolder.coinTwoView.setText("");
                viewHolder.noteView.setText(info.getNote());
                // The raw created_at value is turned into display text by DateUtil.getShowTimes.
                viewHolder.timeView.setText(DateUtil.getShowTimes(info.getCreated_at()));
            }
        }
        return convertView;
    }

    /**
     * Creates the holder once per inflated view and caches it in the tag, so both the header and
     * record fields are found only once.
     */
    private ViewHolder getViewHolder(View convertView) {
        ViewHolder viewHolder = (MineShowMoneyAdapter.ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new MineShowMoneyAdapter.ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        return viewHolder;
    }

    private class ViewHolder {
        TextView contentView;
        TextView numberView;
        TextView titleView;
        TextView lineView;
        RelativeLayout headLayout;
        LinearLayout coinLayout;

        private TextView coinOneView;
        private TextView coinTwoView;
        private TextView coinThreeView;

        private TextView noteView;
        private TextView timeView;
        private TextView expiredView;


        ViewHolder(View itemView) {
            contentView = itemView.findViewById(R.id.tv_has_number_content);
            numberView = itemView.findViewById(R.id.tv_has_number);
            titleView = itemView.findViewById(R.id.tv_has_number_title);

            coinThreeView = itemView.findViewById(R.id.tv_mine_coin_three);
            coinOneView = itemView.findViewById(R.id.tv_mine_coin_one);
            coinTwoView = itemView.findViewById(R.id.tv_mine_coin_two);
            noteView = itemView.findViewById(R.id.tv_mine_coin_note);
            timeView = itemView.findViewById(R.id.tv_mine_coin_time);
            expiredView = itemView.findViewById(R.id.tv_mine_coin_expired);
            lineView = itemView.findViewById(R.id.tv_mine_coin_line);

            headLayout = itemView.findViewById(R.id.rl_cartoon_detail_head);
            coinLayout = itemView.findViewById(R.id.ll_mine_coin);
        }
    }

    private OnItemClickListener listener;
    public interface OnItemClickListener{
        void Click();
    }
    public void setItemListner(OnItemClickListener listener) {
        this.listener = listener;

    }
}
