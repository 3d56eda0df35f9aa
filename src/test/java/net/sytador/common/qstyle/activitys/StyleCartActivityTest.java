/*
 * Checks that StyleCartActivity and StyleTodayActivity load their root URL again after the web
 * view has moved to another page. setUp installs the contents and keeps the application and the
 * site URL that the tests build their URLs from. The cart test reaches the cart the way the goods
 * page's cart button does, then brings the root back first with its own cart button and then with
 * a new intent. The today test uses only the new intent.
 */
package net.sytador.common.qstyle.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.testing.AppServer;

/** The cart and today's web screens: their root page comes back when they are brought back. */
@RunWith(RobolectricTestRunner.class)
public class StyleCartActivityTest {

    @Rule
    public AppServer mServer = new AppServer();

    private Application mApp;
    private String mSite;

    @Before
    public void setUp() {
        AppServer.installContents();
        mApp = RuntimeEnvironment.getApplication();
        // The site URL is read after installContents so it reflects the installed contents.
        mSite = CommApplication.sApplicationInfo.getSiteUrl();
    }

    @Test
    public void cartButtonOpensTheCartWhichItsButtonAndANewStartReload() {
        StyleWebActivity goodsPage = Robolectric.buildActivity(StyleWebActivity.class, new Intent(mApp, StyleWebActivity.class)
                .putExtra("url", mSite + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1001")).setup().get();
        goodsPage.findViewById(R.id.btnCart).performClick();
        Intent cartIntent = shadowOf(goodsPage).getNextStartedActivity();
        assertEquals(StyleCartActivity.class.getName(), cartIntent.getComponent().getClassName());
        assertEquals(mSite + "/gmkt.inc/Mobile/Order/Cart.aspx", cartIntent.getStringExtra("url"));

        ActivityController<StyleCartActivity> cart = Robolectric.buildActivity(StyleCartActivity.class, cartIntent).setup();
        WebView view = cart.get().findViewById(R.id.webview);
        // Whatever the cart loaded first is taken as its root, which the later assertions compare
        // against.
        String cartPage = shadowOf(view).getLastLoadedUrl();

        // a link leaves the cart; the cart button then brings it back
        String goods = mSite + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1005";
        // Hands the link to the cart's WebViewClient as a tapped link would, then loads it, so the
        // last loaded URL becomes the goods page.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, goods);
        view.loadUrl(goods);
        cart.get().findViewById(R.id.btnCart).performClick();
        // The cart button loads the root page again.
        assertEquals(cartPage, shadowOf(view).getLastLoadedUrl());

        view.loadUrl(goods);
        // onNewIntent receives the same intent that started the cart, and the root page is loaded
        // again.
        cart.newIntent(cartIntent);
        assertEquals(cartPage, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void todayScreenReloadsItsPageWhenStartedAgain() {
        Intent intent = new Intent(mApp, StyleTodayActivity.class).putExtra("url", mSite + "/gmkt.inc/Mobile/My/ViewToday.aspx");
        ActivityController<StyleTodayActivity> today = Robolectric.buildActivity(StyleTodayActivity.class, intent).setup();
        WebView view = today.get().findViewById(R.id.webview);
        String root = shadowOf(view).getLastLoadedUrl();

        view.loadUrl(mSite + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1002");
        today.newIntent(intent);
        assertEquals(root, shadowOf(view).getLastLoadedUrl());
    }
}
