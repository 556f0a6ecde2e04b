/*
 * Robolectric tests of TopUpFragment's empty state and of the BannerBindAdapters bindings on a
 * Banner built in code. The helpers read the banner's layout as these tests rely on it: child 0 is
 * the pager with one view per image, child 1 the title text and child 2 the "position/total"
 * indicator. Pages change on the main looper's clock every Banner.PAGE_TIME, so idle moves time
 * forward to trigger flips, page-change callbacks and indicator updates. Clicks are checked
 * through the activities the application starts and the ReportDataAdapter log.
 */
package com.lanlalin.indiegame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.lanlalin.common.command.ReplyCommand;
import com.lanlalin.indiegame.binding.BannerBindAdapters;
import com.lanlalin.indiegame.jailbreak.R;
import com.lanlalin.indiegame.view.activity.StartActivity;
import com.lanlalin.indiegame.view.fragment.topup.TopUpFragment;
import com.youth.banner.Banner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
public class TopUpAndBannerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Banner banner = new Banner(app);
    /**
     * Two framework drawables serve as images, so every binding test works with two pages.
     */
    private final List<Integer> images = Arrays.asList(android.R.drawable.star_on, android.R.drawable.star_off);

    private View page(int i) { return ((ViewGroup) banner.getChildAt(0)).getChildAt(i); }
    private View child(int i) { return banner.getChildAt(i); }
    private String text(int i) { return ((TextView) child(i)).getText().toString(); }
    private static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    @Test
    public void topUpFragmentShowsNoGoodsText() {
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views exist for the lookup on the next
        // line.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, new TopUpFragment()).commitNow();
        assertEquals("No goods for sale yet", ((TextView) activity.findViewById(R.id.tv_no_goods)).getText().toString());
    }

    @Test
    public void bindImagesLoadsThroughGlideAndPagesNullOrEmptyKeepsBanner() {
        BannerBindAdapters.bindImages(banner, images);
        View first = page(0);
        // A Glide Request set as the view's tag shows the image was loaded through Glide.
        assertTrue(first.getTag() instanceof Request);
        assertTrue(page(1).getTag() instanceof Request);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals("1/2", text(2));
        // After one page time the first page is hidden, the second shown, and the indicator moves
        // from "1/2" to "2/2".
        idle(Banner.PAGE_TIME);
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(View.VISIBLE, page(1).getVisibility());
        // A null or empty list is expected to change nothing: the same first page view stays and
        // the indicator still reads "2/2".
        BannerBindAdapters.bindImages(banner, null);
        BannerBindAdapters.bindImages(banner, Collections.emptyList());
        assertSame(first, page(0));
        assertEquals("2/2", text(2));
    }

    @Test
    public void titlesAndStyleZeroGravityKeepsOwn() {
        BannerBindAdapters.bindBannerTitles(banner, Arrays.asList("t1", "t2"));
        assertEquals("t1", text(1));
        // The params are read once here and checked after both style calls, so bindBannerStyle
        // must change this same object in place.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) child(2).getLayoutParams();
        // Gravity 0 keeps the indicator's own BOTTOM|CENTER_HORIZONTAL, while style 1 keeps it
        // visible.
        BannerBindAdapters.bindBannerStyle(banner, 1, 0);
        assertEquals(View.VISIBLE, child(2).getVisibility());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        // Style 0 hides the indicator, and a non-zero gravity is combined with BOTTOM, giving
        // BOTTOM|END.
        BannerBindAdapters.bindBannerStyle(banner, 0, Gravity.END);
        assertEquals(View.GONE, child(2).getVisibility());
        assertEquals(Gravity.BOTTOM | Gravity.END, params.gravity);
    }

    @Test
    public void pageChangeExecutesCommandNullIsSilent() {
        List<Integer> selected = new ArrayList<>();
        BannerBindAdapters.bindOnPageChangeListener(banner, new ReplyCommand<>((Action1<Integer>) selected::add));
        BannerBindAdapters.bindImages(banner, images);
        // Two page times flip to page 1 and then wrap back to page 0, so the command receives 1
        // then 0.
        idle(2 * Banner.PAGE_TIME);
        assertEquals(Arrays.asList(1, 0), selected);
        // After a null command the banner keeps paging (the indicator changes to "2/2") but no
        // more positions are recorded.
        BannerBindAdapters.bindOnPageChangeListener(banner, null);
        idle(Banner.PAGE_TIME);
        assertEquals("2/2", text(2));
        assertEquals(2, selected.size());
    }

    @Test
    public void clickOpensUrlAndReportsOnlyForPositionsWithUrl() {
        String url = "https://example.com/notice";
        BannerBindAdapters.bindImages(banner, images);
        // The list has one URL, for position 0 only, so page 1 has no URL to open.
        BannerBindAdapters.bindOnBannerClickListener(banner, Collections.singletonList(url));
        // A click on a position without a URL starts nothing and, as the final check shows,
        // reports nothing either.
        page(1).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        page(0).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
        // Binding null clears the click URLs, so a later click on page 0 starts nothing, and only
        // the earlier click is left in the log.
        BannerBindAdapters.bindOnBannerClickListener(banner, null);
        page(0).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ReportDataAdapter");
        assertEquals(1, logs.size());
        assertEquals("service_suspension_notice_banner_click " + url, logs.get(0).msg);
    }
}
