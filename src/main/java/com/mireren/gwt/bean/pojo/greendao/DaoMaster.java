/*
 * greenDAO master for schema version 1. The constructor registers PushLocationDao so its config
 * lands in daoConfigMap, and both newSession overloads pass that map to DaoSession. DevOpenHelper
 * opens the database by name and creates the table when the database is first made.
 */
package com.mireren.gwt.bean.pojo.greendao;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * greenDAO 入口：登记各表的 DAO 并创建 DaoSession。
 * 用法：new DaoMaster(new DaoMaster.DevOpenHelper(context, name).getWritableDb()).newSession()
 */
public class DaoMaster extends AbstractDaoMaster {

    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Every DAO must be registered here; DaoSession looks up its config by class in
        // daoConfigMap.
        registerDaoClass(PushLocationDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * 打开数据库，首次创建时建表
     */
    public static class DevOpenHelper extends DatabaseOpenHelper {

        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Passes false, so this is a plain CREATE TABLE, which suits onCreate because it runs
            // only on a new database.
            PushLocationDao.createTable(db, false);
        }
    }
}
