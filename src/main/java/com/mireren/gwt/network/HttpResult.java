/*
 * Response envelope filled reflectively from JSON; RxHelper treats only code SUCCESS as success.
 */
package com.mireren.gwt.network;

/**
 * 接口返回的统一格式：{"code":200,"message":"ok","data":...}
 */
public class HttpResult<T> {

    /**
     * 成功的返回码
     */
    public static final int SUCCESS = 200;

    public int code;
    public String message;
    public T data;
}
