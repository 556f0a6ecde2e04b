/*
 * Subscribes to a Retrofit call on the io scheduler and switches back to the main looper before
 * routing the result. A BaseResponse with code 1 goes to onSuccess and any other code goes to
 * onError. An HTTP failure goes to onServerError with its status. Any other throwable goes to
 * onErrorWithData, or to onServerError with NO_RESPONSE.
 */
package com.lanlalin.common.base.web;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;

/**
 * Runs a web API call off the main thread and hands its answer to the listener on the main
 * thread.
 */
public class WebResponseHandler {

    /**
     * Status passed for a request that got no HTTP answer.
     */
    public static final int NO_RESPONSE = -1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Wraps the main Handler's post as an Executor, so observeOn delivers every callback on the
     * main thread.
     */
    private static final Scheduler MAIN_THREAD = Schedulers.from(MAIN::post);

    public static <T> void request(Observable<BaseResponse<T>> call, OnResponseListener<T> listener) {
        call.subscribeOn(Schedulers.io()).observeOn(MAIN_THREAD).subscribe(response -> {
            if (response.code == BaseResponse.SUCCESS) {
                listener.onSuccess(response.data);
            } else {
                listener.onError(response.code, response.message);
            }
        }, e -> {
            if (e instanceof HttpException) {
                listener.onServerError(((HttpException) e).code());
            } else if (listener instanceof OnResponseExceptionListener) {
                ((OnResponseExceptionListener) listener).onErrorWithData(NO_RESPONSE, e);
            } else {
                listener.onServerError(NO_RESPONSE);
            }
        });
    }
}
