/*
 * Wraps one boolean flag, which is false after the no-argument constructor until the other
 * constructor or setFirstRefresh sets it.
 */
package com.mireren.gwt.bean;

public class RefreshBean {

    private boolean isFirstRefresh;

    public RefreshBean() {
    }

    public RefreshBean(boolean isFirstRefresh) {
        this.isFirstRefresh = isFirstRefresh;
    }

    public boolean isFirstRefresh() {
        return isFirstRefresh;
    }

    public void setFirstRefresh(boolean firstRefresh) {
        isFirstRefresh = firstRefresh;
    }
}
