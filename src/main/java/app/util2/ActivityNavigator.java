/*
 * Static helpers for one app, with no shared state beyond two constants. mShowModelItem and its
 * two builders fill a LinearLayout with a FlowLayout grid of recommendation cells; each cell loads
 * its cover through getBitmap and opens the detail screen on click. The many to…Activity methods
 * build Intents with fixed extra keys and start screens. Several of them go through
 * UserOnlineChecker first, where the online callback opens the target and the offline callback
 * usually opens login. Other helpers read or seed rows that SaveSettingRepository keys by strings
 * such as "setting_mobile_net", route push messages, pick tag backgrounds and sort downloads.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;
import com.brimenex.app.R;
import com.brimenex.app.loginpage.activity.LoginActivity;
import com.brimenex.app.loginpage.bean.LoginUserBean;
import com.brimenex.app.loginpage.bean.ShowTaskBean;
import com.brimenex.app.mainpage.activity.cartoon.CartoonBuyDialogActivity;
import com.brimenex.app.mainpage.activity.cartoon.CartoonDetailsActivity;
import com.brimenex.app.mainpage.activity.cartoon.CartoonReadActivity;
import com.brimenex.app.mainpage.activity.cartoon.ClassifyActivity;
import com.brimenex.app.mainpage.activity.comment.ChapterCommentActivity;
import com.brimenex.app.mainpage.activity.comment.PostCommentActivity;
import com.brimenex.app.mainpage.activity.main.MainActivity;
import com.brimenex.app.mainpage.activity.main.MainMoreOneListActivity;
import com.brimenex.app.mainpage.activity.main.MainMoreThreeListActivity;
import com.brimenex.app.mainpage.activity.main.MainMoreTwoListActivity;
import com.brimenex.app.mainpage.activity.mine.AllShowTaskDialogActivity;
import com.brimenex.app.mainpage.activity.mine.CancelAutomaticBuyCartoonActivity;
import com.brimenex.app.mainpage.activity.mine.FeedbackActivity;
import com.brimenex.app.mainpage.activity.mine.MineAllTaskActivity;
import com.brimenex.app.mainpage.activity.mine.MineGetAllMessageListActivity;
import com.brimenex.app.mainpage.activity.mine.MinePraiseMessageListActivity;
import com.brimenex.app.mainpage.activity.mine.MineSettingBingMobile;
import com.brimenex.app.mainpage.activity.mine.MineSettingBingTwoMobile;
import com.brimenex.app.mainpage.activity.mine.MineSettingIdiographActivity;
import com.brimenex.app.mainpage.activity.mine.MineShowMoneyActivity;
import com.brimenex.app.mainpage.activity.mine.MineSignToInDialogActivity;
import com.brimenex.app.mainpage.activity.mine.MineSystemMessageListActivity;
import com.brimenex.app.mainpage.activity.mine.MineToMeMessageListActivity;
import com.brimenex.app.mainpage.activity.mine.NoLoginDialogActivity;
import com.brimenex.app.mainpage.activity.mine.RechargeActivity;
import com.brimenex.app.mainpage.activity.mine.SettingMineContentActivity;
import com.brimenex.app.mainpage.activity.mine.SettingMineName;
import com.brimenex.app.mainpage.activity.mine.SoftwareSettingActivity;
import com.brimenex.app.mainpage.activity.mine.TaskDialogActivity;
import com.brimenex.app.mainpage.bean.Announcement;
import com.brimenex.app.mainpage.bean.CategoryBean;
import com.brimenex.app.mainpage.bean.ChapterDetail;
import app.util2.RecommendItem;
import com.brimenex.app.mainpage.bean.TagBean;
import com.brimenex.app.mainpage.down.DownCartoonBean;
import com.brimenex.app.mainpage.view.MyImageView;
import com.brimenex.app.publicviews.FlowLayout;
import com.brimenex.app.umeng.MessageItem;
import com.brimenex.app.webview.H5Activity;
import com.brimenex.app.webview.UserH5Activity;

import app.config.AppConfig;
import dao.UserDao;
import app.storage.SaveSettingRepository;
import app.util.AppUtils;
import app.util.ViewUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ActivityNavigator {

    /**
     * Padding in dp, passed to DisplayUtil.dip2px, and applied to the top and bottom of every cell
     * in both grid builders.
     */
    public static final int ITEM_MARGIN_DP = 5;
    /**
     * The only type value toCartoonDetailActivity acts on; the three-argument overload passes it
     * by default.
     */
    public static final String TYPE_COMIC = "comic";


    /**
     * Chooses the grid by sizee: 2 builds two columns, 3 builds three, and any other value adds
     * nothing to containerll.
     */
    public static void mShowModelItem(LinearLayout containerll, CategoryBean categoryBean, Context mContext, int sizee) {
        if (sizee == 2) {
            mTwoModelItem(containerll, categoryBean, mContext);
        } else if (sizee == 3) {
            mThreeModelItem(containerll, categoryBean, mContext);
        }
    }


    /**
     * Builds a two-column grid. One FlowLayout is appended full-width to containerll, then one
     * RelativeLayout cell is built per non-null item: a cover image, a bold single-line title
     * below it, and a tag line below the title when tags exist. categoryBean must be non-null
     * because getItems is called on it directly. A null context, or a null or empty item list,
     * returns before anything is added.
     */
    public static void mTwoModelItem(LinearLayout containerll, CategoryBean categoryBean, Context mContext) {

        if (mContext == null) return;

        List<RecommendItem> data = categoryBean.getItems();
        if (data == null||data.size() == 0) {
            return;
        }
        int widthScreen = ScreenUtils.getScreenWidth(mContext);
        int item_margin = DisplayUtil.dip2px(mContext, ITEM_MARGIN_DP);
        FlowLayout layout = new FlowLayout(mContext);
        layout.setHorizontalSpacing(DisplayUtil.dip2px(mContext, 10));
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The FlowLayout is attached before any cell is built, so if every item is null, an empty
        // FlowLayout stays in the container.
        containerll.addView(layout, llParams);

        // Cell width is half the screen width minus the pixel value DisplayUtil.dip2px returns for
        // 5. For example, a 1080 screen where that value is 15 gives 540 - 15 = 525.
        int wid = (widthScreen >> 1) - DisplayUtil.dip2px(mContext, 5);

        int heightDown = 720;
        int heightUp = 404;
        // The image height comes from ViewUtils.getAnoHeigh using the pair 720, 404 and the cell
        // width, so it follows the column width. The three-column builder passes its pair in the
        // order 119, 163.
        int height = ViewUtils.getAnoHeigh(heightDown, heightUp, wid);

        int i = 0;
        for (; i < data.size(); i++) {
            RecommendItem itemData = data.get(i);
            if (itemData == null) {
                continue;
            }


            // Every cell is exactly wid wide, its height wraps its children, and it is padded by
            // item_margin above and below.
            RelativeLayout rela = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams relaParams = new RelativeLayout.LayoutParams(wid, LinearLayout.LayoutParams.WRAP_CONTENT);
            rela.setLayoutParams(relaParams);
            rela.setPadding(0, item_margin, 0, item_margin);

            MyImageView divide_bg = new MyImageView(mContext);
            divide_bg.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams space_paramsThree = new RelativeLayout.LayoutParams(wid, height);

            // The title's BELOW rule points at this id. Every cell reuses the same ids, but each
            // rule resolves only within its own RelativeLayout, so the cells do not interfere.
            divide_bg.setId(R.id.id01);
            // The image view is new, so its show_img tag is null and the load always runs.
            // getCover must not be null, because equals is called on it, and here nothing catches
            // the exception.
            Object theUrl = divide_bg.getTag(R.id.show_img);
            if (!itemData.getCover().equals(theUrl)) {
                // isHead 0 selects the rectangular path in getBitmap: bg_loading placeholder,
                // fitCenter and resource disk caching.
                getBitmap(mContext, divide_bg, itemData.getCover(), 0, 0, 0);
                divide_bg.setTag(R.id.show_img, itemData.getCover());
            }
            // Only the cover image gets a click listener; tapping the title or tags does nothing.
            setRecommandEvent(divide_bg, itemData, mContext);
            rela.addView(divide_bg, space_paramsThree);

            TextView comic_name = ViewUtils.gTextView(mContext, R.dimen.txt_size_thirteen, R.color.comm_gray_high, itemData.getTitle(), true);
            comic_name.setId(R.id.id02);
            comic_name.setSingleLine();
            // Sets fake bold on the title's paint; the text size is left as gTextView set it.
            setTextViewSize(comic_name);
            RelativeLayout.LayoutParams comic_name_params = new RelativeLayout.LayoutParams(wid, LinearLayout.LayoutParams.WRAP_CONTENT);
            comic_name_params.addRule(RelativeLayout.BELOW, R.id.id01);
            // The title starts 9 dp in from the left, and its top margin comes from
            // DisplayUtil.px2dip(3).
            comic_name_params.setMargins(DisplayUtil.dip2px(mContext, 9), DisplayUtil.px2dip(mContext, 3), 0, 0);
            rela.addView(comic_name, comic_name_params);

            List<TagBean> tagStr = itemData.getTags();
            if (tagStr != null && tagStr.size() > 0) {
                // Joins the tag names, each followed by three spaces; for example, tags "A" and
                // "B" give "A   B   ". A null name becomes the text "null" through string
                // concatenation.
                String lastName = "";
                for (int i1 = 0; i1 < tagStr.size(); i1++) {
                    lastName = lastName + tagStr.get(i1).getName() + "   ";
                }
                TextView comic_update = ViewUtils.gTextView(mContext, R.dimen.txt_size_eleven, R.color.main_button_no_checked, lastName, true);
                comic_update.setId(R.id.id03);
                comic_update.setSingleLine();
                RelativeLayout.LayoutParams comic_update_params = new RelativeLayout.LayoutParams(wid, LinearLayout.LayoutParams.WRAP_CONTENT);
                comic_update_params.addRule(RelativeLayout.BELOW, R.id.id02);
                comic_update_params.setMargins(DisplayUtil.dip2px(mContext, 9), DisplayUtil.px2dip(mContext, 2), 0, 0);
                if (lastName.length() == 0) {
                    comic_update.setVisibility(View.GONE);
                } else {
                    comic_update.setVisibility(View.VISIBLE);
                }

                rela.addView(comic_update, comic_update_params);

            }

            // FlowLayout places the cell next to the previous one with the 10 dp horizontal
            // spacing set above, wrapping to a new row when the width runs out.
            layout.addView(rela);

        }
    }

    /**
     * Three-column version of mTwoModelItem. It uses a third of the screen width, 8.7 dp spacing
     * and 10 dp left margins, and its whole body sits in a try. An exception, such as a null
     * cover, is printed; cells added before it stay in the layout, and the rest are skipped.
     */
    public static void mThreeModelItem(LinearLayout containerll, CategoryBean categoryBean, Context mContext) {
        try {
            if (mContext == null) return;

            List<RecommendItem> data = categoryBean.getItems();
            if (data == null||data.size() == 0) {
                return;
            }

            int widthScreen = ScreenUtils.getScreenWidth(mContext);

            int item_margin = DisplayUtil.dip2px(mContext, ITEM_MARGIN_DP);

            FlowLayout layout = new FlowLayout(mContext);

            layout.setHorizontalSpacing(DisplayUtil.dip2px(mContext, 8.7f));

            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            containerll.addView(layout, llParams);

            // Integer division first: a 1080 screen gives 360, and with a 6 dp value of 18 the
            // cell is 342 wide.
            int wid = widthScreen / 3 - DisplayUtil.dip2px(mContext, 6);
            int heightUp = 119;
            int heightDown = 163;
            // The pair is passed as 119 then 163, the reverse of the larger-then-smaller order the
            // two-column builder uses.
            int height = ViewUtils.getAnoHeigh(heightUp, heightDown, wid);

            int i = 0;
            for (; i < data.size(); i++) {
                RecommendItem itemData = data.get(i);
                if (itemData == null) {
                    continue;
                }

                RelativeLayout rela = new RelativeLayout(mContext);
                RelativeLayout.LayoutParams relaParams = new RelativeLayout.LayoutParams(wid, LinearLayout.LayoutParams.WRAP_CONTENT);
                rela.setLayoutParams(relaParams);
                rela.setPadding(0, item_margin, 0, item_margin);

                MyImageView divide_bg = new MyImageView(mContext);
                divide_bg.setScaleType(ImageView.ScaleType.FIT_XY);
                RelativeLayout.LayoutParams space_paramsThree = new RelativeLayout.LayoutParams(wid, height);

                divide_bg.setId(R.id.id01);
                Object theUrl = divide_bg.getTag(R.id.show_img);
                if (!itemData.getCover().equals(theUrl)) {
                    getBitmap(mContext, divide_bg, itemData.getCover(), 0, 0, 0);
                    divide_bg.setTag(R.id.show_img, itemData.getCover());
                }
                setRecommandEvent(divide_bg, itemData, mContext);
                rela.addView(divide_bg, space_paramsThree);

                TextView comic_name = ViewUtils.gTextView(mContext, R.dimen.txt_size_thirteen, R.color.comm_gray_high, itemData.getTitle(), true);
                comic_name.setId(R.id.id02);
                comic_name.setSingleLine();
                setTextViewSize(comic_name);
                RelativeLayout.LayoutParams comic_name_params = new RelativeLayout.LayoutParams(wid, LinearLayout.LayoutParams.WRAP_CONTENT);
                comic_name_params.addRule(RelativeLayout.BELOW, R.id.id01);
                comic_name_params.setMargins(DisplayUtil.dip2px(mContext, 10), DisplayUtil.px2dip(mContext, 3), 0, 0);
                rela.addView(comic_name, comic_name_params);

                List<TagBean> tagStr = itemData.getTags();
                if (tagStr != null && tagStr.size() > 0) {
                    String lastName = "";
                    for (int i1 = 0; i1 < tagStr.size(); i1++) {
                        lastName = lastName + tagStr.get(i1).getName() + "   ";
                    }
                    TextView comic_update = ViewUtils.gTextView(mContext, R.dimen.txt_size_eleven, R.color.main_button_no_checked, lastName, true);
                    comic_update.setId(R.id.id03);
                    comic_update.setSingleLine();
                    RelativeLayout.LayoutParams comic_update_params = new RelativeLayout.LayoutParams(wid, LinearLayout.LayoutParams.WRAP_CONTENT);
                    comic_update_params.addRule(RelativeLayout.BELOW, R.id.id02);
                    comic_update_params.setMargins(DisplayUtil.dip2px(mContext, 10), DisplayUtil.px2dip(mContext, 2), 0, 0);

                    if (lastName.length() == 0) {
                        comic_update.setVisibility(View.GONE);
                    } else {
                        comic_update.setVisibility(View.VISIBLE);
                    }

                    rela.addView(comic_update, comic_update_params);

                }


                layout.addView(rela);

            }
        } catch (Exception e) {
            // Stops the build at the failing item; the FlowLayout and any earlier cells remain
            // attached to containerll.
            e.printStackTrace();
        }
    }


    /**
     * Replaces any listener already on v. The item and context are captured in the listener, so
     * they stay referenced for as long as the view holds it.
     */
    public static void setRecommandEvent(View v, final RecommendItem recommandItem, final Context context) {

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRecommandItemClick(context, recommandItem);
            }
        });
    }

    /**
     * Opens the comic detail screen for the item, with the numeric id turned into a String by
     * concatenating it with "", showChoose false and the default comic type.
     */
    public static void onRecommandItemClick(Context context, RecommendItem recommandItem) {
        if (recommandItem == null || context == null) return;

        toCartoonDetailActivity(context, "" + recommandItem.getId(), false);

    }


    /**
     * For an online user, starts MineShowMoneyActivity with to_page under "to_page"; otherwise
     * opens login.
     */
    public static void toMineShowMoneyActivity(final Activity context, final int to_page) {
        if (context != null) {
            UserOnlineChecker.checkIfUserOnLine(context, new UserOnlineChecker.OnlineCallback() {
                @Override
                public String onUserOnline(LoginUserBean beans) {
                    Intent intent = new Intent(context, MineShowMoneyActivity.class);
                    intent.putExtra("to_page", to_page);
                    context.startActivity(intent);
                    return null;
                }

                @Override
                public void onUserOffline() {
                    toLoginActivity(context);
                }


            });

        }
    }


    /**
     * Goes through the same online check: online opens MineAllTaskActivity, offline opens login.
     */
    public static void toMineAllTaskActivity(final Activity context, int to_page) {
        if (context != null) {
            UserOnlineChecker.checkIfUserOnLine(context, new UserOnlineChecker.OnlineCallback() {
                @Override
                public String onUserOnline(LoginUserBean beans) {
                    Intent intent = new Intent(context, MineAllTaskActivity.class);
                    intent.putExtra("to_page", 0);
                    context.startActivity(intent);
                    return null;
                }

                @Override
                public void onUserOffline() {
                    toLoginActivity(context);

                }


            });

        }
    }

    /**
     * 去签到
     */
    public static void toMineSignToInDialogTwoActivity(final Activity context) {
        // Shows the sign-in dialog at most once while the "setting_sign_in" row stays open. The
        // dialog opens when the row is missing or its isOpen is false, and only for an online
        // user; an offline user gets nothing, not even the login screen.
        if (context != null) {
            Announcement read = SaveSettingRepository.queryReadHistoryOneBean("setting_sign_in");
            boolean isCan = false;
            if (read != null) {
                isCan = !read.getIsOpen();
            } else {
                isCan = true;
            }
            if (isCan) {
                UserOnlineChecker.checkIfUserOnLine(context, new UserOnlineChecker.OnlineCallback() {
                    @Override
                    public String onUserOnline(LoginUserBean beans) {
                        Intent intent = new Intent(context, MineSignToInDialogActivity.class);
                        context.startActivity(intent);
                        // Saving isOpen true after starting the dialog makes later calls skip it.
                        // Because this happens inside the online callback, an offline call leaves
                        // the flag unchanged.
                        SaveSettingRepository.setSettingBean("setting_sign_in", "", true);
                        return null;
                    }

                    @Override
                    public void onUserOffline() {
                    }


                });
            }
            // Runs whether or not the dialog was shown: seeds "setting_name" with the channel name
            // from DeviceInfo once, and never overwrites an existing row.
            read = SaveSettingRepository.queryReadHistoryOneBean("setting_name");
            if (read == null) {
                SaveSettingRepository.setSettingBean("setting_name",
                        DeviceInfo.getChannelNameTwo(context), false);
            }
        }
    }

    /**
     * 去签到
     */

    public static void toMineSignToInDialogActivity(final Activity context) {
        if (context != null) {
            UserOnlineChecker.checkIfUserOnLine(context, new UserOnlineChecker.OnlineCallback() {
                @Override
                public String onUserOnline(LoginUserBean beans) {
                    Intent intent = new Intent(context, MineSignToInDialogActivity.class);
                    context.startActivity(intent);
                    return null;
                }

                @Override
                public void onUserOffline() {
                    toLoginActivity(context);
                }


            });

        }
    }

    /**
     * Opens the task popup only when AppConfig.ISSHOWTASK is false. The bean is passed as a
     * Serializable under "ShowTaskMessageBean", and any exception is printed and swallowed.
     */
    public static void toAllShowTaskDialogActivity(final Activity context, ShowTaskBean showTaskBean) {
        try {
            if (context != null) {
                if (!AppConfig.ISSHOWTASK) {
                    Intent intent = new Intent(context, AllShowTaskDialogActivity.class);
                    Bundle mbundle = new Bundle();
                    mbundle.putSerializable("ShowTaskMessageBean", showTaskBean);
                    intent.putExtras(mbundle);
                    context.startActivity(intent);
                    // overridePendingTransition applies to the transition started just before it,
                    // so it must follow startActivity.
                    context.overridePendingTransition(R.anim.popup_in, R.anim.popup_out);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts the buy dialog for a result with request code 30, so the caller's onActivityResult
     * must check for 30. The chapter goes in as a Serializable, and status as an int under
     * "CartoonReadBeanStatus".
     */
    public static void toCartoonBuyDialogActivity(final Activity context, ChapterDetail cartoonInfo, int status) {
        if (context != null) {
            Intent intent = new Intent(context, CartoonBuyDialogActivity.class);
            Bundle mbundle = new Bundle();
            mbundle.putSerializable("CartoonReadBean", cartoonInfo);
            mbundle.putInt("CartoonReadBeanStatus", status);
            intent.putExtras(mbundle);
            context.startActivityForResult(intent, 30);
        }
    }

    /**
     * 联系我们
     */
    public static void toContactUsActivity(Activity activity) {
        // Opens the contact page in UserH5Activity with the bar flag true.
        if (activity != null) {
            toUserH5Activity(activity, "联系我们", AppConfig.API_WEB_CONTACTUS_URL, true);
        }
    }

    /**
     * 钻石规则
     */
    public static void toDiamondRuleActivity(Activity activity) {
        // Opens the diamond rules page in UserH5Activity.
        if (activity != null) {
            toUserH5Activity(activity, "钻石规则", AppConfig.API_WEB_RELU_TWO_URL, true);
        }
    }

    /**
     * 金币规则或阅读卷规则
     */
    public static void toGoldRuleActivity(Activity activity, int type) {
        // type 1 selects the gold-coin title and API_WEB_RELU_ONE_URL. Any other value, for
        // example 2, selects the reading-voucher title and API_WEB_RELU_THREE_URL.
        if (activity != null) {
            boolean isFlag = false;
            if (type == 1) {
                isFlag = true;
            } else {
                isFlag = false;
            }
            toUserH5Activity(activity, isFlag ? "金币规则" : "阅读卷规则", isFlag ? AppConfig.API_WEB_RELU_ONE_URL : AppConfig.API_WEB_RELU_THREE_URL, true);
        }
    }


    /**
     * Overload for comics: it forwards with TYPE_COMIC, so the target always opens for a non-null
     * context.
     */
    public static void toCartoonDetailActivity(Context context, String cartoonId, boolean showChoose) {
        toCartoonDetailActivity(context, cartoonId, showChoose, TYPE_COMIC);
    }


    /**
     * 去漫画详情页面
     */
    public static void toCartoonDetailActivity(Context context, String cartoonId, boolean showChoose, String type) {
        // Any type other than TYPE_COMIC, including null, starts nothing and gives no feedback.
        if (context != null && TYPE_COMIC.equals(type)) {
            Intent intent = new Intent(context, CartoonDetailsActivity.class);
            intent.putExtra("to_cartoon_id", cartoonId);
            intent.putExtra("to_cartoon_show_choose", showChoose);
            context.startActivity(intent);
        }
    }

    /**
     * 去任务提示页面
     */
    public static void toTaskDialogActivity(Context context, int coin, int exp) {
        // Passes the coin and experience amounts under "to_coin" and "to_exp" for the task notice
        // screen to show.
        if (context != null) {
            Intent intent = new Intent(context, TaskDialogActivity.class);
            intent.putExtra("to_coin", coin);
            intent.putExtra("to_exp", exp);
            context.startActivity(intent);
        }
    }

    /**
     * 去未登录提示页面
     */
    public static void toNoLoginDialogActivity(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, NoLoginDialogActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 去更多页面
     */
    public static void toMainMoreListActivity(Context context, String mleixing, String maddress, int showNumber) {
        // showNumber picks the list screen: 1, 2 or 3 choose the One, Two or Three activity. Each
        // receives mleixing under "ids", maddress under "name" and the number itself; any other
        // value opens nothing.
        if (context != null) {
            if (showNumber == 2) {
                Intent intent = new Intent(context, MainMoreTwoListActivity.class);
                intent.putExtra("ids", mleixing);
                intent.putExtra("name", maddress);
                intent.putExtra("showNumber", showNumber);
                context.startActivity(intent);
            } else if (showNumber == 3) {
                Intent intent = new Intent(context, MainMoreThreeListActivity.class);
                intent.putExtra("ids", mleixing);
                intent.putExtra("name", maddress);
                intent.putExtra("showNumber", showNumber);
                context.startActivity(intent);
            } else if (showNumber == 1) {
                Intent intent = new Intent(context, MainMoreOneListActivity.class);
                intent.putExtra("ids", mleixing);
                intent.putExtra("name", maddress);
                intent.putExtra("showNumber", showNumber);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 去充值页面
     */
    public static void toRechargeActivity(Activity activity, int page) {
        if (activity != null) {
            // Starts RechargeActivity with a bare Intent.
            Intent intent = new Intent(activity, RechargeActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * 去反馈提交页面
     */
    public static void toFeedbackActivity(final Activity activity) {
        if (activity != null) {
            // Feedback needs an online user; otherwise login opens.
            UserOnlineChecker.checkIfUserOnLine(activity, new UserOnlineChecker.OnlineCallback() {
                @Override
                public String onUserOnline(LoginUserBean beans) {
                    Intent intent = new Intent(activity, FeedbackActivity.class);
                    activity.startActivity(intent);
                    return null;
                }

                @Override
                public void onUserOffline() {
                    toLoginActivity(activity);
                }


            });

        }
    }

    /**
     * 去全部消息列表
     */
    public static void toMineGetAllMessageListActivity(Activity activity) {
        if (activity != null) {
            // Opens the combined message list without any login check.
            Intent intent = new Intent(activity, MineGetAllMessageListActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * 去系统消息列表
     */
    public static void toMineSystemMessageListActivity(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, MineSystemMessageListActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 去赞消息列表
     */
    public static void toMinePraiseMessageListActivity(final Activity context) {
        if (context != null) {
            // Praise messages need an online user; otherwise login opens.
            UserOnlineChecker.checkIfUserOnLine(context, new UserOnlineChecker.OnlineCallback() {
                @Override
                public String onUserOnline(LoginUserBean beans) {
                    Intent intent = new Intent(context, MinePraiseMessageListActivity.class);
                    context.startActivity(intent);
                    return null;
                }

                @Override
                public void onUserOffline() {
                    toLoginActivity(context);
                }


            });

        }
    }

    /**
     * 去给我的消息列表
     */
    public static void toMineToMeMessageListActivity(final Activity context) {
        if (context != null) {
            // Messages addressed to the user need an online user; otherwise login opens.
            UserOnlineChecker.checkIfUserOnLine(context, new UserOnlineChecker.OnlineCallback() {
                @Override
                public String onUserOnline(LoginUserBean beans) {

                    Intent intent = new Intent(context, MineToMeMessageListActivity.class);
                    context.startActivity(intent);

                    return null;
                }

                @Override
                public void onUserOffline() {
                    toLoginActivity(context);

                }


            });

        }
    }

    public static void toSoftwareSettingActivity(Context context) {
        if (context != null) {
            // Starts the app settings screen with no extras and no login check, like the other
            // bare launchers below it.
            Intent intent = new Intent(context, SoftwareSettingActivity.class);
            context.startActivity(intent);
        }
    }

    public static void toSettingMineContentActivity(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, SettingMineContentActivity.class);
            context.startActivity(intent);
        }
    }

    public static void toSettingMineName(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, SettingMineName.class);
            context.startActivity(intent);
        }
    }

    public static void toMIneSettingBingMobile(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, MineSettingBingMobile.class);
            context.startActivity(intent);
        }
    }

    public static void toMIneSettingBingTwoMobile(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, MineSettingBingTwoMobile.class);
            context.startActivity(intent);
        }
    }

    public static void toMineSettingIdiographActivity(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, MineSettingIdiographActivity.class);
            context.startActivity(intent);
        }
    }

    public static void toCancelAutomaticBuyCartoonActivity(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, CancelAutomaticBuyCartoonActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 去阅读页面
     */
    public static void toReadingActivity(Context context, String to_chapter_id, String to_cartoon_id, boolean isContinue, boolean isFromUpdate) {
        // Sets "is_from" to 0 and passes isFromUpdate through under "is_from_update".
        if (context != null) {
            Intent intent = new Intent(context, CartoonReadActivity.class);
            intent.putExtra("to_cartoon_id", to_cartoon_id);
            intent.putExtra("to_chapter_id", to_chapter_id);
            intent.putExtra("is_continue", isContinue);
            intent.putExtra("is_from", 0);

            intent.putExtra("is_from_update", isFromUpdate);

            context.startActivity(intent);
        }
    }

    /**
     * 去阅读页面
     */
    public static void toReadingActivity(Context context, String to_chapter_id, String to_cartoon_id, boolean isContinue) {
        // The literal 0 is an int, so this resolves to the int isFrom overload, not the boolean
        // isFromUpdate one.
        toReadingActivity(context, to_chapter_id, to_cartoon_id, isContinue, 0);
    }

    /**
     * 去阅读页面
     */
    public static void toReadingActivity(Context context, String to_chapter_id, String to_cartoon_id, boolean isContinue, int isFrom) {
        if (context != null) {
            Intent intent = new Intent(context, CartoonReadActivity.class);
            intent.putExtra("to_cartoon_id", to_cartoon_id);
            intent.putExtra("to_chapter_id", to_chapter_id);
            intent.putExtra("is_continue", isContinue);
            // The caller's isFrom value goes under "is_from".
            intent.putExtra("is_from", isFrom);

            intent.putExtra("is_from_update", isFrom);
            intent.putExtra("is_from_update", false);


            context.startActivity(intent);
        }
    }

    /**
     * 去登陆页面
     */
    public static void toLoginActivity(Activity context) {
        // Opens login as a new screen on top of the caller.
        if (context != null) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }
    }


    public static void toClassifyActivity(Activity context, int mEnd, int mFree) {
        if (context != null) {
            Intent intent = new Intent(context, ClassifyActivity.class);
            // The extra keys are the constants ClassifyActivity declares, so sender and receiver
            // share one definition.
            intent.putExtra(ClassifyActivity.END, mEnd);
            intent.putExtra(ClassifyActivity.FREE, mFree);

            context.startActivity(intent);
        }
    }

    public static void toPostCommentActivity(Activity context, int mCartoonId, int mChapterId, boolean isRely) {
        if (context != null) {

            // Login is judged from the locally stored user row, not through UserOnlineChecker. If
            // no row is stored, login opens instead of the comment editor.
            if (UserDao.queryUserOne() == null) {
                toLoginActivity(context);
            } else {
                Intent intent = new Intent(context, PostCommentActivity.class);
                intent.putExtra("comic_id", mCartoonId);
                intent.putExtra("chapter_id", mChapterId);
                // The isRely argument is sent under the key "isReply".
                intent.putExtra("isReply", isRely);
                context.startActivity(intent);
            }
        }
    }

    public static void toMainActivity(Activity context, int to_page) {
        if (context != null) {
            Intent intent = new Intent(context, MainActivity.class);
            // to_page is passed to MainActivity under "to_page". toGetMessagePage uses 1 and 3.
            intent.putExtra("to_page", to_page);
            context.startActivity(intent);

        }
    }

    public static void toChapterCommentActivity(Activity context, String cartoonId, String to_chapter_id, String cartoonName) {
        if (context != null) {

            // Passes the cartoon id, chapter id and cartoon name as Strings for the comment list.
            Intent intent = new Intent(context, ChapterCommentActivity.class);
            intent.putExtra("to_cartoon_id", cartoonId);
            intent.putExtra("to_chapter_id", to_chapter_id);
            intent.putExtra("to_cartoon_name", cartoonName);
            context.startActivity(intent);

        }
    }

    /**
     * 去H5页面
     */
    public static void toH5Activity(Activity context, String mTitle, String mUrl, boolean isShowLoad) {
        if (context != null) {
            Intent intent = new Intent(context, H5Activity.class);
            // H5Activity gets the boolean under "intent_is_show_load", while toUserH5Activity
            // sends its boolean under "intent_extra_is_show_bar".
            intent.putExtra("intent_extra_title", mTitle);
            intent.putExtra("intent_extra_url", mUrl);
            intent.putExtra("intent_is_show_load", isShowLoad);
            context.startActivity(intent);
        }
    }


    /**
     * 去用户H5页面
     */
    public static void toUserH5Activity(Activity context, String mTitle, String mUrl, boolean isShowLoad) {
        if (context != null) {
            // Opens the user web page screen used by the rule and contact helpers above and by
            // system-notice messages.
            Intent intent = new Intent(context, UserH5Activity.class);
            intent.putExtra("intent_extra_title", mTitle);
            intent.putExtra("intent_extra_url", mUrl);
            intent.putExtra("intent_extra_is_show_bar", isShowLoad);
            context.startActivity(intent);
        }
    }


    /**
     * 加载图片，isHead 大于 0 时按圆形头像加载
     */
    public static void getBitmap(Context context,
                                 ImageView view, String url, int isHead,
                                 int width, int height) {


        try {
            // isHead greater than 0 loads a circular avatar: img_def_head as both placeholder and
            // error image, centerCrop followed by circleCrop. Zero or a negative value takes the
            // rectangular path.
            if (isHead > 0) {
                getBitmap(context,view, url,
                        new RequestOptions()
                                .placeholder(R.drawable.img_def_head)
                                .error(R.drawable.img_def_head)
                                .centerCrop()
                                .circleCrop()
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE));
            } else {
                // The rectangular path shows bg_loading while loading and on error, and scales the
                // image with fitCenter. Both paths cache the decoded, transformed resource on
                // disk.
                getBitmap(context,view, url,
                        new RequestOptions()
                                .placeholder(R.drawable.bg_loading)
                                .error(R.drawable.bg_loading)
                                .fitCenter()
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void getBitmap(Context context,
                                 ImageView view, String url,
                                 RequestOptions options) {


        try {
            // AppUtils.buildGlideUrl may return null; then the raw url string is loaded instead.
            GlideUrl glideUrl = AppUtils.buildGlideUrl(url);
            // Loads as a Bitmap into view. Glide throws for some contexts, such as a destroyed
            // Activity; that exception is printed here rather than reaching the caller.
            Glide
                    .with(context)
                    .asBitmap()
                    .load(glideUrl == null ? url : glideUrl)
                    .apply(options)
                    .into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes a push message by its extras. The first non-empty key among comicid, chapterid,
     * subscribe, task and sysnotice wins, checked in the order chapterid, comicid, subscribe,
     * task, sysnotice. For example, extras with comicid "12" and chapterid "7" open chapter 7 for
     * reading. Most branches start MainActivity on page 1 first, so the main screen sits beneath
     * the target.
     */
    public static void toGetMessagePage(final Activity activity, MessageItem msg) {
        if (msg == null || activity == null) return;
        Map<String, String> mapExtr = msg.getExtra();
        if (mapExtr != null && mapExtr.size() > 0) {

            final String mcartoonId = mapExtr.get("comicid");
            final String mchapterId = mapExtr.get("chapterid");
            final String mSubscribe = mapExtr.get("subscribe");
            final String mTask = mapExtr.get("task");
            final String mSysnotice = mapExtr.get("sysnotice");

            if (!TextUtils.isEmpty(mchapterId)) {
                toMainActivity(activity, 1);
                // Only the chapter id is known from the message, so the cartoon id is passed as an
                // empty String.
                toReadingActivity(activity, mchapterId, "", false);
            } else if (!TextUtils.isEmpty(mcartoonId)) {
                toMainActivity(activity, 1);
                toCartoonDetailActivity(activity, mcartoonId, false);
            } else if (!TextUtils.isEmpty(mSubscribe)) {
                // A subscription message opens main page 3 for an online user and page 1
                // otherwise.
                UserOnlineChecker.checkIfUserOnLine(activity, new UserOnlineChecker.OnlineCallback() {
                    @Override
                    public String onUserOnline(LoginUserBean beans) {
                        toMainActivity(activity, 3);
                        return null;
                    }

                    @Override
                    public void onUserOffline() {
                        toMainActivity(activity, 1);
                    }


                });
            } else if (!TextUtils.isEmpty(mTask)) {
                toMainActivity(activity, 1);
                // Main page 1 is started before the online check. An offline user stays there; an
                // online user gets the task list, with 1 for the value "new" and 0 for anything
                // else.
                UserOnlineChecker.checkIfUserOnLine(activity, new UserOnlineChecker.OnlineCallback() {
                    @Override
                    public String onUserOnline(LoginUserBean beans) {
                        if ("new".equals(mTask)) {
                            toMineAllTaskActivity(activity, 1);
                        } else {
                            toMineAllTaskActivity(activity, 0);
                        }

                        return null;
                    }

                    @Override
                    public void onUserOffline() {
                    }


                });
            } else if (!TextUtils.isEmpty(mSysnotice)) {
                // The sysnotice value is appended to the system message URL, and the message title
                // becomes the page title.
                toMainActivity(activity, 1);
                //去系统消息页面
                toUserH5Activity(activity, msg.getTitle(), AppConfig.API_WEB_SYSMESSAGE_URL + mSysnotice, true);
            }
        } else {
            // A message with no extras at all opens main page 1. A message whose extras hold none
            // of the five keys with a value opens nothing.
            toMainActivity(activity, 1);
        }
    }


    /**
     * Messages are allowed unless a "setting_get_message" row exists with isOpen false; a missing
     * row or an exception gives true.
     */
    public static boolean isCanGetMessage() {
        try {
            boolean isCan = true;
            Announcement read = SaveSettingRepository.queryReadHistoryOneBean("setting_get_message");
            if (read != null) {
                isCan = read.getIsOpen();
            }
            return isCan;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }


    /**
     * Returns a network code from NetworkUtils.getNetworkTypeName: 0, 1 or 2, with 2 also returned
     * when an exception occurs. Callers below treat 0 and 1 as blocking downloads when the
     * mobile-network setting is off.
     */
    public static int isHasNet(Activity context) {
        try {
            String network = "";
            network = NetworkUtils.getNetworkTypeName(context);
            if (network == "none") {
                return 0;
            } else if (network == "3g") {
                return 1;

            } else {
                return 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        }
    }


    /*下载判断，未登录时不能下载*/
    public static boolean isCanMobileNetDown(Activity context) {
        // Two independent checks. If the "setting_mobile_net" row is off and the network code is 0
        // or 1, a toast shows and the result becomes false. Then a missing local user always shows
        // a second toast and returns false, so both messages can appear.
        boolean isCan = true;
        try {
            boolean isOpen = true;
            Announcement read = SaveSettingRepository.queryReadHistoryOneBean("setting_mobile_net");
            if (read != null) {
                isOpen = read.getIsOpen();
            }
            if (!isOpen) {
                int isNet = isHasNet(context);
                if (isNet == 1 || isNet == 0) {
                    // Code 0 shows the network-error message, and code 1 replaces it with the
                    // mobile-network setting message.
                    String msg = "网络出错啦";
                    if (isNet == 1) {
                        msg = "您设置了移动网络不能下载";
                    }
                    isCan = false;
                    showMsg(msg, context);

                }
            }
            if (UserDao.queryUserOne() == null) {
                showMsg("登录之后才能下载", context);
                return false;
            }
        } catch (Exception e) {
            // An exception keeps whatever isCan held at that point, so it can still return true.
            e.printStackTrace();
        }
        return isCan;
    }

    //移动网络
    public static boolean isCanMobileNetDownTwo(Activity context) {
        // Silent variant: no toasts and no login check. It returns true when the setting row is
        // missing or open; otherwise it returns true only for network code 2. An exception returns
        // true.
        try {
            boolean isCan = true;
            Announcement read = SaveSettingRepository.queryReadHistoryOneBean("setting_mobile_net");
            if (read != null) {
                isCan = read.getIsOpen();
            }
            if (isCan) return isCan;
            int isNet = isHasNet(context);
            if (isNet == 1 || isNet == 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /*是否显示弹幕*/
    public static boolean isCan() {
        // Any exception from the lookup or the write is printed, and true is returned.
        try {
            Announcement read = SaveSettingRepository.queryReadHistoryOneBean("setting_bullet_status");
            // When no row exists, one is stored with isOpen true and true is returned; otherwise
            // the stored value is returned.
            if (read == null) {
                SaveSettingRepository.setSettingBean("setting_bullet_status", "", true);
                return true;
            }
            return read.getIsOpen();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

    }

    /**
     * Does nothing for a null or empty message or a null Activity; otherwise shows a short toast.
     */
    public static void showMsg(String mMsg, Activity context) {
        if (TextUtils.isEmpty(mMsg) || context == null) return;
        Toast.makeText(context, mMsg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Seeds "setting_mobile_net" and "setting_get_message" with isOpen true when missing. Existing
     * rows are untouched. Readers above also treat a missing row as open, so seeding keeps their
     * results the same.
     */
    public static void addSetting() {
        try {
            Announcement read = SaveSettingRepository.queryReadHistoryOneBean("setting_mobile_net");
            if (read == null) {
                SaveSettingRepository.setSettingBean("setting_mobile_net", "", true);
            }
            read = SaveSettingRepository.queryReadHistoryOneBean("setting_get_message");
            if (read == null) {
                SaveSettingRepository.setSettingBean("setting_get_message", "", true);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps a tag name to its background drawable. A null or unmatched name keeps the default,
     * which is the same drawable as the first named tag.
     */
    public static int getBg(String name) {
        int dr = R.drawable.shape_update_ffcbe3_bg;
        try {
            if ("恋爱".equals(name)) {
                dr = R.drawable.shape_update_ffcbe3_bg;
            } else if ("耽美".equals(name)) {
                dr = R.drawable.shape_update_c0b2ff_bg;
            } else if ("搞笑".equals(name)) {
                dr = R.drawable.shape_update_b8e986_bg;
            } else if ("搞笑".equals(name)) {
                dr = R.drawable.shape_update_b8e986_bg;
            } else if ("校园".equals(name)) {
                dr = R.drawable.shape_update_92e3cd_bg;
            } else if ("青春".equals(name)) {
                dr = R.drawable.shape_update_ffa6a6_bg;
            } else if ("都市".equals(name)) {
                dr = R.drawable.shape_update_a6c0ff_bg;
            } else if ("悬疑".equals(name)) {
                dr = R.drawable.shape_update_bebebe_bg;
            } else if ("古风".equals(name)) {
                dr = R.drawable.shape_update_e6ab77_bg;
            } else if ("玄幻".equals(name)) {
                dr = R.drawable.shape_update_96beff_bg;
            } else if ("奇幻".equals(name)) {
                dr = R.drawable.shape_update_9ee3f8_bg;
            } else if ("生活".equals(name)) {
                dr = R.drawable.shape_update_ffb864_bg;
            }  else if ("治愈".equals(name)) {
                dr = R.drawable.shape_update_9ee2a1_bg;
            } else if ("百合".equals(name)) {
                dr = R.drawable.shape_update_ffbef8_bg;
            } else if ("真人".equals(name)) {
                dr = R.drawable.shape_update_b6d4e0_bg;
            } else if ("仙侠".equals(name)) {
                dr = R.drawable.shape_update_858fd5_bg;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dr;
    }

    /**
     * Sorts the list in place in ascending getSequence order; a null or empty list is left alone.
     * Collections.sort is stable, so entries with equal sequences keep their relative order. For
     * example, sequences 3, 1, 2 become 1, 2, 3. A raw Comparator is used, so the list must hold
     * only DownCartoonBean, or the casts throw and the exception is printed.
     */
    public static void sortList(List<DownCartoonBean> _dataCartoonList) {
        try {
            if (_dataCartoonList != null) {
                if (_dataCartoonList.size() > 0) {
                    Collections.sort(_dataCartoonList, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareBySequence((DownCartoonBean) o1, (DownCartoonBean) o2);
                        }

                        public int compareBySequence(DownCartoonBean p1, DownCartoonBean p2) {
                            // Returns 1, 0 or -1 from direct comparisons, so large sequence values
                            // cannot overflow the way subtracting them could.
                            return (p1.getSequence() > p2.getSequence()) ? 1 : ((p1.getSequence() == p2.getSequence()) ? 0 : -1);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Turns on fake bold on the view's paint and nothing else; a null view is ignored. Both grid
     * builders call it for every title.
     */
    public static void setTextViewSize(TextView titleText) {


        try{
            if(titleText!=null){
                TextPaint textPaint = titleText.getPaint();
                textPaint.setFakeBoldText(true);//加粗
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
