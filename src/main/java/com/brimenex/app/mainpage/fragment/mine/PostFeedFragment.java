/*
 * Lets the user type and send one feedback message. A text watcher keeps a live "length/max"
 * counter and holds the input to maxLength characters. Pressing the post button trims the text,
 * rejects empty input and the "none" network type, hides the keyboard, shows a progress dialog and
 * hands the message to AllCommentManager with TAG. The CodeStatusResult subscriber closes that
 * dialog. free unregisters from EventBus, hides the keyboard and finishes the hosting activity.
 */
package com.brimenex.app.mainpage.fragment.mine;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brimenex.app.R;
import com.brimenex.app.base.StepNoSlidingFragment;
import com.brimenex.app.mainpage.manager.AllCommentManager;

import app.event2.CodeStatusResult;

import app.util.AppUtils;

import app.eventbus.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util2.NetworkUtils;

/**
 * 发布反馈
 */
public class PostFeedFragment extends StepNoSlidingFragment {
    public static final String TAG= "PostFeedFragment";
    View rootView;

    private EditText inputEdit;

    private TextView numberText;

    private TextView postButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
    }

    @Override
    protected void processMessage(Message msg) {

    }

    /**
     * Character limit used both by the counter text and by the trimming done in the text watcher.
     */
    private int maxLength=512;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView==null){
            rootView = inflater.inflate(R.layout.fragment_feed_back, null);
        }
        return rootView;
    }

    @Override
    protected void initViews() {

        inputEdit = (EditText)rootView.findViewById(R.id.et_push_feed);
        numberText = (TextView)rootView.findViewById(R.id.tv_show_number);
        postButton = (TextView)rootView.findViewById(R.id.btn_post_feed);

        // Starts the counter at zero against the limit, for example "0/512".
        numberText.setText("0/"+maxLength);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {


        inputEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;  // 当前输入的文本
            private  int editStart;
            private  int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Holds the latest text so that afterTextChanged can compare its length with
                // maxLength.
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {


                int number = s.length();
                // The counter shows the untrimmed length, including spaces that postFeed later
                // removes.
                numberText.setText(""+number+"/"+maxLength);

                editStart = inputEdit.getSelectionStart();
                editEnd = inputEdit.getSelectionEnd();
                // When the text goes over the limit, the range from one character before the
                // selection start to the selection end is deleted, the shortened text is written
                // back and the cursor is placed again. Writing the text back fires this watcher
                // again, which updates the counter.
                if (temp.length() > maxLength) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editEnd;
                    inputEdit.setText(s);
                    inputEdit.setSelection(tempSelection);
                }

            }
        });

        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PostFeedFragment.this.postFeed();
            }
        });
    }

    @Override
    public void free() {
        EventBusHelper.unregister(this);
        // Any failure from hiding the keyboard or finishing the activity is only printed, so
        // unregistering has already happened by then.
        try{
            if (inputEdit != null) {
                AppUtils.hiddenInputMethod(getActivity(), inputEdit);
            }

            getActivity().finish();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void postFeed() {
        String msg = inputEdit.getText().toString().trim();
        // Checked after trimming, so input made only of whitespace is rejected here.
        if(TextUtils.isEmpty(msg)){
            Toast.makeText(getActivity(), "请输入反馈内容！", Toast.LENGTH_LONG).show();
            return;
        }

        //隐藏软键盘
        AppUtils.hiddenInputMethod(getActivity(), inputEdit);

        ///判断网络是否能用
        String networkTypeName = NetworkUtils.getNetworkTypeName(getActivity());
        // Returns before the dialog is shown, so no progress dialog is left open when the check
        // fails.
        if(networkTypeName == "none"){
            Toast.makeText(getActivity(), "没有网络！", Toast.LENGTH_LONG).show();
            return;
        }

        // The dialog stays up until a CodeStatusResult arrives and onEventMainThread cancels it.
        showOprationDialogFragment("");
        AllCommentManager.getInstance().doPostFeed(getActivity(), msg, TAG);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CodeStatusResult result) {

        // Handles every CodeStatusResult posted while the fragment is registered, with no tag
        // check, and it cancels the dialog even when the result is null.
        cancelOprationDialogFragment();
        if (result != null) {

            if (result.isSuccess()) {

            } else {

            }

            if (!result.isSuccess()) {
                if (result.getCode() == 401) {
                }
            }

        }
    }

}
