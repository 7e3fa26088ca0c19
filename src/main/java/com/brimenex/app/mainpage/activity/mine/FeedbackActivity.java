/*
 * Shows two pages in a ViewPager, where page 0 sends feedback and page 1 lists it, with one radio
 * button for each page. A swipe checks the matching button, and checking a button moves the pager,
 * so the two stay in step both ways. FeedbackPagerAdapter builds the two fragments and gives each
 * one this activity.
 */
package com.brimenex.app.mainpage.activity.mine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.brimenex.app.R;
import com.brimenex.app.base.StepNoSlidingFragment;
import com.brimenex.app.base.StepNoSlidingActivity;
import com.brimenex.app.mainpage.fragment.mine.PostFeedBackListFragment;
import com.brimenex.app.mainpage.fragment.mine.PostFeedFragment;

/**
 * 意见反馈: page 0 sends feedback (PostFeedFragment), page 1 lists it with the replies
 * (PostFeedBackListFragment).
 */
public class FeedbackActivity extends StepNoSlidingActivity {

    private RadioButton postRadio;
    private RadioButton listRadio;
    private ViewPager viewPager;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_feedback);
        postRadio = (RadioButton) findView(R.id.rb_feedback_post);
        listRadio = (RadioButton) findView(R.id.rb_feedback_list);
        viewPager = (ViewPager) findView(R.id.vp_feedback);
    }

    @Override
    protected void initData() {
        viewPager.setAdapter(new FeedbackPagerAdapter(getSupportFragmentManager()));
        // With only two pages, a limit of 2 keeps the page not shown alive, so switching pages
        // does not rebuild its fragment.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void initListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each call to setChecked fires the radio listeners below. The newly checked
                // button then calls setCurrentItem for the page that is already shown.
                postRadio.setChecked(position == 0);
                listRadio.setChecked(position == 1);
            }
        });
        postRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking also fires this listener, so only a check moves the pager.
                if (isChecked) {
                    viewPager.setCurrentItem(0);
                }
            }
        });
        listRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    viewPager.setCurrentItem(1);
                }
            }
        });
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void free() {

    }

    /**
     * An inner class, so getItem can call the activity's getActivity.
     */
    class FeedbackPagerAdapter extends FragmentPagerAdapter {

        public FeedbackPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Must stay 2: getItem treats position 0 as the send page and every other position as
            // the list page.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            StepNoSlidingFragment fragment = position == 0 ? new PostFeedFragment() : new PostFeedBackListFragment();
            // The host activity is handed to the fragment before the pager adds it.
            fragment.setStepActivity(getActivity());
            return fragment;
        }
    }
}
