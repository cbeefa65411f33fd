/*
 * Decides whether a path names an image purely from its file extension. The path is lowercased
 * with Locale.ROOT, so the check does not depend on device language and "A.JPG" matches.
 */
package com.mireren.gwt.utils;

import java.util.Locale;

/**
 * 图片路径判断
 */
public class ImageUtil {

    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".bmp", ".webp"};

    /**
     * 路径是否为图片文件（按扩展名，不区分大小写）
     */
    public static boolean toJudgeImageURL(String path) {
        if (path == null) return false;
        String lower = path.toLowerCase(Locale.ROOT);
        for (String suffix : IMAGE_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
