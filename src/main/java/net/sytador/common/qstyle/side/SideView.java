/*
 * Builds a side-drawer panel that stacks a profile header, a category selector and a RecyclerView
 * menu backed by SideAdapter. setDrawerLayout attaches a listener that loads the menu contents and
 * the live forum list whenever the drawer opens, and tells the adapter when it closes. Login state
 * read from PreferenceLoginManager decides whether two Volley requests run, and their results go
 * to the adapter and the profile view. The view registers with the default EventBus in init and
 * again on attach, unregisters on detach, and re-syncs its login display when a logout is
 * signalled. setDrawerLayout must be called before any callback that closes the drawer, because
 * mDrawerLayout is not set anywhere else.
 */
package net.sytador.common.qstyle.side;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import net.sytador.common.jsonentity.qstyle.LoginInfoData;
import net.sytador.common.jsonentity.qstyle.MainHeaderCuratorInfo;
import net.sytador.common.jsonentity.qstyle.SideLiveForum;
import net.sytador.common.jsonentity.qstyle.SideNavigationData;
import net.sytador.common.jsonentity.qstyle.TopMenuDataList;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.activitys.QboxActivity;
import net.sytador.common.qstyle.views.CategoryBar;
import net.sytador.common.utils.EventBusUtils.QstyleEventObj;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.VolleyRequestManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import net.sytador.qlibrary.eventbus.EventBus;

import org.json.JSONObject;

public class SideView extends LinearLayout {

    /**
     * Nothing in this class assigns this field, so the adapter is built with its value and later
     * menu data reaches the adapter through changeData in getMenuContents.
     */
    private SideNavigationData mSideData;
    private RecyclerView mRecyclerView;
    private SideAdapter mAdapter;
    private DoubleDrawerLayout mDrawerLayout;

    /**
     * Takes effect only after setDrawerLayout registers it. Each open reloads the menu contents
     * and the live forum list, so the drawer reflects the latest state every time it is shown.
     */
    private DrawerLayout.DrawerListener drawerOpenListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerStateChanged(int newState) {
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            getMenuContents();
            requestLiveForumList();
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            if (mAdapter != null) {
                mAdapter.isCloseLiveFourm();
            }
        }
    };

    public SideView(Context context) {
        super(context);
        init();
    }

    public SideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Registering here covers the time before attachment; onAttachedToWindow checks
        // isRegistered first, so this view is never registered twice.
        EventBus.getDefault().register(this);

        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        LinearLayout.LayoutParams layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParam);

        // moveNext closes the drawer and so needs setDrawerLayout to have run. startActivity
        // copies its flag into clickSideMenu, which the host reads through isClickSideMenu.
        mProfileView = new ProfileView(getContext()) {
            @Override
            public void moveNext() {
                mDrawerLayout.closeDrawer(Gravity.START);
            }

            @Override
            public void startActivity(boolean start) {
                clickSideMenu = start;
            }
        };
        addView(mProfileView);

        // Category picks are forwarded only when a listener has been set through
        // setOnCategoryListener; otherwise they are dropped.
        mCaregoryView = new CategoryView(getContext()) {
            @Override
            public void categorySelected(int index) {
                if (mCategoryClickListener != null) {
                    mCategoryClickListener.onClickCategory(index);
                }
            }
        };
        addView(mCaregoryView);

        mRecyclerView = new RecyclerView(getContext());
        // For rows whose adapter view type is 1, this asks the parents not to intercept the
        // gesture, so a drag on such a row stays with the row and is not taken by the drawer. The
        // childCount check skips an empty list.
        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (rv.getChildCount() > 0) {
                    if (mAdapter != null) {
                        View childView = rv.findChildViewUnder(e.getX(), e.getY());
                        int viewType = mAdapter.getItemViewType(rv.getChildAdapterPosition(childView));
                        // keep the parent from stealing touches on this row type
                        if (viewType == 1) {
                            int action = e.getAction();
                            // Only ACTION_DOWN is handled, because the disallow request stays in
                            // effect until the gesture ends.
                            switch (action) {
                                case MotionEvent.ACTION_DOWN:
                                    rv.requestDisallowInterceptTouchEvent(true);
                                    break;
                            }
                        }
                    }
                }
                // Always false: this listener never consumes events; it only changes how the
                // parents intercept them, so the RecyclerView still scrolls and clicks normally.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent event) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        // Exceptions thrown while laying out children are printed instead of crashing the app, and
        // that layout pass is left incomplete.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        layoutManager.setOrientation(VERTICAL);
        layoutManager.generateLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layoutManager.scrollToPosition(0);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setBackgroundColor(Color.parseColor("#f2f2f2"));
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        mRecyclerView.setItemAnimator(animator);

        // Every navigation callback sets clickSideMenu to true before it closes the drawer, so the
        // host can tell a close caused by leaving through a menu item from an ordinary close.
        mAdapter = new SideAdapter(getContext(), mSideData) {
            @Override
            public void refreshProfileView() {
                // Reloads login state, the forum list and user info, then closes the drawer.
                refreshOnResume();
                mDrawerLayout.closeDrawer(Gravity.START);
            }

            @Override
            public void startWebActivity(final String url) {
                clickSideMenu = true;

                mDrawerLayout.closeDrawer(Gravity.START);
                // The activity starts 200 ms after closeDrawer, which gives the close animation
                // time to begin first. The Handler posts to the calling thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getContext(), StyleWebActivity.class);
                        // mThemeColor is whatever setThemeColor last stored, or 0 if it was never
                        // called.
                        intent.putExtra("color", mThemeColor);
                        intent.putExtra("url", url);
                        getContext().startActivity(intent);

                    }
                }, 200);
            }

            @Override
            public void startQboxActivity() {
                clickSideMenu = true;

                mDrawerLayout.closeDrawer(Gravity.START);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent qboxIntent = new Intent(getContext(), QboxActivity.class);
                        qboxIntent.putExtra("color", mThemeColor);
                        getContext().startActivity(qboxIntent);
                    }
                }, 200);
            }

            @Override
            public void closeDrawer() {
                mDrawerLayout.closeDrawer(Gravity.START);
            }

        };
        mRecyclerView.setAdapter(mAdapter);
        addView(mRecyclerView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach and reattach, the subscription removed in onDetachedFromWindow is
        // restored here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Must run before the drawer can open or any item is clicked. It stores the layout that the
     * close calls use and hooks the open and close listener to this view.
     */
    public void setDrawerLayout(DoubleDrawerLayout drawerLayout) {
        this.mDrawerLayout = drawerLayout;
        this.mDrawerLayout.setLeftDrawerListener(this, drawerOpenListener);
    }

    /**
     * Updates the login display first. The two requests then each skip the network when no one is
     * logged in, and the forum request also clears the adapter's forum data in that case.
     */
    public void refreshOnResume() {
        setLogInOutState();
        requestLiveForumList();
        requestUserInformation();
    }

    private void setLogInOutState() {
        if (mProfileView != null) {
            mProfileView.setLoginState();
        }

        if (mAdapter != null) {
            // A user counts as logged in when the stored login-info JSON is non-empty. Only this
            // string is checked here, while the requests also need the key value.
            if (!TextUtils.isEmpty(PreferenceLoginManager.getInstance(getContext()).getLoginInfoJson())) {
                mAdapter.setIsLogin(true);
            } else {
                mAdapter.setIsLogin(false);
            }
            // refresh the first row of the login-dependent view type
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                // Only the first row with view type 6 is redrawn; the break stops the loop there.
                // If no row has that type, nothing is notified.
                if (mAdapter.getItemViewType(i) == 6) {
                    mAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Holds the contents version last handled. Only loaded data with a different version reaches
     * the adapter.
     */
    private String mCurrentVersion = "";

    public void getMenuContents() {
        try {
            // The callback can fire more than once for one load. Comparing versions means a second
            // delivery of the same version, such as a cached v3 followed by a server v3, is
            // ignored, while v3 followed by v4 updates the adapter twice.
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ShoppingTalkSideNavigation",
                    "Contents.json", SideNavigationData.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                            if (!mCurrentVersion.equals(loadedData.getContentsVersion())) {
                                SideNavigationData jsonData = (SideNavigationData) parsingObject;
                                if (jsonData != null) {
                                    mAdapter.changeData(jsonData);
                                }
                                // The version is recorded even when the parsed object is null, so
                                // a failed parse for that version is not applied again when the
                                // same version arrives.
                                mCurrentVersion = loadedData.getContentsVersion();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestLiveForumList() {
        try {
            String auth_key = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();
            LoginInfoData result = PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue();

            // Both the key value and the parsed login info must be present. Otherwise the adapter
            // is given null, and it holds no forum data while logged out.
            if (!TextUtils.isEmpty(auth_key) && result != null) {
                String url = VolleyRequestManager.getOpenAPIFullUrl("GetLiveForumList2");
                CommJsonObject jObject = new CommJsonObject();
                jObject.insert("key_value", PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue());

                // The raw intermediate cast lets the typed GsonResponseListener be passed where
                // the method declares a JSONObject listener.
                GsonRequest request = VolleyRequestManager.getInstance().createJsonRequest(url, SideLiveForum.class, jObject, (Response.Listener<JSONObject>) (Response.Listener) new GsonResponseListener<SideLiveForum>(getContext()) {
                    @Override
                    public void onResult(SideLiveForum result) {
                        try {
                            if (mAdapter != null) {
                                mAdapter.setLiveForumData(result);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPm() {
                    }
                }, new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError Volleyerror) {
                    }
                });

                // Both requests in this class use this view as their Volley tag, which groups them
                // in the shared queue.
                request.setTag(this);
                VolleyRequestManager.getVolleyRequestQueue().add(request);
            } else {
                if (mAdapter != null) {
                    mAdapter.setLiveForumData(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private MainHeaderCuratorInfo mHeaderInfo;
    private ProfileView mProfileView;
    private CategoryView mCaregoryView;

    /**
     * Returns without doing anything when logged out; unlike the forum request, it leaves the
     * profile's previous curator info in place.
     */
    public void requestUserInformation() {

        String auth_key = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();
        LoginInfoData result = PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue();

        if (TextUtils.isEmpty(auth_key) || result == null)
            return;

        String url = VolleyRequestManager.getOpenAPIFullUrl("GetMyCuratorSummary");
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("key_value", PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue());
        // Built directly as a GsonRequest, not through createJsonRequest. A successful result is
        // kept in mHeaderInfo and pushed to the profile view.
        GsonRequest request = new GsonRequest(url, MainHeaderCuratorInfo.class, jObject, new GsonResponseListener<MainHeaderCuratorInfo>(getContext()) {
            @Override
            public void onResult(MainHeaderCuratorInfo result) {
                mHeaderInfo = result;
                if (mProfileView != null) {
                    mProfileView.setCuratorInfo(mHeaderInfo);
                }
            }

            @Override
            public void onPm() {
            }
        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
            }
        });
        request.setTag(this);
        VolleyRequestManager.getVolleyRequestQueue().add(request);
    }

    /**
     * Stores the color for the extras sent by later activity launches and passes the color and tab
     * index on to the child views.
     */
    public void setThemeColor(CategoryBar.TabIndex index, int color) {
        mThemeColor = color;

        if (mProfileView != null) {
            mProfileView.setThemeColor(color);
        }

        if (mCaregoryView != null) {
            mCaregoryView.setCategoryIndex(index);
        }
    }

    private int mThemeColor = 0;
    private OnCategoryClickListener mCategoryClickListener;

    public void setOnCategoryListener(OnCategoryClickListener listener) {
        this.mCategoryClickListener = listener;
    }

    public interface OnCategoryClickListener {
        public void onClickCategory(int index);
    }

    public void scrollTop() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Menu contents for the category selector go straight to CategoryView; this class does not
     * keep them.
     */
    public void setContents(TopMenuDataList contents) {
        if (mCaregoryView != null) {
            mCaregoryView.setContents(contents);
        }
    }

    /**
     * This class only ever sets it, through the profile callback and the adapter's navigation
     * callbacks; the host clears it with setClickSideMenu.
     */
    private boolean clickSideMenu = false;

    public boolean isClickSideMenu() {
        return clickSideMenu;
    }

    public void setClickSideMenu(boolean clickSideMenu) {
        this.clickSideMenu = clickSideMenu;
    }

    /**
     * Delivered by EventBus. It acts only on a "Refresh_Login_info" event that arrives while the
     * stored login info is empty, which means a logout; a refresh while still logged in is left to
     * refreshOnResume.
     */
    public void onEvent(QstyleEventObj qStyleEventObj) {
        boolean isEqualsEvent = qStyleEventObj.getmEventMethodName().equals("Refresh_Login_info");
        if (isEqualsEvent && TextUtils.isEmpty(PreferenceLoginManager.getInstance(getContext()).getLoginInfoJson())) {
            setLogInOutState();
        }
    }
}
