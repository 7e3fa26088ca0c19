package com.brimenex.app;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.brimenex.app.green.gen.DaoMaster;
import com.brimenex.app.green.gen.DaoSession;
import com.brimenex.app.loginpage.manager.LoginPageManager;
import com.brimenex.app.mainpage.manager.AllCommentManager;
import com.brimenex.app.mainpage.manager.CartoonReadManager;
import com.brimenex.app.mainpage.manager.MainPageManager;
import com.brimenex.app.mainpage.manager.SearchManager;
import com.brimenex.app.umeng.GetPushIntentService;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.base.AppLifecycle;
import netstate.BuildConfig;

/**
 * 应用入口: 建立线程池、数据库会话、各页面的管理器, 注册推送
 */
public class BaseYZKApplication extends Application {

    private static BaseYZKApplication instance;
    private static ExecutorService threadPool;
    private static DaoSession daoSession;
    private Handler handler;

    public static BaseYZKApplication getInstance() {
        return instance;
    }

    public static ExecutorService getThreadPool() {
        return threadPool;
    }

    public static DaoSession getDaoInstant() {
        return daoSession;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        threadPool = Executors.newCachedThreadPool();
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, "cartoon.db").getWritableDb()).newSession();
        AppLifecycle[] managers = {new MainPageManager(), new LoginPageManager(), new CartoonReadManager(),
                new AllCommentManager(), new SearchManager()};
        for (AppLifecycle manager : managers) {
            manager.onAppStart();
        }
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.setPushIntentServiceClass(GetPushIntentService.class);
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                BuildConfig.DEVICETOKEN = deviceToken;
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
    }

    public void runOnUiTread(Runnable runnable) {
        handler.post(runnable);
    }
}
