package com.mireren.gwt.bean;

/**
 * H5 "Call Phone" 的参数
 */
public class PhoneBean {

    private String phone;

    public String getPhone() {
        return phone;
    }
}
