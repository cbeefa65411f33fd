// Replacement for the AdvancedLuban library's Luban (not served by any registry): compresses images into JPEG copies in the cache folder, as an RxJava 1 Observable.
package me.shaohui.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Usage: {@code Luban.compress(context, files).putGear(3).asListObservable()}. Gear 3 (the
 * strongest) scales the longer side down to at most 1280 px at JPEG quality 60; any other gear
 * keeps up to 1920 px at quality 80.
 */
public class Luban {
    private final File cacheDir;
    private final List<File> files;
    private int gear = 3;

    private Luban(Context context, List<File> files) {
        this.cacheDir = new File(context.getCacheDir(), "luban");
        this.files = files;
    }

    public static Luban compress(Context context, List<File> files) {
        return new Luban(context, files);
    }

    public Luban putGear(int gear) {
        this.gear = gear;
        return this;
    }

    /**
     * Emits one list with the compressed copies, in input order; an unreadable image ends it
     * with onError. The work runs on the subscribing thread.
     */
    public Observable<List<File>> asListObservable() {
        return Observable.fromCallable(() -> {
            List<File> out = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                out.add(compressOne(files.get(i), i));
            }
            return out;
        });
    }

    private File compressOne(File source, int index) throws IOException {
        int maxSide = gear == 3 ? 1280 : 1920;
        int quality = gear == 3 ? 60 : 80;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), bounds);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        if (longer <= 0) {
            throw new IOException("not an image: " + source);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longer / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        int decodedLonger = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (decodedLonger > maxSide) {
            float scale = (float) maxSide / decodedLonger;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        cacheDir.mkdirs();
        File target = new File(cacheDir, System.currentTimeMillis() + "_" + index + ".jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            bitmap.recycle();
        }
        return target;
    }
}
