/*
 * Reads a reporting switch from shared preferences; code that writes KEY_BLOCK_REPORT with
 * SharedUtils.putBoolean controls it.
 */
package com.lanlalin.center.utils;

import com.lanlalin.common.base.app.BaseApplication;
import com.lanlalin.common.utils.SharedUtils;

public class ReportUtils {

    public static final String KEY_BLOCK_REPORT = "key.block.report";

    /**
     * A stored flag that turns reporting off; false unless set.
     */
    public static boolean blockReport() {
        return SharedUtils.getBoolean(BaseApplication.getContext(), KEY_BLOCK_REPORT, false);
    }
}
