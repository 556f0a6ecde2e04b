/*
 * Robolectric tests of GoldsExchangeDialog and of ServerOnError's toasts. The first test checks
 * the seek bar's range, the cube count shown for a progress, the step buttons and cancel, and that
 * an amount of zero never shows the dialog. The exchange test points both stored domains at its
 * own MockWebServer and, through confirm, drives confirmation, request, answer and toast for an
 * error code, for HTTP failures and for success. The last test maps known server error codes to
 * string resources and checks that other codes show no toast.
 */
package com.lanlalin.decorate.view.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;
import com.lanlalin.center.entity.AccountCenter;
import com.lanlalin.common.utils.SharedUtils;
import com.lanlalin.common.web.error.ServerOnError;
import com.lanlalin.decorate.R;
import com.warkiz.widget.IndicatorSeekBar;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoldsExchangeDialogTest {
    /**
     * JUnit makes a new instance per test, so every test gets its own freshly set-up activity.
     */
    private final Activity a = Robolectric.buildActivity(Activity.class).setup().get();

    private GoldsExchangeDialog show(int amount) {
        GoldsExchangeDialog d = new GoldsExchangeDialog(a, amount);
        d.show();
        return d;
    }
    private static String text(Dialog d, int id) { return ((TextView) d.findViewById(id)).getText().toString(); }
    private static void click(Dialog d, int id) { d.findViewById(id).performClick(); }
    /**
     * ShadowLog keeps Log calls by tag; this returns the message texts for one tag in order.
     */
    private static List<String> logs(String tag) {
        List<String> l = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) l.add(i.msg);
        return l;
    }

    @Test public void barRangeCountStepsCancelAndZero() {
        // With amount 250 the bar is expected to span 2.5 to 2500, and the count shown at the
        // start is "2".
        GoldsExchangeDialog d = show(250);
        IndicatorSeekBar bar = d.findViewById(R.id.seek_bar);
        assertEquals(2.5f, bar.getMin(), 0f);
        assertEquals(2500f, bar.getMax(), 0f);
        assertEquals("2", text(d, R.id.tv_cube_count));
        bar.setProgress(1000);
        assertEquals("400", text(d, R.id.tv_cube_count));
        bar.setProgress(2500);
        // At the maximum, increase leaves progress at 2500, while decrease lowers it by one, to
        // 2499, whose count shows "999".
        click(d, R.id.btn_increase);
        assertEquals(2500, bar.getProgress());
        click(d, R.id.btn_decrease);
        assertEquals(2499, bar.getProgress());
        assertEquals("999", text(d, R.id.tv_cube_count));
        click(d, R.id.btn_cancel);
        assertFalse(d.isShowing());

        // The zero-amount dialog is built but not shown, and its content view is never set, so
        // seek_bar is not found.
        GoldsExchangeDialog zero = new GoldsExchangeDialog(a, 0);
        assertFalse(zero.isShowing());
        assertNull(zero.findViewById(R.id.seek_bar));
        assertEquals(2, logs("ReportDataAdapter").stream().filter("dress_show_exchange"::equals).count());
    }

    /** Confirms the latest dialog, answers with the given responses and waits for the toast. */
    private RecordedRequest confirm(GoldsExchangeDialog d, MockWebServer s, String toast, MockResponse... rs)
            throws Exception {
        // Every response is queued before the click, because the request may be sent as soon as
        // the confirmation is accepted.
        for (MockResponse r : rs) s.enqueue(r);
        click(d, R.id.btn_exchange);
        Dialog c = ShadowDialog.getLatestDialog();
        assertEquals("Exchange gcubes for gold?", text(c, com.lanlalin.center.R.id.tv_detail));
        click(c, com.lanlalin.center.R.id.btn_right);
        // While the request runs, a second increase and exchange are expected to do nothing: no
        // new confirmation dialog, and the count stays "2".
        click(d, R.id.btn_increase);
        click(d, R.id.btn_exchange);
        assertSame(c, ShadowDialog.getLatestDialog());
        assertEquals("2", text(d, R.id.tv_cube_count));
        RecordedRequest req = null;
        // One request is taken per queued response and the last one is returned, so with two
        // responses the retried request is the one checked.
        for (MockResponse r : rs) req = s.takeRequest(5, TimeUnit.SECONDS);
        // The answer is delivered to the main looper and not to the test thread, so this polls up
        // to 250 times 20 ms, about 5 s, idling the looper each time until the expected toast
        // shows.
        for (int i = 0; i < 250 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        return req;
    }

    @Test public void exchangeChecksCubesAndPostsCount() throws Exception {
        MockWebServer s = new MockWebServer();
        // The server is started explicitly so its URL is fixed before being stored under both the
        // https and the http domain keys.
        s.start();
        try {
            SharedUtils.putString(a, "temp.returned.httpsdn", s.url("/").toString());
            SharedUtils.putString(a, "temp.returned.httpdn", s.url("/").toString());
            GoldsExchangeDialog d = show(250);
            // With no gcubes in the account, exchange only shows the "Not enough gcubes." notice
            // and sends no request.
            click(d, R.id.btn_exchange);
            assertEquals("Not enough gcubes.", text(ShadowDialog.getLatestDialog(), com.lanlalin.center.R.id.tv_detail));
            // Two gcubes make the initial count "2" affordable, and that count is what is posted
            // as "gcubes=2".
            AccountCenter.newInstance().gDiamonds.set(2L);

            // A body with code 5 is an application error, not an HTTP failure, and it is shown as
            // "Network error (5)".
            RecordedRequest req = confirm(d, s, "Network error (5)",
                    new MockResponse().setBody("{\"code\":5,\"message\":\"no\",\"data\":null}"));
            assertEquals("/api/v1/currency/gold/exchange", req.getPath());
            assertEquals("gcubes=2", req.getBody().readUtf8());
            MockResponse fail = new MockResponse().setResponseCode(500);
            // Two 500 responses are used by one exchange, the first request and its retry (both
            // domains point at s), and the toast shows the HTTP status.
            confirm(d, s, "Network error (500)", fail, fail);
            // Failures leave the dialog open; only the successful exchange below closes it.
            assertTrue(d.isShowing());
            confirm(d, s, "Exchange succeeded.", new MockResponse().setBody("{\"code\":1,\"message\":\"ok\",\"data\":null}"));
            assertTrue(logs("BillingManager").contains("updateUserMoney"));
            assertTrue(logs("ReportDataAdapter").contains("dress_exchange_success 2"));
            assertFalse(d.isShowing());
        } finally {
            s.shutdown();
        }
    }

    @Test public void serverErrorCodesToast() {
        Context c = a;
        // Each pair is a server error code and the string resource whose text must become the
        // latest toast.
        int[][] map = {{2008, com.lanlalin.center.R.string.game_detail_appreciation_game_not_play},
                {7012, com.lanlalin.imchat.R.string.sign_in_has_get}, {2022, R.string.ads_not_expired},
                {2023, R.string.turntable_get_max}, {2024, R.string.ads_remain_time_no_limit},
                {2025, R.string.ads_remain_time_get_max}};
        for (int[] m : map) {
            ServerOnError.showOnKnownError(c, m[0]);
            assertEquals(c.getString(m[1]), ShadowToast.getTextOfLatestToast());
        }
        // Codes 2026 and 1 are not in the table, and the test expects them to add no toast,
        // checked by the unchanged shown count.
        int shown = ShadowToast.shownToastCount();
        ServerOnError.showOnKnownError(c, 2026);
        ServerOnError.showOnKnownError(c, 1);
        assertEquals(shown, ShadowToast.shownToastCount());
    }
}
