/*
 * A full-screen popup that hosts a MainPlusVerticalMenu, with the content's bottom padding taken
 * from the constructor's pxy value. Taps on the root or the empty area toggle the menu. When the
 * menu reports a close, the popup dismisses itself. A page chosen in the menu is passed to the
 * subclass through startWebActivity.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import net.sytador.common.R;

public abstract class MainBottomPopup extends PopupWindow {
	private MainPlusVerticalMenu mPlusView;
	private LinearLayout mRootLayout;
	private LinearLayout mEmptyLayout;

	private Context mContext;

	private int bottomHeight;

	public MainBottomPopup(Context context, int pxy) {
		super(context);

		mContext = context;
		bottomHeight = pxy;

		init();
	}

	private void init() {
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setTouchable(true);
		setFocusable(false);
		setOutsideTouchable(true);
		setAnimationStyle(android.R.style.Animation_Toast);
		setBackgroundDrawable(new BitmapDrawable());

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(
				R.layout.qsquare_main_bottom_popup, null);

		mEmptyLayout = (LinearLayout) contentView.findViewById(R.id.empty_space);
		mRootLayout = (LinearLayout) contentView
				.findViewById(R.id.popup_root_layout);
		
		// The bottom is padded by pxy so the content stays clear of that many pixels at the bottom
		// of the window.
		mRootLayout.setPadding(0, 0, 0, bottomHeight);
		mRootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// showMenu toggles, so a tap while the menu is open runs the close animation. When
				// that animation ends, it calls the close listener, which dismisses this popup.
				mPlusView.showMenu();
			}
		});
		
		mEmptyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPlusView.showMenu();

			}
		});

		mPlusView = (MainPlusVerticalMenu) contentView
				.findViewById(R.id.plus_vertical_menu);
		mPlusView.setOnNextPageListener(new MainPlusVerticalMenu.OnNextPageListener() {
			@Override
			public void nextPage(String url) {
				startWebActivity(url);
			}
		});
		// closeListener is set by a field initializer, which runs before the constructor body
		// calls init, so it is already non-null here.
		mPlusView.setOnCloseListener(closeListener);

		setContentView(contentView);
	}
	
	public void showMenu() {
		mPlusView.showMenu();
	}
	
	public void closeMenu() {
		mPlusView.closeMenu();
	}
	

	private MainPlusVerticalMenu.onCloseListener closeListener = new MainPlusVerticalMenu.onCloseListener() {
		@Override
		public void onClose() {
			dismiss();
		}
	};
	
	public abstract void startWebActivity(String url);
}
