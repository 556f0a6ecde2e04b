/*
 * Tells whether code runs in the app's main process: it finds this pid among the running processes
 * and compares that process's name with the package name.
 */
package com.lanlalin.center.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.lanlalin.common.base.app.BaseApplication;

public class AppUtils {

    /**
     * True when this process's name is the package name.
     */
    public static boolean isMainProcess() {
        Context context = BaseApplication.getContext();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return context.getPackageName().equals(info.processName);
            }
        }
        // Also false when this pid is not in the list, so a process the system does not report
        // counts as not main.
        return false;
    }
}
