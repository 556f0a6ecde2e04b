/*
 * Subclasses supply the work and both outcome handlers; T is the type onExecute returns and
 * onSuccess receives.
 */
package com.lanlalin.greendao.g;

/**
 * A database task run by postSync: onExecute on the worker thread, then onSuccess with its result
 * or onError with what it threw.
 */
public abstract class DbTask<T> {

    public abstract T onExecute();

    public abstract void onError(Throwable e);

    public abstract void onSuccess(T result);
}
