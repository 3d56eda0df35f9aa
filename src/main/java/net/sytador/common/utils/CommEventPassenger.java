package net.sytador.common.utils;

/**
 * An event bus event named by its method name, as BottomNavigationView receives it
 * ("event_action_cart_badge_change", "event_action_qbox_badge_change").
 */
public class CommEventPassenger {

    private String mEventMethodName;

    public String getmEventMethodName() {
        return mEventMethodName;
    }
}
