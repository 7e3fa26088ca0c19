/*
 * Shows the sign-in dialog. On opening it posts a sign request, then fills seven day slots, up to
 * four reward lines and an extra-reward line from the reply. initData sends the request through
 * LoginPageManager. The success callback reads the JSON and shows the server message when the
 * reply asks for it. On code 0 it converts the "data" object to a SignBonusBean and passes it to
 * updateSignUi on the UI thread. Both failure callbacks only hide the loading indicator, leaving
 * the layout's default views as they are.
 */
package com.brimenex.app.mainpage.activity.mine;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimenex.app.BaseYZKApplication;
import com.brimenex.app.R;
import com.brimenex.app.base.StepNoSlidingActivity;
import com.brimenex.app.loginpage.bean.SignBonusBean;
import com.brimenex.app.loginpage.bean.BonusItemBean;
import com.brimenex.app.loginpage.manager.LoginPageManager;
import com.brimenex.app.publichttp.OkhttpHelper;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.JsonConverter;
import app.util2.NumberUtil;

/**
 * 签到Activity
 */
public class MineSignToInDialogActivity extends StepNoSlidingActivity {

    ImageView closeButton;
    /**
     * Day slots, reward lines and the extra-reward text, all looked up in initViews and filled by
     * updateSignUi.
     */
    TextView addMoneyView, addOtherView, addThreeView, addFourView, oneDayView, twoDayView, threeDayView, fourDayView, fiveDayView, sixDayView, sevenDayView, bmOneView,
                bmTwoView;


    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_sign_in_dialog);
    }

    @Override
    protected void initViews() {

        closeButton = (ImageView) findView(R.id.iv_sign_close);
        addMoneyView = (TextView) findView(R.id.tv_mine_sign_add_money);
        addOtherView = (TextView) findView(R.id.tv_mine_sign_add_other);

        bmOneView = (TextView) findView(R.id.tv_mine_sign_bm_one);
        bmTwoView = (TextView) findView(R.id.tv_mine_sign_bm_two);

        oneDayView = (TextView) findView(R.id.tv_mine_one_day);
        twoDayView = (TextView) findView(R.id.tv_mine_two_day);
        threeDayView = (TextView) findView(R.id.tv_mine_three_day);
        fourDayView = (TextView) findView(R.id.tv_mine_four_day);
        fiveDayView = (TextView) findView(R.id.tv_mine_five_day);
        sixDayView = (TextView) findView(R.id.tv_mine_six_day);
        sevenDayView = (TextView) findView(R.id.tv_mine_seven_day);

        addThreeView = (TextView) findView(R.id.tv_mine_sign_add_three);
        addFourView = (TextView) findView(R.id.tv_mine_sign_add_four);
    }

    @Override
    protected void initData() {

        // A null bean makes updateSignUi return at once, so this call leaves the layout unchanged
        // until the reply arrives.
        updateSignUi(null);
        LoginPageManager.getInstance().doPostMineSign(getActivity(), new OkhttpHelper.HttpCallback() {
            @Override
            public void success(Call call, Response response) throws IOException {

                try {
                    // The body is read once here. A missing "code" becomes -1, which skips the UI
                    // update.
                    String resultString = response.body().string();
                    JSONObject jsonObject = new JSONObject(resultString);

                    int code = jsonObject.optInt("code", -1);
                    // parseMessage returns an empty string unless the reply sets showMsg to true.
                    // Its result is passed to showMsg whatever the code is.
                    String msg = parseMessage(jsonObject);
                    showMsg(msg);

                    if (code == 0) {
                        // The bean is final so the Runnable can capture it. Views are changed only
                        // inside that Runnable, which is posted to the UI thread through the
                        // application.
                        final SignBonusBean signBonusBean = JsonConverter.convert(jsonObject.optJSONObject("data"), SignBonusBean.class);
                        BaseYZKApplication.getInstance().runOnUiTread(new Runnable() {
                            @Override
                            public void run() {
                                updateSignUi(signBonusBean);
                            }
                        });
                    }
                } catch (IOException ioe) {
                    // Read, parse and conversion errors are printed and dropped, and no UI change
                    // follows.
                    ioe.printStackTrace();
                } catch (JSONException json) {
                    json.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailed(Call call, int errorCode) throws IOException {
                hideLoading();
            }

            @Override
            public void failed(Call call, IOException e) {
                hideLoading();
            }
        });

    }

    /**
     * Applies a sign-in result to the views; the null check makes the first call from initData do
     * nothing. Three independent sections follow: day icons from sign_info, reward lines from
     * bonus, and the extra-reward text from bonus_extra_config.
     */
    private void updateSignUi(SignBonusBean signBonusBean) {

        if (signBonusBean == null) {
            return;
        }

        // The extra-bonus flag shows the seven-consecutive-days message in addition to any server
        // message already shown.
        if (signBonusBean.isBonus_extra()) {
            showMsg("您已连续签到7天");
        }

        List<Integer> signDays = signBonusBean.getSign_info();
        if (signDays != null && signDays.size() > 0) {
            // Index i drives day slot i+1, and entries past the seventh match no branch and are
            // ignored. Zero means not signed and shows the shared unsigned icon; any non-zero
            // value shows that day's own icon. Example: [1,1,0] gives the day-one and day-two
            // icons and the unsigned icon for day three, while days four to seven keep their
            // layout defaults.
            for (int index = 0; index < signDays.size(); index++) {
                int result = 0;

                if (signDays.get(index) == 0) {
                    result = 0;
                } else {
                    result = 1;
                }

                if (index == 0) {
                    Drawable drawable = getActivity().getResources().getDrawable(result == 1 ? R.drawable.icon_one_day : R.drawable.icon_no_sign_day);
                    oneDayView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    // The icon is set as the top drawable, with 5dp converted to pixels as the gap
                    // above the text.
                    oneDayView.setCompoundDrawablePadding(dip2px(5));
                } else if (index == 1) {
                    Drawable drawable = getActivity().getResources().getDrawable(result == 1 ? R.drawable.icon_two_day : R.drawable.icon_no_sign_day);
                    twoDayView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    twoDayView.setCompoundDrawablePadding(dip2px(5));
                } else if (index == 2) {
                    Drawable drawable = getActivity().getResources().getDrawable(result == 1 ? R.drawable.icon_three_day : R.drawable.icon_no_sign_day);
                    threeDayView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    threeDayView.setCompoundDrawablePadding(dip2px(5));
                } else if (index == 3) {
                    Drawable drawable = getActivity().getResources().getDrawable(result == 1 ? R.drawable.icon_four_day : R.drawable.icon_no_sign_day);
                    fourDayView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    fourDayView.setCompoundDrawablePadding(dip2px(5));
                } else if (index == 4) {
                    Drawable drawable = getActivity().getResources().getDrawable(result == 1 ? R.drawable.icon_five_day : R.drawable.icon_no_sign_day);
                    fiveDayView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    fiveDayView.setCompoundDrawablePadding(dip2px(5));
                } else if (index == 5) {
                    Drawable drawable = getActivity().getResources().getDrawable(result == 1 ? R.drawable.icon_six_day : R.drawable.icon_no_sign_day);
                    sixDayView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    sixDayView.setCompoundDrawablePadding(dip2px(5));
                } else if (index == 6) {
                    Drawable drawable = getActivity().getResources().getDrawable(result == 1 ? R.drawable.icon_seven_day : R.drawable.icon_no_sign_day);
                    sevenDayView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    sevenDayView.setCompoundDrawablePadding(dip2px(5));
                }
            }
        }

        List<BonusItemBean> bonusItem = signBonusBean.getBonus();
        if (bonusItem != null && bonusItem.size() > 0) {
            // Up to four entries fill the four reward lines in order, and entries past the fourth
            // are ignored. A null entry is skipped, leaving its line as the layout set it. Each
            // shown line passes the label, the colour #ff7c6c and "  +value" to
            // NumberUtil.fromHtml.
            for (int index = 0; index < bonusItem.size(); index++) {
                BonusItemBean item = bonusItem.get(index);
                if (item == null) {
                    continue;
                }
                if (index == 0) {
                    addMoneyView.setVisibility(View.VISIBLE);
                    addMoneyView.setText(NumberUtil.fromHtml(item.getLable(), "#ff7c6c",
                            "  +" + item.getValue(), ""));
                } else if (index == 1) {
                    addOtherView.setVisibility(View.VISIBLE);
                    addOtherView.setText(NumberUtil.fromHtml(item.getLable(), "#ff7c6c",
                            "  +" + item.getValue(), ""));
                } else if (index == 2) {
                    addThreeView.setVisibility(View.VISIBLE);
                    addThreeView.setText(NumberUtil.fromHtml(item.getLable(), "#ff7c6c",
                            "  +" + item.getValue(), ""));
                } else if (index == 3) {
                    addFourView.setVisibility(View.VISIBLE);
                    addFourView.setText(NumberUtil.fromHtml(item.getLable(), "#ff7c6c",
                            "  +" + item.getValue(), ""));
                }
            }
        }else {
            // A null or empty bonus list puts the already-signed-in text on the first line. The
            // second line is hidden but keeps its space, and the last two are removed from the
            // layout.
            addMoneyView.setText("您已经签过到了");
            addOtherView.setVisibility(View.INVISIBLE);
            addThreeView.setVisibility(View.GONE);
            addFourView.setVisibility(View.GONE);
        }

        List<BonusItemBean> bonusBMItems = signBonusBean.getBonus_extra_config();
        if (bonusBMItems != null && bonusBMItems.size() > 0) {
            // Appends "+value label" for each non-null entry with no separator. For example,
            // values 10 and 2 with labels A and B give "+10A+2B".
            String bMResult = "";
            for (int index = 0; index < bonusBMItems.size(); index++) {
                BonusItemBean itemBM = bonusBMItems.get(index);
                if (itemBM != null) {
                    bMResult += "+" + itemBM.getValue() + itemBM.getLable();
                }
            }

            bmTwoView.setText(bMResult);
        } else {
            // Clears any earlier text when there is no extra-reward config.
            bmTwoView.setText("");
        }
    }

    /**
     * Returns the reply's msg only when showMsg is true; a missing flag counts as false, and any
     * exception yields an empty string.
     */
    private String parseMessage(JSONObject jsonObject) {
        String msg = "";
        try {
            boolean showMessage = jsonObject.optBoolean("showMsg", false);
            msg = jsonObject.optString("msg");
            if (!showMessage) {
                msg = "";
            }

        } catch (Exception e) {
            e.printStackTrace();
            msg = "";
        }

        return msg;
    }

    @Override
    protected void initListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeOpration();
            }
        });
    }

    @Override
    public void free() {

    }

    @Override
    protected void handleMessage(Message msg) {

    }
}
