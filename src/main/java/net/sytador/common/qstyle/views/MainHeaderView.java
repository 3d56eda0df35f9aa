/*
 * Header bar for the main screens. setBarType picks which buttons show and the background color
 * for a tab, and that color is what onSearchClicked receives and getCurrentThemeColor returns.
 * Side, home, logo, title and search taps are relayed to one OnMenuClickListener. The post badge
 * button is handled here and opens a web page in StyleWebActivity.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.LoginInfoData;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.utils.EventBusUtils.QstyleEventObj;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.eventbus.EventBus;

/**
 * Top bar whose buttons and color follow the selected tab. Clicks go to OnMenuClickListener, and
 * the view registers on the EventBus when constructed (and again when reattached) and unregisters
 * when detached from its window.
 */
public class MainHeaderView extends RelativeLayout implements View.OnClickListener {
    public interface OnMenuClickListener {
        void onSideMenuClicked();
        void onTitleClicked();
        void onSearchClicked(int color);
        void onHomeClicked();
    }

    private TextView mTitleTextView;
    private ImageView mLogoButton;
    private ImageView mSdieButton;
    private ImageButton mSearchButton;
    private RelativeLayout mSearchLayout;
    private OnMenuClickListener mMenuClickListener;

    private BadgeImageButton mPostLayout;

    private ImageButton mPostButton;
    private ImageButton mHomeButton;

    /**
     * Zero until setBarType runs, then the theme color of the current tab.
     */
    private int mCurrentColor;


    @Override
    public void onClick(View view) {
        if (mMenuClickListener != null) {
            if (view == mSdieButton) {
                mMenuClickListener.onSideMenuClicked();
            } else if (view == mLogoButton || view == mHomeButton) {
                mMenuClickListener.onHomeClicked();
            } else if (view == mSearchButton || view == mSearchLayout) {
                mMenuClickListener.onSearchClicked(mCurrentColor);
            } else if (view == mTitleTextView) {
                mMenuClickListener.onTitleClicked();
            }
        }
    }

    public MainHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Resets every control to the tab-screen layout first, so switching tabs leaves nothing over
     * from an earlier call. MARKET, CURATION and STORE keep that layout and only set the title and
     * color. Any other value, null included, swaps to the home layout with the logo, post button
     * and search box. For example, STORE shows the home button, title text and search icon on the
     * store color.
     */
    public void setBarType(CategoryBar.TabIndex t) {
        mLogoButton.setVisibility(View.INVISIBLE);
        mHomeButton.setVisibility(View.VISIBLE);
        mPostLayout.setVisibility(View.GONE);
        mSearchLayout.setVisibility(View.GONE);
        mTitleTextView.setVisibility(View.VISIBLE);
        mSearchButton.setVisibility(View.VISIBLE);

        if (t == CategoryBar.TabIndex.MARKET) {
            mCurrentColor = getContext().getResources().getColor(R.color.theme_market);
            mTitleTextView.setText(getContext().getText(R.string.main_category_market));
        } else if (t == CategoryBar.TabIndex.CURATION) {
            mCurrentColor = getContext().getResources().getColor(R.color.theme_curation);
            mTitleTextView.setText(getContext().getText(R.string.main_category_curation));
        } else if (t == CategoryBar.TabIndex.STORE) {
            mCurrentColor = getContext().getResources().getColor(R.color.theme_store);
            mTitleTextView.setText(getContext().getText(R.string.main_category_store));
        } else {
            mTitleTextView.setVisibility(View.GONE);
            mLogoButton.setVisibility(View.VISIBLE);
            mPostLayout.setVisibility(View.VISIBLE);
            mHomeButton.setVisibility(View.GONE);
            mSearchButton.setVisibility(View.GONE);
            mSearchLayout.setVisibility(View.VISIBLE);
            mCurrentColor = getContext().getResources().getColor(R.color.theme_home);
        }

        setBackgroundColor(mCurrentColor);
    }

    public void setHomeEnable(boolean enabled) {
        // Has no effect when the inflated layout had no logo view.
        if (mLogoButton != null) {
            mLogoButton.setEnabled(enabled);
        }
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        mMenuClickListener = listener;
    }

    private void init() {
        // Registered before inflation; onAttachedToWindow checks isRegistered, so its own attempt
        // does not register a second time.
        EventBus.getDefault().register(this);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.main_view_header, this, true);

        mTitleTextView = (TextView) findViewById(R.id.textTitle);
        mSdieButton = (ImageView) findViewById(R.id.btnSide);
        mLogoButton = (ImageView) findViewById(R.id.btnHomeQ);
        mHomeButton = (ImageButton) findViewById(R.id.btnHome);
        mSearchButton = (ImageButton) findViewById(R.id.search_text);
        mSearchLayout = (RelativeLayout) findViewById(R.id.search_layout);

        mSdieButton.setOnClickListener(this);
        mLogoButton.setOnClickListener(this);
        mSearchButton.setOnClickListener(this);
        mTitleTextView.setOnClickListener(this);
        mHomeButton.setOnClickListener(this);

        mSearchLayout.setOnClickListener(this);

        mPostLayout = (BadgeImageButton) findViewById(R.id.btnPost);
        // The click listener set below replaces any earlier one on this inner button.
        mPostButton = mPostLayout.getBtnTab();
        mPostButton.setImageResource(R.drawable.qsquare_btn_navi_post);

        mPostLayout.setTvCount();
        mPostLayout.getBtnTab().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users get their stored talk post count reset to 0 and the badge
                // redrawn before the shopping-talk log page opens on the site URL. Without login
                // info, the login page opens on the SSL site URL instead.
                LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue();
                if (loginInfoData != null) {
                    PreferenceManager.getInstance(getContext()).setTalkPostCount(0);
                    mPostLayout.setPostBadgeValue();
                    String urlPageStr = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc.event/ShoppingTalk/Sub/ShoppingTalkLog.aspx";
                    startWebActivity(urlPageStr);
                } else {
                    String loginUrl = CommApplication.sApplicationInfo.getSiteSSLUrl() + "/gmkt.inc/Mobile/Login/Login.aspx";
                    startWebActivity(loginUrl);
                }
            }
        });
    }

    /**
     * Asks the post badge to redraw from its stored value, for callers outside this view.
     */
    public void setLogCount() {
        mPostLayout.setPostBadgeValue();
    }

    /**
     * Each call starts a new StyleWebActivity with the page in the "url" extra.
     */
    private void startWebActivity(String url) {
        Intent webIntent = new Intent(getContext(), StyleWebActivity.class);
        webIntent.putExtra("url", url);
        getContext().startActivity(webIntent);
    }

    public void onEvent(QstyleEventObj event) {
        if (event.getmEventMethodName().equals("event_action_cart_badge_change")) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view that onDetachedFromWindow unregistered registers again here; the check skips the
        // case where init already did.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The bus holds a strong reference, so the view unregisters when it leaves its window.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Color chosen by the last setBarType call, or 0 before the first call.
     */
    public int getCurrentThemeColor() {
        return mCurrentColor;
    }
}
