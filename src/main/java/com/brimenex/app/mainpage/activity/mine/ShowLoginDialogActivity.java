/*
 * Shows a dialog-like panel listing rewards: diamond, coin and experience counts read from intent
 * extras under the DIAMOND, COIN and TICKET keys. A count of zero or a missing extra leaves that
 * row's layout text untouched. The close button calls closeOpration.
 */
package com.brimenex.app.mainpage.activity.mine;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.brimenex.app.R;
import com.brimenex.app.base.StepActivity;

/**
 * 登录提示界面
 */
public class ShowLoginDialogActivity extends StepActivity
{
    private TextView diamondText;

    private TextView coinText;

    private TextView ticketText;

    private TextView closeButton;

    /**
     * Callers use the DIAMOND, COIN and TICKET constants as the intent extra keys read in
     * initData.
     */
    public static final String TAG = "ShowLoginDialogActivity";

    public static final String COIN = "coin";

    public static final String DIAMOND = "diamond";

    public static final String TICKET = "ticket";

    int diamondCount = 0;

    int coinCount = 0;

    int ticketCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full width and content height give the activity a dialog-like window instead of a full
        // screen.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.dialog_login_show);
    }

    @Override
    protected void initViews() {
        diamondText = (TextView)findViewById(R.id.tv_add_one);
        coinText = (TextView)findViewById(R.id.tv_add_two);
        ticketText = (TextView)findViewById(R.id.tv_add_three);
        closeButton = (TextView)findViewById(R.id.tv_pay_close);
    }

    @Override
    protected void initData() {
        // Missing extras default to 0, which the checks below treat as nothing to show.
        diamondCount = getIntent().getIntExtra(DIAMOND, 0);
        coinCount = getIntent().getIntExtra(COIN, 0);
        ticketCount = getIntent().getIntExtra(TICKET, 0);
        if (diamondCount != 0) {
            // Example: a diamond extra of 5 sets the text to "钻石+5".
            diamondText.setText("钻石+" + diamondCount);
        }
        if (coinCount != 0) {
            coinText.setText("金币+" + coinCount);
        }
        if (ticketCount != 0) {
            // The TICKET count is shown with the experience label "经验+".
            ticketText.setText("经验+" + ticketCount);
        }
    }

    @Override
    protected void initListeners() {
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                closeOpration();

            }
        });
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void free() {

    }

    @Override
    protected void handleMessage(Message msg) {

    }
}
