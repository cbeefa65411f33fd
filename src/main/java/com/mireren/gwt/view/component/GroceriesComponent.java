/*
 * Declares the bridge operations for images, date picking, sharing, photo capture results,
 * one-shot location, node status and attachment opening, each bound to a view given to attachView.
 */
package com.mireren.gwt.view.component;

import com.jph.takephoto.model.TResult;

import java.util.Map;

public interface GroceriesComponent<T> extends IComponent<T> {
    /**
     * getImageBase64
     */
    void getImageBase64();
    /**
     * getDatetime
     */
    void getDatetime();
    /**
     * shareToWeChat
     */
    void shareToWeChat();
    /*
    * 拍照成功之后的处理
    * */
    void takeSuccess(TResult result, String compressPath, Map<String,Boolean> map);
    /*
    * 上传定位后的result
    * */
    void getOnceLocation();

    void compensateNodeStatus();

    /*
    * 资料单接口
    * */
    void openRichText();

}
