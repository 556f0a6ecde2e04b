/*
 * OkHttp interceptor that stamps every request with user, device and app headers, optionally moves
 * it onto a host read from persisted domain settings, and retries once on a backup host when the
 * first attempt throws or returns a non-2xx status. The server and backupServer fields are mutable
 * state shared by all requests through one instance: the domain step rewrites them, and the retry
 * reads them.
 */
package com.lanlalin.common.retrofit;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lanlalin.common.base.app.BaseApplication;
import com.lanlalin.common.interfaces.ReportDataAdapter;
import com.lanlalin.common.utils.CommonHelper;
import com.lanlalin.common.utils.HttpUrlUtils;
import com.lanlalin.common.utils.SharedUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * interceptor to intercept when the requests is sent.
 */
public class BaseUrlInterceptor implements Interceptor {

    private String server;
    private String backupServer;
    private int retryCount;
    private String packageName;
    private int appVersion;
    private Map<String, String> extraHeader;
    private boolean shouldSwitchToUpdatedDomain;

    /**
     * Short form used by RetrofitFactory when metadata lookup fails; packageName and extraHeader
     * stay null and appVersion stays 0.
     */
    public BaseUrlInterceptor(String server, String backupServer, boolean shouldSwitchToUpdatedDomain) {
        this.server = server;
        this.backupServer = backupServer;
        this.retryCount = 3;
        this.shouldSwitchToUpdatedDomain = shouldSwitchToUpdatedDomain;
    }

    public BaseUrlInterceptor(String server, String backupServer, String packageName, int appVersion,
                              Map<String, String> extraHeader, boolean shouldSwitchToUpdatedDomain) {
        this.server = server;
        this.backupServer = backupServer;
        this.packageName = packageName;
        this.appVersion = appVersion;
        this.extraHeader = extraHeader;
        this.retryCount = 3;
        this.shouldSwitchToUpdatedDomain = shouldSwitchToUpdatedDomain;
    }

    /**
     * intercept request to add header key-value pair to them.
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // String concatenation turns a null user ID or token into the literal text "null" rather
        // than leaving the header out.
        builder.addHeader("userId", "" + BaseApplication.getApp().getCurUserId());
        builder.addHeader("Access-Token", "" + BaseApplication.getApp().getAccessToken());
        builder.addHeader("packageName", packageName);
        builder.addHeader("androidVersion", String.valueOf(Build.VERSION.SDK_INT));
        builder.addHeader("OS", "android");
        builder.addHeader("appLanguage", CommonHelper.getUserLanguage());
        builder.addHeader("appVersion", String.valueOf(appVersion));
        builder.addHeader("region", BaseApplication.getApp().getCurUserRegion());
        if (extraHeader != null) {
            for (String key : extraHeader.keySet()) {
                // addHeader appends, so an extra key matching a standard header sends two values
                // instead of replacing it.
                builder.addHeader(key, extraHeader.get(key));
            }
        }
        Request request = builder.build();
        String requestUrl = request.url().toString();

        if (shouldSwitchToUpdatedDomain) {
            String httpsDomain = SharedUtils.getString(BaseApplication.getContext(), "temp.returned.httpsdn", "");
            String httpDomain = SharedUtils.getString(BaseApplication.getContext(), "temp.returned.httpdn", "");

            if (!TextUtils.isEmpty(httpsDomain) || !TextUtils.isEmpty(httpDomain)) {
                this.server = httpsDomain;
                this.backupServer = httpDomain;
            }

            if (TextUtils.isEmpty(this.server)) {
                this.server = this.backupServer;
            } else if (TextUtils.isEmpty(this.backupServer)) {
                this.backupServer = this.server;
            }

            // The host is only rewritten when the URL does not already start with the chosen
            // server, so requests already aimed there pass through unchanged.
            if (!requestUrl.startsWith(this.server)) {
                builder.url(HttpUrlUtils.switchHost(request.url(), this.server));
                request = builder.build();
            }
        }
        Response response = doRequest(chain, request);
        Log.d("debug_net", "intercept " + request.url().toString());
        // Exactly one retry: a thrown exception (null from doRequest) or any non-2xx status
        // resends the request with server swapped for backupServer, and the second response is
        // returned whatever its status.
        if (response == null || !response.isSuccessful()) {
            if (response != null) response.close(); // release the failed exchange, else okhttp 3.14 refuses the retry
            builder.url(HttpUrlUtils.switchHost(request.url(), this.server, this.backupServer));
            response = doRequest(chain, builder.build());
        }
        // Both attempts threw, so the failure reaches OkHttp as an IOException with no message.
        if (response == null) {
            throw new IOException();
        }
        return response;
    }

    /**
     * Catches any exception from the chain, reports its message as an analytics event and returns
     * null so intercept can decide whether to retry.
     */
    private Response doRequest(Interceptor.Chain chain, Request request) {
        Response response = null;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            ReportDataAdapter.onEvent(BaseApplication.getContext(), "token.https.count", e.getMessage());
        }
        return response;
    }
}
