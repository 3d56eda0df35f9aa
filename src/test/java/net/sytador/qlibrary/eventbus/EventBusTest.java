/*
 * Checks that the default EventBus passes a posted String to the onEvent method of a registered
 * subscriber and stops delivering once it is unregistered.
 */
package net.sytador.qlibrary.eventbus;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventBusTest {

    public static class Subscriber {
        final List<String> received = new ArrayList<>();

        public void onEvent(String event) {
            received.add(event);
        }
    }

    @Test
    public void postedEventReachesRegisteredSubscribersOnEventUntilUnregistered() {
        Subscriber subscriber = new Subscriber();
        EventBus.getDefault().register(subscriber);
        EventBus.getDefault().post("event_action_close_activity");
        EventBus.getDefault().unregister(subscriber);
        // This post comes after unregister, so a size of 1 proves the subscriber did not receive
        // it.
        EventBus.getDefault().post("after");
        assertEquals(1, subscriber.received.size());
        assertEquals("event_action_close_activity", subscriber.received.get(0));
    }
}
