/*
 * Renders classification tags, highlighting the one at selectedPosition and reporting taps with
 * the tag, its position and the bookId passed to the list constructor. changeState moves the
 * highlight and redraws the list; a tap on its own does not, so the highlight moves only when
 * changeState is called. The constructors without a bookId leave it null, and that null is what
 * taps then report.
 */
package com.brimenex.app.mainpage.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimenex.app.R;
import com.brimenex.app.base.BaseListAdapter;
import com.brimenex.app.mainpage.bean.TitledItemList.TagItem;

import java.util.List;

public class ClassifyTagAdapter extends BaseListAdapter<TagItem>{
	
	private ClassifyTagListener listener;
	/**
	 * Starts on the first tag; only changeState updates it together with a redraw.
	 */
	int selectedPosition=0;
	private String bookId;
	public void setItemListner(ClassifyTagListener listener){
		this.listener=listener;
	}
	
	public ClassifyTagAdapter(Context context,List<TagItem> list,String bookIds) {
		super(context,list);
		this.bookId=bookIds;
	}


	public ClassifyTagAdapter(Context context, Handler handler) {
		super(context, handler);
	}
	public ClassifyTagAdapter(Context context) {
		super(context);
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_classify_tag, null);
		}
		final ClassifyTagHolder holder=getHolder(convertView);
		final TagItem tagItem;
		if (getDaList() != null) {
			tagItem=getDaList().get(position);
			holder.tagText.setText(tagItem.getTag_name());
			holder.tagLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Taps are dropped without notice when no listener is set or the item is null.
					if (listener != null &&tagItem!=null) {
						listener.Click(tagItem,position,bookId);
					}
				}
			});
			
			
			// Both branches set background and text colour, because a recycled row may carry the
			// old highlight.
			if (selectedPosition == position) {
				holder.tagItemTwoLayout.setBackgroundResource(R.drawable.shape_item_classify_bg);
				holder.tagText.setTextColor(this.getContext().getResources().getColor(R.color.login_verification_code_text));
			}else {
				holder.tagItemTwoLayout.setBackgroundResource(0);
				holder.tagText.setTextColor(this.getContext().getResources().getColor(R.color.comm_gray_mid));
			}
		}
		return convertView;
	}
	private ClassifyTagHolder getHolder(View convertView) {
		ClassifyTagHolder holder = (ClassifyTagHolder) convertView.getTag();
		if (holder == null) {
			holder = new ClassifyTagHolder(convertView);
			convertView.setTag(holder);
		}
		return holder;
	}
	
	
	@Nullable
	@Override
	public CharSequence[] getAutofillOptions() {
		// Returns an empty array, so this adapter offers no autofill options.
		return new CharSequence[0];
	}
	
	
	/**
	 * E.g. changeState(3) highlights the fourth tag and, through notifyDataSetChanged, redraws
	 * every row so the old one loses its highlight.
	 */
	public void changeState(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}
	
	
	private class ClassifyTagHolder
	{
		private LinearLayout tagItemTwoLayout,tagLayout;
		private TextView tagText;
		ClassifyTagHolder(View convertView)
		{
			tagItemTwoLayout = (LinearLayout) convertView.findViewById(R.id.ll_classify_tag_item_two);
			tagText = (TextView) convertView.findViewById(R.id.tv_classify_tag_item);
			tagLayout = (LinearLayout) convertView.findViewById(R.id.ll_classify_tag_item);
		}
	}
	
	public interface ClassifyTagListener {
		void Click(TagItem tagItem, int position,String bookId);
	}


}
