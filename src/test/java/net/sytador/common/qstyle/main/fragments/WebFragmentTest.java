package net.sytador.common.qstyle.main.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.activitys.StyleMainActivity;
import net.sytador.common.testing.AppServer;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceManager;

/**
 * The market tab's web page in the main screen, reached by an app scheme link handed to the main
 * screen (as the scheme receiver and the intro hand it on). With the developer settings on, the
 * page shows a button that tells its address.
 */
@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    @Rule
    public AppServer mServer = new AppServer();

    /** The settings outlive the test in PreferenceManager's singleton. */
    @After
    public void developerSettingsOff() {
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setDeveloperMode(false);
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setShowWebViewUrl(false);
    }

    @Test
    public void moveTabLinkShowsTheMarketPageWhoseLinksOpenWebScreens() {
        AppServer.installContents();
        Application app = RuntimeEnvironment.getApplication();
        // the developer settings that show the page address on the tab's page
        PreferenceManager.getInstance(app).setDeveloperMode(true);
        PreferenceManager.getInstance(app).setShowWebViewUrl(true);
        StyleMainActivity main = Robolectric.buildActivity(StyleMainActivity.class, new Intent(app, StyleMainActivity.class)
                .putExtra("scheme_info_param", QstyleUtils.getSchemeString(app) + "://moveTab?index=1")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebView view = main.findViewById(R.id.scroll_view);
        String loaded = shadowOf(view).getLastLoadedUrl();
        // the first market menu of the bundled contents, with the app's parameters
        assertTrue(loaded, loaded.matches("http://127\\.0\\.0\\.1:\\d+/site/gmkt\\.inc/Mobile/Search/SearchSpecial\\.aspx\\?referer_page_no=595&__initpage=Y"));

        shadowOf(view).getWebViewClient().onPageFinished(view, loaded);
        main.findViewById(R.id.show_url_mode_button).performClick();
        assertEquals(loaded, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        String goods = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1001";
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, goods);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StyleWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(goods, next.getStringExtra("url"));
    }
}
