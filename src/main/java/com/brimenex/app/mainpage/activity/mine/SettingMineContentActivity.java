/*
 * Runs the profile editing screen: it shows the logged-in user's fields and lets the user change
 * birth date, gender and avatar, open the name, signature and mobile screens, and bind QQ, Weibo
 * or WeChat. Every edit is posted through LoginPageManager, and the outcome comes back as a
 * MessageResultEvent on the main thread, which hides the loading indicator and redraws the fields
 * from the returned user. QQ and Weibo helpers report through the default handler as messages 33
 * and 49; WeChat returns its code through a local broadcast to WechatCodeReceiver. Avatar changes
 * go through camera or album, then a crop into tmp.jpg, then an upload of that file. EventBus is
 * registered in onCreate and released in free(); the receiver is registered in initData and
 * released in onDestroy.
 */
package com.brimenex.app.mainpage.activity.mine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimenex.app.R;
import com.brimenex.app.base.StepActivity;
import com.brimenex.app.date.DatePickerDialog;
import com.brimenex.app.date.OnDateSureListener;
import com.brimenex.app.loginpage.bean.LoginUserBean;
import com.brimenex.app.loginpage.manager.LoginPageManager;
import com.brimenex.app.mainpage.view.ChooseSexDialog;
import com.brimenex.app.openapi.QqTokenHelper;
import com.brimenex.app.openapi.QQShareHelper;
import com.brimenex.app.openapi.SinaLoginHelper;
import com.brimenex.app.openapi.WeChatHelper;
import com.brimenex.app.openapi.WeiboTokenHelper;

import app.util2.ActivityNavigator;
import app.util2.LoadingDialog;
import app.util2.UserOnlineChecker;
import app.event.MessageResultEvent;
import app.eventbus.EventBusHelper;
import ui.photo.PhotoPicker;
import picker.Product;
import storage.StorageUtils;
import app.util.DateUtil;

import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置详细资料页
 */
public class SettingMineContentActivity extends StepActivity
{

    /**
     * Request code for the crop that cropPhoto starts after a camera shot; onActivityResult treats
     * it as a finished crop and uploads tmp.jpg.
     */
    public static final int CROP_RETURN = 30;

    /**
     * Request code for the crop started after an album pick; it is the other code accepted as a
     * finished crop.
     */
    private static final int REQUEST_CROP_IMAGE = 31;

    //绑定qq
    private RelativeLayout qqLayout;

    //绑定微博
    private RelativeLayout wbLayout;

    //绑定微信
    private RelativeLayout wxLayout;

    //绑定手机
    private RelativeLayout mobileLayout;

    //个性签名
    private RelativeLayout signatureLayout;

    //性别
    private RelativeLayout sexLayout;

    //年龄
    private RelativeLayout ageLayout;

    //昵称
    private RelativeLayout nameLayout;

    //修改头像
    private RelativeLayout photoLayout;

    private TextView qqText;

    private TextView wbText;

    private TextView wxText;

    private TextView mobileText;

    private TextView signatureText;

    private TextView sexText;

    private TextView ageText;

    private TextView nameText;

    private TextView idText;

    private ImageView avatarImage;

    /**
     * Created on first use in bindWechat and reused after that; WechatCodeReceiver dismisses it
     * when the code arrives.
     */
    private LoadingDialog loadingDialog;

    /**
     * Decoded only to check that tmp.jpg holds a readable image before the upload; the upload
     * sends the file, not this bitmap.
     */
    private Bitmap bitmap;

    /**
     * The three login helpers are built in initData around the activity's default handler, so
     * their results arrive in handleMessage; OK activity results are also forwarded to the QQ and
     * Weibo helpers.
     */
    private QQShareHelper qqLogin;

    private SinaLoginHelper weiboLogin;

    private WeChatHelper wechatLogin;

    private WechatCodeReceiver wechatReceiver;

    private PhotoPicker photoDialog;

    /**
     * Kept as a field so the two gender callbacks can dismiss the dialog that created them.
     */
    private ChooseSexDialog genderDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes onEventMainThread; the matching unregister is in free().
        EventBusHelper.register(this);

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_mine_setting_content);
        setTitle(getString(R.string.mine_setting_content));
    }

    @Override
    protected void initViews() {
        wbLayout = (RelativeLayout)findView(R.id.rl_setting_bind_wb);

        qqLayout = (RelativeLayout)findView(R.id.rl_setting_bind_qq);

        wxLayout = (RelativeLayout)findView(R.id.rl_setting_bind_wx);

        mobileLayout = (RelativeLayout)findView(R.id.rl_setting_bind_mobile);

        signatureLayout = (RelativeLayout)findView(R.id.rl_mine_setting_personalized_signature);

        sexLayout = (RelativeLayout)findView(R.id.rl_mine_setting_sex);

        ageLayout = (RelativeLayout)findView(R.id.rl_mine_setting_age);

        nameLayout = (RelativeLayout)findView(R.id.rl_mine_setting_name);

        photoLayout = (RelativeLayout)findView(R.id.rl_mine_setting_photo);

        qqText = (TextView)findView(R.id.tv_setting_bind_qq);

        wbText = (TextView)findView(R.id.tv_setting_bind_wb);

        wxText = (TextView)findView(R.id.tv_setting_bind_wx);

        mobileText = (TextView)findView(R.id.tv_setting_bind_mobile);

        signatureText = (TextView)findView(R.id.tv_mine_setting_personalized_signature);

        sexText = (TextView)findView(R.id.tv_mine_setting_sex);

        ageText = (TextView)findView(R.id.tv_mine_setting_age);

        nameText = (TextView)findView(R.id.tv_mine_setting_name);

        idText = (TextView)findView(R.id.tv_mine_setting_id);

        avatarImage = (ImageView)findView(R.id.iv_mine_setting_photo);

    }

    @Override
    protected void initData() {
        // The fields are filled only when a user is online and the bean is not null; an exception
        // while filling is printed and ignored. When offline, the views keep their layout
        // defaults.
        UserOnlineChecker.checkIfUserOnLine(getActivity(), new UserOnlineChecker.OnlineCallback() {
            @Override
            public String onUserOnline(LoginUserBean user) {
                try {
                    if (user != null) {
                        showUserInfo(user);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onUserOffline() {

            }
        });
        qqLogin = new QQShareHelper(getActivity(), getDefaultHandler());
        weiboLogin = new SinaLoginHelper(getActivity(), getDefaultHandler());
        wechatLogin = new WeChatHelper(getActivity(), getDefaultHandler());
        wechatReceiver = new WechatCodeReceiver();
        IntentFilter wechatFilter = new IntentFilter();
        // The receiver checks this same action string again in onReceive, so the two must stay
        // identical.
        wechatFilter.addAction("com.dmzj.manhua.api.openapi.wechat.getcode");
        // From API 33 the receiver is registered as not exported, so it only gets broadcasts sent
        // from inside the app; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wechatReceiver, wechatFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wechatReceiver, wechatFilter);
        }
    }

    /**
     * 绑定qq
     */
    private void bindQq() {
        // The token flow reports back through the default handler, and handleMessage case 33 then
        // posts the stored QQ openid and token.
        qqLogin.getAccessToken();
    }

    /**
     * 绑定微信
     */
    private void bindWechat() {
        // The loading dialog stays up until WechatCodeReceiver gets the authorization code. If the
        // WeChat app is missing, only a prompt to install it is shown.
        if (wechatLogin.isWeChatAppInstalled(getActivity())) {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog.getDector(getActivity(), LoadingDialog.LoadingStyle.NO_CLOSE_TXT);
            }
            loadingDialog.show();
            wechatLogin.login();
        } else {
            showMsg("请您先安装微信客户端");
        }
    }

    @Override
    protected void initListeners() {
        ageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(getActivity());
                dialog.setYearLimt(60);
                dialog.setTitle("选择时间");
                dialog.setType(Product.TYPE_YMD);
                dialog.setMessageFormat("yyyy-MM-dd");
                dialog.setOnChangeLisener(null);
                dialog.setOnSureLisener(new OnDateSureListener() {
                    @Override
                    public void onSure(Date date) {
                        // The chosen date is formatted by DateUtil and posted as the single field
                        // "birth"; the result comes back in onEventMainThread, which also hides
                        // the loading started here.
                        String time = DateUtil.dateToString(date);
                        final Map<String, String> map = new ConcurrentSkipListMap<String, String>();
                        map.put("birth", time);
                        showLoading("");
                        LoginPageManager.getInstance().doPostMineUser(getActivity(), map);
                    }
                });
                dialog.show();
            }
        });
        sexLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first button posts gender "1" and the second posts "2". These match
                // showUserInfo, which shows 1 as male and 2 as female.
                genderDialog = new ChooseSexDialog(getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (genderDialog != null)
                            genderDialog.dismissDia();
                        final Map<String, String> map = new ConcurrentSkipListMap<String, String>();
                        map.put("gender", "1");
                        showLoading("");
                        LoginPageManager.getInstance().doPostMineUser(getActivity(), map);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (genderDialog != null)
                            genderDialog.dismissDia();
                        final Map<String, String> map = new ConcurrentSkipListMap<String, String>();
                        map.put("gender", "2");
                        showLoading("");
                        LoginPageManager.getInstance().doPostMineUser(getActivity(), map);
                    }
                });
                genderDialog.showDialog();
            }
        });
        photoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoDialog();
            }
        });
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.toSettingMineName(getActivity());
            }
        });
        signatureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.toMineSettingIdiographActivity(getActivity());
            }
        });
        mobileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.toMIneSettingBingMobile(getActivity());
            }
        });
        qqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Binding starts only if the account has no QQ yet, so tapping an already bound
                // row does nothing. A null user throws inside the try and is only printed.
                UserOnlineChecker.checkIfUserOnLine(getActivity(), new UserOnlineChecker.OnlineCallback() {
                    @Override
                    public String onUserOnline(LoginUserBean user) {
                        try {
                            if (TextUtils.isEmpty(user.getQq())) {
                                bindQq();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    public void onUserOffline() {

                    }
                });
            }
        });
        wbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the QQ row: binding starts only when the user has no Weibo
                // value.
                UserOnlineChecker.checkIfUserOnLine(getActivity(), new UserOnlineChecker.OnlineCallback() {
                    @Override
                    public String onUserOnline(LoginUserBean user) {
                        try {
                            if (TextUtils.isEmpty(user.getWeibo())) {
                                bindWeibo();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    public void onUserOffline() {

                    }
                });
            }
        });
        wxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern: the WeChat login starts only when the user has no WeChat value.
                UserOnlineChecker.checkIfUserOnLine(getActivity(), new UserOnlineChecker.OnlineCallback() {
                    @Override
                    public String onUserOnline(LoginUserBean user) {
                        try {
                            if (TextUtils.isEmpty(user.getWechat())) {
                                bindWechat();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    public void onUserOffline() {

                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void free() {
        // Pairs with the register call in onCreate, so events stop once the base class calls
        // free().
        EventBusHelper.unregister(this);
    }

    @Override
    protected void handleMessage(Message msg) {
        // Case 33 reads the stored QQ token and passes openid and access token with isQQ true.
        // Case 49 reads the stored Weibo token and passes uid and token with isQQ false. Any other
        // message is ignored.
        switch (msg.what) {
            case 33:
                bindThirdParty(
                    true,
                    QqTokenHelper.readAccessToken(getActivity()).getOpenid(),
                    QqTokenHelper.readAccessToken(getActivity()).getAccess_token());
                break;
            case 49:
                bindThirdParty(
                    false,
                    WeiboTokenHelper.readAccessToken(getActivity()).getUid(),
                    WeiboTokenHelper.readAccessToken(getActivity()).getToken());
                break;
            default:
                break;
        }
    }

    /**
     * 绑定微博
     */
    private void bindWeibo() {
        weiboLogin.getAccessToken();
    }

    /**
     * The picker opens the camera or the album, and the result returns to onActivityResult with
     * the PhotoPicker request codes.
     */
    private void showPhotoDialog() {
        photoDialog = new PhotoPicker(getActivity(), false, null);
        photoDialog.showDialog();
    }

    /**
     * Crops tmp.jpg in place, because the input and the output are the same file, to 200x200 at a
     * 1:1 aspect. The result comes back as CROP_RETURN.
     */
    private void cropPhoto() {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(StorageUtils.getPicDir() + "tmp.jpg")), "image/*");
        intent.putExtra("output", Uri.fromFile(new File(StorageUtils.getPicDir() + "tmp.jpg")));
        if (Build.MODEL.contains("HUAWEI") || Build.MODEL.contains("LON-AL00")) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        } else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, CROP_RETURN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver that initData registered, so this only works once initData has
        // run.
        unregisterReceiver(wechatReceiver);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Only OK results are handled; a cancelled pick or crop skips straight to super.
        if (resultCode == Activity.RESULT_OK) {
            // Every OK result goes to both login helpers, whatever its request code.
            if (qqLogin != null) {
                qqLogin.onActivityResult(requestCode, resultCode, data);
            }
            if (weiboLogin != null) {
                weiboLogin.onActivityResult(requestCode, resultCode, data);
            }
            // 100: photo taken with the camera, 101: picture chosen from the album
            if (requestCode == PhotoPicker.RCODE_FROM_CAMERA) {
                cropPhoto();
                return;
            } else if (requestCode == PhotoPicker.RCODE_FROM_ALBUME) {
                // The picked image's Uri is cropped, and the crop writes to the same tmp.jpg that
                // the upload below reads.
                Uri newUri = data.getData();
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(newUri, "image/*");
                if (Build.MODEL.contains("HUAWEI") || Build.MODEL.contains("LON-AL00")) {
                    intent.putExtra("aspectX", 9998);
                    intent.putExtra("aspectY", 9999);
                } else {
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                }
                intent.putExtra("outputX", 200);
                intent.putExtra("outputY", 200);
                intent.putExtra("scale", true);
                intent.putExtra("scaleUpIfNeeded", true);
                intent.putExtra("noFaceDetection", true);
                intent.putExtra("circleCrop", false);
                intent.putExtra("return-data", false);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
                intent.putExtra("output", Uri.fromFile(new File(StorageUtils.getPicDir() + "tmp.jpg")));
                startActivityForResult(intent, REQUEST_CROP_IMAGE);
            }
            // This also runs right after the album crop screen is launched, but only crop results
            // are uploaded.
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Both branches decode the same file, so the result only tells whether tmp.jpg is
            // readable.
            if (requestCode == CROP_RETURN) {
                bitmap = BitmapFactory.decodeFile(StorageUtils.getPicDir() + "tmp.jpg", options);
            } else {
                bitmap = BitmapFactory.decodeFile(StorageUtils.getPicDir() + "tmp.jpg", options);
            }
            // Example: a CROP_RETURN (30) result with a decodable tmp.jpg gets uploaded. A camera
            // result never gets here, because it returns right after starting cropPhoto.
            if (bitmap != null && (requestCode == CROP_RETURN || requestCode == REQUEST_CROP_IMAGE)) {
                File file = null;
                if (bitmap != null) {
                    file = new File(StorageUtils.getPicDir() + "tmp.jpg");
                }
                showLoading("");
                LoginPageManager.getInstance().doPostPhoto(getActivity(), file, null);
            }

        }
        // Called for every result, including non-OK ones and the camera branch that returned
        // early, except that the early return skips it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Any MessageResultEvent posted while this activity is registered arrives here, whichever
     * request produced it. Loading is always hidden and the message shown, and the fields are
     * redrawn only on success.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageResultEvent event) {
        hideLoading();
        if (event != null) {
            showMsg(event.getMessage());
            if (event != null && event.isSuccess()) {
                showUserInfo(event.getLoginUserBean());
            }
        }
    }

    /**
     * A null user leaves every view unchanged. Empty QQ, Weibo, WeChat or phone values show the
     * "bind now" prompt instead of a value.
     */
    private void showUserInfo(LoginUserBean user) {
        if (user != null) {
            nameText.setText(user.getNickname());
            idText.setText(user.getId() + "");
            mobileText.setText(TextUtils.isEmpty(user.getPhone()) ? "立即绑定" : user.getPhone());
            wxText.setText(TextUtils.isEmpty(user.getWechat()) ? "立即绑定" : user.getWechat());
            qqText.setText(TextUtils.isEmpty(user.getQq()) ? "立即绑定" : user.getQq());
            wbText.setText(TextUtils.isEmpty(user.getWeibo()) ? "立即绑定" : user.getWeibo());
            signatureText.setText(TextUtils.isEmpty(user.getSignature()) ? "" : user.getSignature());
            // Gender 0 shows "not set", 1 male and 2 female; any other value leaves the previous
            // text in place.
            if (user.getGender() == 0) {
                sexText.setText("未设置");
            } else if (user.getGender() == 1) {
                sexText.setText("男");
            } else if (user.getGender() == 2) {
                sexText.setText("女");
            }
            // An age of 0 shows "not set"; otherwise the number is shown, e.g. 25 shows "25".
            ageText.setText(user.getAge() == 0 ? "未设置" : user.getAge() + "");
            // The avatar URL last loaded is stored on the view under R.id.show_img, so the image
            // is fetched again only when the URL changes.
            if (!user.getAvatar().equals(avatarImage.getTag(R.id.show_img))) {
                getBitmap(avatarImage, user.getAvatar(), 60, 0, 0);
                avatarImage.setTag(R.id.show_img, user.getAvatar());
            }
        }
    }

    /**
     * Posts the service's id as "openid" and its token as "accesstoken". isQQ is true for the QQ
     * message and false for the Weibo one.
     */
    private void bindThirdParty(boolean isQQ, String openid, String token) {
        final Map<String, String> map = new ConcurrentSkipListMap<String, String>();
        map.put("openid", openid);
        map.put("accesstoken", token);
        LoginPageManager.getInstance().doPostMineQQ(isQQ, getActivity(), map);
    }

    /**
     * Receives the WeChat authorization code broadcast and forwards it to the server for binding.
     */
    class WechatCodeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The loading dialog is closed first, for any broadcast received.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (intent.getAction().equals("com.dmzj.manhua.api.openapi.wechat.getcode")) {
                // The code from the "intent_extra_code" extra is posted as the single field
                // "code".
                String code = intent.getStringExtra("intent_extra_code");
                final Map<String, String> map = new ConcurrentSkipListMap<String, String>();
                map.put("code", code);
                LoginPageManager.getInstance().doPostMineWX(getActivity(), map);
            }
        }
    }
}
