/*
 * Screen where the user types a comment of up to 512 characters and posts it for the comic and
 * chapter ids passed in the launching intent. Setup is split across the initLayout, initViews,
 * initData and initListeners overrides. The activity registers with the event bus in onCreate so
 * that the CodeMessageResult answering its post reaches onEventMainThread. submitComment checks
 * the text and the network, shows a loading indicator and hands the text to AllCommentManager
 * tagged with NAMESTR. The result handler hides the indicator and, on success for that tag, closes
 * the screen through closeOpration, which also unregisters from the bus.
 */
package com.brimenex.app.mainpage.activity.comment;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brimenex.app.R;
import com.brimenex.app.base.StepActivity;
import com.brimenex.app.mainpage.manager.AllCommentManager;

import app.event2.CodeMessageResult;

import app.util.AppUtils;

import app.eventbus.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util2.NetworkUtils;

public class PostCommentActivity extends StepActivity {

    private EditText commentInput;          // 评论输入框

    private TextView numberView;            //显示输入了多少个字符
    /**
     * Length cap used both in the counter text and by the watcher, which deletes input that goes
     * past it.
     */
    private int maxLength = 512;            //最多输入的字数

    /**
     * Tag sent with the post request and compared against getNameStr() of each CodeMessageResult,
     * so this screen closes only on results of its own posts.
     */
    public static final String NAMESTR = "PostCommentActivity";

    public static final String COMIC_ID = "comic_id";
    public static final String CHAPTER_ID = "chapter_id";
    public static final String ISREPLY = "isReply";
    int comicId;
    int chapterId;
    boolean isReply = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_post_comment);
        setTitle(R.string.post_comment_title);
    }

    @Override
    protected void initViews() {
        showActionButton();
        commentInput = (EditText) findView(R.id.et_push_comment);
        numberView = (TextView) findView(R.id.tv_show_number);
        // Starts the counter at zero, as "0/512"; afterTextChanged rewrites it after every edit.
        numberView.setText("0/" + maxLength);
    }

    @Override
    protected void handleMessage(Message msg) {
    }

    @Override
    protected void initData() {
        // Missing extras give ids of 0 and a non-reply post; submitComment sends these values
        // unchanged.
        comicId = getIntent().getIntExtra(COMIC_ID, 0);
        chapterId = getIntent().getIntExtra(CHAPTER_ID, 0);
        isReply = getIntent().getBooleanExtra(ISREPLY, false);
    }

    @Override
    protected void initListeners() {
        commentInput.addTextChangedListener(new TextWatcher() {
            // Holds the text seen by the latest onTextChanged; afterTextChanged compares its
            // length with maxLength.
            private CharSequence lastText;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                numberView.setText(length + "/" + maxLength);
                selectionStart = commentInput.getSelectionStart();
                selectionEnd = commentInput.getSelectionEnd();
                if (lastText.length() > maxLength) {
                    // Over the limit, removes the character just before the cursor up to the
                    // selection end. For example, typing a 513th character at the end puts the
                    // cursor at 513, so range 512..513 is deleted and the length drops back to
                    // 512.
                    s.delete(selectionStart - 1, selectionEnd);
                    // setText triggers this watcher again, so keep the position locally
                    int tempSelection = selectionEnd;
                    commentInput.setText(s);
                    commentInput.setSelection(tempSelection);
                }
            }
        });
    }

    @Override
    public void onAction(View view) {
        submitComment();
    }

    @Override
    public void free() {
        // Unregisters from the bus first, so results no longer reach a screen that is closing; a
        // failure while hiding the keyboard is only printed.
        EventBusHelper.unregister(this);
        try {
            if (commentInput != null) {
                // Uses this activity as the context when getActivity() returns null.
                AppUtils.hiddenInputMethod(getActivity() != null ? getActivity() : this, commentInput);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当需要执行提交评论时
     */
    private void submitComment() {
        // The trimmed text is what gets sent, so a message of only spaces counts as empty and is
        // refused.
        String message = commentInput.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            Toast.makeText(this, "请输入话题内容！", Toast.LENGTH_LONG).show();
            return;
        }
        if (NetworkUtils.getNetworkTypeName(this) == "none") {
            Toast.makeText(this, "没有网络！", Toast.LENGTH_LONG).show();
            return;
        }
        // The indicator stays up until onEventMainThread receives a result and calls hideLoading.
        showLoading(""); //开启等待
        AllCommentManager.getInstance().doPostComment(getActivity(), isReply, comicId, chapterId, message, NAMESTR);
    }

    /**
     * 业务请求结束销毁页面
     */
    @Override
    public void closeOpration() {
        // free() runs before finish(), so the bus subscription is removed first; any exception
        // from these steps is printed and ignored.
        try {
            this.free();
            this.getActivity().finish();
            overridePendingTransition(0, R.anim.slide_right_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 评论发送成功
     *
     * @param OtherThreeResult
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CodeMessageResult OtherThreeResult) {
        // Every CodeMessageResult on the bus arrives here, including results for other screens.
        // That is why the indicator is hidden and the message shown before the NAMESTR tag is
        // checked; only a successful result with this tag closes the screen.
        hideLoading();
        if (OtherThreeResult != null) {
            showMsg(OtherThreeResult.getMessage());
            if (NAMESTR.equals(OtherThreeResult.getNameStr())) {
                //已经得到评论返回结果
                if (OtherThreeResult.isSuccess()) {
                    AppUtils.hiddenInputMethod(getActivity(), commentInput);
                    closeOpration();
                } else if (!OtherThreeResult.isSuccess() && OtherThreeResult.getCode() == 401) { //已退出账户
                }
            }
        }
    }
}
