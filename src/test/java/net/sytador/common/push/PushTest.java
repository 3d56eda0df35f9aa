/*
 * Drives the app's push path end to end under Robolectric. setUp binds a ReplacementServer for the
 * push account servlet and resets process-wide push state. startApp launches the intro activity,
 * and the tests then wait until the app has asked for GDMService and stored a registration key.
 * Because Robolectric only records service starts, connect builds GDMService from the recorded
 * intent and waits for GDMClient to reach AUTHENTICATED; send then runs a shell script that
 * delivers a JSON message. Each test follows one outcome of that message (a notification, a
 * dialog, a toast or a restart alarm) through the intents and shadows it leaves behind.
 */
package net.sytador.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.net.BindException;
import java.time.Duration;
import java.util.Collections;

import net.sytador.common.R;
import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.push.views.PushDailogType3View;
import net.sytador.common.qstyle.activitys.PushAlarmDialogActivityThemeTransParents;
import net.sytador.common.qstyle.activitys.PushRelayActivity;
import net.sytador.common.qstyle.activitys.StyleMainActivity;
import net.sytador.common.testing.AppServer;
import net.sytador.common.testing.PushHost;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.crypto.CryptDES;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ReplacementServer;

/**
 * The app's own push (GDM): registration through the push account servlet, the XMPP connection to
 * prosody (stubs/push/start-prosody.sh), and a message sent there (stubs/push/send-push.sh) shown
 * and opened. Robolectric records started services without running them, so the test starts the
 * GDMService the app asked for, as a device would. The app asks the push account servlet at its
 * string pam_server, which no setting changes: a second replacement server answers there.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The rule instance itself is read only for its server's base URL, which the screen-off test
     * puts into the message's image address; the static AppServer helpers are used throughout.
     */
    @Rule
    public AppServer server = new AppServer();

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Set only by tests that start GDMService by hand; tearDown destroys it only when it is
     * non-null, so tests that never start the service skip that step.
     */
    private ServiceController<GDMService> mService;
    /**
     * Serves the push account servlet on ReplacementServer.DEFAULT_PORT; a test can edit its JSON
     * data before startApp to change what registration receives.
     */
    private ReplacementServer mPam;

    @Before
    public void setUp() throws Exception {
        PushHost.install();
        // Another test run on this machine may hold the port for a while: wait for it.
        long end = System.currentTimeMillis() + 120000;
        // Retries every 200 ms. A BindException after the 120 s deadline is rethrown and fails the
        // test, and any other exception passes straight out.
        while (mPam == null) {
            try {
                mPam = new ReplacementServer(ReplacementServer.DEFAULT_PORT, new File("src/main/assets"));
            } catch (BindException busy) {
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
                Thread.sleep(200);
            }
        }
        // Push state is kept in process-wide objects; each test starts as a fresh install.
        GDMRegistrationHelper.request = false;
        GDMService.startGDMService = false;
        PreferenceManager prefs = PreferenceManager.getInstance(mApp);
        // Empty push type and keys read as a device that never registered; the GCM test sets its
        // own type after this reset.
        prefs.setCurrentPushType("");
        prefs.setGDMRegKey("");
        prefs.setGCMRegKey("");
    }

    @After
    public void tearDown() throws Exception {
        if (mService != null) {
            mService.destroy();
            // GDMClient.getInstance returns one shared client, so waiting here for it to leave
            // AUTHENTICATED keeps this test's login from carrying into the next test.
            AppServer.waitFor(() -> GDMClient.getInstance().state != GDMClient.State.AUTHENTICATED);
        }
        // Stopped last so the port is free again for the bind loop of the next setUp.
        mPam.stop();
    }

    @Test
    public void gdmRegistrationStoresTheServletKeyAndStartsTheService() throws Exception {
        startApp();
        // The wait covers both the recorded start of GDMService and a non-empty stored key, so the
        // assertion runs only after registration has written the key.
        AppServer.waitFor(() -> gdmServiceIntent() != null && !PreferenceManager.getInstance(mApp).getGDMRegKey().isEmpty());
        String key = PreferenceManager.getInstance(mApp).getGDMRegKey();
        // The key is stored encrypted, so it is decrypted with CryptDES and the application
        // context before it is compared with the expected text.
        assertEquals("QSTYLECN::localhost::5222::qstyle", CryptDES.decrypt(mApp, key));
    }

    @Test
    public void gcmWithoutPlayServicesRegistersNothing() throws Exception {
        PreferenceManager.getInstance(mApp).setCurrentPushType("GCM");
        startApp();
        // the first try and four retries each end in the stand-in's error
        AppServer.waitFor(() -> ShadowLog.getLogsForTag("SytadorPushServiceRegister").stream()
                .filter(log -> log.msg.startsWith("Error :")).count() == 5);
        assertEquals("", PreferenceManager.getInstance(mApp).getGCMRegKey());
        assertNull(gdmServiceIntent());
    }

    @Test
    public void badConnectKeyLeavesTheAppWithoutPush() throws Exception {
        // Changing desKey in the servlet's push data before the app starts is enough to leave the
        // GDM key empty, while GDMService is still requested.
        mPam.getData().root().getAsJsonObject("push").addProperty("desKey", "otherkey");
        startApp();
        // The end of the attempt is read from GDMRegistrationHelper.request returning to false,
        // because a wait on a non-empty key would never finish here.
        AppServer.waitFor(() -> gdmServiceIntent() != null && !GDMRegistrationHelper.request);
        assertEquals("", PreferenceManager.getInstance(mApp).getGDMRegKey());
        // Started by hand as on a device; with the key still empty, the client is still in NONE
        // right after the start command.
        mService = Robolectric.buildService(GDMService.class, gdmServiceIntent()).create().startCommand(0, 1);
        assertEquals(GDMClient.State.NONE, GDMClient.getInstance().state);
    }

    @Test
    public void refusedLoginLeavesTheAppWithoutPush() throws Exception {
        // An unknown clientId still gets through registration, so a key is stored, and the failure
        // shows up only at login.
        mPam.getData().root().getAsJsonObject("push").addProperty("clientId", "nobody");
        startApp();
        AppServer.waitFor(() -> gdmServiceIntent() != null && !PreferenceManager.getInstance(mApp).getGDMRegKey().isEmpty());
        mService = Robolectric.buildService(GDMService.class, gdmServiceIntent()).create().startCommand(0, 1);
        // The state is read only after GDMClient has logged its connect error, and at that point
        // it must be DISCONNECTED.
        AppServer.waitFor(() -> ShadowLog.getLogsForTag("GDMClient").stream().anyMatch(log -> log.msg.contains("connect error")));
        assertEquals(GDMClient.State.DISCONNECTED, GDMClient.getInstance().state);
    }

    @Test
    public void messageEndsInANotificationThatOpensItsPage() throws Exception {
        connect();
        // With the screen on and no app task in front, this BS message ends up as a notification,
        // which the wait looks up by id 11.
        send("{\"type\":\"BS\",\"title\":\"Spring sale\",\"content\":\"Up to 40% off\",\"messageSeqNo\":\"900011\",\"msgNo\":\"5\"}");
        NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        AppServer.waitFor(() -> shadowOf(nm).getNotification(11) != null);
        Notification notification = shadowOf(nm).getNotification(11);
        // The ticker text carries the message content, not its title.
        assertEquals("Up to 40% off", notification.tickerText.toString());

        // The intent saved in the notification's PendingIntent is what a tap would send, so
        // building PushRelayActivity from it replays the tap.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        PushRelayActivity relay = Robolectric.buildActivity(PushRelayActivity.class, open).setup().get();
        Intent main = shadowOf(relay).getNextStartedActivity();
        assertEquals(StyleMainActivity.class.getName(), main.getComponent().getClassName());
        String page = main.getStringExtra("pushUrl");
        // msgNo 5 becomes msg_seq_no=5 and messageSeqNo 900011 becomes seq_no=900011, and
        // device_token is empty.
        assertTrue(page, page.endsWith("/gmkt.inc/mobile/mobilepush.aspx?msg_seq_no=5&seq_no=900011&device_token="));
        // Starting the main activity with the relayed intent must in turn open StyleWebActivity on
        // the same url.
        Robolectric.buildActivity(StyleMainActivity.class, main).setup();
        awaitStartedActivity(StyleWebActivity.class, "url", page);
    }

    @Test
    public void messageWithTheScreenOffEndsInTheDialogOfItsType() throws Exception {
        connect();
        // With the device not interactive, the message goes to a dialog activity instead of a
        // notification.
        shadowOf((PowerManager) mApp.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        // The LI type with an image on the test server selects PushDailogType3View, and the loaded
        // image is then held in TotalMessageHelper.bitmapHolder.
        send("{\"type\":\"LI\",\"title\":\"New in\",\"content\":\"Linen dresses\",\"messageSeqNo\":\"900022\",\"msgNo\":\"6\","
                + "\"fImageUrl\":\"" + server.server().getBaseUrl() + "/img/goods_1010.png\"}");
        Intent dialog = awaitStartedActivity(PushAlarmDialogActivityThemeTransParents.class, "seqNo", "900022");
        PushAlarmDialogActivityThemeTransParents activity = Robolectric.buildActivity(PushAlarmDialogActivityThemeTransParents.class, dialog).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof PushDailogType3View);
        assertNotNull(TotalMessageHelper.bitmapHolder);

        // The dialog's left button leads to PushRelayActivity for the same seqNo.
        activity.findViewById(R.id.btnLeft).performClick();
        awaitStartedActivity(PushRelayActivity.class, "seqNo", "900022");
    }

    @Test
    public void messageWhileTheAppIsInFrontEndsInAToast() throws Exception {
        connect();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = new ComponentName(mApp, StyleMainActivity.class);
        // The shadow now reports this single task, with StyleMainActivity at both top and base,
        // which makes the app look as if it is in front.
        shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        send("{\"type\":\"BS\",\"title\":\"Hello\",\"content\":\"Flash deal\",\"messageSeqNo\":\"900033\",\"msgNo\":\"7\"}");
        // The wait checks the text inside tv_content of the toast's own view, not just that some
        // toast exists.
        AppServer.waitFor(() -> ShadowToast.getLatestToast() != null
                && "Flash deal".equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content)).getText().toString()));

        // A tap on the toast's root_view opens PushRelayActivity for seqNo 900033.
        ShadowToast.getLatestToast().getView().findViewById(R.id.root_view).performClick();
        awaitStartedActivity(PushRelayActivity.class, "seqNo", "900033");
    }

    @Test
    public void restarterRegistersAgainAfterTheTaskIsRemoved() throws Exception {
        connect();
        // A null intent is passed; the service is expected to schedule an alarm whose
        // PendingIntent carries ACTION_RESTART_SERVICE.
        mService.get().onTaskRemoved(null);
        AlarmManager alarms = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(GDMService.ACTION_RESTART_SERVICE, restart.getAction());

        // the process has died with the task; the alarm wakes the app
        GDMService.startGDMService = false;
        // Clearing the recorded starts makes the later wait see only a start caused by the
        // broadcast.
        shadowOf(mApp).clearStartedServices();
        mApp.sendBroadcast(restart);
        // Idling the main looper for five seconds of virtual time lets work the receiver posted
        // there run before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AppServer.waitFor(() -> gdmServiceIntent() != null);
    }

    /** The app as started after its first run (contents installed, as the intro does). */
    private void startApp() {
        AppServer.installContents();
        Robolectric.buildActivity(CommIntroActivity.class).setup();
    }

    /** Starts the app and the GDMService it asks for, until the service has logged in. */
    private void connect() throws Exception {
        startApp();
        AppServer.waitFor(() -> gdmServiceIntent() != null && !PreferenceManager.getInstance(mApp).getGDMRegKey().isEmpty());
        // Built from the recorded intent, so the service receives the same action and extras the
        // app put into it.
        mService = Robolectric.buildService(GDMService.class, gdmServiceIntent()).create().startCommand(0, 1);
        AppServer.waitFor(() -> GDMClient.getInstance().state == GDMClient.State.AUTHENTICATED);
    }

    /**
     * Returns the first recorded service start whose explicit component is GDMService, or null;
     * intents without a component are passed over.
     */
    private Intent gdmServiceIntent() {
        for (Intent intent : shadowOf(mApp).getAllStartedServices()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(GDMService.class.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Waits for the start of the screen with this extra (other messages may come in between). */
    private Intent awaitStartedActivity(Class<?> screen, String extra, String value) throws Exception {
        // A one-element array lets the lambda keep the match, because locals captured by a lambda
        // must be effectively final.
        Intent[] found = new Intent[1];
        AppServer.waitFor(() -> {
            // Each poll takes one recorded start off the queue; starts that do not match are
            // dropped, so a later call cannot find them.
            Intent next = shadowOf(mApp).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(screen.getName()) && value.equals(next.getStringExtra(extra))) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void send(String data) throws Exception {
        // Runs the script with the JSON as its only argument and the test's own output streams; a
        // non-zero exit fails the test before any wait starts.
        Process process = new ProcessBuilder("bash", "stubs/push/send-push.sh", data).inheritIO().start();
        assertEquals(0, process.waitFor());
    }
}
