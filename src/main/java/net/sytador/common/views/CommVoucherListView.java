/*
 * Shows the signed-in user's e-ticket vouchers as a list split into sections by issue date.
 * onResumeView asks OpenAPICacheManager for the ticket list, and results come back through
 * mOpenAPIEventListener as a cached copy and a server copy. Both paths rebuild the shared
 * mVoucherListAdapter through groupingVoucherByIssueDate and switch between the list, an
 * empty-list label and a lazily inflated offline view. When server data arrives, stored ticket
 * details and images for tickets no longer on the server are deleted. Taps are passed on as the
 * ticket's contract number.
 */
package net.sytador.common.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.ETicketSimpleInfo;
import net.sytador.common.qstyle.adapter.AListViewWithHeaderAdapter;
import net.sytador.common.qstyle.adapter.VoucherListAdapter;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.VolleyRequestManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.qlibrary.cache.ImageSaveDiskManager;
import net.sytador.qlibrary.cache.OnOpenApiCacheEventListener;
import net.sytador.qlibrary.cache.OpenAPICacheManager;

/**
 * 즉석전자 LIST
 */
public class CommVoucherListView extends LinearLayout {

    private TextView mNoItemText;
    private ListView mVoucherListView;
    private CommLoadingView loadingView;
    private LinearLayout mRootLinear;
    /**
     * Stays null until the no_wifi_error ViewStub is first inflated; after that only its
     * visibility changes, because a ViewStub can be inflated just once.
     */
    private View noWifiView;

    public CommVoucherListView(Context context) {
        super(context);
        init();
    }

    public CommVoucherListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.comm_view_voucher_list, this, true);
        mVoucherListView = (ListView) findViewById(R.id.voucher_list);
        mNoItemText = (TextView) findViewById(R.id.voucher_no_item_text);
        loadingView = (CommLoadingView) findViewById(R.id.loadingLayout);
        mRootLinear = (LinearLayout) findViewById(R.id.voucher_list_linear);


        // Adds a 5-pixel light grey line below the last row as a non-selectable footer; it is
        // added here, before any setAdapter call, since older ListView versions accept footers
        // only before an adapter is set.
        View lastLine = new View(getContext());
        lastLine.setBackgroundColor(Color.parseColor("#eeeeee"));
        lastLine.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 5));
        mVoucherListView.addFooterView(lastLine, null, false);
    }

    public void setSelectionFromTop() {
        if (mVoucherListView != null) {
            mVoucherListView.setSelectionFromTop(0, 0);
        }
    }

    /**
     * Sends a fresh request on each call; the only result kept between calls is the cached info
     * held by the listener.
     */
    public void onResumeView() {

        requestAPIForVoucherList();
    }

    public interface OnVoucherItemClickListener {
        void onItemClick(int index);
    }

    private OnVoucherItemClickListener mListener;

    /**
     * Sends only the stored auth key as the request body, plus the app's open-API URL and key, a
     * custom user agent, the last login gender and the user's email, asking for GetMyETicketList
     * parsed as ETicketSimpleInfo.
     */
    private void requestAPIForVoucherList() {
        String authKey = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("auth_key", authKey);

        String userAgent = QstyleUtils.getCustomUserAgent(CommApplication.sAppContext);
        String gender = PreferenceLoginManager.getInstance(CommApplication.sAppContext).getLastLoginGenderValue();
        OpenAPICacheManager.INSTANCE.requestForXML(getContext(), VolleyRequestManager.getVolleyRequestQueue(),
                CommApplication.sApplicationInfo.getOpenApiUrl(), "GetMyETicketList", CommApplication.sApplicationInfo.getApiKey(), userAgent, gender, jObject, ETicketSimpleInfo.class
                , PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue().getUserEmail(), mOpenAPIEventListener);
    }

    /**
     * Groups by the first ten characters of each issue date, one section per run of equal
     * prefixes. Only adjacent entries merge: prefixes A, A, B give sections A[t1,t2] and B[t3],
     * while A, B, A give three sections. The list must be non-empty and each issue date at least
     * ten characters long; both callers check the size first.
     */
    void groupingVoucherByIssueDate(List<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo> eTicketList) {
        mVoucherListAdapter.clear();
        ArrayList<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo> tempList = new ArrayList<>();
        String date = eTicketList.get(0).getIssueDate().substring(0, 10);

        for (ETicketSimpleInfo.SytadorMobileETicketSimpleInfo simpleInfo : eTicketList) {
            if (!date.equals(simpleInfo.getIssueDate().substring(0, 10))) {
                // Each section gets its own copy because tempList is cleared and reused for the
                // next run.
                ArrayList<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo> tempList2 = new ArrayList<>();
                tempList2.addAll(tempList);
                mVoucherListAdapter.addSection(date, new VoucherListAdapter(getContext(), R.layout.comm_item_voucher_list, tempList2));
                tempList.clear();
                date = simpleInfo.getIssueDate().substring(0, 10);
            }
            tempList.add(simpleInfo);
        }
        // The last run never meets a differing date inside the loop, so it is flushed here.
        ArrayList<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo> tempList2 = new ArrayList<>();
        tempList2.addAll(tempList);
        mVoucherListAdapter.addSection(date, new VoucherListAdapter(getContext(), R.layout.comm_item_voucher_list, tempList2));
    }

    /**
     * Deletes the cached GetETicketInfo entry and saved image folder of each cached ticket whose
     * contract number is not in the server list; for cache [1,2,3] and server [1,3], only ticket
     * 2's data is removed.
     */
    private void compareCachenServer(List<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo> cacheList, List<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo> serverList) {
        for (int cache = 0; cache < cacheList.size(); ) {
            boolean isInCache = false;
            for (int server = 0; server < serverList.size(); server++) {
                if (cacheList.get(cache).getContrNo().equals(serverList.get(server).getContrNo())) {
                    cache++;
                    isInCache = true;
                    break; // for문 탈출
                }
            }
            if (!isInCache) {
                OpenAPICacheManager.INSTANCE.deleteCacheDisk(getContext(), "GetETicketInfo", cacheList.get(cache).getContrNo());
                ImageSaveDiskManager.INSTANCE.deleteCacheDiskFolder(getContext(), cacheList.get(cache).getContrNo());
                cache++;

            }
        }
    }

    /**
     * cacheInfo lives as long as this view, so a cache load that does not return 200 leaves the
     * value from an earlier request, and onUpdateSuccess and onUpdateFailed use whatever it holds.
     */
    private OnOpenApiCacheEventListener mOpenAPIEventListener = new OnOpenApiCacheEventListener() {
        ETicketSimpleInfo cacheInfo;

        @Override
        public void onUpdateStart() {
            loadingView.setVisibility(View.VISIBLE);
            mVoucherListAdapter.clear();
        }

        @Override
        public void onLoadedCache(int cacheResponseCode, Object resultDataObj) {
            // Any other response code changes nothing except hiding the loading view.
            if (cacheResponseCode == 200) {
                cacheInfo = (ETicketSimpleInfo) resultDataObj;
                if (cacheInfo != null && cacheInfo.getETickList() != null && cacheInfo.getETickList().size() > 0) {

                    if (mNoItemText.getVisibility() != View.GONE) {
                        mNoItemText.setVisibility(View.GONE);
                        mVoucherListView.setVisibility(View.VISIBLE);
                    }

                    groupingVoucherByIssueDate(cacheInfo.getETickList());
                    mVoucherListView.setOnItemClickListener(mVoucherItemClickListener);
                    mVoucherListView.setAdapter(mVoucherListAdapter);
                    mRootLinear.setBackgroundColor(Color.WHITE);
                } else {
                    // An empty cache while offline shows the offline view instead of the
                    // empty-list text.
                    if (QstyleUtils.getNetworkState(getContext()).equals("None")) {
                        if (noWifiView == null) {
                            ViewStub viewStub = (ViewStub) findViewById(R.id.no_wifi_error);
                            noWifiView = viewStub.inflate();
                        } else {
                            noWifiView.setVisibility(View.VISIBLE);
                        }
                        mVoucherListView.setVisibility(View.GONE);
                    } else {
                        mNoItemText.setVisibility(View.VISIBLE);
                        mVoucherListView.setVisibility(View.GONE);
                    }
                }
            }
            loadingView.setVisibility(View.GONE);
        }

        @Override
        public void onUpdateSuccess(Object resultDataObj) {
            ETicketSimpleInfo serverInfo = (ETicketSimpleInfo)resultDataObj;
            if (serverInfo != null && serverInfo.getETickList() != null && serverInfo.getETickList().size() > 0) {

                // Pruning runs only when a cache result was loaded and the server returned at
                // least one ticket, so an empty server list deletes nothing.
                if (cacheInfo != null && cacheInfo.getETickList() != null) {
                    compareCachenServer(cacheInfo.getETickList(), serverInfo.getETickList());
                }

                if (mNoItemText.getVisibility() != View.GONE) {
                    mNoItemText.setVisibility(View.GONE);
                    mVoucherListView.setVisibility(View.VISIBLE);
                }
                // Shown even when the empty text was already hidden, because the offline path
                // hides the list without showing that text.
                mVoucherListView.setVisibility(View.VISIBLE);
                if (noWifiView != null) {
                    noWifiView.setVisibility(View.GONE);
                }
                groupingVoucherByIssueDate(serverInfo.getETickList());
                mVoucherListView.setOnItemClickListener(mVoucherItemClickListener);
                mVoucherListView.setAdapter(mVoucherListAdapter);
                mRootLinear.setBackgroundColor(Color.WHITE);
            } else {
                mNoItemText.setVisibility(View.VISIBLE);
                mVoucherListView.setVisibility(View.GONE);
            }
            loadingView.setVisibility(View.GONE);
        }

        @Override
        public void onUpdateFailed(VolleyError error) {
            // A failure changes the screen only when offline with no cache result loaded;
            // otherwise only the loading view is hidden.
            if (QstyleUtils.getNetworkState(getContext()).equals("None")) {

                if (cacheInfo == null) {
                    if (noWifiView == null) {
                        ViewStub viewStub = (ViewStub) findViewById(R.id.no_wifi_error);
                        noWifiView = viewStub.inflate();
                    } else {
                        noWifiView.setVisibility(View.VISIBLE);
                    }
                    mVoucherListView.setVisibility(View.GONE);
                }
            }

            loadingView.setVisibility(View.GONE);
        }
    };

    /**
     * getHeaderView reuses a recycled TextView when given one, else inflates through the hosting
     * Activity, so this view needs an Activity context for the cast to succeed.
     */
    AListViewWithHeaderAdapter mVoucherListAdapter = new AListViewWithHeaderAdapter() {

        @Override
        protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
            TextView result = (TextView) convertView;
            if (convertView == null)
                result = (TextView) ((Activity) CommVoucherListView.this.getContext()).getLayoutInflater().inflate(R.layout.qstyle_item_voucher_header, null);
            result.setText(caption);
            return (result);
        }
    };


    /**
     * The contract number must be a decimal integer string, or parseInt throws
     * NumberFormatException.
     */
    AdapterView.OnItemClickListener mVoucherItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ETicketSimpleInfo.SytadorMobileETicketSimpleInfo data = (ETicketSimpleInfo.SytadorMobileETicketSimpleInfo) parent.getAdapter().getItem(position);

            if (mListener != null) {
                mListener.onItemClick(Integer.parseInt(data.getContrNo()));
            }
        }
    };

    public void setVoucherItemClickListener(OnVoucherItemClickListener listener) {
        mListener = listener;
    }
}
