// Stand-in for the Aliyun face verification SDK's ZIMResponse (a sign-in service, not rebuilt): the result code (1000 = passed).
package com.aliyun.aliyunface.api;

public class ZIMResponse {
    public int code;
}
