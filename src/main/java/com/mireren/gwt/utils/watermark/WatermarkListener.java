/*
 * Declares a watermark() trigger and a nested callback reporting success or failure for a
 * TImageWatermark list.
 */
package com.mireren.gwt.utils.watermark;

import java.util.ArrayList;

public interface WatermarkListener {

    public interface WatermarkResultListener {
        void onWatermarkSuccess(ArrayList<TImageWatermark> watermarkList);

        void onWatermarkFailed(ArrayList<TImageWatermark> watermarkList, String description);
    }
    void watermark();
}
