/*
 * Robolectric tests of StartActivity: what it shows and reports on launch, the login and
 * enter-game flow, the notice dialog, main-page messages through MessengerHub, and lifecycle
 * forwarding to AdsManager. Reports are checked by counting exact messages logged under
 * ReportDataAdapter, and dialogs through the latest AlertDialog. A delayed step in entering the
 * game runs on the computation scheduler, which the hook moves to the main thread so that idleFor
 * on the main looper controls it.
 */
package com.lanlalin.indiegame.view.activity;

import static android.os.Looper.getMainLooper;
import static com.lanlalin.center.router.manager.IGEventReportManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import com.lanlalin.common.messenger.Messenger;
import com.lanlalin.common.utils.SharedUtils;
import com.lanlalin.indiegame.jailbreak.R;
import com.lanlalin.indiegame.utils.clothes.ClothesResourceManager;
import com.lanlalin.messager.MessengerHub;
import com.lanlalin.messager.data.MessageBundle;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import rx.android.schedulers.AndroidSchedulers;
import rx.plugins.RxJavaHooks;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    // The 50 ms delay runs on the computation scheduler; route it to the main looper's clock.
    @Before public void hooks() { RxJavaHooks.setOnComputationScheduler(s -> AndroidSchedulers.mainThread()); }
    /**
     * The hook is removed after each test so the next test starts with RxJava's default
     * schedulers.
     */
    @After public void reset() { RxJavaHooks.reset(); }

    private static ActivityController<StartActivity> launch() {
        // setup runs create, start and resume, and the following idle runs what they posted, such
        // as the login dialog.
        ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
        idle();
        return c;
    }
    private static void idle() { shadowOf(getMainLooper()).idle(); }
    /**
     * Only messages equal to event count, so "click_entergame" does not match a longer message
     * that merely starts with it.
     */
    private static int count(String event) {
        List<String> l = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("ReportDataAdapter")) l.add(i.msg);
        return Collections.frequency(l, event);
    }
    private static void click(Activity a, int id) { a.findViewById(id).performClick(); }
    /**
     * The two arguments are the expected View visibility constants of the login page and the enter
     * page.
     */
    private static void pages(Activity a, int login, int enter) {
        assertEquals(login, a.findViewById(R.id.login_page).getVisibility());
        assertEquals(enter, a.findViewById(R.id.enter_page).getVisibility());
    }
    private static AlertDialog latest() { return ShadowAlertDialog.getLatestAlertDialog(); }
    /**
     * The page number goes in a MessageBundle on token.change.main.page, and idle lets the
     * activity's handler run before the test checks the result.
     */
    private static void hub(int page) {
        MessageBundle b = new MessageBundle();
        b.putInt("page", page);
        MessengerHub.getDefault().sendMessage("token.change.main.page", b);
        idle();
    }

    @Test public void launchShowsVersionRestoresResAndAsksLogin() {
        // The stored clothes resource version 42 is expected to be loaded into
        // ClothesResourceManager during launch.
        SharedUtils.putLong(ctx, "clothes.res.version.code", 42L);
        Activity a = launch().get();
        assertEquals("Version 1.3.1.4", ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(42L, ClothesResourceManager.getInstance().getResVersionCode());
        assertEquals(1, count("app_package " + ctx.getPackageName()));
        assertEquals("Sign in", shadowOf(latest()).getTitle().toString());
        assertTrue(latest().isShowing());
        assertEquals(1, count("show_login_dialog"));
        // With the login dialog showing, the login page is GONE and the enter page VISIBLE, and
        // the agreement box starts checked.
        pages(a, View.GONE, View.VISIBLE);
        assertTrue(((CheckBox) a.findViewById(R.id.cb_agreement)).isChecked());
    }

    @Test public void loginMakesRoleEntersAndReopenEntersDirectly() {
        List<String> sent = new ArrayList<>();
        // The subscriber is registered before launch so the checkup-page message can be counted
        // whenever it is sent.
        Messenger.getDefault().register(this, "token.change.to.checkup.page", () -> sent.add("x"));
        Activity a = launch().get();
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(SharedUtils.getBoolean(ctx, KEY_IS_NEW_DEVICE_USER, false));
        assertEquals(1, count("make_role_page_start"));
        pages(a, View.VISIBLE, View.GONE);
        assertTrue(((CheckBox) a.findViewById(R.id.cb_agreement)).isChecked());
        assertEquals(1, count("click_entergame"));
        assertTrue(SharedUtils.getLong(ctx, KEY_CLICK_ENTER_GAME) > 0);
        // Right after login the checkup message has not been sent; it only arrives after the
        // delay, by 60 ms of main-looper time.
        assertTrue(sent.isEmpty());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(60));
        assertEquals(1, sent.size());

        // The second launch enters the game directly: direct_enter_game and a second
        // click_entergame are reported, and the direct-enter flag is set.
        ActivityController<StartActivity> second = launch();
        assertEquals(1, count("direct_enter_game"));
        assertTrue(SharedUtils.getBoolean(ctx, KEY_IS_DIRECT_ENTER, false));
        assertEquals(2, count("click_entergame"));
        second.pause().stop().destroy();
        // Destroying the second activity before its delay ends is expected to stop its checkup
        // message, so the count stays at 1.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(60));
        assertEquals(1, sent.size());
    }

    @Test public void enterButtonChecksWithoutDirectReport() {
        Activity a = launch().get();
        // Before login, enter opens the login dialog again, which with the one from launch makes
        // two show_login_dialog reports.
        click(a, R.id.btn_enter);
        assertEquals(2, count("show_login_dialog"));
        click(a, R.id.btn_login);
        assertEquals(1, count("enter_click_login"));
        click(a, R.id.btn_enter);
        assertEquals(2, count("click_entergame"));
        // Entering through the button is not a direct entry: no direct_enter_game report and the
        // direct-enter flag stays false.
        assertEquals(0, count("direct_enter_game"));
        assertFalse(SharedUtils.getBoolean(ctx, KEY_IS_DIRECT_ENTER, false));
    }

    @Test public void noticeShowsWhatsNew() {
        Activity a = launch().get();
        click(a, R.id.btn_notice);
        assertEquals("What's new", shadowOf(latest()).getTitle().toString());
        assertTrue(shadowOf(latest()).getMessage().toString().startsWith("What's new in 1.3.1.4\n1.New account system"));
        assertEquals(1, count("enter_click_notice"));
    }

    @Test public void mainPageMessageShowsLoginAgain() {
        Activity a = launch().get();
        click(a, R.id.btn_login);
        AlertDialog first = latest();
        // Page 1 neither opens a new dialog nor changes the pages.
        hub(1);
        assertSame(first, latest());
        pages(a, View.VISIBLE, View.GONE);
        // With feature switch g1014 on, page 2 opens a new login dialog and the login page stays;
        // with it off, page 2 shows the enter page instead.
        SharedUtils.putBoolean(ctx, "feature.switch.g1014", true);
        hub(2);
        AlertDialog second = latest();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        pages(a, View.VISIBLE, View.GONE);
        SharedUtils.putBoolean(ctx, "feature.switch.g1014", false);
        hub(2);
        assertNotSame(second, latest());
        pages(a, View.GONE, View.VISIBLE);
    }

    @Test public void lifecycleReachesAdsAndDestroyUnregisters() {
        ActivityController<StartActivity> c = launch();
        List<ShadowLog.LogItem> ads = ShadowLog.getLogsForTag("AdsManager");
        // The last AdsManager entry names the call and the activity, so it shows resume and then
        // pause reached the ads manager for this very activity.
        assertEquals("onResume " + c.get(), ads.get(ads.size() - 1).msg);
        c.pause();
        ads = ShadowLog.getLogsForTag("AdsManager");
        assertEquals("onPause " + c.get(), ads.get(ads.size() - 1).msg);
        c.stop().destroy();
        AlertDialog before = latest();
        // After destroy, neither login success nor a page message may reach the activity: no new
        // dialog and still one show_login_dialog.
        Messenger.getDefault().sendNoMsg("token.login.success");
        hub(2);
        assertSame(before, latest());
        assertEquals(1, count("show_login_dialog"));
    }
}
