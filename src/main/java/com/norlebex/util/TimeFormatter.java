/*
 * Static helpers that turn millisecond timestamps and second counts into display strings: clock
 * times, dates, durations, relative "ago" and "until" phrases, and abbreviated counts.
 * formatClock, formatDateTime and the year-or-more branches of the two relative methods share one
 * SimpleDateFormat. Each of them sets that formatter's pattern before use, so every call leaves
 * the pattern changed for the next one. formatDuration builds its fields with padTwoDigits.
 */
package com.norlebex.util;

import java.text.SimpleDateFormat;

/**
 * 格式化时间的工具库
 */
public class TimeFormatter {

    /**
     * These are int products: 86,400,000 fits in an int, but the year value, 31,536,000,000, needs
     * the L suffix to stay in long arithmetic.
     */
    public static final long oneDayMillis = 24 * 60 * 60 * 1000;  //一天的毫秒数
    public static final long halfDayMillis = 12 * 60 * 60 * 1000; //半天的毫秒数
    public static final long oneHourMillis = 60 * 60 * 1000;  //一小时的毫秒数
    public static final long oneYearMillis = 365 * 24 * 60 * 60 * 1000L;  //一年的毫秒数

    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

    /**
     * 获取时间，格式为时分秒
     *
     * @param time 时间的毫秒数
     * @return 时间描述
     */
    public static String formatClock(long time) {
        dateTimeFormat.applyPattern("HH:mm:ss");

        return dateTimeFormat.format(time);
    }

    /**
     * 格式化时间，可以用于视频等的播放时长显示。 格式为**:**:**
     *
     * @param seconds 播放时长，秒数
     * @return 格式化的时间字符串
     */
    public static String formatDuration(int seconds) {
        // Zero or negative input gives all zeros.
        if (seconds <= 0) {
            return "00:00:00";
        }

        String time = "";

        int minutes = seconds / 60;
        // Under an hour: 125 seconds gives minutes 2 and seconds 5, which prints as "00:02:05".
        if (minutes < 60) {
            seconds = seconds % 60;

            time = time
                    + "00:"
                    + padTwoDigits(minutes) + ":"
                    + padTwoDigits(seconds);
        } else {
            int hours = minutes / 60;
            // More than 99 hours clamps to "99:59:59". Otherwise, 3725 seconds gives hours 1,
            // minutes 2 and seconds 3725-3600-120=5, which prints as "01:02:05".
            if (hours > 99) {
                return "99:59:59";
            }

            minutes = minutes % 60;

            time = time
                    + padTwoDigits(hours)
                    + ":"
                    + padTwoDigits(minutes)
                    + ":"
                    + padTwoDigits(seconds - hours * 3600 - minutes * 60);
        }
        return time;
    }

    public static String padTwoDigits(int value) {
        // Only 0 to 9 get a leading zero; negatives and values of 10 or more print as they are.
        if ((value >= 0) && (value < 10)) {
            return "0" + Integer.toString(value);
        }
        return "" + value;
    }


    public static String formatDateTime(long dateTime) {
        // 其他方法会修改共享格式的模式，这里恢复完整的日期时间模式
        dateTimeFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
        return dateTimeFormat.format(dateTime);
    }

    /**
     * 将长整型数值转换为日期格式
     *
     * @param time 需要转换的时间
     * @return 返回转换结果
     */
    public static String formatDate(long time) {
        // Uses its own formatter, whose pattern is never changed.
        return dateFormat.format(time);
    }

    /**
     * 描述距离当前的时间
     *
     * @param timeMillis 需要描述的时间毫秒数
     * @return 时间描述
     */
    public static String formatTimeAgo(long timeMillis) {
        String desc = "";

        long curTime = System.currentTimeMillis();
        long timeDif = curTime - timeMillis;
        // Differences are truncated, so 59 minutes 59 seconds shows "59分钟前". A time in the future
        // gives a negative difference, which falls into the minutes branch.
        if (timeDif < oneHourMillis) {
            desc = String.format("%1$d分钟前", timeDif / (60 * 1000));
        } else if (timeDif < oneDayMillis) {
            desc = String.format("%1$d小时前", timeDif / oneHourMillis);
        } else if (timeDif < oneYearMillis) {
            desc = String.format("%1$d天前", timeDif / oneDayMillis);
        } else {
            dateTimeFormat.applyPattern("yyyy/MM/dd");
            desc = dateTimeFormat.format(timeMillis);
        }
        return desc;
    }


    /**
     * 描述距离开场的时间
     *
     * @param timeMillis 需要描述的时间毫秒数
     * @return 时间描述
     */
    public static String formatTimeUntilStart(long timeMillis) {
        String desc = "";

        long curTime = System.currentTimeMillis();
        long timeDif = timeMillis - curTime;
        // Same thresholds as formatTimeAgo with the difference reversed; a start time already past
        // falls into the minutes branch.
        if (timeDif < oneHourMillis) {
            desc = String.format("%1$d分钟后开始", timeDif / (60 * 1000));
        } else if (timeDif < oneDayMillis) {
            desc = String.format("%1$d小时后开始", timeDif / oneHourMillis);
        } else if (timeDif < oneYearMillis) {
            desc = String.format("%1$d天后开始", timeDif / oneDayMillis);
        } else {
            // The characters after the date are not pattern letters, so they print literally.
            dateTimeFormat.applyPattern("yyyy/MM/dd开始");
            desc = dateTimeFormat.format(timeMillis);
        }
        return desc;
    }

    /**
     * 格式化计数的显示，达到一万时以“w”为单位并保留一位小数
     */
    public static String formatCount(int count) {
        // Example: 12345 gives "1.2w", with the tenths truncated rather than rounded. Counts below
        // 10000, including negatives, print as plain numbers.
        if ((1000 < count) && (count < 10000)) {
            return String.valueOf(count);
        }
        if (count >= 10000) {
            return String.valueOf(count / 10000 + "." + (count % 10000) / 1000 + "w");
        }
        return String.valueOf(count);
    }
}
