/*
 * Shows a ranking screen with six tabs, each page a RankingAllFragment that gets one tag's name,
 * id and time key as arguments. StepActivity's hooks set the layout, bind the views, and then call
 * initData, which builds the tags. createTags hands the tags to setupPager, which fills the shared
 * fragments list and wires the adapter, indicator and pager. setupPager uses the pager, indicator
 * and scroll view, so initViews must have bound them first.
 */
package com.brimenex.app.mainpage.activity.cartoon;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.brimenex.app.R;
import com.brimenex.app.base.StepActivity;
import com.brimenex.app.mainpage.activity.search.SearchActivity;
import com.brimenex.app.mainpage.bean.TitledItemList;
import com.brimenex.app.mainpage.fragment.ranking.RankingAllFragment;
import com.brimenex.app.publicviews.BounceScrollView;
import com.brimenex.app.publicviews.ViewPagerIndicatorNoHasButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画排行榜主界面
 *
 */
public class MainRankingActivity extends StepActivity {
	/**
	 * viewpager 控件
	 */
	private ViewPager viewPager;

	/**
	 * 标签栏所在的scrollView
	 */
	private BounceScrollView scrollView;

	/**
	 * fragment 集合
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	/**
	 * view pager indicator
	 */
	private ViewPagerIndicatorNoHasButton indicator;

	/**
	 * viewpager 适配器
	 */
	private FragmentPagerAdapter pagerAdapter;

	/**
	 * 标签
	 */
	private List<TitledItemList.TagItem> tags = new ArrayList<TitledItemList.TagItem>();

	@Override
	public void onAction(View view) {
		Intent intent = new Intent(getActivity(), SearchActivity.class);
		startActivity(intent);
	}

	/**
	 * 布局初始化
	 */
	@Override
	protected void initLayout(){
		setContentView(R.layout.activity_cartoon_ranking);
		setTitle("排行榜");
		showActionButtonToSearch();
	}

	/**
	 * view 绑定
	 */
	@Override
	protected void initViews(){
		scrollView = (BounceScrollView) findView(R.id.id_scrollview);

		viewPager = (ViewPager) findView(R.id.id_vp);

		// 绑定indicator
		indicator = (ViewPagerIndicatorNoHasButton) findView(R.id.id_indicator);

		// Keeps up to five pages on each side alive. With six tabs, every page stays loaded once
		// created, so switching tabs does not rebuild their views.
		viewPager.setOffscreenPageLimit(5);
	}

	/**
	 * 数据初始化
	 */
	@Override
	protected void initData(){
		// 创建tag
		createTags();
	}
	/**
	 * The tags are added in a fixed order, so each id from 0 to 5 equals the tag's index in the
	 * list and its page position. setupPager runs only after all six are added.
	 */
	private void createTags() {
		TitledItemList.TagItem tag = new TitledItemList.TagItem();
		tag.setTag_id(0);
		tag.setTag_time("hot");
		tag.setTag_name("人气榜");
		tags.add(tag);

		tag = new TitledItemList.TagItem();
		tag.setTag_id(1);
		tag.setTag_time("new");
		tag.setTag_name("新作榜");
		tags.add(tag);

		tag = new TitledItemList.TagItem();
		tag.setTag_id(2);
		tag.setTag_time("complete");
		tag.setTag_name("完结榜");
		tags.add(tag);

		tag = new TitledItemList.TagItem();
		tag.setTag_id(3);
		tag.setTag_time("sell");
		tag.setTag_name("热卖榜");
		tags.add(tag);

		tag = new TitledItemList.TagItem();
		tag.setTag_id(4);
		tag.setTag_time("boy");
		tag.setTag_name("男生榜");
		tags.add(tag);

		tag = new TitledItemList.TagItem();
		tag.setTag_id(5);
		tag.setTag_time("girl");
		tag.setTag_name("女生榜");
		tags.add(tag);

		//设置数据
		setupPager(tags);
	}
	@Override
	protected void initListeners(){

	}

	@Override
	public void free() {

	}

	@Override
	protected void handleMessage(Message msg) {

	}

	/**
	 * 设置适配器
	 */
	private void setupPager(List<TitledItemList.TagItem> t) {
		// A null or empty list leaves the pager without an adapter and the indicator without
		// titles.
		if (t == null || t.isEmpty())
			return;
		for (int i = 0; t.size() > i; i++) {
			RankingAllFragment fragment = new RankingAllFragment();
			Bundle b = new Bundle();
			// The keys "nameStr", "ids" and "time" carry the tag's name, id and time key into the
			// fragment.
			b.putString("nameStr",t.get(i).getTag_name());
			b.putInt("ids",t.get(i).getTag_id());
			b.putString("time",t.get(i).getTag_time());
			fragment.setArguments(b);
			//设置主页面的activity引用
			fragment.setStepActivity(getActivity());
			fragments.add(fragment);
		}
		// FragmentPagerAdapter keeps created fragments in the fragment manager, and getItem is
		// only asked for positions it has not created yet, so after recreation the restored
		// fragments are shown and get the activity reference in instantiateItem.
		pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The superclass returns the fragment the manager already holds for this position,
				// or calls getItem if there is none. The cast assumes every page is a
				// RankingAllFragment.
				RankingAllFragment f = (RankingAllFragment) super.instantiateItem(container, position);
				f.setStepActivity(getActivity());
				// Replacing the list entry keeps fragments pointing at the instance actually
				// displayed, such as a restored one instead of the instance built in setupPager.
				fragments.set(position, f);
				return f;
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
		};
		// Titles come from the same tag list, so tab i's title always matches page i.
		indicator.setTabItemTitles(getTagNames(t));
		viewPager.setAdapter(pagerAdapter);
		// The indicator is linked after the pager has its adapter, and it starts on the first tab.
		indicator.setViewPager(viewPager, scrollView, 0);
	}

	/**
	 * 通过tag获取tagName
	 */
	private List<String> getTagNames(List<TitledItemList.TagItem> t) {
		// setupPager already returns on null or empty input, so this null result is never reached
		// from there.
		if (t == null || t.isEmpty())
			return null;
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < t.size(); i++) {
			names.add(t.get(i).getTag_name());
		}
		return names;
	}

}
