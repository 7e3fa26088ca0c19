/*
 * String constants for named settings. Each value is the constant's name in lowercase, except
 * SETTING_MAIN_NOTIFICATION, whose value keeps the uppercase name. The last group holds three
 * quality levels that sit alongside SETTING_MOBILE_QUALITY.
 */
package settings;

public class SettingKeys {
    public static final String SETTING_SIGN_IN = "setting_sign_in";
    public static final String SETTING_NAME = "setting_name";
    public static final String SETTING_HIGHT = "setting_hight";
    public static final String SETTING_TO_PAGE = "setting_to_page";
    public static final String SETTING_BIND = "setting_bind";
    public static final String SETTING_GET_MESSAGE = "setting_get_message";

    public static final String SETTING_MOBILE_NET = "setting_mobile_net";
    public static final String SETTING_MOBILE_QUALITY = "setting_mobile_quality";

    public static final String SETTING_LOOK_CARTOON_LANDSCAPE = "setting_look_cartoon_landscape";
    public static final String SETTING_LOOK_CARTOON_VERTICAL = "setting_look_cartoon_vertical";
    public static final String SETTING_LOOK_CARTOON_MANNER = "setting_look_cartoon_manner";

    public static final String SETTING_READ = "setting_read";
    public static final String SETTING_BULLET_STATUS = "setting_bullet_status";

    public static final String SETTING_MOBILE_QUALITY_UP = "setting_mobile_quality_up";
    public static final String SETTING_MOBILE_QUALITY_CENTRE = "setting_mobile_quality_centre";
    public static final String SETTING_MOBILE_QUALITY_DOWM = "setting_mobile_quality_dowm";

    /**
     * Keep this value as it is; it does not follow the lowercase form of the others, so
     * lowercasing it would produce a different string.
     */
    public static final String SETTING_MAIN_NOTIFICATION="SETTING_MAIN_NOTIFICATION";

}
