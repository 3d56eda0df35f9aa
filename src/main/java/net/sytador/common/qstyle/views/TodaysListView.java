/*
 * Shows a three-tab list (view, special and wish) inside the right-hand drawer of a
 * DoubleDrawerLayout and opens tapped entries in StyleWebActivity. A tab click resets the tab
 * styling, loads cached data from TodaysViewDataManager, builds or refreshes that tab's adapter
 * with shared header and footer rows, then asks CommWebviewHoler for fresh data and rebuilds again
 * in the callback if the same tab is still current. The static current tab ties these steps
 * together: the default drawer-open listener replays it to reload the tab, and the header row and
 * click routing read it. setDrawerLayout must be called before any drawer-driven behavior works.
 * Navigation from list items or header buttons is deferred by swapping in a one-shot drawer
 * listener, which opens the page once the drawer has closed and then restores the default
 * listener.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.TodaysSpecialViewData;
import net.sytador.common.jsonentity.common.TodaysViewData;
import net.sytador.common.jsonentity.common.TodaysWishData;
import net.sytador.common.jsonentity.qstyle.LoginInfoData;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.adapter.TodaysListSpecialViewAdapter;
import net.sytador.common.qstyle.adapter.TodaysListViewAdapter;
import net.sytador.common.qstyle.adapter.TodaysListWishViewAdapter;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.TodaysViewDataManager;
import net.sytador.common.views.DoubleDrawerLayout;

/**
 * Handles taps on list rows, on the three tab labels and on the login link; both handlers act
 * through the drawer passed to setDrawerLayout.
 */
public class TodaysListView extends RelativeLayout implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView mListView;
    private TextView viewText;
    private TextView specialText;
    private TextView wishText;
    private TextView noItemText;
    /**
     * Holds the last non-null data handed to setData; a null input leaves the previous value in
     * place, so the tab can keep showing older rows.
     */
    private TodaysViewData mViewItemArray = null;
    /**
     * Special tab data; like mViewItemArray it keeps its last non-null value.
     */
    private TodaysSpecialViewData mSpecialItemArray = null;
    /**
     * Unlike the other two data fields, this is replaced with an empty TodaysWishData when
     * setWishData receives null, so the wish tab then shows its empty message instead of keeping
     * stale rows.
     */
    private TodaysWishData todaysWishList = null;
    /**
     * Each adapter is created on the first load of its tab and then reused, receiving new data
     * through setData.
     */
    private TodaysListViewAdapter mTodysViewAdapter;
    private TodaysListSpecialViewAdapter mTodaysSpecialAdapter;
    private TodaysListWishViewAdapter mTodaysWishAdapter;

    private DoubleDrawerLayout mDrawerLayout;

    /**
     * Side menu inside the drawer; the drawer listeners open it when the drawer opens and close it
     * when the drawer closes.
     */
    private VerticalFlowMenuView mMenu;
    /**
     * Optional view supplied by setControlView; it is hidden while the drawer is dragged or open
     * and shown again when the drawer is idle or closed. Every use checks for null.
     */
    private View controlView;
    /**
     * Static, so the selected tab is shared by all instances and outlives any one of them. It
     * stays null until setFirstCurrentTab or a tab click sets it, and while it is null the
     * drawer-open reload does nothing.
     */
    private static CurrentTab mCurrentTab;

    private RelativeLayout mSideMenuLayout;
    private TextView loginText;
    private boolean isLogin;
    private LoginInfoData loginInfo;

    private View mHeaderView;
    /**
     * Header and footer rows are created once and moved between tabs rather than rebuilt.
     */
    private TodaysListHeaderView mListHeaderView;
    private TodaysListFooterView mFooterView;

    /**
     * Default right-drawer listener, installed by setDrawerLayout and installed again after every
     * one-shot navigation listener finishes.
     */
    private DrawerLayout.DrawerListener mDrawerListenerForLoad = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerStateChanged(int newState) {
            // Reads the drag helper's own state rather than newState: the control view is hidden
            // while a finger drags the drawer and shown once the drawer is idle, and the settling
            // state changes nothing.
            if (mDrawerLayout.getRightDragHelper().getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                if (controlView != null) {
                    controlView.setVisibility(View.GONE);
                }
            } else if (mDrawerLayout.getRightDragHelper().getViewDragState() == ViewDragHelper.STATE_IDLE) {
                if (controlView != null) {
                    controlView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            if (controlView != null) {
                controlView.setVisibility(View.GONE);
            }
            if (!mMenu.isOpen()) {
                mMenu.openMenu();
            }

            // Each time the drawer opens, the current tab is reloaded by replaying its tab click,
            // which also refetches its data.
            currentTabCheck(getmCurrentTab());
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            if (controlView != null) {
                controlView.setVisibility(View.VISIBLE);
            }
            if (mMenu.isOpen()) {
                mMenu.closeMenu();
            }
            // Detaching the adapter on close empties the list, so the next opening starts from a
            // fresh load.
            mListView.setAdapter(null);
        }
    };
    /**
     * Passed as the color extra to every StyleWebActivity started through startWebActivity; it
     * stays 0 unless setThemeColor is called.
     */
    private int mThemeColor = 0;

    public TodaysListView(Context context) {
        super(context);
        init();
    }

    public TodaysListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * A null input keeps the previous data; setViewAdapter then works on whatever was stored last,
     * or shows the empty message if nothing ever was.
     */
    private void setData(TodaysViewData in) {
        if (in != null) {
            mViewItemArray = in;
        }
    }

    private void setSpecialData(TodaysSpecialViewData in) {
        if (in != null) {
            mSpecialItemArray = in;
        }
    }

    private void setWishData(TodaysWishData in) {
        if (in != null) {
            todaysWishList = in;

        } else {
            todaysWishList = new TodaysWishData();
        }
    }

    /**
     * Inflates the layout into this view, looks up the tab labels inside the header layout and
     * wires every click handler; no data is loaded until a tab is clicked or the drawer opens.
     */
    private void init() {
        // Inflate this view
        LayoutInflater.from(getContext()).inflate(R.layout.qstyle_view_todays_event_list, this, true);
        mHeaderView = findViewById(R.id.headerView);
        noItemText = (TextView) findViewById(R.id.no_item_text);

        viewText = ((TextView) mHeaderView.findViewById(R.id.view_text));
        specialText = ((TextView) mHeaderView.findViewById(R.id.specail_text));
        wishText = ((TextView) mHeaderView.findViewById(R.id.wish_text));
        loginText = (TextView) findViewById(R.id.login_text);
        mListView = ((ListView) findViewById(R.id.listView));

        // Adds the underline flag to the existing paint flags so the login text is drawn
        // underlined.
        loginText.setPaintFlags(loginText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // With these arguments the image loader keeps loading during a normal scroll and pauses
        // only during a fling.
        mListView.setOnScrollListener(new PauseOnScrollListener(CommApplication.getUniversalImageLoader(), false, true));
        mListView.setDivider(null);
        mListView.setOnItemClickListener(this);

        //사이드 로딩메뉴
        mSideMenuLayout = (RelativeLayout) findViewById(R.id.sideMenuLayout);
        mMenu = (VerticalFlowMenuView) findViewById(R.id.sideMenu);
        // Pressing the menu's close button closes the end drawer directly; the drawer listener
        // then closes the menu.
        mMenu.setCloseButtonListener(new VerticalFlowMenuView.MenuListener() {
            @Override
            public void menuStateChanged(boolean isOpen) {
                mDrawerLayout.closeDrawer(Gravity.END);
            }
        });

        // A tap outside the menu first animates the menu shut if it is open, and closes the drawer
        // only once the menu reports it has closed; otherwise the drawer closes at once.
        mSideMenuLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMenu.isOpen()) {
                    mMenu.closeMenu(new VerticalFlowMenuView.MenuListener() {
                        @Override
                        public void menuStateChanged(boolean isOpen) {
                            if (!isOpen) {
                                mDrawerLayout.closeDrawer(Gravity.END);
                            }
                        }
                    });
                } else {
                    mDrawerLayout.closeDrawer(Gravity.END);
                }
            }
        });

        viewText.setOnClickListener(this);
        specialText.setOnClickListener(this);
        wishText.setOnClickListener(this);
        loginText.setOnClickListener(this);
    }

    /**
     * Shows the view tab: it picks the empty message or a white list background, refreshes the
     * header and footer rows, then binds the adapter. On every call the no-item text is made
     * visible and the login link hidden.
     */
    private void setViewAdapter() {
        noItemText.setVisibility(View.VISIBLE);
        loginText.setVisibility(View.GONE);

        if (mViewItemArray != null) {
            if (mViewItemArray.getItem_list().size() == 0) {
                // For an empty list the header is taken off here, but addHeaderView below adds it
                // back; changeButtonVisiblity then hides its contents because the list is empty.
                if (mListView.getHeaderViewsCount() > 0) {
                    mListView.removeHeaderView(mListHeaderView);
                }
                mListView.setBackgroundColor(Color.TRANSPARENT);
                noItemText.setText(R.string.todays_view_no_item);
            } else {
                mListView.setBackgroundColor(Color.WHITE);
            }

            addHeaderView();

            // The footer is decided by the item count string in the data, not by the size of
            // item_list; for example a count of "25" parses to 25, which reaches the threshold of
            // 20 and adds the footer.
            addFooterView(QMathUtils.parseInt(mViewItemArray.getItem_count()));

            if (mTodysViewAdapter == null) {
                // When the adapter calls closeDrawer, closeDrawerSetting closes the drawers first,
                // and the goods page opens 200 ms later through a Handler on the calling thread's
                // looper.
                mTodysViewAdapter = new TodaysListViewAdapter(getContext(), mViewItemArray, R.layout.shopping_todays_listview) {
                    @Override
                    public void closeDrawer(final String gd_No) {
                        closeDrawerSetting();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startGoodsPage(gd_No);
                            }
                        }, 200);
                    }
                };

            } else {
                mTodysViewAdapter.setData(mViewItemArray);
            }
            mListView.setAdapter(mTodysViewAdapter);
        } else {
            // With no data ever stored, the list turns transparent, shows the empty message and
            // loses its footer; the header is left as it is.
            mListView.setBackgroundColor(Color.TRANSPARENT);
            noItemText.setText(R.string.todays_view_no_item);
            mListView.removeFooterView(mFooterView);
        }
    }

    /**
     * Same flow as setViewAdapter for the special tab, driven by mSpecialItemArray and its item
     * count. This adapter is built without a closeDrawer override, and its rows are opened from
     * onItemClick by position.
     */
    private void setSpecialAdapter() {
        noItemText.setVisibility(View.VISIBLE);
        loginText.setVisibility(View.GONE);

        if (mSpecialItemArray != null) {
            if (mSpecialItemArray.getItem_list().size() == 0) {
                if (mListView.getHeaderViewsCount() > 0) {
                    mListView.removeHeaderView(mListHeaderView);
                }
                mListView.setBackgroundColor(Color.TRANSPARENT);
                noItemText.setText(R.string.todays_view_special_no_item);
            } else {
                mListView.setBackgroundColor(Color.WHITE);
            }

            addHeaderView();

            addFooterView(QMathUtils.parseInt(mSpecialItemArray.getItem_count()));

            if (mTodaysSpecialAdapter == null) {
                mTodaysSpecialAdapter = new TodaysListSpecialViewAdapter(getContext(), mSpecialItemArray);

            } else {
                mTodaysSpecialAdapter.setData(mSpecialItemArray);
            }
            mListView.setAdapter(mTodaysSpecialAdapter);

        } else {
            mListView.setBackgroundColor(Color.TRANSPARENT);
            noItemText.setText(R.string.todays_view_special_no_item);
            mListView.removeFooterView(mFooterView);
        }
    }

    /**
     * Wish tab version of the same flow; both the emptiness check and the footer count come from
     * todaysWishList.size().
     */
    private void setWishAdapter() {
        noItemText.setVisibility(View.VISIBLE);
        loginText.setVisibility(View.GONE);

        if (todaysWishList != null) {
            if (todaysWishList.size() == 0) {
                if (mListView.getHeaderViewsCount() > 0) {
                    mListView.removeHeaderView(mListHeaderView);
                }
                mListView.setBackgroundColor(Color.TRANSPARENT);
                noItemText.setText(R.string.todays_view_wish_no_item);
            } else {
                mListView.setBackgroundColor(Color.WHITE);
            }

            addHeaderView();

            // The size is turned into a string and parsed back, so a list of 20 or more wishes
            // gets the footer.
            addFooterView(QMathUtils.parseInt(Integer.toString(todaysWishList.size())));

            if (mTodaysWishAdapter == null) {
                // As with the view adapter, the link passed to closeDrawer is opened as a goods
                // page 200 ms after the drawers start closing.
                mTodaysWishAdapter = new TodaysListWishViewAdapter(getContext(), todaysWishList, R.layout.shopping_todays_listview) {
                    @Override
                    public void closeDrawer(final String link) {
                        closeDrawerSetting();

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startGoodsPage(link);
                            }
                        }, 200);
                    }
                };

            } else {
                mTodaysWishAdapter.setData(todaysWishList);
            }
            mListView.setAdapter(mTodaysWishAdapter);
        } else {
            mListView.setBackgroundColor(Color.TRANSPARENT);
            noItemText.setText(R.string.todays_view_wish_no_item);
            mListView.removeFooterView(mFooterView);
        }
    }

    /**
     * Converts dp to pixels for this view's context through QstyleUtils.
     */
    private int dpToPx(int dp) {
        return QstyleUtils.dipToPx(getContext(), dp);
    }

    /**
     * Creates the header row once and reuses it, so later calls only refresh which buttons show
     * for the current tab. It is added only while the list has no header, so it is never attached
     * twice.
     */
    private void addHeaderView() {
        if (mListHeaderView == null) {
            mListHeaderView = new TodaysListHeaderView(getContext());
        } else {
            mListHeaderView.changeButtonVisiblity();
        }
        if (mListView.getHeaderViewsCount() == 0) {
            mListView.addHeaderView(mListHeaderView);
        }
    }

    /**
     * Always removes the footer first so it is never attached twice, then adds it back only when
     * the count is at least 20; for example, 19 items leave no footer and 20 items add one.
     */
    private void addFooterView(int itemCount) {
        mListView.removeFooterView(mFooterView);

        if (itemCount >= 20) {
            if (mFooterView == null) {
                mFooterView = new TodaysListFooterView(getContext());
            }
            mListView.addFooterView(mFooterView);

            // On SDK levels above 11 both branches give the list 15 dp of bottom padding;
            // clip-to-padding is then turned off so rows scroll through that padding instead of
            // being cut off at its edge.
            if (Build.VERSION.SDK_INT > 11) {
                mListView.setPadding(0, 0, 0, dpToPx(15));
            }
        } else {
            if (Build.VERSION.SDK_INT > 11) {
                mListView.setPadding(0, 0, 0, dpToPx(15));
            }
        }

        mListView.setClipToPadding(false);
    }

    /**
     * Closes both drawers, restores the control view and the menu, scrolls the list back to the
     * top, and reinstalls the default drawer listener in case a one-shot listener from onItemClick
     * or the header is still active.
     */
    public void closeDrawerSetting() {
        mDrawerLayout.closeDrawers();
        if (controlView != null) {
            controlView.setVisibility(View.VISIBLE);
        }
        if (mMenu.isOpen()) {
            mMenu.closeMenu();
        }
        mListView.setSelection(0);
        mDrawerLayout.setRightDrawerListener(this, mDrawerListenerForLoad);
    }

    /**
     * Builds the login address from the SSL base URL plus a fixed path and query; unlike
     * startWebActivity, it adds no color extra.
     */
    private void startLoginPage() {
        String webServerUrl = CommApplication.sApplicationInfo.getSiteSSLUrl();
        String openUrl = webServerUrl + "/gmkt.inc/Mobile/Login/Login.aspx?ReturnUrl=close&noback=Y";

        Intent webIntent = new Intent(getContext(), StyleWebActivity.class);
        webIntent.putExtra("url", openUrl);
        getContext().startActivity(webIntent);
    }

    /**
     * The code is URL-encoded before it goes into the query, so a value such as "12 3" becomes
     * "12%203".
     */
    private void startGoodsPage(String gd_No) {
        String webServerUrl = CommApplication.sApplicationInfo.getSiteUrl();
        String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, Uri.encode(gd_No));

        startWebActivity(openUrl);
    }

    /**
     * Puts all three tab labels back to their unselected text color, icon and background selector;
     * each tab click calls this first and then highlights only the chosen label.
     */
    private void tabTextColorReset() {
        viewText.setTextColor(Color.parseColor("#808080"));
        specialText.setTextColor(Color.parseColor("#808080"));
        wishText.setTextColor(Color.parseColor("#808080"));

        viewText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.img_today_tab_view_n), null, null);
        specialText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.img_today_tab_special_n), null, null);
        wishText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.img_today_tab_wish_n), null, null);

        viewText.setBackgroundResource(R.drawable.todays_tab_menu_bg_selector);
        specialText.setBackgroundResource(R.drawable.todays_tab_menu_bg_selector);
        wishText.setBackgroundResource(R.drawable.todays_tab_menu_bg_selector);
    }

    /**
     * Marks the view tab as current and highlights it without loading data; the load follows when
     * the drawer opens while the default listener is installed.
     */
    public void setFirstCurrentTab() {
        mCurrentTab = CurrentTab.todaysView;
        viewTextImageChage();
    }

    /**
     * Selected styling for the view tab label: darker text, the selected icon and a fixed selected
     * background.
     */
    private void viewTextImageChage() {
        viewText.setTextColor(Color.parseColor("#313131"));
        viewText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.img_today_tab_view_s), null, null);
        viewText.setBackgroundResource(R.drawable.btn_today_tabbg_s);
    }

    private void specialTextImageChange() {
        specialText.setTextColor(Color.parseColor("#313131"));
        specialText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.img_today_tab_special_s), null, null);
        specialText.setBackgroundResource(R.drawable.btn_today_tabbg_s);
    }

    private void wishtTextImageChange() {
        wishText.setTextColor(Color.parseColor("#313131"));
        wishText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.img_today_tab_wish_s), null, null);
        wishText.setBackgroundResource(R.drawable.btn_today_tabbg_s);
    }

    //Load Tab 부분 Click
    @Override
    public void onClick(View v) {

        // Every tab switch first resets all labels and detaches the adapter, so the previous tab's
        // rows are gone before the new tab's data is bound.
        tabTextColorReset();
        mListView.setAdapter(null);

        if (v == viewText) {
            viewTextImageChage();

            mCurrentTab = CurrentTab.todaysView;

            // Cached data is shown at once and fresh data is requested afterwards; the callback
            // reads the manager again rather than parsing the string it receives.
            TodaysViewData viewItem = TodaysViewDataManager.getInstance(getContext()).getItemList();
            setData(viewItem);
            setViewAdapter();
            mListView.setAdapter(mTodysViewAdapter);

            CommWebviewHoler.getTodaysViewGoodsList(getContext(), new CommWebviewHoler.DataReceivedListener() {
                @Override
                public void onReceived(String data) {
                    // Drops a late reply when the user has since moved to another tab, so one
                    // tab's data never rebinds over another's.
                    if (mCurrentTab != CurrentTab.todaysView) {
                        return;
                    }
                    mListView.setAdapter(mTodysViewAdapter);

                    TodaysViewData viewItem = TodaysViewDataManager.getInstance(getContext()).getItemList();
                    setData(viewItem);
                    setViewAdapter();
                }
            });

        } else if (v == specialText) {
            specialTextImageChange();

            mCurrentTab = CurrentTab.todaysSpecialView;

            TodaysSpecialViewData viewItem = TodaysViewDataManager.getInstance(getContext()).getTodaysSpecailItemList();
            setSpecialData(viewItem);
            setSpecialAdapter();

            CommWebviewHoler.getTodaysSpecialGoodsList(getContext(), new CommWebviewHoler.DataReceivedListener() {
                @Override
                public void onReceived(String data) {
                    if (mCurrentTab != CurrentTab.todaysSpecialView) {
                        return;
                    }
                    TodaysSpecialViewData viewItem = TodaysViewDataManager.getInstance(getContext()).getTodaysSpecailItemList();
                    setSpecialData(viewItem);
                    setSpecialAdapter();
                }
            });

        } else if (v == wishText) {
            wishtTextImageChange();

            mCurrentTab = CurrentTab.wishView;

            loginInfo = PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue();
            // The user counts as logged in whenever stored login info is non-null.
            isLogin = (loginInfo != null) ? true : false;

            if (isLogin) {
                // Only reached when logged in: cached wish items show first, and the callback
                // refreshes them if the wish tab is still current.
                TodaysWishData wishItem = TodaysViewDataManager.getInstance(getContext()).getTodaysWishItemList();
                setWishData(wishItem);
                setWishAdapter();

                CommWebviewHoler.getTodaysWishGoodsList(getContext(), new CommWebviewHoler.DataReceivedListener() {
                    @Override
                    public void onReceived(String data) {
                        if (mCurrentTab != CurrentTab.wishView) {
                            return;
                        }
                        TodaysWishData wishItem = TodaysViewDataManager.getInstance(getContext()).getTodaysWishItemList();
                        setWishData(wishItem);
                        setWishAdapter();
                    }
                });

            } else {
                // Logged-out state: the list turns transparent, the empty message is replaced by
                // the login link, and both the header and footer rows are taken off.
                mListView.setBackgroundColor(Color.TRANSPARENT);
                noItemText.setVisibility(View.GONE);
                loginText.setVisibility(View.VISIBLE);
                mListView.removeFooterView(mFooterView);
                if (mListView.getHeaderViewsCount() > 0) {
                    mListView.removeHeaderView(mListHeaderView);
                }
            }

        } else if (v == loginText) {
            // Closes the drawers and opens the login page 200 ms later on this thread's looper.
            mDrawerLayout.closeDrawers();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startLoginPage();
                }
            }, 200);
        }
    }

    /**
     * Defers navigation until the drawer has closed: it installs a one-shot listener that picks
     * the page from the tab and the tapped position, then closes the drawers. Without a drawer
     * set, taps are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int i, long id) {
        if (mDrawerLayout != null){
            mDrawerLayout.setRightDrawerListener(this, new DrawerLayout.DrawerListener() {

                @Override
                public void onDrawerStateChanged(int newState) {
                    // Same drag-state handling as the default listener.
                    if (mDrawerLayout.getRightDragHelper().getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                        if (controlView != null) {
                            controlView.setVisibility(View.GONE);
                        }
                    } else if (mDrawerLayout.getRightDragHelper().getViewDragState() == ViewDragHelper.STATE_IDLE) {
                        if (controlView != null) {
                            controlView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {

                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    if (controlView != null) {
                        controlView.setVisibility(View.GONE);
                    }
                    if (!mMenu.isOpen()) {
                        mMenu.openMenu();
                    }
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    if (controlView != null) {
                        controlView.setVisibility(View.VISIBLE);
                    }
                    if (mMenu.isOpen()) {
                        mMenu.closeMenu();
                    }
                    // Unlike the default listener, this one keeps the adapter and only resets the
                    // scroll position.
                    mListView.setSelection(0);

                    // Positions count the header row as 0. On the view and wish tabs only position
                    // 11 opens a page from this listener, and other positions open nothing here.
                    if (mCurrentTab == CurrentTab.todaysView) {
                        if (i == 11) {                                   //viewAll tab
                            String openUrl = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/My/ViewToday.aspx";

                            startWebActivity(openUrl);
                        }
                    } else if (mCurrentTab == CurrentTab.todaysSpecialView) {
                        // Any position other than 0 (header) and 21 maps to an item_list entry.
                        if (i > 0 && i != 21) {
                            //notice 제외 after - 1
                            String webUrl = mSpecialItemArray.getItem_list().get(i - 1).getConnectUrl();
                            // Rows after the header map to item_list at the position minus one;
                            // for example, position 1 opens the connect URL of the first special.
                            startWebActivity(webUrl);
                        } else if (i == 21) {
                            //viewAll tab
                            String webUrl = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/My/ViewToday.aspx?type=specials";

                            startWebActivity(webUrl);
                        }
                    } else if (mCurrentTab == CurrentTab.wishView) {
                        if (i == 11) {
                            String webUrl = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/My/WishList.aspx";

                            startWebActivity(webUrl);
                        }
                    }

                    // Restores the default listener so later drawer openings reload the tab again
                    // and this routing runs only once.
                    mDrawerLayout.setRightDrawerListener(TodaysListView.this, mDrawerListenerForLoad);
                }
            });

            // Closing the drawers fires onDrawerClosed on the listener just installed, and that
            // callback performs the navigation.
            mDrawerLayout.closeDrawers();
        }
    }

    /**
     * Must be called before drawer-driven behavior works: it installs the default right-drawer
     * listener and a custom close handler that animates the menu shut before closing the end
     * drawer.
     */
    public void setDrawerLayout(final DoubleDrawerLayout drawer) {
        mDrawerLayout = drawer;
        mDrawerLayout.setRightDrawerListener(this, mDrawerListenerForLoad);
        mDrawerLayout.setCustomCloseListener(new DoubleDrawerLayout.CustomCloseListener() {

            @Override
            public void closeDrawers() {
                if (mMenu.isOpen()) {
                    mMenu.closeMenu(new VerticalFlowMenuView.MenuListener() {
                        @Override
                        public void menuStateChanged(boolean isOpen) {
                            if (!isOpen) {
                                mDrawerLayout.closeDrawer(Gravity.END);
                            }
                        }
                    });
                } else {
                    mDrawerLayout.closeDrawer(Gravity.END);
                }
            }
        });
    }

    /**
     * Only affects web pages started after this call.
     */
    public void setThemeColor(int color) {
        mThemeColor = color;
    }

    private void startWebActivity(String url) {
        Intent webIntent = new Intent(getContext(), StyleWebActivity.class);
        webIntent.putExtra("color", mThemeColor);
        webIntent.putExtra("url", url);
        getContext().startActivity(webIntent);
    }

    /**
     * The stored view is hidden and shown by the drawer listeners; null is allowed and skips those
     * updates.
     */
    public void setControlView(View view) {
        controlView = view;
    }

    public VerticalFlowMenuView getmMenu() {
        return mMenu;
    }

    /**
     * Replays the click on the matching tab label, which reloads its data; a null value does
     * nothing.
     */
    public void currentTabCheck(CurrentTab inCurrentTab) {
        if (inCurrentTab == CurrentTab.todaysView) {
            onClick(viewText);

        } else if (inCurrentTab == CurrentTab.todaysSpecialView) {
            onClick(specialText);
        } else if (inCurrentTab == CurrentTab.wishView) {
            onClick(wishText);
        }
    }

    public static CurrentTab getmCurrentTab() {
        return mCurrentTab;
    }

    /**
     * The three tabs, held in the static mCurrentTab.
     */
    public enum CurrentTab {
        todaysView, todaysSpecialView, wishView
    }

    /**
     * Header row shared by all three tabs. As an inner class it reads the outer view's current tab
     * and data to decide what to show, and its two buttons open the matching full web page after
     * the drawer closes.
     */
    public class TodaysListHeaderView extends LinearLayout implements View.OnClickListener {
        private View headerView;
        private Button compareButton;
        private Button seeAllButton;

        public TodaysListHeaderView(Context context) {
            super(context);
            init();
        }

        private void init() {
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.qsquare_header_todays_list, this, true);
            compareButton = (Button) findViewById(R.id.compare_button);
            seeAllButton = (Button) findViewById(R.id.see_all_button);

            compareButton.setOnClickListener(this);
            seeAllButton.setOnClickListener(this);

            // Sets the first visibility from the tab and data current when the header is created.
            changeButtonVisiblity();
        }

        /**
         * Shows the header when the current tab's data has items, hides the compare button except
         * on the view tab, and moves the see-all button to the left or right to match. When the
         * current tab's data is null, the visibility is left unchanged.
         */
        public void changeButtonVisiblity() {
            if (mCurrentTab == CurrentTab.todaysView) {
                if (mViewItemArray != null) {
                    if (mViewItemArray.getItem_list().size() != 0) {
                        headerView.setVisibility(View.VISIBLE);
                        compareButton.setVisibility(View.VISIBLE);
                        seeAllButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    } else {
                        headerView.setVisibility(View.GONE);
                    }
                }
            } else if (mCurrentTab == CurrentTab.todaysSpecialView) {
                if (mSpecialItemArray != null) {
                    if (mSpecialItemArray.getItem_list().size() != 0) {
                        headerView.setVisibility(View.VISIBLE);
                        compareButton.setVisibility(View.GONE);
                        seeAllButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    } else {
                        headerView.setVisibility(View.GONE);
                    }
                }
            } else if (mCurrentTab == CurrentTab.wishView) {
                if (todaysWishList != null) {
                    if (todaysWishList.size() > 0) {
                        headerView.setVisibility(View.VISIBLE);
                        compareButton.setVisibility(View.GONE);
                        seeAllButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    } else {
                        headerView.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onClick(final View v) {
            // Same deferred pattern as onItemClick: a one-shot listener builds the address once
            // the drawer closes, then restores the default listener.
            if (mDrawerLayout != null) {
                mDrawerLayout.setRightDrawerListener(TodaysListView.this, new DrawerLayout.DrawerListener() {

                    @Override
                    public void onDrawerStateChanged(int newState) {
                        if (mDrawerLayout.getRightDragHelper().getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                            if (controlView != null) {
                                controlView.setVisibility(View.GONE);
                            }
                        } else if (mDrawerLayout.getRightDragHelper().getViewDragState() == ViewDragHelper.STATE_IDLE) {
                            if (controlView != null) {
                                controlView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset) {

                    }

                    @Override
                    public void onDrawerOpened(View drawerView) {
                        if (controlView != null) {
                            controlView.setVisibility(View.GONE);
                        }
                        if (!mMenu.isOpen()) {
                            mMenu.openMenu();
                        }
                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {
                        if (controlView != null) {
                            controlView.setVisibility(View.VISIBLE);
                        }
                        if (mMenu.isOpen()) {
                            mMenu.closeMenu();
                        }
                        mListView.setSelection(0);

                        // The page depends on the current tab. The compare button adds
                        // compare_yn=Y only on the view tab, the only tab where that button is
                        // shown.
                        String encodeUrl = CommApplication.sApplicationInfo.getSiteUrl();
                        if (mCurrentTab == CurrentTab.todaysView) {
                            encodeUrl += "/gmkt.inc/Mobile/My/ViewToday.aspx";

                            if (v == compareButton) {
                                encodeUrl += "?compare_yn=Y";
                            }

                        } else if (mCurrentTab == CurrentTab.todaysSpecialView) {
                            encodeUrl += "/gmkt.inc/Mobile/My/ViewToday.aspx?type=specials";

                        } else if (mCurrentTab == CurrentTab.wishView) {
                            encodeUrl += "/gmkt.inc/Mobile/My/WishList.aspx";

                        }

                        startWebActivity(encodeUrl);
                        mDrawerLayout.setRightDrawerListener(TodaysListView.this, mDrawerListenerForLoad);
                    }
                });

                // Triggers the close that runs the listener above; with no drawer set, both
                // buttons do nothing.
                mDrawerLayout.closeDrawers();
            }
        }
    }

    /**
     * Footer row added by addFooterView once a tab reports 20 or more items; it only inflates its
     * layout and has no click handling of its own.
     */
    public class TodaysListFooterView extends RelativeLayout {
        public TodaysListFooterView(Context context) {
            super(context);
            init();
        }

        private void init() {
            LayoutInflater layoutInflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutInflator.inflate(R.layout.shopping_footer_todays_list, this, true);
        }
    }

}
