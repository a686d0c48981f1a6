/*
 * Turns chat timestamps into display strings for two screens. formatMessageTime picks a format
 * from the calendar gap that daysBetween reports, and formatConversationTime picks one from today
 * and same-year checks. Both first turn a seconds value into milliseconds. Each call builds a new
 * SimpleDateFormat in the default locale and time zone.
 */
package com.business.chat.helper;

import android.text.format.DateUtils;

import com.component.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 聊天时间格式化工具类
 */
public class ChatTimeFormatter {

    /**
     * 格式化消息发送时间
     * 
     * @param timeStamp 时间戳（毫秒或秒）
     * @return 格式化后的时间字符串
     */
    public static String formatMessageTime(long timeStamp) {
        // 如果是秒级时间戳，转换为毫秒
        if (timeStamp < 10000000000L) {
            // Values below 10^10 are taken as seconds, e.g. 1700000000 becomes 1700000000000 ms.
            timeStamp *= 1000;
        }

        // daysBetween returns a bucket, not an exact count: 0, a day-of-month gap, 30 or 365.
        long days = daysBetween(timeStamp);
        SimpleDateFormat dateFormat;

        if (days == 0) { // 今天
            dateFormat = new SimpleDateFormat("HH:mm");
            return dateFormat.format(timeStamp);
        } else if (days == 1) { // 昨天
            dateFormat = new SimpleDateFormat("HH:mm");
            return "昨天 " + dateFormat.format(timeStamp);
        } else if (days < 6) { // 一周内
            dateFormat = new SimpleDateFormat("HH:mm");
            // A gap of 2 to 5 days puts the weekday name first, e.g. a message from the 3rd read
            // on the 6th shows the weekday, then HH:mm.
            return formatDateLabel(timeStamp) + " " + dateFormat.format(timeStamp);
        } else { // 更久以前
            // Reached for same-month gaps of 6 or more and for the 30 and 365 buckets.
            dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
            return dateFormat.format(timeStamp);
        }
    }

    /**
     * 返回两个日期相差的日期差，文案说明为今天:0 昨天:1 几月:30 几年:365
     */
    private static long daysBetween(long time1) {
        Calendar cal = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        // Both calendars use the default time zone, so the comparison follows local dates.
        long time2 = System.currentTimeMillis();
        cal.setTime(new Date(time1));
        now.setTime(new Date(time2));

        // Year is checked before month, so the same month in different years still yields 365.
        if (cal.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            return 365;
        } else if (cal.get(Calendar.MONTH) != now.get(Calendar.MONTH)) {
            return 30;
        } else {
            int d1 = cal.get(Calendar.DAY_OF_MONTH);
            int d2 = now.get(Calendar.DAY_OF_MONTH);
            if (d1 != d2) {
                // Only the day-of-month fields are subtracted, e.g. the 3rd against the 5th gives
                // 2. The 31st read on the 1st of the next month never gets here: the month check
                // returns 30.
                return d2 - d1;
            } else {
                return 0;
            }
        }
    }

    /**
     * 格式化日期标签（星期）
     */
    private static String formatDateLabel(long timeStamp) {
        // Returns the localized weekday name, using the app-wide context so no Activity is needed.
        return DateUtils.formatDateTime(AppUtils.getAppContext(), timeStamp, DateUtils.FORMAT_SHOW_WEEKDAY);
    }

    /**
     * 格式化时间显示
     */
    public static String formatConversationTime(long timeStamp) {
        // 如果是秒级时间戳，转换为毫秒
        if (timeStamp < 10000000000L) {
            // Same seconds-to-milliseconds rule as formatMessageTime.
            timeStamp *= 1000;
        }

        // 判断是否为今天
        if (DateUtils.isToday(timeStamp)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            return dateFormat.format(timeStamp);
        } else if (!isSameYear(timeStamp)) {
            // 不是今年 - 显示完整年月日
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            // A time from an earlier year, e.g. last December, shows the full year, date and time.
            return dateFormat.format(timeStamp);
        } else {
            // 是今年但不是今天 - 显示月日时间
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd HH:mm");
            // Any other day this year, yesterday included, shows month, day and time.
            return dateFormat.format(timeStamp);
        }
    }

    /**
     * 判断是否为同一年
     */
    private static boolean isSameYear(long timeStamp) {
        Calendar todayCal = Calendar.getInstance();
        Calendar targetCal = Calendar.getInstance();
        // Only the year fields of the two default-zone calendars are compared.
        targetCal.setTimeInMillis(timeStamp);

        return targetCal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR);
    }
}
