package net.sytador.qlibrary.eventbus;

/**
 * The app's event bus. It hands on to greenrobot's EventBus 2.4: a subscriber declares public
 * {@code onEvent(SomeEvent)} methods and gets, on the posting thread, every posted event whose
 * type fits the parameter.
 */
public class EventBus {

    private static volatile EventBus sDefault;

    private final de.greenrobot.event.EventBus mBus;

    private EventBus(de.greenrobot.event.EventBus bus) {
        mBus = bus;
    }

    public static EventBus getDefault() {
        if (sDefault == null) {
            synchronized (EventBus.class) {
                if (sDefault == null) {
                    sDefault = new EventBus(de.greenrobot.event.EventBus.getDefault());
                }
            }
        }
        return sDefault;
    }

    public void register(Object subscriber) {
        mBus.register(subscriber);
    }

    public boolean isRegistered(Object subscriber) {
        return mBus.isRegistered(subscriber);
    }

    public void unregister(Object subscriber) {
        mBus.unregister(subscriber);
    }

    public void post(Object event) {
        mBus.post(event);
    }
}
