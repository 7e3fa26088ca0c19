/*
 * Renders the chapters that can be picked for download, each drawn by its status and price. A
 * chapter is available when its price is zero or less or it is purchased; status 4 gets the end
 * icon, status 2 the downloading icon, and unavailable chapters the locked icon, and all three are
 * drawn disabled and ignore taps. Other rows toggle the chapter's locked flag on tap, switch
 * background to match and report the chapter through ChooseChapterListener, so isLocked keeps the
 * selection across binds.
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
import com.brimenex.app.mainpage.bean.ChapterBean;

public class ChooseChapterAdapter extends BaseHandlerAdapter<ChapterBean> {

	private ChooseChapterListener listener;
	
	public void setItemListner(ChooseChapterListener listener) {
		this.listener = listener;
	}
	
	public ChooseChapterAdapter(Context context, Handler handler) {
		super(context, handler);
	}

	public ChooseChapterAdapter(Context context) {
		super(context);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_down_choose_chapter, null);
		}
		final ChooseChapterHolder holder = getHolder(convertView);

		if (getDaList() != null) {
			final ChapterBean chapter = getDaList().get(position);
			//显示章节名称
			holder.nameText.setText(chapter.getName());
			//判断章节的状态是否付费
			boolean free=chapter.getPrice()<=0 || chapter.getPurchased()==1?true:false;
			int target=free?1:0;
			OnClickListener listener=new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The availability and status test is made again when tapped, from the bean's
					// current values, so a chapter that has since moved to status 4 or 2 is
					// ignored.
					if ((chapter.getPrice() <= 0 || chapter.getPurchased() == 1)
							&& chapter.getStatus() != 4 
							&& chapter.getStatus() != 2) {
						if (chapter.isLocked()) {
							holder.mainLayout
									.setBackgroundResource(R.drawable.shape_choose_down_chapter_button_no_checked_bg);
							chapter.setLocked(false);
						} else {
							holder.mainLayout
									.setBackgroundResource(R.drawable.shape_choose_down_chapter_button_checked_bg);
							chapter.setLocked(true);
						}
						// Qualified with the outer class because the local variable named listener
						// hides the field.
						ChooseChapterAdapter.this.listener.Click(chapter);
					}
				}
			};
			
			if (chapter.getStatus() == 4) {
				holder.statusIcon.setImageResource(R.drawable.icon_down_end);
			}else if(chapter.getStatus() == 2){
				holder.statusIcon.setImageResource(R.drawable.icon_downloading);
			}else if (target==0) {
				holder.statusIcon.setImageResource(R.drawable.icon_show_chapter_down_locked);
			}else {
				// Resource 0 clears the icon, which a recycled row may still show from another
				// chapter.
				holder.statusIcon.setImageResource(0);
			}
			// Disabled rows use colour type 1; selectable rows use type 2 when locked (selected)
			// and type 3 when not.
			if (chapter.getStatus() == 4
					|| chapter.getStatus() == 2
					|| target==0) {
				holder.mainLayout
						.setBackgroundResource(R.drawable.shape_choose_down_chapter_button_no_can_checked_bg);
				holder.nameText.setTextColor(getContext().getResources().getColor(getTextColor(1)));
			}else {
				if (chapter.isLocked()) {
					holder.mainLayout
							.setBackgroundResource(R.drawable.shape_choose_down_chapter_button_checked_bg);
					holder.nameText.setTextColor(getContext().getResources().getColor(getTextColor(2)));
				} else {
					holder.mainLayout
							.setBackgroundResource(R.drawable.shape_choose_down_chapter_button_no_checked_bg);
					holder.nameText.setTextColor(getContext().getResources().getColor(getTextColor(3)));
				}
			}
			holder.mainLayout.setOnClickListener(listener);
		}
		return convertView;
	}

	/**
	 * Maps a display type to a colour resource: 1 disabled, 2 selected, 3 unselected, with 2 and 3
	 * giving the same colour; unknown types and a null context fall back to the disabled colour.
	 */
	private int getTextColor(int type) {
		int resId=R.color.main_button_no_checked;
		try {
			if (getContext()!=null) {
				switch (type) {
				case 1:
					resId=R.color.main_button_no_checked;
					break;
				case 2:
					resId=R.color.comm_gray_mid;
					break;
				case 3:
					resId=R.color.comm_gray_mid;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resId;
	}

	private ChooseChapterHolder getHolder(View convertView) {
		ChooseChapterHolder holder = (ChooseChapterHolder) convertView.getTag();
		if (holder == null) {
			holder = new ChooseChapterHolder(convertView);
			convertView.setTag(holder);
		}
		return holder;
	}

	private class ChooseChapterHolder {
		private TextView nameText;
		private ImageView statusIcon;
		private RelativeLayout mainLayout;
		ChooseChapterHolder(View convertView) {
			nameText = (TextView) convertView
					.findViewById(R.id.iv_cartoon_choose_item_name);
			statusIcon = (ImageView) convertView
					.findViewById(R.id.iv_cartoon_choose_item_status);
			mainLayout = (RelativeLayout) convertView
					.findViewById(R.id.layout_main);
		}
	}

	public interface ChooseChapterListener {
		void Click(ChapterBean chapter);
	}
}
