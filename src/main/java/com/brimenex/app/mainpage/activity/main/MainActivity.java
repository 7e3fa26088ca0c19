/*
 * Runs the home screen: four fragments sit in a ViewPager that cannot be swiped and is driven by a
 * custom bottom tab bar, opening on the page named by the TO_PAGE extra. initViews needs
 * initLayout to have set initialPage before it runs. Startup also resets unfinished download
 * records, reads the mobile-network download setting and may offer to open notification settings.
 * Event-bus subscriptions set or clear the red dot on tab 3 after login and logout. Selecting tab
 * 3 or tab 2 triggers an unread-count request or a refresh event, and back-key presses go through
 * an ExitHandler.
 */
package com.brimenex.app.mainpage.activity.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.View;

import com.brimenex.app.R;
import com.brimenex.app.base.BaseViewPager;
import com.brimenex.app.base.StepActivity;
import com.brimenex.app.loginpage.bean.LoginUserBean2;
import com.brimenex.app.loginpage.manager.LoginPageManager;
import com.brimenex.app.mainpage.bean.Announcement;
import com.brimenex.app.mainpage.down.DownCartoonBean;
import com.brimenex.app.mainpage.down.DownCartoonBeanUtil;
import com.brimenex.app.mainpage.fragment.book.rack.MainBookrRack;
import com.brimenex.app.mainpage.fragment.mine.MineFragment;
import com.brimenex.app.mainpage.fragment.recomment.MainRecommendFragment;
import com.brimenex.app.mainpage.fragment.update.MainCartoonUpdateFragment;
import com.brimenex.app.mainpage.view.NotificationDialog;
import com.brimenex.app.tab.TabNormalItemView;
import com.brimenex.app.umeng.EventBean;

import app.event.LoginResult;
import app.event.LogoutEvent;
import app.event2.BookRackEvent;
import app.event2.RefreshResult;
import app.eventbus.EventBusHelper;
import netstate.BuildConfig;
import app.storage.SaveSettingRepository;
import app.util.ExitHandler;
import app.util2.ActivityNavigator;
import app.util2.DeviceInfo;
import app.util2.NotificationUtil;
import update.UpdateChecker;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class MainActivity extends StepActivity {

    /**
     * Swiping is turned off in initViews, so the page changes only through the tab bar linked by
     * setupWithViewPager.
     */
    BaseViewPager viewPager;
    /**
     * Stays null until initViews builds the tab bar, which is why the event handlers check it
     * before setting the red dot.
     */
    NavigationController navigationController;


    private static final String TAG = "MainActivity";

    /**
     * 告诉首页进入哪个界面(0更新  1推荐  2书架  3我的）
     */
    public static final String TO_PAGE = "to_page";

    int initialPage=1;

    /**
     * 退出界面
     */
    private ExitHandler exitDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is in place before the base class's creation code
        // runs.
        setEnableSliding(false);
        super.onCreate(savedInstanceState);
        // Paired with the unregister in free(); while registered, the three onEventMainThread
        // methods receive their events on the main thread.
        EventBusHelper.register(this);



    }

    @Override
    protected void initLayout() {
        // Defaults to page 1 (the recommend tab) when the launching intent carries no TO_PAGE
        // extra. Valid values are 0 to 3, matching the order of the fragments and tabs built in
        // initViews().
        initialPage = getIntent().getIntExtra(TO_PAGE, 1);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_main);
        viewPager = (BaseViewPager) findView(R.id.vp_main_bottom);
        //关闭滑动
        viewPager.setSlide(false);

        /*如下PageBottomTabLayout控件
        配合PageNavigationView的简单使用
         */

        PageNavigationView tab = (PageNavigationView) findView(R.id.main_tab);

        //fragments集合
        final List<Fragment> fragments = new ArrayList<>();
        // The order of this list must match the order of the tab items below. The ViewPager
        // position, the TO_PAGE values and the indexes 2 and 3 used in initListeners() and the red-dot
        // handlers all rely on it.
        fragments.add(new MainCartoonUpdateFragment());
        fragments.add(new MainRecommendFragment());

        fragments.add(new MainBookrRack());
        fragments.add(new MineFragment());

        // normal tab item with custom view
        navigationController = tab.custom()
                .addItem(createTabItem(R.drawable.icon_main_one_no_checked, R.drawable.icon_main_one_checked, "更新"))
                .addItem(createTabItem(R.drawable.icon_main_two_no_checked, R.drawable.icon_main_two_checked, "推荐"))

                .addItem(createTabItem(R.drawable.icon_main_four_no_checked, R.drawable.icon_main_four_checked, "书架"))
                .addItem(createTabItem(R.drawable.icon_main_five_no_checked, R.drawable.icon_main_five_checked, "我的"))

                .build();

        //创建ViewPager的适配器
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the instance already built in the list, so each position always maps to
                // the same fragment object.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });


        //和ViewPager关联
        navigationController.setupWithViewPager(viewPager);


        // Runs after setupWithViewPager, so moving the pager to initialPage also selects the
        // matching tab.
        viewPager.setCurrentItem(initialPage);


        // Five is more than the four pages, so no created fragment is destroyed when the user
        // moves away from it.
        viewPager.setOffscreenPageLimit(5);
        resetDownloadState();//重置卡着的下载任务
        ActivityNavigator.addSetting();
        Announcement mobileNet = SaveSettingRepository.queryReadHistoryOneBean("setting_mobile_net");
        { BuildConfig.ISNETCANDOWN = mobileNet == null || mobileNet.getIsOpen();
            ActivityNavigator.isCan();
            ActivityNavigator.toMineSignToInDialogTwoActivity(getActivity());
            showNotificationPermissionDialog();
        }

    }

    /**
     * 自定义tabItem
     */
    private BaseTabItem createTabItem(int selectedResId, int unSelectedResId, String text) {
        // Builds one tab from its two icon resources and label, with separate text colours for the
        // default and checked states.
        TabNormalItemView tabItem = new TabNormalItemView(this);
        tabItem.initialize(selectedResId, unSelectedResId, text);
        tabItem.setTextDefaultColor(getActivity().getResources().getColor(R.color.main_button_no_checked));
        tabItem.setTextCheckedColor(getActivity().getResources().getColor(R.color.comm_gray_high));
        return tabItem;

    }

    @Override
    protected void initData() {
        // Records a "to_main" event each time initData runs, then starts a version check.
        EventBean eventBean = new EventBean(getActivity(), "to_main");
        eventBean.commit();
        new UpdateChecker().checkVersionInfo(getActivity());
    }

    @Override
    protected void initListeners() {
        navigationController.addTabItemSelectedListener(new OnTabItemSelectedListener() {
            @Override
            public void onSelected(int index, int old) {

                // Tab 3 asks for the unread counts, which come back as a LoginResult that drives
                // the red dot below; tab 2 posts a refresh event.
                if (index == 3) {
                    LoginPageManager.getInstance().doUnreadCount(getActivity());
                } else if (index == 2) {
                    EventBusHelper.post(RefreshResult.pullSuccess(true));
                }
            }

            @Override
            public void onRepeat(int index) {

            }
        });
    }

    @Override
    public void free() {
        EventBusHelper.unregister(this);
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    /**
     * Subscribed for BookRackEvent, but the handler takes no action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookRackEvent event) {
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The handler is created on the first key-up and reused after that.
        if (exitDialog == null) {
            exitDialog = new ExitHandler(getActivity());
        }
        boolean exit = exitDialog.onKeyUp(keyCode, event);
        // If the ExitHandler consumes the key, true is returned and the default key handling is
        // skipped.
        return exit ? true : super.onKeyUp(keyCode, event);
    }

    /**
     * 还原下载状态
     */
    private void resetDownloadState() {
        // Every stored record whose state is neither 3 nor 4 is set to 3, while null entries and
        // records already at 3 or 4 are left alone. For states [1, 4, 2], the first and third
        // become 3 and are the two records written back.
        List<DownCartoonBean> downCartoonBeanList = DownCartoonBeanUtil.queryDownCartoonBean();
        if (downCartoonBeanList != null && downCartoonBeanList.size() > 0) {
            List<DownCartoonBean> downList = new LinkedList<DownCartoonBean>();
            for (int i = 0; i < downCartoonBeanList.size(); i++) {
                DownCartoonBean downCartoonBean = downCartoonBeanList.get(i);
                if (downCartoonBean != null) {
                    if (downCartoonBean.getDownloadState() != 4 && downCartoonBean.getDownloadState() != 3) {
                        downCartoonBean.setDownloadState(3);
                        downList.add(downCartoonBean);
                    }
                }
            }
            // Only the records that changed are written, so the list passed here is empty when
            // every record was already at 3 or 4.
            DownCartoonBeanUtil.updateDownCartoonBean(downList);
        }
    }


    /**
     * 根据未读数量显示“我的”红点
     *
     * @param result
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginResult result) {
        if (result != null && result.isSuccess()) {
            LoginUserBean2 loginUserBean2 = result.getLoginUserBean();
            if (loginUserBean2 != null) {
                int comment = loginUserBean2.getReply();
                int praise = loginUserBean2.getLike();
                int system = DeviceInfo.system(loginUserBean2, false);
                int feedback = loginUserBean2.getFeedback();
                int sign = loginUserBean2.getTask();
                // The red dot follows the sum of the five counts. For example, reply 2, like 0,
                // system 1, feedback 0 and task 0 give 3, so the dot is shown; all zeros clear it.
                int unreadCount = comment + praise + system + feedback + sign;
                // Skips the update if the tab bar has not been built when the event arrives.
                if (navigationController != null) {
                    if (unreadCount > 0) {

                        navigationController.setHasMessage(3, true);
                    } else {

                        navigationController.setHasMessage(3, false);
                    }

                }
            }
        }
    }

    /**
     * 清除“我的”红点
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {
        // Only a successful logout clears the dot; a failed one leaves it as it was.
        if (event != null && event.isSuccess()) {


            if (navigationController != null) {

                navigationController.setHasMessage(3, false);


            }
        }
    }

    /**
     * 通知打开对话框
     */
    private void showNotificationPermissionDialog() {
        try {
            // The dialog appears only when no SETTING_MAIN_NOTIFICATION record is saved and
            // notifications are off for this app.
            boolean isHave = SaveSettingRepository.queryReadHistoryOneBean("SETTING_MAIN_NOTIFICATION") != null;
            if (!isHave && !NotificationUtil.isNotificationEnabled(this)) {//没有记录，没有打开通知
                final NotificationDialog dialog = new NotificationDialog(getActivity());
                dialog.setTitle("提示")
                        .setMessage("检测到您没有打开通知权限，是否去打开")
                        .setOnCinfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirming closes the dialog first, then opens a settings screen
                                // for this package in a new task.
                                dialog.dismiss();
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // API 9 and above use the standard app-details settings action
                                // with a package URI; API 8 and below fall back to the older
                                // InstalledAppDetails screen with the package name as an extra.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                    intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                                }
                                startActivity(intent);
                            }
                        }).show();
            }
        } catch (Exception e) {
            // Any exception from the lookup or the dialog is printed, and no dialog is shown.
            e.printStackTrace();
        }
    }
}
