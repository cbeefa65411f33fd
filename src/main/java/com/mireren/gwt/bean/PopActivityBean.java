/*
 * Carries an int index, a callback flag and an untyped Object payload. The no-argument constructor
 * leaves these as 0, false and null.
 */
package com.mireren.gwt.bean;

public class PopActivityBean {

    private int index = 0;
    private boolean isCallback = false;
    /**
     * Declared as Object, so a reader of getData must cast it to whatever type was stored.
     */
    private Object data;


    public PopActivityBean() {
    }

    public PopActivityBean(int index, boolean isCallback, Object data) {
        this.index = index;
        this.isCallback = isCallback;
        this.data = data;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isIsCallback() {
        return isCallback;
    }

    public void setIsCallback(boolean callback) {
        isCallback = callback;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
