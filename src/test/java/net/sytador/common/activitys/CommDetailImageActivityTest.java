/*
 * Drives the detail image screen against the local server rule. It starts the screen with an item
 * number and a color extra, then waits until the count text reports three images. It then checks
 * that the main pager holds three pages and that tapping the third clickable thumbnail moves the
 * pager to index 2. Thumbnails are gathered by walking the thumbnail pager's view tree
 * depth-first, so their order is the child order.
 */
package net.sytador.common.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.testing.AppServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommDetailImageActivityTest {

    /**
     * JUnit needs the rule to be a public field; it provides the local server that the screen's
     * image request reaches.
     */
    @Rule
    public AppServer mServer = new AppServer();

    /** Opened from an item page (GoodsNO): the item's images from GetAdditionalImgURL, and a thumbnail tap shows its image. */
    @Test
    public void showsTheItemsImagesAndPagesThroughThem() throws Exception {
        AppServer.installContents();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CommDetailImageActivity.class)
                .putExtra("GoodsNO", "1001").putExtra("color", 0xff3080e0);
        CommDetailImageActivity activity = Robolectric.buildActivity(CommDetailImageActivity.class, start).setup().get();
        TextView count = activity.findViewById(R.id.imagecount_textview);
        String expected = "3 " + activity.getString(R.string.detail_images);
        // The count text is filled only after the server's answer arrives, so polling it waits for
        // the load before the pager is read.
        AppServer.waitFor(() -> expected.contentEquals(count.getText()));

        ViewPager main = activity.findViewById(R.id.productviewpager);
        assertEquals(3, main.getAdapter().getCount());
        // a tap on the third thumbnail shows the third image
        java.util.List<android.view.View> thumbnails = new java.util.ArrayList<>();
        collectClickable(activity.findViewById(R.id.small_image_pager), thumbnails);
        thumbnails.get(2).performClick();
        // Runs the main-looper work posted by the click, so the pager's current item has changed
        // before the assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, main.getCurrentItem());
    }

    /**
     * Depth-first with the parent before its children: a view is added when it has a click
     * listener, and its children are searched whether or not it was added.
     */
    private static void collectClickable(android.view.View view, java.util.List<android.view.View> found) {
        if (view.hasOnClickListeners()) {
            found.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectClickable(((android.view.ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
