/*
 * Exercises the developer menu and the screens it opens against the local server rule: changing
 * the test API, the site URL and the contents entry, opening a typed web address, and sending a
 * log report. Each case opens a fresh menu, taps a button, and takes the started intent from the
 * shadow application. It then builds that screen from the intent, so the menu's extras reach the
 * screen as they would in the app. Stored values are read back through PreferenceManager and the
 * static application info. Server work is awaited with AppServer.waitFor, and dialog taps are
 * followed by idling the main looper.
 */
package net.sytador.common.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.testing.AppServer;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.VolleyRequestManager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeveloperModeActivityTest {

    /**
     * JUnit needs the rule to be public; it provides the local server that receives contents
     * requests and error reports.
     */
    @Rule
    public AppServer mServer = new AppServer();

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static PreferenceManager prefs() {
        return PreferenceManager.getInstance(app());
    }

    @Before
    public void installContents() {
        // The intro's contents step, which loads the app's own server addresses.
        AppServer.installContents();
    }

    /** Opens the developer menu as the settings' hidden row does. */
    private static DeveloperModeActivity openMenu() {
        return Robolectric.buildActivity(DeveloperModeActivity.class,
                new Intent(app(), DeveloperModeActivity.class)).setup().get();
    }

    /** Taps a menu button and opens the screen it starts, with the intent it built. */
    private static <T extends Activity> T openFromMenu(int buttonId, Class<T> screen) {
        // A new menu is built on each call, so each tap starts from the state the stored settings
        // give a freshly opened menu.
        openMenu().findViewById(buttonId).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // intent is read only once.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building the screen from the captured intent hands it the extras the menu put there.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Types text into the screen's edit box and taps "change". */
    private static void change(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.test_url_edit)).setText(text);
        screen.findViewById(R.id.test_change_btn).performClick();
    }

    @Test
    public void testApiIsStoredAndUsedAndAnEmptyEntryRestoresTheDefault() {
        TestApiChangeActivity screen = openFromMenu(R.id.setting_test_api_change_btn, TestApiChangeActivity.class);
        change(screen, "localhost:18080/api");
        assertEquals("http://localhost:18080/api", prefs().getCurrentTestApi());
        // After the change, open API URLs use the stored test API as their base, with the method
        // name and a key query appended.
        assertTrue(VolleyRequestManager.getOpenAPIFullUrl("GetPushRecvFlag").startsWith("http://localhost:18080/api/GetPushRecvFlag?key="));

        screen = openFromMenu(R.id.setting_test_api_change_btn, TestApiChangeActivity.class);
        // A reopened screen shows the stored value in its edit box.
        assertEquals("http://localhost:18080/api", ((EditText) screen.findViewById(R.id.test_url_edit)).getText().toString());
        // An empty entry stores an empty string, and the toast then shows the open API URL the app
        // falls back to.
        change(screen, "");
        assertEquals("", prefs().getCurrentTestApi());
        assertEquals(CommApplication.sApplicationInfo.getOpenApiUrl(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void testUrlIsStoredAndUsedAndAnEmptyEntryRestoresTheDefault() {
        TestUrlChangeActivity screen = openFromMenu(R.id.setting_test_url_change_btn, TestUrlChangeActivity.class);
        change(screen, "localhost:18080/site");
        // The site URL in the app info changes at once, and a newly opened menu shows it in its
        // current URL line.
        assertEquals("http://localhost:18080/site", CommApplication.sApplicationInfo.getSiteUrl());
        assertEquals("현재URL : http://localhost:18080/site",
                ((TextView) openMenu().findViewById(R.id.setting_current_test_url)).getText().toString());

        screen = openFromMenu(R.id.setting_test_url_change_btn, TestUrlChangeActivity.class);
        change(screen, "");
        assertEquals("", prefs().getCurrentTestUrl());
        // After clearing, the toast shows the site URL that the app info reports once no test URL
        // is stored.
        assertEquals(CommApplication.sApplicationInfo.getSiteUrl(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void testUrlWithHttpsIsStoredAsTyped() {
        TestUrlChangeActivity screen = openFromMenu(R.id.setting_test_url_change_btn, TestUrlChangeActivity.class);
        // An address that already starts with https keeps its scheme, and no http prefix is added.
        change(screen, "https://localhost:18080/site");
        assertEquals("https://localhost:18080/site", prefs().getCurrentTestUrl());
    }

    @Test
    public void testContentsAreUsedFromTheNextStartAndAnIncompleteEntryClearsThem() throws Exception {
        String name = "ContentsRecommandSearchKeywordInfo";
        // Points at the local server's currency contents, so the loaded text can be recognised by
        // a key from that file.
        String path = mServer.server().getBaseUrl() + "/contents/ContentsCurrency";
        TestContentsChangeActivity screen = openFromMenu(R.id.setting_test_homecontents_change_btn, TestContentsChangeActivity.class);
        ((EditText) screen.findViewById(R.id.test_name_edit)).setText(name);
        change(screen, path);
        // The name and the path are stored together as one comma-joined string.
        assertEquals(name + "," + path, prefs().getCurrentTestContents());

        // The app's next start builds the contents configuration from the stored entry.
        app().onCreate();
        // A one-slot array lets the anonymous listener hand back a value, since a local it
        // captures must be effectively final.
        final String[] loaded = {null};
        ContentsManager.getInstance().getContentsRawString(this, name, "Contents.json", new OnContentsManagerListener() {
            @Override
            public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                // Only the latest-version callback is kept, so the wait below ends with that text
                // and not an earlier one.
                if (isLastVersionContents) {
                    loaded[0] = loadedData.getRawString();
                }
            }
        });
        AppServer.waitFor(() -> loaded[0] != null);
        // A UnitCode key shows that the stored path's file was loaded; the text itself is the
        // failure message.
        assertTrue(loaded[0], loaded[0].contains("\"UnitCode\""));

        screen = openFromMenu(R.id.setting_test_homecontents_change_btn, TestContentsChangeActivity.class);
        assertEquals(name, ((EditText) screen.findViewById(R.id.test_name_edit)).getText().toString());
        ((EditText) screen.findViewById(R.id.test_name_edit)).setText("");
        screen.findViewById(R.id.test_change_btn).performClick();
        // Clearing the name and tapping change stores a space on each side of the comma, not an
        // empty string.
        assertEquals(" , ", prefs().getCurrentTestContents());
    }

    @Test
    public void webUrlOpenerOpensTheAddressAndKeepsIt() {
        DeveloperModeActivity menu = openMenu();
        menu.findViewById(R.id.setting_webview_url_change_btn).performClick();
        // With the address box empty, the button only toasts a prompt and starts nothing.
        assertEquals("URL 을 입력해주세요.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());

        ((EditText) menu.findViewById(R.id.setting_webview_url)).setText("127.0.0.1:18080/site/gmkt.inc/Mobile/Default.aspx");
        menu.findViewById(R.id.setting_webview_url_change_btn).performClick();
        Intent web = shadowOf(app()).getNextStartedActivity();
        assertEquals(StyleWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/site/gmkt.inc/Mobile/Default.aspx", web.getStringExtra("url"));
        // A new menu fills its box with the full address that was last opened.
        assertEquals(web.getStringExtra("url"),
                ((EditText) openMenu().findViewById(R.id.setting_webview_url)).getText().toString());
    }

    @Test
    public void logReportToTheServerNeedsAChosenFileAndSendsTheComment() throws Exception {
        // The app's start points the logger at the open API (here the test API the rule stored).
        ((CommApplication) app()).initLogger();
        DeveloperModeActivity menu = openMenu();
        menu.findViewById(R.id.setting_log_server).performClick();
        // The first report is confirmed without a chosen file, which toasts a prompt and sends
        // nothing.
        clickYes(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("파일을 선택해 주세요", ShadowToast.getTextOfLatestToast());

        menu.findViewById(R.id.setting_log_server).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's custom view holds the comment box at child 0 and the file list at child 1.
        ViewGroup form = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) form.getChildAt(0)).setText("settings check");
        ListView files = (ListView) form.getChildAt(1);
        // Picks the first file in the list; confirming then toasts report and sends an error
        // report whose detail holds the comment.
        files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
        clickYes(dialog);
        assertEquals("report", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // The report is sent after the click returns, so the test waits until the server has
        // recorded one.
        AppServer.waitFor(() -> !mServer.server().getData().errorReports().isEmpty());
        assertTrue(mServer.server().getData().errorReports().get(0).get("detail").getAsString().contains("settings check"));
    }

    /**
     * Idling the main looper runs the work the click posted, such as the toast, before the caller
     * checks its effects.
     */
    private static void clickYes(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
