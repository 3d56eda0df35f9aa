/*
 * Opens CategoryActivity on the contents that AppServer installs and checks the two category rows
 * it lists. The first test follows the intents that a label tap and a group-button tap send to
 * SearchCategoryActivity. The second test replays one of those intents into a real
 * SearchCategoryActivity and checks the first goods it loads from the server. The Choreographer
 * stays paused, and every wait goes through AppServer.waitForDrawn.
 */
package net.sytador.common.qstyle.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;
import net.sytador.common.testing.AppServer;
import net.sytador.common.views.GridAdapterView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    @Rule
    public AppServer mServer = new AppServer();

    @Before
    public void setUp() {
        // Frames are held, so drawing happens only inside the waits.
        ShadowChoreographer.setPaused(true);
        AppServer.installContents();
    }

    @Test
    public void listsTheContentsCategoriesAndOpensTheSearchOfTheOneChosen() throws Exception {
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.category_list);
        AppServer.waitForDrawn(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount()); // "Fashion" and "Beauty"

        // The row view is built straight from the adapter, so its clicks can be fired without the
        // list laying it out.
        View fashion = list.getAdapter().getView(0, null, list);
        GridAdapterView labels = fashion.findViewById(R.id.icon_view);
        labels.getAdapter().getView(0, null, labels).performClick(); // "Women's Fashion"
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchCategoryActivity.class.getName(), search.getComponent().getClassName());
        // A label tap passes that label's gdlcCode together with groupPosition -1.
        assertEquals("100000001", search.getStringExtra("gdlcCode"));
        assertEquals(-1, search.getIntExtra("groupPosition", 0));

        fashion.findViewById(R.id.group_button).performClick();
        search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("", search.getStringExtra("gdlcCode"));
        // The group button of the row at adapter position 0 sends an empty gdlcCode and
        // groupPosition 1, so groupPosition is not the adapter index.
        assertEquals(1, search.getIntExtra("groupPosition", 0));
    }

    @Test
    public void beautyListsTheServersBeautyGoods() throws Exception {
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.category_list);
        AppServer.waitForDrawn(() -> list.getAdapter() != null);
        // The row at position 1 is Beauty, and its first label is the one that gets tapped.
        GridAdapterView labels = list.getAdapter().getView(1, null, list).findViewById(R.id.icon_view);
        labels.getAdapter().getView(0, null, labels).performClick(); // "Beauty"

        // The recorded start intent is replayed into a real SearchCategoryActivity, which then
        // loads its goods from the server.
        SearchCategoryActivity search = Robolectric.buildActivity(SearchCategoryActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ListView goods = search.findViewById(R.id.list_listview);
        // The wait goes on until the wrapped adapter has at least one goods row, not just until an
        // adapter is set.
        AppServer.waitForDrawn(() -> goods.getAdapter() != null && rows(goods).getCount() > 0);
        // the best selling goods the server files under Beauty
        assertEquals("Hydrating Sheet Mask Set", ((SytadorSearchAPIResult) rows(goods).getItem(0)).getGdNm());
    }

    /**
     * The list holds header views, so the goods are read from the adapter that the
     * HeaderViewListAdapter wraps.
     */
    private static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}
