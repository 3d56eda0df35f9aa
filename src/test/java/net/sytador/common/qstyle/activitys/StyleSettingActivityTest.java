/*
 * Robolectric tests drive StyleSettingActivity through its views and dialogs, then check what was
 * stored in the PreferenceManager and PreferenceLoginManager instances for the application. Each
 * test builds the screen with open(), acts on it, and often tears it down with restart() before
 * opening a new instance, so the new screen can only show what was kept in preferences or read
 * from the server. Tests that need a user log in on the AppServer rule first, and they wait for
 * asynchronous results instead of asserting at once.
 */
package net.sytador.common.qstyle.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import net.sytador.common.R;
import net.sytador.common.activitys.DeveloperModeActivity;
import net.sytador.common.testing.AppServer;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.VolleyRequestManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StyleSettingActivityTest {

    /**
     * JUnit applies this rule around every test, so each test gets its own AppServer; tests log
     * users in through it and reach its server through server().
     */
    @Rule
    public AppServer mServer = new AppServer();

    /** Opens settings as the side menu and the Qbox profile do. */
    private static ActivityController<StyleSettingActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StyleSettingActivity.class);
        intent.putExtra("color", 0);
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out and accept clicks when this returns.
        return Robolectric.buildActivity(StyleSettingActivity.class, intent).setup();
    }

    private static void restart(ActivityController<StyleSettingActivity> screen) {
        // Only tears the screen down; the caller opens a fresh instance with open() to see what
        // survived.
        screen.pause().stop().destroy();
    }

    private static PreferenceManager prefs() {
        // Looked up on every call rather than cached, so each assertion reads the stored value at
        // that moment.
        return PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private static PreferenceLoginManager login() {
        return PreferenceLoginManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void promotionPushOffIsSavedToTheServerAndReadBack() throws Exception {
        mServer.logIn("tester@example.com");
        ActivityController<StyleSettingActivity> screen = open();
        CheckBox push = screen.get().findViewById(R.id.setting_promo_push_check);
        // The box must first become checked, so that the click below turns it off rather than on.
        AppServer.waitFor(push::isChecked);

        push.performClick();
        // Turning the box off raises a dialog, and its right button confirms the change.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        AppServer.waitFor(() -> "NY".equals(prefs().getPushSettingResult()));
        restart(screen);

        // After this overwrite, the reopened box can only end up unchecked if the screen takes the
        // setting from the server rather than from this stored value.
        prefs().setPushSettingResult("YY");
        CheckBox reopened = open().get().findViewById(R.id.setting_promo_push_check);
        AppServer.waitFor(() -> !reopened.isChecked());
    }

    @Test
    public void promotionPushChangeTheServerCannotSaveKeepsTheStoredFlag() throws Exception {
        mServer.logIn("curator@example.com");
        CheckBox push = open().get().findViewById(R.id.setting_promo_push_check);
        AppServer.waitFor(() -> !push.isChecked());
        // Captured before the failing change, so the assertion below can show the change left it
        // untouched.
        String stored = prefs().getPushSettingResult();
        final boolean[] finished = {false};
        // The listener fires when any request on the Volley queue finishes, whether it succeeded
        // or failed. The one-element array lets the lambda set the flag, because a lambda can only
        // capture effectively final locals.
        VolleyRequestManager.getVolleyRequestQueue().addRequestFinishedListener(
                (RequestQueue.RequestFinishedListener<Object>) request -> finished[0] = true);
        // With the server stopped, the request sent by the click below fails.
        mServer.server().stop();

        push.performClick();
        AppServer.waitFor(() -> finished[0]);
        // The box keeps the state the click gave it; only the stored flag and the lack of a toast
        // show that the save failed quietly.
        assertTrue(push.isChecked());
        assertEquals(stored, prefs().getPushSettingResult());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void languageChoiceChangesTheLocaleAndIsKept() throws Exception {
        ActivityController<StyleSettingActivity> screen = open();
        String before = prefs().getLanguageType();
        // Both rounds pick row 2 (position 2, id 2). Round 0 leaves the dialog with back; round 1
        // keeps it open for the confirm button below.
        for (int round = 0; round < 2; round++) { // the first is left by back, the second taken
            screen.get().findViewById(R.id.setting_language_change_btn).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ListView list = dialog.findViewById(R.id.lan_list);
            list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
            if (round == 0) {
                dialog.onBackPressed();
                // Runs any work that the back press posted to the main looper, so the check after
                // it sees the final state.
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(before, prefs().getLanguageType());
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        // Row 2 of the language list is stored as "ja".
        assertEquals("ja", prefs().getLanguageType());
        restart(screen);

        TextView label = open().get().findViewById(R.id.setting_language_text);
        assertEquals("日本語", label.getText().toString());
        assertEquals("ja", prefs().getLanguageType());
        // Choosing a language also changes the JVM's default locale, not just the stored
        // preference.
        assertEquals("ja", Locale.getDefault().getLanguage());
    }

    @Test
    public void currencyIsOfferedOnlyInTheHubApp() {
        StyleSettingActivity activity = open().get();
        activity.findViewById(R.id.setting_currency_change_btn).performClick();
        // The currency row is hidden, and the click below it opens no dialog.
        assertEquals(View.GONE, activity.findViewById(R.id.curreny_layout).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void clearButtonsClearCacheAndSearchHistory() {
        prefs().setEventPopupInfo("evetnUrl", "http://127.0.0.1:18080/site/event");
        prefs().setSearchKeyword("dress");
        StyleSettingActivity activity = open().get();

        activity.findViewById(R.id.setting_cache_clear_image).performClick();
        assertEquals("", prefs().getEventPopupInfo("evetnUrl"));
        activity.findViewById(R.id.setting_history_clear_image).performClick();
        assertEquals("", prefs().getSearchKeyword());
        // One toast for each clear button.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void versionRowShowsTheVersionAndOpensTheStoreWhenNewerExists() {
        // A stored latest version above the installed one makes the version text carry the update
        // label and makes the row open the store.
        prefs().setLatestVersion("9.9.9");
        StyleSettingActivity activity = open().get();
        TextView version = activity.findViewById(R.id.setting_curversion_text);
        assertTrue(version.getText().toString().startsWith("v 3.5.4"));
        assertTrue(version.getText().toString().contains(activity.getString(R.string.setting_version_update)));

        activity.findViewById(R.id.setting_latest_setting_relative).performClick();
        // The store intent is read from the application's shadow, unlike the developer screen
        // below, which is read from the activity's shadow.
        Intent store = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("Special.aspx?sid=3186"));
    }

    @Test
    public void keepLoginIsKeptAndClearCertificationLogsOut() throws Exception {
        mServer.logIn("tester@example.com");
        ActivityController<StyleSettingActivity> screen = open();
        // Keep-login starts checked for this user, so one click turns it off.
        screen.get().findViewById(R.id.setting_keep_login_check).performClick();
        assertFalse(login().isKeepLogin());
        restart(screen);

        StyleSettingActivity activity = open().get();
        assertFalse(((CheckBox) activity.findViewById(R.id.setting_keep_login_check)).isChecked());
        // Clearing the certification both empties the login key and logs the user out.
        activity.findViewById(R.id.BtnClearCertification).performClick();
        assertEquals("", login().getLoginKeyValue());
        assertFalse(login().isLogin());
    }

    @Test
    public void elevenTitleTapsTurnOnDeveloperModeWhichOpensTheDeveloperScreen() {
        ActivityController<StyleSettingActivity> screen = open();
        View title = screen.get().findViewById(R.id.title_textview);
        // Eleven taps on the title turn developer mode on, and the setting is stored so a new
        // instance shows the hidden row.
        for (int i = 0; i < 11; i++) {
            title.performClick();
        }
        assertTrue(prefs().isDeveloperMode());
        restart(screen);

        StyleSettingActivity activity = open().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hidden_developer_mode).getVisibility());
        activity.findViewById(R.id.setting_developer_mode).performClick();
        assertEquals(DeveloperModeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Closing from the new instance turns the stored flag back off.
        activity.findViewById(R.id.close_developer_mode).performClick();
        assertFalse(prefs().isDeveloperMode());
    }
}
