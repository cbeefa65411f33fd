/*
 * Opens the greenDAO database "gwt.db" on the first request and returns the same session
 * afterwards. The getter is synchronized, so two threads making the first call at the same time
 * cannot open two connections.
 */
package com.mireren.gwt.utils;

import com.mireren.gwt.base.App;
import com.mireren.gwt.bean.pojo.greendao.DaoMaster;
import com.mireren.gwt.bean.pojo.greendao.DaoSession;

/**
 * greenDAO 数据库（gwt.db），只打开一次
 */
public class GreenDaoUtil {

    private static final String DB_NAME = "gwt.db";
    private static DaoSession daoSession;

    public static synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(App.getContext(), DB_NAME);
            // getWritableDb opens the database, creating it if needed, at this point and on the
            // calling thread.
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession;
    }
}
