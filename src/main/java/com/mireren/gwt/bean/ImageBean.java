/*
 * Immutable pair of a key and a local file path, both set once in the constructor and only read
 * afterwards.
 */
package com.mireren.gwt.bean;

/**
 * 待转base64的图片：回传给H5时用的key和本地文件路径
 */
public class ImageBean {

    private String key;
    private String baseUrl;

    public ImageBean(String key, String baseUrl) {
        this.key = key;
        this.baseUrl = baseUrl;
    }

    public String getKey() {
        return key;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
