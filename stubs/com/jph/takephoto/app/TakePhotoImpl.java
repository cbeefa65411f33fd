// Replacement for the TakePhoto library's TakePhotoImpl (not served by any registry): starts the camera or gallery from a Fragment and delivers the picture as a local file.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {
    static final int REQUEST_CAPTURE = 1006;
    static final int REQUEST_GALLERY = 1007;
    private static final String KEY_OUT_PATH = "takephoto_out_path";

    private final Fragment fragment;
    private final TakeResultListener listener;
    /** The file the pending capture writes to. */
    private String outPath;

    /**
     * Only a Fragment host is accepted here, while the library's TakePhotoImpl also has a
     * constructor that takes an Activity.
     */
    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        Context context = fragment.requireContext();
        outPath = outPutUri.getPath();
        // The camera app gets the file through the app's FileProvider, as file:// Uris may not
        // leave the app.
        Uri outUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(outPath));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, outUri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fragment.startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    public void onPickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        fragment.startActivityForResult(intent, REQUEST_GALLERY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outPath = savedInstanceState.getString(KEY_OUT_PATH);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_OUT_PATH, outPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_GALLERY) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        try {
            String path;
            if (requestCode == REQUEST_CAPTURE) {
                path = outPath;
            } else {
                Uri picked = data == null ? null : data.getData();
                if (picked == null) {
                    listener.takeFail(TResult.of(null), "没有获取到图片");
                    return;
                }
                path = "file".equals(picked.getScheme()) ? picked.getPath() : copyToCache(picked);
            }
            if (path == null || !new File(path).isFile() || new File(path).length() == 0) {
                listener.takeFail(TResult.of(null), "图片文件为空: " + path);
                return;
            }
            listener.takeSuccess(TResult.of(TImage.of(path)));
        } catch (IOException e) {
            listener.takeFail(TResult.of(null), "读取图片失败: " + e.getMessage());
        }
    }

    private String copyToCache(Uri uri) throws IOException {
        Context context = fragment.requireContext();
        File file = newCacheFile(context);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return file.getPath();
    }

    private static File newCacheFile(Context context) {
        File dir = new File(context.getCacheDir(), "takephoto");
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
