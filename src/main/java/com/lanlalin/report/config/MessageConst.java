/*
 * Names the two report event strings, one for the new event mode and one for the old.
 */
package com.lanlalin.report.config;

public class MessageConst {

    //新版本event模式
    public static final String SANDBOX_NEW_REPORT_EVENT = "sandbox.new.report.event";

    //旧版本event模式
    public static final String SANDBOX_REPORT_EVENT = "sandbox.report.event";

}
