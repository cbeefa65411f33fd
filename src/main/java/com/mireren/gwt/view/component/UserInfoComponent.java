/*
 * Declares user info get and set operations bound to an attached view.
 */
package com.mireren.gwt.view.component;

public interface UserInfoComponent<T> extends IComponent<T> {
    /**
     * getUserInfo
     */
    void getUserInfo();

    /**
     * setUserInfo
     */
    void setUserInfo();
}
