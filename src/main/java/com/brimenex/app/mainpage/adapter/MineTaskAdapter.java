/*
 * Shows the user's tasks with their coin and experience rewards and a status button that has three
 * states: progress count, claimable and claimed. getView binds each TaskProgress and leaves the
 * button's look to bindStatus. updataView also uses bindStatus to refresh one row in place when
 * the caller has a new progress object. A tap on the status button passes the progress and its
 * position to the OnTaskClickListener without a null check, so setItemListner must be called
 * first.
 */
package com.brimenex.app.mainpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brimenex.app.R;
import com.brimenex.app.base.BaseListAdapter;
import com.brimenex.app.mainpage.bean.TaskInfo;
import com.brimenex.app.mainpage.bean.TaskProgress;

import java.util.List;

public class MineTaskAdapter extends BaseListAdapter<TaskProgress>{


    public MineTaskAdapter(Context context) {
        super(context);
    }

    public MineTaskAdapter(Context context, List<TaskProgress> datas) {
        super(context, datas);
    }

    private OnTaskClickListener listener;

    public void setItemListner(OnTaskClickListener listener) {
        this.listener = listener;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_mine_task, null);
        }
        final ViewHolder viewHolder = getViewHolder(convertView);
        if (getDaList() != null) {
            final TaskProgress taskProgress = getDaList().get(position);
            if (taskProgress != null) {
                TaskInfo info = taskProgress.getTask();
                if(info!=null){
                    viewHolder.titleView.setText(info.getName());
                    // Reward line: for example, coin 10 and exp 5 give "金币+10 经验+5".
                    viewHolder.contentView.setText("金币+"+info.getCoin()+" 经验+"+info.getExp());
                    bindStatus(viewHolder,taskProgress);
                    viewHolder.statusView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onClick(taskProgress,position);
                        }
                    });
                }
            }
        }
        return convertView;
    }


    /**
     * The claimed flag is checked first, so a claimed task shows "已领取" even if its count still
     * meets the total. Otherwise a count at or above getTask().getTotal() shows "领取", and a lower
     * count shows progress, such as "3/5" for 3 of 5. getTask must not be null, because the total
     * is read from it.
     */
    private void bindStatus(ViewHolder viewHolder,TaskProgress taskProgress){
        if(taskProgress.isTake_bonus()){
            viewHolder.statusView.setBackgroundResource(R.drawable.shape_item_f5f5f5);
            viewHolder.statusView.setText("已领取");
            viewHolder.statusView.setTextColor(getContext().getResources().getColor(R.color.main_button_no_checked));
        }else{
            if(taskProgress.getComplete_count()>=taskProgress.getTask().getTotal()){
                viewHolder.statusView.setText("领取");
                viewHolder.statusView.setBackgroundResource(R.drawable.shape_login_button_bg);
                viewHolder.statusView.setTextColor(getContext().getResources().getColor(R.color.bg_white));
            }else{
                viewHolder.statusView.setBackgroundResource(R.drawable.shape_item_white_aaa);
                viewHolder.statusView.setText(taskProgress.getComplete_count()+"/"+taskProgress.getTask().getTotal());
                viewHolder.statusView.setTextColor(getContext().getResources().getColor(R.color.comm_gray_mid));
            }
        }
    }
    private ViewHolder getViewHolder(View convertView) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        return viewHolder;
    }

    private class ViewHolder {
        private TextView titleView;
        private TextView contentView;
        private TextView statusView;

        ViewHolder(View itemView) {
            titleView = itemView.findViewById(R.id.tv_iten_task_name);
            contentView = itemView.findViewById(R.id.tv_iten_task_content);
            statusView = itemView.findViewById(R.id.tv_iten_task_status);
        }
    }

    /**
     * When the row is on screen, only its status button is rebound, using the child at position
     * minus the first visible position. In every case the stored item at index position - 1 is
     * replaced with the new progress, so later getView calls draw it. position must therefore be
     * at least 1.
     */
    public void updataView(int position, ListView view, TaskProgress progress) {
        if(getContext()==null){
            return;
        }
        int firsaVisiblePosition=view.getFirstVisiblePosition();
        int lastVisiblePosition=view.getLastVisiblePosition();
        if(position >=firsaVisiblePosition&&position<=lastVisiblePosition){
            View itemView=view.getChildAt(position - firsaVisiblePosition);
            ViewHolder vh= (ViewHolder) itemView.getTag();
            bindStatus(vh,progress);
            getDaList().set(position-1,progress);
        }else{
            getDaList().set(position-1,progress);
        }
    }

    public interface OnTaskClickListener {
        void onClick(TaskProgress taskProgress,int position);
    }


}
