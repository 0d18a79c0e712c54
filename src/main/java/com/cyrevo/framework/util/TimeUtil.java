/*
 * Reformats timestamps from the server's "yyyy-MM-dd HH:mm:ss" text into another pattern.
 */
package com.cyrevo.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public final class TimeUtil {

    private static final String SOURCE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private TimeUtil() {
    }

    /**
     * 把 "yyyy-MM-dd HH:mm:ss" 格式的时间转换成 pattern 格式，
     * 例如 pattern 为 "yyyy-MM-dd\nHH:mm:ss" 时得到两行的坐标轴标签。无法解析时原样返回。
     */
    public static String TransTime(String time, String pattern) {
        // Null and empty input both give an empty string, not null.
        if (time == null || time.length() == 0) {
            return "";
        }
        try {
            // New formatters are built on each call because SimpleDateFormat keeps mutable state
            // and is not thread-safe.
            Date date = new SimpleDateFormat(SOURCE_PATTERN, Locale.CHINA).parse(time);
            return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
        } catch (ParseException e) {
            return time;
        }
    }
}
