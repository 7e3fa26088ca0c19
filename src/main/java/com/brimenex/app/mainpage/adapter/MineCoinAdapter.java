/*
 * Shows a list of coin or reading-ticket records in a single recycled layout, where the row at
 * position 0 works as a summary header. On row 0 getView shows the head layout with a title, count
 * and rules link, chosen by whether getLeft() equals 1. Other rows show the record layout instead.
 * Every row then fills in its record fields, including colors and icons that depend on the expired
 * state and the remaining amount. Each view holds one CoinHolder in its plain tag, created by
 * obtainHolder.
 */
package com.brimenex.app.mainpage.adapter;

import android.annotation.SuppressLint;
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
import app.util.DateUtil;
import com.brimenex.app.mainpage.bean.CoinRecord;

import java.util.List;

public class MineCoinAdapter extends BaseListAdapter<CoinRecord> {


    /**
     * The rules-link click calls this without a null check, so it has to be set before the link
     * can be tapped.
     */
    private CoinClickListener listener;

    public void setItemListner(CoinClickListener listener) {
        this.listener = listener;
    }

    public MineCoinAdapter(Context context) {
        super(context);
    }

    public MineCoinAdapter(Context context, List<CoinRecord> daList) {
        super(context, daList);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent gives no layout params from a parent, so the root's
            // layout_* attributes are not applied.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_mine_show_money, null);
        }
        CoinHolder holder = obtainHolder(convertView);
        if (getDaList() != null) {
            final CoinRecord item = getDaList().get(position);
            if (item != null) {

                // Row 0 shows the summary header and hides the record section, its divider and its
                // expired badge.
                if (position == 0) {
                    holder.headLayout.setVisibility(View.VISIBLE);
                    holder.coinLayout.setVisibility(View.GONE);

                    holder.lineText.setVisibility(View.GONE);
                    holder.expiredText.setVisibility(View.GONE);

                    // The same getLeft() == 1 test chooses both the rules link text and the title,
                    // so the two always describe the same currency.
                    if (item.getLeft() == 1) {
                        holder.contentText.setText("查看金币规则");
                    } else {
                        holder.contentText.setText("查看阅读卷规则");
                    }
                    holder.titleText.setText(item.getLeft() == 1 ? "剩余金币" : "剩余阅读卷");
                    holder.numberText.setText(item.getCount() + "");

                } else {
                    // Rows other than 0 reset all four visibilities, because a recycled view may
                    // still be in its row-0 state.
                    holder.headLayout.setVisibility(View.GONE);
                    holder.coinLayout.setVisibility(View.VISIBLE);
                    holder.lineText.setVisibility(View.VISIBLE);
                    holder.expiredText.setVisibility(View.VISIBLE);
                }

                holder.contentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The callback gets 1 only when getLeft() is exactly 1. For example,
                        // getLeft() of 3 or 0 passes 0.
                        listener.Click(item.getLeft() == 1 ? 1 : 0);
                    }
                });

                //is expired
                holder.expiredText.setBackgroundResource(item.isExpired() ? R.drawable.icon_expired : 0);
                // The filled coin icon appears only when the record is not expired and getLeft()
                // is nonzero. An expired record with 5 left, or an unexpired one with 0 left, gets
                // the empty icon. Those same two conditions choose the grey or highlight text
                // color below. A background of 0 on expiredText clears any badge left by a
                // recycled row.
                holder.coinThreeText.setBackgroundResource(!item.isExpired() && item.getLeft() != 0 ? R.drawable.icon_jin_bi : R.drawable.icon_no_has_jin_bi);
                holder.coinOneText.setText(item.getLeft() + "");
                try {
                    if (item.isExpired() || item.getLeft() == 0) {
                        holder.coinOneText.setTextColor(getContext().getResources().getColor(R.color.main_button_no_checked));
                    } else {
                        holder.coinOneText.setTextColor(getContext().getResources().getColor(R.color.login_verification_code_text));
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                // Remaining and total appear as two texts side by side. For example, left 3 and
                // total 10 read "3" and "/10".
                holder.coinTwoText.setText("/" + item.getTotal());
                holder.noteText.setText(item.getNote());
                // The validity text joins the formatted creation time and expiry time with a
                // separator.
                String time = "有效期 " + DateUtil.getShowTime(item.getCreated_at()) + " 一 " + DateUtil.getShowTimes(item.getExpire_at());
                holder.timeText.setText(time);
            }

        }
        return convertView;
    }

    /**
     * Builds the holder once per inflated view and reuses it through the view's tag after that.
     */
    private CoinHolder obtainHolder(View convertView) {
        CoinHolder holder = (CoinHolder) convertView.getTag();
        if (holder == null) {
            holder = new CoinHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }


    private class CoinHolder {
        TextView contentText;
        TextView numberText;
        TextView titleText;
        private TextView coinThreeText;
        private TextView coinOneText;
        private TextView coinTwoText;
        private TextView noteText;
        private TextView timeText;
        private TextView expiredText;
        TextView lineText;
        RelativeLayout headLayout;
        LinearLayout coinLayout;

        CoinHolder(View view) {
            contentText = (TextView) view.findViewById(R.id.tv_has_number_content);
            numberText = (TextView) view.findViewById(R.id.tv_has_number);
            titleText = (TextView) view.findViewById(R.id.tv_has_number_title);
            coinThreeText = (TextView) view.findViewById(R.id.tv_mine_coin_three);
            coinOneText = (TextView) view.findViewById(R.id.tv_mine_coin_one);
            coinTwoText = (TextView) view.findViewById(R.id.tv_mine_coin_two);
            noteText = (TextView) view.findViewById(R.id.tv_mine_coin_note);
            timeText = (TextView) view.findViewById(R.id.tv_mine_coin_time);
            expiredText = (TextView) view.findViewById(R.id.tv_mine_coin_expired);
            lineText = (TextView) view.findViewById(R.id.tv_mine_coin_line);

            headLayout = (RelativeLayout) view.findViewById(R.id.rl_cartoon_detail_head);
            coinLayout = (LinearLayout) view.findViewById(R.id.ll_mine_coin);
        }
    }

    /**
     * Receives 1 or 0 from the rules link, as derived from getLeft().
     */
    public interface CoinClickListener {
        void Click(int type);
    }

}
