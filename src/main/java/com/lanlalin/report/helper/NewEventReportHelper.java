/*
 * Persists NewEventInfoRequest rows for the report strategies through one lazily created,
 * process-wide helper. Every task first asks getDao for the DAO and does nothing, or yields an
 * empty list, when there is none. Inserts cap the table by emptying it once it holds more than
 * MAX_REPORT rows. Query results and errors are passed on to a DbCallback. Deletions give no
 * feedback to the caller.
 */
package com.lanlalin.report.helper;

import android.database.sqlite.SQLiteException;

import com.lanlalin.greendao.c.DbCallback;
import com.lanlalin.greendao.e.BaseDbHelper;
import com.lanlalin.greendao.entity.DaoSession;
import com.lanlalin.greendao.entity.NewEventInfoRequestDao;
import com.lanlalin.greendao.entity.report.NewEventInfoRequest;
import com.lanlalin.greendao.g.DbTask;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Single shared store for NewEventInfoRequest rows. Writes are handed to post and reads to
 * postSync of the base class BaseDbHelper.
 */
public class NewEventReportHelper extends BaseDbHelper {

    /**
     * Row cap. With 201 rows stored, the next insert wipes the table and leaves just the new row.
     */
    private static final int MAX_REPORT = 200;

    private static volatile NewEventReportHelper me;

    protected NewEventReportHelper(){
    }

    /**
     * Double-checked lazy creation. The volatile field makes the built instance visible to other
     * threads reading it without the lock.
     */
    public static NewEventReportHelper newInstance(){
        if (me == null){
            synchronized (NewEventReportHelper.class) {
                if (me == null){
                    me = new NewEventReportHelper();
                }
            }
        }
        return me;
    }

    @Override
    protected NewEventInfoRequestDao getDao()
    {
        // Narrows the base class's DAO to the concrete type. It may be null, so each task here
        // tests it first.
        return (NewEventInfoRequestDao) super.getDao();
    }

    @Override
    protected AbstractDao init(DaoSession mDaoSession) {
        return mDaoSession.getNewEventInfoRequestDao();
    }

    //同步添加信息
    private void SynInsertOrReplace(final NewEventInfoRequest infoRequest){
        try {
            if (getDao() == null)
            {
                return;
            }

            // The test is strictly greater. At 200 rows nothing is wiped and the insert makes 201;
            // the next insert clears everything first.
            if(getDao().count() > MAX_REPORT) {
                getDao().deleteAll();
            }

            // Overwrites any row with the same key, so re-storing a changed request updates it
            // rather than adding a copy.
            getDao().insertOrReplace(infoRequest);
        } catch (SQLiteException e){
            // SQLite failures are only printed. The request is then not stored, and the caller is
            // never told.
            e.printStackTrace();
        }
    }

    public void insertOrReplace(final NewEventInfoRequest infoRequest){
        // Only queues the write; any storage error is handled inside SynInsertOrReplace.
        post(() -> SynInsertOrReplace(infoRequest));
    }

    /**
     * The rows matching eventType, or an empty list when there is no DAO, go to
     * listener.onSuccess. A thrown error reaches onError as code -1 with its message. A null
     * listener drops both.
     */
    public void loadByEventType(final String eventType, DbCallback<List<NewEventInfoRequest>> listener) {

        postSync(new DbTask<List<NewEventInfoRequest>>() {

            @Override
            public List<NewEventInfoRequest> onExecute() {

                if(getDao() == null)
                {
                    return new ArrayList<>();
                }

                QueryBuilder<NewEventInfoRequest> queryBuilder = getDao().queryBuilder();
                queryBuilder.where(NewEventInfoRequestDao.Properties.EventType.eq(eventType));

                return queryBuilder.list();

            }

            @Override
            public void onError(Throwable e) {
                if(listener != null)
                {
                    listener.onError(-1, e.getMessage());
                }
            }

            @Override
            public void onSuccess(List<NewEventInfoRequest> result) {
                if(listener != null)
                {
                    listener.onSuccess(result);
                }
            }
        });
    }

    public void removeByEventType(final String eventType)
    {
        post(()->{

            if(getDao() == null)
            {
                return;
            }

            QueryBuilder<NewEventInfoRequest> queryBuilder = getDao().queryBuilder();
            // Bulk delete by event type that does not detach cached entities, so objects already
            // loaded stay in memory as they were.
            queryBuilder.where(NewEventInfoRequestDao.Properties.EventType.eq(eventType)).buildDelete().executeDeleteWithoutDetachingEntities();
        });
    }

    public void removeByEventTypeAndGameId(final String eventType, final String gameId)
    {
        post(()->{

            if(getDao() == null)
            {
                return;
            }

            QueryBuilder<NewEventInfoRequest> queryBuilder = getDao().queryBuilder();
            // Deletes only rows that match both the event type and the game id.
            queryBuilder.where(queryBuilder.and(NewEventInfoRequestDao.Properties.EventType.eq(eventType),
                    NewEventInfoRequestDao.Properties.GameId.eq(gameId))).buildDelete().executeDeleteWithoutDetachingEntities();
        });
    }

    public void removeEventList(final List<NewEventInfoRequest> eventInfos)
    {
        post(()->{

            if(getDao() == null)
            {
                return;
            }

            // Deletes the whole list in one transaction.
            getDao().deleteInTx(eventInfos);
        });
    }

}
