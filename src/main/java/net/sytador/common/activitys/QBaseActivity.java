/*
 * Base activity that reports page views, reacts to a close event and returns to the home screen
 * after a long pause. onCreate stores creation and pause times, subscribes to EventBus and
 * resolves a theme color. onResume refreshes app info when the shared background flag is set, and
 * opens StyleMainActivity when at least an hour has passed since the last pause. Subclasses call
 * requestTrakingAPI, which reports the time since onCreate.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import net.sytador.common.R;
import net.sytador.common.qstyle.activitys.StyleMainActivity;
import net.sytador.common.utils.EventBusUtils.QstyleEventObj;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.qlibrary.eventbus.EventBus;

public abstract class QBaseActivity extends Activity {

    private long mPageStartLoadingTime;
    /**
     * Starts at creation time, so the first onResume sees a gap near zero.
     */
    private long mActivityPauseTime;

    private int themeColor;

    public static final String COLOR_PARAM_KEY = "color";

    protected int getThemeColor() {
        return themeColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPageStartLoadingTime = System.currentTimeMillis();
        mActivityPauseTime = System.currentTimeMillis();

        // The subscription made here is removed in onDestroy; until then onEvent receives posted
        // QstyleEventObj events.
        EventBus.getDefault().register(this);

        // Zero means "not supplied", so a caller that passes the color value 0 also gets
        // theme_home.
        themeColor = getIntent().getIntExtra(COLOR_PARAM_KEY, 0);
        if (themeColor == 0) {
            themeColor = getResources().getColor(R.color.theme_home);
        }
    }

    @Override
    protected void onResume() {
        if (AppInformationManager.isBackgroundState) {
            AppInformationManager.getInstance(this).requestAppInfoData(false);
        }

        goHomeFragmentWithOneHourPause();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mActivityPauseTime = System.currentTimeMillis();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEvent(QstyleEventObj qEventObj) {
        // Every subscribed activity handles this event, so one post closes all of them.
        if (qEventObj.getmEventMethodName().equals("event_action_close_activity")) {
            finish();
        }
    }


    private void goHomeFragmentWithOneHourPause() {
        long curruenTime = System.currentTimeMillis();

        // The threshold is 1000*60*60 = 3,600,000 ms. A pause at t followed by a resume at
        // t+3,600,001 ms goes home; a resume at t+3,599,999 ms does not.
        if (curruenTime - mActivityPauseTime >= (1000 * 60 * 60)) {
            // Posting delays startActivity until the current onResume has returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    //1시간 경과 시 Home으로 가기
                    Intent mainIntent = new Intent(getApplicationContext(), StyleMainActivity.class);
                    // If StyleMainActivity is already in the task, the activities above it are
                    // cleared and it receives the intent without being recreated.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(mainIntent);
                }
            });
        }
    }

    /**
     * 각 액티비티별 상이한 데이터를 입력하여 파라미터로 전송한다.
     */
    protected void requestTrakingAPI(String pageNo, String pageValue) {
        // Sent as decimal milliseconds since onCreate: created at t and called at t+850 gives
        // "850".
        String pageLoadingTime = Long.toString(System.currentTimeMillis() - mPageStartLoadingTime);
        WriteAccessLogger.requestTrackingAPI(this, pageNo, pageValue, pageLoadingTime);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (QstyleUtils.isAppBroughtToBackground(getApplicationContext())) {
            AppInformationManager.isBackgroundState = true;
        }
    }

}
