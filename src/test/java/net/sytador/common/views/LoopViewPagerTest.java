/*
 * Gives LoopViewPager a three-page adapter, lays it out at 300 by 100 px, and pages one past each
 * end. Moving past the last page should land on the first, and moving before the first should land
 * on the last. getCurrentItem, getAdapter and the page-change listener should all report the
 * adapter's own positions 0 to 2.
 */
package net.sytador.common.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoopViewPagerTest {

    /** Paging one past either end wraps to the page at the other end; listeners hear real pages. */
    @Test
    public void pagingPastAnEndWrapsAround() {
        LoopViewPager pager = new LoopViewPager(RuntimeEnvironment.getApplication());
        // Each page's key object is its view, so isViewFromObject compares identity.
        PagerAdapter pages = new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                // Pages must be added to the container before the pager can measure and show them.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        final List<Integer> selected = new ArrayList<>();
        // Records each selected position, so the test can check that listeners hear positions in
        // the adapter's range.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        pager.setAdapter(pages);
        pager.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // The pager needs a size and a layout pass before setCurrentItem, so that pages are
        // created and positioned.
        pager.layout(0, 0, 300, 100);
        // getAdapter should return the adapter passed in, the very same object.
        assertSame(pages, pager.getAdapter());

        // false turns off smooth scrolling, so the page change is immediate and no looper needs to
        // run.
        pager.setCurrentItem(2, false);
        // 2 + 1 = 3 is one past the last page and should wrap to 0.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        assertEquals(0, pager.getCurrentItem());

        // 0 − 1 = −1 is one before the first page and should wrap to 2.
        pager.setCurrentItem(pager.getCurrentItem() - 1, false);
        assertEquals(2, pager.getCurrentItem());
        // The last two selections, 0 and then 2, match the two wraps.
        assertEquals(2, (int) selected.get(selected.size() - 1));
        assertEquals(0, (int) selected.get(selected.size() - 2));
    }
}
