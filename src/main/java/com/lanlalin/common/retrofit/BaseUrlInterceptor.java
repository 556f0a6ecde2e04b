package com.lanlalin.common.retrofit;

import android.os.Build;
import android.text.TextUtils;

import com.lanlalin.common.base.app.BaseApplication;
import com.lanlalin.common.interfaces.ReportDataAdapter;
import com.lanlalin.common.utils.CommonHelper;
import com.lanlalin.common.utils.HttpUrlUtils;
import com.lanlalin.common.utils.SharedUtils;

import e.c.a.c;

import java.io.IOException;
import java.util.Map;

import okhttp3.a0;
import okhttp3.t;
import okhttp3.y;

/**
 * interceptor to intercept when the requests is sent.
 */
public class BaseUrlInterceptor implements t {

    private String server;
    private String backupServer;
    private int retryCount;
    private String packageName;
    private int appVersion;
    private Map<String, String> extraHeader;
    private boolean shouldSwitchToUpdatedDomain;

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
    public a0 intercept(t.a_2 chain) throws IOException {
        y.a_2 builder = chain.request().h();
        builder.a("userId", "" + BaseApplication.getApp().getCurUserId());
        builder.a("Access-Token", "" + BaseApplication.getApp().getAccessToken());
        builder.a("packageName", packageName);
        builder.a("androidVersion", String.valueOf(Build.VERSION.SDK_INT));
        builder.a("OS", "android");
        builder.a("appLanguage", CommonHelper.getUserLanguage());
        builder.a("appVersion", String.valueOf(appVersion));
        builder.a("region", BaseApplication.getApp().getCurUserRegion());
        if (extraHeader != null) {
            for (String key : extraHeader.keySet()) {
                builder.a(key, extraHeader.get(key));
            }
        }
        y request = builder.b();
        String requestUrl = request.j().toString();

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

            if (!requestUrl.startsWith(this.server)) {
                builder.l(HttpUrlUtils.switchHost(request.j(), this.server));
                request = builder.b();
            }
        }
        a0 response = doRequest(chain, request);
        c.e("debug_net").c("intercept " + request.j().toString());
        if (response == null || !response.N()) {
            builder.l(HttpUrlUtils.switchHost(request.j(), this.server, this.backupServer));
            response = doRequest(chain, builder.b());
        }
        if (response == null) {
            throw new IOException();
        }
        return response;
    }

    private a0 doRequest(t.a_2 chain, y request) {
        a0 response = null;
        try {
            response = chain.b(request);
        } catch (Exception e) {
            ReportDataAdapter.onEvent(BaseApplication.getContext(), "token.https.count", e.getMessage());
        }
        return response;
    }
}
