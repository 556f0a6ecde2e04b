/*
 * Handles callbacks from the TP2 security SDK, acting only on resultId 1. It decodes the message,
 * reports the cert and APK md5 values once per app run, and ignores messages whose text contains
 * id=9, id=10 or id=13. A result on the blacklist is reported with a "Crash" prefix and a
 * kill-process message is sent; any other result is reported along with the user id. Certain ids
 * also set a persisted environment flag.
 */
package com.lanlalin.mtp;

import android.util.Log;

import com.lanlalin.center.entity.AccountCenter;
import com.lanlalin.center.router.manager.MTPManager;
import com.lanlalin.common.base.app.BaseApplication;
import com.lanlalin.common.interfaces.ReportDataAdapter;
import com.lanlalin.common.utils.SharedUtils;
import com.lanlalin.messager.MessengerHub;
import com.tencent.tersafe2.TP2Sdk;
import com.tencent.tp.TssInfoPublisher;

public class TssInfoReceiver implements TssInfoPublisher.TssInfoReceiver {

    @Override
    public void onReceive(int resultId, String msg) {
        // Any other resultId is dropped with no logging.
        if (resultId == 1) {
            String result =  TP2Sdk.decTssInfo(msg);
            // "-1" from the decoder means there is nothing to process.
            if (result.equals("-1")){
                return;
            }

            // The flag is set before reporting, so later callbacks in the same run skip the md5
            // reports.
            if(result.contains("cert_md5") && !BaseApplication.getApp().isHasReportMd5()) {
                BaseApplication.getApp().setHasReportMd5(true);
                ReportDataAdapter.onEvent(BaseApplication.getContext(), "mtp_info_cert_md5", MTPManager.getMtpMd5(result));
                ReportDataAdapter.onEvent(BaseApplication.getContext(), "mtp_info_apk_md5", MTPManager.getApkSignMd5Str());
            }
            //跳过 id=9、id=10、id=13 的信息
            if (!result.contains("id=9") && !result.contains("id=10") && !result.contains("id=13")) {
                //MTP黑名单检测逻辑
                if (MTPManager.isInBlackList(result)) {
                    //MTP上报
                    ReportDataAdapter.onEvent(BaseApplication.getContext(), "mtp_info_cert_md5", "Crash ***** " + MTPManager.getMtpMd5(result));
                    ReportDataAdapter.onEvent(BaseApplication.getContext(), "mtp_info_apk_md5", "Crash ***** " + MTPManager.getApkSignMd5Str());
                    //杀进程
                    MessengerHub.getDefault().sendEmptyMessage("token.mtp.kill.process");

                    // The return below skips the user-id report, the flag check and the closing
                    // logs.
                    Log.e("MTP", "TssInfoReceiver onReceive: isInBlackList." + result);
                    return;
                }
                //上报user_id和mtp信息
                ReportDataAdapter.onEvent(BaseApplication.getContext(), "mtp_info_collection_with_user_id", String.valueOf(AccountCenter.newInstance().userId.get()) + "|" + MTPManager.getDescriptionById(result) + "|" + result);
                //发现非法环境时记录标记
                if (result.contains("id=8") || result.contains("id=6") || result.contains("id=5") || result.matches("(?s).*id=1\\b.*") || result.contains("id=12")) {

                    // In the enclosing test, the word boundary after id=1 keeps id=10, id=12 and
                    // id=13 from matching through it, while "id=1;" still matches. The flag is
                    // written only if it is not yet true, and once set it stays true.
                    if(!SharedUtils.getBoolean(BaseApplication.getContext(), "key.is.open.emulator", false)) {
                        SharedUtils.putBoolean(BaseApplication.getContext(),"key.is.open.emulator",true);
                        Log.e("MTP","Illegal environment detected!");

                    }
                }
            }

            // These logs run for every resultId 1 message that was not returned early, including
            // the skipped ids.
            Log.e("MTP","TssInfoReceiver onReceive.");
            Log.e("MTP Info","[Java TSS INFO]:"+resultId+"|"+result);
        }
    }
}
