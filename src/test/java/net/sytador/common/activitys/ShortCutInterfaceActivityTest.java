/*
 * Checks the launcher shortcut screen, resolved as an exported ACTION_MAIN target, in two states.
 * When no task is running it starts the intro screen and finishes. When the shadow activity
 * manager reports a task topped by the main screen, it finishes and starts nothing.
 */
package net.sytador.common.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import java.util.Collections;

import net.sytador.common.qstyle.activitys.StyleMainActivity;
import net.sytador.common.qstyle.activitys.StyleShortCutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A launcher shortcut opens the manifest's shortcut screen, with the app stopped and running. */
@RunWith(RobolectricTestRunner.class)
public class ShortCutInterfaceActivityTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    private Activity openShortcut() {
        Intent shortcut = new Intent(Intent.ACTION_MAIN).setClassName(mApp, StyleShortCutActivity.class.getName());
        ActivityInfo info = mApp.getPackageManager().resolveActivity(shortcut, 0).activityInfo;
        // A launcher can only start an exported activity, so a manifest entry that is not exported
        // fails here.
        assertTrue(info.exported);
        return Robolectric.buildActivity(StyleShortCutActivity.class, shortcut).setup().get();
    }

    @Test
    public void shortcutStartsTheAppOrBringsTheRunningOneForward() {
        Activity stopped = openShortcut();
        // With no running task reported, the shortcut starts the intro screen, which is where the
        // app begins from a cold start.
        assertEquals(CommIntroActivity.class.getName(), shadowOf(stopped).getNextStartedActivity().getComponent().getClassName());
        assertTrue(stopped.isFinishing());

        // From here on, the activity manager reports one task with the main screen at its top and
        // base, as when the app is already open.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = new ComponentName(mApp, StyleMainActivity.class);
        shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        Activity running = openShortcut();
        // With the app running, the shortcut starts no screen of its own and only finishes.
        assertNull(shadowOf(running).getNextStartedActivity());
        assertTrue(running.isFinishing());
    }
}
