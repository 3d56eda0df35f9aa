/*
 * Sends scheme links through the app's own broadcast and reads back, through Robolectric shadows,
 * the activity each link starts and the broadcasts it sends. setUp installs the contents through
 * AppServer and builds the scheme prefix. follow carries every link through the receiver and the
 * main looper. The three tests cover an execute link with a page and a moveTab link without one,
 * an appPay round trip whose result goes back as a broadcast, and a login result that reloads a
 * login page that is already open.
 */
package net.sytador.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.activitys.StyleMainActivity;
import net.sytador.common.testing.AppServer;
import net.sytador.qlibrary.web.QooJsBridge;

/**
 * App scheme links (the broadcast whose action is the package name, with the link as
 * "scheme_info_param") reach the screens that take them.
 */
@RunWith(RobolectricTestRunner.class)
public class StyleSchemeBroadCastRecieverTest {

    /**
     * JUnit requires rule fields to be public.
     */
    @Rule
    public AppServer mServer = new AppServer();

    private Application mApp;
    private String mScheme;

    @Before
    public void setUp() {
        AppServer.installContents();
        mApp = RuntimeEnvironment.getApplication();
        // The prefix comes from QstyleUtils, so the links match the scheme the app is built with.
        mScheme = QstyleUtils.getSchemeString(mApp) + "://";
    }

    /**
     * Returns the next activity the application started, or null when the link started none, so a
     * test that expects a screen then fails on the null.
     */
    private Intent follow(String link) {
        mApp.sendBroadcast(new Intent(mApp.getPackageName()).putExtra("scheme_info_param", link));
        // The receiver only runs when the main looper is idled; without this the started activity
        // would not be recorded yet.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(mApp).getNextStartedActivity();
    }

    @Test
    public void linksGoToThePageOrToTheMainScreen() {
        String page = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1001";
        // Uri.encode keeps the page URL's own query inside the single url parameter; with an empty
        // type the link goes straight to the main screen, which gets the page as pushUrl.
        Intent main = follow(mScheme + "execute?type=&url=" + Uri.encode(page));
        assertEquals(StyleMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(page, main.getStringExtra("pushUrl"));

        // no page: the app starts and hands the link on to the main screen
        String tab = mScheme + "moveTab?index=1";
        // This link has no page, so it goes to the intro screen, which receives the whole link
        // unchanged in scheme_info_param.
        Intent intro = follow(tab);
        assertEquals(CommIntroActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals(tab, intro.getStringExtra("scheme_info_param"));
    }

    @Test
    public void appPayOpensThePaymentPageWhoseResultGoesBackToTheCallingApp() throws Exception {
        // params is encoded so its inner '&' stays within one parameter; the expected URL has it
        // decoded, with sign after it and from_where=APP at the end.
        Intent pay = follow(mScheme + "appPay?appPkg=com.example.shop&appKey=K1&appCode=C1&sdkVersion=1&appSignature=S1"
                + "&callbackUri=" + Uri.encode("shop://paid") + "&orderNo=O77&params=" + Uri.encode("goods=1001&qty=2") + "&sign=SIG");
        assertEquals(CommApplication.sApplicationInfo.getSiteUrl()
                + "/gmkt.inc/Mobile/AppPayment/MobilePayment.aspx?goods=1001&qty=2&sign=SIG&from_where=APP", pay.getStringExtra("url"));

        // The activity is built from the same intent the receiver started, so it reads the payment
        // URL and the caller's details from it.
        StyleWebActivity web = Robolectric.buildActivity(StyleWebActivity.class, pay).setup().get();
        // The page's JavaScript interface is registered under "sytador"; calling appPayResult on
        // it here does what the page's script would do.
        QooJsBridge page = (QooJsBridge) shadowOf((WebView) web.findViewById(R.id.webview)).getJavascriptInterface("sytador");
        page.appPayResult(0, "TX9", "SIGN2");
        shadowOf(Looper.getMainLooper()).idle();

        // The newest broadcast is the result. It carries the appPkg and orderNo from the link and
        // the transaction number from the page.
        List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
        Intent result = sent.get(sent.size() - 1);
        assertEquals("com.qoo10.sdk.action.DELIVERY_PAY_RESULT", result.getAction());
        assertEquals("com.example.shop", result.getStringExtra("targetPkg"));
        assertEquals("O77", result.getStringExtra("orderNo"));
        assertEquals("TX9", result.getStringExtra("transactionNo"));
        // The web screen closes once it has handed the result on.
        assertTrue(web.isFinishing());
    }

    @Test
    public void loginResultOfTheShoppingAppLogsTheLoginPageIn() {
        String login = CommApplication.sApplicationInfo.getSiteSSLUrl() + "/gmkt.inc/Mobile/Login/Login.aspx";
        StyleWebActivity web = Robolectric.buildActivity(StyleWebActivity.class,
                new Intent(mApp, StyleWebActivity.class).putExtra("url", login)).setup().get();
        WebView view = web.findViewById(R.id.webview);
        // Marks the web view as being on the login page, so the appLoginResult link below is
        // handled by this screen and not by a new one.
        shadowOf(view).getWebViewClient().onPageStarted(view, login, null);

        // An empty next_url becomes next_url=close in the MobilePass URL that the existing web
        // view loads, with the auth key passed as oauth_key.
        Intent front = follow(mScheme + "appLoginResult?auth_key=QSKEY-1001&next_url=");
        assertEquals(StyleWebActivity.class.getName(), front.getComponent().getClassName());
        assertEquals(CommApplication.sApplicationInfo.getSiteSSLUrl() + "/gmkt.inc/Mobile/MobilePass.aspx?next_url=close&oauth_key=QSKEY-1001",
                shadowOf(view).getLastLoadedUrl());
    }
}
