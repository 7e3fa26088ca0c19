/*
 * Turns numeric status codes and JSON replies into user feedback, and builds signed request URLs,
 * for handlers that extend this class. Both showMsg overloads pass their work to runOnUiTread, so
 * toasts and the logout dialog are produced inside that callback. A 401 from either overload
 * deletes stored users, posts a LogoutEvent on EventBus and shows the shared logout dialog kept in
 * dialog and dialogAct. Code -10000 shows a network toast throttled by lastErrorTime, which both
 * overloads read and write. setTokenUrl appends the token, device details, a timestamp and an MD5
 * signature to a URL.
 */
package app.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.brimenex.app.BaseYZKApplication;
import com.brimenex.app.R;
import com.brimenex.app.loginpage.bean.LoginUserBean;
import com.brimenex.app.loginpage.bean.ShowTaskBean;
import com.brimenex.app.mainpage.view.PayDialog;

import app.event.LogoutEvent;

import app.util.DateUtil;

import app.util2.ActivityNavigator;
import app.util2.DeviceInfo;
import app.util2.JsonConverter;
import app.util2.Md5Util;

import netstate.BuildConfig;

import dao.UserDao;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public abstract class BaseApiHandler implements AppLifecycle {
    /**
     * Empty by default, so subclasses override it only when they need startup work.
     */
    @Override
    public void onAppStart() {
    }

    /**
     * Codes 500–509 give a server-error toast and 403, 404, 405, 406 and 409 a page-error toast.
     * 401 logs out, -10000 gives a throttled network toast, and any other code shows its own
     * number. Outside 401 and -10000, toasts appear only when BuildConfig.RELEASE is false.
     */
    public void showMsg(final Activity act, final int code) {
        try {
            BaseYZKApplication.getInstance().runOnUiTread(new Runnable() {
                public void run() {
                    boolean isShow;
                    try {
                        if (!(code == 500 || code == 501 || code == 502 || code == 503 || 
								code == 504 || code == 505 || code == 506 || code == 507 || 
								code == 508 || code == 509)) {
                            if (!(code == 404 || code == 403 || code == 405 || code == 406 || 
									code == 409)) {
                                if (code == 401) {
                                    UserDao.deleteAll();
									EventBus.getDefault().post(LogoutEvent.pullSuccess(true,"",null));
                                    // The dialog text comes from a string resource here, whereas
                                    // the JSON overload passes the server's msg.
                                    showLogoutDialog(act,act.getString(R.string.login_login_confirms_logout));
                                } else if (code == -10000) {
                                    long time = DateUtil.getNowSecondNumber();
                                    // lastErrorTime is updated even when the toast is held back,
                                    // so a steady stream of errors stays silent. With the default
                                    // 5, errors at 100, 103, 107 and 113 seconds show at 100, hide
                                    // at 103 (3 < 5) and at 107 (4 < 5, measured from 103), and
                                    // show at 113.
                                    if (BaseApiHandler.this.lastErrorTime == 0 || time - 
											BaseApiHandler.this.lastErrorTime >= 
											((long) BaseApiHandler.this.errorIntervalSeconds)) {
                                        isShow = true;
                                    } else {
                                        isShow = false;
                                    }
                                    BaseApiHandler.this.lastErrorTime = time;
                                    String msg = "网络出错啦!";
                                    if (isShow && !TextUtils.isEmpty(msg) && act != null) {
                                        Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // For example, code 418 becomes the text "418错误", shown only
                                    // in non-release builds.
                                    String msg2 = code + "错误";
                                    if (!TextUtils.isEmpty(msg2) && act != null && !BuildConfig.RELEASE) {
                                        Toast.makeText(act, msg2, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else if (!TextUtils.isEmpty("页面错误") && act != null && !BuildConfig.RELEASE) {
                                Toast.makeText(act, "页面错误", Toast.LENGTH_SHORT).show();
                            }
                        } else if (!TextUtils.isEmpty("服务器错误") && act != null && !BuildConfig.RELEASE) {
                            Toast.makeText(act, "服务器错误", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
	/**
	 * These keep the last logout dialog and the activity it was built for, across calls to
	 * showLogoutDialog.
	 */
	PayDialog dialog = null;
	Activity dialogAct = null;
	 /**
	  * A new PayDialog is built when none exists, the activity has changed or the old one is no
	  * longer showing. Otherwise show is called again on the visible dialog, so repeated 401s on
	  * one screen do not stack dialogs.
	  */
	 private void showLogoutDialog(Activity act, String msg) {

	        if (dialog == null || dialogAct != act || !dialog.isShowing()) {
	            dialog = new PayDialog(act);
	            dialogAct = act;
	            dialog.setTitle(act.getString(R.string.txt_warning)).setMessage(msg);
	        }
	        if (dialog != null) {
	            dialog.show();
	        }
	    }


    /**
     * 这个函数主要是设置请求接口必要的参数
     */
    public String setTokenUrl(Activity act, String url) {
        // Parameters are appended with no leading separator, so the caller's url must already end
        // in ? or &.
        try {
            LoginUserBean bean = UserDao.queryUserOne();
            String tokentxt = "";
            // Without a stored user, api_token is left out entirely rather than sent empty.
            if (bean != null) {
                tokentxt = "api_token=" + bean.getApi_token() + "&";
            }


            String appver = "";
            // Each field has its own try, so a failure drops only that parameter.
            try {
                appver = "app_ver=" + DeviceInfo.getVersionCode(act) + "&";
            } catch (Exception e) {
                e.printStackTrace();
            }

            String osver = "";
            try {
                osver = "os_ver=" + DeviceInfo.getSystemVersion() + "&";
            } catch (Exception e) {
                e.printStackTrace();
            }

            String channel = "";
            try {
                channel = "channel=" + DeviceInfo.getChannelName(act) + "&";
            } catch (Exception e) {
                e.printStackTrace();
            }

            String sign = "";
            String time = "";

            long time01 = 0;
            try {
                time01 = DateUtil.getNowSecondNumber();
                time = "time=" + time01 + "&";
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The sign is added only when the time was read, because it is the lowercased MD5
                // of those same seconds followed by a fixed string.
                if (!TextUtils.isEmpty(time)) {
                    sign = "sign=" + Md5Util.MD5EncodeTwo(time01 + "YOUR_SIGN_SALT").toLowerCase();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With token T, version 12, OS 13, channel C and time 1000, "a?" becomes
            // "a?api_token=T&app_ver=12&os_ver=13&channel=C&time=1000&sign=<hex>&os=android".
            url += tokentxt + appver + osver + channel + time + sign + "&os=android";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the outer block fails before the append, the url comes back unchanged.
        return url;
    }

    /**
     * Builds the same URL from a plain Context, except that the sign goes through
     * Md5Util.MD5Encode rather than MD5EncodeTwo.
     */
    public String setTokenUrl(Context context, String url) {
        try {
            LoginUserBean bean = UserDao.queryUserOne();
            String tokentxt = "";
            if (bean != null) {
                tokentxt = "api_token=" + bean.getApi_token() + "&";
            }


            String appver = "";
            try {
                appver = "app_ver=" + DeviceInfo.getVersionCode(context) + "&";
            } catch (Exception e) {
                e.printStackTrace();
            }

            String osver = "";
            try {
                osver = "os_ver=" + DeviceInfo.getSystemVersion() + "&";
            } catch (Exception e) {
                e.printStackTrace();
            }

            String channel = "";
            try {
                channel = "channel=" + DeviceInfo.getChannelName(context) + "&";
            } catch (Exception e) {
                e.printStackTrace();
            }

            String sign = "";
            String time = "";

            long time01 = 0;
            try {
                time01 = DateUtil.getNowSecondNumber();
                time = "time=" + time01 + "&";
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (!TextUtils.isEmpty(time)) {
                    sign = "sign=" + Md5Util.MD5Encode(time01 + "YOUR_SIGN_SALT").toLowerCase();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            url += tokentxt + appver + osver + channel + time + sign + "&os=android";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 记录展示错误时候的时间戳
     */
    long lastErrorTime = 0;
    /**
     * This sets the minimum gap in seconds between network-error toasts. A lastErrorTime of 0
     * means no error has been recorded yet.
     */
    int errorIntervalSeconds = 5;

    /**
     * A normal reply shows msg only when showMsg is true. Code 401 logs out with the server's msg,
     * and -10000 shows a fixed network message under the shared throttle whatever the flag says.
     * The method returns "" on every path.
     */
    public String showMsg(final Activity act, final JSONObject json) {
        try {
            BaseYZKApplication.getInstance().runOnUiTread(new Runnable() {
                public void run() {
                    boolean isshow = true;
                    isshow = json.optBoolean("showMsg", false);
                    String msg = json.optString("msg");
                    // A missing code defaults to -1, so only an explicit 0, 401 or -10000 takes a
                    // special path.
                    int code = json.optInt("code", -1);
                    if (code == 401) {
                        UserDao.deleteAll();
						EventBus.getDefault().post(LogoutEvent.pullSuccess(true,"",null));						
                        showLogoutDialog(act,msg);
                    } else if (code == -10000) {
                        long time = DateUtil.getNowSecondNumber();
                        if (BaseApiHandler.this.lastErrorTime == 0 || time - 
								BaseApiHandler.this.lastErrorTime >= 
								((long) BaseApiHandler.this.errorIntervalSeconds)) {
                            isshow = true;
                        } else {
                            isshow = false;
                        }
                        BaseApiHandler.this.lastErrorTime = time;
                        msg = "网络出错啦!";
                        if (isshow && !TextUtils.isEmpty(msg) && act != null) {
                            Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
                        }
                    } else if (isshow && !TextUtils.isEmpty(msg) && act != null) {
                        Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
                    }
                    // This runs after the toast step, so a code-0 reply can show msg and also open
                    // the task dialog activity. A failed conversion of "task" is only logged.
                    if (code == 0) {
                        try {
                            ShowTaskBean bean2 = (ShowTaskBean) JsonConverter.convert(json.optJSONObject("task"), 
									ShowTaskBean.class);
                            if (bean2 != null) {
                                ActivityNavigator.toAllShowTaskDialogActivity(act, bean2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
