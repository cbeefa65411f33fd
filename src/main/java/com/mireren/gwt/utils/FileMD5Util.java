/*
 * Hashes a file's bytes with Commons Codec MD5, reading through a stream rather than loading the
 * whole file into memory; a missing or unreadable file gives null.
 */
package com.mireren.gwt.utils;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件 MD5
 */
public class FileMD5Util {

    /**
     * 返回文件内容的 MD5（32 位小写十六进制），文件不存在或读取失败时返回 null
     */
    public static String getFileMD5Path(String filePath) {
        try (InputStream in = new FileInputStream(filePath)) {
            return DigestUtils.md5Hex(in);
        } catch (IOException e) {
            return null;
        }
    }
}
