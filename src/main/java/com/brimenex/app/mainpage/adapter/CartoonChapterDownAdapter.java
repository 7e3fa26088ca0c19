/*
 * Renders one download row per chapter, with the chapter name, a progress bar and a status label
 * built from the stored download record that DownCartoonBeanUtil returns for the chapter id. An
 * edit flag switches every row between a download button and a check icon, and in edit mode taps
 * toggle the bean's is_licked flag instead of opening the chapter. Taps are reported through the
 * ChapterDownListener given to setItemListner; the handlers call it without a null check, so it
 * must be set before rows can be tapped. Live progress comes in through refreshView, which finds
 * the row index for a chapter id and redraws only that on-screen row through one of the updataView
 * overloads, without a full list refresh.
 */
package com.brimenex.app.mainpage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brimenex.app.R;
import com.brimenex.app.base.BaseListAdapter;
import com.brimenex.app.mainpage.down.DownCartoonBean;
import com.brimenex.app.mainpage.down.DownCartoonBeanUtil;

import java.util.List;

public class CartoonChapterDownAdapter extends BaseListAdapter<DownCartoonBean>{
	private ChapterDownListener listener;
	/**
	 * When true, rows show the check icon instead of the download button, and a row tap toggles
	 * selection instead of reporting Click; only enableEdit changes it.
	 */
	private boolean editable=false;
	public void setItemListner(ChapterDownListener listener) {
		this.listener = listener;
	}
	public CartoonChapterDownAdapter(Context context, List<DownCartoonBean> list){
		super(context,list);
	}

	public CartoonChapterDownAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_cartoon_chapter_down_list, null);
		}
		// The holder is cached in the view's tag, so a recycled row reuses its looked-up children;
		// every listener below is set again on each bind so a recycled row reports its current
		// bean.
		final ChapterDownHolder holder=getHolder(convertView);
		
		if (getDaList() != null) {
			final DownCartoonBean bean=getDaList().get(position);
			if(null!=bean) {
				
				// Visibility is set in both branches because a recycled row may still carry the
				// other mode's visibility.
				if (editable) {
					holder.checkedIcon.setVisibility(View.VISIBLE);
					holder.downButton.setVisibility(View.GONE);
				}else {
					holder.downButton.setVisibility(View.VISIBLE);
					holder.checkedIcon.setVisibility(View.GONE);
				}
				// The check image is refreshed only in edit mode; outside it the icon is hidden
				// anyway.
				if (editable) {
					if (bean.getIs_licked()) {
						//选中
						holder.checkedIcon.setImageResource(R.drawable.btn_discover_item_checked_bg);
					} else {
						holder.checkedIcon.setImageResource(R.drawable.btn_discover_item_no_checked_bg);
					}
				}
				
				
				holder.nameText.setText(bean.getChapter_name());
				
				// The status is read from the stored download record, not from this bean, so the
				// row shows progress saved elsewhere.
				bindDownState(holder,bean);
				
				holder.downButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						listener.Like(bean, position);
					}
				});
				// The status text starts the download action only outside edit mode, so it cannot
				// fire while chapters are being selected.
				holder.showText.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (!editable) {
							listener.Like(bean, position);
						}
					}
				});
				
				// Flips the bean's is_licked flag and the icon together and then reports the new
				// value through Lock; the bean itself is changed, so the selection is still there
				// when the row is bound again.
				OnClickListener lockListener=new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (bean.getIs_licked()) {
							holder.checkedIcon.setImageResource(R.drawable.btn_discover_item_no_checked_bg);
							bean.setIs_licked(false);
						}else {
							holder.checkedIcon.setImageResource(R.drawable.btn_discover_item_checked_bg);
							bean.setIs_licked(true);
						}
						listener.Lock(bean,position);
					}
				};
				OnClickListener itemListener=new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						listener.Click(bean, position);
					}
				};
				
				// The check icon always toggles selection; the whole row toggles it only in edit
				// mode and otherwise reports Click.
				holder.checkedIcon.setOnClickListener(lockListener);
				if (editable) {
					holder.itemLayout.setOnClickListener(lockListener);
				}else {
					holder.itemLayout.setOnClickListener(itemListener);
				}
			}
		}
		
		
		return convertView;
	}
	
	/**
	 * Maps the stored state to bar, icon and label: 1 waiting, 2 downloading, 3 paused, 4 done, 5
	 * failed, -1 paused at zero, and any other value is shown as waiting.
	 */
	private void bindDownState(ChapterDownHolder holder,DownCartoonBean bean) {
		//查询数据
		DownCartoonBean downCartoonBean=queryChapter(bean.getChapter_id()+"");
		if (null!=downCartoonBean) {
			int all_page=downCartoonBean.getAll_down_page();
			int downPage=downCartoonBean.getDown_page();
			// Downloaded pages are clamped to the total, e.g. 12 of 10 is shown as 10/10.
			downPage=downPage > all_page?all_page:downPage;
			if (1==downCartoonBean.getDownloadState()) {
				//等待下载
				setHolderProgress(holder,downPage, all_page);
				holder.actionText.setBackgroundResource(R.drawable.icon_chapter_stop);
				holder.showText.setText(downPage+"/"+all_page+" 等待");
			}else if (2==downCartoonBean.getDownloadState()) {
				//正在下载
				setHolderProgress(holder,downPage,all_page);
				holder.actionText.setBackgroundResource(R.drawable.icon_chapter_stop);
				holder.showText.setText(downPage+"/"+all_page+" 下载中");
			}else if (4==downCartoonBean.getDownloadState()) {
				//下载完成
				setHolderProgress(holder,100,100);
				// Completion fills the bar through a fixed 100/100 and labels the count
				// all_page/all_page, e.g. 10/10, whatever down_page holds.
				holder.actionText.setBackgroundResource(R.drawable.icon_chapter_done);
				holder.showText.setText(all_page+"/"+all_page+" 完成");
			}else if (3==downCartoonBean.getDownloadState()) {
				//暂停下载
				setHolderProgress(holder, downPage, all_page);
				holder.actionText.setBackgroundResource(R.drawable.icon_chapter_play);
				holder.showText.setText(downPage+"/"+all_page+" 暂停");
			}else if (5==downCartoonBean.getDownloadState()) {
				//下载失败
				setHolderProgress(holder,downPage,all_page);
				// The failed state sets the action view's text rather than its background icon.
				holder.actionText.setText("失败");
			}else if (-1==downCartoonBean.getDownloadState()) {
				setHolderProgress(holder,0,100);
				holder.actionText.setBackgroundResource(R.drawable.icon_chapter_play);
				holder.showText.setText("暂停");
			}else{
				//如果状态不在 就以等待状态显示
				setHolderProgress(holder,downPage,all_page);
				holder.showText.setText("等待");
				holder.actionText.setBackgroundResource(R.drawable.icon_chapter_stop);
			}
			
		}else {
			//没有查询到数据 默认为未下载显示
			setHolderProgress(holder,0,100);
			holder.showText.setText("暂停");
			// Resource 0 clears the action background, so a chapter with no stored record shows no
			// icon.
			holder.actionText.setBackgroundResource(0);
		}
	}

	/**
	 * Max is set before progress because ProgressBar caps progress at the current max; e.g. (3,
	 * 10) draws 30%. The secondary progress is pinned to max, so that track is always full.
	 */
	private void setHolderProgress(ChapterDownHolder holder, int progress,int maxNumber) {
		holder.progressBar.setMax(maxNumber);
		holder.progressBar.setProgress(progress);
		holder.progressBar.setSecondaryProgress(maxNumber);
	}
	
	private ChapterDownHolder getHolder(View convertView) {
		ChapterDownHolder holder = (ChapterDownHolder) convertView.getTag();
		if (holder == null) {
			holder = new ChapterDownHolder(convertView);
			convertView.setTag(holder);
		}
		return holder;
	}
	
	/**
	 * Redraws one row from raw page counts, where id is the adapter position. getChildAt only
	 * indexes on-screen children, so rows outside first..last visible are skipped, and e.g. with
	 * first visible 5, id 7 is child 2. Exceptions are caught and printed, which leaves the row as
	 * it was.
	 */
	public void updataView(int id,ListView listView,int all_page,int down_page){
		try {
			if (getContext()!=null) {
				// 得到第一个可显示控件的位置，
				int visiblePosition = listView.getFirstVisiblePosition();
				// 只有当要更新的view在可见的位置时才更新，不可见时，跳过不更新
				int lastPosition=listView.getLastVisiblePosition();
				if(id >= visiblePosition && id <= lastPosition){
					// 得到要更新的item的view
					View view= listView.getChildAt(id- visiblePosition);
					// 调用adapter更新界面
					ChapterDownHolder holder=(ChapterDownHolder) view.getTag();
					
					// The bar gets the unclamped count, which ProgressBar caps at max itself; the
					// clamp below only affects the label.
					setHolderProgress(holder, down_page, all_page);
					
					down_page=down_page > all_page?all_page:down_page;
					// Equal counts mean done, e.g. 10/10 gets the done label and icon; any lower
					// count shows as downloading.
					holder.showText.setText(down_page+"/"+all_page+" "+(down_page==all_page?"完成":"下载中"));
					holder.actionText.setBackgroundResource(down_page==all_page?R.drawable.icon_chapter_done:R.drawable.icon_chapter_stop);
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Re-reads the stored record for the bean's chapter id and redraws the visible row with the
	 * bindDownState mapping, except that counts are not clamped, the done and -1 labels use the
	 * raw stored counts, and a missing record shows the play icon.
	 */
	public void updataView(int id, ListView listView,
			DownCartoonBean downCartoonBean) {
		if (getContext() != null) {
			// 得到第一个可显示控件的位置，
			int visiblePosition = listView.getFirstVisiblePosition();
			// 只有当要更新的view在可见的位置时才更新，不可见时，跳过不更新
			int lastPosition = listView.getLastVisiblePosition();
			if (id >= visiblePosition && id <= lastPosition) {
				// 得到要更新的item的view
				View view = listView.getChildAt(id - visiblePosition);
				// 调用adapter更新界面
				ChapterDownHolder holder = (ChapterDownHolder) view.getTag();
				DownCartoonBean cartoonBean = queryChapter(downCartoonBean
						.getChapter_id() + "");
				if (null != cartoonBean) {
					int downPage = cartoonBean.getDown_page();
					int allPage = cartoonBean.getAll_down_page();
					if (1 == cartoonBean.getDownloadState()) {
						// 等待下载
						setHolderProgress(holder, downPage, allPage);
						holder.actionText.setBackgroundResource(R.drawable.icon_chapter_stop);
						holder.showText.setText(downPage + "/" + allPage
								+ " 等待");
					} else if (2 == cartoonBean.getDownloadState()) {
						// 正在下载
						setHolderProgress(holder, downPage, allPage);
						holder.actionText.setBackgroundResource(R.drawable.icon_chapter_stop);
						holder.showText.setText(downPage + "/" + allPage
								+ " 下载中");
					} else if (4 == cartoonBean.getDownloadState()) {
						// 下载完成
						setHolderProgress(holder, 100, 100);
						holder.actionText.setBackgroundResource(R.drawable.icon_chapter_done);
						holder.showText.setText(downPage + "/" + allPage
								+ " 完成");
					} else if (3 == cartoonBean.getDownloadState()) {
						// 暂停下载
						setHolderProgress(holder, downPage, allPage);
						holder.actionText.setBackgroundResource(R.drawable.icon_chapter_play);
						holder.showText.setText(downPage + "/" + allPage
								+ " 暂停");
					} else if (5 == cartoonBean.getDownloadState()) {
						// 下载失败
						setHolderProgress(holder, downPage, allPage);
						holder.actionText.setText("失败");
					} else if (-1 == cartoonBean.getDownloadState()) {
						setHolderProgress(holder, 0, 100);
						holder.actionText.setBackgroundResource(R.drawable.icon_chapter_play);
						holder.showText.setText(downPage+"/"+allPage+" 暂停");
					}else {
						setHolderProgress(holder, downPage, allPage);
						holder.showText.setText(downPage+"/"+allPage+" 等待");
						holder.actionText.setBackgroundResource(R.drawable.icon_chapter_stop);
					}
				} else {
					// 没有查询到数据 默认为未下载显示
					setHolderProgress(holder, 0, 100);
					holder.actionText.setBackgroundResource(R.drawable.icon_chapter_play);
					holder.showText.setText("暂停");
				}

			}
		}
	}
	
	/**
	 * Finds the row for a chapter id and refreshes it; if several rows match, the last one wins,
	 * and if none match nothing is refreshed.
	 */
	public void refreshView(String downChaferId,ListView listView,int all_page,int down_page) {
		// Index 0 is never used unless a matching bean is found, because the method returns early
		// otherwise.
		int id=0;
		if (!TextUtils.isEmpty(downChaferId)) {
			DownCartoonBean downCartoonBean = null;
			if (getDaList()!=null && getDaList().size()>0) {
				for (int i = 0; i < getDaList().size(); i++) {
					DownCartoonBean bean = getDaList().get(i);
					if (null != bean && downChaferId.equals(bean.getChapter_id() + "")) {
						downCartoonBean = bean;
						id = i;
					}
				}
			}
			if (downCartoonBean == null) {
				return;
			}
			// Zero for both counts is taken to mean no live counts were passed, so the row is
			// redrawn from the stored record instead.
			if (all_page==0 && down_page==0) {
				updataView(id,listView, downCartoonBean);
			}else {
				updataView(id, listView, all_page, down_page);
			}
		}
	}
	/**
	 * Delegates to DownCartoonBeanUtil with the chapter id as a decimal string; getView calls it
	 * once for each row it binds.
	 */
	private DownCartoonBean queryChapter(String chapterId) {
		return DownCartoonBeanUtil.queryForChapterIdIdDownCartoonOneBean(chapterId);
	}
	private class ChapterDownHolder {
		private LinearLayout downButton;
		private ImageView checkedIcon;
		private TextView showText,actionText,nameText;
		private ProgressBar progressBar;
		private LinearLayout itemLayout;
		ChapterDownHolder(View convertView) {
			downButton=(LinearLayout) convertView
					.findViewById(R.id.ll_cartoon_down_btn);
			checkedIcon=(ImageView) convertView
					.findViewById(R.id.iv_down_chapter_checked);
			showText=(TextView)convertView
					.findViewById(R.id.tv_cartoon_down_show);
			actionText=(TextView) convertView
					.findViewById(R.id.tv_cartoon_down_btn);
			nameText=(TextView) convertView
					.findViewById(R.id.tv_cartoon_down_name);
			progressBar = (ProgressBar) convertView
					.findViewById(R.id.pb_progressbar);
			itemLayout=(LinearLayout) convertView.findViewById(R.id.ll_cartoon_down_item);
		}
	}
	
	/**
	 * Click is a row tap outside edit mode, Like a download button or status-text tap, and Lock a
	 * selection toggle reported after is_licked has already changed.
	 */
	public interface ChapterDownListener {
		void Click(DownCartoonBean downCartoonBean, int position);
		
		void Like(DownCartoonBean downCartoonBean, int position);

		void Lock(DownCartoonBean bean, int position);
	}
	
	/**
	 * Only stores the flag; rows on screen change on their next getView.
	 */
	public void enableEdit(boolean enable) {
		editable=enable;
	}
	
}
