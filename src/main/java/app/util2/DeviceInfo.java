package app.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.brimenex.app.BaseYZKApplication;
import com.brimenex.app.loginpage.bean.LoginUserBean2;

public class DeviceInfo {
    private static final String DEFAULT_CHANNEL = "official";
    private static final String PREFS_NAME = "device_info";
    private static final String KEY_SYSTEM_SEEN = "system_seen";

    /**
     * Latest system-message count from the server; -1 until one arrives.
     */
    private static int lastSystem = -1;

    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The UMENG_CHANNEL meta-data of the manifest, or "official" when there is none.
     */
    public static String getChannelName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Only a string value is read. A numeric meta-data value makes getString return null,
            // so the result falls back to "official".
            if (metaData != null && metaData.getString("UMENG_CHANNEL") != null) {
                return metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return DEFAULT_CHANNEL;
    }

    public static String getChannelNameTwo(Context context) {
        return getChannelName(context);
    }

    /**
     * Unread system messages: the server's count less the count already seen. reset marks the
     * latest count as seen (the system message list is open) and gives 0.
     */
    public static int system(LoginUserBean2 bean, boolean reset) {
        SharedPreferences prefs = BaseYZKApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int seen = prefs.getInt(KEY_SYSTEM_SEEN, 0);
        if (reset) {
            // A reset before any count has arrived saves nothing and leaves the stored seen count
            // as it was.
            if (lastSystem >= 0) {
                // commit writes synchronously, so a following call reads the new seen count.
                prefs.edit().putInt(KEY_SYSTEM_SEEN, lastSystem).commit();
            }
            return 0;
        }
        if (bean == null) {
            return 0;
        }
        lastSystem = bean.getSystem();
        // A count below the seen one means the server started counting afresh.
        if (lastSystem < seen) {
            seen = 0;
            prefs.edit().putInt(KEY_SYSTEM_SEEN, 0).commit();
        }
        // For example, a server count of 12 with 9 seen gives 3 unread.
        return lastSystem - seen;
    }
}
