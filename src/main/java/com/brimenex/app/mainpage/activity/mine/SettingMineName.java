/*
 * Edits the nickname. The input is prefilled from the locally stored user; the save action checks
 * for a non-empty trimmed name and a network connection, then posts it as "nickname". The result
 * comes back as a MessageResultEvent that hides the loading indicator, shows the message, and on
 * success closes the screen. EventBus is registered in onCreate and released in free().
 */
package com.brimenex.app.mainpage.activity.mine;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brimenex.app.R;
import com.brimenex.app.base.StepActivity;
import com.brimenex.app.loginpage.bean.LoginUserBean;
import com.brimenex.app.loginpage.manager.LoginPageManager;

import app.util2.NetworkUtils;
import dao.UserDao;
import app.event.MessageResultEvent;
import app.eventbus.EventBusHelper;
import app.util.AppUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingMineName extends StepActivity
{
    private EditText nameInput;

    private TextView clearButton;

    LoginUserBean loginUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_mine_setting_name);
    }

    @Override
    protected void initViews() {
        nameInput = (EditText)findView(R.id.et_mine_setting_change_name);
        clearButton = (TextView)findView(R.id.tv_mine_setting_change_del);
    }

    @Override
    protected void initData() {
        setTitle(R.string.mine_setting_name);
        showActionButton(R.string.text_save);
        // The user comes from the local UserDao store; if none is stored, the input starts empty.
        loginUser = UserDao.queryUserOne();
        if(loginUser!=null)
            nameInput.setText(loginUser.getNickname());
    }
    
    

    @Override
    protected void initListeners() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameInput.setText("");
            }
        });
    }

    @Override
    public void free() {
        EventBusHelper.unregister(this);
    }

    @Override
    protected void handleMessage(Message msg) {

    }
    
    @Override
    public void onAction(View view) {
        super.onAction(view);
        if(nameInput!=null){
            // Trimming means a name made only of spaces counts as empty and is rejected.
            final String name=nameInput.getText().toString().trim();
            if(TextUtils.isEmpty(name)){
                Toast.makeText(this,"请输入需要修改的名字！", Toast.LENGTH_LONG).show();
            }else{
                // The keyboard is hidden before the network check, so it also closes when the save
                // fails for lack of network.
                AppUtils.hiddenInputMethod(getActivity(),nameInput);
                if(NetworkUtils.getNetworkTypeName(this)=="none"){
                    Toast.makeText(this,"没有网络！", Toast.LENGTH_LONG).show();
                }else{
                    // Only the nickname is sent, and loading stays up until onEventMainThread
                    // runs.
                    final Map<String, String> map = new ConcurrentSkipListMap<String, String>();
                    map.put("nickname", name);
                    showLoading("");
                    LoginPageManager.getInstance().doPostMineUser(getActivity(), map);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageResultEvent event) {
        hideLoading();
        if (event != null) {
            showMsg(event.getMessage());
            // On success, the server message and then "change succeeded" are shown before the
            // screen finishes; on failure, the screen stays open for another try.
            if (event != null && event.isSuccess()) {
                showMsg("修改成功");
                finish();
            }
        }
    }

}
