/*
 * Small file helpers: deleting a folder tree recursively, creating a file together with its parent
 * folders, and reading an input stream fully into a byte array (ACache uses this to read JSON
 * entries).
 */
package com.mireren.gwt.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件操作
 */
public class FileUtil {

    /**
     * 删除文件夹及其中所有内容
     */
    public static void delFolder(String path) {
        delete(new File(path));
    }

    /**
     * Deletes children before their parent, because a folder must be empty to be deleted. Failed
     * deletes are ignored, and those entries stay in place.
     */
    private static void delete(File file) {
        // Returns null for a plain file or a folder that cannot be listed, which ends the
        // recursion there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * 文件已存在，或连同父目录创建成功时返回 true
     */
    public static boolean createOrExistsFile(File file) {
        if (file == null) return false;
        // If a folder already exists at this path, the result is false rather than a new file.
        if (file.exists()) return file.isFile();
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 读出输入流的全部字节（不关闭流），失败时返回 null
     */
    public static byte[] is2Bytes(InputStream is) {
        if (is == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 8 KB chunks until read returns -1, which marks the end of the stream.
        byte[] buffer = new byte[8192];
        int len;
        try {
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return out.toByteArray();
    }
}
