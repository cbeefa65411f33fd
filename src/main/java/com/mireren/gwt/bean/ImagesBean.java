package com.mireren.gwt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * H5 "Display Full Images" 的参数：图片地址和初始显示的下标
 */
public class ImagesBean {

    private int currentIndex;
    /**
     * Stays an empty list when the JSON has no "urls", so the viewer can iterate it.
     */
    private List<String> urls = new ArrayList<>();

    public int getCurrentIndex() {
        return currentIndex;
    }

    public List<String> getUrls() {
        return urls;
    }
}
