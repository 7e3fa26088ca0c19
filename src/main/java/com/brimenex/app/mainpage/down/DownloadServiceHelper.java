/*
 * Sends commands to CartoonDownLoadService by starting it with Intents. The first getInstance call
 * builds the single helper, which keeps that caller's Context and starts the service once with a
 * plain Intent. Later calls return the same helper and ignore their Context argument. Each command
 * method targets the service with the configured action and package, packs its lists as
 * Serializable extras, and tags the Intent with an operation code under KEY_OPERATING_STATE: -1
 * for addBean, 6 for delete, 3 for pause and 7 for onResume.
 */
package com.brimenex.app.mainpage.down;

import android.content.Context;
import android.content.Intent;

import com.brimenex.app.mainpage.bean.ChapterBean;

import java.io.Serializable;
import java.util.List;

public class DownloadServiceHelper {

    private static DownloadServiceHelper instance;
    /**
     * Holds the Context from the first getInstance call for as long as the static instance lives.
     * Every command Intent is built and sent with it.
     */
    private final Context context;

    private DownloadServiceHelper(Context context) {
        this.context = context;
        context.startService(new Intent(context, CartoonDownLoadService.class));
    }
    /**
     * Checks for null before and after taking the class lock, so only the first caller constructs
     * the helper.
     */
    public static DownloadServiceHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadServiceHelper.class) {
                if (instance == null) {
                    instance = new DownloadServiceHelper(context);
                }
            }
        }
        return instance;
    }


    /**
     * Both lists are cast to Serializable, so the concrete List types passed in must implement it
     * or the cast throws ClassCastException. Besides the chapter beans and their id strings, the
     * Intent carries the book id, book name and the activity tag.
     */
    public void addBean(List<String> listStr, List<ChapterBean> list, String activity, String bookName, String bookId) {
        Intent intent = new Intent(context, CartoonDownLoadService.class);
        intent.setAction(DownloadConfig.getConfig().getAction());
        intent.setPackage(DownloadConfig.getConfig().getPackage());
        intent.putExtra(DownloadConfig.KEY_BOOK_ALL_BEAN, (Serializable) list);
        intent.putExtra(DownloadConfig.KEY_BOOK_ID, bookId);
        intent.putExtra(DownloadConfig.KEY_BOOK_IDS,(Serializable) listStr);
        intent.putExtra(DownloadConfig.KEY_FROM_ACTIVITY, activity);
        intent.putExtra(DownloadConfig.KEY_BOOK_NAME, bookName);
        intent.putExtra(DownloadConfig.KEY_OPERATING_STATE, -1);
        context.startService(intent);
    }


    /**
     * Unlike the other commands, this sends no book name or single book id. The service receives
     * only the two id lists, the activity tag and code 6.
     */
    public  void delete(List<String> listStr,List<String> bookIds,String activity) {
        Intent intent = new Intent(context, CartoonDownLoadService.class);
        intent.setAction(DownloadConfig.getConfig().getAction());
        intent.setPackage(DownloadConfig.getConfig().getPackage());
        intent.putExtra(DownloadConfig.KEY_BOOK_IDS, (Serializable) listStr);
        intent.putExtra(DownloadConfig.KEY_OPERATING_ID, (Serializable) bookIds);
        intent.putExtra(DownloadConfig.KEY_FROM_ACTIVITY, activity);
        intent.putExtra(DownloadConfig.KEY_OPERATING_STATE, 6);
        context.startService(intent);
    }

    /**
     * pause and onResume send the same extras and differ only in the operation code, 3 versus 7.
     */
    public  void pause(List<String> listStr,List<String> bookIds,String activity,String bookName,String bookId) {
        Intent intent = new Intent(context, CartoonDownLoadService.class);
        intent.setAction(DownloadConfig.getConfig().getAction());
        intent.setPackage(DownloadConfig.getConfig().getPackage());
        intent.putExtra(DownloadConfig.KEY_BOOK_IDS,(Serializable) listStr);
        intent.putExtra(DownloadConfig.KEY_OPERATING_ID, (Serializable) bookIds);
        intent.putExtra(DownloadConfig.KEY_FROM_ACTIVITY,activity);
        intent.putExtra(DownloadConfig.KEY_BOOK_NAME, bookName);
        intent.putExtra(DownloadConfig.KEY_BOOK_ID, bookId);
        intent.putExtra(DownloadConfig.KEY_OPERATING_STATE, 3);
        context.startService(intent);
    }

    public  void onResume(List<String> listStr,List<String> bookIds,String activity,String bookName,String bookId) {
        Intent intent = new Intent(context, CartoonDownLoadService.class);
        intent.setAction(DownloadConfig.getConfig().getAction());
        intent.setPackage(DownloadConfig.getConfig().getPackage());
        intent.putExtra(DownloadConfig.KEY_BOOK_ID,bookId);
        intent.putExtra(DownloadConfig.KEY_BOOK_IDS,(Serializable) listStr);
        intent.putExtra(DownloadConfig.KEY_OPERATING_ID,(Serializable) bookIds);
        intent.putExtra(DownloadConfig.KEY_FROM_ACTIVITY, activity);
        intent.putExtra(DownloadConfig.KEY_BOOK_NAME, bookName);
        intent.putExtra(DownloadConfig.KEY_OPERATING_STATE, 7);
        context.startService(intent);
    }
}
