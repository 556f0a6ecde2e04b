/*
 * Posts a gold exchange request to the server and hands the parsed answer to a listener through
 * WebResponseHandler.
 */
package com.lanlalin.center.web;

import com.lanlalin.common.base.app.BaseApplication;
import com.lanlalin.common.base.web.BaseResponse;
import com.lanlalin.common.base.web.OnResponseListener;
import com.lanlalin.common.base.web.WebResponseHandler;
import com.lanlalin.common.retrofit.RetrofitFactory;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class CurrencyApi {

    interface CurrencyService {
        /**
         * The gcubes amount is sent as a form field, and the data part of the answer is left
         * untyped as Object.
         */
        @FormUrlEncoded
        @POST("api/v1/currency/gold/exchange")
        Observable<BaseResponse<Object>> exchangeGold(@Field("gcubes") int gcubes);
    }

    /**
     * Exchanges gcubes for gold.
     */
    public static void exchangeGold(int gcubes, OnResponseListener<Object> listener) {
        // A fresh service is built on every call, against the BASE_URL read from the manifest
        // meta-data.
        CurrencyService service = RetrofitFactory.httpsCreate(BaseApplication.getApp().getMetaDataBaseUrl(), CurrencyService.class);
        WebResponseHandler.request(service.exchangeGold(gcubes), listener);
    }
}
