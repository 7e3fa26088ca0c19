/*
 * Receives the body of a clicked Umeng push in onMessage, parses it with Gson into a UMessage, and
 * sends it to a Handler. The handler repacks the title, text and extra into a MessageItem tagged
 * "PUSH", starts MessageDetailActivity with it, and finishes this activity, so this screen exists
 * only for the hand-off. Parsing happens on whichever thread calls onMessage, while the start and
 * finish run on the thread that owns the handler's looper.
 */
package com.brimenex.app.umeng;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.brimenex.app.R;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

/**
 * 友盟推送点击后打开的页面
 *
 * 用 Gson 解析推送消息体，跳转到统一的消息详情页面 MessageDetailActivity
 */

public class MineGetAllPushActivity extends UmengNotifyClickActivity {
    private static String TAG = "MineGetAllPushActivity";

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // A null body parses to a null message, which has no fields to show.
            UMessage mUMessage = (UMessage) msg.obj;
            if (mUMessage == null) {
                MineGetAllPushActivity.this.finish();
                return;
            }

            Intent intent = new Intent();

            intent.setClass(MineGetAllPushActivity.this, MessageDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle extras = new Bundle();
            MessageItem messageItem = new MessageItem();
            messageItem.setMsmType("PUSH");
            messageItem.setMsmcontent(mUMessage.text);
            messageItem.setTitle(mUMessage.title);
            messageItem.setExtra(mUMessage.extra);
            extras.putSerializable(MessageDetailActivity.MESSAGEITEM, messageItem);
            intent.putExtras(extras);
            MineGetAllPushActivity.this.startActivity(intent);
            // Finishing right after the start keeps this click-handling screen out of the back
            // stack.
            MineGetAllPushActivity.this.finish();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_push);

    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String message = intent.getStringExtra("body");

        Log.d(TAG, "body：" + message);
        UMessage mUMessage = new Gson().fromJson(message, UMessage.class);
        // Message.obtain takes a pooled message instead of allocating a new one for each push.
        Message msg = Message.obtain();
        msg.obj = mUMessage;
        handler.sendMessage(msg);

    }

}
