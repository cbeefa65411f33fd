/*
 * Per-session holder of one PushLocationDao, built from a copy of the master's config with the
 * identity scope this session asked for.
 */
package com.mireren.gwt.bean.pojo.greendao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * greenDAO 会话，持有各表的 DAO；由 DaoMaster.newSession() 创建
 */
public class DaoSession extends AbstractDaoSession {

    private final PushLocationDao pushLocationDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloned so the identity scope set on the next line belongs to this session alone and the
        // master's shared config stays unchanged.
        DaoConfig pushLocationDaoConfig = daoConfigMap.get(PushLocationDao.class).clone();
        pushLocationDaoConfig.initIdentityScope(type);
        pushLocationDao = new PushLocationDao(pushLocationDaoConfig, this);
        registerDao(PushLocation.class, pushLocationDao);
    }

    public PushLocationDao getPushLocationDao() {
        return pushLocationDao;
    }
}
