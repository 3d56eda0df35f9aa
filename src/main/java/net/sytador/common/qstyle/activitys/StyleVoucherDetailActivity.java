/*
 * Shows one voucher's details, chosen by the contrNo int extra that the list screen sends, under a
 * themed header and above a bottom navigation bar. Links in the detail view open a web screen
 * carrying the same theme color. The bottom bar scrolls to the top, closes this screen, or opens
 * the cart or Qbox screens in the same way as the list screen. init must follow setContentView,
 * and onResume uses the view that init stores.
 */
package net.sytador.common.qstyle.activitys;

import android.content.Intent;
import android.os.Bundle;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.QBaseActivity;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.views.BottomNavigationView;
import net.sytador.common.qstyle.views.HeaderNavigationView;
import net.sytador.common.views.CommVoucherDetailView;

public class StyleVoucherDetailActivity extends QBaseActivity {

    private CommVoucherDetailView mContentView;
    private BottomNavigationView mBottomView;
    private HeaderNavigationView mHeaderNavigationView;

    public StyleVoucherDetailActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qstyle_activity_voucher_detail);
        init();
    }

    void init() {

        mContentView = (CommVoucherDetailView) findViewById(R.id.voucherDetailView);
        // The listener is set before setCountNo, so a link request made while the detail view
        // loads already has a handler.
        mContentView.setOnStartActivityListener(new CommVoucherDetailView.StartActivityListener() {
            @Override
            public void startWebActivity(String url) {
                // Every web link opens in a web activity colored like this screen.
                Intent i = new Intent(StyleVoucherDetailActivity.this, StyleWebActivity.class);
                i.putExtra("color", getThemeColor());
                i.putExtra("url", url);
                startActivity(i);
            }
        });

        // A missing extra gives 0, so the detail view is asked for contract 0.
        mContentView.setCountNo(getIntent().getIntExtra("contrNo", 0));

        mHeaderNavigationView = (HeaderNavigationView) findViewById(R.id.header_layout);
        mHeaderNavigationView.setThemeColor(getThemeColor());
        mHeaderNavigationView.setTitleTextView(getResources().getString(R.string.voucher));

        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void moveScroll() {
                mContentView.setSelectionFromTop();
            }

            // Forward and share have no action here.
            @Override
            public void goFoward() {

            }

            @Override
            public void share() {

            }

            @Override
            public void goBack() {
                finish();
            }

            @Override
            public void goCart() {
                String webServerUrl = CommApplication.sApplicationInfo.getSiteUrl();
                // The cart address is the configured site URL followed by the fixed cart path.
                String rootUrl = webServerUrl + "/gmkt.inc/Mobile/Order/Cart.aspx";

                Intent cartIntent = new Intent(getApplicationContext(), StyleCartActivity.class);
                cartIntent.putExtra("color", getThemeColor());
                // Brings an existing cart activity in the task to the front instead of stacking
                // another copy.
                cartIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                cartIntent.putExtra("url", rootUrl);
                startActivity(cartIntent);
            }

            @Override
            public void goQbox() {
                Intent qboxIntent = new Intent(getApplicationContext(), QboxActivity.class);
                qboxIntent.putExtra("color", getThemeColor());
                qboxIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(qboxIntent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the detail view whenever the screen returns to the foreground.
        mContentView.onResumeView();
    }
}
