/*
 * Lenient number conversions that turn missing or malformed input into 0: " 12" gives 12, "1.5"
 * gives 0, a Double of 2.9 gives 2 and -2.9 gives -2.
 */
package com.mireren.gwt.utils;

/**
 * 数字转换
 */
public class IntUtil {

    /**
     * 字符串转 int，null 或不是整数时为 0
     */
    public static int String2Integer(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Double 取整数部分，null 为 0
     */
    public static int Double2Integer(Double d) {
        return d == null ? 0 : d.intValue();
    }
}
