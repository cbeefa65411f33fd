// Replacement for the TakePhoto library's TImage (not served by any registry): one taken or picked picture.
package com.jph.takephoto.model;

public class TImage {
    private final String originalPath;

    private TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public static TImage of(String originalPath) {
        return new TImage(originalPath);
    }

    /** Local file path of the picture. */
    public String getOriginalPath() {
        return originalPath;
    }
}
