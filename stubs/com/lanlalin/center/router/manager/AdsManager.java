// Stand-in for the ads service, which is not rebuilt here: it only logs the lifecycle it is told of.
package com.lanlalin.center.router.manager;

import android.app.Activity;
import android.util.Log;

public class AdsManager {

    public static final String TAG = "AdsManager";

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity);
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity);
    }
}
