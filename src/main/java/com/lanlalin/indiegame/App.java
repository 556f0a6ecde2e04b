/*
 * Sets up the app process: after the base setup it creates and starts the report service, hands
 * the protection SDK a receiver, and listens for a hub message that ends the process.
 */
package com.lanlalin.indiegame;

import android.os.Process;

import com.lanlalin.center.router.moduleApi.INewSandboxReportService;
import com.lanlalin.common.base.app.BaseApplication;
import com.lanlalin.messager.MessengerHub;
import com.lanlalin.mtp.TssInfoReceiver;
import com.lanlalin.report.NewSandboxReportService;
import com.tencent.tp.TssInfoPublisher;

/**
 * The app: starts the report service and listens to the protection SDK.
 */
public class App extends BaseApplication {

    private INewSandboxReportService reportService;

    @Override
    public void onCreate() {
        super.onCreate();
        // Held in a field so getReportService returns the one instance made here; it is null
        // before onCreate runs.
        reportService = new NewSandboxReportService();
        reportService.onCreate(this);
        TssInfoPublisher.registTssInfoReceiver(new TssInfoReceiver());
        // Registered with App.class as owner, so MessengerHub.unregister(App.class) would drop it;
        // the message kills this process by its own pid.
        MessengerHub.getDefault().register(App.class, "token.mtp.kill.process",
                bundle -> Process.killProcess(Process.myPid()));
    }

    public INewSandboxReportService getReportService() {
        return reportService;
    }
}
