/*
 * Feeds a RecyclerView side menu whose rows are fixed sections picked by view type, plus a live
 * forum row at position 1 that exists only while it is open. getItemCount and getItemViewType work
 * together to map positions to ViewType constants: the currency row is dropped outside the hub
 * package and the live forum row is dropped while it is closed. onCreateViewHolder inflates one
 * layout per type and routes holder callbacks to the abstract methods a subclass supplies.
 * isOpenLiveForum is state shared by the main item clicks, the login row and isCloseLiveFourm, and
 * each change to it is followed by an insert or remove notice at position 1.
 */
package net.sytador.common.qstyle.side;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.SideLiveForum;
import net.sytador.common.jsonentity.qstyle.SideNavigationData;
import net.sytador.common.utils.managers.PreferenceLoginManager;

/**
 * Side Menu Adapter
 */
public abstract class SideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private SideLiveForum mLiveForumData;
    private SideNavigationData mSideData;
    /**
     * True while the live forum row sits at position 1; getItemCount adds one row for it and
     * getItemViewType stops skipping type 1.
     */
    private boolean isOpenLiveForum = false;
    /**
     * Only read when the LOG_INOUT row binds, so a new value shows on that row's next bind.
     */
    private boolean isLogin = false;

    /**
     * The values also give the row order: in the hub package with the live forum open, each
     * position equals its type.
     */
    public class ViewType {
        public static final int MAIN_ITEM = 0;
        public static final int LIVE_FORUM_LIST = 1;
        public static final int EVENT_LIST = 2;
        public static final int MENU_LIST = 3;
        public static final int ICONS = 4;
        public static final int CURRENCY = 5;
        public static final int LOG_INOUT = 6;
    }

    public SideAdapter(Context context, SideNavigationData sideData) {
        mContext = context;
        mSideData = sideData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Placeholder used only by the fallback branch for a type with no layout.
        View view = new View(mContext);

        if (viewType == ViewType.MAIN_ITEM) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_side_main_item, parent, false);
            return new MainItemHolder(view);

        } else if (viewType == ViewType.LIVE_FORUM_LIST) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_side_live_forum, parent, false);
            // Anonymous holder subclasses forward their abstract callbacks to this adapter's
            // abstract methods, so the concrete subclass of the adapter decides the action.
            return new LiveForumHolder(view) {

                @Override
                public void startWebActivity(String url) {
                    SideAdapter.this.startWebActivity(url);
                }
            };

        } else if (viewType == ViewType.EVENT_LIST) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_side_event, parent, false);
            return new EventHolder(view) {

                @Override
                public void startWebActivity(String url) {
                    SideAdapter.this.startWebActivity(url);
                }
            };

        } else if (viewType == ViewType.MENU_LIST) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_side_menu, parent, false);
            return new MenuHolder(view) {

                @Override
                public void startWebActivity(String url) {
                    SideAdapter.this.startWebActivity(url);
                }
            };

        } else if (viewType == ViewType.ICONS) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_side_icons, parent, false);
            return new IconHolder(view);

        } else if (viewType == ViewType.CURRENCY) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_main_side_currency, parent, false);
            // The currency row's close request is turned into closeDrawer.
            return new HomeSideMainCurrenyHolder(view) {
                @Override
                public void drowerClose() {
                    SideAdapter.this.closeDrawer();
                }
            };

        } else if (viewType == ViewType.LOG_INOUT) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_side_login_out, parent, false);
            return new LogInOutHolder(view) {

                @Override
                public void startWebActivity(String url) {
                    SideAdapter.this.startWebActivity(url);
                }

                @Override
                public void closeLiveForum() {
                    // The flag is cleared before the removal notice so that getItemCount already
                    // returns the smaller count when the list asks for it.
                    isOpenLiveForum = false;
                    notifyItemRemoved(ViewType.LIVE_FORUM_LIST);
                }

                @Override
                public void refreshView() {
                    SideAdapter.this.refreshProfileView();
                }
            };

        } else {
            // Any type outside the constants gets an empty, unbound row.
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // ICONS and CURRENCY have no case here; their holders are fully set up when they are
        // created.
        switch (holder.getItemViewType()) {
            case ViewType.MAIN_ITEM:
                MainItemHolder mainHolder = (MainItemHolder) holder;
                mainHolder.setForumCount();
                break;
            case ViewType.LIVE_FORUM_LIST:
                // With no live forum entries the row keeps whatever it showed before.
                if (mLiveForumData != null && mLiveForumData.size() > 0) {
                    LiveForumHolder viewHolder = (LiveForumHolder) holder;
                    viewHolder.bindData(mLiveForumData);
                }
                break;
            case ViewType.EVENT_LIST:
                EventHolder eventHolder = (EventHolder) holder;
                // When mSideData is null the event and menu rows are left unbound.
                if (mSideData != null) {
                    ArrayList<SideNavigationData.SideLinkData> eventData = mSideData.getEventList();
                    eventHolder.bindData(eventData);
                }
                break;

            case ViewType.MENU_LIST:
                MenuHolder menuHolder = (MenuHolder) holder;
                if (mSideData != null) {
                    ArrayList<SideNavigationData.SideLinkData> menuList = mSideData.getCuratorMenuList();
                    menuHolder.bindData(menuList);
                }
                break;

            case ViewType.LOG_INOUT:
                LogInOutHolder logInOutHolder = (LogInOutHolder) holder;
                // The login row receives both flags so it can show login state and whether the
                // live forum is open.
                logInOutHolder.changeState(isLogin, isOpenLiveForum);
                break;
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Only the hub package shows the currency row, so it has one more fixed row.
        if (mContext.getPackageName().equals("net.sytador.qstyle.hub")) {
            count = 6;
        } else {
            count = 5;
        }
        if (isOpenLiveForum) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Open: positions match types, except that outside the hub position 5 becomes LOG_INOUT
        // (6) because CURRENCY is skipped.
        if (isOpenLiveForum) {
            if (mContext.getPackageName().equals("net.sytador.qstyle.hub") || position != 5) {
            } else {
                position++;
            }
        } else {
            // Closed: positions from 1 shift up past LIVE_FORUM_LIST; outside the hub, position 4
            // becomes 5 and then 6, so the 5 rows map to types 0, 2, 3, 4, 6.
            if (position >= ViewType.LIVE_FORUM_LIST) {
                position++;
                if (!mContext.getPackageName().equals("net.sytador.qstyle.hub") && position == 5) {
                    position++;
                }
            }
        }
        return position;
    }

    /**
     * Closes the live forum only if it is open, so no removal notice is sent for a row that is not
     * there.
     */
    public void isCloseLiveFourm() {
        if (isOpenLiveForum) {
            isOpenLiveForum = false;
            notifyItemRemoved(ViewType.LIVE_FORUM_LIST);
        }
    }

    /**
     * A full refresh rebinds the main item, which updates the forum count and can hide the forum
     * entry when the data is null or empty.
     */
    public void setLiveForumData(SideLiveForum data) {
        mLiveForumData = data;
        notifyDataSetChanged();
    }

    /**
     * Replacing the navigation data rebinds the event and menu rows from the new lists.
     */
    public void changeData(SideNavigationData changeData) {
        mSideData = changeData;
        notifyDataSetChanged();
    }

    /**
     * Sends no change notice; callers must refresh the list for the login row to update.
     */
    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * Called by several rows with a full page URL built from the site address.
     */
    public abstract void startWebActivity(String url);

    public abstract void startQboxActivity();

    public abstract void closeDrawer();

    public abstract void refreshProfileView();

    /**
     * Plain holder for the fallback row; it has no views or listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    // Main Item
    class MainItemHolder extends RecyclerView.ViewHolder {

        public TextView sellItemText;
        public TextView makeThemeText;
        public TextView writePostText;
        public RelativeLayout liveForumLayout;
        public TextView liveForumText;
        public TextView liveForumCount;

        public MainItemHolder(View itemView) {
            super(itemView);

            sellItemText = (TextView) itemView.findViewById(R.id.side_sell_item);
            makeThemeText = (TextView) itemView.findViewById(R.id.side_make_theme);
            writePostText = (TextView) itemView.findViewById(R.id.side_write_post);
            liveForumLayout = (RelativeLayout) itemView.findViewById(R.id.side_live_forum_layout);
            liveForumText = (TextView) itemView.findViewById(R.id.side_live_forum);
            liveForumCount = (TextView) itemView.findViewById(R.id.live_forum_count);

            // One listener serves all four entries and tells them apart by comparing the clicked
            // view.
            View.OnClickListener mClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // When no login info is stored, every entry opens the SSL login page instead
                    // of its own target.
                    if (PreferenceLoginManager.getInstance(mContext).getLoginInfoValue() != null) {
                        if (v == sellItemText) {
                            if (PreferenceLoginManager.getInstance(mContext).getLoginInfoValue() != null) {
                                String url = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Square/GoodssquareMng.aspx";
                                startWebActivity(url);
                            }

                        } else if (v == makeThemeText) {
                            if (PreferenceLoginManager.getInstance(mContext).getLoginInfoValue() != null) {
                                String url = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/My/ShoppingTalkThemeMgmt.aspx";
                                startWebActivity(url);
                            }

                        } else if (v == writePostText) {
                            if (PreferenceLoginManager.getInstance(mContext).getLoginInfoValue() != null) {
                                String encodeUrl = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/ShoppingTalk/Sub/Profile.aspx?default_tab=tab_post";
                                // The profile post tab URL is encoded with Uri.encode so it can be
                                // passed as the returnUrl query value of the write page.
                                String url = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/ShoppingBoard/Sub/ShoppingBoardWrite.aspx?bpid=0&returnUrl=" + Uri.encode(encodeUrl);
                                startWebActivity(url);
                            }

                        } else if (v == liveForumText) {
                            if (PreferenceLoginManager.getInstance(mContext).getLoginInfoValue() != null) {
                                // The toggle needs at least one live forum entry; otherwise the
                                // click does nothing.
                                if (mLiveForumData != null && mLiveForumData.size() > 0) {
                                    if (isOpenLiveForum) {
                                        isOpenLiveForum = false;
                                        notifyItemRemoved(ViewType.LIVE_FORUM_LIST);
                                    } else {
                                        isOpenLiveForum = true;
                                        // The flag is set before the insert notice so the new
                                        // count and the type mapping already include the row at
                                        // position 1.
                                        notifyItemInserted(ViewType.LIVE_FORUM_LIST);
                                    }
                                }
                            }
                        }

                    } else {

                        String url = CommApplication.sApplicationInfo.getSiteSSLUrl() + "/gmkt.inc/Mobile/Login/Login.aspx?ReturnUrl=close&noback=Y";
                        startWebActivity(url);
                    }
                }
            };

            sellItemText.setOnClickListener(mClickListener);
            makeThemeText.setOnClickListener(mClickListener);
            writePostText.setOnClickListener(mClickListener);
            liveForumText.setOnClickListener(mClickListener);
        }

        /**
         * Shows the entry and its count only when the user is logged in and live forum data has
         * entries; for example, 3 entries show the text "3".
         */
        public void setForumCount() {
            if (PreferenceLoginManager.getInstance(mContext).getLoginInfoValue() != null) {
                if (mLiveForumData != null && mLiveForumData.size() > 0) {
                    liveForumLayout.setVisibility(View.VISIBLE);
                    liveForumCount.setVisibility(View.VISIBLE);
                    liveForumCount.setText(Integer.toString(mLiveForumData.size()));
                } else {
                    liveForumLayout.setVisibility(View.GONE);
                    liveForumCount.setVisibility(View.GONE);
                }
            } else {
                liveForumLayout.setVisibility(View.GONE);
                // After a logout, a live forum row that is still open is closed so it does not
                // stay visible to a user who is not logged in.
                if (isOpenLiveForum) {
                    // This runs while the list binds the row, so the removal is posted until after it.
                    itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            isCloseLiveFourm();
                        }
                    });
                }
            }
        }
    }

    // Icons
    class IconHolder extends RecyclerView.ViewHolder {

        public TextView sizeChart;
        public TextView qBox;
        public TextView qDesk;

        public IconHolder(View itemView) {
            super(itemView);

            sizeChart = (TextView) itemView.findViewById(R.id.size_chart_btn);
            qBox = (TextView) itemView.findViewById(R.id.side_qbox_btn);
            qDesk = (TextView) itemView.findViewById(R.id.side_qdesk_btn);

            sizeChart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Goods/PopupExplainSize.aspx";
                    startWebActivity(url);
                }
            });

            qBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startQboxActivity();
                }
            });

            // The package name is read once when the holder is built and reused by every click.
            final String currentPackageName = mContext.getPackageName();
            qDesk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bpid value is added according to the package, and packages not listed
                    // fall back to the last value.
                    String url = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc.event/Board/MobileQdesk.aspx?bpid=";

                    if (currentPackageName.equals("net.sytador.qstyle.jp")) {
                        url += "139";
                    } else if (currentPackageName.equals("net.sytador.qstyle.sg")) {
                        url += "113";
                    } else {
                        url += "21";
                    }

                    startWebActivity(url);
                }
            });
        }
    }
}
