/*
 * Opens a local file in whichever installed app handles the PDF or Word MIME type. The file is
 * passed as a FileProvider content URI or a plain file URI, depending on API level.
 */
package com.mireren.gwt.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 用外部应用打开下载的文件
 */
public class JumpExternalApp {

    private static final String AUTHORITY = "com.mireren.gwt.fileprovider";

    public static void jumpPDF(File file, Context context) {
        open(file, context, "application/pdf");
    }

    public static void jumpWord(File file, Context context) {
        open(file, context, "application/msword");
    }

    private static void open(File file, Context context, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets any Context, including a non-Activity one, start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, AUTHORITY, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, mimeType);
        // If no installed app handles the MIME type, startActivity throws
        // ActivityNotFoundException to the caller.
        context.startActivity(intent);
    }
}
