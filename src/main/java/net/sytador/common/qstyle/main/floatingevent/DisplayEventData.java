package net.sytador.common.qstyle.main.floatingevent;

import java.util.List;

import net.sytador.common.jsonentity.qstyle.FloatingEventInfoData;

/**
 * What EventDataHelper hands to its observers: a display type (11 contents coin list, 12 API
 * coin, 13 contents guide, 14 API guide) with either a list of events or a single one. Setting
 * one clears the other.
 */
public class DisplayEventData {

    private int mEventType;
    private List<FloatingEventInfoData> mEventList;
    private FloatingEventInfoData mEventInfo;

    public DisplayEventData() {
    }

    public void setDisplayEventData(int type, List<FloatingEventInfoData> eventList) {
        mEventType = type;
        mEventList = eventList;
        mEventInfo = null;
    }

    public void setDisplayEventData(int type, FloatingEventInfoData eventInfo) {
        mEventType = type;
        mEventInfo = eventInfo;
        mEventList = null;
    }

    public int getEventType() {
        return mEventType;
    }

    public List<FloatingEventInfoData> getEventList() {
        return mEventList;
    }

    public FloatingEventInfoData getEventInfo() {
        return mEventInfo;
    }
}
