// Replacement for the TakePhoto library's TakePhoto interface (not served by any registry): take a picture or pick one from the gallery, result as a file path.
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jph.takephoto.model.TResult;

public interface TakePhoto {

    /**
     * Opens the camera (ACTION_IMAGE_CAPTURE). outPutUri is the file:// Uri the picture goes to;
     * the camera gets it through the app's FileProvider (authority: package name +
     * ".fileprovider"), whose paths must cover the file.
     */
    void onPickFromCapture(Uri outPutUri);

    /** Opens the gallery (ACTION_PICK) for one image; it is copied into the cache folder. */
    void onPickFromGallery();

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    /** Turns the camera or gallery result into takeSuccess, takeFail or takeCancel. */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
