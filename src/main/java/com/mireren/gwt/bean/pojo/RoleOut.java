/*
 * Read-only result of the role query, with five string fields and no setters, so each field is
 * either filled by reflective JSON mapping or stays null.
 */
package com.mireren.gwt.bean.pojo;

/**
 * 用户身份接口的返回：当前角色和用户资料
 */
public class RoleOut {

    private String role;
    private String userType;
    private String userName;
    private String mobile;
    private String organizationName;

    public String getRole() {
        return role;
    }

    public String getUserType() {
        return userType;
    }

    public String getUserName() {
        return userName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOrganizationName() {
        return organizationName;
    }
}
