// Stand-in for the sign-in service, which is not rebuilt here: it signs this device in as an
// account with no role (a visitor), and stands for role creation.
package com.lanlalin.center.router.manager;

import android.app.Activity;

import com.lanlalin.center.entity.AccountCenter;
import com.lanlalin.common.messenger.Messenger;
import com.lanlalin.common.utils.SharedUtils;

import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class LoginManager {

    private static final String KEY_DEVICE_USER_ID = "key.device.user.id";

    /**
     * What sign-in answers.
     */
    public static class Account {
        public final long userId;
        public final String accessToken;
        public final String region;

        Account(long userId, String accessToken, String region) {
            this.userId = userId;
            this.accessToken = accessToken;
            this.region = region;
        }
    }

    /**
     * Signs this device in: the same user id each time on this device.
     */
    public static Account login(Activity activity) {
        long userId = SharedUtils.getLong(activity, KEY_DEVICE_USER_ID);
        if (userId == 0L) {
            userId = 1 + new Random().nextInt(Integer.MAX_VALUE);
            SharedUtils.putLong(activity, KEY_DEVICE_USER_ID, userId);
        }
        return new Account(userId, UUID.randomUUID().toString(), Locale.getDefault().getCountry());
    }

    /**
     * Stands for the role-creation page: the account gets its role, and sign-in is told again.
     */
    public static void initRoleInfo(Activity activity) {
        AccountCenter.newInstance().setHasRole(true);
        Messenger.getDefault().sendNoMsg("token.login.success");
    }
}
