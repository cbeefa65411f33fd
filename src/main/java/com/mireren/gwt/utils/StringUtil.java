/*
 * Blank-string checks and a segment-by-segment version comparison.
 */
package com.mireren.gwt.utils;

/**
 * 字符串判断
 */
public class StringUtil {

    /**
     * null、空串或只有空白时为 true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 版本号比较，按 "." 分段：都是数字的段按数值比（1.10 大于 1.9），其余按字符串比；缺少的段当作空串
     */
    public static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "", q = i < y.length ? y[i] : "";
            // "1.10" against "1.9" compares 10 with 9 as numbers, giving a positive result. "1.0"
            // against "1" compares "0" with "" as strings, also positive, so the version with the
            // extra segment counts as newer. The 18-digit cap keeps Long.parseLong in range.
            int c = p.matches("\\d{1,18}") && q.matches("\\d{1,18}") ? Long.compare(Long.parseLong(p), Long.parseLong(q)) : p.compareTo(q);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
