/*
 * Volley listener for GsonRequest results that separates server notices from normal data. A
 * NoticeInformation result goes to AppInformationManager.initAppInfo at most once per 60 seconds
 * and is then reported through onPm. Any other non-null result goes to onResult, and a null result
 * calls neither.
 */
package net.sytador.common.utils.network;

import android.content.Context;

import com.android.volley.Response;

import net.sytador.common.jsonentity.qstyle.SytadorAppInformation;
import net.sytador.common.jsonentity.qstyle.NoticeInformation;

public abstract class GsonResponseListener<T> implements Response.Listener<T> {
    private Context mContext;

    /**
     * Static, so every listener of this class shares the same 60-second window.
     */
    private static long sLastNoticeTime = 0;

    public GsonResponseListener(Context con) {
        mContext = con;
    }

    @Override
    public void onResponse(T response) {

        if (response != null) {

                if (response instanceof NoticeInformation) {

                    if (canShowNotice()) {
                        // This listener's Context is used only if the manager singleton has not
                        // been created yet.
                        AppInformationManager.getInstance(mContext).initAppInfo((SytadorAppInformation) response, false);
                        sLastNoticeTime = System.currentTimeMillis();
                    }
                    // Called for every notice, even when the 60-second window kept it from being
                    // shown.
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

    public abstract void onResult(T response);

    public abstract void onPm();

}
