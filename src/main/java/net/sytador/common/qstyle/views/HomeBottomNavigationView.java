/*
 * A bottom tab bar of five badge buttons numbered "1" to "5" that share one tab click listener. It
 * subscribes to the library EventBus, and on the qbox badge change event it refreshes the qbox and
 * cart badges. Registration happens in init and again on attach after a detach has unregistered
 * it. showBottomPopup opens a MainBottomPopup once and reuses it. Its menu picks go to the same
 * listener, and dismissing it restores the plain plus image.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import net.sytador.common.R;
import net.sytador.common.utils.EventBusUtils.QstyleEventObj;
import net.sytador.common.views.MainBottomPopup;
import net.sytador.qlibrary.eventbus.EventBus;

public class HomeBottomNavigationView extends LinearLayout {

	private MainBottomBadgeImageButton mRankingMenu;// 랭킹 메뉴
	private MainBottomBadgeImageButton mRewardMenu;// 리워드 메뉴
	private MainBottomBadgeImageButton mPlusMenu;// 플러스 메뉴
	private MainBottomBadgeImageButton mCartMenu;// 장바구니 메뉴
	private MainBottomBadgeImageButton mQboxMenu;// 큐박스 메뉴

	private MainBottomPopup mBottomPopUp;
	/**
	 * Filled with this bar's screen position when the popup is first created.
	 */
	private int arr[] = new int[2];
	private MainBottomBadgeImageButton.OnTabClickListener listener;

	public HomeBottomNavigationView(Context context) {
		super(context);
		init();
	}

	public HomeBottomNavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 초기화( findview 등)
	 */
	private void init() {
		// Registers at construction, before the view is attached, so events can arrive while it is
		// detached the first time.
		EventBus.getDefault().register(this);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.qsquare_view_home_bottom_navigation, this, true);
		mRankingMenu = (MainBottomBadgeImageButton) findViewById(R.id.ranking_badge);
		mRewardMenu = (MainBottomBadgeImageButton) findViewById(R.id.reward_bagde);
		mPlusMenu = (MainBottomBadgeImageButton) findViewById(R.id.plus_badge);
		mCartMenu = (MainBottomBadgeImageButton) findViewById(R.id.cart_badge);
		mQboxMenu = (MainBottomBadgeImageButton) findViewById(R.id.qbox_badge);

		mRankingMenu.setTabNumber("1");
		mRewardMenu.setTabNumber("2");
		mPlusMenu.setTabNumber("3");
		mCartMenu.setTabNumber("4");
		mQboxMenu.setTabNumber("5");
		
		mRankingMenu.setImageResource(R.drawable.main_bottom_tab_ranking);
		mRewardMenu.setImageResource(R.drawable.main_bottom_tab_reward);
		mPlusMenu.setImageResource(R.drawable.main_bottom_tab_plus);
		mCartMenu.setImageResource(R.drawable.main_bottom_tab_cart);
		mQboxMenu.setImageResource(R.drawable.main_bottom_tab_qbox);
		setCurrentCount();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The guard skips a second registration when init's registration is still active. After a
		// detach it registers again and refreshes both badges, since events sent in between were
		// not received.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
			setCurrentCount();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDetachedFromWindow();
	}

	public void setTabClickListener(MainBottomBadgeImageButton.OnTabClickListener listener) {
		// Also kept in a field because the popup created in showBottomPopup reports menu picks
		// through the same listener.
		this.listener = listener;
		mRankingMenu.setOnTabClickListener(listener);
		mRewardMenu.setOnTabClickListener(listener);
		mPlusMenu.setOnTabClickListener(listener);
		mCartMenu.setOnTabClickListener(listener);
		mQboxMenu.setOnTabClickListener(listener);

	}

	public void onEvent(QstyleEventObj eventObj) {
		// Only this event name is handled, and other QstyleEventObj events are ignored.
		if (eventObj.getmEventMethodName().equals("event_action_qbox_badge_change")) {
			// new Handler() binds to the looper of the thread that delivers the event, and the
			// badge updates run later on that thread.
			Handler h = new Handler();
			h.post(new Runnable() {
				
				@Override
				public void run() {
					
					if (mQboxMenu != null) {
						mQboxMenu.setBadgeCount();
					}
					
					if (mCartMenu != null) {
						mCartMenu.setCartBadgeCount();
					}
				}
			});
		}
	}

	/**
	 * 팝업 보기.
	 */
	public void showBottomPopup() {

		if (mBottomPopUp == null) {
			this.getLocationOnScreen(arr);
			// The popup is given this bar's height and is created only on the first call. Later
			// calls just show the existing instance again.
			mBottomPopUp = new MainBottomPopup(getContext(), this.getHeight()) {
				@Override
				public void startWebActivity(String str) {
					if(listener != null){
						listener.onClick(str);
					}
					
				}
			};
			mBottomPopUp.showAtLocation(getRootView(), Gravity.NO_GRAVITY, 0, 0);
			
		} else {
			mBottomPopUp.showAtLocation(getRootView(), Gravity.NO_GRAVITY, 0, 0);
		}

		// The dismiss listener is set on every call and puts back the plain plus image, undoing
		// setPlusImageX.
		mBottomPopUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setPlusImage();
			}
		});
		mBottomPopUp.showMenu();
	}

	public void setPlusImageX() {
		mPlusMenu.setImageResource(R.drawable.main_bottom_tab_plus_x);
	}

	public void setPlusImage() {
		mPlusMenu.setImageResource(R.drawable.main_bottom_tab_plus);
	}

	public boolean isPopupShowing() {
		// Returns false while the popup has never been created.
		return mBottomPopUp != null ? mBottomPopUp.isShowing() : false;
	}

	public void closePopup() {
		if (mBottomPopUp != null) {
			// Does nothing when the popup was never created.
			mBottomPopUp.closeMenu();
		}
	}
	
	/**
	 * Refreshes both badges without waiting for an event. init calls it once, and
	 * onAttachedToWindow calls it after re-registering.
	 */
	public void setCurrentCount(){
		if(mCartMenu != null) mCartMenu.setCartBadgeCount();
		if(mQboxMenu != null) mQboxMenu.setBadgeCount();	
	}

}
