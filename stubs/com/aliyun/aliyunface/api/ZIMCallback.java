// Stand-in for the Aliyun face verification SDK's ZIMCallback (a sign-in service, not rebuilt): receives the verification result.
package com.aliyun.aliyunface.api;

public interface ZIMCallback {
    boolean response(ZIMResponse response);
}
