/*
 * Backs a grid RecyclerView screen of a profile header, delivery status, menu grids, a banner,
 * dividers and link rows, each chosen by an integer view type from the QboxViewInfo list. The
 * constructor reads the login state, builds that list, restores cached badge and delivery counts
 * from preferences, and installs a span lookup on the caller's GridLayoutManager, so the same view
 * types decide both holder creation and column width. Callers push fresh counts through
 * setBadageChanged, changeTodaysViewCount and setDeliveryChanged, and banners through
 * setBannerView; these store comma-joined count strings in preferences and notify the
 * RecyclerView. Row taps go by link string to settings, another app or a web page, each carrying
 * the current theme color.
 */
package net.sytador.common.qstyle.qbox;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.BannerDataList;
import net.sytador.common.jsonentity.qstyle.MyItemCountData;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.activitys.StyleSettingActivity;
import net.sytador.common.qstyle.qbox.data.QboxViewInfo;
import net.sytador.common.qstyle.qbox.holders.BannerViewHolder;
import net.sytador.common.qstyle.qbox.holders.QboxDeliveryHolder;
import net.sytador.common.qstyle.qbox.holders.QboxMenuTitleHolder;
import net.sytador.common.qstyle.qbox.holders.QboxMenuViewHolder;
import net.sytador.common.qstyle.qbox.holders.QboxProfileHolder;
import net.sytador.common.qstyle.qbox.holders.QboxSafeMarkHolder;
import net.sytador.common.qstyle.qbox.holders.QboxViewHolder;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;

public class QBoxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static Drawable profileDrawable;

    /**
     * Used for inflating rows, reading preferences and starting activities, so it must outlive the
     * adapter's use.
     */
    private Context mContext;
    private QboxViewInfo mViewInfo;
    /**
     * Row model read by getItemCount, getItemViewType and getItem; it is replaced only by
     * setQboxViewInfoData.
     */
    private ArrayList<QboxViewInfo.ViewInfoData> mViewList;
    private BannerDataList bannerList;
    /**
     * Four comma-joined delivery counts handed unparsed to the delivery holder; it stays null
     * until restored from preferences or set by setDeliveryChanged.
     */
    private String deliveryCount;

    /**
     * Login state as of construction or the last setBadageChanged call; binds use it, and
     * setBadageChanged compares against it before refreshing it.
     */
    private boolean isLogin;
    /**
     * Stays 0 until setThemeColor is called, and is read both at holder creation and at bind time.
     */
    private int themeColor;

    public QBoxAdapter(final Context context, final GridLayoutManager layoutManager) {
        mContext = context;
        // Read before the list is built because setQboxViewInfoData chooses rows by login state.
        isLogin = PreferenceLoginManager.getInstance(context).isLogin();
        mViewInfo = new QboxViewInfo(context);
        setQboxViewInfoData(isLogin);
        // Cached counts are applied at construction so badges and delivery numbers can show before
        // a network refresh arrives.
        setBeforeCount();

        // The lookup overwrites any lookup already set on this layout manager, and it calls
        // getItemViewType, so mViewList must already be filled, as it is by the lines above.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int position) {
                // Types 0, 3, 5, 7 to 11 and 15 take 3 spans, types 2 and 12 to 14 take 2, and any
                // other type takes 1; for example a menu grid row of type 13 returns 2.
                int type = getItemViewType(position);
                int i;
                switch (type) {
                    case 0:
                    case 3:
                    case 5:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 15:
                        i = 3;
                        break;
                    case 2:
                    case 12:
                    case 13:
                    case 14:
                        i = 2;
                        break;
                    default:
                        i = 1;
                }
                return i;
            }
        });
    }

    /**
     * Rebuilds the view info for the given login state and swaps in its list; the RecyclerView is
     * not notified here, so the caller must call a notify method afterward.
     */
    public void setQboxViewInfoData(final boolean isLogin) {
        mViewInfo.setViewInfo(isLogin);
        mViewList = mViewInfo.getQboxViewInfoList();
    }

    /**
     * Checks login through the login manager, not the isLogin field, and skips blank cached
     * strings so the view info keeps its defaults when nothing was stored.
     */
    private void setBeforeCount() {
        if (PreferenceLoginManager.getInstance(mContext).isLogin()) {
            String badgeCount = PreferenceManager.getInstance(mContext).getString("QboxBadgeCount");
            if (!TextUtils.isEmpty(badgeCount)) {
                // The cached string uses the same eight-count order that setBadageChanged writes.
                mViewInfo.setItemsCount(new BadgeCountInfo(badgeCount));
            }

            String deliveryCount = PreferenceManager.getInstance(mContext).getString("QboxDeliveryCount");
            if (!TextUtils.isEmpty(deliveryCount)) {
                this.deliveryCount = deliveryCount;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder;

        // Each branch tags the inflated view with its view type; profile and delivery holders are
        // anonymous subclasses whose web links go through this adapter's startWebActivity so the
        // theme color is attached.
        if (viewType == 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_qbox_profile, parent, false);
            view.setTag(viewType);
            // themeColor is read once here, so profile and menu holders created before
            // setThemeColor keep color 0 until they are recreated.
            holder = new QboxProfileHolder(view, themeColor) {

                @Override
                public void startWebActivity(final String url) {
                    QBoxAdapter.this.startWebActivity(url);
                }
            };

        } else if (viewType == 15) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_qbox_delivery, parent, false);
            view.setTag(viewType);
            holder = new QboxDeliveryHolder(view) {

                @Override
                public void startWebActivity(final String url) {
                    QBoxAdapter.this.startWebActivity(url);
                }
            };

        } else if (viewType == 1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_qbox_menu_title, parent, false);
            // Menu title rows get MATCH_PARENT in both directions so the title can fill the height
            // the grid row gives it.
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
            view.setTag(viewType);
            holder = new QboxMenuTitleHolder(view);

        } else if (viewType == 2
                || viewType == 12
                || viewType == 13
                || viewType == 14) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_qbox_menu_view, parent, false);
            view.setTag(viewType);
            holder = new QboxMenuViewHolder(view, themeColor);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_qbox_other_title, parent, false);
            view.setTag(viewType);
            holder = new QboxViewHolder(view);

        } else if (viewType == 4) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_qbox_other_menu, parent, false);
            view.setTag(viewType);
            holder = new QboxViewHolder(view);

        } else if (viewType == 6) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_qbox_last_info, parent, false);
            view.setTag(viewType);
            holder = new QboxViewHolder(view);

        } else if (viewType == 10) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_qbox_divider, parent, false);
            // Type 10 is a divider drawn in a fixed gray, while types 7 to 9 use the same layout
            // without this color; their heights are set in onBindViewHolder.
            view.setBackgroundColor(Color.parseColor("#e1e1e1"));
            view.setTag(viewType);
            holder = new QboxViewHolder(view);

        } else if (viewType == 7 ||
                viewType == 8 ||
                viewType == 9) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_qbox_divider, parent, false);
            view.setTag(viewType);
            holder = new QboxViewHolder(view);

        } else if (viewType == 5) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_view_banner, parent, false);
            view.setTag(viewType);
            holder = new BannerViewHolder(view);

        } else if (viewType == 11) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_qbox_safe_mark, parent, false);
            view.setTag(viewType);
            holder = new QboxSafeMarkHolder(view);

        } else {
            // Any view type not listed above falls back to a plain divider row with a generic
            // holder.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_qbox_divider, parent, false);
            view.setTag(viewType);
            holder = new QboxViewHolder(view);

        }
        return holder;
    }

    @Override
    public int getItemViewType(final int position) {
        // No bounds check here, unlike getItem, so the position must be within mViewList.
        return mViewList.get(position).getViewType();
    }

    public QboxViewInfo.ViewInfoData getItem(final int position) {
        // Returns null for a null list or a position at or past the end, which makes
        // onBindViewHolder skip binding that row.
        return mViewList != null && position < mViewList.size() ? mViewList.get(position) : null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        QboxViewInfo.ViewInfoData data = getItem(position);

        if (data != null) {
            // A fresh layout params object is built per bind, but only the delivery and divider
            // branches apply it to the item view.
            GridLayoutManager.LayoutParams layoutParams = new GridLayoutManager.LayoutParams(GridLayoutManager.LayoutParams.MATCH_PARENT, GridLayoutManager.LayoutParams.WRAP_CONTENT);

            if (holder.getItemViewType() == 0) {
                QboxProfileHolder viewHolder = (QboxProfileHolder) holder;
                viewHolder.bindData(isLogin);

            } else if (holder.getItemViewType() == 15) {
                holder.itemView.setLayoutParams(layoutParams);

                QboxDeliveryHolder viewHolder = (QboxDeliveryHolder) holder;
                viewHolder.bindData(deliveryCount, isLogin);

            } else if (holder.getItemViewType() == 8 ||
                    holder.getItemViewType() == 9) {
                // Types 8 and 9 are shorter than the type 7 divider by qbox_view_offset; for
                // example a 20px divider height and an 8px offset give a 12px row.
                int height = mContext.getResources().getDimensionPixelOffset(R.dimen.qbox_divider_height) - mContext.getResources().getDimensionPixelOffset(R.dimen.qbox_view_offset);
                layoutParams.height = height;
                holder.itemView.setLayoutParams(layoutParams);

            } else if (holder.getItemViewType() == 1) {
                QboxMenuTitleHolder viewHolder = (QboxMenuTitleHolder) holder;
                viewHolder.bindData(data.getIconId(), data.getStringId(), data.getRowSpan());

            } else if (holder.getItemViewType() == 2
                    || holder.getItemViewType() == 12
                    || holder.getItemViewType() == 13
                    || holder.getItemViewType() == 14) {
                QboxMenuViewHolder viewHolder = (QboxMenuViewHolder) holder;
                viewHolder.setData(data.getMenuList(), isLogin);

            } else if (holder.getItemViewType() == 5) {
                BannerViewHolder viewHolder = (BannerViewHolder) holder;
                viewHolder.setThemeColor(themeColor);
                // The cast relies on the view info placing a BannerViewInfoData wherever it
                // reports type 5.
                viewHolder.bindData(((QboxViewInfo.BannerViewInfoData) data).getDataList());

            } else if (holder.getItemViewType() == 11) {
                QboxSafeMarkHolder viewHolder = (QboxSafeMarkHolder) holder;
                // Banner and safe mark holders get the theme color on every bind, so they pick up
                // a later setThemeColor on the next bind.
                viewHolder.setThemeColor(themeColor);
                viewHolder.bindData(data.getLink());

            } else if (holder.getItemViewType() == 7) {
                int height = mContext.getResources().getDimensionPixelOffset(R.dimen.qbox_divider_height);
                layoutParams.height = height;
                holder.itemView.setLayoutParams(layoutParams);

            } else if (holder.getItemViewType() == 10) {
                int height = mContext.getResources().getDimensionPixelOffset(R.dimen.qbox_divider_line_height);
                layoutParams.height = height;
                holder.itemView.setLayoutParams(layoutParams);

            } else {
                // Remaining types are assumed to inflate a TextView root; a zero icon or string id
                // leaves whatever the recycled view already shows.
                QboxViewHolder viewHolder = (QboxViewHolder) holder;
                if (data.getIconId() > 0) {
                    ((TextView) viewHolder.itemView).setCompoundDrawablesWithIntrinsicBounds(0, data.getIconId(),
                            0, 0);
                }

                if (data.getStringId() > 0) {
                    ((TextView) viewHolder.itemView).setText(data.getStringId());
                }

                // Rows with an empty link get no new click listener.
                setOnItemClickListener(viewHolder.itemView, data.getLink());

                // Type 3 titles get neither centering nor the version check; type 6 is centered,
                // and only the settings row is treated as a Button for the update mark.
                if (holder.getItemViewType() != 3) {
                    if (holder.getItemViewType() == 6) {
                        ((TextView) viewHolder.itemView).setGravity(Gravity.CENTER_HORIZONTAL);
                    } else if (data.getStringId() == R.string.qbox_settings) {
                        checkAppVersion((Button) viewHolder.itemView);
                    }
                }
            }
        }
    }

    /**
     * Turns both version strings into integers by dropping the dots, then compares them; for
     * example installed 1.2.3 becomes 123 and latest 1.3.0 becomes 130, so 123 < 130 shows the
     * new-version icon.
     */
    private void checkAppVersion(final Button itemView) {
        try {
            //버전 비교. 서버설정값보다 현재버전이 낮다면, 업데이트 알림용으로 신호표시
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            String strClientAppVersion = packageInfo.versionName;
            // If the stored latest version is missing or either string holds anything but digits
            // and dots, the exception is caught and logged and the button keeps its current
            // drawable.
            int lastAppVersion = Integer.valueOf(PreferenceManager.getInstance(mContext).getLatestVersion().replace(".", ""));
            int clientAppVersion = Integer.valueOf(strClientAppVersion.replace(".", ""));

            if (clientAppVersion < lastAppVersion) {
                itemView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_qbox_setting_new, 0, 0);
            } else {
                itemView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_qbox_setting, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Banner
    public void setBannerView(final BannerDataList list) {
        // 광고가 없다가 광고가 내려올 경우 Data Insert
        // 광고가 있다가 광고가 없어지는 경우 Data Delete
        // 광고가 있는 상태에서 다시 내려오면 Data Change
        if (list != null && list.size() > 0) {
            // Sorting happens in place on the caller's list, which the adapter then keeps as
            // bannerList.
            bannerList = list;
            bannerListPrioritySort(bannerList);

            // Whether the row at bannerViewIndex is already a banner decides between insert and
            // change, so the notify call matches the list edit and only that row animates.
            if (!(mViewInfo.getQboxViewInfoList().get(QboxViewInfo.bannerViewIndex) instanceof QboxViewInfo.BannerViewInfoData)) {
                mViewInfo.addBanner(bannerList);
                notifyItemInserted(QboxViewInfo.bannerViewIndex);
            } else {
                mViewInfo.changeBannerList(bannerList);
                notifyItemChanged(QboxViewInfo.bannerViewIndex);
            }
        } else {
            // An empty or null list removes an existing banner row and does nothing when none is
            // shown.
            if (mViewInfo.getQboxViewInfoList().get(QboxViewInfo.bannerViewIndex) instanceof QboxViewInfo.BannerViewInfoData) {
                mViewInfo.removeBanner();
                notifyItemRemoved(QboxViewInfo.bannerViewIndex);
            }
        }
    }

    /**
     * Sorts by ascending priority only when the first item's priority is nonzero; a list whose
     * first item has priority 0 keeps the server order. The caller ensures the list is not empty
     * before get(0).
     */
    private void bannerListPrioritySort(final BannerDataList list) {
        if (list.get(0).getPriority() != 0) {
            Collections.sort(list, new Comparator<BannerDataList.BannerDataItem>() {
                @Override
                public int compare(final BannerDataList.BannerDataItem lhs, final BannerDataList.BannerDataItem rhs) {
                    return lhs.getPriority() < rhs.getPriority() ? -1 : lhs.getPriority() == rhs.getPriority() ? 0 : 1;
                }
            });
        }
    }

    /**
     * Joins eight counts into the badge string in the order message, shopping, refund, today's
     * view, square items, square sold, square buy, auction, and four profile values into a second
     * string; each is compared with its stored copy and then stored.
     */
    public void setBadageChanged(final MyItemCountData data) {
        boolean isChangeCount;
        if (data != null) {
            int messageCount = data.getMessageCount();
            int shoppingCount = data.getShoppingCount();
            int todaysViewCount = data.getTodaysViewCount();
            int refundCount = data.getRefundCount();
            int auctionCount = data.getAuctionCount();

            int qsquareItemsCount = data.getSquareItemsCount();
            int qsquareSoldCount = data.getSquareSoldCount();
            int qsquareBuyCount = data.getSquareBuyCount();
            int qstampCount = data.getQStampCount();
            int couponCount = data.getCouponCount();
            int qpointCount = data.getQPointCount();

            String existAccount = data.getExistBalance();
            String qmoneyCount = data.getQMoneyAmount();

            String badgeCount = messageCount + "," + shoppingCount + "," + refundCount + "," + todaysViewCount + ","
                    + qsquareItemsCount + "," + qsquareSoldCount + "," + qsquareBuyCount + "," + auctionCount;

            boolean isBadgeChange = false;
            if (!badgeCount.equals(PreferenceManager.getInstance(mContext).getString("QboxBadgeCount"))) {
                isBadgeChange = true;
            }
            PreferenceManager.getInstance(mContext).putString("QboxBadgeCount", badgeCount);

            // The profile string is only used to detect a change and is not passed to the view
            // info here.
            String profileCount = qstampCount + "," + couponCount + "," + qpointCount + "," + qmoneyCount;
            boolean isProfileChange = false;
            if (!profileCount.equals(PreferenceManager.getInstance(mContext).getString("QboxProfileCount"))) {
                isProfileChange = true;
            }
            PreferenceManager.getInstance(mContext).putString("QboxProfileCount", profileCount);

            // 로그인 상태 - 비로그인 상태 변경
            // 개수 변경
            isChangeCount = (!isLogin || isBadgeChange || isProfileChange);

            // The existing-balance value is stored whenever data arrives, regardless of whether
            // any count changed.
            PreferenceManager.getInstance(mContext).setString("QboxExistBalace", existAccount);

            mViewInfo.setItemsCount(new BadgeCountInfo(badgeCount));
        } else {
            // Null data resets all eight badges to zero, and the screen redraws only if it was
            // previously logged in.
            String nonBadge = "0,0,0,0,0,0,0,0";
            mViewInfo.setItemsCount(new BadgeCountInfo(nonBadge));
            isChangeCount = isLogin;
        }

        // Refreshed after the change check so the next call compares against this state; the row
        // list itself is not rebuilt here.
        isLogin = PreferenceLoginManager.getInstance(mContext).isLogin();

        if (isChangeCount) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Throws if mViewList is null, so setQboxViewInfoData must have produced a list, as the
        // constructor ensures.
        return mViewList.size();
    }

    public void setOnItemClickListener(final View view, final String link) {

        // The listener captures link, so each tap routes by the link bound at that time.
        if (!TextUtils.isEmpty(link)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Routing order is settings screen, a fixed app package, this app's regional
                    // counterpart, and otherwise a web page built from the site base URL.
                    if ("setting".equals(link)) {
                        startTargetActivity(StyleSettingActivity.class);

                    } else if ("net.sytador.qpost".equals(link)) {
                        QstyleUtils.moveToOtherApplication(mContext, "net.sytador.qpost");

                    } else if ("net.sytador.qstyle.jp".equals(link)) {
                        // The target app depends on this app's own package name; an unmatched
                        // package name does nothing on tap.
                        if (mContext.getPackageName().equals("net.sytador.qstyle.jp"))
                            QstyleUtils.moveToOtherApplication(mContext, "net.sytador.shopping.jp");
                        else if (mContext.getPackageName().equals("net.sytador.qstyle.sg"))
                            QstyleUtils.moveToOtherApplication(mContext, "net.sytador.shopping.sg");
                        else if (mContext.getPackageName().equals("net.sytador.qstyle.hub"))
                            QstyleUtils.moveToOtherApplication(mContext, "net.sytador.shopping.hub");
                        else if (mContext.getPackageName().equals("net.sytador.qstyle.cn"))
                            QstyleUtils.moveToOtherApplication(mContext, "com.m18.mobile.android");

                    } else {
                        // Relative links are appended to the site URL; for example a link of
                        // /a.aspx opens the site URL followed by /a.aspx, while the member-edit
                        // path uses the SSL site URL instead.
                        String url = CommApplication.sApplicationInfo.getSiteUrl();
                        if (link.contains("/gmkt.inc/Mobile/My/EditMember.aspx")) {
                            url = CommApplication.sApplicationInfo.getSiteSSLUrl();
                        }
                        url += link;

                        startWebActivity(url);
                    }
                }
            });
        }
    }

    private void startTargetActivity(final Class<?> cls) {
        Intent webIntent = new Intent(mContext, cls);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity context.
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The theme color travels under the "color" key, the same key startWebActivity uses.
        webIntent.putExtra("color", themeColor);
        mContext.startActivity(webIntent);
    }

    private void startWebActivity(final String url) {
        Intent webIntent = new Intent(mContext, StyleWebActivity.class);
        // The URL is passed as built, with no encoding or validation here.
        webIntent.putExtra("url", url);
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webIntent.putExtra("color", themeColor);
        mContext.startActivity(webIntent);
    }

    /**
     * Writes a badge string with only the today's view slot set, the fourth of eight; for example
     * 5 gives 0,0,0,5,0,0,0,0, replacing the other stored counts with zero. It always redraws but
     * returns true only when the stored string differed.
     */
    public boolean changeTodaysViewCount(final int cnt) {
        String badgeCount = "0,0,0," + cnt + ",0,0,0,0";

        boolean isBadgeChange = false;
        if (!badgeCount.equals(PreferenceManager.getInstance(mContext).getString("QboxBadgeCount"))) {
            isBadgeChange = true;
        }
        if (isBadgeChange) {
            PreferenceManager.getInstance(mContext).setString("QboxBadgeCount", badgeCount);
        }
        mViewInfo.setItemsCount(new BadgeCountInfo(badgeCount));
        notifyDataSetChanged();
        return isBadgeChange;
    }

    /**
     * Profile and menu holders read this only when created, so it should be set before the first
     * layout.
     */
    public void setThemeColor(final int themeColor) {
        this.themeColor = themeColor;
    }

    /**
     * Stores the waiting, request, on-delivery and unconfirmed counts as one comma-joined string;
     * null data leaves the old value. No notify is sent, so the delivery row shows the new counts
     * on its next bind.
     */
    public void setDeliveryChanged(final MyItemCountData data) {
        if (data != null) {
            int waintingCount = data.getWaitingForCount();
            int requestCount = data.getDeliveryRequestCount();
            int onDeliveryCount = data.getOnDeliveryCount();
            int unConfirmedCount = data.getUnConfirmedCount();

            String deliveryCount = waintingCount + "," + requestCount + "," + onDeliveryCount + "," + unConfirmedCount;
            PreferenceManager.getInstance(mContext).setString("QboxDeliveryCount", deliveryCount);

            this.deliveryCount = deliveryCount;
        }
    }
}
