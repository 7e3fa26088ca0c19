/*
 * Shows a recharge screen that loads the user's diamond balance, first-charge flag and recharge
 * packages from the server, then fills a grid with the packages and preselects one. Tapping a
 * package moves the selection. The buy button confirms the user is online, then opens
 * PayingDialogActivity with the chosen package and the incoming status. The activity is registered
 * on the event bus from onCreate until free(). While registered, it takes the payment result from
 * PayingDialogActivity and closes on success. Leaving by back posts a ChapterNextResult carrying
 * the status and whether payment succeeded.
 */
package com.brimenex.app.mainpage.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brimenex.app.BaseYZKApplication;
import com.brimenex.app.R;
import com.brimenex.app.base.StepActivity;
import com.brimenex.app.loginpage.bean.LoginUserBean;
import com.brimenex.app.loginpage.manager.LoginPageManager;
import com.brimenex.app.mainpage.adapter.BuyRechargeAdapter;
import com.brimenex.app.mainpage.bean.RechargeProduct;
import com.brimenex.app.publichttp.OkhttpHelper;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import app.event.LogoutEvent;
import app.eventbus.EventBusHelper;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.event2.ChapterNextResult;
import app.util2.ActivityNavigator;
import app.util2.JsonConverter;
import app.util2.UserOnlineChecker;

public class RechargeActivity extends StepActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for both @Subscribe handlers below to receive events; free() undoes it.
        EventBusHelper.register(this);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_mine_recharge);
        setTitle(getString(R.string.main_recharge_title));
    }

    GridView rechargeGrid;
    private BuyRechargeAdapter adapter;
    TextView diamondNumber;
    TextView buyButton;
    private RechargeProduct selectedItem;
    TextView explainText;
    // Preselects the third recharge package when at least three are available
    private void selectDefaultItem(){
        if(items==null || items.size()<3){
            return;
        }
        // Index 2 is the third package. changeState gets firstCharge so the adapter draws the
        // highlight in the right first-charge state. With five packages, position 2 is selected
        // and highlighted. With two, nothing is preselected and buy does nothing until a package
        // is tapped.
        selectedItem = items.get(2);
        adapter.changeState(2, firstCharge);
    }
    @Override
    protected void initViews() {
        rechargeGrid = (GridView) findView(R.id.gv_recharge);
        diamondNumber = (TextView) findView(R.id.tv_mine_recharge_number);
        buyButton = (TextView) findView(R.id.btn_mine_buy);
        explainText = (TextView) findView(R.id.tv_buy_explain_content);
    }
    int status = 1;
    @Override
    protected void initData() {
        // Defaults to 1 when the caller passes no extra. The value is not used here except to be
        // forwarded to PayingDialogActivity and echoed back in the ChapterNextResult posted on
        // leaving.
        status = getIntent().getIntExtra(RechargeActivity.CARTOONREADBEAN_STATUS,1);
        setEnabledefault_keyevent(false);
        explainText.setText(explainContent);
        loadRechargeInfo();
    }

    private void loadRechargeInfo(){
        // Only a response whose "code" is 0 changes the screen; a missing code reads as -1.
        // Non-zero codes, the two failure callbacks and any exception leave the screen as it was,
        // and exceptions are only printed.
        LoginPageManager.getInstance().doGetRecharge(getActivity(), new OkhttpHelper.HttpCallback() {
            @Override
            public void success(Call call, Response response) throws IOException {
                try {
                    final String body = response.body().string();
                    final JSONObject json = new JSONObject(body);
                    int code = json.optInt("code",-1);
                    if(code==0){
                        // UI widgets and adapter state are touched only inside this Runnable,
                        // which is posted to the UI thread.
                        BaseYZKApplication.getInstance().runOnUiTread(new Runnable() {
                            @Override
                            public void run() {
                                //更新UI
                                JSONObject data = json.optJSONObject("data");
                                diamondCount = data.optInt("diamond",0);
                                firstCharge = data.optBoolean("first_charge",false);
                                diamondNumber.setText(""+diamondCount);
                                // items starts as an empty list, so the first successful response
                                // builds the grid. Later responses keep the existing list and only
                                // refresh the first-charge flag and redraw.
                                if(items==null || items.size()==0){
                                    JSONArray all = data.optJSONArray("items");
                                    items = JsonConverter.convertList(all,RechargeProduct.class);
                                    adapter = new BuyRechargeAdapter(getActivity(),items);
                                    adapter.setFirst(firstCharge);
                                    adapter.setItemListner(itemListener);
                                    rechargeGrid.setAdapter(adapter);
                                    // Must run after the adapter is assigned, because
                                    // selectDefaultItem calls adapter.changeState.
                                    selectDefaultItem();
                                }else {
                                    adapter.setFirst(firstCharge);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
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
            public void onFailed(Call call, int status) throws IOException {

            }

            @Override
            public void failed(Call call, IOException arg1) {

            }
        });
    }

    @Override
    protected void initListeners() {
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserOnlineChecker.checkIfUserOnLine(getActivity(), new UserOnlineChecker.OnlineCallback() {
                    @Override
                    public String onUserOnline(LoginUserBean bean) {
                        // With no package selected, the tap is ignored while online.
                        if(selectedItem!=null){
                            Intent intent = new Intent(getActivity(),PayingDialogActivity.class);
                            // Builds the purchase label from the package's diamond count; the
                            // price and id are passed separately below.
                            intent.putExtra("pay_money","购买"+selectedItem.getDiamond()+"钻");
                            intent.putExtra("show_money",selectedItem.getRmb());
                            intent.putExtra("show_id",selectedItem.getId());
                            // Forwarded so the payment flow can carry the same status the caller
                            // supplied.
                            intent.putExtra(RechargeActivity.CARTOONREADBEAN_STATUS,status);
                            startActivity(intent);
                        }
                        return null;
                    }

                    @Override
                    public void onUserOffline() {
                        // Offline users are sent to login instead of the payment dialog.
                        ActivityNavigator.toLoginActivity(getActivity());
                    }
                });
            }
        });
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void free() {
        // Pairs with the register call in onCreate so this activity stops receiving events.
        EventBusHelper.unregister(this);
    }

    /**
     * Initialised at construction, so it is non-null before loadRechargeInfo first checks it.
     */
    private List<RechargeProduct> items = new LinkedList<>();
    String explainContent = "1.亲爱的读者你好，进入VIP章后需要充值进行正版阅读哦；与人民币兑换比例为：1元 = 100钻石；\n" +
            "\n2.未完结的作品，本漫画平台会持续更新，一定要继续收藏\n" +
            "\n3.一旦您在漫画平台购买收费服务成功后，漫画平台将即时收取费用，并不提供退费服务\n" +
            "\n4.若充值遇到任何问题，可咨询客服QQ：123456789";

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {
    }

    int diamondCount = 0;
    boolean firstCharge = false;
    BuyRechargeAdapter.OnBuyClickListener itemListener = new BuyRechargeAdapter.OnBuyClickListener() {
        @Override
        public void Click(RechargeProduct product, int position) {
            // The highlight moves even when product is null, but selectedItem is then left at its
            // previous value.
            adapter.changeState(position, firstCharge);
            if(product!=null){
                selectedItem = product;
            }
        }
    };
    public static final String CARTOONREADBEAN_STATUS = "CartoonReadBeanStatus";
    public static String TAG = "RechargeActivity";
    /**
     * Stays false until a ChapterNextResult from PayingDialogActivity reports success.
     */
    boolean paySuccess = false;
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is consumed here so the result event is always posted before closing.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Tells subscribers, with this activity's TAG, whether a payment was completed before
            // leaving.
            EventBusHelper.post(ChapterNextResult.pullSuccess(status,paySuccess, TAG));
            closeOpration();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    @Override
    public void onBack(View v) {
        // Mirrors the back-key path so the on-screen back control reports the same result.
        EventBusHelper.post(ChapterNextResult.pullSuccess(status,paySuccess, TAG));
        closeOpration();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChapterNextResult event){
        // Only results tagged "PayingDialogActivity" are handled; any other ChapterNextResult is
        // ignored. On success the screen closes directly without posting its own result, unlike
        // the back paths.
        if(event !=null && "PayingDialogActivity".equals(event.getMessage())){
            paySuccess = event.isSuccess();
            if(paySuccess){
                closeOpration();
            }
        }
    }
}
