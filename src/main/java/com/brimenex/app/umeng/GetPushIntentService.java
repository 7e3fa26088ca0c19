/*
 * Turns each Umeng push message into a custom notification whose tap carries a MessageItem.
 * onMessage returns early when ActivityNavigator.isCanGetMessage is false. Otherwise it parses the
 * "body" extra as JSON into a UMessage and copies its title, text and extra into a MessageItem
 * tagged "PUSH". It then passes the prepared intent to showNotification and finally reports the
 * message through UTrack. Any failure while parsing or posting is caught and logged, so a
 * malformed body produces no notification.
 */
package com.brimenex.app.umeng;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.brimenex.app.R;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

import app.util2.ActivityNavigator;

/**
 * 接收友盟推送消息，自定义弹出通知，
 * 点击通知后跳转到消息详情中转页面 MessageDetailActivity
 */


public class GetPushIntentService extends UmengMessageService {

    private static final String TAG = "GetPushIntentService";

    public GetPushIntentService() {
    }




    @Override
    public void onMessage(Context context, Intent intent) {

        try {

            if (!ActivityNavigator.isCanGetMessage()){
                return;
            }

            String message = intent.getStringExtra("body");
            UMessage msg = new UMessage(new JSONObject(message));

            Log.d(TAG, "message=" + message);      //消息体
            Log.d(TAG, "title=" + msg.title);  //消息标题
            Log.d(TAG, "text=" + msg.text);    //消息内容


            Intent notifyIntent = new Intent();
            notifyIntent.setClass(context, MessageDetailActivity.class);
            // Required because the activity is launched from outside any existing activity task.
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle extras = new Bundle();
            MessageItem messageItem = new MessageItem();
            messageItem.setMsmType("PUSH");
            messageItem.setMsmcontent(msg.text);
            messageItem.setTitle(msg.title);
            messageItem.setExtra(msg.extra);
            // Stored under the key that MessageDetailActivity reads back in initData.
            extras.putSerializable(MessageDetailActivity.MESSAGEITEM, messageItem);
            notifyIntent.putExtras(extras);

            showNotification(context,msg,notifyIntent);

            //上报消息点击统计
            UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);



        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()), e);
        }
    }


    /**
     * 自定义消息通知的显示样式，固定使用同一个通知id。
     */
    @SuppressWarnings("deprecation")
    public void showNotification(Context context, final UMessage msg, Intent notifyIntent) {

        // Every push reuses this id, so a new notification replaces the one still showing instead
        // of stacking beside it.
        int id = 103;


        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setAutoCancel(true);
        // The notification is built empty and then filled in through its public fields and a
        // RemoteViews layout, which is the deprecated usage the annotation covers.
        Notification mNotification= notificationBuilder.build();

        mNotification.icon = R.drawable.ic_launcher;  //smallIcon
        mNotification.defaults|=Notification.DEFAULT_SOUND;
        mNotification.defaults|=Notification.DEFAULT_VIBRATE;
        mNotification.tickerText = msg.ticker;
        RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.um_notification_view);
        remoteView.setImageViewResource(R.id.notification_small_icon, R.drawable.ic_launcher); //small_icon
        remoteView.setTextViewText(R.id.notification_title, msg.title);
        remoteView.setTextViewText(R.id.notification_text, msg.text);

        mNotification.contentView = remoteView;

        // With request code 0 and FLAG_UPDATE_CURRENT, the same pending intent is reused and its
        // extras are replaced by the latest message's item.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotification.contentIntent = contentIntent;
        nm.notify(id, mNotification);

    }

}
