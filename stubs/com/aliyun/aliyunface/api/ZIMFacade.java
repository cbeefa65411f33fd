// Stand-in for the Aliyun face verification SDK's ZIMFacade (a sign-in service, not rebuilt): verification always fails (no face can be checked here).
package com.aliyun.aliyunface.api;

import android.os.Handler;
import android.os.Looper;

public class ZIMFacade {
    /** The SDK's code for a face that did not pass (1000 = passed). */
    private static final int CODE_FAILED = 2006;

    /** Calls back once, on the main looper, with a failure response. */
    public void verify(String certifyId, boolean useMsgBox, ZIMCallback callback) {
        final ZIMResponse response = new ZIMResponse();
        response.code = CODE_FAILED;
        new Handler(Looper.getMainLooper()).post(() -> callback.response(response));
    }
}
