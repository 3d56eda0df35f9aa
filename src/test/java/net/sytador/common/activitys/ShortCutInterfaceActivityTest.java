package net.sytador.common.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A launcher shortcut's screen (a kind of ShortCutInterfaceActivity) while the app is not running. */
@RunWith(RobolectricTestRunner.class)
public class ShortCutInterfaceActivityTest {

    public static class Shortcut extends ShortCutInterfaceActivity {
    }

    @Test
    public void shortcutStartsTheAppAndCloses() {
        Shortcut shortcut = Robolectric.buildActivity(Shortcut.class).setup().get();
        assertEquals(CommIntroActivity.class.getName(), shadowOf(shortcut).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shortcut.isFinishing());
    }
}
