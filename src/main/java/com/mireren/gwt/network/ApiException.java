/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.mireren.gwt.network;

/**
 * 接口返回失败或调用不成立时的异常，message 为服务器或调用方给出的说明
 */
public class ApiException extends RuntimeException {

    public ApiException(String message) {
        super(message);
    }
}
