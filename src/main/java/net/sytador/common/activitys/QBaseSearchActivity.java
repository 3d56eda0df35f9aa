/*
 * Same lifecycle behavior as QBaseActivity, built on the support FragmentActivity so
 * fragment-based screens share it. onCreate records the creation and pause times, subscribes to
 * EventBus and takes the theme color from the "color" extra, falling back to theme_home. onResume
 * refreshes app info when the background flag is set and returns to StyleMainActivity after an
 * hour-long pause. requestTrakingAPI reports the elapsed load time.
 */
package net.sytador.common.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import net.sytador.common.R;
import net.sytador.common.qstyle.activitys.StyleMainActivity;
import net.sytador.common.utils.EventBusUtils.QstyleEventObj;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.qlibrary.eventbus.EventBus;

public abstract class QBaseSearchActivity extends FragmentActivity {

    private long mPageStartLoadingTime;
    /**
     * Updated in onPause and compared in onResume; it starts at creation time, so the first resume
     * never triggers the hour check.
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

        // Unregistered in onDestroy; while registered, onEvent receives QstyleEventObj posts.
        EventBus.getDefault().register(this);

        // A zero color, whether missing or passed explicitly, falls back to the theme_home
        // resource.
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
        // Every subscribed screen finishes on this event name, so one post closes them all
        // together.
        if (qEventObj.getmEventMethodName().equals("event_action_close_activity")) {
            finish();
        }
    }

    private void goHomeFragmentWithOneHourPause() {
        long curruenTime = System.currentTimeMillis();

        // One hour is 1000*60*60 = 3,600,000 ms. A pause at t followed by a resume at t+3,600,000
        // ms qualifies.
        if (curruenTime - mActivityPauseTime >= (1000 * 60 * 60)) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    //1시간 경과 시 Home으로 가기
                    Intent mainIntent = new Intent(getApplicationContext(), StyleMainActivity.class);
                    // CLEAR_TOP with SINGLE_TOP finishes the screens above an existing
                    // StyleMainActivity and hands it the intent instead of creating a new
                    // instance.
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
        // Milliseconds since onCreate, as a decimal string.
        String pageLoadingTime = Long.toString(System.currentTimeMillis() - mPageStartLoadingTime);
        WriteAccessLogger.requestTrackingAPI(this, pageNo, pageValue, pageLoadingTime);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Sets the shared flag that the next onResume checks.
        if (QstyleUtils.isAppBroughtToBackground(getApplicationContext())) {
            AppInformationManager.isBackgroundState = true;
        }
    }

}
