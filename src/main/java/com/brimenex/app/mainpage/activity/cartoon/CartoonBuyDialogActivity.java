/*
 * Shows a purchase dialog for one locked chapter. It takes the chapter and a status number from
 * the launching intent, fills in the balances, the price in both currencies and the preview
 * images, and then either sends the user to recharge or posts a buy request. A successful buy
 * (response code 0 with data true) broadcasts a ChapterIdResult on the EventBus and closes the
 * dialog. A ChapterNextStatusResult arriving on the bus closes the dialog with result code 30 and
 * a RESULT extra of 1 or 0. Back, by key or by the base class's onBack, returns RESULT 0 and
 * unregisters from the bus before finishing.
 */
package com.brimenex.app.mainpage.activity.cartoon;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brimenex.app.R;
import com.brimenex.app.base.StepNoSlidingActivity;
import com.brimenex.app.mainpage.adapter.ReadImageAdapter;
import com.brimenex.app.mainpage.bean.ChapterDetail;
import com.brimenex.app.mainpage.bean.CommentBean;
import com.brimenex.app.mainpage.manager.CartoonReadManager;
import com.brimenex.app.mainpage.view.ZoomListView;
import com.brimenex.app.publichttp.OkhttpHelper;
import app.eventbus.EventBusHelper;
import app.event2.ChapterIdResult;
import app.event2.ChapterNextStatusResult;
import app.util2.ActivityNavigator;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CartoonBuyDialogActivity extends StepNoSlidingActivity {
    /**
     * Shows the same chapter price as priceView, but labelled in coins.
     */
    TextView otherPriceView;
    //金币余额
    TextView coinView;
    //钻石余额
    TextView diamondView;
    //立即支付
    TextView payButton;
    //需要的钻石
    TextView priceView;
    //自动购买
    CheckBox autoBuyCheck;
    //实际wenbenView
    TextView showView;
    public static final String TAG = "CartoonBuyDialogActivity";
    /**
     * Intent extra keys: the first carries the Serializable ChapterDetail, and the second carries
     * an int status that defaults to 1 when absent.
     */
    public static final String CARTOONREADBEAN = "CartoonReadBean", CARTOONREADBEAN_STATUS = "CartoonReadBeanStatus";
    /**
     * Chapter being bought, read from the intent in initData. It may be null, and both the view
     * setup and the pay button skip their work in that case.
     */
    ChapterDetail cartoonBean;
    /**
     * Status number passed through unchanged to the recharge screen, to the ChapterIdResult event
     * and to the ISNEXTCHAPTER result extra.
     */
    int readBeanStatus = 1;
    protected ZoomListView imageList;
    ReadImageAdapter imageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog window spans the full width
        // and is only as tall as its content.
        getWindow().setLayout(-1, -2);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.dialog_cartoon_pay);
    }

    @Override
    protected void initViews() {
        showView = findView(R.id.tv_show);
        otherPriceView = findView(R.id.tv_dialog_cartoon_pay_other_price);
        coinView = findView(R.id.tv_dialog_cartoon_pay_coin);
        diamondView = findView(R.id.tv_dialog_cartoon_pay_diamond);
        payButton = findView(R.id.tv_cartoon_pay_btn);
        priceView = findView(R.id.tv_dialog_cartoon_pay_price);
        autoBuyCheck = findView(R.id.cb_cartoon_auto_buy);
        imageList = findView(R.id.v_listview);
        // 2 is View.OVER_SCROLL_NEVER, which turns off overscroll on the preview list.
        imageList.setOverScrollMode(2);
    }

    @Override
    protected void initData() {

        setEnabledefault_keyevent(false);
        cartoonBean = (ChapterDetail) getIntent().getSerializableExtra(CARTOONREADBEAN);
        readBeanStatus = getIntent().getIntExtra(CARTOONREADBEAN_STATUS, 1);
        try {
            if (cartoonBean != null) {
                setTitle(cartoonBean.getName());
                // Assets can be absent; the balance labels then keep their layout text while the
                // price and button are still filled.
                if (cartoonBean.getAssets() != null) {
                    diamondView.setText(cartoonBean.getAssets().getDiamond() + "钻石");
                    coinView.setText(cartoonBean.getAssets().getCoin() + "金币");
                }
                otherPriceView.setText(cartoonBean.getPrice() + "金币 ");
                priceView.setText(cartoonBean.getPrice() + "钻石 ");
                // The button label and the click path in initListeners both branch on
                // isNeed_charge, so the label matches what a tap does.
                payButton.setText(cartoonBean.isNeed_charge() ? "充值并解锁" : "解锁");
                autoBuyCheck.setChecked(cartoonBean.isAutobuy());
                // The preview adapter is built only when there is at least one image; otherwise
                // the list stays without an adapter.
                if (cartoonBean != null && cartoonBean.getImages() != null && cartoonBean.getImages().size() > 0) {
                    imageAdapter = new ReadImageAdapter(getActivity(), true, getDefaultHandler());
                    imageAdapter.setItemListner(itemListener);
                    imageList.setAdapter(imageAdapter);
                    imageAdapter.reLoad(cartoonBean.getImages());
                    imageAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            // Any failure while filling the views is only logged, which can leave the dialog
            // partly populated.
            e.printStackTrace();
        }
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    protected void initListeners() {
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A chapter that needs charging goes to recharge with readBeanStatus; only one
                // that needs no charge is bought directly from here.
                if(cartoonBean != null){
                    if(cartoonBean.isNeed_charge()){
                        ActivityNavigator.toRechargeActivity(getActivity(),readBeanStatus);
                    }else{
                        prepare();
                    }
                }

            }
        });
    }

    @Override
    public void free() {
        EventBusHelper.unregister(this);
    }

    private void prepare() {
        // Sends the chapter id as a string and the auto-buy box as 1 or 0; the reply is handled in
        // success below.
        CartoonReadManager.getInstance().doPostBuy(getActivity(), cartoonBean.getId()+"", autoBuyCheck.isChecked()?1:0,new OkhttpHelper.HttpCallback() {
            @Override
            public void success(Call call, Response response) throws IOException {
                try {
                    String respStr = response.body().string();
                    JSONObject json = new JSONObject(respStr);
                    // Missing fields fall back to code -1, showMsg false and an empty msg, so a
                    // malformed body is treated as a silent failure.
                    int code = json.optInt("code", -1);
                    boolean showMsg = json.optBoolean("showMsg", false);
                    String msg = json.optString("msg");
                    // Only code 0 together with data true counts as bought. For example, {code:0,
                    // data:false, showMsg:true, msg:m} shows m and keeps the dialog open, while
                    // {code:3, showMsg:false} shows nothing.
                    if (code == 0) {
                        boolean success = json.optBoolean("data", false);
                        if (success) {
                            // Other subscribers learn of the purchase through this event before
                            // the dialog closes.
                            EventBusHelper.post(ChapterIdResult.pullSuccess(cartoonBean.getId(),readBeanStatus, true, msg));
                            closeOpration();
                        } else {
                            if (showMsg) {
                                showMsg(msg);
                            }
                        }
                    } else {
                        if (showMsg) {
                            showMsg(msg);
                        }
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
            public void failed(Call call, IOException e) {

            }

            @Override
            public void onFailed(Call call, int err) throws IOException {

            }
        });

    }

    /**
     * EventBus delivers to higher-priority subscribers first among those with the same thread
     * mode, so priority 4 puts this handler ahead of default-priority subscribers of
     * ChapterNextStatusResult.
     */
    @Subscribe(priority = 4, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChapterNextStatusResult result) {
        if (result != null) {
            if (result.isSuccess()) {
                Intent intent = new Intent(this, CartoonReadActivity.class);
                intent.putExtra("RESULT", 1);
                intent.putExtra("ISNEXTCHAPTER", readBeanStatus);
                // Result code 30 with RESULT 1 reports success to the caller, and ISNEXTCHAPTER
                // hands back the status the dialog was opened with.
                setResult(30, intent);
                closeOpration();
            } else {
                Intent intent = new Intent(this, CartoonReadActivity.class);
                // On a failed status only RESULT 0 is returned, without ISNEXTCHAPTER.
                intent.putExtra("RESULT", 0);
                setResult(30, intent);
                closeOpration();
            }

        }
    }

    @Override
    public void onBack(View view) {
        Intent intent = new Intent(this, CartoonReadActivity.class);
        intent.putExtra("RESULT", 0);
        setResult(30, intent);
        // Unregisters from the bus before finishing so no further events reach this closing
        // activity.
        free();
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed here by returning true, so super.onKeyUp never sees it; every other key
        // is left to the base class.
        boolean isKeyup = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, CartoonReadActivity.class);
            intent.putExtra("RESULT", 0);
            setResult(30, intent);
            free();
            finish();
            isKeyup = true;
        } else {
            isKeyup = super.onKeyUp(keyCode, event);
        }
        return isKeyup;
    }
    ReadImageAdapter.ItemActionListener itemListener = new ReadImageAdapter.ItemActionListener() {
        @Override
        public void Click(View view, int event, int position, long id) {
        }

        @Override
        public void Zan(View view, int event, ChapterDetail chapterDetail) {

        }

        @Override
        public void CommentZan(TextView view, int event, CommentBean comment) {

        }

        @Override
        public void Share(View view, int event, ChapterDetail chapterDetail) {

        }

        @Override
        public void Content(View view, int event, ChapterDetail chapterDetail) {

        }

        @Override
        public void PostComment(ChapterDetail chapterDetail) {

        }

        @Override
        public void ShowAllComment(ChapterDetail chapterDetail) {

        }

        @Override
        public void toToAllCommentList(ChapterDetail chapterDetail, CommentBean commentBean) {

        }
    };
}
