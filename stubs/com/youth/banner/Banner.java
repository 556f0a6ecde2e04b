// Stand-in for the banner library (not served): pages through images shown by an ImageLoader, one
// at a time, with a title and a page indicator; tells its listeners of page changes and clicks.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    /**
     * Time each page shows before the next.
     */
    public static final long PAGE_TIME = 2000L;

    private final FrameLayout pages;
    private final TextView titleView;
    private final TextView indicatorView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextPage = this::nextPage;
    private List<?> images = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private ImageLoader imageLoader;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnBannerListener bannerListener;
    private int current;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new FrameLayout(context);
        titleView = new TextView(context);
        indicatorView = new TextView(context);
        addView(pages);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        addView(indicatorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        this.titles = titles;
        showPage();
        return this;
    }

    /**
     * Style 0 shows no page indicator.
     */
    public Banner setBannerStyle(int bannerStyle) {
        // Every style but 0 shows a number such as 2/5, and titles always show. The library draws
        // dots for style 1 and shows titles only in its title styles.
        indicatorView.setVisibility(bannerStyle == 0 ? View.GONE : View.VISIBLE);
        return this;
    }

    public Banner setIndicatorGravity(int gravity) {
        ((LayoutParams) indicatorView.getLayoutParams()).gravity = Gravity.BOTTOM | gravity;
        indicatorView.requestLayout();
        return this;
    }

    public Banner setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.bannerListener = listener;
        return this;
    }

    /**
     * Makes a page for each image and starts paging from the first.
     */
    public Banner start() {
        pages.removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            ImageView page = new ImageView(getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final int position = i;
            page.setOnClickListener(v -> {
                if (bannerListener != null) {
                    bannerListener.OnBannerClick(position);
                }
            });
            pages.addView(page);
            imageLoader.displayImage(getContext(), images.get(i), page);
        }
        current = 0;
        showPage();
        handler.removeCallbacks(nextPage);
        if (images.size() > 1) {
            handler.postDelayed(nextPage, PAGE_TIME);
        }
        return this;
    }

    /**
     * Pages change only on this timer, while the library also lets the user swipe between them.
     */
    private void nextPage() {
        current = (current + 1) % images.size();
        showPage();
        if (pageChangeListener != null) {
            // Only onPageSelected is called here, while the library's pager also reports
            // onPageScrolled and onPageScrollStateChanged.
            pageChangeListener.onPageSelected(current);
        }
        handler.postDelayed(nextPage, PAGE_TIME);
    }

    private void showPage() {
        for (int i = 0; i < pages.getChildCount(); i++) {
            pages.getChildAt(i).setVisibility(i == current ? View.VISIBLE : View.GONE);
        }
        titleView.setText(current < titles.size() ? titles.get(current) : "");
        indicatorView.setText(images.isEmpty() ? "" : (current + 1) + "/" + images.size());
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
