/*
 * Logs named start-screen events through ReportDataAdapter. It also stores related flags and a
 * click time in shared preferences under the public keys below, so other code can read them back
 * with SharedUtils and the same key.
 */
package com.lanlalin.center.router.manager;

import com.lanlalin.common.base.app.BaseApplication;
import com.lanlalin.common.interfaces.ReportDataAdapter;
import com.lanlalin.common.utils.SharedUtils;

/**
 * Events of the start screen: report* hands them to analytics, save* keeps them.
 */
public class IGEventReportManager {

    public static final String KEY_IS_NEW_DEVICE_USER = "key.is.new.device.user";
    public static final String KEY_IS_DIRECT_ENTER = "key.is.direct.enter";
    /**
     * The stored value is whatever long time the caller passes; SharedUtils.getLong reads 0 back
     * if it was never saved.
     */
    public static final String KEY_CLICK_ENTER_GAME = "key.click.enter.game.time";

    public static void reportShowLoginDialog() {
        ReportDataAdapter.onEvent(BaseApplication.getContext(), "show_login_dialog");
    }

    public static void reportMakeRolePageStart() {
        ReportDataAdapter.onEvent(BaseApplication.getContext(), "make_role_page_start");
    }

    public static void reportDirectEnter() {
        ReportDataAdapter.onEvent(BaseApplication.getContext(), "direct_enter_game");
    }

    /**
     * SharedUtils applies the write asynchronously, so a read straight after it sees the new value
     * in memory even if the file has not been written yet.
     */
    public static void saveIsNewDeviceUser(boolean isNewDeviceUser) {
        SharedUtils.putBoolean(BaseApplication.getContext(), KEY_IS_NEW_DEVICE_USER, isNewDeviceUser);
    }

    public static void saveIsDirectEnter(boolean isDirectEnter) {
        SharedUtils.putBoolean(BaseApplication.getContext(), KEY_IS_DIRECT_ENTER, isDirectEnter);
    }

    public static void saveClickEnterGame(long time) {
        SharedUtils.putLong(BaseApplication.getContext(), KEY_CLICK_ENTER_GAME, time);
    }
}
