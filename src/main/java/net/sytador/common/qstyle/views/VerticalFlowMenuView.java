/*
 * Hosts a small floating menu: a control button toggles an open flag, and history and share
 * buttons forward to a todaysViewButtonClickListener. Opening and closing only flip isOpen and
 * notify a one-shot MenuListener passed to openMenu(listener) or closeMenu(listener), which is
 * cleared after one call. The control button opens with no listener and closes only when a
 * listener was set beforehand via setCloseButtonListener.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import net.sytador.common.R;

public class VerticalFlowMenuView extends RelativeLayout {
    private todaysViewButtonClickListener todaysListener;
    private boolean isOpen = false;

    private ImageButton btnControl;
    private Button btnHistory;
    private Button btnShare;

    public VerticalFlowMenuView(Context context) {
        super(context);
        init();
    }

    public VerticalFlowMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnTodaysViewButtonClickListener(todaysViewButtonClickListener todaysListener) {
        this.todaysListener = todaysListener;
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.qstyle_view_vetical_flow_menu, this);
        btnControl = (ImageButton) findViewById(R.id.btnControl);
        btnHistory = (Button) findViewById(R.id.btnHistory);
        btnShare = (Button) findViewById(R.id.btnShare);

        btnHistory.setOnClickListener(menuclickListener);
        btnShare.setOnClickListener(menuclickListener);

        btnControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When closed, openMenu() runs with no pending listener. When open and no
                // close-button listener is set, the tap does nothing and the menu stays open.
                if (!isOpen)
                    openMenu();
                else {
                    if (mCloseButtonListener != null)
                        closeMenu(mCloseButtonListener);
                }

            }
        });
    }

    /**
     * Shared by the history and share buttons, telling them apart by view identity.
     */
    private OnClickListener menuclickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnHistory) {
                history();
            } else if (v == btnShare) {
                share();
            }
        }
    };

    private MenuListener mCloseButtonListener;

    public void setCloseButtonListener(MenuListener listener) {
        mCloseButtonListener = listener;
    }

    private void share() {
        // Taps made before setOnTodaysViewButtonClickListener are silently ignored.
        if (todaysListener != null) {
            todaysListener.share();
        }
    }

    private void history() {
        if (todaysListener != null) {
            todaysListener.history();
        }
    }

    public void shareButtonActivate(boolean isActivate) {
        if (isActivate) {
            btnShare.setVisibility(View.VISIBLE);
        } else {
            // GONE also removes the button's space from the layout, unlike INVISIBLE.
            btnShare.setVisibility(View.GONE);
        }
    }

    public void openMenu() {
        openMenu(0);
    }

    public void closeMenu() {
        closeMenu(0);
    }

    public void openMenu(int duration) {
        // The pending listener is notified once and cleared, so openMenu(l) calls
        // l.menuStateChanged(true) and a later plain openMenu() notifies no one.
        if (mMenuListener != null) {
            mMenuListener.menuStateChanged(true);

            mMenuListener = null;
        }

        // isOpen changes even when no listener was pending.
        isOpen = true;
    }

    public void closeMenu(int duration) {
        if (mMenuListener != null) {
            mMenuListener.menuStateChanged(false);
            mMenuListener = null;
        }

        isOpen = false;
    }

    private MenuListener mMenuListener;
    /**
     * Stores listener as the pending one-shot, then closeMenu() reaches closeMenu(0), which calls
     * it with false and clears it. The close-button listener is kept in its own field, so each
     * control-button close notifies it again.
     */
    public void closeMenu(MenuListener listener) {
        mMenuListener = listener;
        closeMenu();
    }

    public void openMenu(MenuListener listener) {
        mMenuListener = listener;
        openMenu();
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * Receives true after an open and false after a close, at most once per listener handed in.
     */
    public interface MenuListener {
        public void menuStateChanged(boolean isOpen);
    }

    public interface todaysViewButtonClickListener {
        public void share();

        public void history();
    }

    public Button getBtnShare() {
        return btnShare;
    }

    public Button getBtnHistory() {
        return btnHistory;
    }
}
