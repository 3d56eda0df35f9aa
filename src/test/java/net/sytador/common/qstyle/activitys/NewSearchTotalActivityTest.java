/*
 * Starts NewSearchTotalActivity with the "keyword" and "color" extras, then inspects its ViewPager
 * of result tabs and the RecyclerView inside each tab's fragment. Each test builds the screen with
 * start, reaches a tab's fragment with tab, and reaches that fragment's list with list. The waits
 * poll tab repeatedly, and tab returns null until the pager's adapter has created that fragment
 * and given it a view. setUp pauses the choreographer, installs the contents and turns the
 * location provider on, and all of this happens before any activity is built.
 */
package net.sytador.common.qstyle.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SearchResultDataList;
import net.sytador.common.qstyle.search.SearchPagerAdapter;
import net.sytador.common.qstyle.search.fragment.SearchFragment;
import net.sytador.common.testing.AppServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The total search as the keyword view opens it (extras keyword and color). The server holds each
 * goods 30 times, so "dress" has 60 curation items: two pages of the items tab's 50.
 */
@RunWith(RobolectricTestRunner.class)
public class NewSearchTotalActivityTest {

    @Rule
    public AppServer mServer = new AppServer().withGoodsCopies(30);

    @Before
    public void setUp() {
        // With the choreographer paused, frame callbacks are not run at once, so layout only moves
        // forward as the main looper's clock advances.
        ShadowChoreographer.setPaused(true);
        AppServer.installContents();
        // A device with location on: the screen asks for a location before it searches.
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @Test
    public void showsTheSectionsAndTheTabsOfTheKeyword() throws Exception {
        ViewPager pager = start("dress").findViewById(R.id.search_viewpager);
        // 51 rows is the filter row plus the first page of 50 curation items. The check on tab
        // first keeps list from being handed a null fragment.
        AppServer.waitForDrawn(() -> pager.getAdapter() != null && tab(pager, 5) != null && list(tab(pager, 5)).getAdapter().getItemCount() == 51);
        // "dress" produces six tabs. The no-match test expects zero tabs.
        assertEquals(6, pager.getAdapter().getCount());
        assertTrue(list(tab(pager, 0)).getAdapter().getItemCount() > 5); // the sections of the ALL tab
        SearchFragment all = (SearchFragment) tab(pager, 0); // a refresh hands it a new result
        // An empty SearchResultDataList goes in under the same keyword, so the refresh that
        // follows has nothing to show and the list drops to zero rows.
        all.setDataList(new SearchResultDataList(), "dress");
        all.refresh();
        assertEquals(0, list(all).getAdapter().getItemCount());

        RecyclerView items = list(tab(pager, 5)); // 50 curation items under the filter row
        // Scrolling to position 50, the last of the 51 rows, is what asks for the second page.
        items.scrollToPosition(50);
        // 61 rows is the filter row plus all 60 items: 50 from page one and the remaining 10 from
        // page two.
        AppServer.waitForDrawn(() -> items.getAdapter().getItemCount() == 61);
    }

    @Test
    public void keywordsWithoutMatchesShowNoItems() throws Exception {
        ViewPager pager = start("sneakers").findViewById(R.id.search_viewpager);
        AppServer.waitForDrawn(() -> pager.getAdapter() != null && tab(pager, 3) != null
                && tab(pager, 3).getView().findViewById(R.id.noItemView).getVisibility() == View.VISIBLE); // no post

        NewSearchTotalActivity nothing = start("nothing like this");
        TextView total = nothing.findViewById(R.id.total_count);
        AppServer.waitForDrawn(() -> total.getText().length() > 0);
        // The total text only has to contain a "0", so surrounding words or formatting do not
        // matter.
        assertTrue(total.getText().toString().contains("0"));
        assertEquals(0, ((ViewPager) nothing.findViewById(R.id.search_viewpager)).getAdapter().getCount());
    }

    private static NewSearchTotalActivity start(String keyword) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewSearchTotalActivity.class);
        intent.putExtra("keyword", keyword);
        // The literal is an int, so putExtra stores an int extra.
        intent.putExtra("color", 0xff3366cc);
        return Robolectric.buildActivity(NewSearchTotalActivity.class, intent).setup().get();
    }

    private static Fragment tab(ViewPager pager, int position) {
        Fragment fragment = ((SearchPagerAdapter) pager.getAdapter()).getCurrentFragment(position);
        // A fragment that exists but has no view yet is treated as missing, which lets the waits
        // call this over and over without dereferencing a null view.
        return fragment != null && fragment.getView() != null ? fragment : null;
    }

    private static RecyclerView list(Fragment tab) {
        // The tab must be non-null and have a view, otherwise getView() throws.
        return tab.getView().findViewById(R.id.recyclerView);
    }
}
