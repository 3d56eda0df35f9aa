/*
 * Abstract base activity that, on creation, measures how long creation took and reports it through
 * the tracking call, schedules a deferred execute-count write and starts the conversion ping.
 * mActivityPauseTime is set on create and on each pause. On resume, a gap of an hour or more since
 * then relaunches the main style activity. Focus changes that find the app in the background set
 * AppInformationManager's shared static flag and sync cookies, and a later resume uses that flag
 * to request app info again.
 */
package net.sytador.common.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import net.sytador.common.qstyle.activitys.StyleMainActivity;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.qlibrary.utils.CookieUtils;
import net.sytador.qlibrary.utils.QExternalSDKHelper;

/**
 * 개별 activity의 부모 Activity
 *
 */
public abstract class CommMainBaseActivity extends FragmentActivity {

    /**
     * Time of the last pause in epoch milliseconds; seeded in onCreate so the first resume
     * measures from creation instead of from zero.
     */
    private long mActivityPauseTime;
    private long pageLoadingStartTime;

    @Override
    protected void onCreate(Bundle arg0) {
        // Taken before super.onCreate so the reported loading time includes the framework's own
        // creation work.
        pageLoadingStartTime = System.currentTimeMillis();
        super.onCreate(arg0);
        mActivityPauseTime = System.currentTimeMillis();

        setExcuteCount();// appcount setting
        googleConversionPing();

        WriteAccessLogger.startingAppEndTime(this);
        // Elapsed milliseconds from the start of onCreate, sent as a string; e.g. a start of 1000
        // and now 1250 gives "250".
        String pageLoadingTime = Long.toString(System.currentTimeMillis() - pageLoadingStartTime);
        WriteAccessLogger.requestTrackingAPI(this, "595", "", pageLoadingTime);
    }

    @Override
    protected void onResume() {
        goHomeFragmentWithOneHourPause();

        if (AppInformationManager.isBackgroundState) {
            AppInformationManager.getInstance(CommMainBaseActivity.this).requestAppInfoData(false);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        mActivityPauseTime = System.currentTimeMillis();
        super.onPause();
    }

    /**
     * app 실행 5초 후 appcount정보에 - 데이터를 넣는다.
     */
    private void setExcuteCount() {
        // This Handler binds to the main looper, so the write runs on the UI thread about 5000 ms
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PreferenceManager.getInstance(CommMainBaseActivity.this.getApplicationContext()).setExcuteCount(CommMainBaseActivity.this.getApplicationContext(), "-");
            }
        }, 5000);
    }

    /**
     * 구글 조건코드 핑
     */
    private void googleConversionPing() {
        QExternalSDKHelper.initGoogleConversionPing(this.getApplicationContext());
    }

    /**
     * 1시간 지난 후 homeFragment로 이동
     */
    private void goHomeFragmentWithOneHourPause() {
        long curruenTime = System.currentTimeMillis();
        // 3600000 ms is one hour; a resume exactly one hour or longer after the last pause
        // triggers the jump.
        if (curruenTime - mActivityPauseTime >= 3600000L) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Intent mainIntent = new Intent(CommMainBaseActivity.this.getApplicationContext(), StyleMainActivity.class);
                    // CLEAR_TOP finishes activities above an existing main activity, and
                    // SINGLE_TOP reuses that instance instead of creating another.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainIntent);
                }
            });
        }
    }

    /**
     * 백그라운드로 전환되었는지 체크 해서 쿠키를 동기화해줌..
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (QstyleUtils.isAppBroughtToBackground(getApplicationContext())) {
            AppInformationManager.isBackgroundState = true;
            CookieUtils.syncCookie();
        }
    }

}
