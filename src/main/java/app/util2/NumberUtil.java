package app.util2;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.text.DecimalFormat;

public class NumberUtil {

    /**
     * A count for display: below 10000 as is, then in 万 or 亿 with one decimal, e.g. 12345 gives
     * "1.2万".
     */
    public static String getNumberStr(long number) {
        DecimalFormat df = new DecimalFormat("0.#");
        if (number < 10000) {
            return String.valueOf(number);
        } else if (number < 100000000) {
            return df.format(number / 10000.0) + "万";
        }
        return df.format(number / 100000000.0) + "亿";
    }

    /**
     * prefix, then colored in the colour color (e.g. "#ff7755"), then suffix.
     */
    public static Spanned fromHtml(String prefix, String color, String colored, String suffix) {
        String html = TextUtils.htmlEncode(prefix == null ? "" : prefix)
                + "<font color=\"" + color + "\">" + TextUtils.htmlEncode(colored == null ? "" : colored) + "</font>"
                + TextUtils.htmlEncode(suffix == null ? "" : suffix);
        return Html.fromHtml(html);
    }

    /**
     * The day of an update tab ("yyyy-MM-dd", see DateUtil.pastDaysAndWeekList) as the path piece
     * of the update call, "yyyyMMdd".
     */
    public static String doReplaceTime(String time) {
        return time == null ? "" : time.replace("-", "");
    }
}
