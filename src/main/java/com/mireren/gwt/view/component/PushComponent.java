/*
 * Declares the bridge operations for screen navigation, passing data to the page, image and QR
 * display, mini program launch, payment and face verification, each bound to an attached view.
 */
package com.mireren.gwt.view.component;

public interface PushComponent<T> extends IComponent<T> {
    /**
     * 跳转方法
     */
    void pushNewActivity();

    /**
     * 向H5传递数据
     */
    void getTransferInfo(String info);

    /**
     * 弹出方法
     */
    void popOldActivity();

    /**
     * 图片查看
     */
    void displayFullImages();

    /**
     * 跳转WebView
     */
    void pushOnlyWebview();

    /**
     * 调用生成二维码
     */
    void generateQrCode();
    /**
     * 调用小程序
     */
    void mini();

    void prepay();

    /**
    * 阿里PROFile检测
    * */
    void profile();
}
