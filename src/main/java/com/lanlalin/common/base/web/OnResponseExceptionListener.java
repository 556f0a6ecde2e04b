/*
 * WebResponseHandler checks for this type and calls onErrorWithData with NO_RESPONSE in place of
 * onServerError.
 */
package com.lanlalin.common.base.web;

/**
 * Also told of a request that failed before any HTTP answer, with what it threw.
 */
public interface OnResponseExceptionListener extends OnResponseListener<Object> {

    void onErrorWithData(int errorStatus, Throwable data);
}
