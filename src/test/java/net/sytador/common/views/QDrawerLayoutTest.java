/*
 * Builds a QDrawerLayout 400 by 600 px with a full-size content view and a 100 px drawer at the
 * end edge, then opens the drawer. A tap on the dimmed content should reach drawerCustomClose,
 * which the test overrides to count calls and close the drawer.
 */
package net.sytador.common.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QDrawerLayoutTest {

    /**
     * Counts calls to the overridden drawerCustomClose.
     */
    private int mCustomCloses;

    /** The end drawer opens and closes; a tap on the dimmed content goes to drawerCustomClose. */
    @Test
    public void rightDrawerOpensAndScrimTapRunsCustomClose() {
        QDrawerLayout layout = new QDrawerLayout(RuntimeEnvironment.getApplication(), null) {
            @Override
            protected void drawerCustomClose() {
                mCustomCloses++;
                // Closes without animation, so the closed state can be checked at once; without
                // this line the drawer stays open and the last assertion fails.
                closeDrawer(Gravity.END, false);
            }
        };
        View content = new View(layout.getContext());
        // −1 is MATCH_PARENT; with no gravity set, this view is the content.
        layout.addView(content, new DrawerLayout.LayoutParams(-1, -1));
        View right = new View(layout.getContext());
        // END gravity makes this view the drawer, covering x 300 to 400 when open.
        layout.addView(right, new DrawerLayout.LayoutParams(100, -1, Gravity.END));
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 400, 600);
        // The layout should have created the right-edge drag helper by now.
        assertNotNull(layout.getRightDragHelper());

        // Opens without animation, so isDrawerOpen is true straight away.
        layout.openDrawer(right, false);
        assertTrue(layout.isDrawerOpen(Gravity.END));
        assertFalse(layout.isDrawerOpen(Gravity.START));

        long now = SystemClock.uptimeMillis();
        // (50, 300) lies on the dimmed content, left of the open drawer, and a DOWN followed by an
        // UP 50 ms later at the same point is a tap.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 300, 0));

        assertEquals(1, mCustomCloses);
        assertFalse(layout.isDrawerOpen(Gravity.END));
    }
}
