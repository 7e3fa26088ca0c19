/*
 * Renders recharge product rows, each showing diamonds and price and, while the first-recharge
 * flag is on, a bonus-coin line plus a first-pay badge. Two pieces of adapter state drive every
 * row: checkedPosition picks the one row drawn with the checked background, and isFirst toggles
 * the bonus views. changeState updates both and refreshes the list, while setFirst only stores the
 * flag until the next redraw. Row taps go to the OnBuyClickListener registered through
 * setItemListner, with the product and its position.
 */
package com.brimenex.app.mainpage.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brimenex.app.R;
import com.brimenex.app.base.BaseListAdapter;
import com.brimenex.app.mainpage.bean.RechargeProduct;

import java.util.List;

public class BuyRechargeAdapter extends BaseListAdapter<RechargeProduct> {

    private OnBuyClickListener listener;
    /**
     * Starts false, so the bonus text and first-pay badge stay hidden until changeState or
     * setFirst turns the flag on.
     */
    private boolean isFirst=false;
    /**
     * Index of the highlighted row; it defaults to 0, so the first product is drawn as checked
     * before any tap.
     */
    int checkedPosition=0;

    public BuyRechargeAdapter(Context context) {
        super(context);
    }

    public BuyRechargeAdapter(Context context, Handler handler) {
        super(context, handler);
    }

    public BuyRechargeAdapter(Context context, List<RechargeProduct> datas) {
        super(context, datas);
    }


    public void setItemListner(OnBuyClickListener listener) {
        this.listener = listener;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_buy_recharge, null);
        }
        // Reuses the holder cached in the view tag when the row is recycled, so findViewById runs
        // once per inflated view.
        final ViewHolder viewHolder = getViewHolder(convertView);
        if (getDaList() != null) {
            final RechargeProduct product = getDaList().get(position);

            viewHolder.diamondView.setText(product.getDiamond()+"钻");
            // The bonus text is written only when the flag is on. When it is off, sendView is
            // hidden below, so stale text from a recycled row is never visible.
            if(isFirst){
                viewHolder.sendView.setText("首充赠"+product.getFirst_bonus_coin()+"金币");
            }
            viewHolder.moneyView.setText("¥"+product.getRmb());

            // The listener receives the product and the position captured at bind time. Taps made
            // before setItemListner is called are ignored.
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null&&product!=null){
                        listener.Click(product,position);
                    }
                }
            });
            // Only one position can match, so every other row is reset to the unchecked
            // background. This also clears a highlight left on a recycled view.
            if(checkedPosition==position){
                viewHolder.itemLayout.setBackgroundResource(R.drawable.shape_buy_item_checked_bg);
            }else{
                viewHolder.itemLayout.setBackgroundResource(R.drawable.shape_buy_item_no_checked_bg);
            }
            viewHolder.firstPayView.setVisibility(isFirst?View.VISIBLE:View.GONE);
            viewHolder.sendView.setVisibility(isFirst?View.VISIBLE:View.GONE);
        }
        return convertView;
    }

    @Nullable
    @Override
    public CharSequence[] getAutofillOptions() {
        // Returns an empty array, so the adapter offers no autofill options.
        return new CharSequence[0];
    }

    private ViewHolder getViewHolder (View convertView){
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if(viewHolder==null){
            viewHolder=new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        return viewHolder;
    }
    /**
     * notifyDataSetChanged redraws every row, so the highlight moves from the old index to the new
     * one and the bonus views follow the new flag.
     */
    public void changeState(int index,boolean isFirst){
        this.checkedPosition=index;
        this.isFirst=isFirst;
        notifyDataSetChanged();

    }
    /**
     * Does not notify the list; the new value shows on the next getView pass.
     */
    public void setFirst(boolean isFirst){
        this.isFirst=isFirst;
    }

    private class ViewHolder {
        private TextView firstPayView;
        private TextView diamondView;
        private TextView sendView;
        private TextView moneyView;
        private FrameLayout itemLayout;




        ViewHolder(View itemView) {
            firstPayView= (TextView) itemView.findViewById(R.id.tv_is_first_pay);
            diamondView= (TextView) itemView.findViewById(R.id.tv_buy_drill);
            sendView= (TextView) itemView.findViewById(R.id.tv_send_drill);
            moneyView= (TextView) itemView.findViewById(R.id.tv_show_money_number);
            itemLayout= (FrameLayout) itemView.findViewById(R.id.ll_buy_item);

        }
    }

    public interface OnBuyClickListener {
        void Click(RechargeProduct product,int position);

    }
}
