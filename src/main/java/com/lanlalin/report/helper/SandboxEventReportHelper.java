/*
 * Stores EventInfoRequest rows behind one shared helper, following the same pattern as the
 * new-event helper. Inserts are queued with post and capped at MAX_REPORT. The full table is
 * loaded with postSync. A list delete runs as a g_2 task whose outcome reaches a DbCallback. Each
 * task checks for a missing DAO before touching storage.
 */
package com.lanlalin.report.helper;

import android.database.sqlite.SQLiteException;

import com.lanlalin.greendao.c.DbCallback;
import com.lanlalin.greendao.e.BaseDbHelper;
import com.lanlalin.greendao.entity.DaoSession;
import com.lanlalin.greendao.entity.EventInfoRequestDao;
import com.lanlalin.greendao.entity.report.EventInfoRequest;
import com.lanlalin.greendao.g.g_2;
import com.lanlalin.greendao.g.DbTask;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class SandboxEventReportHelper extends BaseDbHelper {

    private static final int MAX_REPORT = 200;

    private static SandboxEventReportHelper me;

    private SandboxEventReportHelper()
    {
    }

    /**
     * The whole getter is synchronized, so creation happens at most once even when several threads
     * ask at the same time.
     */
    public static synchronized SandboxEventReportHelper getInstance(){
        if(me == null){
            me = new SandboxEventReportHelper();
        }
        return me;
    }

    @Override
    protected EventInfoRequestDao getDao()
    {
        return (EventInfoRequestDao) super.getDao();
    }

    @Override
    protected AbstractDao init(DaoSession mDaoSession) {
        return mDaoSession.getEventInfoRequestDao();
    }



    public void insertOrReplace(final EventInfoRequest infoRequest){

        post(() -> {
            try {
                if (getDao() == null)
                {
                    return;
                }

                // A table holding more than 200 rows is emptied before the insert, so it never
                // grows past 201.
                if(getDao().count() > MAX_REPORT) {
                    getDao().deleteAll();
                }

                getDao().insertOrReplace(infoRequest);
            } catch (SQLiteException e){
                // Only SQLiteException is caught and printed. The row is then not stored, and
                // nothing is reported back.
                e.printStackTrace();
            }
        });
    }


    /**
     * Delivers every stored row, or an empty list without a DAO. Errors reach the listener as code
     * -1 with the message, and a null listener ignores both.
     */
    public void loadAllReport(final DbCallback<List<EventInfoRequest>> listener) {

        postSync(new DbTask<List<EventInfoRequest>>() {
            @Override
            public void onError(Throwable e) {
                if(listener != null)
                {
                    listener.onError(-1, e.getMessage());
                }
            }

            @Override
            public List<EventInfoRequest> onExecute() {
                if(getDao() != null) {
                    return getDao().loadAll();
                }else{
                    return new ArrayList<>();
                }
            }

            @Override
            public void onSuccess(List<EventInfoRequest> result) {
                if(listener != null)
                {
                    listener.onSuccess(result);
                }
            }
        });

    }

    public void removeEventList(final List<EventInfoRequest> eventInfos, final DbCallback<EventInfoRequest> listener)
    {
        // Unlike the insert, this delete reports back. onSuccess receives null both after deleting
        // and when no DAO exists, so success alone does not show that rows were removed.
        post(new g_2<EventInfoRequest>() {
            @Override
            public EventInfoRequest onExecute() {

                if(getDao() == null)
                {
                    return null;
                }

                // One transaction covers the whole list.
                getDao().deleteInTx(eventInfos);
                return null;
            }

            @Override
            public void onError(Throwable e) {
                if(listener != null)
                {
                    listener.onError(-1, e.getMessage());
                }
            }

            @Override
            public void onSuccess(EventInfoRequest result) {
                if(listener != null)
                {
                    listener.onSuccess(result);
                }
            }
        });
    }

}
