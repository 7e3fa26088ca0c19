/*
 * Sends the requests behind the app's user area and turns their JSON replies into bus events or
 * stored user records. This covers login, captcha, profile edits, message and coin lists, tasks,
 * payment and update checks. Most public methods build a URL with setTokenUrl, queue the call on
 * the application thread pool, and get the reply through an OkhttpHelper.HttpCallback with
 * success, onFailed and failed branches. Most success branches read an integer "code", treat 0 as
 * success, convert "data", and post a pullSuccess or pullFale event through EventBus or
 * EventBusHelper. The payment, recharge, sign-in and update methods instead hand the caller's own
 * callback straight to OkhttpHelper. List and task requests come in pairs: a short overload turns
 * a page index or id into a URL and delegates to a longer one that does the work.
 */
package com.brimenex.app.loginpage.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.brimenex.app.BaseYZKApplication;
import com.brimenex.app.loginpage.bean.LoginUserBean;
import com.brimenex.app.loginpage.bean.LoginUserBean2;
import com.brimenex.app.mainpage.activity.mine.ShowLoginDialogActivity;
import com.brimenex.app.mainpage.bean.Announcement;
import com.brimenex.app.mainpage.bean.CoinRecord;
import com.brimenex.app.mainpage.bean.CommentRecordSet;
import com.brimenex.app.mainpage.bean.SystemMessageBean;
import com.brimenex.app.mainpage.bean.TaskProgress;
import com.brimenex.app.openapi.WeChatTokenHelper;
import com.brimenex.app.publichttp.OkhttpHelper;

import app.base.BaseApiHandler;

import app.util2.ActivityNavigator;
import app.util2.JsonConverter;

import dao.UserDao;

import app.event.CaptchaResultEvent;
import app.event.LoginResult;
import app.event.LoginResultEvent;
import app.event.MessageResultEvent;
import app.event.RefreshUserEvent;

import app.eventbus.EventBusHelper;

import netstate.BuildConfig;
import netstate.UrlHelper;

import app.event2.MainUpdateResult;
import app.event2.MineShowMoneyResult;
import app.event2.MineToMeMessageResult;
import app.event2.SystemMessageResult;
import app.event2.TaskListResult;

import app.storage.SaveSettingRepository;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆界面管理类
 */
public class LoginPageManager extends BaseApiHandler {
    private static final String TAG = "LoginPageManager";
    /**
     * Static slot for the shared manager. Only the constructor writes it, so it is null until the
     * first construction, and each later construction replaces the earlier one.
     */
    private static LoginPageManager instance;

    /**
     * Returns whatever instance the constructor stored last, or null if none has been built yet.
     * It never creates an instance itself.
     */
    public static LoginPageManager getInstance() {
        return instance;
    }

    /**
     * Registering the shared instance is a side effect of construction. A second manager therefore
     * redirects every later getInstance caller to the new object.
     */
    public LoginPageManager() {
        instance = this;
    }

    /**
     * Gates the Log.i and Logger.d calls across this class: the debug lines run only when
     * BuildConfig.RELEASE is false.
     */
    private boolean isRelease() {
        //发布时为true,开发调试时为false,方便打印日志
        return BuildConfig.RELEASE;
    }

    /**
     * @param mobile  手机号
     * @param captcha 验证码
     */
    public void doLoginPost(final Activity activity, final String mobile, final String captcha) {
        // Appends "?" to the login path before setTokenUrl, so the four-argument overload gets a
        // ready URL. A caller that already holds a URL can call that overload directly.
        String url = setTokenUrl(activity, BuildConfig.API_LOGIN + "?");
        doLoginPost(activity, mobile, captcha, url);
    }

    /**
     * @param mobile  手机号
     * @param captcha 验证码
     */
    public void doLoginPost(final Activity activity, final String mobile, final String captcha, final String url) {

        // ConcurrentSkipListMap keeps keys sorted and refuses null keys and values. A null mobile
        // or captcha therefore throws NullPointerException here, on the calling thread, before any
        // request is queued. The map iterates as captcha, phone, push_token.
        final Map<String, String> parmas = new ConcurrentSkipListMap<>();
        parmas.put("phone", mobile);
        parmas.put("captcha", captcha);

        // The device token is read from BuildConfig, not from any runtime value.
        parmas.put("push_token", BuildConfig.DEVICETOKEN);
        // The request starts from the application thread pool, not the caller's thread. Results
        // reach the caller only through the LoginResultEvent posted in the callback, never as a
        // return value.
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                OkhttpHelper.getInstance().postDataAsynToNet(activity, url, parmas, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        // In a release build this branch logs nothing, so the parsing below is the
                        // only trace of a reply.
                        if (!isRelease()) {
                            Log.i(TAG, "success");
                        }
                        try {
                            // A response body can be read only once, so it is turned into a String
                            // here, and every later field comes from the parsed JSONObject.
                            String json = response.body().string();
                            JSONObject jsonObject = new JSONObject(json);
                            // optInt falls back to -1 when "code" is missing or not numeric, which
                            // sends such replies down the failure branch. Only an exact 0 counts
                            // as success.
                            int code = jsonObject.optInt("code", -1);
                            // showMsg from the base handler runs for every reply, success or not.
                            // Its return value is the text that goes into the success or failure
                            // event.
                            String msg = showMsg(activity, jsonObject);
                            if (code == 0) {
                                // getJSONObject throws JSONException when "data" or "user" is
                                // absent. That exception is caught below, so a success code
                                // without these objects posts no login event.
                                JSONObject dataJson = jsonObject.getJSONObject("data");
                                // The token sits in data beside the user object, not inside it, so
                                // it is copied onto the bean after conversion. optString gives an
                                // empty string when it is missing.
                                String api_token = dataJson.optString("api_token");
                                JSONObject userJosonObject = dataJson.getJSONObject("user");
                                LoginUserBean userBean = JsonConverter.convert(userJosonObject, LoginUserBean.class);
                                // When conversion yields null, an empty bean takes its place, so
                                // the token and status can still be stored and sent with the
                                // event.
                                if (userBean == null) {
                                    userBean = new LoginUserBean();
                                }
                                userBean.setApi_token(api_token);
                                userBean.setStatus("1");
                                // The insert is called before the event is posted, so by call
                                // order the record is written before subscribers are notified.
                                UserDao.insertUser(userBean);
                                EventBus.getDefault().post(LoginResultEvent.pullSuccess(true, msg, userBean));

                                // optBoolean treats a missing or non-boolean is_first as false.
                                final boolean is_first = userJosonObject.optBoolean("is_first");
                                recordLoginType(userBean,"phone",is_first);
                                // The raw user JSON is passed instead of the bean because
                                // showBonusDialog reads the "bonus" object from it directly.
                                showBonusDialog(activity, userJosonObject);

                            } else {
                                // A non-zero code carries the server text returned by showMsg as
                                // the failure message.
                                EventBus.getDefault().post(LoginResultEvent.pullFale(msg));
                            }
                        } catch (IOException e) {
                            // Each catch only prints the stack trace. An unreadable body or
                            // malformed JSON ends the attempt with no LoginResultEvent at all.
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Call call, int statusCode) throws IOException {
                        // This branch has only a status code, so showMsg gets the code and the
                        // event carries a fixed failure text instead of a server message.
                        showMsg(activity, statusCode);
                        EventBus.getDefault().post(LoginResultEvent.pullFale("登录失败"));
                    }

                    @Override
                    public void failed(Call call, IOException e) {
                        if (!isRelease()) {
                            Log.i(TAG, "failed");
                        }
                        // The exception is not inspected here, and showMsg is not called.
                        // Subscribers get the same fixed text as on the onFailed branch.
                        EventBus.getDefault().post(LoginResultEvent.pullFale("登录失败"));
                    }
                });
            }
        });

    }

    /**
     * 发送请求,获取验证码
     *
     * @param mobile 手机号
     * @param type   修改手机号操作0/登录操作1
     */
    public void doCaptcha(final Activity activity, final String mobile, final int type) {
        // Unlike doLoginPost, the URL is built inside the pool task, so setTokenUrl runs off the
        // calling thread.
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // type 1 picks API_CAPTCHA, and any other value, not only 0, picks
                // API_BIND_CAPTCHA. The number is concatenated onto the path and followed by "?"
                // before setTokenUrl runs. No form parameters are sent.
                OkhttpHelper.getInstance().postDataAsynToNet(activity, setTokenUrl(activity, type == 1 ? BuildConfig.API_CAPTCHA + mobile + "?" : BuildConfig.API_BIND_CAPTCHA + mobile + "?"), null, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        if (!isRelease()) {
                            Log.i(TAG, "success");
                        }
                        try {
                            String json = response.body().string();
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.optInt("code", -1);
                            String msg = showMsg(activity, jsonObject);
                            if (code == 0) {
                                // Read only on success; a success response must always carry
                                // "data".
                                JSONObject dataJson = jsonObject.getJSONObject("data");
                                // optString returns an empty string if the reply has no captcha
                                // field, and that value is still sent in the success event.
                                String captcha = dataJson.optString("captcha");
                                //发送刷新验证码倒计时的eventbus
                                EventBus.getDefault().post(CaptchaResultEvent.pullSuccess(true, msg, captcha));
                            } else {
                                // A non-zero code posts the server text, so the countdown is not
                                // started for a rejected request.
                                EventBus.getDefault().post(CaptchaResultEvent.pullFale(msg));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailed(Call call, int statusCode) throws IOException {
                        showMsg(activity, statusCode);
                        EventBus.getDefault().post(CaptchaResultEvent.pullFale("获取验证码失败"));
                    }

                    @Override
                    public void failed(Call call, IOException e) {
                        if (!isRelease()) {
                            Log.i(TAG, "failed");
                        }
                        EventBus.getDefault().post(CaptchaResultEvent.pullFale("获取验证码失败"));
                    }
                });
            }

        });
    }

    public void doGetMineContent(final Activity activity) {
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The URL is built and logged inside the pool task. In debug builds it is logged
                // before the request goes out.
                String url = setTokenUrl(activity, BuildConfig.API_GET_MINE_CONTENT + "?");
                if (!isRelease()) {
                    Logger.d(url);
                }
                // Uses getDataAsynFromNetTwo, the same variant as doUnreadCount and
                // checkVersionInfo. The list requests further down use getDataAsynFromNet.
                OkhttpHelper.getInstance().getDataAsynFromNetTwo(activity, url, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        try {
                            String json = response.body().string();
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.optInt("code", -1);
                            String msg = showMsg(activity, jsonObject);
                            if (code == 0) {
                                JSONObject dataJson = jsonObject.getJSONObject("data");
                                LoginUserBean userBean = JsonConverter.convert(dataJson, LoginUserBean.class);
                                // The stored user is updated only when conversion yields a bean,
                                // but RefreshUserEvent is posted either way. Subscribers must
                                // therefore allow a null bean.
                                if (userBean != null) {
                                    UserDao.updateUser(userBean);
                                }
                                EventBus.getDefault().post(RefreshUserEvent.pullSuccess(true, msg, userBean));
                            } else {
                                EventBus.getDefault().post(RefreshUserEvent.pullFale(msg));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Call call, int statusCode) throws IOException {
                        showMsg(activity, statusCode);
                        // Both network failure branches post an empty message rather than a fixed
                        // text, unlike the login and captcha requests.
                        EventBus.getDefault().post(RefreshUserEvent.pullFale(""));
                    }

                    @Override
                    public void failed(Call call, IOException e) {
                        if (!isRelease()) {
                            Log.i(TAG, "failed");
                        }
                        EventBus.getDefault().post(RefreshUserEvent.pullFale(""));
                    }
                });
            }
        });
    }

    /**
     * 发送请求退出登陆
     */
    public void doLoginOut(final Activity activity, final LoginUserBean userBean) {
        // Fire and forget: all three callback methods are empty. The caller learns nothing about
        // the outcome, and no stored record is changed here.
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                OkhttpHelper okhttpHelper = OkhttpHelper.getInstance();
                String url = setTokenUrl(activity, BuildConfig.API_LOGOUT + "?");
                Map<String, String> parmas = new ConcurrentSkipListMap<>();
                parmas.put("push_token", userBean.getApi_token());
                okhttpHelper.postDataAsynToNet(activity, url, parmas, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                    }

                    @Override
                    public void onFailed(Call call, int statusCode) throws IOException {
                    }

                    @Override
                    public void failed(Call call, IOException e) {

                    }
                });
            }
        });
    }

    /**
     * Logs in with a third-party account. loginType 1 sends only the authorization code; any other
     * value sends openid and accesstoken instead. The stored user and events then follow the phone
     * login path.
     */
    public void doOtherLoginPost(final Activity activity, final String unionid, final String openid, final String accesstoken, final int loginType, final String code) {
        final Map<String, String> parmas = new ConcurrentSkipListMap<>();
        // The params are built on the caller's thread. A null code for type 1, or a null openid or
        // accesstoken for other types, throws NullPointerException from the skip-list map before
        // the request is queued.
        if (loginType == 1) {
            parmas.put("code", code);
        } else {
            parmas.put("openid", openid);
            parmas.put("accesstoken", accesstoken);
        }
        parmas.put("push_token", BuildConfig.DEVICETOKEN);
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                OkhttpHelper okhttpHelper = OkhttpHelper.getInstance();
                // Endpoint choice: 1 maps to API_LOGIN_WECHAT, 2 to API_LOGIN_QQ, and every other
                // value, such as 0 or 3, to API_LOGIN_WEIBO.
                String url = loginType == 1 ? setTokenUrl(activity, BuildConfig.API_LOGIN_WECHAT + "?") : loginType == 2 ? setTokenUrl(activity, BuildConfig.API_LOGIN_QQ + "?") : setTokenUrl(activity, BuildConfig.API_LOGIN_WEIBO + "?");
                okhttpHelper.postDataAsynToNet(activity, url, parmas, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        if (!isRelease()) {
                            Log.i(TAG, "success");
                        }
                        try {
                            String json = response.body().string();
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.optInt("code", -1);
                            String msg = showMsg(activity, jsonObject);
                            if (code == 0) {
                                JSONObject dataJson = jsonObject.getJSONObject("data");
                                String api_token = dataJson.optString("api_token");
                                JSONObject userJosonObject = dataJson.getJSONObject("user");
                                LoginUserBean userBean = JsonConverter.convert(userJosonObject, LoginUserBean.class);
                                if (userBean == null) {
                                    userBean = new LoginUserBean();
                                }
                                userBean.setApi_token(api_token);
                                userBean.setStatus("1");
                                // Stored users are cleared before the new one is inserted, a step
                                // the phone login does not take.
                                UserDao.deleteAll();
                                UserDao.insertUser(userBean);
                                EventBus.getDefault().post(LoginResultEvent.pullSuccess(true, msg, userBean));

                                // Follows the same mapping as the URL choice: 1 gives "wechat", 2
                                // gives "qq", and anything else gives "weibo".
                                String loginType1 = loginType == 1 ? "wechat" : loginType == 2 ? "qq" : "weibo";
                                final boolean is_first = userJosonObject.optBoolean("is_first");
                                recordLoginType(userBean,loginType1,is_first);

                                showBonusDialog(activity, userJosonObject);

                                // The setting_bind record decides whether to send the user to
                                // phone binding. With no record, or a record whose isOpen is
                                // false, the record is opened and case2 stays false. A record that
                                // is already open sets case2, which blocks the prompt.
                                try {
                                    Announcement readHistoryOneBean = SaveSettingRepository.queryReadHistoryOneBean("setting_bind");
                                    boolean case2 = false;
                                    if (readHistoryOneBean != null) {
                                        if (!readHistoryOneBean.getIsOpen()) {
                                            readHistoryOneBean.setIsOpen(true);
                                            SaveSettingRepository.updateBean(readHistoryOneBean);
                                        } else {
                                            case2 = true;
                                        }
                                    } else {
                                        SaveSettingRepository.setSettingBean("setting_bind", "", true);
                                    }
                                    // Worked case: on a first third-party login with no
                                    // setting_bind record and an empty phone, the record is
                                    // created open, case2 stays false, and the binding screen
                                    // opens. On the next login the open record sets case2, so
                                    // nothing opens. A user with a phone never gets the screen.
                                    if (!case2 && TextUtils.isEmpty(userBean.getPhone())) {
                                        //跳转填写手机号的界面
                                        ActivityNavigator.toMIneSettingBingTwoMobile(activity);
                                    }
                                } catch (Exception e) {
                                    // This inner catch runs after the user is stored and the event
                                    // posted. A failure in the setting store or in navigation
                                    // loses only the binding prompt.
                                    e.printStackTrace();
                                }
                            } else {
                                EventBus.getDefault().post(LoginResultEvent.pullFale(msg));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Call call, int statusCode) throws IOException {
                        showMsg(activity, statusCode);
                        EventBus.getDefault().post(LoginResultEvent.pullFale("登录失败"));
                    }

                    @Override
                    public void failed(Call call, IOException e) {
                        if (!isRelease()) {
                            Log.i(TAG, "failed");
                        }
                        EventBus.getDefault().post(LoginResultEvent.pullFale("登录失败"));
                    }
                });
            }
        });
    }

    /**
     * 第1步：拿着 code 去请求access_token
     *
     * @param code
     */
    public void doPostAccessToken(String code, final Activity activity) {
        // Builds the form for the WeChat OAuth token exchange: app id, secret and the code passed
        // in by the caller.
        final Map<String, String> parmas = new ConcurrentSkipListMap<>();
        parmas.put("appid", "YOUR_WECHAT_APP_ID");
        parmas.put("secret", "YOUR_WECHAT_APP_SECRET");
        parmas.put("code", code);
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // This call goes to a fixed WeChat endpoint, not a setTokenUrl URL. Its reply has
                // no "code" field, so success is judged only by whether access_token is present.
                OkhttpHelper.getInstance().postDataAsynToNet(activity, "https://api.weixin.qq.com/sns/oauth2/access_token", parmas, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        if (!isRelease()) {
                            Log.i(TAG, "success");
                        }
                        try {
                            String json = response.body().string();
                            JSONObject jsonObject = new JSONObject(json);
                            // A reply without access_token, such as an error object, is parsed and
                            // then dropped without posting any event.
                            if(jsonObject.has("access_token")){
                                WeChatTokenHelper.writeAccessToken(activity,jsonObject);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Call call, int statusCode) throws IOException {
                    }

                    @Override
                    public void failed(Call call, IOException e) {
                        if (!isRelease()) {
                            Log.i(TAG, "failed");
                        }
                        // A transport failure is reported as a LoginResultEvent failure, the same
                        // event type the account login paths use.
                        EventBus.getDefault().post(LoginResultEvent.pullFale("登录失败"));
                    }
                });
            }
        });
    }
    private String getEmptyUrl(Activity activity) {
        return "";
    }

    /**
     * 发送请求修改头像 photo
     */
    public void doPostPhoto(final Activity activity, final File photoFile, final Map<String, String> parmas) {
        // Like the other profile edits, this request runs from the thread pool and reports through
        // MessageResultEvent.
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // uploadFile receives the file, "photo" as its field name and the caller's extra
                // parameters. Unlike the other requests, it is not passed the activity.
                OkhttpHelper.getInstance().uploadFile(setTokenUrl(activity, BuildConfig.API_POST_PHOTO + "?"), photoFile, "photo", parmas, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        if (!isRelease()) {
                            Log.i(TAG, "success");
                        }
                        try {
                            String json = response.body().string();
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.optInt("code", -1);
                            String msg = showMsg(activity, jsonObject);
                            if (code == 0) {
                                // data is converted into a user bean and merged into the stored
                                // user only when conversion works. MessageResultEvent is posted
                                // regardless, so a subscriber may get a null bean.
                                JSONObject dataJson = jsonObject.getJSONObject("data");
                                LoginUserBean userBean = JsonConverter.convert(dataJson, LoginUserBean.class);
                                if (userBean != null) {
                                    UserDao.updateUser(userBean);
                                }
                                //发送刷新
                                EventBus.getDefault().post(MessageResultEvent.pullSuccess(true, msg, userBean));
                            } else {
                                EventBus.getDefault().post(MessageResultEvent.pullFale(msg));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailed(Call call, int statusCode) throws IOException {
                        showMsg(activity, statusCode);
                        // Both failure branches post the fixed text "修改失败". onFailed also passes
                        // the status code to showMsg.
                        EventBus.getDefault().post(MessageResultEvent.pullFale("修改失败"));
                    }

                    @Override
                    public void failed(Call call, IOException e) {
                        if (!isRelease()) {
                            Log.i(TAG, "failed");
                        }
                        EventBus.getDefault().post(MessageResultEvent.pullFale("修改失败"));
                    }
                });
            }
        });
    }

    /**
     * 发送请求修改用户信息
     */
    public void doPostMineUser(final Activity activity, final Map<String, String> parmas) {
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                OkhttpHelper okhttpHelper = OkhttpHelper.getInstance();
                String url = setTokenUrl(activity, BuildConfig.API_POST_PHOTO + "?");
                // The caller's map is posted unchanged as the form; this method adds no keys of
                // its own.
                okhttpHelper.postDataAsynToNet(activity, url, parmas, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        if (!isRelease()) {
                            Log.i(TAG, "success");
                        }
                        try {
                            String json = response.body().string();
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.optInt("code", -1);
                            String msg = showMsg(activity, jsonObject);
                            // code 0 with a data object refreshes the stored user. If data is
                            // missing or not an object, getJSONObject throws, the exception is
                            // caught, and no event follows.
                            if (code == 0) {
                                JSONObject dataJson = jsonObject.getJSONObject("data");
                                LoginUserBean userBean = JsonConverter.convert(dataJson, LoginUserBean.class);
                                if (userBean != null) {
                                    UserDao.updateUser(userBean);
                                }
                                //发送刷新
                                EventBus.getDefault().post(MessageResultEvent.pullSuccess(true, msg, userBean));
                            } else {

                                EventBus.getDefault().post(MessageResultEvent.pullFale(msg));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailed(Call call, int statusCode) throws IOException {
                        showMsg(activity, statusCode);
                        EventBus.getDefault().post(MessageResultEvent.pullFale("修改失败"));
                    }

                    @Override
                    public void failed(Call call, IOException e) {
                        if (!isRelease()) {
                            Log.i(TAG, "failed");
                        }
                        EventBus.getDefault().post(MessageResultEvent.pullFale("修改失败"));
                    }
                });
            }
        });
    }

    /**
     * 发送请求修改手机号
     */
    public void doPostMineTel(final Activity activity, final Map<String, String> parmas) {
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                OkhttpHelper okhttpHelper = OkhttpHelper.getInstance();
                String url = setTokenUrl(activity, BuildConfig.API_POST_MINE_TEL + "?");
                // The phone change is sent with the caller's map as the whole form. The reply is
                // handled exactly as in the other profile edits.
                okhttpHelper.postDataAsynToNet(activity, url, parmas, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        if (!isRelease()) {
                            Log.i(TAG, "success");
                        }
                        try {
                            String json = response.body().string();
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.optInt("code", -1);
                            String msg = showMsg(activity, jsonObject);
                            if (code == 0) {
                                JSONObject dataJson = jsonObject.getJSONObject("data");
                                LoginUserBean userBean = JsonConverter.convert(dataJson, LoginUserBean.class);
                                if (userBean != null) {
                                    UserDao.updateUser(userBean);
                                }
                                //发送刷新
                                EventBus.getDefault().post(MessageResultEvent.pullSuccess(true, msg, userBean));
                            } else {

                                EventBus.getDefault().post(MessageResultEvent.pullFale(msg));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailed(Call call, int statusCode) throws IOException {
                        showMsg(activity, statusCode);
                        EventBus.getDefault().post(MessageResultEvent.pullFale("修改失败"));
                    }

                    @Override
                    public void failed(Call call, IOException e) {
                        if (!isRelease()) {
                            Log.i(TAG, "failed");
                        }
                        EventBus.getDefault().post(MessageResultEvent.pullFale("修改失败"));
                    }
                });
            }
        });
    }

    /**
     * 发送请求修改wx
     */
    public void doPostMineWX(final Activity activity, final Map<String, String> parmas) {
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                OkhttpHelper okhttpHelper = OkhttpHelper.getInstance();
                String url = setTokenUrl(activity, BuildConfig.API_POST_MINE_WX + "?");
                // The caller's map is again the whole form. On success the returned user replaces
                // the stored fields through UserDao.updateUser.
                okhttpHelper.postDataAsynToNet(activity, url, parmas, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        if (!isRelease()) {
                            Log.i(TAG, "success");
                        }
                        try {
                            String json = response.body().string();
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.optInt("code", -1);
                            String msg = showMsg(activity, jsonObject);
                            if (code == 0) {
                                JSONObject dataJson = jsonObject.getJSONObject("data");
                                LoginUserBean userBean = JsonConverter.convert(dataJson, LoginUserBean.class);
                                if (userBean != null) {
                                    UserDao.updateUser(userBean);
                                }
                                //发送刷新
                                EventBus.getDefault().post(MessageResultEvent.pullSuccess(true, msg, userBean));
                            } else {

                                EventBus.getDefault().post(MessageResultEvent.pullFale(msg));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailed(Call call, int statusCode) throws IOException {
                        showMsg(activity, statusCode);
                        EventBus.getDefault().post(MessageResultEvent.pullFale("修改失败"));
                    }

                    @Override
                    public void failed(Call call, IOException e) {
                        if (!isRelease()) {
                            Log.i(TAG, "failed");
                        }
                        EventBus.getDefault().post(MessageResultEvent.pullFale("修改失败"));
                    }
                });
            }
        });
    }

    /**
     * 登录获取奖励的dialog
     */
    private void showBonusDialog(final Activity activity, JSONObject jsonObject) {
        // Does nothing for a null user object or for one without a "bonus" object, so a login
        // without a bonus opens no extra screen.
        if (jsonObject != null) {
            try {
                final JSONObject bonus = jsonObject.optJSONObject("bonus");
                if (bonus != null) {
                    // The Intent is built and started inside the Runnable handed to runOnUiTread,
                    // not directly in the network callback.
                    BaseYZKApplication.getInstance().runOnUiTread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //解析回调数据
                                int diamond = bonus.optInt("diamond", 0);
                                // Each count defaults to 0 when missing. For example, bonus
                                // {"coin":5} gives the extras diamond 0, coin 5 and ticket 0.
                                int coin = bonus.optInt("coin", 0);
                                int ticket = bonus.optInt("ticket", 0);
                                //打开登录后奖励的界面
                                Intent intent = new Intent(activity, ShowLoginDialogActivity.class);
                                intent.putExtra("diamond", diamond);
                                intent.putExtra("coin", coin);
                                intent.putExtra("ticket", ticket);
                                // The bonus screen is started from the activity that was passed
                                // into the login call.
                                activity.startActivity(intent);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void recordLoginType(LoginUserBean value,String key,boolean is_first){
    }

    /**
     * QQ/微博 在设置界面绑定
     */
    public void doPostMineQQ(final boolean isQQ, final Activity activity, final Map<String, String> parmas) {
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                OkhttpHelper okhttpHelper = OkhttpHelper.getInstance();
                String url = isQQ ? setTokenUrl(activity, BuildConfig.API_POST_MINE_QQ + "?") : setTokenUrl(activity, BuildConfig.API_POST_MINE_WB + "?");
                // isQQ true selects API_POST_MINE_QQ and false selects API_POST_MINE_WB. The
                // success handling matches the other profile edits.
                okhttpHelper.postDataAsynToNet(activity, url, parmas, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        if (!isRelease()) {
                            Log.i(TAG, "success");
                        }
                        try {
                            String json = response.body().string();
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.optInt("code", -1);
                            String msg = showMsg(activity, jsonObject);
                            if (code == 0) {
                                JSONObject dataJson = jsonObject.getJSONObject("data");
                                LoginUserBean userBean = JsonConverter.convert(dataJson, LoginUserBean.class);
                                if (userBean != null) {
                                    UserDao.updateUser(userBean);
                                }
                                //发送刷新
                                EventBus.getDefault().post(MessageResultEvent.pullSuccess(true, msg, userBean));
                            } else {

                                EventBus.getDefault().post(MessageResultEvent.pullFale(msg));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailed(Call call, int statusCode) throws IOException {
                        showMsg(activity, statusCode);
                        EventBus.getDefault().post(MessageResultEvent.pullFale("修改失败"));
                    }

                    @Override
                    public void failed(Call call, IOException e) {
                        if (!isRelease()) {
                            Log.i(TAG, "failed");
                        }
                        EventBus.getDefault().post(MessageResultEvent.pullFale("修改失败"));
                    }
                });
            }
        });
    }

    /**
     * 我的钻石币使用记录
     */
    public void doGetMineShowMoneyList(final Activity activity, final boolean isRefresh, final int tab, int offset, final String tag) {
        // The tab number is appended to the path, so tab 2 gives API_MINE_SHOW_MONEY_LIST + "2?".
        // The page index becomes an offset of ten items per page: offset 3 is sent as "30" with
        // the "&offset" key.
        String url = setTokenUrl(activity, BuildConfig.API_MINE_SHOW_MONEY_LIST + tab + "?");
        // The tab is also passed on as position, so the result event can say which tab it answers.
        doGetMineShowMoneyList(activity, isRefresh, UrlHelper.get_equal_url(url, "&offset", 10 * (offset) + ""), null, tag, tab);
    }

    /**
     * 我的钻石币使用记录
     */
    public void doGetMineShowMoneyList(final Activity activity, final boolean isRefresh, final String url, OkhttpHelper.HttpCallback callback, final String tag, final int position) {
        // The URL is logged on the caller's thread before the task is queued, so a debug build
        // shows it even if the request never runs.
        if (!isRelease()) {
            Logger.d(url);
        }
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                OkhttpHelper.getInstance().getDataAsynFromNet(activity, url, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        try {
                            String json = response.body().string();
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.optInt("code", -1);
                            String msg = showMsg(activity, jsonObject);
                            if (code == 0) {
                                JSONObject dataJson = jsonObject.optJSONObject("data");
                                // value defaults to 0 when absent, and "list" becomes the
                                // CoinRecord list. Both travel in one MineShowMoneyResult together
                                // with isRefresh, the tab and the tag.
                                int value = dataJson.optInt("value", 0);
                                ArrayList<CoinRecord> bean = JsonConverter.convertList(dataJson.optJSONArray("list"), CoinRecord.class);
                                //发送刷新
                                MineShowMoneyResult result = MineShowMoneyResult.pullSuccess(isRefresh, true, msg, bean, position, tag, value);
                                // This goes through EventBusHelper rather than
                                // EventBus.getDefault, as do all the list, task and unread-count
                                // results below.
                                EventBusHelper.post(result);
                            } else {
                                //发送刷新
                                MineShowMoneyResult result = MineShowMoneyResult.pullFale(isRefresh, msg, tag);
                                EventBusHelper.post(result);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Call call, int statusCode) throws IOException {
                        showMsg(activity, statusCode);
                        //发送刷新
                        MineShowMoneyResult result = MineShowMoneyResult.pullFale(isRefresh, "", tag);
                        // Failure events still carry isRefresh and the tag, so subscribers can
                        // match them to the request that failed.
                        EventBusHelper.post(result);
                    }

                    @Override
                    public void failed(Call call, IOException e) {
                        //发送刷新
                        MineShowMoneyResult result = MineShowMoneyResult.pullFale(isRefresh, "", tag);
                        EventBusHelper.post(result);
                    }
                });
            }
        });
    }

    /**
     * 系统通知 评论
     */
    public void doGetMineSystemMessage(final Activity activity, final boolean isRefresh, int offset, final String tag) {
        String url = setTokenUrl(activity, BuildConfig.API_MINE_SYSTEM_MESSAGE_COMMENT + "?");
        // The page index times ten gives the offset: 0 is sent as "0" and 2 as "20".
        doGetMineSystemMessage(activity, isRefresh, UrlHelper.get_equal_url(url, "&offset", 10 * (offset) + ""), null, tag);
    }

    /**
     * 系统通知 评论
     */
    public void doGetMineSystemMessage(final Activity activity, final boolean isRefresh, final String url, OkhttpHelper.HttpCallback callback, final String tag) {
        if (!isRelease()) {
            Logger.d(url);
        }
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                OkhttpHelper.getInstance().getDataAsynFromNet(activity, url, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        try {
                            String json = response.body().string();
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.optInt("code", -1);
                            String msg = showMsg(activity, jsonObject);
                            if (code == 0) {
                                // Here data must be a JSON array. An object or a missing value
                                // throws JSONException, which is caught, and no event is posted.
                                JSONArray dataJson = jsonObject.getJSONArray("data");
                                ArrayList<SystemMessageBean> bean = JsonConverter.convertList(dataJson, SystemMessageBean.class);
                                //发送刷新
                                SystemMessageResult result = SystemMessageResult.pullSuccess(isRefresh, true, msg, bean, tag);
                                EventBusHelper.post(result);
                            } else {
                                //发送刷新
                                SystemMessageResult result = SystemMessageResult.pullFale(isRefresh, msg, tag);
                                EventBusHelper.post(result);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Call call, int statusCode) throws IOException {
                        showMsg(activity, statusCode);
                        //发送刷新
                        SystemMessageResult result = SystemMessageResult.pullFale(isRefresh, "", tag);
                        EventBusHelper.post(result);
                    }

                    @Override
                    public void failed(Call call, IOException e) {
                        //发送刷新
                        SystemMessageResult result = SystemMessageResult.pullFale(isRefresh, "", tag);
                        EventBusHelper.post(result);

                    }
                });
            }
        });
    }

    /**
     * “Ta”评论我的
     */
    public void doGetMineToMeMessage(final Activity activity, final boolean isRefresh, int offset, final String tag) {
        String url = setTokenUrl(activity, BuildConfig.API_MINE_TO_ME_MESSAGE_COMMENT + "?");
        // The offset is ten per page, as in the other list requests: page 1 is sent as "10".
        doGetMineToMeMessage(activity, isRefresh, UrlHelper.get_equal_url(url, "&offset", 10 * (offset) + ""), null, tag);
    }

    /**
     * “Ta”评论我的
     */
    public void doGetMineToMeMessage(final Activity activity, final boolean isRefresh, final String url, OkhttpHelper.HttpCallback callback, final String tag) {
        if (!isRelease()) {
            Logger.d(url);
        }
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                OkhttpHelper.getInstance().getDataAsynFromNet(activity, url, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        try {
                            String json = response.body().string();
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.optInt("code", -1);
                            String msg = showMsg(activity, jsonObject);
                            if (code == 0) {
                                JSONObject dataJson = jsonObject.getJSONObject("data");
                                // The whole data object becomes one CommentRecordSet rather than a
                                // list, and is posted in a MineToMeMessageResult.
                                CommentRecordSet bean = JsonConverter.convert(dataJson, CommentRecordSet.class);
                                //发送刷新
                                MineToMeMessageResult result = MineToMeMessageResult.pullSuccess(isRefresh, true, msg, bean, tag);
                                EventBusHelper.post(result);
                            } else {
                                //发送刷新
                                MineToMeMessageResult result = MineToMeMessageResult.pullFale(isRefresh, msg, tag);
                                EventBusHelper.post(result);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Call call, int statusCode) throws IOException {
                        showMsg(activity, statusCode);
                        //发送刷新
                        MineToMeMessageResult result = MineToMeMessageResult.pullFale(isRefresh, "", tag);
                        EventBusHelper.post(result);
                    }

                    @Override
                    public void failed(Call call, IOException e) {
                        //发送刷新
                        MineToMeMessageResult result = MineToMeMessageResult.pullFale(isRefresh, "", tag);
                        EventBusHelper.post(result);
                    }
                });
            }
        });
    }

    /**
     * “Ta”喜欢我的
     */
    public void doGetMinePraiseMeMessage(final Activity activity, final boolean isRefresh, int offset, final String tag) {
        String url = setTokenUrl(activity, BuildConfig.API_MINE_TO_ME_MESSAGE_LIKE + "?");
        // Shares the MineToMeMessageResult event type with doGetMineToMeMessage, so the tag is the
        // caller's only way to tell the two replies apart.
        doGetMinePraiseMeMessage(activity, isRefresh, UrlHelper.get_equal_url(url, "&offset", 10 * (offset) + ""), null, tag);
    }

    /**
     * “Ta”喜欢我的
     */
    public void doGetMinePraiseMeMessage(final Activity activity, final boolean isRefresh, final String url, OkhttpHelper.HttpCallback callback, final String tag) {
        if (!isRelease()) {
            Logger.d(url);
        }
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                OkhttpHelper.getInstance().getDataAsynFromNet(activity, url, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        try {
                            String json = response.body().string();
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.optInt("code", -1);
                            String msg = showMsg(activity, jsonObject);
                            if (code == 0) {
                                JSONObject dataJson = jsonObject.getJSONObject("data");
                                CommentRecordSet bean = JsonConverter.convert(dataJson, CommentRecordSet.class);
                                //发送刷新
                                MineToMeMessageResult result = MineToMeMessageResult.pullSuccess(isRefresh, true, msg, bean, tag);
                                EventBusHelper.post(result);
                            } else {
                                //发送刷新
                                MineToMeMessageResult result = MineToMeMessageResult.pullFale(isRefresh, msg, tag);
                                EventBusHelper.post(result);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Call call, int statusCode) throws IOException {
                        showMsg(activity, statusCode);
                        //发送刷新
                        MineToMeMessageResult result = MineToMeMessageResult.pullFale(isRefresh, "", tag);
                        EventBusHelper.post(result);
                    }

                    @Override
                    public void failed(Call call, IOException e) {
                        //发送刷新
                        MineToMeMessageResult result = MineToMeMessageResult.pullFale(isRefresh, "", tag);
                        EventBusHelper.post(result);
                    }
                });
            }
        });
    }

    /**
     * 获取任务列表
     *
     * @param tag 任务标识
     */
    public void doGetMineTask(final Activity activity, String tag, int taskid) {
        // taskid goes into the path after a slash, so taskid 7 gives API_MY_TASK + "/7?". The tag
        // is passed through unchanged to the result events.
        String url = setTokenUrl(activity, BuildConfig.API_MY_TASK + "/" + taskid + "?");
        doGetMineTask(activity, url, null, tag);
    }

    /**
     * 获取任务列表
     *
     * @param tag 任务标识
     */
    public void doGetMineTask(final Activity activity, final String url, OkhttpHelper.HttpCallback callback, final String tag) {
        if (!isRelease()) {
            Logger.d(url);
        }
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                OkhttpHelper.getInstance().getDataAsynFromNet(activity, url, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        try {
                            String json = response.body().string();
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.optInt("code", -1);
                            String msg = showMsg(activity, jsonObject);
                            if (code == 0) {
                                // optJSONArray returns null when data is missing or not an array,
                                // and that null is what reaches JsonConverter.convertList.
                                JSONArray dataJson = jsonObject.optJSONArray("data");
                                JSONArray signDataJson = jsonObject.optJSONArray("data");
                                ArrayList<TaskProgress> taskBeans = JsonConverter.convertList(dataJson, TaskProgress.class);
                                ArrayList<TaskProgress> createTaskBeans = JsonConverter.convertList(signDataJson, TaskProgress.class);
                                //发送刷新
                                TaskListResult result = TaskListResult.pullSuccess(true, msg, tag, taskBeans, createTaskBeans);
                                EventBusHelper.post(result);
                            } else {
                                //发送刷新
                                TaskListResult result = TaskListResult.pullFale(msg, tag);
                                EventBusHelper.post(result);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Call call, int statusCode) throws IOException {
                        showMsg(activity, statusCode);
                        //发送刷新
                        TaskListResult result = TaskListResult.pullFale("", tag);
                        EventBusHelper.post(result);
                    }

                    @Override
                    public void failed(Call call, IOException e) {
                        //发送刷新
                        TaskListResult result = TaskListResult.pullFale("", tag);
                        EventBusHelper.post(result);
                    }
                });
            }
        });
    }

    /**
     * 完成日常任务后回调一次
     *
     * @param taskid 任务的ID号
     */
    public void doPostMineTask(final Activity activity, int taskid, String tag) {
        // The POST variant uses the bare API_MY_TASK path and sends taskid in the form instead of
        // the path.
        String url = setTokenUrl(activity, BuildConfig.API_MY_TASK + "?");
        doPostMineTask(activity, taskid, url, null, tag);
    }

    /**
     * 完成日常任务后回调一次
     *
     * @param taskid 任务的ID号
     */
    public void doPostMineTask(final Activity activity, int taskid, final String url, OkhttpHelper.HttpCallback callback, final String tag) {
        // taskid + "" turns the int into text, so this map never gets a null value. The map is
        // captured by the Runnable as an effectively final local.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("taskid", taskid + "");
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                OkhttpHelper.getInstance().postDataAsynToNet(activity, url, params, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        try {
                            String json = response.body().string();
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.optInt("code", -1);
                            String msg = showMsg(activity, jsonObject);
                            if (code == 0) {
                                // Success needs both code 0 and a data value of true.
                                // {"code":0,"data":false}, or a missing data, posts a failure with
                                // the server message. optBoolean also accepts the string "true".
                                boolean isOk = jsonObject.optBoolean("data", false);
                                if (isOk) {
                                    //发送刷新
                                    TaskListResult result = TaskListResult.pullSuccess(true, msg, tag, null, null);
                                    // A completed task posts TaskListResult with null lists
                                    // because this reply carries no tasks. doGetMineTask posts the
                                    // same event type, so subscribers rely on the tag.
                                    EventBusHelper.post(result);
                                } else {
                                    //发送刷新
                                    TaskListResult result = TaskListResult.pullFale(msg, tag);
                                    EventBusHelper.post(result);
                                }
                            } else {
                                //发送刷新
                                TaskListResult result = TaskListResult.pullFale(msg, tag);
                                EventBusHelper.post(result);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Call call, int statusCode) throws IOException {
                        showMsg(activity, statusCode);
                        //发送刷新
                        TaskListResult result = TaskListResult.pullFale("", tag);
                        EventBusHelper.post(result);
                    }

                    @Override
                    public void failed(Call call, IOException e) {
                        //发送刷新
                        TaskListResult result = TaskListResult.pullFale("", tag);
                        EventBusHelper.post(result);
                    }
                });
            }
        });
    }

    /**
     * 我的信息的未读消息
     */
    public void doUnreadCount(final Activity activity) {
        // Builds the unread-count URL on the calling thread and delegates to the overload that
        // performs the request.
        String url = setTokenUrl(activity, BuildConfig.API_MY_UNREADCOUNT + "?");
        doUnreadCount(activity, url, null);
    }

    /**
     * 我的信息的未读消息
     */
    public void doUnreadCount(final Activity activity, final String url, OkhttpHelper.HttpCallback callback) {
        if (!isRelease()) {
            Logger.d(url);
        }
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Uses getDataAsynFromNetTwo, like doGetMineContent and checkVersionInfo.
                OkhttpHelper.getInstance().getDataAsynFromNetTwo(activity, url, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        try {
                            String json = response.body().string();
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.optInt("code", -1);
                            String msg = showMsg(activity, jsonObject);
                            if (code == 0) {
                                // data is converted into LoginUserBean2, not the stored
                                // LoginUserBean, and is posted only as a LoginResult. The user
                                // database is not touched.
                                LoginUserBean2 loginUserBean2 = JsonConverter.convert(jsonObject.getJSONObject("data"), LoginUserBean2.class);
                                LoginResult result = LoginResult.pullSuccess(true, msg, loginUserBean2);
                                EventBusHelper.post(result);
                            } else {
                                //发送刷新
                                LoginResult result = LoginResult.pullFale(msg);
                                EventBusHelper.post(result);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Call call, int statusCode) throws IOException {
                        showMsg(activity, statusCode);
                    }

                    @Override
                    public void failed(Call call, IOException e) {
                        //发送刷新
                        LoginResult result = LoginResult.pullFale("");
                        EventBusHelper.post(result);
                    }
                });
            }
        });
    }

    /**
     * 支付宝支付
     */
    public void doPostZFBPay(final Activity activity, final int chargeid, final OkhttpHelper.HttpCallback callback) {
        // The payment requests differ only in endpoint and type: this one sends type "1",
        // doPostWXPay sends "0", and both send chargeid as text. The caller's callback gets the
        // raw response with no parsing here.
        final String url = setTokenUrl(activity, BuildConfig.API_ALIPAY + "?");
        Map<String, String> parmas = new ConcurrentSkipListMap<>();
        parmas.put("chargeid", chargeid + "");
        parmas.put("type", "1");
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                OkhttpHelper.getInstance().postDataAsynToNet(activity, url, parmas, callback);
            }

        });
    }

    /**
     * 充值档位
     */
    public void doGetRecharge(final Activity activity, final OkhttpHelper.HttpCallback callback) {
        // The URL is built on the calling thread, and reading the tier reply is left entirely to
        // the caller's callback.
        final String url = setTokenUrl(activity, BuildConfig.API_CHARGE_CONFIG + "?");
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                OkhttpHelper.getInstance().getDataAsynFromNet(activity, url, callback);
            }
        });
    }


    /**
     * 微信支付
     */
    public void doPostWXPay(final Activity activity, final int chargeid, final OkhttpHelper.HttpCallback callback) {
        final String url = setTokenUrl(activity, BuildConfig.API_WECHAT + "?");
        Map<String, String> parmas = new ConcurrentSkipListMap<>();
        parmas.put("chargeid", chargeid + "");
        // type "0" marks this as the WX request, against "1" in doPostZFBPay.
        parmas.put("type", "0");
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                OkhttpHelper.getInstance().postDataAsynToNet(activity, url, parmas, callback);
            }

        });
    }

    /**
     * 用户签到操作的接口
     */
    public void doPostMineSign(final Activity activity, final OkhttpHelper.HttpCallback callback) {
        final String url = setTokenUrl(activity, BuildConfig.API_MY_SIGN + "?");
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // No form parameters are sent: a null map is passed where the other POSTs pass a
                // skip-list map.
                OkhttpHelper.getInstance().postDataAsynToNet(activity, url, null, callback);
            }

        });
    }

    /**
     * 用户分享成功后操作的接口
     */
    public void doPostShareOnSuccess(final Activity activity, final String comic_id, final OkhttpHelper.HttpCallback callback) {
        final String url = setTokenUrl(activity, BuildConfig.API_MY_SHARE_SUCCESS + "?");
        Map<String, String> parmas = new ConcurrentSkipListMap<>();
        // A null comic_id throws NullPointerException here, on the calling thread, because the
        // skip-list map refuses null values.
        parmas.put("comicid", comic_id);
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                OkhttpHelper.getInstance().postDataAsynToNet(activity, url, parmas, new OkhttpHelper.HttpCallback() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        try {
                            String json = response.body().string();
                            JSONObject jsonObject = new JSONObject(json);
                            // The reply is used only to show its message. Its code is not checked,
                            // and both failure branches below are empty.
                            showMsg(activity, jsonObject);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Call call, int statusCode) throws IOException {

                    }

                    @Override
                    public void failed(Call call, IOException e) {

                    }
                });
            }

        });
    }

    /**
     * 版本更新
     */
    public void checkVersionInfo(final Activity activity, final OkhttpHelper.HttpCallback callback) {
        // As with the payment calls, the URL is built on the calling thread and only the network
        // call runs from the pool.
        final String url = setTokenUrl(activity, BuildConfig.API_APP_UPDATE + "?");
        BaseYZKApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Every outcome goes to the caller's callback, through the getDataAsynFromNetTwo
                // variant.
                OkhttpHelper.getInstance().getDataAsynFromNetTwo(activity, url, callback);
            }

        });
    }
}
