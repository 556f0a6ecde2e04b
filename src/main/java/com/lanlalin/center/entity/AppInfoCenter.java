/*
 * Holds a single flag that says whether the auth token step succeeded. All callers share one
 * instance for the running app; the flag starts false, and only setAuthTokenSuccess changes it.
 */
package com.lanlalin.center.entity;

import com.lanlalin.common.base.app.BaseApplication;

/**
 * State of the app's sign-in.
 */
public class AppInfoCenter {

    private boolean isAuthTokenSuccess;

    public static AppInfoCenter newInstance() {
        return BaseApplication.getApp().getInstance(AppInfoCenter.class, AppInfoCenter::new);
    }

    public boolean isAuthTokenSuccess() {
        return isAuthTokenSuccess;
    }

    public void setAuthTokenSuccess(boolean authTokenSuccess) {
        isAuthTokenSuccess = authTokenSuccess;
    }
}
