/*
 * Builds the bookshelf tab as a ViewPager of two child fragments, kept in step with two radio
 * buttons, plus an edit toggle. editingPage is the one piece of shared state: setEditing is the
 * only place here that posts edit-on and edit-off events, and the subscriber clears the state when
 * a page reports it left edit mode. The fragment registers with the event bus in onCreate and
 * unregisters in free, and it reuses its root view and fragment list when its view is built again.
 */
package com.brimenex.app.mainpage.fragment.book.rack;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brimenex.app.R;
import com.brimenex.app.base.StepActivity;
import com.brimenex.app.base.StepFragment;

import java.util.ArrayList;
import java.util.List;

import app.event2.ShowState;
import app.eventbus.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 书架 tab: page 0 is the collection (BookRackFragment), page 1 the reading history
 * (DiscoverFragment). The edit button switches the shown page into its edit mode through a
 * ShowState named after it; the page answers with "...Back" when it leaves edit mode itself.
 */
public class MainBookrRack extends StepFragment {

    /**
     * Indexed by page position, so PAGE_NAMES[i] must match the fragment added at position i in
     * initData; each entry is sent as the name inside ShowState.
     */
    private static final String[] PAGE_NAMES = {"BookRackFragment", "DiscoverFragment"};

    View rootView;
    private RadioButton bookRackRadio;
    private RadioButton discoverRadio;
    private TextView editView;
    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * The page in edit mode, or -1 when none is.
     */
    private int editingPage = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is tied to onCreate and free rather than to the view, so events are still
        // handled while the view is being rebuilt.
        EventBusHelper.register(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned on later calls; onDestroyView detaches it so it
        // can be attached again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_bookr_rack, null);
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        bookRackRadio = (RadioButton) rootView.findViewById(R.id.rb_book_rack_title);
        discoverRadio = (RadioButton) rootView.findViewById(R.id.rb_discover_title);
        editView = (TextView) rootView.findViewById(R.id.tv_book_rack_edit);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_discover_or_book_rack);
    }

    @Override
    protected void initData() {
        // Stops the two pages being added twice when initData runs again for a reused view; the
        // order here fixes positions 0 and 1 for PAGE_NAMES and the radio buttons.
        if (fragments.isEmpty()) {
            BookRackFragment bookRackFragment = new BookRackFragment();
            bookRackFragment.setStepActivity((StepActivity) getActivity());
            fragments.add(bookRackFragment);
            DiscoverFragment discoverFragment = new DiscoverFragment();
            discoverFragment.setStepActivity((StepActivity) getActivity());
            fragments.add(discoverFragment);
        }
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // With only two pages, a limit of 2 keeps both alive, so switching never destroys the page
        // that is not shown.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void initListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Leaving a page ends its edit mode.
                setEditing(-1);
                // Each setChecked fires that radio's listener; the checked one asks for the page
                // already shown, and the unchecked one is ignored.
                bookRackRadio.setChecked(position == 0);
                discoverRadio.setChecked(position == 1);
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
        discoverRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    viewPager.setCurrentItem(1);
                }
            }
        });
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles edit mode. For example, on page 1 with editingPage at -1 a tap calls
                // setEditing(1), and a second tap calls setEditing(-1).
                setEditing(editingPage == -1 ? viewPager.getCurrentItem() : -1);
            }
        });
    }

    /**
     * Turns the old page's edit mode off and the new page's on; -1 turns all off.
     */
    private void setEditing(int page) {
        if (editingPage == page) {
            return;
        }
        if (editingPage != -1) {
            // The old page is switched off before the new one is switched on, so this code never
            // has two pages editing at once.
            EventBusHelper.post(ShowState.pullSuccess(false, PAGE_NAMES[editingPage]));
        }
        editingPage = page;
        if (page != -1) {
            EventBusHelper.post(ShowState.pullSuccess(true, PAGE_NAMES[page]));
        }
        editView.setText(page == -1 ? R.string.bookr_rack_edit : R.string.bookr_rack_edit_done);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowState event) {
        // A page that deleted its selection has left edit mode by itself.
        if (event != null && editingPage != -1 && (PAGE_NAMES[editingPage] + "Back").equals(event.getName())) {
            // Resets the state without calling setEditing, so no edit-off event is posted to a
            // page that already left. For example, while page 0 is editing, an event named
            // BookRackFragmentBack lands here; events with other names, or any arriving while
            // nothing is editing, change nothing.
            editingPage = -1;
            editView.setText(R.string.bookr_rack_edit);
        }
    }

    @Override
    protected void processMessage(Message msg) {

    }

    @Override
    public void free() {
        EventBusHelper.unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the kept root from its old parent, so createView can return it and have it
        // added to a new container.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
