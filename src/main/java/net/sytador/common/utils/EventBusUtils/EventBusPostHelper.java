/*
 * Wraps posting to the default EventBus. Each call builds a QstyleEventObj with the flag string as
 * its method name, adds an optional payload, and posts it, so subscribers can tell events apart by
 * that string.
 */
package net.sytador.common.utils.EventBusUtils;

import net.sytador.qlibrary.eventbus.EventBus;

public class EventBusPostHelper {
    private EventBusPostHelper() {

    }

    public static void postEvent(String flag, Object obj) {
        EventBus.getDefault().post(
                new QstyleEventObj().setmEventMethodName(flag).setmEventObj(obj));
    }

    public static void postEvent(String flag) {
        EventBus.getDefault().post(
                new QstyleEventObj().setmEventMethodName(flag));
    }

}
