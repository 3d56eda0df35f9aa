/*
 * Shows the voucher list under a themed header, with a bottom navigation bar. Tapping a voucher
 * opens the detail screen, passing the theme color and the tapped contract number. The bottom bar
 * scrolls the list back to the top, closes this screen, or opens the cart or Qbox screens. init
 * has to run after setContentView, because each view is looked up in that layout. onResume also
 * relies on the list view that init stores.
 */
package net.sytador.common.qstyle.activitys;

import android.content.Intent;
import android.os.Bundle;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.QBaseActivity;
import net.sytador.common.qstyle.views.BottomNavigationView;
import net.sytador.common.qstyle.views.HeaderNavigationView;
import net.sytador.common.views.CommVoucherListView;

public class StyleVoucherActivity extends QBaseActivity {

    private CommVoucherListView mContentView;
    private BottomNavigationView mBottomView;
    private HeaderNavigationView mHeaderNavigationView;

    public StyleVoucherActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qstyle_activity_voucher_list);
        init();
    }

    /**
     * Wires the list's item clicks and the bottom bar's buttons to this activity, so it must run
     * before the user can touch either.
     */
    void init() {

        mContentView = (CommVoucherListView) findViewById(R.id.voucherListView);
        mContentView.setVoucherItemClickListener(new CommVoucherListView.OnVoucherItemClickListener() {
            @Override
            public void onItemClick(int contrNo) {
                // The detail screen reads contrNo back with a default of 0, so this key and the
                // int type must match there.
                Intent detailIntent = new Intent(StyleVoucherActivity.this, StyleVoucherDetailActivity.class);
                detailIntent.putExtra("color", getThemeColor());
                detailIntent.putExtra("contrNo", contrNo);
                startActivity(detailIntent);
            }
        });

        mHeaderNavigationView = (HeaderNavigationView) findViewById(R.id.header_layout);
        mHeaderNavigationView.setThemeColor(getThemeColor());
        mHeaderNavigationView.setTitleTextView(getResources().getString(R.string.voucher));

        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void moveScroll() {
                mContentView.setSelectionFromTop();
            }

            // Forward and share have no action on this screen.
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
                // The cart page address is the configured site URL with a fixed path appended,
                // then handed to the cart screen as its url extra.
                String webServerUrl = CommApplication.sApplicationInfo.getSiteUrl();
                String rootUrl = webServerUrl + "/gmkt.inc/Mobile/Order/Cart.aspx";

                Intent cartIntent = new Intent(getApplicationContext(), StyleCartActivity.class);
                cartIntent.putExtra("color", getThemeColor());
                // With REORDER_TO_FRONT, an instance of the cart activity already in the task is
                // moved to the front rather than a second one being created.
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

        // Lets the list refresh itself each time the screen becomes visible again, for example
        // after returning from the detail screen.
        mContentView.onResumeView();
    }
}
