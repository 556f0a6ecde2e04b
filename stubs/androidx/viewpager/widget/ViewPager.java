// Stand-in for androidx.viewpager (not served): only the page-change listener that the banner uses.
package androidx.viewpager.widget;

/**
 * Not a View here, unlike androidx.
 */
public class ViewPager {

    public interface OnPageChangeListener {

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
