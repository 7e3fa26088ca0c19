package app.util;

import android.text.TextUtils;

import com.brimenex.app.mainpage.bean.TimeNumberPair;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Times from the server are "yyyy-MM-dd HH:mm:ss" strings (a bare "yyyy-MM-dd" or a number of
 * seconds is also read); times the app stores itself are seconds since the epoch.
 */
public class DateUtil {
    /**
     * Sunday comes first, matching Calendar.DAY_OF_WEEK, where 1 is Sunday.
     */
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static String format(String pattern, Date date) {
        // A new formatter is made each call because SimpleDateFormat is not safe to share between
        // threads. It uses the default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Milliseconds of a server time string; an unreadable value gives 0.
     */
    private static long parseMillis(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        time = time.trim();
        if (time.matches("\\d+")) {
            // For example, 1500000000 is read as seconds and becomes 1500000000000. A 13-digit
            // value is kept as milliseconds.
            long value = Long.parseLong(time);
            // Ten digits or fewer are seconds.
            return value < 100000000000L ? value * 1000 : value;
        }
        // The longest form must come first. parse reads only the leading text, so "yyyy-MM-dd"
        // tried first would accept a full date-time and drop its time.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
            } catch (ParseException e) {
                // try the next form
            }
        }
        // 0 means unreadable, and the display methods below turn it into "".
        return 0;
    }

    /**
     * Seconds since the epoch.
     */
    public static long getNowSecondNumber() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Milliseconds since the epoch.
     */
    public static long getNowSecondNumberTwo() {
        return System.currentTimeMillis();
    }

    /**
     * Seconds of a stored or server time.
     */
    public static long getSecondNumber(String time) {
        return parseMillis(time) / 1000;
    }

    /**
     * Milliseconds of a server time such as created_at.
     */
    public static long getNowMillisecondNumber(String time) {
        return parseMillis(time);
    }

    /**
     * How long ago a time in milliseconds was: 刚刚, x分钟前, x小时前, x天前, then the date.
     */
    public static String prettyDeltaTime(long millis) {
        // A time in the future gives a negative delta and shows as 刚刚. For example, 7200 seconds
        // ago gives 2小时前.
        long delta = (System.currentTimeMillis() - millis) / 1000;
        if (delta < 60) {
            return "刚刚";
        } else if (delta < 3600) {
            return delta / 60 + "分钟前";
        } else if (delta < 86400) {
            return delta / 3600 + "小时前";
        } else if (delta < 86400 * 30) {
            // 29 days ago shows 29天前, and from 30 days on the plain date is shown.
            return delta / 86400 + "天前";
        }
        return format("yyyy-MM-dd", new Date(millis));
    }

    /**
     * A chapter's publish date as yyyy-MM-dd.
     */
    public static String getDelEndDate(String time) {
        long millis = parseMillis(time);
        // A time of 0 shows as empty text rather than the epoch date.
        return millis == 0 ? "" : format("yyyy-MM-dd", new Date(millis));
    }

    /**
     * yyyy-MM-dd
     */
    public static String getShowTime(String time) {
        long millis = parseMillis(time);
        return millis == 0 ? "" : format("yyyy-MM-dd", new Date(millis));
    }

    /**
     * yyyy-MM-dd HH:mm
     */
    public static String getShowTimes(String time) {
        long millis = parseMillis(time);
        return millis == 0 ? "" : format("yyyy-MM-dd HH:mm", new Date(millis));
    }

    /**
     * When the ranking is next refreshed, from milliseconds.
     */
    public static String getRankingTime(long millis) {
        // For example, this gives "05-01 08:00更新". There is no year, and the time zone is local.
        return format("MM-dd HH:mm", new Date(millis)) + "更新";
    }

    /**
     * Seconds since the epoch, for ordering search history.
     */
    public static long getSecondTime() {
        return getNowSecondNumber();
    }

    /**
     * yyyy-MM-dd
     */
    public static String dateToString(Date date) {
        return format("yyyy-MM-dd", date);
    }

    /**
     * Today 00:00 in seconds.
     */
    public static long getTimesmorning() {
        // This is midnight in the device's time zone, not UTC.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * The count days up to and including day (seconds; 0 means today), oldest first. Each pair's
     * time is the date as yyyy-MM-dd and its num the tab label: 今天, 昨天, or the weekday.
     */
    public static List<TimeNumberPair> pastDaysAndWeekList(int count, long day) {
        List<TimeNumberPair> list = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // A day of 0 or less means now.
        if (day > 0) {
            calendar.setTimeInMillis(day * 1000);
        }
        // Steps back to the first day of the range. With count 7 the list starts six days before
        // day and ends on day itself. A count of 0 or less gives an empty list.
        calendar.add(Calendar.DAY_OF_MONTH, 1 - count);
        for (int i = count - 1; i >= 0; i--) {
            String label;
            // The label follows the entry's position: the last entry is 今天 and the one before it
            // 昨天.
            if (i == 0) {
                label = "今天";
            } else if (i == 1) {
                label = "昨天";
            } else {
                // DAY_OF_WEEK runs from 1 to 7, so subtracting 1 indexes WEEK_DAYS.
                label = WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
            }
            list.add(new TimeNumberPair(format("yyyy-MM-dd", calendar.getTime()), label));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }
}
