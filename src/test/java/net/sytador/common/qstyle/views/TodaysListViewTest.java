package net.sytador.common.qstyle.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.testing.AppServer;
import net.sytador.common.utils.managers.TodaysViewDataManager;
import net.sytador.qlibrary.web.QooJsReturnBridge;
import net.sytador.qlibrary.web.QooWebBaseObject;
import net.sytador.qlibrary.web.QooWebviewController;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Today's list in a web screen's right drawer: the goods page hands the app the items viewed today
 * (returnResult 98), the app keeps them, and the drawer's first tab shows them two to a row.
 */
@RunWith(RobolectricTestRunner.class)
public class TodaysListViewTest {

    @Rule
    public AppServer mServer = new AppServer();

    @Test
    public void viewedItemsAreKeptAndShownThenAnEmptyListShowsItsText() throws Exception {
        AppServer.installContents();
        StyleWebActivity web = openGoodsPage();
        pageReturns(web, "{\"item_count\":\"3\",\"item_list\":["
                + "{\"gd_no\":\"1001\",\"gd_image\":\"\",\"sell_price\":\"12.5\"},"
                + "{\"gd_no\":\"1002\",\"gd_image\":\"\",\"sell_price\":\"-2\"},"
                + "{\"gd_no\":\"1003\",\"gd_image\":\"\",\"sell_price\":\"-1\"}]}");

        web.findViewById(R.id.todaysView).performClick();
        TodaysListView drawer = web.findViewById(R.id.rightMenu);
        drawer.findViewById(R.id.view_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = drawer.findViewById(R.id.listView);
        // the header row, then two rows of two items
        assertEquals(3, list.getAdapter().getCount());
        View second = list.getAdapter().getView(2, null, list);
        assertEquals(web.getString(R.string.auction),
                ((TextView) second.findViewById(R.id.todays_view_text1)).getText().toString());

        // all removed on the page: the list is empty and says so
        pageReturns(web, "{\"item_count\":\"0\",\"item_list\":[]}");
        drawer.findViewById(R.id.view_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertEquals(web.getString(R.string.todays_view_no_item),
                ((TextView) drawer.findViewById(R.id.no_item_text)).getText().toString());
    }

    /**
     * The wish tab of a logged-in user: the list the holder page answers (getWishItemList(), an
     * array) as the app keeps it, two to a row; a tapped goods opens its own page.
     */
    @Test
    public void wishTabShowsTheWishedGoodsAndOpensATappedOne() throws Exception {
        mServer.logIn("tester@example.com");
        AppServer.installContents();
        String site = CommApplication.sApplicationInfo.getSiteUrl();
        StyleWebActivity web = openGoodsPage();
        TodaysViewDataManager.getInstance(web).putTodaysWishItemData("[{\"gd_no\":\"1005\",\"gd_image\":\"\",\"sell_price\":\"84.00\"},"
                + "{\"gd_no\":\"1009\",\"gd_image\":\"\",\"sell_price\":\"21.00\"}]");

        web.findViewById(R.id.todaysView).performClick();
        TodaysListView drawer = web.findViewById(R.id.rightMenu);
        drawer.findViewById(R.id.wish_text).performClick();
        ListView list = drawer.findViewById(R.id.listView);
        assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.todays_view_left).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(site + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1005",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url"));
    }

    /** Logged out, the wish tab shows the login link instead of a list; a tap opens the login page. */
    @Test
    public void loggedOutWishTabLinksToTheLoginPage() throws Exception {
        AppServer.installContents();
        StyleWebActivity web = openGoodsPage();
        web.findViewById(R.id.todaysView).performClick();
        TodaysListView drawer = web.findViewById(R.id.rightMenu);
        drawer.findViewById(R.id.wish_text).performClick();
        TextView login = drawer.findViewById(R.id.login_text);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(web.getString(R.string.todays_view_wish_login), login.getText().toString());
        login.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url")
                .startsWith(CommApplication.sApplicationInfo.getSiteSSLUrl() + "/gmkt.inc/Mobile/Login/Login.aspx"));
    }

    /** On the specials tab a tap on the header row, outside its buttons, only closes the drawer. */
    @Test
    public void specialsHeaderRowTapClosesTheDrawerWithoutOpeningAPage() throws Exception {
        AppServer.installContents();
        StyleWebActivity web = openGoodsPage();
        TodaysViewDataManager.getInstance(web).putTodaysSpecialItemData("{\"item_count\":\"1\",\"item_list\":["
                + "{\"sid\":\"7\",\"title\":\"Spring\",\"connect_url\":\"http://127.0.0.1/special/7\",\"banner_img\":\"\"}]}");

        DrawerLayout layout = web.findViewById(R.id.drawer_layout);
        web.findViewById(R.id.todaysView).performClick();
        drawFrames(layout);
        TodaysListView drawer = web.findViewById(R.id.rightMenu);
        drawer.findViewById(R.id.specail_text).performClick();
        ListView list = drawer.findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        drawFrames(layout);
        assertFalse(layout.isDrawerOpen(Gravity.END));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Today's tab opened before the hidden holder page has loaded: the list is asked for once it has. */
    @Test
    public void listAskedBeforeTheHolderPageLoadsIsAskedForWhenItHas() throws Exception {
        AppServer.installContents();
        CommWebviewHoler.destroyWebController(); // an earlier test's loaded holder page
        StyleWebActivity web = openGoodsPage();
        web.findViewById(R.id.todaysView).performClick();
        ((TodaysListView) web.findViewById(R.id.rightMenu)).findViewById(R.id.view_text).performClick();

        Field holder = CommWebviewHoler.class.getDeclaredField("mWebController");
        holder.setAccessible(true);
        Field controller = QooWebBaseObject.class.getDeclaredField("mWebController");
        controller.setAccessible(true);
        WebView page = ((QooWebviewController) controller.get(holder.get(null))).getWebView();
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("getTodaysViewGoodsList()"));
    }

    /** The drawer slides only as its scroll is computed, which drawing does on a device. */
    private static void drawFrames(DrawerLayout drawer) {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A goods page, whose right drawer holds today's list. */
    private static StyleWebActivity openGoodsPage() {
        return Robolectric.buildActivity(StyleWebActivity.class, new Intent(RuntimeEnvironment.getApplication(), StyleWebActivity.class)
                .putExtra("url", CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1001")).setup().get();
    }

    /** The page answers a script through window.sytador_return on the WebView's own thread. */
    private static void pageReturns(StyleWebActivity web, String json) throws Exception {
        WebView view = web.findViewById(R.id.webview);
        QooJsReturnBridge bridge = (QooJsReturnBridge) shadowOf(view).getJavascriptInterface("sytador_return");
        Thread page = new Thread(() -> bridge.returnResult(98, json));
        page.start();
        page.join();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
