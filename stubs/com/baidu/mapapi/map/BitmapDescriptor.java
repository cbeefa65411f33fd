// Stand-in for the Baidu map SDK's BitmapDescriptor (a renderer, not rebuilt): names a drawable or asset, decoded on first getBitmap().
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapDescriptor {
    final int resId;
    final String assetName;
    private Bitmap bitmap;

    BitmapDescriptor(int resId, String assetName) {
        this.resId = resId;
        this.assetName = assetName;
    }

    /** The decoded image, or null when it cannot be decoded (no map view made yet, or a missing file). */
    public Bitmap getBitmap() {
        if (bitmap == null && BitmapDescriptorFactory.context != null) {
            if (assetName == null) {
                bitmap = BitmapFactory.decodeResource(BitmapDescriptorFactory.context.getResources(), resId);
            } else {
                try (InputStream in = BitmapDescriptorFactory.context.getAssets().open(assetName)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    bitmap = null;
                }
            }
        }
        return bitmap;
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    public String toString() {
        return assetName != null ? "asset:" + assetName : "res:0x" + Integer.toHexString(resId);
    }
}
