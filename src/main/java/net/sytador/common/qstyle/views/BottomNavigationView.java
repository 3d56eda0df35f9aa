/*
 * Inflates a bar of six image buttons and two badge labels, then routes each button click through
 * onClick to a helper that forwards it to the ButtonClickListener, or opens the page log popup.
 * Badge counts are read from PreferenceManager at construction and read again whenever EventBus
 * delivers a QstyleEventObj that names a cart or Qbox badge change. setPageUri stores the page
 * URI, and PageLogPopup is created from it on the first showLogPopup and reused after that. The
 * panel offset given to smoothSlideTop decides whether the whole bar is shown.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.pagelog.PageLogPopup;
import net.sytador.common.utils.EventBusUtils.QstyleEventObj;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.eventbus.EventBus;

/**
 * Bottom bar whose buttons pass clicks to a ButtonClickListener. It registers with EventBus on
 * construction and while attached; leaving the window or onDestroyView unregisters it.
 */
public class BottomNavigationView extends LinearLayout implements View.OnClickListener {

    /**
     * Stays null until setOnButtonClickListener is called, and every forwarding helper checks for
     * null, so clicks made before that are dropped.
     */
    private ButtonClickListener mListener;
    private ImageButton btnCart;
    private ImageButton btnTop;
    private ImageButton btnBack;
    private ImageButton btnQbox;
    private ImageButton btnShare;
    private ImageButton btnPageLog;
    private TextView mTvCount;
	private TextView mQboxTvCount;

    /**
     * Built lazily on the first showLogPopup, kept for later calls, and destroyed in
     * onDestroyView.
     */
    private PageLogPopup mLogPopup;
    /**
     * Holds the last value given to setPageUri, even an empty or null one, and is read only when
     * the popup is first built.
     */
    private String mCurrentUri;

    public BottomNavigationView(Context context) {
        super(context);
        init();
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnButtonClickListener(ButtonClickListener listener) {
        mListener = listener;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.qstyle_view_bottom_navigation, this, true);

        EventBus.getDefault().register(this);

        btnBack = (ImageButton) findViewById(R.id.btnBack);
        // The share button is bound to the btnToday id, and shareButtonActivate swaps its image
        // and enabled state.
        btnShare = (ImageButton) findViewById(R.id.btnToday);
        btnTop = (ImageButton) findViewById(R.id.btnTop);
        btnCart = (ImageButton) findViewById(R.id.btnCart);
        btnPageLog = (ImageButton) findViewById(R.id.btnPageLog);
        btnQbox = (ImageButton) findViewById(R.id.btnQbox);
        mTvCount = (TextView) findViewById(R.id.tvCount);
		mQboxTvCount = (TextView) findViewById(R.id.tvQboxCount);

		btnPageLog.setOnClickListener(this);
        btnTop.setOnClickListener(this);
        btnCart.setOnClickListener(this);
        btnQbox.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnShare.setOnClickListener(this);

        // Both badges are filled from the stored counts here, so they are correct before any badge
        // event arrives.
        setBadgeState();
        setQboxBadgeValue();
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view by identity against the stored buttons, so a view not among
        // them does nothing.
        if (v == btnTop) {
            moveScroll();
        } else if (v == btnBack) {
            goBack();
        } else if (v == btnShare) {
            share();
        } else if (v == btnCart) {
            goCart();
        } else if (v == btnQbox) {
            goQbox();
        } else if (v == btnPageLog) {
            showLogPopup();
        }
    }

    public void showLogPopup() {
        // The first call builds the popup with the stored URI, and later calls show the same popup
        // again and call loadData to refresh it.
        if (mLogPopup == null) {
            mLogPopup = new PageLogPopup(getContext(), mCurrentUri);
            mLogPopup.showAtLocation(getRootView(), Gravity.NO_GRAVITY, 0, 0);
        } else {
            mLogPopup.showAtLocation(getRootView(), Gravity.NO_GRAVITY, 0, 0);
            mLogPopup.loadData();
        }
    }

    public void setOnLongButtonListener(View.OnLongClickListener listener) {
        btnShare.setOnLongClickListener(listener);
    }


    public void setPageUri(String uri) {
        // The popup URI is updated whenever a non-empty URI is set and the popup exists.
        // Before the popup exists, the URI is only stored and is passed in when it is created.
        if (!TextUtils.isEmpty(uri)) {
            if (mLogPopup != null) {
                mLogPopup.setUri(uri);
            }
        }

        // Stored even when empty, so a popup built later receives this exact value.
        mCurrentUri = uri;
    }

    private void goQbox() {
        if (mListener != null) {
            mListener.goQbox();
        }
    }

    private void goCart() {
        if (mListener != null) {
            mListener.goCart();
        }
    }

    private void share() {
        if (mListener != null) {
            mListener.share();
        }
    }

    private void goBack() {
        if (mListener != null) {
            mListener.goBack();
        }
    }

    private void moveScroll() {
        if (mListener != null) {
            mListener.moveScroll();
        }
    }

    /* 카트 변화뱃지 카운트 변경시에 */
    public void setBadgeState() {
        int itemCount = PreferenceManager.getInstance(getContext()).getCurrentCartCount();
        if (itemCount > 0) {
            mTvCount.setVisibility(View.VISIBLE);
            // The label text comes from QstyleUtils.getBadgeCount, so any cap or formatting is
            // decided there.
            mTvCount.setText(getBadgeCount(itemCount));
        } else {
            mTvCount.setVisibility(View.GONE);
        }
    }

	/**
	 * Private, so the Qbox badge is refreshed only at construction and by the Qbox badge event.
	 */
	private void setQboxBadgeValue() {
		int postCount = PreferenceManager.getInstance(getContext()).getQpostMessageCount();

		if (postCount > 0) {
			mQboxTvCount.setText(getBadgeCount(postCount));
			mQboxTvCount.setVisibility(View.VISIBLE);
		} else {
			mQboxTvCount.setVisibility(View.GONE);
		}
	}

    private String getBadgeCount(int count) {
        return QstyleUtils.getBadgeCount(count);
    }


    /**
     * QstyleEventObj 의 카트 뱃지 및 Qbox 뱃지 변경을 처리한다.
     *
     * @param event 해당 이벤트에 대한 세팅
     */
    public void onEvent(QstyleEventObj event) {

        // Event names other than the cart and Qbox badge changes are ignored.
        if (event.getmEventMethodName().equals("event_action_cart_badge_change")) {
            setBadgeState();
        } else if (event.getmEventMethodName().equals("event_action_qbox_badge_change")) {
            setQboxBadgeValue();
        }
    }

    public void shareButtonActivate(boolean isActivait) {
        // Disabling swaps in a different drawable as well as blocking clicks, so the button looks
        // inactive.
        if (isActivait) {
            btnShare.setImageResource(R.drawable.qstyle_bottom_navi_today);
            btnShare.setEnabled(true);
        } else {
            btnShare.setImageResource(R.drawable.qsq_btn_share_d);
            btnShare.setEnabled(false);
        }
    }

    /**
     * slideOffset 이 1 일 때만 보임 처리한다.
     * @param slideOffset Panel Offset 수치
     */
    public boolean smoothSlideTop(float slideOffset) {
        // Exact float equality: an offset of 0.999 hides the bar, and only 1.0 shows it.
        if (slideOffset == 1) {
            this.setVisibility(View.VISIBLE);
        } else {
            this.setVisibility(View.GONE);
        }

        // Always returns false, whatever the offset.
        return false;
    }

    public void setOnCartButtonClickListener(OnClickListener listener) {
        // Replaces this view as the cart button's click listener, so onClick no longer sees cart
        // clicks and goCart is not called after this.
        btnCart.setOnClickListener(listener);
    }

    /**
     * Call this when the owning view is torn down. It destroys the page log popup and unregisters
     * this view from EventBus, as leaving the window also does.
     */
    public void onDestroyView() {
        if (mLogPopup != null) {
            mLogPopup.destroyView();
        }

        // The isRegistered guard lets this run after onDetachedFromWindow has already unregistered
        // without calling unregister twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Construction already registers, so this guard keeps a view that is first attached from
        // registering a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before calling super, so no event reaches this view after it leaves the
        // window.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }


    /**
     * The host implements this to receive the bar's button clicks, which reach it only while it is
     * set as the listener.
     */
    public interface ButtonClickListener {
        void share();

        void goBack();

        void goFoward();

        void moveScroll();

        void goCart();

        void goQbox();
    }
}
