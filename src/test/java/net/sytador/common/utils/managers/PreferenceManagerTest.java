/*
 * Sets both popup delays to 720 hours through the PreferenceManager singleton and checks that each
 * stored time lies later than 29 days from now.
 */
package net.sytador.common.utils.managers;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The "do not show again" times of the event popups lie ahead by the hours given. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PreferenceManagerTest {

    @Test
    public void thirtyDaysAheadIsStoredAsAFutureTime() {
        PreferenceManager preference = PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
        // 720 hours is 30 days. Comparing against 29 days leaves a full day of slack for the time
        // that passes between this line and the setters.
        long inTwentyNineDays = System.currentTimeMillis() + 29L * 24 * 60 * 60 * 1000;

        // Both setters take hours and store an absolute time in milliseconds.
        preference.setEventPopupDoNotShowAgainMills(720);
        preference.setMainPopupDelayHourAPI(720);

        assertTrue(preference.getEventPopupDoNotShowAgainMills() > inTwentyNineDays);
        assertTrue(preference.getMainPopupDelayHourAPI() > inTwentyNineDays);
    }
}
