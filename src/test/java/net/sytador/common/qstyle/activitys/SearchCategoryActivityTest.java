/*
 * Drives SearchCategoryActivity through one group and one large category, reading a ListView whose
 * adapter is a HeaderViewListAdapter wrapping the goods adapter. rows counts rows of the wrapped
 * adapter, not goods: at two goods a row, 100 goods are 50 rows and 120 are 60. header and footer
 * ask the full adapter for a view by absolute position, and those positions count the header views
 * first. The first test walks group → large category → price sort → "more" → pull-to-refresh. The
 * second searches within the result for text that matches nothing.
 */
package net.sytador.common.qstyle.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import net.sytador.common.R;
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
 * The category goods list as CategoryActivity opens it. The server holds each goods 30 times, so
 * the large category "Women's Fashion" (4 goods) has 120 answers: two pages of SearchItems7's 100,
 * shown two to a row.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchCategoryActivityTest {

    @Rule
    public AppServer mServer = new AppServer().withGoodsCopies(30);

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
        AppServer.installContents();
    }

    @Test
    public void groupShowsItsBestSellersThenALargeCategoryPagesItsGoods() throws Exception {
        SearchCategoryActivity activity = start("Fashion", "", 1);
        ListView list = activity.findViewById(R.id.list_listview);
        // The group: its best sellers and top banner from the contents, its large categories.
        AppServer.waitForDrawn(() -> rows(list) == 1);
        // Header 1 carries the banner gallery and header 0 the category chips. This order comes
        // from how the screen adds its headers.
        assertEquals(View.VISIBLE, header(list, 1).findViewById(R.id.group_banner_gallery).getVisibility());
        ViewGroup chips = header(list, 0).findViewById(R.id.category_under_linear);
        assertEquals(4, chips.getChildCount()); // up button, "Women's Fashion", "Bags & Shoes", end spacer

        // Child 0 is the up button, so child 1 is the first category chip.
        chips.getChildAt(1).performClick();
        // 50 rows is the first page of 100 goods at two to a row.
        AppServer.waitForDrawn(() -> rows(list) == 50);
        // Once a category is open, the sort buttons sit in header 3.
        header(list, 3).findViewById(R.id.sorttype_low_button).performClick();
        // goodsName returns the raw name, so the expected value keeps the copy-number suffix " 2".
        AppServer.waitForDrawn(() -> "Floral Wrap Mini Dress 2".equals(goodsName(list, 1)));
        footer(list).findViewById(R.id.more_btn).performClick();
        // The footer's more button appends page two, giving 120 goods, which is 60 rows.
        AppServer.waitForDrawn(() -> rows(list) == 60);
        // Pulling to refresh loads page 1 again.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipe_refresh_layout))).onRefresh();
        // Back to 50 rows shows that the refresh replaced the list with page one rather than
        // appending to it.
        AppServer.waitForDrawn(() -> rows(list) == 50);
    }

    @Test
    public void searchInTheResultMatchingNothingShowsTheNoResultList() throws Exception {
        // A groupPosition of -1 together with a gdlcCode opens the large category directly, with
        // no group step.
        SearchCategoryActivity activity = start("Women's Fashion", "100000001", -1);
        ListView list = activity.findViewById(R.id.list_listview);
        AppServer.waitForDrawn(() -> rows(list) == 50);

        header(list, 0).findViewById(R.id.category_under_popup_image).performClick();
        // The application's shadow returns the most recently shown popup, which is the one the
        // image click opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.popup_search_input_edit)).setText("nothing like this");
        popup.getContentView().findViewById(R.id.popup_search_btn).performClick();
        // This reuses the package-private finder from SearchKeywordActivityTest, so both screens
        // are held to the same no-result layout.
        AppServer.waitForDrawn(() -> SearchKeywordActivityTest.noResultList(activity.getWindow().getDecorView()) != null);
    }

    /** Starts the screen with the extras CategoryActivity gives it. */
    private static SearchCategoryActivity start(String title, String gdlcCode, int groupPosition) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchCategoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("keyword", "");
        intent.putExtra("title", title);
        intent.putExtra("gdlcCode", gdlcCode);
        intent.putExtra("groupPosition", groupPosition);
        return Robolectric.buildActivity(SearchCategoryActivity.class, intent).setup().get();
    }

    private static ListAdapter goods(ListView list) {
        // getWrappedAdapter strips the headers and footers. The cast throws if the list's adapter
        // is not a HeaderViewListAdapter.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static int rows(ListView list) {
        // Returns 0 while no adapter is set, so the waits can poll before the first load.
        return list.getAdapter() == null ? 0 : goods(list).getCount();
    }

    private static String goodsName(ListView list, int position) {
        return ((SytadorSearchAPIResult) goods(list).getItem(position)).getGdNm();
    }

    private static View header(ListView list, int index) {
        // For a header position, HeaderViewListAdapter returns the header view itself, so clicks
        // reach the view the list really shows.
        return list.getAdapter().getView(index, null, list);
    }

    private static View footer(ListView list) {
        // The last absolute position is the footer, which holds the more button.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }
}
