/*
 * Gives one shared instance that shows the start screen's dialogs and performs sign-in. login asks
 * LoginManager for an account, records the user id, marks the auth token as obtained and sets the
 * current user on the app. Only after all of that does it send the login-success message, so
 * listeners find the account already in place.
 */
package com.lanlalin.indiegame.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.lanlalin.center.entity.AccountCenter;
import com.lanlalin.center.entity.AppInfoCenter;
import com.lanlalin.center.router.manager.LoginManager;
import com.lanlalin.center.utils.IntentUtils;
import com.lanlalin.common.base.app.BaseApplication;
import com.lanlalin.common.messenger.Messenger;
import com.lanlalin.indiegame.jailbreak.R;

/**
 * Sign-in, and the dialogs of the start screen.
 */
public class LoginHelper {

    private static final LoginHelper INSTANCE = new LoginHelper();

    public static LoginHelper getInstance() {
        return INSTANCE;
    }

    public void showLoginDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.login_title)
                .setMessage(R.string.login_message)
                .setPositiveButton(R.string.login, (dialog, which) -> login(activity))
                .show();
    }

    /**
     * Signs in and keeps the account, then tells "token.login.success".
     */
    public void login(Activity activity) {
        LoginManager.Account account = LoginManager.login(activity);
        AccountCenter.newInstance().userId.set(account.userId);
        AppInfoCenter.newInstance().setAuthTokenSuccess(true);
        BaseApplication.getApp().setCurUser(account.userId, account.accessToken, account.region);
        Messenger.getDefault().sendNoMsg("token.login.success");
    }

    public void showNoticeDialog(Activity activity, String title, String text) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void showAgreement(Activity activity) {
        // Opens the agreement page through IntentUtils, using the address in the agreement_url
        // string resource.
        IntentUtils.openBrowser(activity, activity.getString(R.string.agreement_url));
    }
}
