/*
 * Stores and reads values as one file per key in an "ACache" folder under the app cache directory.
 * All access goes through one shared instance that get() creates lazily. Each put must be read
 * back with the matching getter: put(Serializable) uses Java serialization and pairs with
 * getAsObject, while put(JSONObject) writes UTF-8 text and pairs with getAsJSONObject. A put
 * replaces the whole file. Write errors are logged and dropped, and read errors are logged and
 * return null.
 */
package com.mireren.gwt.utils;

import com.mireren.gwt.base.App;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * 简单的文件缓存：每个键一个文件，存放在 App 缓存目录下的 ACache 文件夹。
 */
public class ACache {

    /**
     * Created on the first get(). Because get() is synchronized, two threads calling it at once
     * cannot build two instances over the same folder.
     */
    private static ACache instance;
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized ACache get() {
        if (instance == null) {
            File dir = new File(App.getContext().getCacheDir(), "ACache");
            // The mkdirs result is not checked. If the folder is missing, put logs an IOException
            // and the getters return null because the file does not exist.
            dir.mkdirs();
            instance = new ACache(dir);
        }
        return instance;
    }

    private File file(String key) {
        // The file name is the decimal hashCode of the key, e.g. key "a" gives file "97". A
        // negative hash gives a name starting with "-".
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    public void put(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, JSONObject value) {
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            out.write(value.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 没有该键或读取失败时返回 null
     */
    public Object getAsObject(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 没有该键或内容不是 JSON 时返回 null
     */
    public JSONObject getAsJSONObject(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(f)) {
            byte[] bytes = FileUtil.is2Bytes(in);
            // is2Bytes returns null on a read error, so that case also ends as a null result
            // rather than an exception.
            return bytes == null ? null : new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean remove(String key) {
        return file(key).delete();
    }
}
