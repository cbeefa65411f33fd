package com.mireren.gwt.bean;

/**
 * H5 "Show Message" 的参数
 */
public class MessageBean {

    private String message;

    public String getMessage() {
        return message;
    }
}
