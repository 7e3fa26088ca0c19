package app.util2;

import android.text.TextUtils;

public class PhoneUtils {

    /**
     * A mainland China mobile number: 11 digits starting with 1 and then 3-9.
     */
    public static boolean isPhoneNumber(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("1[3-9]\\d{9}");
    }
}
