/*
 * Edits the user's personal signature. initViews fills the field from the stored user, and a
 * TextWatcher keeps a length/40 counter and removes characters typed beyond 40. The action button
 * saves: it trims the text, rejects empty input or no network, hides the keyboard and posts the
 * signature with doPostMineUser. A successful MessageResultEvent finishes the screen. free
 * unregisters and hides the keyboard.
 */
package com.brimenex.app.mainpage.activity.mine;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.event.MessageResultEvent;

import app.eventbus.EventBusHelper;

import app.util.AppUtils;

import com.brimenex.app.R;
import com.brimenex.app.base.StepActivity;
import com.brimenex.app.loginpage.bean.LoginUserBean;
import com.brimenex.app.loginpage.manager.LoginPageManager;

import app.util2.NetworkUtils;

import dao.UserDao;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineSettingIdiographActivity extends StepActivity {

    public static final String NAMESTR = "MineSettingIdiographActivity";
    LoginUserBean user;
    private EditText etSignature;
    private TextView tvNumber;
    /**
     * Limit used both for the counter text and for trimming input in the watcher.
     */
    private int maxLength = 40;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_mine_setting_idiograph);
        setTitle(R.string.mine_setting_personalized_signature);
        showActionButton(R.string.txt_save);
    }

    @Override
    protected void initViews() {
        showActionButton();
        etSignature = (EditText) findView(R.id.et_push_comment);
        tvNumber = (TextView)findView(R.id.tv_show_number);
        // Counter starts at 0/40; afterwards it is set only by the watcher.
        tvNumber.setText("0/" + maxLength);
        // Loads the stored user; if none, the field stays empty.
        user = UserDao.queryUserOne();
        if (user != null) {
            etSignature.setText(user.getSignature());
        }



    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        etSignature.addTextChangedListener(new TextWatcher() {
            // Set in onTextChanged and read in afterTextChanged to decide whether the limit was
            // exceeded.
            private CharSequence text;
            private int start;
            private int end;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                text = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                int number = s.length();
                // Shows the length before trimming; the setText below re-enters this watcher,
                // which recounts the trimmed text.
                tvNumber.setText(number + "/" + maxLength);
                start = etSignature.getSelectionStart();
                end = etSignature.getSelectionEnd();
                // When over 40, the range from the character before the selection start to the
                // selection end is deleted; with a plain cursor that is the last character typed.
                if (text.length() > maxLength) {
                    s.delete(start - 1, end);
                    int contentIndex = end;

                    etSignature.setText(s);//设置新的内容
                    etSignature.setSelection(contentIndex);//设置光标位置
                }
            }
        });
    }

    @Override
    public void free() {
        // Hides the keyboard on release, falling back to this activity if getActivity() returns
        // null.
        EventBusHelper.unregister(this);
        try {
            if(etSignature != null){
                AppUtils.hiddenInputMethod(getActivity()!=null? getActivity():this, etSignature);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    public void onAction(View view) {
        // The action button acts as save.
        submitSignature();
    }

    private void submitSignature() {
        // Trimmed, so whitespace-only input counts as empty and is rejected.
        String signature = etSignature.getText().toString().trim();
        if(TextUtils.isEmpty(signature)){
            Toast.makeText(this, "请输入签名内容！", Toast.LENGTH_LONG).show();
        }else{
            AppUtils.hiddenInputMethod(getActivity(), etSignature);
            if(NetworkUtils.getNetworkTypeName(this) == "none"){
                Toast.makeText(this, "没有网络！", Toast.LENGTH_LONG).show();
            }else{
                // Only the signature field is sent in this request.
                Map<String,String> params = new ConcurrentSkipListMap<>();
                params.put("signature",signature);
                showLoading("");
                LoginPageManager.getInstance().doPostMineUser(getActivity(),params);
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageResultEvent event){
        // Handles any MessageResultEvent while registered; on success it shows a confirmation and
        // finishes this activity.
        hideLoading();
        if(event != null){
            showMsg(event.getMessage());
            if(event != null && event.isSuccess()){
                showMsg("修改成功");
                finish();
            }
        }
    }
}
