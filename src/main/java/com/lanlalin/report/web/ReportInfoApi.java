/*
 * Uploads funnel requests with Retrofit. The service interface declares one POST endpoint that
 * takes the request list as its body. newReportSandboxData builds that service against the app's
 * base URL and passes the resulting observable to WebResponseHandler with the listener.
 */
package com.lanlalin.report.web;

import android.content.Context;

import com.lanlalin.common.base.app.BaseApplication;
import com.lanlalin.common.base.web.BaseResponse;
import com.lanlalin.common.base.web.OnResponseExceptionListener;
import com.lanlalin.common.base.web.WebResponseHandler;
import com.lanlalin.common.retrofit.RetrofitFactory;
import com.lanlalin.greendao.entity.report.NewEventInfoRequest;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class ReportInfoApi {

    interface ReportService {
        @POST("api/v1/report/sandbox/new")
        Observable<BaseResponse<Object>> newReportSandboxData(@Body List<NewEventInfoRequest> events);
    }

    /**
     * Uploads the funnel requests as JSON.
     */
    public static void newReportSandboxData(Context context, List<NewEventInfoRequest> events,
                                            OnResponseExceptionListener listener) {
        // A new service is built on every call from the base URL in the app's metadata.
        ReportService service = RetrofitFactory.httpsCreate(BaseApplication.getApp().getMetaDataBaseUrl(), ReportService.class);
        WebResponseHandler.request(service.newReportSandboxData(events), listener);
    }
}
