/*
 * Holds shared download settings: the Intent extra keys, the action and package strings that
 * DownloadServiceHelper puts on every command Intent, and a mutable maximum task count. One
 * instance is created lazily through the Holder class on the first getConfig call, and every
 * caller shares it.
 */
package com.brimenex.app.mainpage.down;

public class DownloadConfig {

    public static final String KEY_BOOK_ALL_BEAN = "key_book_all_bean";

    public static final String KEY_BOOK_IDS = "key_book_ids";

    public static final String KEY_BOOK_IMG = "key_book_img";

    public static final String KEY_BOOK_ID = "key_book_id";

    public static final String KEY_BOOK_NAME = "key_book_name";

    public static final String KEY_CHAPTER_NAME = "key_chapter_name";

    public static final String KEY_DOWNLOAD_URLS = "key_download_urls";
    public static final String KEY_CONTINUE_ID = "key_continue_id";

    public static final String KEY_DOWNLOAD_ENTRY = "key_download_entry";

    public static final String KEY_FROM_ACTIVITY = "key_from_activity";

    public static final String KEY_OPERATING_STATE = "key_operating_state";

    public static final String KEY_OPERATING_ID = "key_operating_id";
    public static final String KEY_OPERATING_POSITION = "key_operating_position";

    /**
     * Defaults to 1. setMaxTasks changes it on the shared instance, so every later getMaxTasks
     * caller sees the new value.
     */
    private int maxTasks = 1;

    private DownloadConfig() {

    }

    public static DownloadConfig getConfig() {
        return DownloadConfig.Holder.INSTANCE;
    }

    public int getMaxTasks() {
        return maxTasks;
    }

    public void setMaxTasks(int maxTasks) {
        this.maxTasks = maxTasks;
    }

    /**
     * DownloadServiceHelper sets this action on each command Intent it sends to the service.
     */
    public String getAction() {
        return "com.brimenex.app.mainpage.add.downloadservice";
    }


    /**
     * The JVM initializes Holder only on its first access, which yields one instance without
     * explicit locking.
     */
    private static final class Holder {
        static final DownloadConfig INSTANCE = new DownloadConfig();
    }

    public String getPackage() {
     return "com.brimenex.app";
    }
}
