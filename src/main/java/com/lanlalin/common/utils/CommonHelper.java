/*
 * Answers small device questions: the default locale's language, a cache directory, and whether a
 * network is connected.
 */
package com.lanlalin.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.util.Locale;

public class CommonHelper {

    public static String getUserLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static File getDiskCacheDir(Context context) {
        File external = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache directory is used then.
        return external != null ? external : context.getCacheDir();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
