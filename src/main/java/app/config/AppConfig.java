/*
 * Exposes build flags and web page addresses as static constants read from netstate.BuildConfig,
 * plus one mutable static flag that screens read and set to keep only one task completion popup
 * showing at a time.
 */
package app.config;

import netstate.BuildConfig;

/**
 * 应用配置, 地址取自 netstate.BuildConfig
 */
public class AppConfig {

    public static final boolean RELEASE = BuildConfig.RELEASE;

    /** 任务完成弹窗正在显示时为 true, 此时不再弹出新的 */
    public static boolean ISSHOWTASK = false;

    public static final String API_WEB_CONTACTUS_URL = BuildConfig.API_WEB_CONTACTUS_URL;
    public static final String API_WEB_RELU_ONE_URL = BuildConfig.API_WEB_RELU_ONE_URL;
    public static final String API_WEB_RELU_TWO_URL = BuildConfig.API_WEB_RELU_TWO_URL;
    public static final String API_WEB_RELU_THREE_URL = BuildConfig.API_WEB_RELU_THREE_URL;
    public static final String API_WEB_SYSMESSAGE_URL = BuildConfig.API_WEB_SYSMESSAGE_URL;
}
