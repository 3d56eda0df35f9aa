/*
 * Opens BestSellerActivity with genderType A against the test server's contents. It then checks
 * the goods list, a tap on a goods image, the group filter of the side menu and the switch of row
 * layout. Every wait goes through AppServer.waitForDrawn while the Choreographer is paused, so
 * frames run only when the test asks.
 */
package net.sytador.common.qstyle.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.testing.AppServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class BestSellerActivityTest {

    @Rule
    public AppServer mServer = new AppServer();

    @Before
    public void setUp() {
        // Pausing the Choreographer stops frames from being drawn on their own between steps.
        ShadowChoreographer.setPaused(true);
        AppServer.installContents();
    }

    @Test
    public void listsTheBestSellersOfTheGroupChosenInTheSideMenu() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BestSellerActivity.class);
        intent.putExtra("genderType", "A");
        BestSellerActivity activity = Robolectric.buildActivity(BestSellerActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.item_listview);
        // All groups (Contents_0.json): four goods, two to a row.
        AppServer.waitForDrawn(() -> list.getAdapter() != null && goods(list) == 2);
        assertEquals("Hydrating Sheet Mask Set", activity.wholeItemList.get(0).getGdNm());
        // a tapped goods opens its own page on the site
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        rows.getView(0, null, list).findViewById(R.id.item_image_left_imageButton).performClick();
        // The tapped left image of the first row opens the site URL plus the goods page for
        // goodscode 1010.
        assertEquals(CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1010",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        ViewGroup menu = activity.findViewById(R.id.category_btn_layout);
        AppServer.waitForDrawn(() -> menu.getChildCount() == 3); // All, Fashion, Beauty
        // Child 2 is the third entry, Beauty; after the tap, the list of goods shrinks to two.
        menu.getChildAt(2).performClick();
        AppServer.waitForDrawn(() -> activity.wholeItemList.size() == 2);
        assertEquals("Hydrating Sheet Mask Set", activity.wholeItemList.get(0).getGdNm());

        activity.findViewById(R.id.header_layout).findViewById(R.id.right_button).performClick();
        // The right header button switches the list to one goods per row, so two goods now fill
        // two rows.
        assertEquals(2, goods(list)); // the slide view: one to a row
    }

    private static int goods(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }
}
