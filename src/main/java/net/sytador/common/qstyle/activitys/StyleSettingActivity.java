/*
 * Hosts the shared settings view between header and bottom bars tinted with the theme color.
 * Tapping the header title more than ten times turns on developer mode and reveals hidden
 * settings, and the settings view can reset that count through its close listener. The bottom
 * buttons scroll the settings list to the top, open the cart or box screens, or finish.
 */
package net.sytador.common.qstyle.activitys;

import android.content.Intent;
import android.os.Bundle;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.QBaseActivity;
import net.sytador.common.qstyle.views.BottomNavigationView;
import net.sytador.common.qstyle.views.HeaderNavigationView;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.CommSettingView;

/**
 * 스타일 설정 페이지
 *
 */
public class StyleSettingActivity extends QBaseActivity {

    private CommSettingView mSettingView;

    private HeaderNavigationView mHeaderNavigationView;
    private BottomNavigationView mBottomView;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qstyle_activity_qbox_setting);

        mSettingView = (CommSettingView) findViewById(R.id.settingView);
        mSettingView.setCloseListener(closeDevListener);

        mHeaderNavigationView = (HeaderNavigationView) findViewById(R.id.header_layout);
        mHeaderNavigationView.setThemeColor(getThemeColor());
        mHeaderNavigationView.setTitleTextView(getResources().getString(R.string.setting_title));
        mHeaderNavigationView.setOnButtonClickListener(new HeaderNavigationView.HeaderButtonClickListener() {
            @Override
            public void titleClick() {
                onCacheClearTextClick();
            }
            @Override
            public void doRightMenu() {}
        });

        initBottomView();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void moveScroll() {
                mSettingView.setSelectionFromTop();
            }
            @Override
            public void goFoward() {
            }

            @Override
            public void share() {
            }

            @Override
            public void goCart() {
                // The cart page address is built by appending a fixed path to the site URL held by
                // the application.
                String url = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Order/Cart.aspx";
                Intent intent = new Intent(getApplicationContext(), StyleCartActivity.class);
                intent.putExtra("color", getThemeColor());
                // REORDER_TO_FRONT brings an existing cart screen forward. StyleCartActivity then
                // reloads its root page in onNewIntent.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("url", url);
                startActivity(intent);
            }

            @Override
            public void goQbox() {
                Intent intent = new Intent(getApplicationContext(), QboxActivity.class);
                intent.putExtra("color", getThemeColor());
                // Brings an existing box screen forward rather than stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }

            @Override
            public void goBack() {
                finish();
            }
        });
    }

    /**
     * Counts header title taps. The eleventh tap enables developer mode and resets the count to 0.
     */
    int cacheClearTextClickCount = 0;
    private void onCacheClearTextClick(){
        cacheClearTextClickCount++;
        if(cacheClearTextClickCount > 10) {
            PreferenceManager.getInstance(getApplicationContext()).setDeveloperMode(true);
            mSettingView.showHiddenMenu();
            cacheClearTextClickCount = 0;
        }
    }

    /**
     * Lets the settings view reset the tap count, so the hidden-menu sequence starts over.
     */
    private CommSettingView.closeCountListener closeDevListener = new CommSettingView.closeCountListener() {
        @Override
        public void reset() {
            cacheClearTextClickCount = 0;
        }
    };

    @Override
    protected void onDestroy() {
        // The settings view is released before the activity's own teardown.
        mSettingView.onDestroyView();
        super.onDestroy();
    }
}
