/*
 * Builds the ordered row list for a Qbox screen and the menu lists inside its grid rows, varying
 * the rows by login state and by the app's package name. setViewInfo must run first: it rebuilds
 * every list and records row positions in the static MenuGridViewIndex and bannerViewIndex, and
 * menu-list positions in BadgeViewIndex. addBanner, removeBanner and changeBannerList then work at
 * bannerViewIndex, and setItemsCount writes badge counts into MenuData entries at the
 * BadgeViewIndex positions. Because those indices are static, all instances share them and they
 * reflect the most recent setViewInfo call.
 */
package net.sytador.common.qstyle.qbox.data;

import android.content.Context;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.BannerDataList;
import net.sytador.common.qstyle.qbox.BadgeCountInfo;

public class QboxViewInfo {

    /**
     * Row type codes stored in ViewInfoData.viewType; each value is distinct, from 0 to 15.
     */
    public static class ViewType {
        public static final int PROFILE = 0;
        public static final int TITLE = 1;
        public static final int MENU_ORDER = 2;
        public static final int OTHER_TITLE = 3;
        public static final int OTHER_MENU = 4;
        public static final int BANNER = 5;
        public static final int LAST_INFO = 6;
        public static final int DIVIDER = 7;
        public static final int DIVIDER_PROFILE = 8;
        public static final int DIVIDER_BANNER = 9;
        public static final int DIVIDER_LINE = 10;
        public static final int SAFE_MARK_JP = 11;
        public static final int MENU_MYLIST = 12;
        public static final int MENU_MYINFO = 13;
        public static final int MENU_QSQUARE = 14;
        public static final int DELIVERY_STATE = 15;
    }

    /**
     * Positions in qboxViewInfoList of the four menu-grid rows, written by setViewInfo; QSQUARE
     * keeps its previous value when the QSquare section is skipped.
     */
    public static class MenuGridViewIndex {
        public static int ORDER;
        public static int MYLIST;
        public static int MYINFO;
        public static int QSQUARE;
    }

    // 배너를 삽입할 위치
    public static int bannerViewIndex;

    /**
     * Rows in display order; null until setViewInfo runs, and addBanner grows it by one.
     */
    private ArrayList<ViewInfoData> qboxViewInfoList;
    /**
     * Menu entries of the grid rows; the matching ViewInfoData holds these same list objects, so
     * badge counts set here show in those rows.
     */
    public ArrayList<MenuData> orderList;
    public ArrayList<MenuData> myListList;
    public ArrayList<MenuData> myInfoList;
    public ArrayList<MenuData> qsquareList;

    private Context mContext;

    public QboxViewInfo(Context context) {
        mContext = context;
    }

    public ArrayList<ViewInfoData> getQboxViewInfoList() {
        return qboxViewInfoList;
    }

    /**
     * Rebuilds all lists from scratch, so earlier badge counts and any inserted banner are
     * dropped. Each index is captured as the list size just before the add it refers to, so it
     * equals that item's position.
     */
    public void setViewInfo(boolean isLogin) {
        qboxViewInfoList = new ArrayList<>();
        orderList = new ArrayList<>();
        myListList = new ArrayList<>();
        myInfoList = new ArrayList<>();
        qsquareList = new ArrayList<>();

        // 프로필
        BadgeViewIndex.PROFILE = qboxViewInfoList.size();
        qboxViewInfoList.add(new ViewInfoData(ViewType.PROFILE));
        qboxViewInfoList.add(new ViewInfoData(ViewType.DIVIDER_PROFILE));

        // 배송정보
        if (isLogin) {
            // When logged in, the delivery row and its divider push every later row down by two,
            // e.g. MenuGridViewIndex.ORDER becomes 5 instead of 3.
            BadgeViewIndex.DELIVERY = qboxViewInfoList.size();
            qboxViewInfoList.add(new ViewInfoData(ViewType.DELIVERY_STATE));
            qboxViewInfoList.add(new ViewInfoData(ViewType.DIVIDER_PROFILE));
        }

        // 주문정보
        qboxViewInfoList.add(new ViewInfoData(ViewType.TITLE, R.drawable.qbox_ordersicon_n, "", R.string.qbox_my_order, 1, 3));
        MenuGridViewIndex.ORDER = qboxViewInfoList.size();
        BadgeViewIndex.RECENT_ORDER_INDEX = orderList.size();
        orderList.add(new MenuData("/gmkt.inc/Mobile/My/Default.aspx", R.string.qbox_resent_orders));
        BadgeViewIndex.CANCEL_INDEX = orderList.size();
        orderList.add(new MenuData("/gmkt.inc/Mobile/My/ClaimList.aspx", R.string.qbox_cancel));
        orderList.add(new MenuData("eticket", R.string.qbox_eticket_voucher_button));
        BadgeViewIndex.AUCTION_INDEX = orderList.size();
        orderList.add(new MenuData("/gmkt.inc/Mobile/My/AuctionWinningList.aspx", R.string.qbox_my_auction));
        // Both branches add the feedback entry at position 4; only the non-hk branch adds the
        // QSquare purchase entry at 5 and records it, so for hk QSQUARE_BUY_INDEX is not updated
        // and setItemsCount skips it.
        if (!mContext.getPackageName().equals("net.sytador.shopping.hk")) {
            orderList.add(new MenuData("/gmkt.inc/Mobile/Review/CheckMyReview.aspx", R.string.qbox_my_feedback));
            BadgeViewIndex.QSQUARE_BUY_INDEX = orderList.size();
            orderList.add(new MenuData("/gmkt.inc/Mobile/Square/SquareOrderList.aspx", R.string.qbox_qsquare_purchase));
        } else {
            orderList.add(new MenuData("/gmkt.inc/Mobile/Review/CheckMyReview.aspx", R.string.qbox_my_feedback));
        }
        qboxViewInfoList.add(new ViewInfoData(ViewType.MENU_ORDER, orderList));

        qboxViewInfoList.add(new ViewInfoData(ViewType.DIVIDER_LINE));

        // 나의 찜
        qboxViewInfoList.add(new ViewInfoData(ViewType.TITLE, R.drawable.qbox_mylisticon_n, "", R.string.qbox_my_list, 1, 3));
        MenuGridViewIndex.MYLIST = qboxViewInfoList.size();
        BadgeViewIndex.TODAYS_VIEW_INDEX = myListList.size();
        myListList.add(new MenuData("/gmkt.inc/Mobile/My/ViewToday.aspx", R.string.qbox_todays_view));
        myListList.add(new MenuData("/gmkt.inc/Mobile/My/WishList.aspx", R.string.qbox_wish_list));
        myListList.add(new MenuData("/gmkt.inc/Mobile/My/DashList.aspx", R.string.qbox_dash_list));
        myListList.add(new MenuData("/gmkt.inc/Mobile/My/SellerShop.aspx", R.string.qbox_following_shop));
        myListList.add(new MenuData("/gmkt.inc/Mobile/My/Default.aspx?page_type=SL", R.string.qbox_shopping_list));
        qboxViewInfoList.add(new ViewInfoData(ViewType.MENU_MYLIST, myListList));

        qboxViewInfoList.add(new ViewInfoData(ViewType.DIVIDER_LINE));

        // 나의 정보
        qboxViewInfoList.add(new ViewInfoData(ViewType.TITLE, R.drawable.qbox_myinfoicon_n, "", R.string.qbox_myinfo, 1, 3));
        MenuGridViewIndex.MYINFO = qboxViewInfoList.size();

        myInfoList.add(new MenuData("/gmkt.inc/Mobile/MyCoupon/AllCoupons.aspx", R.string.qbox_coupon));
        myInfoList.add(new MenuData("/gmkt.inc/Mobile/My/QAccount.aspx", R.string.qbox_qaccount));
        myInfoList.add(new MenuData("/gmkt.inc/Mobile/My/EventList.aspx", R.string.qbox_myevent));
        myInfoList.add(new MenuData("/gmkt.inc/Mobile/My/EditMember.aspx", R.string.qbox_personal_info));
        BadgeViewIndex.QPOST_INDEX = myInfoList.size();
        myInfoList.add(new MenuData("/gmkt.inc/Mobile/CSCenter/MessageNoticeList.aspx", R.string.qbox_qpost));
        myInfoList.add(new MenuData("/gmkt.inc/Mobile/My/AddressBook.aspx", R.string.qbox_address));
        qboxViewInfoList.add(new ViewInfoData(ViewType.MENU_MYINFO, myInfoList));

        // QSquare
        // !! net.sytador.shopping.hk 에서는 QSquare를 보여주지 않음 !!
        if (!mContext.getPackageName().equals("net.sytador.shopping.hk")) {
            // Skipped for hk, so MenuGridViewIndex.QSQUARE and the two QSquare badge indices keep
            // whatever values they had before.
            qboxViewInfoList.add(new ViewInfoData(ViewType.DIVIDER_LINE));

            // The QSquare title spans two rows, unlike the three of the other section titles.
            qboxViewInfoList.add(new ViewInfoData(ViewType.TITLE, R.drawable.qbox_qsquareicon_n, "", R.string.qbox_qsquare, 1, 2));
            MenuGridViewIndex.QSQUARE = qboxViewInfoList.size();

            qsquareList.add(new MenuData("/gmkt.inc/Mobile/Square/GoodssquareMng.aspx", R.string.qbox_qsquare_register));

            // Badge positions 1 and 2 of qsquareList; the register entry at 0 carries no badge.
            BadgeViewIndex.QSQUARE_MY_ITEMS_INDEX = qsquareList.size();
            qsquareList.add(new MenuData("/gmkt.inc/Mobile/Square/SquareItemList.aspx", R.string.qbox_qsquare_list));
            BadgeViewIndex.QSQUARE_SOLD_INDEX = qsquareList.size();
            qsquareList.add(new MenuData("/gmkt.inc/Mobile/Square/SquareManageOrders.aspx", R.string.qbox_qsquare_sold));
            qboxViewInfoList.add(new ViewInfoData(ViewType.MENU_QSQUARE, qsquareList));
        }

        // divider
        qboxViewInfoList.add(new ViewInfoData(ViewType.DIVIDER));

        // 고객지원, 설정
        qboxViewInfoList.add(new ViewInfoData(ViewType.OTHER_TITLE, 0, "", R.string.qbox_customer, 3, 1));
        qboxViewInfoList.add(new ViewInfoData(ViewType.OTHER_MENU, R.drawable.btn_qbox_help, "/gmkt.inc/Mobile/CSCenter/HelpFaq.aspx", R.string.qbox_help));
        qboxViewInfoList.add(new ViewInfoData(ViewType.OTHER_MENU, R.drawable.btn_qbox_faq, getQdeskUrl(), R.string.qbox_qdesk));
        qboxViewInfoList.add(new ViewInfoData(ViewType.OTHER_MENU, R.drawable.btn_qbox_setting, "setting", R.string.qbox_settings));
        qboxViewInfoList.add(new ViewInfoData(ViewType.DIVIDER));
        // 서비스
        // 지갑
        if (mContext.getPackageName().equals("net.sytador.qstyle.sg") || mContext.getPackageName().equals("net.sytador.qstyle.cn")) {
            // The top-up row appears only for the sg and cn packages and qdelivery only for sg;
            // these optional rows shift the banner position computed below.
            qboxViewInfoList.add(new ViewInfoData(ViewType.OTHER_MENU, R.drawable.btn_qbox_topup, "/gmkt.inc/Mobile/My/Topup/OnlineTopup.aspx", R.string.qbox_topup));
        }

        // qdelivery
        if (mContext.getPackageName().equals("net.sytador.qstyle.sg")) {
            qboxViewInfoList.add(new ViewInfoData(ViewType.OTHER_MENU, R.drawable.btn_qbox_delivery, "/gmkt.inc/Mobile/Order/ClickAndDelivery.aspx", R.string.qbox_qdelivery));
        }

        // QOO10/M18
        if (mContext.getPackageName().equals("net.sytador.qstyle.jp") || mContext.getPackageName().equals("net.sytador.qstyle.sg") || mContext.getPackageName().equals("net.sytador.qstyle.hub")) {
            qboxViewInfoList.add(new ViewInfoData(ViewType.OTHER_MENU, R.drawable.otherservice_qoo10_n, "net.sytador.qstyle.jp", R.string.qbox_qoo10));
        } else if (mContext.getPackageName().equals("net.sytador.qstyle.cn")) {
            qboxViewInfoList.add(new ViewInfoData(ViewType.OTHER_MENU, R.drawable.otherservice_m18_n, "net.sytador.qstyle.jp", R.string.m18));
        }

        qboxViewInfoList.add(new ViewInfoData(ViewType.OTHER_MENU, R.drawable.btn_qbox_qtalk, "net.sytador.qpost", R.string.qbox_qtalk));
        qboxViewInfoList.add(new ViewInfoData(ViewType.OTHER_MENU, R.drawable.btn_qbox_iqphone, "/gmkt.inc/Mobile/My/MobileServiceList.aspx", R.string.qbox_iqphone));
        qboxViewInfoList.add(new ViewInfoData(ViewType.OTHER_MENU, R.drawable.btn_qbox_giftcard, "/gmkt.inc/Mobile/My/QGift/QGiftBuy.aspx", R.string.qbox_giftcard));
        qboxViewInfoList.add(new ViewInfoData(ViewType.DIVIDER_BANNER));

        // 배너 보여줄 인덱스
        bannerViewIndex = qboxViewInfoList.size();

        // bannerViewIndex was just set to this row's position, so a banner added later lands
        // between DIVIDER_BANNER and the first LAST_INFO row and pushes the LAST_INFO rows down
        // one.
        qboxViewInfoList.add(new ViewInfoData(ViewType.LAST_INFO, 0, "/gmkt.inc/Company/AboutCompany.aspx", R.string.qbox_about_us));
        qboxViewInfoList.add(new ViewInfoData(ViewType.LAST_INFO, 0, "/gmkt.inc/Company/UserAgreement.aspx", R.string.qbox_user_agreement));
        qboxViewInfoList.add(new ViewInfoData(ViewType.LAST_INFO, 0, "/gmkt.inc/Company/PrivacyPolicy.aspx", R.string.qbox_privacy_policy));

        // 안전 마크 jp only
        if (mContext.getPackageName().equals("net.sytador.qstyle.jp")) {
            // The JP safety mark row spans 12 columns and 1 row.
            qboxViewInfoList.add(new ViewInfoData(ViewType.SAFE_MARK_JP, 0, "/gmkt.inc/Mobile/Company/jp/Security.aspx", 0, 12, 1));
        }
    }

    /**
     * Appends a per-package board id to the Qdesk path; any other package, hk included, gets the
     * path with an empty bpid value.
     */
    private String getQdeskUrl() {
        String url = "/gmkt.inc.event/Board/MobileQdesk.aspx?bpid=";
        String currentPackageName = mContext.getPackageName();

        if (currentPackageName.equals("net.sytador.qstyle.sg")) {
            url += "113";
        } else if (currentPackageName.equals("net.sytador.qstyle.jp")) {
            url += "139";
        } else if (currentPackageName.equals("net.sytador.qstyle.hub")) {
            url += "28";
        } else if (currentPackageName.equals("net.sytador.qstyle.cn")) {
            url += "21";
        }

        return url;
    }

    /**
     * Requires setViewInfo first; each call inserts at the same position, so a second call places
     * another banner ahead of the first.
     */
    public void addBanner(BannerDataList dataList) {
        // 배너 인덱스 위치에 banner 삽입
        qboxViewInfoList.add(bannerViewIndex, new BannerViewInfoData(ViewType.BANNER, dataList));
    }

    /**
     * Removes the row at bannerViewIndex, which is the banner only while addBanner has inserted
     * one there.
     */
    public void removeBanner() {
        qboxViewInfoList.remove(bannerViewIndex);
    }

    /**
     * Replaces the banner's data in place without moving rows; the cast throws ClassCastException
     * if no banner sits at bannerViewIndex.
     */
    public void changeBannerList(BannerDataList dataList) {
        ((BannerViewInfoData) qboxViewInfoList.get(bannerViewIndex)).setDataList(dataList);
    }


    /**
     * Positions within the per-section menu lists rather than within qboxViewInfoList, except
     * PROFILE and DELIVERY, which are row positions. Non-hk values: RECENT_ORDER 0, CANCEL 1,
     * AUCTION 3, QSQUARE_BUY 5, TODAYS_VIEW 0, QPOST 4, QSQUARE_MY_ITEMS 1, QSQUARE_SOLD 2.
     */
    public static class BadgeViewIndex {
        public static int PROFILE;
        /**
         * Set only when logged in; otherwise it keeps its previous value.
         */
        public static int DELIVERY;

        // 주문정보
        public static int RECENT_ORDER_INDEX;
        public static int CANCEL_INDEX;
        public static int QSQUARE_BUY_INDEX;
        public static int AUCTION_INDEX;

        // 나의 찜
        public static int TODAYS_VIEW_INDEX;

        // 나의 정보
        public static int QPOST_INDEX;

        // 퀵스퀘어
        public static int QSQUARE_MY_ITEMS_INDEX;
        public static int QSQUARE_SOLD_INDEX;
    }

    /**
     * Must follow setViewInfo, since it reads the menu lists that method creates. The hk checks
     * mirror setViewInfo, which adds no QSquare purchase entry and no QSquare menu for that
     * package.
     */
    public void setItemsCount(BadgeCountInfo badgeCountInfo) {
        // badge 표기 설정
        // order
        orderList.get(BadgeViewIndex.RECENT_ORDER_INDEX).setBadgeCount(badgeCountInfo.getShoppingCount());
        orderList.get(BadgeViewIndex.CANCEL_INDEX).setBadgeCount(badgeCountInfo.getRefundCount());
        if (!mContext.getPackageName().equals("net.sytador.shopping.hk")) {
            orderList.get(BadgeViewIndex.QSQUARE_BUY_INDEX).setBadgeCount(badgeCountInfo.getQsquareBuyCount());
        }
        orderList.get(BadgeViewIndex.AUCTION_INDEX).setBadgeCount(badgeCountInfo.getAuctionCount());
        // my list
        myListList.get(BadgeViewIndex.TODAYS_VIEW_INDEX).setBadgeCount(badgeCountInfo.getTodaysViewCount());
        // my info
        myInfoList.get(BadgeViewIndex.QPOST_INDEX).setBadgeCount(badgeCountInfo.getMessageCount());
        // qsquare
        if (!mContext.getPackageName().equals("net.sytador.shopping.hk")) {
            qsquareList.get(BadgeViewIndex.QSQUARE_MY_ITEMS_INDEX).setBadgeCount(badgeCountInfo.getQsquareItemsCount());
            qsquareList.get(BadgeViewIndex.QSQUARE_SOLD_INDEX).setBadgeCount(badgeCountInfo.getQsquareSoldCount());
        }
    }

    /**
     * One row of the list. Spans that a constructor leaves unset stay 0 and are read back as 1 by
     * the span getters.
     */
    public class ViewInfoData {
        private int viewType;
        private int iconId;
        private String link;
        private int stringId;
        private int colSpan;
        private int rowSpan;
        private ArrayList<MenuData> menuList = new ArrayList<>();

        /**
         * Rows built from the type alone span the full three columns and one row, e.g. dividers,
         * PROFILE, DELIVERY_STATE and banners.
         */
        public ViewInfoData(int viewType) {
            this.viewType = viewType;
            this.colSpan = 3;
            this.rowSpan = 1;
        }

        /**
         * Leaves both spans 0, so the getters report a 1x1 cell, as used by the OTHER_MENU and
         * LAST_INFO rows.
         */
        public ViewInfoData(int viewType, int iconId, String link, int stringId) {
            this.viewType = viewType;
            this.iconId = iconId;
            this.link = link;
            this.stringId = stringId;
        }

        public ViewInfoData(int viewType, int iconId, String link, int stringId, int colSpan, int rowSpan) {
            this.viewType = viewType;
            this.iconId = iconId;
            this.link = link;
            this.stringId = stringId;
            this.colSpan = colSpan;
            this.rowSpan = rowSpan;
        }

        /**
         * Keeps a reference to the caller's list, not a copy; spans stay 0 and read as 1.
         */
        public ViewInfoData(int viewType, ArrayList<MenuData> menuList) {
            this.viewType = viewType;
            this.menuList = menuList;
        }

        public int getViewType() {
            return viewType;
        }

        public int getIconId() {
            return iconId;
        }

        public String getLink() {
            return link;
        }

        public int getStringId() {
            return stringId;
        }

        /**
         * Clamps to at least 1, so 0 from a constructor that skips spans becomes 1, while larger
         * values such as 12 pass through.
         */
        public int getColSpan() {
            return Math.max(1, colSpan);
        }

        public int getRowSpan() {
            return Math.max(1, rowSpan);
        }

        public ArrayList<MenuData> getMenuList() {
            return menuList;
        }
    }

    /**
     * Banner row; it spans three columns through ViewInfoData(int) and holds the banner data that
     * changeBannerList replaces.
     */
    public class BannerViewInfoData extends ViewInfoData {

        private BannerDataList dataList;

        public BannerViewInfoData(int viewType, BannerDataList dataList) {
            super(viewType);

            this.dataList = dataList;
        }

        public void setDataList(BannerDataList dataList) {
            this.dataList = dataList;
        }

        public BannerDataList getDataList() {
            return dataList;
        }
    }

    /**
     * An entry in a menu grid with its link, label string id and badge count.
     */
    public class MenuData {
        private int menuType;
        private int iconId;
        private String link;
        private int stringId;
        private int badgeCount;

        public MenuData(String link, int stringId) {
            this.link = link;
            this.stringId = stringId;
        }

        public void setBadgeCount(int badgeCount) {
            this.badgeCount = badgeCount;
        }

        public int getMenuType() {
            return menuType;
        }

        public int getIconId() {
            return iconId;
        }

        public String getLink() {
            return link;
        }

        public int getStringId() {
            return stringId;
        }

        /**
         * Formats the badge: 0 gives an empty string, 100 gives "99+", 42 gives "42"; negatives
         * print as their digits, e.g. "-1".
         */
        public String getBadgeCount() {
            return badgeCount > 99 ? "99+" : badgeCount == 0 ? "" : Integer.toString(badgeCount);
        }

    }
}
