/*
 * Makes the running Application reachable from static code and acts as a per-app registry:
 * getInstance keeps one object per class, made lazily by a supplier. The account centers,
 * Messenger and the database session all go through that registry. It also holds the signed-in
 * user's id, token and region set by setCurUser. Settings such as the base URLs and the app
 * version are read from the manifest meta-data once, and a default is used when a key or the whole
 * bundle is missing.
 */
package com.lanlalin.common.base.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Holds the application instance, the signed-in account and the settings read from the
 * manifest's meta-data.
 */
public class BaseApplication extends Application {

    private static BaseApplication app;

    private long curUserId;
    private String accessToken = "";
    private String curUserRegion = "";
    private boolean hasReportMd5;
    private final Map<Class<?>, Object> instances = new HashMap<>();
    private Bundle metaData;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this line runs, getApp and getContext both return null.
        app = this;
    }

    public static BaseApplication getApp() {
        return app;
    }

    public static Context getContext() {
        return app;
    }

    /**
     * The one instance of type in this running application, made by create on first use.
     */
    public synchronized <T> T getInstance(Class<T> type, Supplier<T> create) {
        // Synchronized, so concurrent first calls cannot make two instances. A null returned by
        // create is stored but then looks missing, so create runs again on the next call.
        Object instance = instances.get(type);
        if (instance == null) {
            instance = create.get();
            instances.put(type, instance);
        }
        // cast checks the stored object against type, so the class key and its value always agree.
        return type.cast(instance);
    }

    public long getCurUserId() {
        return curUserId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getCurUserRegion() {
        return curUserRegion;
    }

    /**
     * Called by sign-in with the account it got.
     */
    public void setCurUser(long userId, String accessToken, String region) {
        this.curUserId = userId;
        this.accessToken = accessToken;
        this.curUserRegion = region;
    }

    /**
     * Base URL of the web APIs.
     */
    public String getMetaDataBaseUrl() {
        // A missing key gives the default instead of null.
        return getMetaData().getString("BASE_URL", "");
    }

    public String getMetaDataBackupBaseUrl() {
        return getMetaData().getString("BACKUP_BASE_URL", "");
    }

    public int getMetaDataAppVersion() {
        // A missing key, or one that is not stored as an int, gives 0.
        return getMetaData().getInt("APP_VERSION", 0);
    }

    public boolean isHasReportMd5() {
        return hasReportMd5;
    }

    public void setHasReportMd5(boolean hasReportMd5) {
        this.hasReportMd5 = hasReportMd5;
    }

    /**
     * The manifest's meta-data, read once.
     */
    private synchronized Bundle getMetaData() {
        // The null check under the lock means the package manager is asked only once; later calls
        // reuse the same bundle.
        if (metaData == null) {
            try {
                metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            } catch (PackageManager.NameNotFoundException e) {
                // no meta-data to read: an empty bundle below
            }
            // ApplicationInfo.metaData is null when the manifest declares none, so the empty
            // Bundle keeps every getter from failing.
            if (metaData == null) {
                metaData = new Bundle();
            }
        }
        return metaData;
    }
}
