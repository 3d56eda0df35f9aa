/*
 * Drives SearchKeywordActivity with a "keyword" extra and reads the goods adapter that
 * HeaderViewListAdapter wraps. One test checks the first page, a tap on a goods, the low-price
 * sort, the second page and the gallery/big view modes. The other checks the no-result list for a
 * keyword that matches nothing. noResultList is package-private so that SearchCategoryActivityTest
 * can reuse it. name strips the copy number so that the 30 copies of one goods compare equal.
 */
package net.sytador.common.qstyle.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.adapter.SearchTwoArrayAdapter;
import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;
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
 * The keyword goods list (extra "keyword"): SearchItems7 pages of 100, sort change, view modes and
 * the no-result list. The server holds each goods 30 times, so "women" (the four goods of
 * "Women's Fashion") has 120 answers: two pages.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchKeywordActivityTest {

    @Rule
    public AppServer mServer = new AppServer().withGoodsCopies(30);

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
        AppServer.installContents();
    }

    @Test
    public void listsSortsAndPagesTheGoodsOfTheKeyword() throws Exception {
        SearchKeywordActivity activity = start("women");
        ListView list = activity.findViewById(R.id.list_listview);
        // goods is null until the adapter is set, and 100 is one full page.
        AppServer.waitForDrawn(() -> goods(list) != null && goods(list).getCount() == 100);
        assertEquals("Washed Denim Jacket", name(list, 0));
        // a tapped goods opens its own page on the site
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        // The expected URL is the site URL with the Goods.aspx path and the goods code of item 0.
        assertEquals(CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode="
                + ((SytadorSearchAPIResult) goods(list).getItem(0)).getGdNo(), shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        activity.findViewById(R.id.sorttype_low_button).performClick();
        AppServer.waitForDrawn(() -> name(list, 0).equals("Floral Wrap Mini Dress"));
        // Changing the sort reloads page one instead of adding to it, so the count stays at 100.
        assertEquals(100, goods(list).getCount());

        // getCount() includes the headers and footers, so this selects the very last row, which is
        // what loads page two (120 goods).
        list.setSelection(list.getCount() - 1);
        AppServer.waitForDrawn(() -> goods(list).getCount() == 120);

        activity.findViewById(R.id.viewtype_gallery_button).performClick();
        // The gallery mode swaps in a different adapter class, and pairs the goods two to a row.
        assertTrue(goods(list) instanceof SearchTwoArrayAdapter);
        assertEquals(60, goods(list).getCount()); // two to a row
        activity.findViewById(R.id.viewtype_big_button).performClick();
        // The big mode goes back to one goods per row, so all 120 are counted again.
        assertEquals(120, goods(list).getCount());
    }

    @Test
    public void keywordMatchingNothingShowsTheNoResultList() throws Exception {
        SearchKeywordActivity activity = start("nothing like this");
        AppServer.waitForDrawn(() -> noResultList(activity.getWindow().getDecorView()) != null);
        // The no-result list offers the best sellers of the contents under its header.
        AppServer.waitForDrawn(() -> noResultList(activity.getWindow().getDecorView()).getAdapter().getCount() > 2);
    }

    private static SearchKeywordActivity start(String keyword) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchKeywordActivity.class);
        intent.putExtra("keyword", keyword);
        return Robolectric.buildActivity(SearchKeywordActivity.class, intent).setup().get();
    }

    /** The shown list whose first row is the no-result header. */
    static ListView noResultList(View view) {
        // This is a depth-first search, and the first match in child order wins. A list qualifies
        // only if it is shown, has an adapter and at least one header, and its row 0 contains the
        // no-result back button. For header positions, getView(0) returns the real header view.
        if (view instanceof ListView && view.isShown() && ((ListView) view).getAdapter() != null && ((ListView) view).getHeaderViewsCount() > 0
                && ((ListView) view).getAdapter().getView(0, null, (ListView) view).findViewById(R.id.no_result_back_button) != null) {
            return (ListView) view;
        }
        // The instanceof test sits in the loop condition, so leaf views skip the loop and fall
        // through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = noResultList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static ListAdapter goods(ListView list) {
        // Null until an adapter is set, so the waits can call this before the first load.
        return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The goods name without the copy number. */
    private static String name(ListView list, int position) {
        // The regex removes a trailing space and digits, so "Floral Wrap Mini Dress 2" becomes
        // "Floral Wrap Mini Dress".
        return ((SytadorSearchAPIResult) goods(list).getItem(position)).getGdNm().replaceAll(" \\d+$", "");
    }
}
