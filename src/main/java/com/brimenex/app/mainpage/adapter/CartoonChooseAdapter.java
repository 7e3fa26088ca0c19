/*
 * Renders a list of chapter rows, each with an optional cover, a sequence and title label, a
 * publish date, a like count with a liked or unliked icon, and a free, unlocked or locked marker.
 * Taps on the like count or on the row go to an ItemListener with the chapter and its position.
 * Two further methods repaint one visible row after a like or a purchase without rebuilding the
 * whole list.
 */
package com.brimenex.app.mainpage.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brimenex.app.R;
import com.brimenex.app.base.BaseListAdapter;
import com.brimenex.app.mainpage.bean.ChapterBean;

import app.util2.NumberUtil;
import app.util.DateUtil;
import app.util.PraiseCache;

import java.util.List;

public class CartoonChooseAdapter extends BaseListAdapter<ChapterBean> {

	/**
	 * Receives row and like taps; the click handlers in getView call it without a null check, so
	 * it must be set before the user can tap.
	 */
	private ItemListener itemListener;

	public void setItemListner(ItemListener itemListener) {
		this.itemListener = itemListener;
	}

	public CartoonChooseAdapter(Context ctx) {
		super(ctx);
	}

	public CartoonChooseAdapter(Context ctx, List<ChapterBean> daList) {
		super(ctx, daList);
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A recycled row is reused as it is; only a fresh row is inflated, with no parent, so the
		// holder lookup below works in both cases.
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.item_cartoon_choose, null);
		}
		final ItemHolder holder = getHolder(view);
		if (getDaList() != null) {
			final ChapterBean d = getDaList().get(position);
			if (d != null) {
				// An empty or null cover hides the image entirely, so no stale picture is left
				// from a recycled row.
				if (TextUtils.isEmpty(d.getCover())) {
					holder.coverImage.setVisibility(View.GONE);
				} else {
					holder.coverImage.setVisibility(View.VISIBLE);
					// The show_img tag remembers which cover URL this ImageView last loaded, so
					// scrolling back to the same chapter does not start another load.
					if (!d.getCover().equals(
							holder.coverImage.getTag(R.id.show_img))) {
						getBitmap(holder.coverImage, d.getCover(), 0, 0, 0);
						holder.coverImage.setTag(R.id.show_img, d.getCover());
					}

				}
				// Example: sequence 3 and title "Start" produce "3—Start".
				holder.nameText.setText(d.getSequence()+"—"+d.getTitle());
				holder.timeText.setText(DateUtil.getDelEndDate(d.getPublish_at()));
				holder.praiseText.setText(""+ NumberUtil.getNumberStr(d.getLike_count()));

				// The icon follows the like state that PraiseCache keeps under the chapter id as a
				// string, not any field of the bean.
				Drawable star1 = getContext().getResources().getDrawable(
						PraiseCache.isPraise(
								d.getId() + "", false) ? R.drawable.icon_choose_is_praise
								: R.drawable.icon_choose_praise);
				holder.praiseText.setCompoundDrawablesWithIntrinsicBounds(star1, null,
						null, null);
				holder.praiseText.setCompoundDrawablePadding(5);

				// Listeners are rebound on every call because the row may now show a different
				// chapter; each closure captures the current d and position.
				holder.praiseText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						itemListener.Like(d, position);
					}
				});
				holder.itemLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						itemListener.Click(d,position);
					}
				});
				// Runs last so the lock markers always match this chapter, even when the row was
				// recycled from a paid one.
				updatePurchaseState(holder,d);
			}
		}

		return view;
	}

	/**
	 * A price of zero hides both markers; a priced chapter shows the unlocked text when purchased
	 * is 1 and the lock layout for any other value.
	 */
	private void updatePurchaseState(ItemHolder holder, ChapterBean d) {
		if(d.getPrice()==0){
			// 免费
			holder.unlockedText.setVisibility(View.GONE);
			holder.lockedLayout.setVisibility(View.GONE);
		}else{
			if(d.getPurchased()==1){
				// 付费已购买
				holder.unlockedText.setVisibility(View.VISIBLE);
				holder.lockedLayout.setVisibility(View.GONE);
			}else{
				// 付费，未购买
				holder.unlockedText.setVisibility(View.GONE);
				holder.lockedLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The holder is stored as the view's plain tag, separate from the show_img key used for the
	 * cover URL.
	 */
	private ItemHolder getHolder(View v) {
		ItemHolder holder = (ItemHolder) v.getTag();
		if (holder == null) {
			holder = new ItemHolder(v);
			v.setTag(holder);
		}
		return holder;
	}

	/**
	 * 局部刷新点赞
	 */
	public void updataView(final int position, ListView lvDialogue, ChapterBean bean, boolean isPraise) {
		try {
			if (getContext() == null) {//证明此时已经退出
				return;
			}
			// Only rows inside the visible range have a child view, and getChildAt takes an offset
			// from the first visible position; e.g. position 12 with first visible 10 is child 2.
			int visibleFirstPosi = lvDialogue.getFirstVisiblePosition();	//显示第一个可见范围
			int visibleLastPosi = lvDialogue.getLastVisiblePosition();	//最后一个可见范围
			//更新第几条的相关控件
			if (position >= visibleFirstPosi && position <= visibleLastPosi) {
				View view = lvDialogue.getChildAt(position - visibleFirstPosi);
				ItemHolder holder = (ItemHolder) view.getTag();
				Drawable star1 = getContext().getResources().getDrawable(
						isPraise ? R.drawable.icon_choose_is_praise
								: R.drawable.icon_choose_praise);
				holder.praiseText.setCompoundDrawablesWithIntrinsicBounds(star1, null, null, null);
				holder.praiseText.setCompoundDrawablePadding(5);
				// The bean is not changed here; the shown count is its like_count plus one when
				// liked, so 9 reads "10" when liked and "9" when not.
				holder.praiseText.setText(isPraise ? (bean.getLike_count() + 1)+"" :
						(bean.getLike_count()+""));
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}

	}
	/**
	 * 局部刷新购买
	 */
	public void updataViewTwo( ListView lvDialogue, int id) {
		try {
			if (getContext() == null || getDaList() == null||getDaList().size() == 0) {//证明此时已经退出
				return;
			}
			// index ends up as the matching list position plus one, or stays 0 if no chapter has
			// this id.
			int index = 0;
			ChapterBean da=null;
			for (int i = 0; i < getDaList().size(); i++) {
				ChapterBean item = getDaList().get(i);
				// Only the first chapter with the id is marked purchased; the loop stops there.
				if(item != null && item.getId() == id){
					item.setPurchased(1);
					index = i+1;
					da = item;
				break;
					
			}
			
		}
			
			if(da!=null){
				int visibleFirstPosi = lvDialogue.getFirstVisiblePosition();	//显示第一个可见范围
				int visibleLastPosi = lvDialogue.getLastVisiblePosition();	//最后一个可见范围
				//更新对应条目的购买状态
				if (index >= visibleFirstPosi && index <= visibleLastPosi) {
					View view = lvDialogue.getChildAt(index - visibleFirstPosi);
					ItemHolder holder = (ItemHolder) view.getTag();
					updatePurchaseState(holder,da);
					// Both branches store the same already-updated bean back, so the next getView
					// shows it as purchased either way.
					getDaList().set(index-1,da);
				}else{
					getDaList().set(index-1,da);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Click fires on a row tap and Like on a tap of the like count, both with the chapter and its
	 * list position.
	 */
	public interface ItemListener {
		void Click(ChapterBean data, int position);
		void Like(ChapterBean data, int position);
	}

	
	private class ItemHolder {

		private LinearLayout itemLayout;	// 条目父布局
		private LinearLayout lockedLayout;	// 未购买，带锁
		private TextView unlockedText;	// 带锁图标 锁已开
	    private TextView nameText; // 名称
	    private TextView timeText; // 时间
	    private TextView praiseText; // 赞
	    private ImageView coverImage; // 封面图片
		ItemHolder(View v) {
			lockedLayout = (LinearLayout) v.findViewById(R.id.tv_cartoon_choose_locked);
			unlockedText = (TextView) v.findViewById(R.id.tv_cartoon_choose_chapter_no_locked);
			nameText = (TextView) v.findViewById(R.id.tv_cartoon_choose_chapter_name);
			timeText = (TextView) v.findViewById(R.id.tv_cartoon_choose_chapter_time);
			praiseText = (TextView) v.findViewById(R.id.tv_cartoon_choose_praise);
			coverImage = (ImageView) v.findViewById(R.id.iv_cartoon_choose_item);
			itemLayout = (LinearLayout) v.findViewById(R.id.ll_cartoon_choose_item);

		}
	}
	
}
