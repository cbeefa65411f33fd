// Replacement for the TakePhoto library's TResult (not served by any registry): the outcome of one take or pick.
package com.jph.takephoto.model;

public class TResult {
    private final TImage image;

    private TResult(TImage image) {
        this.image = image;
    }

    public static TResult of(TImage image) {
        return new TResult(image);
    }

    /** The picture, or null when none was got. */
    public TImage getImage() {
        return image;
    }
}
