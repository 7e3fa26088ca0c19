/*
 * Renders one row per downloaded comic with its cover image and book name, reporting taps to the
 * CartoonDownListener given to setItemListner. The row body reports Click, the start text Click1
 * and the pause text Click2, each with the row's bean; the handlers call the listener without a
 * null check, so it must be set first. Holders are cached in each view's tag, and the cover's last
 * loaded URL is kept in a keyed tag so that a recycled row skips reloading an unchanged image.
 */
package com.brimenex.app.mainpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimenex.app.R;
import com.brimenex.app.base.BaseListAdapter;
import com.brimenex.app.mainpage.down.DownCartoonBean;

import java.util.List;

public class CartoonDownAdapter extends BaseListAdapter<DownCartoonBean>{
	
	private CartoonDownListener listener;
	public void setItemListner(CartoonDownListener listener) {
		this.listener = listener;
	}
	
	public CartoonDownAdapter(Context context, List<DownCartoonBean> list){
		super(context,list);
	}

	public CartoonDownAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_cartoon_down, null);
		}
		final CartoonDownHolder holder=getHolder(convertView);
		final DownCartoonBean bean;
		if (getDaList() != null) {
			// The bean is captured by the click handlers set below; they are set on every bind so
			// a recycled row reports its current bean.
			bean=getDaList().get(position);
			if(null!=bean) {
				
				holder.coverImage.setVisibility(View.VISIBLE);
				// The URL is kept under R.id.show_img so a rebind with the same cover skips
				// getBitmap; book_img must be non-null because equals is called on it.
				if (!bean.getBook_img().equals(holder.coverImage.getTag(R.id.show_img))) {
					getBitmap(holder.coverImage,bean.getBook_img(),0,0,0);
					holder.coverImage.setTag(R.id.show_img, bean.getBook_img());
				}
				
				holder.nameText.setText(bean.getBook_name());
				holder.itemLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						listener.Click(bean);
					}
				});
				
				holder.startText.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						listener.Click1(bean);
					}
				});
				holder.pauseText.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						listener.Click2(bean);
					}
				});
			}
		}
		
		return convertView;
	}
	
	private CartoonDownHolder getHolder(View convertView) {
		CartoonDownHolder holder = (CartoonDownHolder) convertView.getTag();
		if (holder == null) {
			holder = new CartoonDownHolder(convertView);
			convertView.setTag(holder);
		}
		return holder;
	}
	
	private class CartoonDownHolder {
		private TextView pauseText,startText,nameText,statusText;
		private ImageView coverImage;
		private LinearLayout itemLayout;
		CartoonDownHolder(View convertView) {
			pauseText=(TextView) convertView
					.findViewById(R.id.tv_pause);
			startText=(TextView) convertView
					.findViewById(R.id.tv_start);
			nameText=(TextView) convertView
					.findViewById(R.id.tv_cartoon_down_name);
			statusText=(TextView) convertView
					.findViewById(R.id.tv_cartoon_down_status);
			coverImage=(ImageView) convertView
					.findViewById(R.id.iv_cartoon_down_item);
			itemLayout=(LinearLayout) convertView
					.findViewById(R.id.ll_cartoon_down_item);
		}
	}

	/**
	 * Click is the row body, Click1 the start text and Click2 the pause text.
	 */
	public interface CartoonDownListener {
		void Click(DownCartoonBean bean);
		void Click1(DownCartoonBean bean);
		void Click2(DownCartoonBean bean);
	}

}
