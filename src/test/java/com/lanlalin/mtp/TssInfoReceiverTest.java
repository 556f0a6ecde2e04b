/*
 * Robolectric tests of how the app handles results passed to TssInfoPublisher.publish with result
 * id 1 and a "key=value|..." string. A cert_md5 value reports the certificate and APK signature
 * MD5s once per app run, or, when the value is in the stored black list, reports them marked as a
 * crash and broadcasts a kill that ends the process. Other ids either report environment info with
 * the user id, set the stored emulator flag with a single illegal-environment report and MTP log
 * while the flag is clear, or are ignored. The checks read the ReportDataAdapter and MTP logs and
 * the emulator flag in SharedUtils.
 */
package com.lanlalin.mtp;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Process;

import com.lanlalin.center.entity.AccountCenter;
import com.lanlalin.center.router.manager.MTPManager;
import com.lanlalin.common.base.app.BaseApplication;
import com.lanlalin.common.utils.SharedUtils;
import com.tencent.tp.TssInfoPublisher;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class TssInfoReceiverTest {
    /**
     * Stored flag that an illegal environment was seen; emulator() reads it, treating a missing
     * value as false.
     */
    private static final String EMULATOR = "key.is.open.emulator";
    private final Application app = RuntimeEnvironment.getApplication();

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private boolean emulator() { return SharedUtils.getBoolean(app, EMULATOR, false); }

    @Test
    public void certMd5ReportedOnceWhileFlagSet() {
        String apk = MTPManager.getApkSignMd5Str();
        TssInfoPublisher.publish(1, "id=9|cert_md5=abc");
        // The second certificate value is ignored because the app's has-reported flag was set by
        // the first.
        TssInfoPublisher.publish(1, "id=9|cert_md5=def");
        assertEquals(asList("mtp_info_cert_md5 abc", "mtp_info_apk_md5 " + apk), logs("ReportDataAdapter"));
        assertTrue(BaseApplication.getApp().isHasReportMd5());
    }

    @Test
    public void blackListedMd5ReportsCrashAndKillsProcess() {
        String apk = MTPManager.getApkSignMd5Str();
        SharedUtils.putString(app, MTPManager.KEY_BLACK_LIST, "zzz,abc");
        // The has-reported flag is set beforehand, yet a black-listed value is still reported, so
        // the black-list check comes before that flag.
        BaseApplication.getApp().setHasReportMd5(true);
        TssInfoPublisher.publish(1, "id=8|cert_md5=abc");
        assertEquals(asList("mtp_info_cert_md5 Crash ***** abc", "mtp_info_apk_md5 Crash ***** " + apk),
                logs("ReportDataAdapter"));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> i.getAction().endsWith("token.mtp.kill.process")));
        // The kill is done when the broadcast is handled on the main looper, so the process is
        // only marked killed after idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(emulator());
    }

    @Test
    public void otherResultsReportUserIdAndIllegalIdsSetEmulatorOnce() {
        AccountCenter.newInstance().userId.set(42L);
        // Ids 9, 10 and 13 are expected to report nothing; the only entry is then the id 3
        // environment report, with user id 42 in front.
        for (String id : new String[]{"9", "10", "13"}) TssInfoPublisher.publish(1, "id=" + id);
        TssInfoPublisher.publish(1, "id=3");
        assertEquals(asList("mtp_info_collection_with_user_id 42|environment info|id=3"), logs("ReportDataAdapter"));
        assertFalse(emulator());
        for (String id : new String[]{"8", "6", "5", "1", "12"}) {
            // The flag is cleared before each id so every one of 8, 6, 5, 1 and 12 must set it
            // again by itself.
            SharedUtils.putBoolean(app, EMULATOR, false);
            TssInfoPublisher.publish(1, "id=" + id);
            assertTrue(id, emulator());
        }
        // With the flag already set, this second id 8 adds no MTP log: the count stays at the five
        // from the loop, and the second report is still the one from the loop's first id, 8.
        TssInfoPublisher.publish(1, "id=8");
        assertEquals("42|illegal environment|id=8", logs("ReportDataAdapter").get(1).split(" ", 2)[1]);
        assertEquals(5, logs("MTP").stream().filter("Illegal environment detected!"::equals).count());
    }

    @Test
    public void minusOneOrOtherResultIdDoesNothing() {
        // A bare "-1" and any result id other than 1 change nothing: no reports, no MTP log, no
        // flag.
        TssInfoPublisher.publish(1, "-1");
        TssInfoPublisher.publish(2, "id=8|cert_md5=abc");
        assertTrue(logs("ReportDataAdapter").isEmpty());
        assertTrue(logs("MTP").isEmpty());
        assertFalse(emulator());
        assertFalse(BaseApplication.getApp().isHasReportMd5());
    }
}
