// Replacement for the Baidu BCE SDK's StringUtils (in no served bce-java-sdk version): the one check the app calls.
package com.baidubce.util;

public class StringUtils {

    /** True for null or "". */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
