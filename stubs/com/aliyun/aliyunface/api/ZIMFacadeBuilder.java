// Stand-in for the Aliyun face verification SDK's ZIMFacadeBuilder (a sign-in service, not rebuilt): makes the facade.
package com.aliyun.aliyunface.api;

import android.content.Context;

public class ZIMFacadeBuilder {
    public static ZIMFacade create(Context context) {
        return new ZIMFacade();
    }
}
