package com.lanlalin.common.retrofit;

import android.content.Context;
import android.text.TextUtils;

import com.lanlalin.common.base.app.BaseApplication;
import com.lanlalin.common.utils.CommonHelper;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.a0;
import okhttp3.c;
import okhttp3.d_2;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.t;
import okhttp3.w;
import okhttp3.y;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

    static String TAG = "RetrofitFactory";
    static int NO_OF_LOG_CHAR = 1000;

    private static final int TIME_OUT_CONNECT = 10;
    private static final int TIME_OUT_WRITE = 20;
    private static final int TIME_OUT_READ = 20;

    public static <T> T create(String baseUrl, Class<T> clazz) {
        return httpsCreate(baseUrl, null, clazz, false);
    }

    public static <T> T createNonSwitchable(String baseUrl, String backupBaseUrl, Class<T> clazz) {
        return httpsCreate(baseUrl, backupBaseUrl, clazz, false);
    }

    public static <T> T httpsCreate(String baseUrl, Class<T> clazz) {
        return httpsCreate(baseUrl, null, clazz, true);
    }

    private static <T> T httpsCreate(String baseUrl, String backupBaseUrl, Class<T> clazz, boolean shouldSwitchToUpdatedDomain) {
        Retrofit.Builder builder = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create());

        w.b client = new w.b();
        client.a(getHttpLoggingInterceptor());
        client.a(getBaseUrlInterceptor(baseUrl, TextUtils.isEmpty(backupBaseUrl) ? BaseApplication.getApp().getMetaDataBackupBaseUrl() : backupBaseUrl, shouldSwitchToUpdatedDomain));
        client.k(true);//retry on connection failure
        client.g(TIME_OUT_CONNECT, TimeUnit.SECONDS);
        client.j(TIME_OUT_READ, TimeUnit.SECONDS);
        client.l(TIME_OUT_WRITE, TimeUnit.SECONDS);
        return builder.client(client.d()).baseUrl(baseUrl).build().create(clazz);
    }

    static t getHttpLoggingInterceptor() {
        HttpLoggingInterceptor httpLoggingInterceptor =
                new HttpLoggingInterceptor(new HttpLoggingInterceptor.a_2() {
                    @Override
                    public void log(String message) {
                        if (message.length() > NO_OF_LOG_CHAR) {
                            // log long messages in chunks of NO_OF_LOG_CHAR characters
                            for (int i = 0; i * NO_OF_LOG_CHAR < message.length(); i++) {
                                if (i * NO_OF_LOG_CHAR + NO_OF_LOG_CHAR < message.length()) {
                                    e.c.a.c.e("debug_net").c(message.substring(i * NO_OF_LOG_CHAR, i * NO_OF_LOG_CHAR + NO_OF_LOG_CHAR));
                                } else {
                                    e.c.a.c.e("debug_net").c(message.substring(i * NO_OF_LOG_CHAR, message.length()));
                                }
                            }
                        } else {
                            e.c.a.c.e("debug_net").c(message);
                        }
                    }
                });
        httpLoggingInterceptor.c(HttpLoggingInterceptor.Level.BODY);
        return httpLoggingInterceptor;
    }

    public static <T> T cacheCreate(String baseUrl, Class<T> clazz, final long maxAge) {
        try {
            File httpCacheDirectory = new File(CommonHelper.getDiskCacheDir(BaseApplication.getContext()), "BlockyModsCache");
            Retrofit.Builder builder = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create());

            w.b client = new w.b();
            client.b(chain -> {
                a0.a_2 builder1 = chain.b(chain.request()).W();
                builder1.p("Pragma");
                builder1.p("Cache-Control");
                builder1.i("Cache-Control", "max-age=" + maxAge);
                return builder1.c();
            });
            client.a(chain -> {
                y request = chain.request();
                if (!CommonHelper.isNetworkConnected(BaseApplication.getContext())) {
                    y.a_2 builder12 = request.h();
                    builder12.e("Cache-Control", "public, only-if-cached, max-stale=" + maxAge);
                    builder12.c(d_2.n);
                    request = builder12.b();
                }
                return chain.b(request);
            });
            client.e(new c(httpCacheDirectory, 30 * 1024 * 1024));//cache of 30mb
            return builder.client(client.d()).baseUrl(baseUrl).build().create(clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return create(baseUrl, clazz);
        }
    }

    private static String splitPackageName(String packageName) {
        String[] packages = packageName.split("\\.");
        if (packages != null && packages.length > 0) {
            if (packages.length > 1 && "app".equals(packages[packages.length - 1])) {
                packageName = packages[packages.length - 2];
            } else {
                packageName = packages[packages.length - 1];
            }
        }
        return packageName;
    }
    
    /**
     * to set up base url in interceptor
     **/
    public static BaseUrlInterceptor getBaseUrlInterceptor(String server, String backupServer, boolean shouldSwitchToUpdatedDomain) {

        BaseUrlInterceptor baseUrlInterceptor = null;
        try {
            Context context = BaseApplication.getContext();
            String packageName = splitPackageName((context != null) ? context.getPackageName() : "unknown");
            baseUrlInterceptor = new BaseUrlInterceptor(server, backupServer,
                    packageName, BaseApplication.getApp().getMetaDataAppVersion(), null, shouldSwitchToUpdatedDomain);
        } catch (Exception e) {
            e.printStackTrace();
            baseUrlInterceptor = new BaseUrlInterceptor(server, backupServer, shouldSwitchToUpdatedDomain);
        }
        return baseUrlInterceptor;
    }

    /**
     * to set up base url in interceptor
     *
     * @param headers extra headers
     * @return interceptor
     */
    public static BaseUrlInterceptor getBaseUrlInterceptor(String server, String backupServer, Map<String, String> headers, boolean shouldSwitchToUpdatedDomain) {

        BaseUrlInterceptor baseUrlInterceptor = null;
        try {
            Context context = BaseApplication.getContext();
            String packageName = splitPackageName((context != null) ? context.getPackageName() : "unknown");
            baseUrlInterceptor = new BaseUrlInterceptor(server, backupServer,
                    packageName, BaseApplication.getApp().getMetaDataAppVersion(), headers, shouldSwitchToUpdatedDomain);
        } catch (Exception e) {
            e.printStackTrace();
            baseUrlInterceptor = new BaseUrlInterceptor(server, backupServer, shouldSwitchToUpdatedDomain);
        }
        return baseUrlInterceptor;
    }
}
