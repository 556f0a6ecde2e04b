/*
 * Exercises NewSandboxReportService with a Robolectric app and a mock web server. App and game
 * events are recorded into funnel rows and uploaded, and the tests check the stored rows and the
 * bodies and headers the server receives. The four constants name the funnel kinds: app, new-app,
 * game-number and game-frequency.
 */
package com.lanlalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.os.Looper;
import android.os.Process;
import com.lanlalin.common.utils.SharedUtils;
import com.lanlalin.greendao.entity.report.NewEvent;
import com.lanlalin.greendao.entity.report.NewEventInfoRequest;
import com.lanlalin.report.NewSandboxReportService;
import com.lanlalin.report.helper.NewEventReportHelper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Test;

public class ReportServiceTest extends TestBase {
    static final String APP = "funnel_app_number", NEW = "funnel_new_app_number",
            NUM = "funnel_game_number", FREQ = "funnel_game_frequency";

    /**
     * Splits events on single spaces and sends each one, in order, as a game event of the given
     * type and room.
     */
    void game(String type, String room, String events) {
        for (String e : events.split(" ")) s.onGameEvent(type, e, room);
    }

    @Test
    public void startRecordsAllStrategiesAndUploadsClearOnSuccess() throws Exception {
        app.setCurUser(7, "tok", "us");
        s.onAppEvent(APP, "start_mc");
        s.onAppEvent(NEW, "new_event");
        game(NUM, "r1", "launch_mc");
        game(FREQ, "r2", "launch_mc");
        // The report interval is expected to be 60 before start is called.
        assertEquals(60, s.getReportInternal());
        start();
        ok(2);
        assertEquals(1, tick(1));
        RecordedRequest r = server.takeRequest();
        assertEquals("POST /api/v1/report/sandbox/new", r.getMethod() + " " + r.getPath());
        // The upload is expected to carry the id and token given to setCurUser as headers, along
        // with the package name and OS.
        assertEquals("7 tok jailbreak android", r.getHeader("userId") + " " + r.getHeader("Access-Token")
                + " " + r.getHeader("packageName") + " " + r.getHeader("OS"));
        String b = r.getBody().readUtf8();
        for (String t : new String[]{APP, NEW, NUM, FREQ}) assertTrue(b, b.contains("\"eventType\":\"" + t + "\""));
        // After the successful upload, the APP row is expected to read app=start_mc, with no star
        // after its id.
        assertEquals("app=start_mc", rows(APP));
        assertEquals(1, tick(1));
        s.onAppEvent(APP, "launch_mc");
        assertEquals(2, tick(1));
        b = server.takeRequest().getBody().readUtf8();
        // The second body is expected to hold the newly recorded launch_mc step and none of the
        // game-number or new-app funnels sent earlier.
        assertTrue(b, b.contains("launch_mc") && !b.contains(NUM) && !b.contains(NEW));
    }

    @Test
    public void failedUploadIsSentAgain() throws Exception {
        start();
        s.onAppEvent(APP, "start_mc");
        // Two server errors and a non-success code are queued before ok(1); the count is expected
        // to climb to 4 and then hold, and all four request bodies are expected to match.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{\"code\":2,\"message\":\"no\"}"));
        ok(1);
        assertEquals(2, tick(1));
        assertEquals(3, tick(1));
        assertEquals(4, tick(1));
        assertEquals(4, tick(1));
        String b = server.takeRequest().getBody().readUtf8();
        for (int i = 0; i < 3; i++) assertEquals(b, server.takeRequest().getBody().readUtf8());
    }

    @Test
    public void appFunnelsKeepWeightOrderAndReload() {
        // Repeated steps are expected once each, with start_mc before launch_mc even though
        // launch_mc arrived first.
        for (String e : "launch_mc start_mc start_mc land_mc_hall launch_mc mc_game_operate".split(" "))
            s.onAppEvent(APP, e);
        for (String e : "new_launch_mc new_event new_launch_mc new_land_hallgames_mc".split(" "))
            s.onAppEvent(NEW, e);
        assertEquals("app*=start_mc,launch_mc", rows(APP));
        assertEquals("app*=new_event,new_launch_mc", rows(NEW));
        // Recreating the service checks that the stored row is reloaded and extended, with
        // land_mc_hall added after the kept steps.
        s.onDestroy();
        s = new NewSandboxReportService();
        s.onCreate(app);
        s.onAppEvent(APP, "land_mc_hall");
        assertEquals("app*=start_mc,launch_mc,land_mc_hall", rows(APP));
    }

    @Test
    public void gameFunnelsPerRoomRemappedFrequencySendsNewSteps() throws Exception {
        start();
        game(NUM, "g1008", "launch_mc land_mc");
        game(NUM, "g1054", "launch_mc launch_mc");
        game(FREQ, "r", "land_mc launch_mc land_mc launch_mc");
        // Game-number rows are expected under other ids, g1008 as g1046 and g1054 as g1058, with
        // the repeated launch_mc kept once.
        assertEquals("g1046*=launch_mc,land_mc g1058*=launch_mc", rows(NUM));
        ok(3);
        assertEquals(1, tick(1));
        String b = server.takeRequest().getBody().readUtf8();
        assertFalse(b, b.contains("g1008") || b.contains("g1054"));
        // the restarted round keeps its order after the reload
        game(FREQ, "r", "land_mc");
        assertEquals(2, tick(1));
        b = server.takeRequest().getBody().readUtf8();
        // This upload is expected to hold only the land_mc step added since the last upload, not
        // the earlier launch_mc.
        assertTrue(b, b.contains("\"gameId\":\"r\"") && b.contains("land_mc") && !b.contains("launch_mc") && !b.contains(NUM));
        game(FREQ, "r", "land_mc_hall");
        assertEquals(3, tick(1));
        b = server.takeRequest().getBody().readUtf8();
        assertTrue(b, b.contains("land_mc_hall") && !b.contains("land_mc\""));
        // The stored frequency row keeps every step in arrival order, repeats included, unlike the
        // number funnels.
        assertEquals("r=launch_mc,land_mc,launch_mc,land_mc,land_mc_hall", rows(FREQ));
    }

    @Test
    public void intervalStopsAndStartsTimerUnlessBlocked() {
        start();
        ok(1);
        // Interval 0, then 1 with key.block.report set, then 2 with it cleared; while the block is
        // set, the app event is expected to leave no row.
        s.setReportInternal(0);
        s.onAppEvent(APP, "start_mc");
        SharedUtils.putBoolean(app, "key.block.report", true);
        s.setReportInternal(1);
        s.onAppEvent(APP, "start_mc");
        assertEquals("", rows(APP));
        SharedUtils.putBoolean(app, "key.block.report", false);
        s.setReportInternal(2);
        s.onAppEvent(APP, "start_mc");
        assertEquals(0, tick(1));
        assertEquals(1, tick(1));
    }

    @Test
    public void otherProcessForwardsThroughMessenger() {
        // With this process listed as the app's remote process, events are expected to be stored
        // only after the main looper idles.
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(
                new RunningAppProcessInfo("com.lanlalin.indiegame.jailbreak:remote", Process.myPid(), null)));
        s.onAppEvent(APP, "start_mc");
        game(NUM, "g1054", "launch_mc");
        assertEquals("", rows(APP));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("app*=start_mc", rows(APP));
        assertEquals("g1058*=launch_mc", rows(NUM));
    }

    @Test
    public void successRemovesFinishedAndDayOldRequests() {
        NewEvent e = new NewEvent("start_mc");
        e.setWeight(1);
        // A finished request stamped 90,000,000 ms (25 hours) earlier is stored before the service
        // is recreated.
        NewEventReportHelper.newInstance().insertOrReplace(new NewEventInfoRequest(null, APP, "app_funnel", "app", 0,
                new ArrayList<>(Collections.singletonList(e)), true, System.currentTimeMillis() - 90_000_000L));
        s.onDestroy();
        s = new NewSandboxReportService();
        s.onCreate(app);
        start();
        String all = "launch_mc land_mc land_mc_hall land_hallgames_mc open_mc_game_number mc_game_loading";
        game(NUM, "a", all);
        game(NUM, "b", "launch_mc");
        game(FREQ, "a", all);
        for (String id : ("new_event new_launch_mc new_land_mc_hall new_land_hallgames_mc new_open_mc_room_number "
                + "new_open_mc_game_number new_open_setup_number new_mc_game_loading new_mc_game__operate").split(" "))
            s.onAppEvent(NEW, id);
        ok(1);
        rows("");
        ts.advanceTimeBy(1, TimeUnit.SECONDS);
        game(FREQ, "b", "launch_mc"); // while the upload is under way
        shadowOf(Looper.getMainLooper()).idle();
        // One request only; afterwards the app and new-app rows are expected gone, room b's
        // game-number row unstarred, and room b's frequency step recorded during the upload still
        // starred.
        assertEquals(1, server.getRequestCount());
        assertEquals("", rows(APP) + rows(NEW));
        assertEquals("b=launch_mc", rows(NUM));
        assertEquals("b*=launch_mc", rows(FREQ));
    }

    @Test
    public void helperEmptiesTableAbove200Rows() {
        NewEventReportHelper h = NewEventReportHelper.newInstance();
        // All 201 rows are kept, and the next insert is expected to leave only the new row x with
        // no steps.
        for (int i = 0; i < 201; i++) h.insertOrReplace(new NewEventInfoRequest("t", "p", "g" + i));
        assertEquals(201, rows("t").split(" ").length);
        h.insertOrReplace(new NewEventInfoRequest("t", "p", "x"));
        assertEquals("x=", rows("t"));
    }
}
