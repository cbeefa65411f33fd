/*
 * Shows a QR code for a text passed in through the launching Intent. newIntent puts the text under
 * the MESSAGE key, and onCreate reads it back. onCreate then builds the shared back-bar screen,
 * adds a 240dp square ImageView to its container and fills it from createQrCode. createQrCode
 * encodes the text with zxing and paints the module matrix into a Bitmap pixel by pixel. dp
 * converts density-independent sizes to pixels for the layout.
 */
package com.mireren.gwt.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mireren.gwt.R;
import com.mireren.gwt.utils.DLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 显示 H5 "Generate Qr Code" 传来的 message 的二维码
 */
public class QrCodeActivity extends AppCompatActivity {
    private static final String MESSAGE = "message";

    public static Intent newIntent(Context context, String message) {
        Intent intent = new Intent(context, QrCodeActivity.class);
        intent.putExtra(MESSAGE, message);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String message = getIntent().getStringExtra(MESSAGE);

        setContentView(R.layout.activity_back_bar);
        findViewById(R.id.tv_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_center)).setText("二维码");

        ImageView imgQr = new ImageView(this);
        int size = dp(240);
        FrameLayout.LayoutParams qrParams = new FrameLayout.LayoutParams(size, size, Gravity.CENTER_HORIZONTAL);
        qrParams.topMargin = dp(60);
        ((FrameLayout) findViewById(R.id.fl_container)).addView(imgQr, qrParams);

        // A null or empty message leaves the ImageView blank, and no encoding is tried.
        if (message != null && !message.isEmpty()) {
            // If encoding fails, createQrCode returns null, and setImageBitmap(null) leaves the
            // view without an image.
            imgQr.setImageBitmap(createQrCode(message, size));
        }
    }

    /**
     * 用 zxing 生成 size×size 的二维码图片，生成失败返回 null
     */
    private Bitmap createQrCode(String content, int size) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Keeps the white quiet zone around the code to one module wide.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            // Width and height are read from the matrix rather than taken from size, because the
            // writer can return a larger matrix than requested when the content needs more
            // modules.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Uses the row-major order that createBitmap expects: with width 480, module
                    // (3, 2) lands at index 2*480+3 = 963.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            DLog.e("QrCodeActivity", e.getMessage());
            return null;
        }
    }

    /**
     * Multiplies by the screen density and truncates: at density 2.0, dp(240) gives 480 pixels and
     * dp(60) gives 120.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
