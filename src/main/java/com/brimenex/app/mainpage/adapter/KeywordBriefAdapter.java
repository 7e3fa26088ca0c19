/*
 * Binds search results into one-line rows that show only each result's name, reusing a recycled
 * row when it carries a holder.
 */
package com.brimenex.app.mainpage.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brimenex.app.R;
import com.brimenex.app.base.BaseListAdapter;
import com.brimenex.app.mainpage.bean.SearchBean;

/**
 * 自带关键字简要搜索结果适配器。
 */
public class KeywordBriefAdapter extends BaseListAdapter<SearchBean> {

	public static final String TAG = "SearchBean4BriefAdapter";
	private String htmlFormat = "<font color='#666666'>%s</font><font color= '#579cf4'>%s</font>";

	public KeywordBriefAdapter(Activity ctx) {
		super(ctx);
	}
	public KeywordBriefAdapter(Activity ctx, Handler uiHandler) {
		super(ctx, uiHandler);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		BriefHolder briefHolder = null;

		View v = null;
		final SearchBean bean = getDaList().get(position);
		// A recycled view without a tag is treated like no view at all and a new row is inflated,
		// so the cast below never yields a null holder.
		if(convertView==null||convertView.getTag()==null){
			v = View.inflate(getContext(),
					R.layout.item_keywordsearch_brief, null);
			briefHolder = new BriefHolder();
			briefHolder.briefText = (TextView) v.findViewById(R.id.txt_brief);
			v.setTag(briefHolder);
		}else{
			v = convertView;
			briefHolder = (BriefHolder) v.getTag();
		}

		// Any failure while setting the name is printed, and the row is still returned.
		try {
			briefHolder.briefText.setText(bean.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	static class BriefHolder {

		TextView briefText;
		
	}

}
