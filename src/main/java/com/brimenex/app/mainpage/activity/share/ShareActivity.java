/*
 * Shows a slide-up panel of share targets and passes the title, image URL, link and text from the
 * launching intent to the Weibo, QQ and WeChat helpers. QQ and Qzone results come back through
 * ShareCallback, routed in by onActivityResult. Weibo results come through its ShareCallback or
 * through onNewIntent and onResponse. WeChat results arrive as broadcasts caught by
 * ShareResultReceiver. Success on any of these paths calls reportShareSuccess, and every
 * recognised outcome leads to startExitAnimation, which finishes the activity only when the
 * slide-out animation ends.
 */
package com.brimenex.app.mainpage.activity.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Build;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimenex.app.R;
import com.brimenex.app.base.StepNoSlidingActivity;
import com.brimenex.app.loginpage.manager.LoginPageManager;
import com.brimenex.app.openapi.ShareCallback;
import com.brimenex.app.openapi.SinaLoginHelper;
import com.brimenex.app.openapi.QQShareHelper;
import com.brimenex.app.openapi.WeChatHelper;
import com.brimenex.app.publichttp.OkhttpHelper;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 分享
 */
public class ShareActivity extends StepNoSlidingActivity implements View.OnClickListener, IWeiboHandler.Response {

	
	/**
	 * Share-source names a caller may put under INTENT_EXTRA_NAME; this class only copies that
	 * extra into shareName and never branches on it.
	 */
	public static final  String INTENT_NOVEL_NAME = "novelinfo";
	public static final  String INTENT_CARTOON_NAME = "comicinfo";
	public static final  String INTENT_CARTOON_BUTTON_NAME = "comicview";
	public static final  String INTENT_NEW_NAME = "article";
	public static final  String INTENT_SPECIAL_NAME = "zhuanti";
	public static final  String INTENT_SETTING_NAME = "setting";

	/**
	 * Keys of the intent extras that initListeners copies into the share fields; an absent extra
	 * leaves its field null.
	 */
	public static final String INTENT_EXTRA_NAME = "intent_extra_name";

	public static final String INTENT_EXTRA_TITLE = "intent_extra_title";
	public static final String INTENT_EXTRA_IMGURL = "intent_extra_imgurl";

	public static final String INTENT_EXTRA_URL = "intent_extra_url";
	public static final String INTENT_EXTRA_TEXT = "intent_extra_text";
	public static final String INTENT_EXTRA_ID = "intent_extra_id";

	/**
	 * Platform tags passed to reportShareSuccess as show_type; the friend-chat WeChat success
	 * passes the literal "wechat" instead.
	 */
	public static final String INTENT_WECHAT_SNS = "wechat_sns";
	public static final String INTENT_WECHAT_FRIENDS = "wechat_friends";
	public static final String INTENT_QQ = "qq";
	public static final String INTENT_QZONE= "qzone";
	public static final String INTENT_WEIBO= "weibo";



	private RelativeLayout mainLayout;//　主布局
	private LinearLayout shareLayout;//　分享平台布局
	

	private TextView weiboButton; //微博分享
	private TextView qqButton; //qq 分享
	private TextView wechatFriendButton; //微信朋友圈
	private TextView qzoneButton; //空间分享
	private TextView wechatButton; //微信分享

	private TextView backButton; //返回

	/**
	 * Created lazily by prepare() on the first Weibo click, so it stays null until then;
	 * onNewIntent and onActivityResult check for that.
	 */
	private SinaLoginHelper weiboShareHelper;
	private WeChatHelper weixinShareHelper;
	private QQShareHelper qqShareHelper;
	/**
	 * True from the start to the end of the exit animation; startExitAnimation checks it so a
	 * second close request does not start another animation.
	 */
	private boolean closing = false;
	/**
	 * Set on each WeChat click because the WeChat result arrives later as a broadcast that does
	 * not say which target was used. If a success broadcast comes before any WeChat click, the
	 * default 0 reports it as "wechat".
	 */
	int shareScene = 0; // 0 微信好友, 1 微信朋友圈

	private String shareName;
	private String shareTitle;
	private String shareImgUrl;
	private String shareUrl;
	private String shareText;
	private String shareId;
	
	@Override
	public void onClick(View v) {
		// Clicks on shareLayout also arrive here but fall through to default, so tapping the panel
		// itself does not close it; only the backdrop, back button and results do.
		switch (v.getId()) {
		case R.id.layout_main:
			onMainLayoutClick();
			break;
			
		case R.id.img_share_we_chat:
			shareScene = 0;
			shareToWeixin();
			break;
		case R.id.img_share_we_chat_friend:
			shareScene = 1;
			shareToWeixinFriends();
			break;
		case R.id.img_share_qq:
			shareToQQ();
			break;
		case R.id.img_share_zone:
			shareToQZone();
			break;
		case R.id.img_share_wei_bo:
			shareToWeibo();
			break;
		case R.id.tv_share_back:
			closeOpration();
			break;

		default:
			break;
		}
		
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setEnableSliding(false);


	}

	/**
	 * 初始化界面
	 */
	@Override
	protected void initViews() {

		setContentView(R.layout.activity_share);

	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initData() {
		mainLayout = (RelativeLayout)findViewById(R.id.layout_main);
		shareLayout = (LinearLayout)findViewById(R.id.layout_share);
		weiboButton=(TextView)findViewById(R.id.img_share_wei_bo);
		qqButton=(TextView)findViewById(R.id.img_share_qq);
		wechatFriendButton=(TextView)findViewById(R.id.img_share_we_chat_friend);

		qzoneButton=(TextView)findViewById(R.id.img_share_zone);
		wechatButton=(TextView)findViewById(R.id.img_share_we_chat);
		backButton = (TextView)findViewById(R.id.tv_share_back);
	}

	/**
	 * 加载数据
	 */
	@Override
	protected void initListeners() {
		// Despite its name this plays the panel's slide-in animation, so shareLayout must already
		// have been found by initData.
		dismissLoadingDialog();
		// The extras are read once here; a later intent delivered to onNewIntent does not refresh
		// them.
		shareName = this.getIntent().getStringExtra(INTENT_EXTRA_NAME);
		shareTitle = this.getIntent().getStringExtra(INTENT_EXTRA_TITLE);
		shareImgUrl = this.getIntent().getStringExtra(INTENT_EXTRA_IMGURL);
		shareUrl = this.getIntent().getStringExtra(INTENT_EXTRA_URL);
		shareText = this.getIntent().getStringExtra(INTENT_EXTRA_TEXT);
		shareId = this.getIntent().getStringExtra(INTENT_EXTRA_ID);

		// The QQ helper is prepared as soon as the screen opens, unlike the Weibo helper, which
		// waits for its button.
		qqShareHelper = new QQShareHelper(getActivity(), getDefaultHandler());
		qqShareHelper.prepareShare();
		weixinShareHelper = new WeChatHelper(getActivity(), getDefaultHandler());
		resultReceiver = new ShareResultReceiver();
		IntentFilter filter = new IntentFilter();
		// Error and cancel broadcasts are registered only so the receiver can close the panel;
		// only success is reported.
		filter.addAction("com.yizhikan.app.mainpage.activity.share.success");
		filter.addAction("com.yizhikan.app.mainpage.activity.share.error");
		filter.addAction("com.yizhikan.app.mainpage.activity.share.cancle");
		// From Android 13 a receiver must state whether it is exported; RECEIVER_NOT_EXPORTED
		// limits it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(resultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(resultReceiver, filter);
		}
	}

	private void prepare() {

		// The null check makes prepareShare run at most once per activity, however often Weibo is
		// tapped.
		if (weiboShareHelper == null) {
			weiboShareHelper = new SinaLoginHelper(getActivity(), this.getDefaultHandler());
			weiboShareHelper.prepareShare();
		}
	}

	/**
	 * 显示分享面板的进入动画
	 */
	private void dismissLoadingDialog() {
		Animation loadAni = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom_in);
		loadAni.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				shareLayout.setVisibility(View.VISIBLE);
			}
		});
		shareLayout.startAnimation(loadAni);

	}
	/**
	 * 开启隐藏动画
	 */
	private void startExitAnimation(){
		// Because of this guard, several close requests in a row (a callback plus a broadcast,
		// say) play one animation and finish the activity once.
		if(closing == false){
			Animation loadAni = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom_out);
			loadAni.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					closing = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Reset before finishing so the flag does not stay set if the activity
					// outlives the call.
					closing = false;
					finishActivity();
				}
			});
			shareLayout.startAnimation(loadAni);
		}
	}

	@Override
	public void closeOpration(){
		startExitAnimation();
	}
	
	private void finishActivity(){
		// Calls the base version directly; calling this.closeOpration would start the exit
		// animation again instead of finishing.
		super.closeOpration();
	}
	/* 初始化事件 */
	@Override
	protected void initEvents() {
		mainLayout.setOnClickListener(this);
		// shareLayout gets a listener only so it consumes taps on the panel background, which then
		// cannot reach mainLayout and close the screen.
		shareLayout.setOnClickListener(this);

		weiboButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);
		wechatFriendButton.setOnClickListener(this);
		qzoneButton.setOnClickListener(this);
		wechatButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void free() {
		
	}

	/**
	 * handler 消息
	 */
	@Override
	protected void handleMessage(Message msg) {
	}

	/**
	 * 点击主布局事件触发
	 */
	private void onMainLayoutClick(){
		startExitAnimation();
	}

	/**
	 * 分享到微博
	 */
	private void shareToWeibo(){
			prepare();
			weiboShareHelper.share2Weibo(getActivity()
					,shareTitle, shareImgUrl, shareUrl, shareText, new ShareCallback() {

						@Override
						public void onSuccess(Bundle data) {
							reportShareSuccess(INTENT_WEIBO);
							startExitAnimation();
						}

						@Override
						public void onError(Bundle data) {

							startExitAnimation();
						}

						@Override
						public void onCancel(Bundle data) {

							startExitAnimation();
						}
					});
	}

	/**
	 * 分享到QQ
	 */
	private void shareToQQ() {

			qqShareHelper.share2QQ(getActivity(), shareTitle, shareImgUrl, shareUrl, shareText, new ShareCallback() {
				@Override
				public void onSuccess(Bundle data) {
					reportShareSuccess(INTENT_QQ);
					startExitAnimation();
				}

				@Override
				public void onError(Bundle data) {
					startExitAnimation();
				}

				@Override
				public void onCancel(Bundle data) {
					startExitAnimation();
				}
			});
	}
	private void showLoadingDialog(String msg) {

	}
	/**
	 * 分享到微信朋友圈
	 */
	private void shareToWeixinFriends(){

		// The boolean chooses the WeChat target: true here, and false in shareToWeixin. No
		// callback is passed; the result comes back through ShareResultReceiver.
		weixinShareHelper.share2Weixin( true,getActivity(), shareTitle, shareImgUrl, shareUrl, shareText,null);
	}


	/**
	 * 空间分享
	 */
	private void shareToQZone(){
			qqShareHelper.share2QQZone(getActivity(), shareTitle, shareImgUrl, shareUrl, shareText, new ShareCallback() {
				@Override
				public void onSuccess(Bundle data) {
					reportShareSuccess(INTENT_QZONE);
					startExitAnimation();
				}

				@Override
				public void onError(Bundle data) {
					startExitAnimation();
				}

				@Override
				public void onCancel(Bundle data) {
					startExitAnimation();
				}
			});

	}

	/**
	 * 微信分享
	 */
	private void shareToWeixin(){

		weixinShareHelper.share2Weixin(false,getActivity(), shareTitle, shareImgUrl, shareUrl, shareText,null);
	}

	/**
	 * 接受新的意图
	 * @param intent
	 */
	protected void onNewIntent(  Intent intent) {


		if(weiboShareHelper!=null){
			// The Weibo API parses the returned intent and calls onResponse on this activity.
			// Nothing happens if Weibo was never tapped, because the helper is still null.
			weiboShareHelper.getIWeiboShareAPI().handleWeiboResponse(intent,this);
		}
		super.onNewIntent(intent);
	}
	/**
	 * 获取到结果之后
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Forwarded so the helpers can turn the platform result into calls on the ShareCallbacks
		// given in shareToQQ, shareToQZone and shareToWeibo.
		if(qqShareHelper!=null)
			qqShareHelper.onActivityResult(requestCode, resultCode, data);
		if(weiboShareHelper!=null) {
			weiboShareHelper.onActivityResult(requestCode, resultCode, data);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onResponse(BaseResponse resposne) {
		if (resposne != null) {
			// Only code 0 is reported; codes 1 and 2 just close the panel. Any other code leaves
			// the panel open.
			switch (resposne.errCode) {
				case 0: // 成功
					reportShareSuccess(INTENT_WEIBO);
					startExitAnimation();
				break;
				case 1: // 取消
					startExitAnimation();
				break;
				case 2: // 失败
					startExitAnimation();
				break;
				default:
				break;
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(resultReceiver);
	}
	private ShareResultReceiver resultReceiver;
	class ShareResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action != null && action.equals("com.yizhikan.app.mainpage.activity.share.success")) {
				// Picks the tag from the last WeChat click: shareScene 0 gives "wechat", and 1
				// gives INTENT_WECHAT_FRIENDS.
				reportShareSuccess(shareScene == 0 ? "wechat" : INTENT_WECHAT_FRIENDS);

			}
			// Runs for every registered action, so error and cancel broadcasts close the panel the
			// same way success does.
			startExitAnimation();
		}
	}

	/**
	 * 分享成功后上报数据给服务器
	 * show_type分享类型
	 */
	private void reportShareSuccess(String show_type) {
		showLoadingDialog(show_type);
		// An id of "-1" skips the report. Otherwise the id is posted and the response is ignored,
		// since all three callbacks are empty.
		if (!shareId.equals("-1")) {// id 为 -1 时不用上报
			LoginPageManager.getInstance().doPostShareOnSuccess(getActivity(), shareId,
					new OkhttpHelper.HttpCallback() {
						@Override
						public void success(Call call, Response response) throws IOException {

						}
						@Override
						public void failed(Call call, IOException e) {

						}

						@Override
						public void onFailed(Call call, int responseCode) throws IOException {

						}
					});
		}
	}
}
