/*
 * Decides which floating events to show and publishes them to observers. loadEventInfo fetches the
 * contents event list for the last login gender and keeps the entries whose dates include now. It
 * saves the first active guide as the stored contents popup and then calls showEvent. showEvent
 * tries the stored API popup first, then the stored contents popup if no guide came up, then the
 * fetched coin list if no API coin came up. Each display fills the shared mDisplayData and
 * notifies observers, and setChanged is called first because Observable ignores notifications
 * otherwise.
 */
package net.sytador.common.qstyle.main.floatingevent;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.common.ContentsLanguage;
import net.sytador.common.jsonentity.qstyle.FloatingEventInfoData;
import net.sytador.common.utils.QDateUtil;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

class EventDataHelper extends Observable {

    private static final String GUIDE_TYPE = "GUIDE";

    private Context mContext;
    /**
     * Empty until a load callback receives non-null parsed data. getContentsVersion returns
     * whatever is held at the time of the call.
     */
    private String contentsVersion = "";

    /**
     * One instance is reused for every notification, so each notify overwrites what observers were
     * given before.
     */
    private DisplayEventData mDisplayData;

    EventDataHelper(Context context) {
        this.mContext = context;
        this.mDisplayData = new DisplayEventData();
    }

    void loadEventInfo() {
        try {
            String contentsName = "ContentsEventInfo3";
            String gender = PreferenceLoginManager.getInstance(mContext).getLastLoginGenderValue();
            // Requests only the "ContentsEventInfo3" contents. A null parse result in the callback
            // leaves contentsVersion and the display untouched.
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, contentsName, "Contents.json", gender, ContentsLanguage.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    ContentsLanguage parsingData = (ContentsLanguage) parsingObject;
                    if (parsingData != null) {
                        contentsVersion = loadedData.getContentsVersion();

                        String deviceLan = PreferenceManager.getInstance(mContext).getLanguageType();
                        String siteLan = CommApplication.sApplicationInfo.getSiteLangCode();
                        String contentsStr = parsingData.getContentsElement(deviceLan, siteLan);

                        // The selected element is JSON text for a list of FloatingEventInfoData.
                        // Null text makes Gson return null, which getNowCoinList passes on as
                        // null.
                        List<FloatingEventInfoData> defaultList = new Gson().fromJson(contentsStr, new TypeToken<List<FloatingEventInfoData>>() {
                        }.getType());
                        // getNowCoinList must run before showEvent, because it stores the active
                        // guide that showEvent then reads back as the contents popup.
                        List<FloatingEventInfoData> nowCoinList = getNowCoinList(defaultList);
                        showEvent(nowCoinList);
                    }
                }
            });
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    String getContentsVersion() {
        return contentsVersion;
    }

    private void showEvent(List<FloatingEventInfoData> coinList) {
        // The stored API popup is tried first, and its result type steers the two steps that
        // follow.
        int showType = showEventPopup(PreferenceManager.getInstance(mContext).getMainPopupApiData(), true);
        if (showType != TYPE_API_GUIDE && showType != TYPE_CONTENT_GUIDE) {// 가이드 화면이 뜬 상태면 컨텐츠 데이터는 표시하지 않음
            showEventPopup(PreferenceManager.getInstance(mContext).getMainPopupContentsData(), false);
        }
        // Skipped when getNowCoinList returned null (no input) or an empty list (nothing active).
        if (showType != TYPE_API_EVENTCOIN && coinList != null) {
            if (coinList.size() > 0) {
                mDisplayData.setDisplayEventData(TYPE_CONTENT_EVENTCOIN, coinList);
                setChanged();
                notifyObservers(mDisplayData);
            }
        }
    }

    /**
     * Both dates are required. The window is inclusive at both ends. API dates carry seven
     * fractional-second digits, which are left unread ("S" would count them as milliseconds),
     * while contents dates go through getMSTime.
     */
    private boolean isEventTime(String startDate, String endDate, boolean isAPI) {
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            long startTime = 0;
            long endTime = 0;

            String format = "yyyy-MM-dd'T'HH:mm:ss";
            if (isAPI) {
                startTime = QDateUtil.getMSTime2(format, startDate);
                endTime = QDateUtil.getMSTime2(format, endDate);
            } else {
                startTime = QDateUtil.getMSTime(startDate);
                endTime = QDateUtil.getMSTime(endDate);
            }

            // Example: with a start of 10:00 and an end of 18:00 on one day, a now of exactly
            // 18:00:00.000 returns true and 18:00:00.001 returns false.
            long nowTime = System.currentTimeMillis();
            if (nowTime >= startTime && nowTime <= endTime) {
                return true;
            }
        }
        return false;
    }


    /**
     * Null items and items outside their date window are dropped. Active GUIDE items are split
     * off, and only the first in list order is kept, through initEvent with isApi false. Returns
     * null for null or empty input, and otherwise a possibly empty list of active non-guide items.
     */
    private List<FloatingEventInfoData> getNowCoinList(List<FloatingEventInfoData> defaultList) {
        if (defaultList == null || defaultList.size() == 0)
            return null;

        List<FloatingEventInfoData> nowCoinList = new ArrayList<>();
        List<FloatingEventInfoData> nowGuideList = new ArrayList<>();

        for (FloatingEventInfoData item : defaultList) {
            if (item != null && isEventTime(item.getEventStartDate(), item.getEventEndDate(), false)) {
                if (GUIDE_TYPE.equals(item.getEventType())) {
                    nowGuideList.add(item);
                } else {
                    nowCoinList.add(item);
                }
            }
        }

        if (nowGuideList.size() > 0) {
            initEvent(nowGuideList.get(0), false);
        }

        return nowCoinList;
    }

    /**
     * Saves data as JSON into the API slot or the contents slot. If the slot held an event whose
     * non-empty URL differs from data's, that slot's hide time is first reset to 0, so
     * showEventPopup's now > hide-time test passes at once. A null data serializes to "null",
     * which overwrites the slot and later parses back to no event.
     */
    void initEvent(FloatingEventInfoData data, boolean isApi) {
        String strJson = new Gson().toJson(data);

        FloatingEventInfoData exData;

        if (isApi) {
            String exDataStr = PreferenceManager.getInstance(mContext).getMainPopupApiData();
            exData = new Gson().fromJson(exDataStr, FloatingEventInfoData.class);
        } else {
            String exDataStr = PreferenceManager.getInstance(mContext).getMainPopupContentsData();
            exData = new Gson().fromJson(exDataStr, FloatingEventInfoData.class);
        }

        if (exData != null && data != null) {
            String exUrl = exData.getEventUrl();
            String url = data.getEventUrl();

            if (!TextUtils.isEmpty(exUrl)) {
                // A null url also counts as different here.
                if (!exUrl.equals(url)) {
                    // URL 이 달라졌음 숨기기 타임도 날림.
                    if (isApi) {
                        PreferenceManager.getInstance(mContext).setMainPopupDelayHourAPI(0);
                    } else {
                        PreferenceManager.getInstance(mContext).setMainPopupDelayHourContents(0);
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(strJson)) {
            if (isApi) {
                PreferenceManager.getInstance(mContext).setMainPopupApiData(strJson);
            } else {
                PreferenceManager.getInstance(mContext).setMainPopupContentsData(strJson);
            }
        }
    }

    /**
     * Result codes of showEventPopup, only compared for equality; TYPE_CLEAR means nothing was
     * shown.
     */
    private static final int TYPE_CLEAR = -1;

    private static final int TYPE_API_GUIDE = 14;
    private static final int TYPE_CONTENT_GUIDE = 13;
    private static final int TYPE_API_EVENTCOIN = 12;
    private static final int TYPE_CONTENT_EVENTCOIN = 11;

    /**
     * Parses a stored popup JSON. If the popup has a non-empty URL, is inside its date window and
     * now is past the stored hide time, it fills mDisplayData and notifies. A GUIDE type gives the
     * API or contents guide code by source, and any other type gives TYPE_API_EVENTCOIN for either
     * source. In every other case it returns TYPE_CLEAR without notifying.
     */
    private int showEventPopup(String eventCoinStr, boolean isAPI) {
        FloatingEventInfoData eventCoinInfoData = new Gson().fromJson(eventCoinStr, FloatingEventInfoData.class);

        int showType = TYPE_CLEAR;
        if (eventCoinInfoData != null) {
            String url = eventCoinInfoData.getEventUrl();

            if (!TextUtils.isEmpty(url)) {
                String startDate = eventCoinInfoData.getEventStartDate();
                String endData = eventCoinInfoData.getEventEndDate();
                if (isEventTime(startDate, endData, isAPI)) {
                    long nowTime = System.currentTimeMillis();
                    long doNotShowTime = 0;
                    if (isAPI) {
                        doNotShowTime = PreferenceManager.getInstance(mContext).getMainPopupDelayHourAPI();
                    } else {
                        doNotShowTime = PreferenceManager.getInstance(mContext).getMainPopupDelayHourContents();
                    }

                    // Strictly later: a hide value of 0 always lets the popup through, while a
                    // value equal to now still hides it.
                    if (nowTime > doNotShowTime) {
                        String type = eventCoinInfoData.getEventType();
                        if (!TextUtils.isEmpty(type) && type.equals(GUIDE_TYPE)) {
                            showType = isAPI ? TYPE_API_GUIDE : TYPE_CONTENT_GUIDE;
                            mDisplayData.setDisplayEventData(showType, eventCoinInfoData);
                        } else {
                            showType = TYPE_API_EVENTCOIN;
                            mDisplayData.setDisplayEventData(showType, eventCoinInfoData);
                        }

                        setChanged();
                        notifyObservers(mDisplayData);
                    }
                }
            }
        }
        return showType;
    }
}
