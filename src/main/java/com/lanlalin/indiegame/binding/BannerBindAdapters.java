/*
 * Static binding adapters that set up a carousel Banner view. They forward page selections to a
 * command, set the banner style and indicator gravity, set titles, load image lists through Glide,
 * and open a URL in the browser when a page is clicked, logging an analytics event for that click.
 * Images are shown only once a non-empty list arrives; the loader is set and the banner started in
 * that same call.
 */
package com.lanlalin.indiegame.binding;

import android.content.Context;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.lanlalin.center.utils.IntentUtils;
import com.lanlalin.common.command.ReplyCommand;
import com.lanlalin.common.interfaces.ReportDataAdapter;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

public class BannerBindAdapters {

    public static void bindOnPageChangeListener(Banner banner, final ReplyCommand<Integer> replyCommand) {
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (replyCommand != null) {
                    replyCommand.execute(position);
                }
            }
        });
    }

    public static void bindBannerStyle(final Banner banner, final int bannerStyle, final int indicatorGravity) {
        banner.setBannerStyle(bannerStyle);
        // A gravity of 0 skips the setter, so the banner keeps whatever indicator gravity it
        // already had.
        if (indicatorGravity != 0) {
            banner.setIndicatorGravity(indicatorGravity);
        }
    }

    public static void bindBannerTitles(final Banner banner, final List<String> titles) {
        banner.setBannerTitles(titles);
    }

    public static void bindImages(final Banner banner, final List<?> images) {
        // A null or empty list returns before start(), so the banner is neither started nor
        // cleared and keeps any earlier images.
        if (images == null || images.size() == 0) return;
        // Images and loader must both be set before start() builds the pages, hence this single
        // chained call.
        banner.setImages(images)
                .setImageLoader(new GlideImageLoader())
                .start();
    }

    public static void bindOnBannerClickListener(final Banner banner, final List<String> urls) {
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Clicks beyond the URL list do nothing; for example, 3 images with 2 URLs make a
                // click on position 2 a no-op.
                if (urls != null && position < urls.size()) {
                    String url = urls.get(position);
                    IntentUtils.openBrowser(banner.getContext(), url);
                    ReportDataAdapter.onEvent(banner.getContext(), "service_suspension_notice_banner_click", url);
                }
            }
        });
    }

    public static class GlideImageLoader extends ImageLoader {


        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            try {
                // An IllegalArgumentException from Glide is only printed, and the ImageView is
                // left as it was.
                Glide.with(context).load(path).into(imageView);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
