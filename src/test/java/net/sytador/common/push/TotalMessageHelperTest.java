/*
 * Checks, with a plain Application and no server, that TotalMessageHelper turns an SI message into
 * a start of the push dialog activity while the device is not interactive.
 */
package net.sytador.common.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import net.sytador.common.qstyle.activitys.PushAlarmDialogActivityThemeTransParents;

/** With the screen off, a push message opens the push dialog in the form its type asks for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TotalMessageHelperTest {

    @Test
    public void screenOffOpensThePushDialogWithTheMessage() {
        Application app = RuntimeEnvironment.getApplication();
        // A non-interactive screen is what sends the message down the dialog path.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        String json = "{\"type\":\"SI\",\"title\":\"t\",\"content\":\"c\",\"messageSeqNo\":\"123456\",\"msgNo\":\"7\",\"url\":\"u\"}";

        TotalMessageHelper.newInstance(app, json).show();

        // The start is read right after show() with no waiting, so the helper must record it
        // before returning.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PushAlarmDialogActivityThemeTransParents.class.getName(), started.getComponent().getClassName());
        // The type and messageSeqNo travel as separate extras, and the whole JSON travels
        // unchanged in pushMessage.
        assertEquals("SI", started.getStringExtra("type"));
        assertEquals("123456", started.getStringExtra("seqNo"));
        assertEquals(json, started.getStringExtra("pushMessage"));
    }
}
