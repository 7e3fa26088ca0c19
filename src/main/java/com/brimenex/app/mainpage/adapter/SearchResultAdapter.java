/*
 * Renders search result rows with a cover, heat and like figures, a book name, an author field and
 * a strip of tag chips, and reports row taps to a ResultListener. Each row's holder keeps its own
 * pool of inflated chip views, which grows to the largest tag count that row has shown. On each
 * bind the chip strip is emptied and refilled from that pool.
 */
package com.brimenex.app.mainpage.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimenex.app.R;
import com.brimenex.app.base.BaseHandlerAdapter;
import com.brimenex.app.mainpage.bean.AuthorBean;
import com.brimenex.app.mainpage.bean.SearchBean;
import com.brimenex.app.mainpage.bean.TagBean;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseHandlerAdapter<SearchBean> {

	private ResultListener itemListener;

	public void setItemListner(ResultListener itemListener) {
		this.itemListener = itemListener;
	}

	public SearchResultAdapter(Context ctx, Handler uiHandler) {
		super(ctx, uiHandler);
	}

	public SearchResultAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.item_searchinfo_list_item, null);
		}
		final ResultHolder holder = getHolder(view);
		if (getDaList() != null) {
			final SearchBean bean = getDaList().get(position);
			if (bean != null) {
				// 封面
					if (!bean.getCover().equals(
							holder.coverImage.getTag(R.id.show_img))) {
						// The show_img tag holds the URL last loaded into this ImageView, so a row
						// rebound to the same result skips the reload.
						getBitmap(holder.coverImage, bean.getCover(), 0, 0,
								0);
						holder.coverImage.setTag(R.id.show_img, bean.getCover());
					}
				
				
				// 热度
				holder.showNumberText.setText(bean.getHot());
				// 喜欢
				holder.praiseText.setText(bean.getLike_count());
				// 书名
				holder.bookNameText.setText(bean.getName());
				holder.continueText.setText("开始阅读");

				AuthorBean auth=bean.getAuthor();
				if(auth!=null){
					holder.userNameText.setText(auth.getAvatar());
				}

				// One listener is built per bind so it captures this row's bean; it calls
				// itemListener without a null check.
				View.OnClickListener listener=new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						itemListener.Click(bean);
					}
				};

				holder.mainLayout.setOnClickListener(listener);

				// Clearing first detaches the pooled chips from this strip; adding a view that
				// still has a parent throws, so this must come before bindMarks.
				holder.markLayout.removeAllViews();
				List<TagBean> tags=bean.getTags();

				if(tags!=null&&tags.size()>0) {

					// Example: a pool of 2 chips and 5 tags creates 3 more, giving 5; a later bind
					// with 3 tags reuses the first 3 and leaves 2 idle. The pool never shrinks.
					if(holder.markViews.size()<tags.size()){
						int num=tags.size()-holder.markViews.size();
						for (int i = 0; i < num; i++) {
							View markView = createMarkView();
							holder.markViews.add(markView);
						}
					}
					bindMarks(tags, position, holder.markLayout, holder.markViews);
				}
			}
		}

		return view;
	}
	/**
	 * 标签
	 *
	 * @param data
	 *            首页发现的标签
	 * @param position
	 *            条目位置
	 */
	private void bindMarks(List<TagBean> data, final int position,
						   LinearLayout root, List<View> views) {
		// Callers must supply at least data.size() views, as getView ensures, or views.get(i)
		// fails.
		if (data == null || data.size() == 0) {
			return;
		}
		for (int i = 0; i < data.size(); i++) {
			View markView = views.get(i);

			// 绑定数据
			markView = bindMark(markView, data.get(i));

			root.addView(markView);
		}
	}

	/**
	 * 绑定标签
	 *
	 * @param markView1
	 *            标签预览图
	 * @param data
	 *            标签数据
	 * @return 已绑定的标签视图
	 */
	private View bindMark(View markView1, TagBean data) {
		// A null tag hides the chip's inner layout, but the chip is still returned and added. A
		// non-null tag sets the name and the shared text color, and the color is skipped if the
		// context is gone.
		if (markView1 != null) {
			LinearLayout markLayout =markView1.findViewById(R.id.ll_discover_add_mark_item);
			TextView markText = markView1.findViewById(
					R.id.tv_main_discover_add_mark);
			if (data == null) {
				markLayout.setVisibility(View.GONE);
			} else {
				markText.setText(data.getName());
				try {
					if (getContext() == null) {
						return markView1;
					}
					markText.setTextColor(getContext()
							.getResources().getColor(R.color.main_button_no_checked));

				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return markView1;
	}


	/**
	 * Inflated without a parent; the chip is attached only when bindMarks adds it to a row's
	 * strip.
	 */
	private View createMarkView() {
		View	rootview = View.inflate(getContext(),
				R.layout.item_main_discover_add_mark, null);

		return rootview;
	}
	/**
	 * The holder, together with its chip pool, lives in the view's tag, so the pool follows the
	 * view through recycling.
	 */
	private ResultHolder getHolder(View v) {
		ResultHolder holder = (ResultHolder) v.getTag();
		if (holder == null) {
			holder = new ResultHolder(v);
			v.setTag(holder);
		}
		return holder;
	}

	public interface ResultListener {
		public abstract void Click(SearchBean al);
		public abstract void toReadImgActitivy(SearchBean bean);
	}

	private class ResultHolder {

		private TextView continueText; // 开始阅读
		private TextView praiseText; // 喜欢
		private TextView showNumberText; // 热度
		private ImageView coverImage; // 封面
		private ImageView checkedImage;
		private TextView bookNameText; // 书名
		private TextView userNameText; // 作者
		private LinearLayout mainLayout; // 父布局
		private LinearLayout markLayout; // 标签容器
		public List<View> markViews = new ArrayList<>();

		ResultHolder(View v) {
			continueText = (TextView) v.findViewById(R.id.tv_discover_continue_look);
			praiseText = (TextView) v.findViewById(R.id.tv_discover_praise);
			showNumberText = (TextView) v.findViewById(R.id.tv_discover_show_number);
			userNameText = (TextView) v.findViewById(R.id.tv_discover_user_name);
			bookNameText = (TextView) v.findViewById(R.id.tv_discover_book_name);
			coverImage = (ImageView) v.findViewById(R.id.iv_discover_img);
			checkedImage = (ImageView) v.findViewById(R.id.iv_discover_checked);
			mainLayout = (LinearLayout) v.findViewById(R.id.layout_main);
			markLayout = (LinearLayout) v.findViewById(R.id.ll_discover_add_mark);
		}
	}

}
