/*
 * Exposes two named bridge handlers so page script in a bridge web view can read and write the
 * signed-in user's profile kept in the local key-value store behind SPUtil. attachView must run
 * before getUserInfo or setUserInfo, since both register on the stored webView reference. The page
 * then calls the handlers by name. Writes go from page JSON to UserInfoBean to the store, and
 * reads go from the store to UserInfoBean to a JSON reply.
 */
package com.mireren.gwt.view.component.impl;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.mireren.gwt.bean.UserInfoBean;
import com.mireren.gwt.utils.DLog;
import com.mireren.gwt.utils.GsonUtil;
import com.mireren.gwt.utils.SPUtil;
import com.mireren.gwt.view.component.UserInfoComponent;
import com.mireren.gwt.widget.MyBridgeWebView;

public class UserInfoComponentImpl implements UserInfoComponent<MyBridgeWebView> {
    /**
     * Set by attachView and cleared by detachView; detaching only drops this reference and does
     * not unregister handlers already added to the view.
     */
    private MyBridgeWebView webView;

    @Override
    public void getUserInfo() {
        // Only registers the handler; its body runs each time the page calls "Get User Info", so
        // the reply reflects whatever the store holds at that moment.
        webView.registerHandler("Get User Info", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                String s = GsonUtil.GsonString(getUserData());
                DLog.d("getUserInfo", s);
                function.onCallBack(s);
            }
        });
    }

    @Override
    public void setUserInfo() {
        webView.registerHandler("Set User Info", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                DLog.d("setUserInfo", data);
                UserInfoBean userInfoBean = GsonUtil.GsonToBean(data, UserInfoBean.class);
                setUserData(userInfoBean);
                // The empty-string callback is sent only after the store writes finish, so it
                // serves as the acknowledgement the page waits for.
                function.onCallBack("");
            }
        });
    }

    /**
     * Null fields are skipped, so a page can send a partial object, e.g. only mobile, and every
     * other stored key keeps its earlier value; no key is cleared here.
     */
    private void setUserData(UserInfoBean userInfoBean) {
        SPUtil util = SPUtil.init();
        if (userInfoBean.getAccessToken() != null) {
            util.put("accessToken", userInfoBean.getAccessToken());
        }
        if (userInfoBean.getUserName() != null) {
            util.put("userName", userInfoBean.getUserName());
        }
        if (userInfoBean.getUserCode() != null) {
            util.put("userCode", userInfoBean.getUserCode());
        }
        if (userInfoBean.getMobile() != null) {
            util.put("mobile", userInfoBean.getMobile());
        }
        if (userInfoBean.getOrganizationCode() != null) {
            util.put("organizationCode", userInfoBean.getOrganizationCode());
        }
        if (userInfoBean.getOrganizationName() != null) {
            util.put("organizationName", userInfoBean.getOrganizationName());
        }
        if (userInfoBean.getUserType() != null) {
            util.put("userType", userInfoBean.getUserType());
        }
        if (userInfoBean.getRole() != null) {
            util.put("role", userInfoBean.getRole());
        }
        if (userInfoBean.getChannelId() != null) {
            util.put("channelId", userInfoBean.getChannelId());
        }
        if (userInfoBean.getDeviceType() != null) {
            util.put("deviceType", userInfoBean.getDeviceType());
        }
        if (userInfoBean.getDeviceInfo() != null) {
            util.put("deviceInfo", userInfoBean.getDeviceInfo());
        }
        if (userInfoBean.getAppVersion() != null) {
            util.put("appVersion", userInfoBean.getAppVersion());
        }
        if (userInfoBean.getPackVersion() != null) {
            util.put("packVersion", userInfoBean.getPackVersion());
        }
        if (userInfoBean.getLongitude() != null) {
            // The double is stored as its raw 64-bit pattern in a long slot, and getUserData
            // reverses it with longBitsToDouble, so the value round-trips exactly, e.g. 1.0
            // becomes 4607182418800017408 and back.
            util.put("longitude", Double.doubleToLongBits(userInfoBean.getLongitude()));
        }
        if (userInfoBean.getLatitude() != null) {
            util.put("latitude", Double.doubleToLongBits(userInfoBean.getLatitude()));
        }
        if (userInfoBean.getLocationAddress() != null) {
            util.put("locationAddress", userInfoBean.getLocationAddress());
        }
    }

    /**
     * Rebuilds a bean from the stored keys for the read handler; keys never written come back as
     * whatever SPUtil returns for absent entries.
     */
    private UserInfoBean getUserData() {
        SPUtil util = SPUtil.init();
        UserInfoBean userInfoBean = new UserInfoBean();
        userInfoBean.setAccessToken(util.getString("accessToken"));
        userInfoBean.setUserName(util.getString("userName"));
        userInfoBean.setUserCode(util.getString("userCode"));
        userInfoBean.setMobile(util.getString("mobile"));

        userInfoBean.setOrganizationCode(util.getString("organizationCode"));
        userInfoBean.setOrganizationName(util.getString("organizationName"));
        userInfoBean.setUserType(util.getString("userType"));
        userInfoBean.setRole(util.getString("role"));
        userInfoBean.setChannelId(util.getString("channelId"));
        // Always reports "android" here, whatever deviceType value setUserData stored.
        userInfoBean.setDeviceType("android");
        userInfoBean.setDeviceInfo(util.getString("deviceInfo"));
        userInfoBean.setAppVersion(util.getString("appVersion"));
        userInfoBean.setPackVersion(util.getString("packVersion"));
        // Turns the stored long bits back into the double that setUserData wrote.
        userInfoBean.setLongitude(Double.longBitsToDouble(util.getLong("longitude")));
        userInfoBean.setLatitude(Double.longBitsToDouble(util.getLong("latitude")));
        userInfoBean.setLocationAddress(util.getString("locationAddress"));
        return userInfoBean;
    }

    @Override
    public void attachView(MyBridgeWebView myBridgeWebView) {
        this.webView = myBridgeWebView;
    }

    @Override
    public void detachView() {
        this.webView = null;
    }
}
