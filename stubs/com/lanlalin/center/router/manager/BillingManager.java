// Stand-in for the billing service, which is not rebuilt here: it buys nothing and only logs the
// requests to refresh the account's money.
package com.lanlalin.center.router.manager;

import android.content.Context;
import android.util.Log;

public class BillingManager {

    public static final String TAG = "BillingManager";

    private static final BillingManager INSTANCE = new BillingManager();

    public static BillingManager getInstance() {
        return INSTANCE;
    }

    public void updateUserMoney(Context context) {
        Log.d(TAG, "updateUserMoney");
    }
}
