/*
 * Builds the account menu screen: a scrolling layout of shortcut buttons, badge counters and two
 * banners, all inflated in init() when either constructor runs. Most buttons carry a site-relative
 * path as their tag, and the one listener passed to setOnClickListener is attached to every
 * button. The three footer text links instead join their tag to the site host and hand the full
 * address to the ActivityStartListener. changeUiStateByLogin swaps the icons between an active set
 * and a disabled set, then fills the badges from cached preference counts, the locally stored
 * recently viewed list and a network count request; onDestroyView cancels any request still
 * pending.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.TodaysViewData;
import net.sytador.common.jsonentity.qstyle.MyItemCountData;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.utils.ActivityStartListener;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.managers.TodaysViewDataManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.CommResponseListener;
import net.sytador.qlibrary.ui.AutoResizableImageView;

import org.json.JSONObject;

/**
 * Both constructors run init(), so every view field is bound before any public method can be
 * called on an instance.
 */
public class CommQboxView extends RelativeLayout {
    private ScrollView mainScroll;

    /**
     * Each of these buttons gets the listener passed to setOnClickListener. todaysViewBtn,
     * personalBtn, settingBtn, eTicketBtn and the three other buttons get no tag in init, while
     * the rest carry a site-relative path.
     */
    private Button todaysViewBtn, wishBtn, shopBtn, shoppingListBtn, recentOrderBtn, cancleBtn, auctionBtn, eTicketBtn,
            personalBtn, settingBtn, qpostBtn, qAccountBtn, eventBtn, qdeskBtn, helpBtn, otherBtn1, otherBtn2, otherBtn3, couponBtn;

    // QSquare
    private Button qsquareRegister, qsquareList, qsquareSold, qsquarePurchase;
    /**
     * Badges over the square buttons; setBadgeCount shows one only while its count is positive.
     */
    private TextView qSquareItemText, qSquareSoldText, qSquareBuyText;


    /**
     * settingText is bound and exposed through getSettingTextView, but this class never writes to
     * it.
     */
    private TextView todaysViewCntText, orderCntText, qpostCntText,settingText;
    /**
     * Despite its name this is an ImageView; setIconsCount changes its visibility only when the
     * app runs under one specific package name.
     */
    private ImageView accountText;

    /**
     * The banners are only handed out through getters so a caller can fill them; this class never
     * loads an image into them.
     */
    private AutoResizableImageView mQboxBanner, mQboxBanner2;
    /**
     * Its starting visibility comes from the layout; init makes it visible only for one package
     * name.
     */
    private ImageView safeMark;

    /**
     * Stays null until setOnActivityStartListener is called; until then, taps on the footer links
     * do nothing.
     */
    private ActivityStartListener mActivityStartListener;


    public CommQboxView(Context context) {
        super(context);
        init();
    }

    public CommQboxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    /**
     * Returned as a plain View so the caller can position or style the setting badge itself.
     */
    public View getSettingTextView(){
        return this.settingText;
    }


    /**
     * This override never registers the listener on the layout itself, so the container as a whole
     * does not become clickable. The listener is forwarded to every button, to safeMark and to the
     * four square buttons, and the handler has to tell clicks apart by view id or tag. Passing
     * null removes the listener from all of them.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener){
        todaysViewBtn.setOnClickListener(onClickListener);
        wishBtn.setOnClickListener(onClickListener);
        shopBtn.setOnClickListener(onClickListener);
        shoppingListBtn.setOnClickListener(onClickListener);
        recentOrderBtn.setOnClickListener(onClickListener);
        cancleBtn.setOnClickListener(onClickListener);
        auctionBtn.setOnClickListener(onClickListener);
        eTicketBtn.setOnClickListener(onClickListener);
        personalBtn.setOnClickListener(onClickListener);
        settingBtn.setOnClickListener(onClickListener);
        qpostBtn.setOnClickListener(onClickListener);
        qAccountBtn.setOnClickListener(onClickListener);
        eventBtn.setOnClickListener(onClickListener);
        qdeskBtn.setOnClickListener(onClickListener);
        helpBtn.setOnClickListener(onClickListener);
        otherBtn1.setOnClickListener(onClickListener);
        otherBtn2.setOnClickListener(onClickListener);
        otherBtn3.setOnClickListener(onClickListener);
        safeMark.setOnClickListener(onClickListener);
        couponBtn.setOnClickListener(onClickListener);


        // QSquare
        qsquareRegister.setOnClickListener(onClickListener);
        qsquareList.setOnClickListener(onClickListener);
        qsquareSold.setOnClickListener(onClickListener);
        qsquarePurchase.setOnClickListener(onClickListener);
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this RelativeLayout,
     * which is why findViewById on this works below. It must finish before any other method uses a
     * field.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.comm_view_qbox, this, true);

        // Used later by moveScrollToTop and by the logged-out branch of setIcon.
        mainScroll = (ScrollView) findViewById(R.id.qbox_main_scroll);

        //button bind;
        todaysViewBtn = (Button) findViewById(R.id.qbox_todays_button);
        wishBtn = (Button) findViewById(R.id.qbox_wish_button);
        shopBtn = (Button) findViewById(R.id.qbox_shop_button);
        shoppingListBtn = (Button) findViewById(R.id.qbox_shopping_list_button);
        recentOrderBtn = (Button) findViewById(R.id.qbox_recent_button);
        cancleBtn = (Button) findViewById(R.id.qbox_cencel_button);
        auctionBtn = (Button) findViewById(R.id.qbox_auction_button);
        eTicketBtn = (Button) findViewById(R.id.qbox_eticket_button);
        personalBtn = (Button) findViewById(R.id.qbox_personal_button);
        settingBtn = (Button) findViewById(R.id.qbox_setting_button);
        qpostBtn = (Button) findViewById(R.id.qbox_qpost_button);
        qAccountBtn = (Button) findViewById(R.id.qbox_account_button);
        eventBtn = (Button) findViewById(R.id.qbox_event_button);
        qdeskBtn = (Button) findViewById(R.id.qbox_qdesk_button);
        helpBtn = (Button) findViewById(R.id.qbox_help_button);
        couponBtn = (Button) findViewById(R.id.qbox_coupon_button);
        // QSquare;
        qsquareRegister = (Button) findViewById(R.id.qbox_qsquare_item_register);
        qsquareList = (Button) findViewById(R.id.qbox_qsquare_item_list);
        qsquareSold = (Button) findViewById(R.id.qbox_qsquare_sold_statement);
        qsquarePurchase = (Button) findViewById(R.id.qbox_qsquare_purchase_statement);

        TextView aboutUSText = (TextView) findViewById(R.id.qbox_aboutus_text);
        TextView userAgreementText = (TextView) findViewById(R.id.qbox_user_agreement_text);
        TextView privateText = (TextView) findViewById(R.id.qbox_privacy_text);

        //set tag - internal path;
        qpostBtn.setTag("/gmkt.inc/Mobile/CSCenter/MessageNoticeList.aspx");
        qAccountBtn.setTag("/gmkt.inc/Mobile/My/QAccount.aspx");
        wishBtn.setTag("/gmkt.inc/Mobile/My/WishList.aspx");
        shopBtn.setTag("/gmkt.inc/Mobile/My/SellerShop.aspx");
        auctionBtn.setTag("/gmkt.inc/Mobile/My/AuctionHistory.aspx");
        cancleBtn.setTag("/gmkt.inc/Mobile/My/ClaimList.aspx");
        recentOrderBtn.setTag("/gmkt.inc/Mobile/My/Default.aspx");
        shoppingListBtn.setTag("/gmkt.inc/Mobile/My/Default.aspx?page_type=SL");
        eventBtn.setTag("/gmkt.inc/Mobile/My/EventList.aspx");
        helpBtn.setTag("/gmkt.inc/Mobile/CSCenter/HelpFaq.aspx");
        couponBtn.setTag("/gmkt.inc/Mobile/MyCoupon/AllCoupons.aspx");
        // The Qdesk path depends on the package name, so it is computed here once instead of being
        // written out as a literal like the others.
        qdeskBtn.setTag(getQdeskUrl());
        // QSquare
        qsquareRegister.setTag("/gmkt.inc/Mobile/Square/GoodssquareMng.aspx");
        qsquareList.setTag("/gmkt.inc/Mobile/Square/SquareItemList.aspx");
        qsquareSold.setTag("/gmkt.inc/Mobile/Square/SquareManageOrders.aspx");
        qsquarePurchase.setTag("/gmkt.inc/Mobile/Square/SquareOrderList.aspx");

        // 프라이버시 ,소개 ,이용약관
        privateText.setTag("/gmkt.inc/Company/PrivacyPolicy.aspx");
        aboutUSText.setTag("/gmkt.inc/Company/AboutCompany.aspx");
        userAgreementText.setTag("/gmkt.inc/Company/UserAgreement.aspx");

        // The footer links use the internal listener, not the external one. They can therefore
        // open pages even if setOnClickListener is never called, provided a start listener has
        // been set.
        privateText.setOnClickListener(textOnClickListener);
        aboutUSText.setOnClickListener(textOnClickListener);
        userAgreementText.setOnClickListener(textOnClickListener);

        // badge bind
        todaysViewCntText = (TextView) findViewById(R.id.qbox_icon_todays_text);
        orderCntText = (TextView) findViewById(R.id.qbox_icon_recent_text);
        settingText = (TextView) findViewById(R.id.qbox_icon_setting_text);
        qpostCntText = (TextView) findViewById(R.id.qbox_icon_qpost_text);
        accountText = (ImageView) findViewById(R.id.qbox_icon_account_badge);
        //qsquare
        qSquareItemText = (TextView) findViewById(R.id.qbox_qsquare_item_list_text);
        qSquareSoldText = (TextView) findViewById(R.id.qbox_qsquare_sold_statement_text);
        qSquareBuyText = (TextView) findViewById(R.id.qbox_qsquare_purchase_statement_text);

        mQboxBanner = (AutoResizableImageView) findViewById(R.id.qbox_banner);
        mQboxBanner2 = (AutoResizableImageView) findViewById(R.id.qbox_banner2);

        otherBtn1 = (Button) findViewById(R.id.qbox_other_button1);
        otherBtn2 = (Button) findViewById(R.id.qbox_other_button2);
        otherBtn3 = (Button) findViewById(R.id.qbox_other_button3);

        // otherBtn3 starts out GONE, and setOtherButtons never sets it back to VISIBLE, so a
        // nonzero third resource only changes its drawable.
        otherBtn3.setVisibility(View.GONE);

        // Only the text of otherBtn1 is fixed here; its icon comes from setOtherButtons.
        otherBtn1.setText(R.string.qbox_qoo10);


        safeMark = (ImageView) findViewById(R.id.safeMark);
        // This is an exact package-name match; every other build keeps the layout's default
        // visibility for the mark.
        if(getContext().getPackageName().equals("net.sytador.qstyle.jp")) {
            safeMark.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Changes only the qpost badge's background and sets its text to black; setIconsCount still
     * decides whether the badge shows and what number it holds.
     */
    public void setQstyleQpostBadge(int resId){
        qpostCntText.setBackgroundResource(resId);
        qpostCntText.setTextColor(Color.BLACK);
    }

    OnClickListener textOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String webServerUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl();
            String openUrl = webServerUrl + v.getTag();
            if(mActivityStartListener != null) {
                mActivityStartListener.startWebActivity(openUrl);
            }
        }
    };


    /**
     * Appends a board id chosen by exact package name, and the paired packages share an id. For
     * example, "net.sytador.shopping.my" yields a path ending in "bpid=31", while a package not
     * listed yields the path ending in "bpid=" with nothing after it.
     */
    private String getQdeskUrl() {
        String url = "/gmkt.inc.event/Board/MobileQdesk.aspx?bpid=";
        String currentPackageName = getContext().getPackageName();

        if (currentPackageName.equals("net.sytador.shopping.sg") || currentPackageName.equals("net.sytador.qstyle.sg")) {
            url += "113";
        } else if (currentPackageName.equals("net.sytador.shopping.jp") || currentPackageName.equals("net.sytador.qstyle.jp")) {
            url += "139";
        } else if (currentPackageName.equals("net.sytador.shopping.id")) {
            url += "32";
        } else if (currentPackageName.equals("net.sytador.shopping.my")) {
            url += "31";
        } else if (currentPackageName.equals("net.sytador.shopping.hk")) {
            url += "34";
        } else if (currentPackageName.equals("net.sytador.shopping.hub") || currentPackageName.equals("net.sytador.qstyle.hub")) {
            url += "28";
        } else if (currentPackageName.equals("net.sytador.shopping.cn.nonepush")) {
            url += "21";
        }else if (currentPackageName.equals("net.sytador.qstyle.cn")) {
            url += "24";
        }
        return url;
    }

    /**
     * Posting defers the scroll until the queued layout work has run, so it takes effect even
     * after content changed in the same frame.
     */
    public void moveScrollToTop(){
        if(mainScroll != null){
            mainScroll.post(new Runnable() {
                @Override
                public void run() {
                    mainScroll.scrollTo(0, 0);
                }
            });
        }
    }

    /**
     * Getters for the two banners, which this view leaves empty.
     */
    public AutoResizableImageView getQboxBanner(){
        return mQboxBanner;
    }
    public AutoResizableImageView getQboxBanner2(){
        return mQboxBanner2;
    }

    /**
     * Callers use this single public entry point whenever the login state changes; it re-renders
     * icons and badges and issues a fresh count request.
     */
    public void changeUiStateByLogin(boolean isLogin) {
        setIcon(isLogin);
    }

    /**
     * Both branches set all fifteen account-related icons and send the count request; they differ
     * in drawables and in where the first badge values come from.
     */
    private void setIcon(boolean isLogin) {
        if(isLogin) {
            // When logged in, each icon becomes a selector built from a normal and a highlighted
            // drawable by QstyleUtils.getDrawableSelecter. The drawables are fetched again on
            // every call.
            shopBtn.setCompoundDrawablesWithIntrinsicBounds(null, QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.comm_qbox_list_shop_n), getResources().getDrawable(R.drawable.comm_qbox_list_shop_h)), null, null);
            shoppingListBtn.setCompoundDrawablesWithIntrinsicBounds(null, QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.comm_qbox_list_shopping_n), getResources().getDrawable(R.drawable.comm_qbox_list_shopping_h)), null, null);
            recentOrderBtn.setCompoundDrawablesWithIntrinsicBounds(null, QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.comm_qbox_order_orders_n), getResources().getDrawable(R.drawable.comm_qbox_order_orders_h)), null, null);
            cancleBtn.setCompoundDrawablesWithIntrinsicBounds(null, QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.comm_qbox_order_refund_n), getResources().getDrawable(R.drawable.comm_qbox_order_refund_h)), null, null);
            auctionBtn.setCompoundDrawablesWithIntrinsicBounds(null, QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.comm_qbox_order_auction_n), getResources().getDrawable(R.drawable.comm_qbox_order_auction_h)), null, null);
            eTicketBtn.setCompoundDrawablesWithIntrinsicBounds(null, QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.comm_qbox_order_eticket_n), getResources().getDrawable(R.drawable.comm_qbox_order_eticket_h)), null, null);
            personalBtn.setCompoundDrawablesWithIntrinsicBounds(null, QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.comm_qbox_info_info_n), getResources().getDrawable(R.drawable.comm_qbox_info_info_h)), null, null);
            qpostBtn.setCompoundDrawablesWithIntrinsicBounds(null, QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.comm_qbox_customer_post_n), getResources().getDrawable(R.drawable.comm_qbox_customer_post_h)), null, null);
            qAccountBtn.setCompoundDrawablesWithIntrinsicBounds(null, QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.comm_qbox_info_account_n), getResources().getDrawable(R.drawable.comm_qbox_info_account_h)), null, null);
            eventBtn.setCompoundDrawablesWithIntrinsicBounds(null, QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.comm_qbox_info_event_n), getResources().getDrawable(R.drawable.comm_qbox_info_event_h)), null, null);
            couponBtn.setCompoundDrawablesWithIntrinsicBounds(null, QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.comm_qbox_account_coupon_n), getResources().getDrawable(R.drawable.comm_qbox_account_coupon_h)), null, null);
            qsquareRegister.setCompoundDrawablesWithIntrinsicBounds(null, QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qsquare_sellitem_n), getResources().getDrawable(R.drawable.qsquare_sellitem_h)), null, null);
            qsquareList.setCompoundDrawablesWithIntrinsicBounds(null, QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qsquare_sellingitems_n), getResources().getDrawable(R.drawable.qsquare_sellingitems_h)), null, null);
            qsquareSold.setCompoundDrawablesWithIntrinsicBounds(null, QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qsquare_selllist_n), getResources().getDrawable(R.drawable.qsquare_selllist_h)), null, null);
            qsquarePurchase.setCompoundDrawablesWithIntrinsicBounds(null, QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qsquare_buylist_n), getResources().getDrawable(R.drawable.qsquare_buylist_h)), null, null);
            // The request goes out first and the cached counts are painted right away, so the
            // badges show stored values until the response overwrites them.
            requestAPIForMyItemCount();
            // The stored string holds six comma-separated values in the order written by
            // requestAPIForMyItemCount: message, shopping, cart, review, today's view and event.
            // For "3,1,2,0,5,1" the split gives six parts, so the else branch calls
            // setIconsCount(3,1,2,5,1); the review value at index 3 is never passed.
            String qboxCount = PreferenceManager.getInstance(getContext()).getQboxCount();
            // A stored value of exactly "0" skips the cached paint and leaves the badges as they
            // were.
            if (!qboxCount.equals("0")) {
                String[] counts = qboxCount.split(",");
                // With five fields there is no event value, so -1 is passed in its place, and
                // setIconsCount keeps the account badge hidden.
                if(counts.length == 5) {
                    setIconsCount(Integer.parseInt(counts[0]), Integer.parseInt(counts[1]), Integer.parseInt(counts[2]), Integer.parseInt(counts[4]), -1);
                } else {
                    setIconsCount(Integer.parseInt(counts[0]), Integer.parseInt(counts[1]), Integer.parseInt(counts[2]), Integer.parseInt(counts[4]), Integer.parseInt(counts[5]));
                }
            }
        }
        else {
            // When logged out, each button gets a single disabled drawable by resource id, with no
            // selector, so there is no pressed highlight.
            shopBtn.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.comm_qbox_list_shop_d,0,0);
            shoppingListBtn.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.comm_qbox_list_shopping_d,0,0);
            recentOrderBtn.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.comm_qbox_order_orders_d,0,0);
            cancleBtn.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.comm_qbox_order_refund_d,0,0);
            auctionBtn.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.comm_qbox_order_auction_d,0,0);
            eTicketBtn.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.comm_qbox_order_eticket_d,0,0);
            personalBtn.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.comm_qbox_info_info_d,0,0);
            qpostBtn.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.comm_qbox_info_post_d,0,0);
            qAccountBtn.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.comm_qbox_info_account_d,0,0);
            eventBtn.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.comm_qbox_info_event_d,0,0);
            couponBtn.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.comm_qbox_account_coupon_d,0,0);
            qsquareRegister.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.qsquare_sellitem_d,0,0);
            qsquareList.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.qsquare_sellingitems_d,0,0);
            qsquareSold.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.qsquare_selllist_d,0,0);
            qsquarePurchase.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.qsquare_buylist_d,0,0);

            // The count request is still sent, with an empty auth key. Its response and the
            // today's view callback below can arrive in either order, and whichever runs last
            // decides the today's view badge.
            requestAPIForMyItemCount();

            // The count comes from the locally kept recently viewed data, not the server. Message
            // and shopping are passed as zero, which hides those badges, and the event value is
            // -1.
            CommWebviewHoler.getTodaysViewGoodsList(getContext(), new CommWebviewHoler.DataReceivedListener() {
                @Override
                public void onReceived(String data) {
                    String todaysCount = null;
                    TodaysViewDataManager manager = TodaysViewDataManager.getInstance(CommQboxView.this.getContext());
                    TodaysViewData datas = manager.getItemList();

                    if (data != null) {
                        todaysCount = datas.getItem_count();
                    }
                    int todaysViewCount = 0;
                    if (todaysCount != null) {
                        todaysViewCount = Integer.parseInt(todaysCount);
                    }

                    setIconsCount(0, 0, 0, todaysViewCount, -1);
                }
            });
            // The square badges are hidden at once instead of waiting for the request.
            setQsquareCounts(0, 0, 0);

            // Asks the scroll view to bring wishBtn into view.
            mainScroll.requestChildFocus(null, wishBtn);
        }
    }
    /**
     * A resource id of 0 means no icon and makes that button INVISIBLE, which keeps its space in
     * the row, unlike GONE. A nonzero id only sets the top drawable and never restores visibility,
     * so a button hidden by an earlier call or by init stays hidden.
     */
    public void setOtherButtons(int resId1, int resId2, int resId3) {
        if(resId1 == 0) {
            otherBtn1.setVisibility(INVISIBLE);
        }else {
            otherBtn1.setCompoundDrawablesWithIntrinsicBounds(0,resId1,0,0);
        }
        if(resId2 == 0) {
            otherBtn2.setVisibility(INVISIBLE);
        }else {
            otherBtn2.setCompoundDrawablesWithIntrinsicBounds(0,resId2,0,0);
        }
        if(resId3 == 0) {
            otherBtn3.setVisibility(INVISIBLE);
        }else {
            otherBtn3.setCompoundDrawablesWithIntrinsicBounds(0,resId3,0,0);
        }
    }

    /**
     * Posts the auth key and a call_from marker to the GetMyItemCount2 open API, with caching
     * disabled. A parsed response with a non-null item count is saved to preferences and painted
     * on the badges; if the data or its item count is null, nothing changes. onPm does nothing,
     * and a network error shows a dialog.
     */
    public void requestAPIForMyItemCount() {
        String authKey = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();

        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("GetMyItemCount2");
        CommJsonObject jObject = new CommJsonObject();
        // When no login key is stored, an empty string is sent so that the body always contains
        // the auth_key field.
        if (TextUtils.isEmpty(authKey)) {
            jObject.insert("auth_key", "");
        } else {
            jObject.insert("auth_key", authKey);
        }
        jObject.insert("call_from", "QBOX");
        CommJsonObjectRequest requestAPIForMyItemCount = QstyleVolleyManager.createJsonRequestWithoutCache(openApiURL, jObject, new CommResponseListener(getContext()) {
            @Override
            public void onResult(JSONObject response) {
                MyItemCountData data = new Gson().fromJson(response.toString(), MyItemCountData.class);

                if (data != null && data.getItemCount() != null) {
                    int messageCount = data.getItemCount().getMessageCount();
                    int shoppingCount = data.getItemCount().getShoppingCount();
                    int cartCount = data.getItemCount().getCartCount();
                    int reviewCount = data.getItemCount().getReviewCount();
                    int todaysViewCount = data.getItemCount().getTodaysViewCount();
                    int eventCount = data.getItemCount().getEventCount();

                    // QSquare count data
                    int squareItemsCount = data.getItemCount().getSquareItemsCount();
                    int squareSoldCount = data.getItemCount().getSquareSoldCount();
                    int squareBuyCount = data.getItemCount().getSquareBuyCount();


                    // The field order here must match the indexes setIcon reads back. Message 3,
                    // shopping 1, cart 2, review 0, today's view 5 and event 1 are stored as
                    // "3,1,2,0,5,1".
                    String qboxCount = "" + messageCount + "," + shoppingCount + "," + cartCount + "," + reviewCount + "," + todaysViewCount + "," + eventCount + "";
                    PreferenceManager.getInstance(CommQboxView.this.getContext()).setQboxCount(qboxCount);
                    // The message count is also saved on its own, separate from the combined
                    // string.
                    PreferenceManager.getInstance(CommQboxView.this.getContext()).setQpostMessageCount(messageCount);

                    setIconsCount(messageCount, shoppingCount, cartCount, todaysViewCount, eventCount);

                    setQsquareCounts(squareItemsCount, squareSoldCount, squareBuyCount);
                }
            }

            @Override
            public void onPm() {

            }
        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                showNetworkErrorDialog(CommQboxView.this.getContext());
            }
        });

        // Tagging the request with this view lets onDestroyView cancel it; otherwise a late
        // response could still update a view that is no longer shown.
        requestAPIForMyItemCount.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(requestAPIForMyItemCount);
    }

    private void setQsquareCounts(int squareItemsCount, int squareSoldCount, int squareBuyCount) {
        setQsquareItemCount(squareItemsCount);
        setQsquareSoldCount(squareSoldCount);
        setQsquareBuyCount(squareBuyCount);
    }

    /**
     * Each badge is shown with its formatted count only when the count is positive; zero or
     * negative hides it. The account badge is changed only for one package, so in other builds it
     * keeps whatever state the layout gave it.
     */
    private void setIconsCount(int messageCount, int shoppingCount, int cartCount, int todaysViewCount, int eventCount) {

        if (todaysViewCount > 0) {
            todaysViewCntText.setVisibility(View.VISIBLE);
            todaysViewCntText.setText(getBadgeCount(todaysViewCount));
        } else {
            todaysViewCntText.setVisibility(View.GONE);
        }
        if (shoppingCount > 0) {
            orderCntText.setVisibility(View.VISIBLE);
            orderCntText.setText(getBadgeCount(shoppingCount));
        } else {
            orderCntText.setVisibility(View.GONE);
        }
        if (messageCount > 0) {
            qpostCntText.setVisibility(View.VISIBLE);
            qpostCntText.setText(getBadgeCount(messageCount));
        } else {
            qpostCntText.setVisibility(View.GONE);
        }


        if(getContext().getPackageName().equals("net.sytador.qstyle.jp")) {
            // The -1 passed from the five-field cache and from the logged-out path lands here, so
            // the badge stays hidden whenever no event count is known.
            if(eventCount > 0 && eventCount != -1) {
                accountText.setVisibility(VISIBLE);
            } else {
                accountText.setVisibility(GONE);
            }
        }

    }

    /**
     * The owner has to call this when the screen goes away; it cancels every queued request tagged
     * with this view, which includes each count request sent by requestAPIForMyItemCount.
     */
    public void onDestroyView() {
        QstyleVolleyManager.getVolleyRequestQueue().cancelAll(this);
    }

    /**
     * QSquare 셀러 새 구매 건수.
     */
    private void setQsquareBuyCount(int qSquareBuyCount) {
        setBadgeCount(qSquareBuyCount, qSquareBuyText);
    }

    /**
     * QSquare 판매된 셀러 아이템 건수.
     */
    private void setQsquareSoldCount(int qsquareSoldCount) {
        setBadgeCount(qsquareSoldCount, qSquareSoldText);
    }

    /**
     * qsquare 셀러 새로운 아이템 건수.
     */
    private void setQsquareItemCount(int qsquareItemCount) {
        setBadgeCount(qsquareItemCount, qSquareItemText);
    }

    /**
     * Shared by the three square badges: zero and negative counts hide the badge, and positive
     * counts show the formatted value.
     */
    private void setBadgeCount(int count, TextView badgeView) {
        if (count <= 0) {
            badgeView.setVisibility(View.GONE);
        } else {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setText(getBadgeCount(count));
        }
    }

    /**
     * Formatting is left to QstyleUtils.getBadgeCount, and the returned text is shown unchanged.
     */
    private String getBadgeCount(int count) {
        return QstyleUtils.getBadgeCount(count);
    }




    /**
     * Set this before the user can tap a footer link, because the links check for this listener at
     * click time and do nothing without it.
     */
    public void setOnActivityStartListener(ActivityStartListener startListener){
        this.mActivityStartListener = startListener;
    }
}
