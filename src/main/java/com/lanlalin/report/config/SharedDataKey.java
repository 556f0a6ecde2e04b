/*
 * Two key strings, one per event mode, under which the report times are kept.
 */
package com.lanlalin.report.config;

public class SharedDataKey {

    //旧版本event计入时间
    public static final String KEY_REPORT_INTERNAL = "key.report.internal";

    //新版本event计入时间
    public static final String KEY_NEW_REPORT_INTERNAL = "key.new.report.internal";
}
