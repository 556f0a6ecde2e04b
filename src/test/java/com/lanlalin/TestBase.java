/*
 * Shared setup for tests of the app's report service under Robolectric. up stores the
 * MockWebServer's URL as the https domain and hooks RxJava so that computation timers run only on
 * a TestScheduler and io work runs inline. A test then queues answers with ok, starts the timer
 * with start and drives each upload round with tick, reading the database through rows. down
 * destroys the service before removing the hooks and closing the server.
 */
package com.lanlalin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.lanlalin.center.router.moduleApi.INewSandboxReportService;
import com.lanlalin.common.utils.SharedUtils;
import com.lanlalin.greendao.c.DbCallback;
import com.lanlalin.greendao.entity.report.NewEvent;
import com.lanlalin.greendao.entity.report.NewEventInfoRequest;
import com.lanlalin.indiegame.App;
import com.lanlalin.report.helper.NewEventReportHelper;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App + service of the test, a MockWebServer as stored domain, ticks on a TestScheduler. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {
    final MockWebServer server = new MockWebServer();
    /**
     * The upload timer runs on this scheduler, so no time passes for it except through
     * advanceTimeBy in tick.
     */
    final TestScheduler ts = new TestScheduler();
    App app;
    INewSandboxReportService s;

    @Before
    public void up() throws Exception {
        app = (App) RuntimeEnvironment.getApplication();
        s = app.getReportService();
        // The stored domain must point at server before any request is built, or uploads go
        // elsewhere.
        SharedUtils.putString(app, "temp.returned.httpsdn", server.url("/").toString());
        RxJavaPlugins.setComputationSchedulerHandler(x -> ts);
        // uploads run synchronously in tick(); their answer is posted to the main looper
        RxJavaPlugins.setIoSchedulerHandler(x -> Schedulers.trampoline());
    }

    @After
    public void down() throws Exception {
        // The service is destroyed while the scheduler hooks are still in place, and only then are
        // the hooks reset for the next test.
        s.onDestroy();
        RxJavaPlugins.reset();
        server.shutdown();
    }

    /** Restarts the upload timer on the TestScheduler, every second. */
    void start() {
        s.setReportInternal(0);
        s.setReportInternal(1);
    }

    /**
     * Each queued body is a success answer (code 1) and is used by exactly one request; a request
     * with nothing queued gets no such answer.
     */
    void ok(int n) {
        while (n-- > 0) server.enqueue(new MockResponse().setBody("{\"code\":1,\"message\":\"ok\",\"data\":null}"));
    }

    /** Waits for queued writes, advances the timer, runs the answers; returns the request count. */
    int tick(int sec) {
        // The result is discarded; the read only serves to order this call after earlier queued
        // writes.
        rows("");
        ts.advanceTimeBy(sec, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // The count is cumulative since the server started, not the number of requests in this
        // tick.
        return server.getRequestCount();
    }

    /** Stored rows of a type as "gameId[*if pending]=event,event ...". */
    static String rows(String type) {
        // b is read right after loadByEventType returns, so only rows delivered synchronously to
        // onSuccess appear. For example, a pending row of game 7 with events a and b followed by a
        // sent row of game 8 with event c gives "7*=a,b 8=c".
        StringBuilder b = new StringBuilder();
        NewEventReportHelper.newInstance().loadByEventType(type, new DbCallback<List<NewEventInfoRequest>>() {
            public void onError(int code, String m) {
                // A database error fails the test at once instead of yielding an empty string.
                fail(m);
            }

            public void onSuccess(List<NewEventInfoRequest> l) {
                for (NewEventInfoRequest r : l)
                    b.append(' ').append(r.getGameId()).append(r.getIsUpdate() ? "*=" : "=").append(
                            r.getEvents().stream().map(NewEvent::getEventId).collect(Collectors.joining(",")));
            }
        });
        return b.toString().trim();
    }
}
