/*
 * Starts a photo pick from the camera or the gallery for a web page request. chooseImage parses
 * the page JSON and decides which sources are allowed. It then either goes straight to one source
 * or lets the user pick from a dialog. fromCamera and fromAlbum both record the chosen source in
 * the caller's map before handing off to TakePhoto. The singleton holds no state of its own.
 */
package com.mireren.gwt.widget;

import android.app.AlertDialog;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.jph.takephoto.app.TakePhoto;
import com.mireren.gwt.utils.GsonUtil;

import java.io.File;
import java.util.Map;

/**
 * H5 "Get Images"：按页面允许的来源拍照或从相册选图，结果经 TakePhoto 回到 takeSuccess。
 * 页面数据中 isCamera / isAlbum 为 false 表示不允许该来源，缺省为允许；两者都允许时弹框选择。
 */
public class ChooseImageManager {
    private static final ChooseImageManager INSTANCE = new ChooseImageManager();

    private ChooseImageManager() {
    }

    public static ChooseImageManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param watermarkMap 与 BridgeWebViewFragment 共享的标记表，这里写入本次选的来源（isCamera / isAlbum）
     */
    public void chooseImage(FragmentActivity activity, String data, Map<String, Boolean> watermarkMap, TakePhoto takePhoto) {
        Map<String, Object> map = GsonUtil.GsonToMaps(data);
        // Only a JSON false blocks a source; a null map, a missing key or any other value leaves
        // it allowed.
        boolean cameraAllowed = map == null || !Boolean.FALSE.equals(map.get("isCamera"));
        boolean albumAllowed = map == null || !Boolean.FALSE.equals(map.get("isAlbum"));
        // Camera-only goes to the camera and album-only goes to the gallery. Both allowed, or
        // neither allowed, shows the chooser.
        if (cameraAllowed && !albumAllowed) {
            fromCamera(activity, watermarkMap, takePhoto);
        } else if (albumAllowed && !cameraAllowed) {
            fromAlbum(watermarkMap, takePhoto);
        } else {
            new AlertDialog.Builder(activity)
                    .setItems(new String[]{"拍照", "从相册选择"}, (dialog, which) -> {
                        // Index 0 is the first item, the camera; any other index goes to the
                        // gallery.
                        if (which == 0) {
                            fromCamera(activity, watermarkMap, takePhoto);
                        } else {
                            fromAlbum(watermarkMap, takePhoto);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    private void fromCamera(FragmentActivity activity, Map<String, Boolean> watermarkMap, TakePhoto takePhoto) {
        // The flags are written before the capture starts so the result handler can read which
        // source was used.
        watermarkMap.put("isCamera", true);
        watermarkMap.put("isAlbum", false);
        // 缓存目录下的 pictures 文件夹，相机通过 FileProvider（cache-path "pictures/"）写入
        File dir = new File(activity.getCacheDir(), "pictures");
        dir.mkdirs();
        // The current time in milliseconds names the file, giving each capture a new name.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        takePhoto.onPickFromCapture(Uri.fromFile(file));
    }

    private void fromAlbum(Map<String, Boolean> watermarkMap, TakePhoto takePhoto) {
        watermarkMap.put("isCamera", false);
        watermarkMap.put("isAlbum", true);
        takePhoto.onPickFromGallery();
    }
}
