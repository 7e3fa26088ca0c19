/*
 * Shows and edits the app's settings: a push-message switch, a mobile-network download switch,
 * comic quality, the cache size and clearing it, sharing, and login or logout. Switch and quality
 * states are stored as Announcement records in SaveSettingRepository under string keys such as
 * "setting_get_message". refreshSettings reads those records back into the views on data init, on
 * resume, after a quality choice and after logout. Cache sizing and cache clearing run on plain
 * background threads and report back through the default handler, whose handleMessage updates the
 * views. The activity registers on the event bus in onCreate and unregisters in free.
 */
package com.brimenex.app.mainpage.activity.mine;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimenex.app.R;
import com.brimenex.app.base.StepActivity;
import com.brimenex.app.loginpage.bean.LoginUserBean;
import com.brimenex.app.loginpage.manager.LoginPageManager;
import com.brimenex.app.mainpage.bean.Announcement;
import com.brimenex.app.mainpage.view.ConfirmDialog;
import com.brimenex.app.mainpage.view.TurningPageDialog;

import java.text.DecimalFormat;

import app.util.ImageCacheManager;

import app.eventbus.EventBusHelper;

import app.event.LogoutEvent;

import dao.UserDao;

import app.storage.SaveSettingRepository;

import app.share.ShareHelper;

import netstate.BuildConfig;

import app.util2.ActivityNavigator;
import app.util2.FileUtil;
import app.util2.LoadingDialog;
import app.util2.UserOnlineChecker;

import storage.StorageUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 软件设置
 * 
 */
public class SoftwareSettingActivity extends StepActivity {
    /**
     * Message codes that the background threads send to handleMessage; the two values must stay
     * distinct so the switch there can tell a size result from a clear-complete signal.
     */
    public static final int MSG_WHAT_CACHE_SIZE = 0x113;
    public static final int MSG_WHAT_CLEAR_CACHE_COMPLETE = 0x114;
    /**设置消息推送开关**/
    private ImageView getMessageSwitch;
    /**设置获取缓存大小**/
    private TextView cacheSizeText;
    /**
     * Tapping this row asks for confirmation before any cache files are deleted.
     */
    private RelativeLayout cacheRow;
    /**了解自动购买功能**/
    private RelativeLayout buyCartoonRow;
    /**设置移动网络开关**/
    private ImageView netDownSwitch;
    /**设置漫画质量**/
    private TextView netQualityText;
    /**分享给朋友**/
    private RelativeLayout shareFriendRow;
    /**选择网络质量**/
    private RelativeLayout netQualityRow;

    /**
     * Its text switches between a logout label and a login label depending on whether a user is
     * online; a click either starts logout or opens the login screen.
     */
    private TextView logoutButton;
    /**
     * The logout and quality dialogs are kept in fields so that their own listeners can dismiss
     * them once they have been built.
     */
    private ConfirmDialog logoutDialog;
    private LoadingDialog loadingDialog;
    private TurningPageDialog qualityDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with EventBusHelper.unregister in free, so onEventMainThread receives LogoutEvent
        // only while this screen is alive.
        EventBusHelper.register(this);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_mine_software_setting);
        setTitle(getString(R.string.main_software_setting_title));
    }

    @Override
    protected void initViews() {
        getMessageSwitch = (ImageView) findView(R.id.iv_setting_get_message);
        cacheSizeText = (TextView) findView(R.id.tv_setting_show_cache);
        cacheRow = (RelativeLayout) findView(R.id.rl_setting_show_cache);
        buyCartoonRow = (RelativeLayout) findView(R.id.rl_setting_buy_cartoon);
        netDownSwitch = (ImageView) findView(R.id.iv_settings_net_down);
        netQualityText = (TextView) findView(R.id.tv_settings_net_quality);
        shareFriendRow = (RelativeLayout) findView(R.id.rl_settings_share_friend);
        netQualityRow = (RelativeLayout) findView(R.id.rl_settings_net_quality);
        logoutButton = (TextView) findView(R.id.btn_login_out);
    }

    @Override
    protected void initData() {
        refreshSettings();
        // Returns at once; the real size arrives later as MSG_WHAT_CACHE_SIZE.
        privaeGetCacheSize();
        // deleteCacheFile shows this dialog and handleMessage dismisses it when
        // MSG_WHAT_CLEAR_CACHE_COMPLETE arrives.
        loadingDialog = LoadingDialog.getDector(getActivity(), LoadingDialog.LoadingStyle.NO_CLOSE_TXT);
    }

    @Override
    protected void initListeners() {
        getMessageSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle pattern: if a record exists, the image is set from the negated flag and
                // then the flag is flipped and saved, so the image and the store agree. For
                // example, stored true gives an off image and stores false. With no record yet,
                // the first tap stores true and shows the switch as on.
                Announcement bean = SaveSettingRepository.queryReadHistoryOneBean("setting_get_message");
                if (bean != null) {
                    setSwitchImage(getMessageSwitch, !bean.getIsOpen());
                    bean.setIsOpen(bean.getIsOpen() ? false : true);
                    SaveSettingRepository.updateBean(bean);
                } else {
                    setSwitchImage(getMessageSwitch, true);
                    SaveSettingRepository.setSettingBean("setting_get_message", "", true);
                }
            }
        });

        cacheRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final ConfirmDialog dialog = new ConfirmDialog(getActivity());
                dialog.setTitle(getActivity().getString(R.string.txt_warning)).setMessage(getActivity().getString(R.string.setting_cache))
                        .setOnCinfirmListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                deleteCacheFile();
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        buyCartoonRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityNavigator.toCancelAutomaticBuyCartoonActivity(getActivity());
            }
        });

        netDownSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same toggle as the message switch, but it also copies the new flag into
                // BuildConfig.ISNETCANDOWN. On the first tap, when there is no record, only the
                // record and the image are set and the global flag is left as it was.
                Announcement bean = SaveSettingRepository.queryReadHistoryOneBean("setting_mobile_net");
                if (bean != null) {
                    setSwitchImage(netDownSwitch, !bean.getIsOpen());
                    bean.setIsOpen(bean.getIsOpen() ? false : true);
                    SaveSettingRepository.updateBean(bean);
                    // ISNETCANDOWN follows the stored flag: an open switch means downloads over
                    // mobile network are allowed.
                    BuildConfig.ISNETCANDOWN = bean.getIsOpen();
                } else {
                    setSwitchImage(netDownSwitch, true);
                    SaveSettingRepository.setSettingBean("setting_mobile_net", "", true);
                }
            }
        });

        netQualityRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog gets three listeners and three labels. The first option stores
                // "setting_mobile_quality_up" (shown as 高清), the second stores
                // "setting_mobile_quality_centre" (shown as 普清), and the third has an empty
                // listener and an empty label. Only the content string matters for quality, so the
                // flag is saved as false. refreshSettings then rewrites the quality text.
                qualityDialog = new TurningPageDialog(getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (qualityDialog != null) {
                            qualityDialog.dismissDia();
                        }
                        SaveSettingRepository.setSettingBean("setting_mobile_quality",
                                "setting_mobile_quality_up", false);
                        refreshSettings();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (qualityDialog != null) {
                            qualityDialog.dismissDia();
                        }
                        SaveSettingRepository.setSettingBean("setting_mobile_quality",
                                "setting_mobile_quality_centre", false);
                        refreshSettings();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }, getString(R.string.settings_cartoon_quality_high), getString(R.string.settings_cartoon_quality_low), "");
                qualityDialog.showDialog();
            }
        });

        shareFriendRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 分享软件
                ShareHelper.share(getActivity(), "示例应用", "", "https://m.comics.example", "");

            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks the login state first: an online user gets the logout confirmation, and
                // an offline user is sent to the login screen instead.
                UserOnlineChecker.checkIfUserOnLine(getActivity(), new UserOnlineChecker.OnlineCallback() {
                    @Override
                    public String onUserOnline(LoginUserBean loginUserBean) {
                        logout(loginUserBean);
                        return null;
                    }

                    @Override
                    public void onUserOffline() {
                        ActivityNavigator.toLoginActivity(getActivity());
                    }
                });

            }
        });

    }

    /**
     * Builds a confirm dialog. On confirm it deletes the stored user, refreshes the settings so
     * the button text follows the new login state, posts a successful LogoutEvent, closes the
     * dialog and finally calls doLoginOut with the same user.
     */
    public void logout(final LoginUserBean user) {
        logoutDialog = new ConfirmDialog(getActivity());
        logoutDialog.setTitle(getActivity().getString(R.string.txt_warning)).setMessage(getActivity().getString(R.string.login_login_confirm_logout))
                .setOnCinfirmListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // 清空用户数据
                        UserDao.deleteUser(user);
                        refreshSettings();
                        EventBus.getDefault().post(LogoutEvent.pullSuccess(true, "", null));
                        logoutDialog.dismiss();
                        LoginPageManager.getInstance().doLoginOut(getActivity(), user);
                    }
                }).show();
    }

    /**
     * Shows the loading dialog and then, off the UI thread, empties the picture and cache
     * directories and clears the image cache. The views are not touched from that thread; the
     * completion message lets handleMessage dismiss the dialog and reset the size text on the main
     * thread.
     */
    public void deleteCacheFile() {
        loadingDialog.show();

        new Thread() {
            @Override
            public void run() {
                // 删除图片文件和缓存数据
                FileUtil.deleteFilesInDir(StorageUtils.getPicDir());
                FileUtil.deleteFilesInDir(StorageUtils.getCacheDir());
                ImageCacheManager.getInstance().clearImageAllCache(getActivity());

                getDefaultHandler().sendEmptyMessage(MSG_WHAT_CLEAR_CACHE_COMPLETE);
            }
        }.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the login state and stored switches each time the screen returns to the front,
        // so changes made elsewhere, such as logging in, show up here.
        refreshSettings();
    }

    @Override
    public void free() {
        EventBusHelper.unregister(this);
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_WHAT_CACHE_SIZE: // 缓存文件夹大小
            // msg.obj holds the double that was boxed in privaeGetCacheSize. DecimalFormat "#0.00"
            // keeps two decimals, so 12.3456 is shown as "12.35MB" and 0.5 as "0.50MB".
            double size = (Double) msg.obj;
            if (size == 0) {
                cacheSizeText.setText("0.00MB");
            } else {
                DecimalFormat df = new DecimalFormat("#0.00");
                cacheSizeText.setText(df.format(size) + "MB");
            }
            break;

        case MSG_WHAT_CLEAR_CACHE_COMPLETE:	
            // Dismisses only a dialog that is still showing.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            cacheSizeText.setText("0.00 MB");
            break;
        default:
            break;
        }
    }

    /**
     * Always returns 0; the total is computed on a new thread and delivered through
     * MSG_WHAT_CACHE_SIZE. It adds the picture directory, the cache directory and the image cache.
     * The image-cache part stays 0 when getActivity() is null.
     */
    public double privaeGetCacheSize() {
        new Thread() {
            @Override
            public void run() {
                // Only imageCacheSize needs this initial 0, because it may be skipped below; the
                // other two sizes are assigned before they are used.
                double picDirSize, cacheDirSize, imageCacheSize = 0;

                picDirSize = FileUtil.getFileOrFilesSize(StorageUtils.getPicDir(), 3);
                cacheDirSize = FileUtil.getFileOrFilesSize(StorageUtils.getCacheDir(), 3);
                if (getActivity() != null) {
                    imageCacheSize = ImageCacheManager.getInstance().getCacheSizeNumber(getActivity());
                }

                double size = picDirSize + cacheDirSize + imageCacheSize;
                Message msg = Message.obtain();
                msg.what = MSG_WHAT_CACHE_SIZE;
                msg.obj = size;
                getDefaultHandler().sendMessage(msg);
            }
        }.start();

        return 0;
    }

    /**
     * The login button text comes from the online check. A switch image is updated only when its
     * record exists. The quality text falls back to 高清 when there is no record, and a stored
     * content other than the two known values leaves the text unchanged.
     */
    private void refreshSettings() {
        UserOnlineChecker.checkIfUserOnLine(getActivity(), new UserOnlineChecker.OnlineCallback() {
            @Override
            public String onUserOnline(LoginUserBean bean) {
                logoutButton.setText(R.string.user_login_out);
                return null;
            }

            @Override
            public void onUserOffline() {
                logoutButton.setText(R.string.user_login_account_login);
            }
        });

        Announcement messageBean = SaveSettingRepository.queryReadHistoryOneBean("setting_get_message");
        if (messageBean != null) {
            setSwitchImage(getMessageSwitch, messageBean.getIsOpen());
        }
        Announcement netSwitchBean = SaveSettingRepository.queryReadHistoryOneBean("setting_mobile_net");
        if (netSwitchBean != null) {
            setSwitchImage(netDownSwitch, netSwitchBean.getIsOpen());
        }
        Announcement netQuality = SaveSettingRepository.queryReadHistoryOneBean("setting_mobile_quality");
        if (netQuality != null) {
            if ("setting_mobile_quality_up".equals(netQuality.getContent())) {
                netQualityText.setText("高清");
            } else if ("setting_mobile_quality_centre".equals(netQuality.getContent())) {
                netQualityText.setText("普清");
            }
        } else {
            netQualityText.setText("高清");
        }
    }

    /**
     * true selects the on drawable and false the off drawable.
     */
    private void setSwitchImage(ImageView imageView, boolean status) {
        if (status) {
            imageView.setImageResource(R.drawable.switch_on);
        } else {
            imageView.setImageResource(R.drawable.switch_off);
        }
    }

    /**
     * Runs on the main thread for each posted LogoutEvent and returns early on null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {
        if (event == null) {
            return;
        }
        if (event.isSuccess()) {
            
        }
    }

}
