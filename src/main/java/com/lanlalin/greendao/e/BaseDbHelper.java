/*
 * Gives each subclass a DAO built by its init from the app-wide DaoSession, and rebuilds it only
 * when that session object changes. All database work runs on one static single-thread executor,
 * either fire-and-forget through post or blocking through postSync. The session itself is opened
 * once per app through BaseApplication's registry.
 */
package com.lanlalin.greendao.e;

import com.lanlalin.common.base.app.BaseApplication;
import com.lanlalin.greendao.entity.DaoMaster;
import com.lanlalin.greendao.entity.DaoSession;
import com.lanlalin.greendao.g.DbTask;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.greenrobot.greendao.AbstractDao;

/**
 * Base of the database helpers: one DAO each, taken from the running app's database, and
 * one worker thread, shared by all helpers, that runs every database task in order.
 */
public abstract class BaseDbHelper {

    private static final String DB_NAME = "lanlalin.db";
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private DaoSession daoOwner;
    private AbstractDao dao;

    protected abstract AbstractDao init(DaoSession mDaoSession);

    protected AbstractDao getDao() {
        DaoSession session = getDaoSession();
        // A null session keeps the last DAO in place, and that DAO is null until the app exists.
        if (session != null && session != daoOwner) {
            daoOwner = session;
            dao = init(session);
        }
        return dao;
    }

    /**
     * The session of the running application's database.
     */
    private static DaoSession getDaoSession() {
        BaseApplication app = BaseApplication.getApp();
        // getWritableDb creates or upgrades the database file on first use, while the registry's
        // lock is held.
        return app == null ? null : app.getInstance(DaoSession.class,
                () -> new DaoMaster(new DaoMaster.OpenHelper(app, DB_NAME).getWritableDb()).newSession());
    }

    protected void post(Runnable runnable) {
        WORKER.execute(runnable);
    }

    /**
     * Runs the task on the worker thread and waits for it, then reports on the calling thread.
     */
    protected <T> void postSync(DbTask<T> task) {
        // Calling postSync from a task already running on the worker would wait on itself forever,
        // because the single thread is busy.
        Future<T> future = WORKER.submit(task::onExecute);
        T result;
        try {
            result = future.get();
        } catch (ExecutionException e) {
            // The task's own exception is unwrapped from the ExecutionException before it is
            // passed to onError.
            task.onError(e.getCause());
            return;
        } catch (InterruptedException e) {
            task.onError(e);
            return;
        }
        task.onSuccess(result);
    }
}
