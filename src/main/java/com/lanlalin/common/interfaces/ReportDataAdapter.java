/*
 * Logs each event at info level. A value is appended after a space, so event "a" with value "b"
 * logs "a b".
 */
package com.lanlalin.common.interfaces;

import android.content.Context;
import android.util.Log;

/**
 * Hands events to analytics. No analytics SDK is in this build, so events are logged under TAG.
 */
public class ReportDataAdapter {

    public static final String TAG = "ReportDataAdapter";

    public static void onEvent(Context context, String event) {
        Log.i(TAG, event);
    }

    public static void onEvent(Context context, String event, String value) {
        Log.i(TAG, event + " " + value);
    }
}
