/*
 * Reports a database load either as an error code with a message or as a result.
 */
package com.lanlalin.greendao.c;

/**
 * Result of a database load.
 */
public interface DbCallback<T> {

    void onError(int code, String message);

    void onSuccess(T result);
}
