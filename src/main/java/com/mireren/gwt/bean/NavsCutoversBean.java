/*
 * The outer class holds no state; Cutovers is an immutable page entry whose title, route and JSON
 * data string are set once by the constructor and never changed.
 */
package com.mireren.gwt.bean;

/**
 * 导航切换页的数据
 */
public class NavsCutoversBean {

    /**
     * 切换页中的一页：标题、路由和传给页面的JSON数据
     */
    public static class Cutovers {

        private String title;
        private String url;
        private String data;

        public Cutovers(String title, String url, String data) {
            this.title = title;
            this.url = url;
            this.data = data;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getData() {
            return data;
        }
    }
}
