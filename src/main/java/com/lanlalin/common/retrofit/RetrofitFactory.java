/*
 * Builds Retrofit service instances on OkHttp clients set up for this app. The main path wraps
 * each client with a body-level logger and a BaseUrlInterceptor, taking the backup host from the
 * argument or, when that is empty, from application metadata, and enabling persisted domain
 * switching only through the public httpsCreate entry point. cacheCreate instead builds a
 * disk-cached client with neither interceptor and falls back to create if its setup throws.
 */
package com.lanlalin.common.retrofit;

import android.content.Context;
import android.util.Log;
import android.text.TextUtils;

import com.lanlalin.common.base.app.BaseApplication;
import com.lanlalin.common.utils.CommonHelper;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

    static String TAG = "RetrofitFactory";
    /**
     * Maximum characters per log call; longer logger messages are split into pieces of this size.
     */
    static int NO_OF_LOG_CHAR = 1000;

    /**
     * Timeouts are in seconds and applied only in the private httpsCreate; cacheCreate keeps
     * OkHttp defaults.
     */
    private static final int TIME_OUT_CONNECT = 10;
    private static final int TIME_OUT_WRITE = 20;
    private static final int TIME_OUT_READ = 20;

    /**
     * Plain client: backup host from metadata, no domain switching.
     */
    public static <T> T create(String baseUrl, Class<T> clazz) {
        return httpsCreate(baseUrl, null, clazz, false);
    }

    /**
     * Caller supplies the backup host; switching stays off, so requests keep baseUrl unless the
     * first attempt fails.
     */
    public static <T> T createNonSwitchable(String baseUrl, String backupBaseUrl, Class<T> clazz) {
        return httpsCreate(baseUrl, backupBaseUrl, clazz, false);
    }

    /**
     * The only entry point that turns on switching to the persisted domains before each request.
     */
    public static <T> T httpsCreate(String baseUrl, Class<T> clazz) {
        return httpsCreate(baseUrl, null, clazz, true);
    }

    private static <T> T httpsCreate(String baseUrl, String backupBaseUrl, Class<T> clazz, boolean shouldSwitchToUpdatedDomain) {
        // Both RxJava 1 and RxJava 2 call adapters are registered, so service methods may return
        // either library's types.
        Retrofit.Builder builder = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create());

        OkHttpClient.Builder client = new OkHttpClient.Builder();
        // Added before the base-URL interceptor, so the logger runs outermost: it logs the request
        // before the custom headers and host rewrite, and only the final response after any retry.
        client.addInterceptor(getHttpLoggingInterceptor());
        client.addInterceptor(getBaseUrlInterceptor(baseUrl, TextUtils.isEmpty(backupBaseUrl) ? BaseApplication.getApp().getMetaDataBackupBaseUrl() : backupBaseUrl, shouldSwitchToUpdatedDomain));
        client.retryOnConnectionFailure(true);//retry on connection failure
        client.connectTimeout(TIME_OUT_CONNECT, TimeUnit.SECONDS);
        client.readTimeout(TIME_OUT_READ, TimeUnit.SECONDS);
        client.writeTimeout(TIME_OUT_WRITE, TimeUnit.SECONDS);
        return builder.client(client.build()).baseUrl(baseUrl).build().create(clazz);
    }

    static Interceptor getHttpLoggingInterceptor() {
        HttpLoggingInterceptor httpLoggingInterceptor =
                new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        // A message of exactly NO_OF_LOG_CHAR characters is not over the limit and
                        // is logged whole.
                        if (message.length() > NO_OF_LOG_CHAR) {
                            // log long messages in chunks of NO_OF_LOG_CHAR characters
                            for (int i = 0; i * NO_OF_LOG_CHAR < message.length(); i++) {
                                // With 2500 characters, i=0 and i=1 log 1000-character slices, i=2
                                // fails this check (3000 is not below 2500) and logs the last 500,
                                // and the loop stops at i=3.
                                if (i * NO_OF_LOG_CHAR + NO_OF_LOG_CHAR < message.length()) {
                                    Log.d("debug_net", message.substring(i * NO_OF_LOG_CHAR, i * NO_OF_LOG_CHAR + NO_OF_LOG_CHAR));
                                } else {
                                    Log.d("debug_net", message.substring(i * NO_OF_LOG_CHAR, message.length()));
                                }
                            }
                        } else {
                            Log.d("debug_net", message);
                        }
                    }
                });
        // BODY level logs request and response lines, headers and full bodies.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return httpLoggingInterceptor;
    }

    /**
     * maxAge is in seconds and is written into the Cache-Control header of every network response.
     */
    public static <T> T cacheCreate(String baseUrl, Class<T> clazz, final long maxAge) {
        try {
            File httpCacheDirectory = new File(CommonHelper.getDiskCacheDir(BaseApplication.getContext()), "BlockyModsCache");
            Retrofit.Builder builder = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create());

            OkHttpClient.Builder client = new OkHttpClient.Builder();
            client.addNetworkInterceptor(chain -> {
                Response.Builder builder1 = chain.proceed(chain.request()).newBuilder();
                builder1.removeHeader("Pragma");
                builder1.removeHeader("Cache-Control");
                builder1.header("Cache-Control", "max-age=" + maxAge);
                return builder1.build();
            });
            client.addInterceptor(chain -> {
                Request request = chain.request();
                // When offline the request is forced to the cache; OkHttp answers with a 504
                // response if nothing cached satisfies it.
                if (!CommonHelper.isNetworkConnected(BaseApplication.getContext())) {
                    Request.Builder builder12 = request.newBuilder();
                    builder12.header("Cache-Control", "public, only-if-cached, max-stale=" + maxAge);
                    builder12.cacheControl(CacheControl.FORCE_CACHE);
                    request = builder12.build();
                }
                return chain.proceed(request);
            });
            // 30 * 1024 * 1024 = 31,457,280 bytes, kept in a BlockyModsCache folder under the disk
            // cache directory.
            client.cache(new Cache(httpCacheDirectory, 30 * 1024 * 1024));//cache of 30mb
            return builder.client(client.build()).baseUrl(baseUrl).build().create(clazz);
        } catch (Exception e) {
            // Any setup failure falls back to an uncached client from create, which also adds the
            // logging and base-URL interceptors.
            e.printStackTrace();
            return create(baseUrl, clazz);
        }
    }

    /**
     * Reduces a package name to one segment, the last or the one before it when the last is "app";
     * e.g. "a.b.game.app" and "a.b.game" both give "game", and "unknown" stays "unknown".
     */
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

        // Without a context the package header becomes "unknown"; if anything here throws, the
        // short constructor is used, dropping package name and app version.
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

        // Same as the overload above, but the caller's headers are appended after the standard
        // ones on every request; the fallback constructor drops them too.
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
