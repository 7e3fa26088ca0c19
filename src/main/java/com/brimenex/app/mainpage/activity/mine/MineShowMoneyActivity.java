/*
 * Hosts a three-page earnings screen in which a ViewPager and three radio buttons stay in step.
 * The adapter builds the pages. A page-change listener passes the selected position to checkTab,
 * and each radio's checked listener moves the pager, so either control drives the other. The
 * starting page comes from the TO_PAGE intent extra. The radio-to-page mapping does not follow
 * field order: bookRackRadio is page 0, discoverRadio is page 1 and downRadio is page 2.
 */
package com.brimenex.app.mainpage.activity.mine;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brimenex.app.R;
import com.brimenex.app.base.StepNoSlidingActivity;
import com.brimenex.app.base.StepNoSlidingFragment;
import com.brimenex.app.mainpage.fragment.mine.MineShowMoneyFragment;
import com.brimenex.app.mainpage.fragment.mine.MineShowMoneyOtherFragment;

/**
 * 我的收益
 */
public class MineShowMoneyActivity extends StepNoSlidingActivity {

    /**
     * Intent extra key for the starting page index; when it is absent, initData falls back to 0.
     */
    public static final String TO_PAGE = "to_page";

    TextView backView;

    private RadioButton discoverRadio;
    private RadioButton bookRackRadio;
    private RadioButton downRadio;
    private ViewPager viewPager;
    private ShowMoneyPagerAdapter pagerAdapter;

    /**
     * Page index read from TO_PAGE, used only to choose the first page shown and the first radio
     * checked.
     */
    int currentPage = 0;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_mine_show_money);
    }

    @Override
    protected void initViews() {
        backView = (TextView) findView(R.id.back);

        discoverRadio = (RadioButton) findView(R.id.rb_discover_title);
        downRadio = (RadioButton) findView(R.id.rb_down_title);
        bookRackRadio = (RadioButton) findView(R.id.rb_book_rack_title);

        viewPager = (ViewPager) findView(R.id.vp_discover_or_book_rack);
    }

    @Override
    protected void initData() {

        currentPage = getIntent().getIntExtra(TO_PAGE, 0);

        pagerAdapter = new ShowMoneyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                checkTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // ViewPager clamps an index above 2 to the last page, and checkTab's else branch then
        // checks downRadio. So an extra of 5 still shows page 2 with the matching radio.
        viewPager.setCurrentItem(currentPage);
        // With three pages, a limit of 3 keeps every fragment attached, so switching tabs does not
        // rebuild a page.
        viewPager.setOffscreenPageLimit(3);
        // Syncs the radios directly, because selecting the page the pager is already on (index 0
        // by default) does not fire onPageSelected.
        checkTab(currentPage);
    }

    /**
     * Checks exactly one radio for a pager position: 0 checks bookRackRadio, 1 checks
     * discoverRadio, and any other value checks downRadio. Checking a radio fires its own
     * listener, which calls setCurrentItem with the page already shown, so the round trip stops
     * there.
     */
    private void checkTab(int position) {
        if (position == 0) {
            discoverRadio.setChecked(false);
            bookRackRadio.setChecked(true);
            downRadio.setChecked(false);
        } else if (position == 1) {
            discoverRadio.setChecked(true);
            bookRackRadio.setChecked(false);
            downRadio.setChecked(false);
        } else {
            discoverRadio.setChecked(false);
            bookRackRadio.setChecked(false);
            downRadio.setChecked(true);
        }
    }

    @Override
    protected void initListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeOpration();
            }
        });

        // Each radio listener acts only when its radio becomes checked, so the uncheck callbacks
        // that checkTab causes on the other two radios do nothing. Page 1 here matches checkTab's
        // position 1.
        discoverRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    viewPager.setCurrentItem(1);
                }
            }
        });

        downRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    viewPager.setCurrentItem(2);
                }
            }
        });

        bookRackRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    viewPager.setCurrentItem(0);
                }
            }
        });

    }

    @Override
    public void free() {

    }

    @Override
    protected void handleMessage(Message msg) {

    }

    /**
     * Supplies the three pages. FragmentPagerAdapter calls getItem only when the fragment manager
     * does not already hold that page's fragment.
     */
    class ShowMoneyPagerAdapter extends FragmentPagerAdapter {

        public ShowMoneyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {

            // Any position outside 0..2 would return null; getCount keeps the pager from asking
            // for one.
            StepNoSlidingFragment stepNoSlidingFragment = null;
            switch (position) {
                // Pages 0 and 2 both use MineShowMoneyFragment, told apart only by the "ids"
                // argument (1 and 2). Page 1 uses MineShowMoneyOtherFragment with ids 0. Each
                // fragment also receives the hosting activity through setStepActivity.
                case 0:
                    stepNoSlidingFragment = new MineShowMoneyFragment();
                    Bundle oneBundle = new Bundle();
                    oneBundle.putInt("ids", 1);
                    stepNoSlidingFragment.setArguments(oneBundle);
                    stepNoSlidingFragment.setStepActivity(getActivity());
                    break;

                case 2:
                    stepNoSlidingFragment = new MineShowMoneyFragment();
                    Bundle towBundle = new Bundle();
                    towBundle.putInt("ids", 2);
                    stepNoSlidingFragment.setArguments(towBundle);
                    stepNoSlidingFragment.setStepActivity(getActivity());
                    break;
                case 1:
                    stepNoSlidingFragment = new MineShowMoneyOtherFragment();
                    Bundle threeBundle = new Bundle();
                    threeBundle.putInt("ids", 0);
                    stepNoSlidingFragment.setArguments(threeBundle);
                    stepNoSlidingFragment.setStepActivity(getActivity());
                    break;
            }

            return stepNoSlidingFragment;
        }
    }
}
