/*
 * Turns error codes into short negative toasts. showOnKnownError picks a fixed string for a few
 * codes and shows nothing otherwise; showOnServerError shows a formatted message for any code.
 */
package com.lanlalin.common.web.error;

import android.content.Context;

import com.lanlalin.common.utils.AppToastUtils;
import com.lanlalin.common.utils.HttpUtils;

public class ServerOnError {
    // Shows a negative tip toast for known error codes; other codes are ignored.
    public static void showOnKnownError(Context context, int code) {
        // Code 2008 skips both checks and reaches the last toast at the end of the method.
        if (code != 2008) {
            // Code 7012 never enters the switch, so a case for it inside would be unreachable.
            if (code != 7012) {
                // Codes 2022 to 2025 each show their own string and return at once, so none of
                // them reaches the toast after the switch.
                switch (code) {
                    case 2022:
                        // The strings come from three different modules' R classes, so each
                        // resource has to exist in its own module.
                        AppToastUtils.showShortNegativeTipToast(context, com.lanlalin.center.R.string.ads_not_expired);
                        return;
                    case 2023:
                        AppToastUtils.showShortNegativeTipToast(context, com.lanlalin.center.R.string.turntable_get_max);
                        return;
                    case 2024:
                        AppToastUtils.showShortNegativeTipToast(context, com.lanlalin.indiegame.jailbreak.R.string.ads_remain_time_no_limit);
                        return;
                    case 2025:
                        AppToastUtils.showShortNegativeTipToast(context, com.lanlalin.indiegame.jailbreak.R.string.ads_remain_time_get_max);
                        return;
                    // Unlisted codes return without showing anything.
                    default:
                        return;
                }
            }
            // Reached only by 7012, since every branch of the switch returns.
            AppToastUtils.showShortNegativeTipToast(context, com.lanlalin.imchat.R.string.sign_in_has_get);
            return;
        }
        // Reached only by 2008.
        AppToastUtils.showShortNegativeTipToast(context, com.lanlalin.center.R.string.game_detail_appreciation_game_not_play);
    }

    /**
     * Unlike showOnKnownError, every code shows a toast, with its text looked up by HttpUtils.
     */
    public static void showOnServerError(Context context, int code) {
        // For example, code 500 becomes the http_error string formatted with 500.
        AppToastUtils.showShortNegativeTipToast(context, HttpUtils.getHttpErrorMsg(context, code));
    }
}
