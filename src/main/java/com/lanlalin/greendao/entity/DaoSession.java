/*
 * Holds the DAO for one session of the database that DaoMaster.newSession opens. The constructor
 * clones the shared DaoConfig for NewEventInfoRequestDao and gives the clone an identity scope of
 * the chosen type. It then registers the DAO under the entity class, so the base session's generic
 * insert, load and query calls reach it.
 */
package com.lanlalin.greendao.entity;

import com.lanlalin.greendao.entity.report.NewEventInfoRequest;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The DAOs of one database, in the form greenDAO generates.
 */
public class DaoSession extends AbstractDaoSession {

    private final NewEventInfoRequestDao newEventInfoRequestDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloned so each session gets its own identity scope; setting up the shared config would
        // make sessions share cached entities.
        DaoConfig newEventInfoRequestDaoConfig = daoConfigMap.get(NewEventInfoRequestDao.class).clone();
        newEventInfoRequestDaoConfig.initIdentityScope(type);
        newEventInfoRequestDao = new NewEventInfoRequestDao(newEventInfoRequestDaoConfig, this);
        registerDao(NewEventInfoRequest.class, newEventInfoRequestDao);
    }

    public NewEventInfoRequestDao getNewEventInfoRequestDao() {
        return newEventInfoRequestDao;
    }
}
