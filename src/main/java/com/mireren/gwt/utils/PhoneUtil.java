/*
 * Produces a device identifier from up to three sources: a telephony id or ANDROID_ID, then
 * ANDROID_ID on its own, then a random UUID saved to a file in public storage so that later calls
 * read the same value back. getOnlyDeviceId runs this fallback. Each helper returns "" when it has
 * nothing usable, and the next source is then tried.
 */
package com.mireren.gwt.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.mireren.gwt.base.App;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

public class PhoneUtil {

    /**
     * On Q and later, ANDROID_ID is used. Earlier versions try telephony ids first; from M on,
     * without READ_PHONE_STATE they give "", so getOnlyDeviceId falls back.
     */
    private static String getDeviceId() {
        String deviceId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deviceId = Settings.Secure.getString(App.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        }else {
            TelephonyManager telephonyManager = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (App.getInstance().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return "";
                }
            }
            // Before Q, a non-null telephony device id selects getImei on O and later, or
            // getDeviceId before O; a null one falls back to ANDROID_ID, which can itself be null.
            deviceId = telephonyManager.getDeviceId() != null ? Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? telephonyManager.getImei() : telephonyManager.getDeviceId() : Settings.Secure.getString(App.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

    private static String getAndroidId() {
        String androidId = Settings.Secure.getString(App.getInstance()
                .getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id and the one hard-coded value are both treated as unusable and give "".
        if (androidId != null
                && !"9774d56d682e549c".equals(androidId)) {
            return androidId;
        }
        return "";
    }

    private static String getUUID() {
        // The file sits at DCIM/wlt/GWTUUID.txt in public external storage; if
        // FileUtil.createOrExistsFile reports failure, "" is returned.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM
                + "/wlt" + "/GWTUUID.txt").getPath();
        File configDirPath = new File(path);

        if (!FileUtil.createOrExistsFile(configDirPath))
            return "";

        String uuid = readFile(configDirPath);

        //create new uuid
        if (StringUtil.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();

            //save uuid
            writeFile(uuid, configDirPath);
        }
        return uuid == null ? "" : uuid;
    }

    private static void writeFile(String writeBuffer, File configDirPath) {
        BufferedWriter writer = null;
        try {
            // FileWriter without append replaces the file's contents, so the file holds only this
            // UUID.
            writer = new BufferedWriter(new FileWriter(configDirPath));
            writer.write(writeBuffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String readFile(File configDirPath) {
        byte[] readBytes = null;
        try {
            readBytes = FileUtil.is2Bytes(new FileInputStream(configDirPath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Null when the file is missing or when FileUtil.is2Bytes gives null; the bytes are
        // decoded with the platform default charset.
        if (readBytes == null) return null;
        return new String(readBytes);
    }

    /**
     * Each source is queried again for the return value, so getDeviceId and getAndroidId can each
     * run twice per call. A null from getDeviceId is not equal to "" and is returned as it is.
     */
    public static String getOnlyDeviceId() {
        if ("".equals(getDeviceId())) {
            if ("".equals(getAndroidId())) {
                return getUUID();
            }else {
                return getAndroidId();
            }
        }
        return getDeviceId();
    }
}
