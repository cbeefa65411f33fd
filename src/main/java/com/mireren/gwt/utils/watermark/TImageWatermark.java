/*
 * Holds one image to be watermarked. The original path and source type are fixed at creation
 * through of(). The watermarked path stays null until WatermarkImageImpl, in the same package,
 * sets it after drawing.
 */
package com.mireren.gwt.utils.watermark;

/**
 * 待加水印的图片：原图路径、来源，以及加好水印后的新图路径
 */
public class TImageWatermark {
    /**
     * CAMERA：刚拍的照片，水印时间取当前时间；OTHER：相册图片，水印时间取文件的修改时间
     */
    public enum FromType {
        CAMERA, OTHER
    }

    private final String originalPath;
    private final FromType fromType;
    private String watermarkPath;

    private TImageWatermark(String originalPath, FromType fromType) {
        this.originalPath = originalPath;
        this.fromType = fromType;
    }

    public static TImageWatermark of(String path, FromType fromType) {
        return new TImageWatermark(path, fromType);
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public FromType getFromType() {
        return fromType;
    }

    public String getWatermarkPath() {
        return watermarkPath;
    }

    /**
     * Package-private, so only the watermark code in this package can fill in the path.
     */
    void setWatermarkPath(String watermarkPath) {
        this.watermarkPath = watermarkPath;
    }
}
