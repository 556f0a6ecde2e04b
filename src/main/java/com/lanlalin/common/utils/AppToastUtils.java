/*
 * Shows short toasts. The negative and positive variants look the same, and the resource overload
 * resolves its string first.
 */
package com.lanlalin.common.utils;

import android.content.Context;
import android.widget.Toast;

public class AppToastUtils {

    public static void showShortNegativeTipToast(Context context, int textRes) {
        // Resolving an unknown id with the context throws.
        showShortNegativeTipToast(context, context.getString(textRes));
    }

    public static void showShortNegativeTipToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showShortPositiveTipToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
