/*
 * Adds date-time and saved-address text to a batch of images. watermark() does all drawing on an
 * RxJava io thread, writing each result as a new JPEG and recording its path on the matching
 * TImageWatermark. It then reports on the main thread: onWatermarkSuccess with the same list, or
 * onWatermarkFailed with the list and the error message. The first image that fails stops the
 * batch. Images before it already carry watermark paths; the failing image and those after it do
 * not.
 */
package com.mireren.gwt.utils.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.mireren.gwt.utils.DateUtil;
import com.mireren.gwt.utils.SPUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 给图片加时间和定位地址水印：在原图的可写副本上绘制文字，以 JPEG 存到缓存目录的 watermark 文件夹。
 * 绘制在 io 线程进行，结果在主线程回调。
 */
public class WatermarkImageImpl implements WatermarkListener {
    private final Context context;
    private final ArrayList<TImageWatermark> images;
    private final WatermarkResultListener listener;

    private WatermarkImageImpl(Context context, ArrayList<TImageWatermark> images, WatermarkResultListener listener) {
        // Keeps only the application context, so the background work holds no reference to an
        // Activity.
        this.context = context.getApplicationContext();
        this.images = images;
        this.listener = listener;
    }

    public static WatermarkImageImpl of(Context context, ArrayList<TImageWatermark> images, WatermarkResultListener listener) {
        return new WatermarkImageImpl(context, images, listener);
    }

    @Override
    public void watermark() {
        Observable.fromCallable(() -> {
            // The external cache is preferred; the internal cache folder is used when
            // getExternalCacheDir returns null.
            File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "watermark");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("无法创建水印目录: " + dir);
            }
            // The address is read once for the whole batch from the "locationAddress" setting. An
            // empty value means only the time is drawn.
            String address = SPUtil.init().getString("locationAddress");
            for (int i = 0; i < images.size(); i++) {
                TImageWatermark image = images.get(i);
                File original = new File(image.getOriginalPath());
                // A camera photo is stamped with the current time, and any other image with the
                // file's last-modified time. That time is 0 for a missing file, although decoding
                // then fails anyway.
                long time = image.getFromType() == TImageWatermark.FromType.CAMERA ? System.currentTimeMillis() : original.lastModified();
                // The current time plus the loop index keeps file names distinct within a batch,
                // even when two iterations read the same millisecond.
                File target = new File(dir, "wm_" + System.currentTimeMillis() + "_" + i + ".jpg");
                draw(original, target, DateUtil.currentTime4String(time, DateUtil.DATE_FORMAT_STR1), address);
                image.setWatermarkPath(target.getAbsolutePath());
            }
            return images;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::onWatermarkSuccess,
                        e -> listener.onWatermarkFailed(images, e.getMessage()));
    }

    /**
     * 在原图副本左下角写上时间和地址（地址为空时只写时间），保存到 target
     */
    private static void draw(File original, File target, String time, String address) throws IOException {
        Bitmap source = BitmapFactory.decodeFile(original.getAbsolutePath());
        if (source == null) {
            throw new IOException("无法读取图片: " + original);
        }
        // decodeFile may return an immutable bitmap, and a Canvas needs a mutable one. So the text
        // is drawn on a mutable ARGB_8888 copy, and the decoded source is recycled right away to
        // free its pixels.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        source.recycle();
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // Text height is 1/25 of the image width, with a 12 px floor. A 4000 px wide photo gets
        // 160 px text, an 80 px margin and 208 px line spacing.
        paint.setTextSize(Math.max(bitmap.getWidth() / 25f, 12f));
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        float margin = paint.getTextSize() / 2;
        float lineHeight = paint.getTextSize() * 1.3f;
        // y is the text baseline, so lines stack upward from the bottom: the address on the last
        // line, the time one line above it.
        float y = bitmap.getHeight() - margin;
        if (address != null && !address.isEmpty()) {
            canvas.drawText(address, margin, y, paint);
            y -= lineHeight;
        }
        canvas.drawText(time, margin, y, paint);
        try (OutputStream out = new FileOutputStream(target)) {
            // A false result from compress becomes an IOException so that the error callback
            // fires. The finally block recycles the copy whether or not saving succeeded.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("水印图片保存失败: " + target);
            }
        } finally {
            bitmap.recycle();
        }
    }
}
