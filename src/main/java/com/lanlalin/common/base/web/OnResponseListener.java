/*
 * WebResponseHandler calls one of these for each answer, always on the main thread.
 */
package com.lanlalin.common.base.web;

/**
 * Answer of a web API call: the data on success, the server's code and message on an error code,
 * the HTTP status on a failed request.
 */
public interface OnResponseListener<T> {

    void onSuccess(T data);

    void onError(int errorCode, String message);

    void onServerError(int errorStatus);
}
