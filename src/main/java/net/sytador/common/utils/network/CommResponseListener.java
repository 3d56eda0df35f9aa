package net.sytador.common.utils.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.google.gson.Gson;

import net.sytador.common.jsonentity.qstyle.SytadorAppInformation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Raw JSON listener that sends PM notice responses to the notice dialog and onPm instead of
 * onResult.
 */
public abstract class CommResponseListener implements Response.Listener<JSONObject> {
    private Context mContext;

    /**
     * Static and shared by all instances, and separate from GsonResponseListener's timestamp.
     */
    private static long sLastNoticeTime = 0;

    public CommResponseListener(Context con) {
        mContext = con;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (!TextUtils.isEmpty(response.toString())) {

            String jsonString = null;
            try {
                // A missing key throws, which leaves jsonString null and routes the response to
                // onResult.
                jsonString = response.getString("PMNoticeInfo");
            } catch (JSONException e) {

            }

            // 먼저 PM 노티스 체크한다.
            if (!TextUtils.isEmpty(jsonString)) {
                // 60초 이전에 PM이 한번 출력되었는지 체크한다.

                if (canShowNotice()) {
                    // A notice dialog is shown at most once per 60 seconds, but onPm runs for
                    // every notice response and onResult never does.
                    SytadorAppInformation information = new Gson().fromJson(jsonString, SytadorAppInformation.class);
                    AppInformationManager.getInstance(mContext).initAppInfo(information, false);
                    sLastNoticeTime = System.currentTimeMillis();
                }
                onPm();
            } else {
                onResult(response);
            }
        }
    }

    /**
     * Pm을 마지막으로 띄운시간과 현재 시간간의 차를 계산하여 60초 이상인지 리턴한다.<br>
     * private 멤버 변수 sLastNoticeTime 값을 사용한다.<br>
     * 60초 이상이면 true 이하면 false
     */
    private boolean canShowNotice() {
        long currentTime = System.currentTimeMillis();
        // 60초 이상 지났는지 판단한다.
        long limitTime = 60000;
        return sLastNoticeTime == 0 || currentTime - sLastNoticeTime > limitTime;
    }

    public abstract void onResult(JSONObject response);

    public abstract void onPm();

}
