/*
 * The host sets the listener and contract number, then calls onResumeView; the cache listener's
 * callbacks decide whether showDetail fills the header and ticket list or showNoItem replaces them
 * with the "no voucher" text. The flag mShown links those callbacks: once any answer has drawn a
 * voucher, a later empty or failed answer leaves it on screen. showDetail rebuilds the header from
 * scratch and hands the ticket rows to CouponAdapter. Every link tap from the header or a row goes
 * through openUrl.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.ETicketDetailInfo;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.VolleyRequestManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.qlibrary.cache.OnOpenApiCacheEventListener;
import net.sytador.qlibrary.cache.OpenAPICacheManager;

/**
 * Detail of one voucher (e-ticket), by its order (contract) number: the goods, the order and
 * validity facts and one row per ticket code. It loads "GetETicketInfo" through the open-API
 * cache, keyed by the contract number (the key the voucher list deletes when the ticket is gone),
 * so a ticket seen once still shows offline. Seller shop, place and redeem links go to the host
 * through StartActivityListener.
 */
public class CommVoucherDetailView extends LinearLayout {

    /**
     * Every link leaves the view only through this; with no listener set, taps do nothing.
     */
    public interface StartActivityListener {
        void startWebActivity(String url);
    }

    private static final String API_METHOD = "GetETicketInfo";

    private ListView mListView;
    private LinearLayout mHeaderLayout;
    private TextView mNoItemText;
    private CouponAdapter mCouponAdapter;
    private StartActivityListener mStartActivityListener;
    /**
     * Sent as "contr_no" and used as the cache key; stays 0 until setCountNo is called.
     */
    private int mContrNo;

    public CommVoucherDetailView(Context context) {
        super(context);
        init();
    }

    public CommVoucherDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The no-item text and the list are siblings, and after a result only one of them is visible;
     * at first the list shows and the text is gone.
     */
    private void init() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        mNoItemText = new TextView(getContext());
        mNoItemText.setText(R.string.voucher_no_exist_msg);
        mNoItemText.setPadding(dp(15), dp(30), dp(15), dp(30));
        mNoItemText.setVisibility(GONE);
        addView(mNoItemText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mListView = new ListView(getContext());
        mListView.setDivider(null);
        mHeaderLayout = new LinearLayout(getContext());
        mHeaderLayout.setOrientation(VERTICAL);
        mHeaderLayout.setPadding(dp(15), dp(10), dp(15), dp(10));
        // Added as a non-selectable header, so its lines don't act as list items and the list
        // holds only ticket rows below it.
        mListView.addHeaderView(mHeaderLayout, null, false);
        mCouponAdapter = new CouponAdapter(getContext());
        mListView.setAdapter(mCouponAdapter);
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnStartActivityListener(StartActivityListener listener) {
        mStartActivityListener = listener;
    }

    /**
     * Must be called before onResumeView, which reads this value for both the request and the
     * cache key.
     */
    public void setCountNo(int contrNo) {
        mContrNo = contrNo;
    }

    /**
     * Scrolls back to position 0, the header.
     */
    public void setSelectionFromTop() {
        mListView.setSelectionFromTop(0, 0);
    }

    /**
     * Loads the voucher again each time the screen comes back.
     */
    public void onResumeView() {
        CommJsonObject params = new CommJsonObject();
        params.insert("auth_key", PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue());
        params.insert("contr_no", Integer.toString(mContrNo));

        // The cache key is the same decimal string as the "contr_no" parameter, so a cached answer
        // belongs to this contract number.
        OpenAPICacheManager.INSTANCE.requestForXML(getContext(), VolleyRequestManager.getVolleyRequestQueue(),
                CommApplication.sApplicationInfo.getOpenApiUrl(), API_METHOD, CommApplication.sApplicationInfo.getApiKey(),
                QstyleUtils.getCustomUserAgent(CommApplication.sAppContext),
                PreferenceLoginManager.getInstance(CommApplication.sAppContext).getLastLoginGenderValue(),
                params, ETicketDetailInfo.class, Integer.toString(mContrNo), mEventListener);
    }

    private final OnOpenApiCacheEventListener mEventListener = new OnOpenApiCacheEventListener() {
        // True when a callback since the last onUpdateStart has drawn a voucher.
        private boolean mShown;

        @Override
        public void onUpdateStart() {
            mShown = false;
        }

        @Override
        public void onLoadedCache(int cacheResponseCode, Object resultDataObj) {
            if (cacheResponseCode == OpenAPICacheManager.CACHE_HIT) {
                // Only a cache hit is drawn; any other code leaves mShown unchanged.
                mShown = showDetail((ETicketDetailInfo) resultDataObj);
            }
        }

        @Override
        public void onUpdateSuccess(Object resultDataObj) {
            // showDetail runs first, so a fresh voucher is always drawn; if the fresh answer is
            // empty but the cache had drawn one, mShown stays true and the cached detail remains.
            mShown = showDetail((ETicketDetailInfo) resultDataObj) || mShown;
            if (!mShown) {
                showNoItem();
            }
        }

        @Override
        public void onUpdateFailed(VolleyError error) {
            // A failed update keeps any cached detail and shows the no-item text only when nothing
            // was drawn.
            if (!mShown) {
                showNoItem();
            }
        }
    };

    private void showNoItem() {
        mNoItemText.setVisibility(VISIBLE);
        mListView.setVisibility(GONE);
    }

    /**
     * False when the answer holds no voucher.
     */
    private boolean showDetail(ETicketDetailInfo info) {
        // A missing answer, missing data or an empty contract number all count as no voucher.
        ETicketDetailInfo.ETicketDetailData data = info != null ? info.geteTicketDetailData() : null;
        if (data == null || TextUtils.isEmpty(data.getContrNo())) {
            return false;
        }
        mNoItemText.setVisibility(GONE);
        mListView.setVisibility(VISIBLE);

        // Cleared first so that repeated resumes and a cache hit followed by an update don't stack
        // duplicate lines.
        mHeaderLayout.removeAllViews();
        if (!TextUtils.isEmpty(data.getGdImageUrl())) {
            ImageView image = new ImageView(getContext());
            image.setAdjustViewBounds(true);
            mHeaderLayout.addView(image, new LayoutParams(dp(100), dp(100)));
            CommApplication.getUniversalImageLoader().displayImage(data.getGdImageUrl(), image);
        }
        // The goods name has no label; when it is empty, the returned view is detached, so
        // resizing it has no effect.
        TextView name = addHeaderText(null, data.getGdNm(), null);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addHeaderText(R.string.voucher_order_no, data.getContrNo(), null);
        addHeaderText(R.string.voucher_period, join(data.getExpireStartDate(), data.getExpireEndDate()), null);
        addHeaderText(R.string.voucher_qty, data.getQty(), null);
        addHeaderText(R.string.voucher_payment, data.getPrice(), null);
        addHeaderText(R.string.voucher_buyer, data.getBuyerNm(), null);
        addHeaderText(R.string.voucher_rvs_time, data.getRsvTime(), null);
        addHeaderText(R.string.voucher_seller_shop, data.getMiniShopNm(), data.getMiniShopUrl());
        // The fixed place text is shown only when a location URL exists; with no URL the value is
        // null and the line is left out.
        addHeaderText(R.string.voucher_use_location, TextUtils.isEmpty(data.getLocationUrl()) ? null
                : getResources().getString(R.string.voucher_use_place), data.getLocationUrl());
        addHeaderText(R.string.voucher_seller_request, data.getRequestMsg(), null);

        mCouponAdapter.setData(data.getDetailInfo(), data.isCodeShow());
        return true;
    }

    /**
     * Returns null only when both ends are empty, so the period line is dropped; with one end
     * missing, e.g. from "X" and to null, it gives "X ~ ".
     */
    private static String join(String from, String to) {
        if (TextUtils.isEmpty(from) && TextUtils.isEmpty(to)) {
            return null;
        }
        return (from != null ? from : "") + " ~ " + (to != null ? to : "");
    }

    /**
     * A "label : value" line; left out when the value is empty. With a link, a tap opens it.
     */
    private TextView addHeaderText(Integer label, String value, final String link) {
        TextView text = new TextView(getContext());
        // Returns an unattached view instead of null so callers can style the result without a
        // check.
        if (TextUtils.isEmpty(value)) {
            return text;
        }
        text.setText(label != null ? getResources().getString(label) + " : " + value : value);
        // Linked lines are blue and plain lines grey.
        text.setTextColor(Color.parseColor(TextUtils.isEmpty(link) ? "#454545" : "#2f6fd6"));
        text.setPadding(0, dp(3), 0, dp(3));
        if (!TextUtils.isEmpty(link)) {
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(link);
                }
            });
        }
        mHeaderLayout.addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return text;
    }

    private void openUrl(String url) {
        if (mStartActivityListener != null && !TextUtils.isEmpty(url)) {
            mStartActivityListener.startWebActivity(url);
        }
    }

    /**
     * Truncates toward zero: 15 dp at density 1.5 is 22.5, which becomes 22 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * One row per ticket: its code (when the seller lets it show), option, state and redeem link.
     */
    private class CouponAdapter extends ArrayAdapter<ETicketDetailInfo.SytadorMobileETicketDetailInfo> {
        private boolean mCodeShow;

        CouponAdapter(Context context) {
            super(context, 0, new ArrayList<ETicketDetailInfo.SytadorMobileETicketDetailInfo>());
        }

        /**
         * codeShow applies to every row; a null list leaves the adapter empty.
         */
        void setData(List<ETicketDetailInfo.SytadorMobileETicketDetailInfo> list, boolean codeShow) {
            mCodeShow = codeShow;
            clear();
            if (list != null) {
                addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ETicketDetailInfo.SytadorMobileETicketDetailInfo coupon = getItem(position);
            // A new row is built on each call and convertView is not reused, so no state carries
            // between rows.
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(VERTICAL);
            row.setPadding(dp(15), dp(10), dp(15), dp(10));

            if (mCodeShow) {
                // The ticket code line appears only when the answer allows codes to be shown.
                addRowText(row, getContext().getString(R.string.voucher_e_ticket_code) + " : " + coupon.getDisplayCouponNo());
            }
            String option = coupon.getOptionInfoForDsp();
            if (!TextUtils.isEmpty(option)) {
                addRowText(row, option);
            }
            boolean usable = "Y".equals(coupon.getUsableYn());
            // The state is available only when usable is "Y"; any other value, including null,
            // reads as used, and the auth date follows when present.
            addRowText(row, getContext().getString(usable ? R.string.voucher_available : R.string.voucher_used)
                    + (TextUtils.isEmpty(coupon.getAuthDt()) ? "" : " " + coupon.getAuthDt()));

            // A ticket whose outer auth number is a URL opens that number; otherwise it opens its
            // voucher URL.
            final String redeemUrl = coupon.isOuterAuthNoUrl() ? coupon.getOuterAuthNo() : coupon.getVoucherUrl();
            // Used tickets never get a redeem line, and neither do tickets with no URL.
            if (usable && !TextUtils.isEmpty(redeemUrl)) {
                TextView redeem = addRowText(row, getContext().getString(coupon.isOuterAuthNoUrl()
                        ? R.string.voucher_outer_url_redeem : R.string.voucher_redeem));
                redeem.setTextColor(Color.parseColor("#2f6fd6"));
                redeem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUrl(redeemUrl);
                    }
                });
            }
            return row;
        }

        private TextView addRowText(LinearLayout row, String value) {
            TextView text = new TextView(getContext());
            text.setText(value);
            text.setTextColor(Color.parseColor("#454545"));
            row.addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            return text;
        }
    }
}
