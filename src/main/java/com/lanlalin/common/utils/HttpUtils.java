/*
 * Formats the http_error string resource with the code as its argument.
 */
package com.lanlalin.common.utils;

import android.content.Context;

import com.lanlalin.indiegame.jailbreak.R;

public class HttpUtils {

    /**
     * A message naming the failed request's code.
     */
    public static String getHttpErrorMsg(Context context, int code) {
        return context.getString(R.string.http_error, code);
    }
}
