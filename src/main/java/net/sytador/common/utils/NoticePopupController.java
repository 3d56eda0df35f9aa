/*
 * Decides from push payload data whether to show an event notice dialog over an Activity, and
 * shows it. The first constructor copies the event fields in init, converting the GMT date strings
 * to epoch milliseconds. showNoticePopup then checks the display window against a record kept in
 * the package-named SharedPreferences. showDialog writes that record (the URL and the show time),
 * and later calls use it to hold back the same URL for the configured number of hours.
 */
package net.sytador.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import net.sytador.common.jsonentity.qstyle.PushNotificationInfoData;
import net.sytador.common.push.views.PushDailogType2View;

public class NoticePopupController {

    private String KEY_EVENT_URL = "key_event_url";
    private String KEY_EVENT_POPUP_OPEN_TIME = "key_event_popup_open_time";


    private String mEventUrl;
    private String mEventBannerImageUrl;
    /**
     * Hours that the same URL stays hidden after it is shown; a missing or non-numeric value
     * parses to 0.
     */
    private int mEventCloseHideHour;

    private long mEventStartDate;
    private long mEventEndDate;

    private String mEventTitle;
    private String mEventDesc;

    private Activity act;
    private SharedPreferences mPref;


    /**
     * Any exception from init, including one raised while building the dialog, is printed and
     * swallowed, so no popup appears.
     */
    public NoticePopupController(Activity activity, PushNotificationInfoData data) {
        mPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        act = activity;
        try {
            init(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets only the preference store; act and the event fields stay unset, so this instance never
     * reaches showDialog.
     */
    public NoticePopupController(Context con) {
        mPref = con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE);
    }

    private void init(PushNotificationInfoData data) throws Exception {

        mEventUrl = data.getDatas().getEventUrl();

        mEventBannerImageUrl = data.getDatas().getEventBannerImageUrl();
        mEventCloseHideHour = QMathUtils.parseInt(data.getDatas().getEventCloseHideHour());
        // An empty start date gives 0, which opens the window from the start, but an empty end
        // date also gives 0, so nothing ever shows.
        mEventStartDate = getDateByDeviceDefaultTimeZone(data.getDatas().getEventStartDate());
        mEventEndDate = getDateByDeviceDefaultTimeZone(data.getDatas().getEventEndDate());
        mEventTitle = data.getDatas().getEventTitle();
        mEventDesc = data.getDatas().getEventDesc();

        showNoticePopup();
    }

    private void showNoticePopup() {
        long currentTime = System.currentTimeMillis();

        // 푸시에서 데이터 내려오지 않았거나 푸시로 데이터가 내려왔지만 노출기간이 아닌경우
        if (TextUtils.isEmpty(mEventUrl) || currentTime < mEventStartDate || currentTime > mEventEndDate) {
            return;
        }

        // 이전 이벤트팝업 URL 과 푸시로 들어온 이벤트 URL 이 같지 않으면 바로 팝업노출
        if (getPrevEventUrl().equals(mEventUrl)) {
            // With mEventCloseHideHour = 24 this is 86,400,000 ms, so the same URL shows again
            // only a day after the stored open time.
            long ueHideTime = TimeUnit.MILLISECONDS.convert(mEventCloseHideHour, TimeUnit.HOURS);
            long prevPopupOpenTime = getPopupOpenTime();

            if (currentTime > prevPopupOpenTime + ueHideTime && currentTime >= mEventStartDate && currentTime <= mEventEndDate) {
                showDialog();
            }
        } else {
            if (currentTime < mEventStartDate || currentTime > mEventEndDate) {
                return;
            } else {
                showDialog();
            }
        }

    }


    /**
     * The empty fallback never equals the non-empty mEventUrl checked earlier, so the event counts
     * as new.
     */
    private String getPrevEventUrl() {
        return (mPref != null) ? mPref.getString(KEY_EVENT_URL, "") : "";
    }

    private long getPopupOpenTime() {
        return (mPref != null) ? mPref.getLong(KEY_EVENT_POPUP_OPEN_TIME, 0) : 0;
    }

    private void setPrevEventUrl(String value) {
        SharedPreferences.Editor e = mPref.edit();
        e.putString(KEY_EVENT_URL, value);
        e.apply();
    }

    private void setPopupOpenTime() {
        SharedPreferences.Editor e = mPref.edit();
        e.putLong(KEY_EVENT_POPUP_OPEN_TIME, System.currentTimeMillis());
        e.apply();
    }


    private Dialog noticeDialog;


    private void showDialog() {

        // The URL and time are stored before the dialog is built, so the hide interval runs from
        // this call even if showing fails.
        setPrevEventUrl(mEventUrl);
        setPopupOpenTime();
        PushDailogType2View type2View = new PushDailogType2View(act);
        type2View.setContentTitleText(mEventTitle);
        type2View.setContentText(mEventDesc);
        type2View.loadImageBitmap(mEventBannerImageUrl);

        type2View.setOnLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        type2View.setOnRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeDialog.dismiss();
            }
        });

        noticeDialog = new Dialog(act);
        noticeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        noticeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        noticeDialog.setContentView(type2View);
        noticeDialog.show();
    }





    /**
     * Parses the string as GMT and returns epoch milliseconds, which do not depend on the device
     * zone. Empty input gives 0; unparseable input keeps the new Date() made above, so the result
     * is the time of this call.
     */
    public long getDateByDeviceDefaultTimeZone(String strGMTDate) {
        SimpleDateFormat gmtFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        gmtFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date gmtDate = new Date();
        if(TextUtils.isEmpty(strGMTDate)) {
            return 0;
        } else {
            try {
                gmtDate = gmtFormatter.parse(strGMTDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return gmtDate.getTime();
    }


    /**
     * With an empty stored URL the next event counts as new, so it shows at once.
     */
    public void initPrevEventUrl(){
        SharedPreferences.Editor e = mPref.edit();
        e.putString(KEY_EVENT_URL, "");
        e.apply();
    }
}
