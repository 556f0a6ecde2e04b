/*
 * Sends one analytics event whose value is the given context's package name.
 */
package com.lanlalin.center.utils;

import android.content.Context;

import com.lanlalin.common.interfaces.ReportDataAdapter;

public class CommonUtils {

    public static void reportAppPackage(Context context) {
        ReportDataAdapter.onEvent(context, "app_package", context.getPackageName());
    }
}
