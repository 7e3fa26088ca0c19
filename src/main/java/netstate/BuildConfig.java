package netstate;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.brimenex.app.BaseYZKApplication;

/**
 * 构建配置与接口地址。所有接口地址都由一个 API 主机值拼出: 系统属性 brimenex.api.host, 默认本机回环地址。
 * 调用处在常量后面再拼路径片段 (id、日期、手机号) 和 "?", 之后由 BaseApiHandler.setTokenUrl 追加公共参数。
 */
public class BuildConfig {

    public static final boolean RELEASE = false;

    /** 移动网络下是否允许下载, 设置页和首页写入, 下载服务读取 */
    public static boolean ISNETCANDOWN = false;

    /** 推送注册得到的设备 token, 登录时上报 */
    public static String DEVICETOKEN = "";

    public static final String API_HOST = trimSlash(System.getProperty("brimenex.api.host", "http://127.0.0.1:18080"));

    // 首页、更新、排行、分类
    public static final String API_MAIN_RECOMMEND = API_HOST + "/recommend";
    public static final String API_MAIN_MORE_RECOMMEND = API_HOST + "/recommend/more/";
    public static final String API_MAIN_UPDATE = API_HOST + "/update/";
    public static final String API_MAIN_RANKING = API_HOST + "/rank/";
    public static final String API_SHOW_CLASSIFY_TAG_LIST = API_HOST + "/classify/filters";
    public static final String API_SHOW_CLASSIFY_LIST = API_HOST + "/classify/list";
    // 详情、章节、购买
    public static final String API_MAIN_CARTOON_DETAIL = API_HOST + "/comic/";
    public static final String API_MAIN_CARTOON_CHAPTER_IMG = API_HOST + "/chapter/";
    public static final String API_MAIN_CARTOON_CHAPTER_FROM_UPDATE_IMG = API_HOST + "/chapter/latest/";
    public static final String API_MAIN_CARTOON_CHAPTER_DOWN_IMG = API_HOST + "/chapter/download/";
    public static final String API_MAIN_CARTOON_DETAIL_ADD_LIKE = API_HOST + "/chapter/like/add";
    public static final String API_MAIN_CARTOON_DETAIL_DEL_LIKE = API_HOST + "/chapter/like/del";
    public static final String API_CHAPTER_BUY = API_HOST + "/chapter/buy";
    public static final String API_AUTOMATIC_BUY = API_HOST + "/autobuy/list";
    public static final String API_AUTOMATIC_DEL = API_HOST + "/autobuy/del";
    // 书架、阅读记录
    public static final String API_MAIN_BOOK_RACK_COLLECT = API_HOST + "/shelf/list";
    public static final String API_MAIN_BOOK_RACK_ADD = API_HOST + "/shelf/add";
    public static final String API_MAIN_BOOK_RACK_DEL = API_HOST + "/shelf/del";
    public static final String API_MAIN_BOOK_RACK_HISTORY = API_HOST + "/history/list";
    public static final String API_MAIN_BOOK_RACK_HISTORY_ADD = API_HOST + "/history/add";
    public static final String API_MAIN_BOOK_RACK_HISTORY_DEL = API_HOST + "/history/del";
    // 搜索
    public static final String API_GET_MINE_SEARCH = API_HOST + "/search";
    public static final String API_GET_MINE_HOT_SEARCH = API_HOST + "/search/hot";
    // 评论、回复、弹幕
    public static final String API_SHOW_TOPIC_LIST = API_HOST + "/comment/list/";
    public static final String API_SHOW_TOPIC_HOT_LIST = API_HOST + "/comment/hot/";
    public static final String API_SHOW_TOPIC_DETAIL_LIST = API_HOST + "/comment/detail/";
    public static final String API_POST_COMMENT = API_HOST + "/comment/add";
    public static final String API_POST_COMMENT_REPLY = API_HOST + "/comment/reply";
    public static final String API_MAIN_CARTOON_COMMENT_ADD_LIKE = API_HOST + "/comment/like/add";
    public static final String API_MAIN_CARTOON_COMMENT_DEL_LIKE = API_HOST + "/comment/like/del";
    public static final String API_CARTOON_BULLET_LIST = API_HOST + "/bullet/list";
    public static final String API_CARTOON_BULLET_ADD = API_HOST + "/bullet/add";
    // 登录、资料、绑定
    public static final String API_CAPTCHA = API_HOST + "/account/captcha/";
    public static final String API_BIND_CAPTCHA = API_HOST + "/account/bindcaptcha/";
    public static final String API_LOGIN = API_HOST + "/account/login";
    public static final String API_LOGIN_WECHAT = API_HOST + "/account/login/wechat";
    public static final String API_LOGIN_QQ = API_HOST + "/account/login/qq";
    public static final String API_LOGIN_WEIBO = API_HOST + "/account/login/weibo";
    public static final String API_LOGOUT = API_HOST + "/account/logout";
    public static final String API_GET_MINE_CONTENT = API_HOST + "/user/info";
    public static final String API_POST_PHOTO = API_HOST + "/user/profile";
    public static final String API_POST_MINE_TEL = API_HOST + "/user/bind/phone";
    public static final String API_POST_MINE_WX = API_HOST + "/user/bind/wechat";
    public static final String API_POST_MINE_QQ = API_HOST + "/user/bind/qq";
    public static final String API_POST_MINE_WB = API_HOST + "/user/bind/weibo";
    // 消息
    public static final String API_MY_UNREADCOUNT = API_HOST + "/message/unread";
    public static final String API_MINE_SYSTEM_MESSAGE_COMMENT = API_HOST + "/message/system";
    public static final String API_MINE_TO_ME_MESSAGE_COMMENT = API_HOST + "/message/reply";
    public static final String API_MINE_TO_ME_MESSAGE_LIKE = API_HOST + "/message/like";
    // 任务、签到、钱包、充值
    public static final String API_MY_TASK = API_HOST + "/user/task";
    public static final String API_MY_SIGN = API_HOST + "/user/sign";
    public static final String API_MINE_SHOW_MONEY_LIST = API_HOST + "/user/assets/";
    public static final String API_CHARGE_CONFIG = API_HOST + "/pay/config";
    public static final String API_ALIPAY = API_HOST + "/pay/alipay";
    public static final String API_WECHAT = API_HOST + "/pay/wechat";
    // 分享、意见反馈、升级
    public static final String API_MY_SHARE_SUCCESS = API_HOST + "/share/success";
    public static final String API_GET_POST_FEED = API_HOST + "/feedback";
    public static final String API_APP_UPDATE = API_HOST + "/app/update";

    // 网页
    public static final String API_WEB_CONTACTUS_URL = API_HOST + "/web/contact";
    public static final String API_WEB_RELU_ONE_URL = API_HOST + "/web/rule/coin";
    public static final String API_WEB_RELU_TWO_URL = API_HOST + "/web/rule/diamond";
    public static final String API_WEB_RELU_THREE_URL = API_HOST + "/web/rule/ticket";
    public static final String API_WEB_SYSMESSAGE_URL = API_HOST + "/web/notice/";

    private static String trimSlash(String host) {
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    /** 版本名, 取不到时为空串 */
    public static String APP_VERSION(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** 版本号, 与升级接口的 ver_code 比较 */
    public static int APP_VERSIONCODE(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 章节下载根目录, 每个章节一个以章节 id 命名的子目录 */
    public static String DOWNFILE() {
        return BaseYZKApplication.getInstance().getFilesDir().getAbsolutePath() + "/down";
    }
}
