package net.sytador.common.utils.EventBusUtils;

/**
 * The app's event bus event: a method name that subscribers match ("event_action_close_activity",
 * "Refresh_Login_info", ...) and an optional payload. The setters return this so that they chain.
 */
public class QstyleEventObj {

    private String mEventMethodName;
    private Object mEventObj;

    public QstyleEventObj setmEventMethodName(String eventMethodName) {
        mEventMethodName = eventMethodName;
        return this;
    }

    public QstyleEventObj setmEventObj(Object eventObj) {
        mEventObj = eventObj;
        return this;
    }

    public String getmEventMethodName() {
        return mEventMethodName;
    }

    public Object getmEventObj() {
        return mEventObj;
    }
}
