/*
 * Converts between millisecond timestamps and date text. Formatting always renders in the fixed
 * GMT+8 zone, while parsing reads the text as UTC. Because of this, formatting an instant and
 * parsing the result shifts it by eight hours: 0 formats to "1970-01-01 08:00:00", which parses
 * back to 28800000.
 */
package com.mireren.gwt.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期工具。格式化按北京时间（GMT+8）输出；解析按 UTC 读取，调用方再减去 8 小时得到真实时刻。
 */
public class DateUtil {

    /** 存储及服务端使用的日期时间格式 */
    public static final String DATE_FORMAT_STR1 = "yyyy-MM-dd HH:mm:ss";
    /** 年/月/日 时:分:秒 */
    public static final String DATE_FORMAT_STR4 = "yyyy/MM/dd HH:mm:ss";
    /** 年/月/日 */
    public static final String DATE_FORMAT_STR10 = "yyyy/MM/dd";

    private static final TimeZone CHINA = TimeZone.getTimeZone("GMT+8");
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /**
     * 毫秒时间戳 → 北京时间文本
     */
    public static String currentTime4String(long millis, String format) {
        // A new SimpleDateFormat is built on each call because that class is not thread-safe, so
        // one shared instance could not be used from several threads.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        sdf.setTimeZone(CHINA);
        return sdf.format(new Date(millis));
    }

    /**
     * 文本按 UTC 解析为毫秒数，文本为空或格式不符时返回 0
     */
    public static long string4CurrentTime(String text, String format) {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        sdf.setTimeZone(UTC);
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over rather than
            // fail (month 13 becomes January of the next year). parse(String) also ignores text
            // left after a match.
            return sdf.parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
