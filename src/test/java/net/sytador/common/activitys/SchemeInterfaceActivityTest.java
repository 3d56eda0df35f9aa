/*
 * Resolves qstylecn scheme links through the manifest as a browser would, runs the activity they
 * resolve to, and returns the intent that activity starts. A fake running task topped by the main
 * screen makes the relay see the app as open. The tab link's intent builds the main screen, whose
 * header must show the curation tab. The search and category links must open the web screen with
 * URLs under the site's mobile path.
 */
package net.sytador.common.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import java.util.Collections;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.activitys.StyleMainActivity;
import net.sytador.common.qstyle.main.views.CategoryHeaderView;
import net.sytador.common.qstyle.views.CategoryBar;
import net.sytador.common.testing.AppServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App scheme links opened as a page or another app opens them, while the main screen runs. */
@RunWith(RobolectricTestRunner.class)
public class SchemeInterfaceActivityTest {

    /**
     * JUnit needs the rule to be public; it provides the local server that the installed contents
     * and the screens talk to.
     */
    @Rule
    public AppServer mServer = new AppServer();

    private Application mApp;

    @Before
    public void setUp() {
        AppServer.installContents();
        mApp = RuntimeEnvironment.getApplication();
        // Reports one running task with the main screen at its top and base, the state a link
        // relay sees when the app is already in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = new ComponentName(mApp, StyleMainActivity.class);
        shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Starts what the manifest resolves the link's VIEW intent to; returns the screen it opens. */
    private Intent open(String link) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // MATCH_DEFAULT_ONLY together with the BROWSABLE category resolves the link as a browser
        // does, so only activities the manifest exposes to links match.
        String name = mApp.getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name;
        Activity relay = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), view).setup().get();
        // The relay must finish itself once it has handed the link on.
        assertTrue(relay.isFinishing());
        // Idling lets any start the relay posted run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(mApp).getNextStartedActivity();
    }

    @Test
    public void linksReachTheMainScreensTabAndTheSearchPages() throws Exception {
        Intent main = open("qstylecn://moveTab?index=2");
        StyleMainActivity activity = Robolectric.buildActivity(StyleMainActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CategoryBar.TabIndex.CURATION, ((CategoryHeaderView) activity.findViewById(R.id.header_view)).getCurrentIndex());
        // Drains the intents the main screen started itself, so the next open reads only the
        // search link's intent.
        while (shadowOf(mApp).getNextStartedActivity() != null) {
            // what the main screen opened itself
        }

        String site = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/";
        Intent search = open("qstylecn://search?keyword=parka");
        assertEquals(StyleWebActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(site + "Search/Default.aspx?keyword=parka", search.getStringExtra("url"));
        // group_cd 1 passes both category codes to Category/Default.aspx, while group_cd 2 becomes
        // Category/Group.aspx?g=2.
        assertEquals(site + "Category/Default.aspx?gdlc_cd=100000001&gdmc_cd=200000011",
                open("qstylecn://searchCategory?group_cd=1&gdlc_cd=100000001&gdmc_cd=200000011").getStringExtra("url"));
        assertEquals(site + "Category/Group.aspx?g=2", open("qstylecn://searchCategory?group_cd=2").getStringExtra("url"));
    }
}
