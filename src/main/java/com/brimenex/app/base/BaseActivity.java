package com.brimenex.app.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Activity基类
 */
public abstract class BaseActivity extends FragmentActivity {

    private int uiThreadId;

    // 默认的消息处理者
    private Handler defaultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            BaseActivity.this.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiThreadId = Process.myTid();
    }

    /**
     * 处理默认Handler收到的消息
     */
    protected void handleMessage(Message msg) {
    }

    /**
     * 获取默认的Handler实例，消息交给handleMessage
     */
    public Handler getDefaultHandler() {
        return defaultHandler;
    }

    /**
     * The id of the thread that ran onCreate.
     */
    public int getUIThreadId() {
        return uiThreadId;
    }

    /**
     * Runs the Runnable on the UI thread.
     */
    public void post(Runnable runnable) {
        defaultHandler.post(runnable);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
