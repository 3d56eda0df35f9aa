/*
 * Settings screen built as a LinearLayout that inflates its layout, wires its check boxes and
 * buttons, and fills in the version, language and currency labels while it is constructed. The
 * keep-login toggle is written to local preferences at once, but the promotional push toggle goes
 * through a server request whose reply sets both the box and the stored push setting. The clear
 * buttons wipe the cache, the search history, or cookies plus login and web controller state, and
 * each ends with a custom toast. Both push requests are tagged with this view, so a host calling
 * onDestroyView cancels any still pending.
 */
package net.sytador.common.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.DeveloperModeActivity;
import net.sytador.common.jsonentity.qstyle.PushSettingData;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.qstyle.activitys.StyleMainActivity;
import net.sytador.common.qstyle.views.PromotionPushDialog;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.VolleyRequestManager;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.utils.QUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CommSettingView extends LinearLayout {

    private Button mCertificationClearBtn, mCacheClearBtn, mHistoryClearBtn, mChangeLanBtn, mCurrencyBtn;
    private CheckBox mKeepLoginChk, mPromoPushChk;
    private TextView mCurrentVerText, mCurrencyText;
    private TextView mLanguageText;
    private RelativeLayout mLatestRelative;
    /**
     * Push flag most recently chosen, such as "YY" or "NY". The set-flag reply reads it when the
     * response arrives, not when the request is sent, so its first character decides the final box
     * state.
     */
    private String mSetPushStr;
    /**
     * Set only through setCloseListener; it may stay null, so every call checks it first.
     */
    private closeCountListener mListener;
    private ScrollView mScrollView;

    /**
     * Answer from the dialog shown when the user unchecks promotional push. OK sends the opt-out
     * flag to the server. Any other answer, including a cancel, restores the opt-in flag and
     * re-checks the box without sending a request.
     */
    PromotionPushDialog.PromotionDialogClick mPromotionClickListener = new PromotionPushDialog.PromotionDialogClick() {

        @Override
        public void buttonClick(boolean isOk) {
            if (isOk) {
                mSetPushStr = "NY";
                requestSetPushRecvFlag(mSetPushStr);
            } else {
                mSetPushStr = "YY";
                mPromoPushChk.setChecked(true);
            }
        }
    };

    public CommSettingView(Context context) {
        super(context);
        init();
    }

    public CommSettingView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    // Clicks on the view itself are ignored
    @Override
    public void setOnClickListener(OnClickListener l) {
    }

    /**
     * Setup runs in a fixed order: inflate the layout, look up child views, attach listeners, then
     * fill in state. Every later step needs the views found here, so inflation must come first.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.comm_view_setting, this, true);

        mScrollView = (ScrollView) findViewById(R.id.setting_scroll);
        mLatestRelative = (RelativeLayout) findViewById(R.id.setting_latest_setting_relative);
        mCurrentVerText = (TextView) findViewById(R.id.setting_curversion_text);
        mLanguageText = (TextView) findViewById(R.id.setting_language_text);
        mCurrencyText = (TextView) findViewById(R.id.setting_currency_text);
        mKeepLoginChk = (CheckBox) findViewById(R.id.setting_keep_login_check);
        mPromoPushChk = (CheckBox) findViewById(R.id.setting_promo_push_check);
        mCacheClearBtn = (Button) findViewById(R.id.setting_cache_clear_image);
        mHistoryClearBtn = (Button) findViewById(R.id.setting_history_clear_image);
        mChangeLanBtn = (Button) findViewById(R.id.setting_language_change_btn);
        mCurrencyBtn = (Button) findViewById(R.id.setting_currency_change_btn);
        mCertificationClearBtn = (Button) findViewById(R.id.BtnClearCertification);

        mKeepLoginChk.setOnClickListener(mCheckedListener);
        mPromoPushChk.setOnClickListener(mCheckedListener);


        // Offline at creation, the push box is disabled so it can't be toggled. The check happens
        // only here and is not repeated if the network returns later.
        if (QstyleUtils.getNetworkState(getContext()).equals("None")) {
            mPromoPushChk.setEnabled(false); // Push
        }

        mChangeLanBtn.setOnClickListener(mChangeListener);
        mCurrencyBtn.setOnClickListener(mChangeListener);

        mCacheClearBtn.setOnClickListener(mClearListener);
        mHistoryClearBtn.setOnClickListener(mClearListener);

        mCertificationClearBtn.setOnClickListener(mClearCertificationListener);

        // Sets the boxes from stored values first, then sends a server query that may overwrite
        // the push box.
        setExistingCheckBox();

        // setVersion throws when the package lookup fails or a version string is not all digits
        // once its dots are removed, such as "1.0-beta". Catching it here keeps the rest of setup
        // running.
        try {
            setVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (PreferenceManager.getInstance(getContext()).isDeveloperMode()) {
            showHiddenMenu();
        }

        // The device language code is stored in preferences and mapped to a display name. Unknown
        // codes show an empty label. Both "zh" and "zh-hk" map to the same traditional Chinese
        // name.
        String language = QUtils.getLangCodeByDeviceSetting(getContext());
        PreferenceManager.getInstance(getContext()).setLanguageType(language);

        if (language.equals("ko")) {
            language = "한국어";
        } else if (language.equals("en")) {
            language = "English";
        } else if (language.equals("ja")) {
            language = "日本語";
        } else if (language.equals("zh-cn")) {
            language = "简体中文";
        } else if (language.equals("zh") || language.equals("zh-hk")) {
            language = "繁體中文";
        } else if (language.equals("id")) {
            language = "Bahasa Indonesia";
        } else {
            language = "";
        }

        mLanguageText.setText(language);

        // Repeats the language mapping above and then fills in the currency row.
        setCurrentLanguage();
        setCurrentCurrency();
    }

    private void setCurrentLanguage() { // 설정된 Language를 셋팅하는 부분
        // Same mapping as in init: "ja" becomes its native name, and any code outside the listed
        // ones clears the label.
        String language = QUtils.getLangCodeByDeviceSetting(getContext());
        PreferenceManager.getInstance(getContext()).setLanguageType(language);

        if (language.equals("ko"))
            language = "한국어";
        else if (language.equals("en"))
            language = "English";
        else if (language.equals("ja"))
            language = "日本語";
        else if (language.equals("zh-cn"))
            language = "简体中文";
        else if (language.equals("zh") || language.equals("zh-hk"))
            language = "繁體中文";
        else if (language.equals("id"))
            language = "Bahasa Indonesia";
        else
            language = "";
        mLanguageText.setText(language);
    }

    private void setCurrentCurrency() { // Q-HUB Currency
        String packageName = getContext().getPackageName();
        // The currency row is hidden by default and shown only when the running package name
        // equals this exact string. In every other app the row and its text stay unchanged.
        if (packageName.equals("net.sytador.qstyle.hub")) {

            findViewById(R.id.setting_title_curreny).setVisibility(View.VISIBLE);
            findViewById(R.id.curreny_layout).setVisibility(View.VISIBLE);

            String currency = CommApplication.sApplicationInfo.getCurrencyCode();
            mCurrencyText.setText(currency);
        }
    }

    /**
     * One listener serves both change buttons and tells them apart by comparing view references.
     */
    OnClickListener mChangeListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == mChangeLanBtn) {
                showLanguageSelectDialog();
            } else if (v == mCurrencyBtn) { // Q-HUB Currency 설정 관련
                showCurrencyDialog();
            }
        }

        // 언어 설정하기
        private void showLanguageSelectDialog() {
            SettingLanguageSelectView selectDialog = new SettingLanguageSelectView(getContext());
            selectDialog.show();
        }

        // 통화 설정하기
        private void showCurrencyDialog() {
            SettingCurrencyDialog dialog = new SettingCurrencyDialog(getContext());
            dialog.show();
            // After the currency dialog closes, the stored code is compared with the label text.
            // Only a real change updates the label and restarts the main screen, so closing
            // without a change leaves the app as it is.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    String currentCurrency = CommApplication.sApplicationInfo.getCurrencyCode();
                    if (!currentCurrency.equals(mCurrencyText.getText().toString())) {
                        mCurrencyText.setText(currentCurrency);
                        moveMainActivity();
                    }
                }
            });
        }

    };

    /**
     * Each box reads isChecked after the click has already toggled it, so the value seen is the
     * new state.
     */
    OnClickListener mCheckedListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == mKeepLoginChk) {
                if (mKeepLoginChk.isChecked()) {
                    PreferenceLoginManager.getInstance(getContext()).setKeepLogin(true);
                } else {
                    PreferenceLoginManager.getInstance(getContext()).setKeepLogin(false);
                }
            } else if (v == mPromoPushChk) {
                // When offline, nothing is sent and the push setting is left alone.
                if (!QstyleUtils.getNetworkState(getContext()).equals("None")) {
                    if (mPromoPushChk.isChecked()) {
                        // Opting in goes straight to the server. Opting out first asks for
                        // confirmation through PromotionPushDialog.
                        mSetPushStr = "YY";
                        requestSetPushRecvFlag(mSetPushStr);

                    } else {
                        final PromotionPushDialog pushDialog = new PromotionPushDialog(getContext());
                        pushDialog.setPromotionDialogClick(mPromotionClickListener);
                        // A cancelled dialog is treated like a "no" answer, so the box is
                        // re-checked and no request goes out.
                        pushDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                mPromotionClickListener.buttonClick(false);
                            }
                        });
                        pushDialog.show();
                    }
                }
            }
        }
    };

    /**
     * Cookies are removed and the user logged out before the web controller is rebuilt. That way
     * the new controller starts without the old session.
     */
    OnClickListener mClearCertificationListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mCertificationClearBtn) {
                CookieManager.getInstance().removeAllCookie();
                QstyleUtils.appLogOut(getContext());

                // The shared web controller is destroyed before it is created again, so only one
                // instance remains afterwards.
                CommWebviewHoler.destroyWebController();
                CommWebviewHoler.initWebController(getContext(), true);

                showClearedToast();
            }
        }
    };

    /**
     * The toast is shown after either branch runs, even when the clicked view matches neither
     * button.
     */
    OnClickListener mClearListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mCacheClearBtn) {
                QstyleUtils.clearApplicationCache(getContext());
            } else if (v == mHistoryClearBtn) {
                PreferenceManager.getInstance(getContext()).clearSearchKeyword();
            }
            showClearedToast();
        }
    };

    /**
     * Public, so a host can reveal the developer menu at any time. init also calls it when
     * developer mode is already on.
     */
    public void showHiddenMenu() {
        final RelativeLayout hiddenDeveloper = (RelativeLayout) findViewById(R.id.hidden_developer_mode);
        hiddenDeveloper.setVisibility(View.VISIBLE);
        Button developerBtn = (Button) findViewById(R.id.setting_developer_mode);
        Button closeDeveloperBtn = (Button) findViewById(R.id.close_developer_mode);

        developerBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent developerIntent = new Intent(getContext(), DeveloperModeActivity.class);
                getContext().startActivity(developerIntent);
            }
        });


        closeDeveloperBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing clears the developer flag, hides the menu and then tells the host
                // listener, if one is set, to reset.
                PreferenceManager.getInstance(getContext()).setDeveloperMode(false);
                hiddenDeveloper.setVisibility(View.GONE);
                if (mListener != null) {
                    mListener.reset();
                }
            }
        });
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP brings back an existing main activity and removes the
     * activities above it, instead of stacking a new copy.
     */
    private void moveMainActivity() {
        Intent mainIntent = new Intent(getContext(), StyleMainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getContext().startActivity(mainIntent);
    }

    /**
     * Builds the toast's view by hand from a Button styled with a background image, bold white
     * text and bottom padding. The toast is shown centred on screen for a short time.
     */
    private void showClearedToast() {
        Toast toastView = new Toast(getContext());

        Button clearedImage = new Button(getContext());
        clearedImage.setBackgroundResource(R.drawable.qstyle_app_setting_cleared);
        clearedImage.setText(getResources().getString(R.string.setting_cleared));
        clearedImage.setTextColor(Color.WHITE);
        clearedImage.setTextSize(getResources().getDimensionPixelSize(R.dimen.setting_clear_text_size));
        clearedImage.setTypeface(null, Typeface.BOLD);
        clearedImage.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        clearedImage.setPadding(10, 0, 10, (int) getResources().getDimension(R.dimen.setting_clear_text_size));

        toastView.setView(clearedImage);
        toastView.setDuration(Toast.LENGTH_SHORT);
        toastView.setGravity(Gravity.CENTER, 0, 0);
        toastView.show();
    }

    /**
     * Compares the installed version with the latest version in preferences by removing the dots
     * and comparing the results as integers. For example, latest "2.1.0" becomes 210 and installed
     * "2.0.5" becomes 205. Since 210 > 205, the label is highlighted and tapping it opens the
     * app's store page.
     */
    private void setVersion() throws Exception { // 설정화면 내에서 최신버전 업데이트 상태 체크

        PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);

        String strClientAppVersion = "";
        // A null or empty versionName leaves the string empty, and an empty string counts as
        // version 0.
        if (!TextUtils.isEmpty(packageInfo.versionName)) {
            strClientAppVersion = packageInfo.versionName;  // 현재 앱 버전
        }

        String strLastAppVersion = PreferenceManager.getInstance(getContext()).getLatestVersion();  // 최신 앱 버전
        // With no stored latest version the value is 0, so the code takes the up-to-date branch
        // unless the installed version is negative.
        int lastAppVersion = strLastAppVersion.equals("") ? 0 : Integer.valueOf(strLastAppVersion.replace(".", ""));
        int clientAppVersion = strClientAppVersion.equals("") ? 0 : Integer.valueOf(strClientAppVersion.replace(".", ""));

        mCurrentVerText.setText("v " + strClientAppVersion);

        if (lastAppVersion > clientAppVersion) {
            mLatestRelative.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    QstyleUtils.movePlayStoreForQShoppingAppDownload(getContext(), getContext().getPackageName());
                }
            });

            // The update branch adds a badge drawable and uses a 10dp right margin. The up-to-date
            // branch uses 30dp and no badge.
            mCurrentVerText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_app_setting_latest_version, 0);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCurrentVerText.getLayoutParams(); // Params 얻기
            lp.setMargins(0, 0, QstyleUtils.dipToPx(getContext(), 10), 0);
            mCurrentVerText.setLayoutParams(lp);

            mCurrentVerText.setTextColor(Color.parseColor("#fe3f47"));
            // Appends a second, smaller line under "v <version>". The HTML passes through
            // Html.fromHtml so the line break and small text take effect.
            mCurrentVerText.append(Html.fromHtml(String.format("<br/> <small>%s</small>", getContext().getString(R.string.setting_version_update))));

        } else {

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCurrentVerText.getLayoutParams(); // Params 얻기
            lp.setMargins(0, 0, QstyleUtils.dipToPx(getContext(), 30), 0);
            mCurrentVerText.setLayoutParams(lp);

            mCurrentVerText.setTextColor(Color.parseColor("#646468"));
            mCurrentVerText.append(Html.fromHtml(String.format("<br/> <small>%s</small>", getContext().getString(R.string.setting_lat_version))));
        }
    }

    /**
     * Shows the stored push result first so the box is correct at once, then asks the server for
     * the current value.
     */
    private void setExistingCheckBox() {
        if (PreferenceLoginManager.getInstance(getContext()).isKeepLogin()) {
            mKeepLoginChk.setChecked(true);
        } else {
            mKeepLoginChk.setChecked(false);
        }

        setNotifyCheckBox(PreferenceManager.getInstance(getContext()).getPushSettingResult());

        requestPushRecvFlag();
    }

    /**
     * Sends the stored login key under "auth_key" to the GetPushRecvFlag endpoint. The reply's
     * getPushResult goes to setNotifyCheckBox. No error listener is passed.
     */
    private void requestPushRecvFlag() {
        String clientVersion = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();
        final String url = VolleyRequestManager.getOpenAPIFullUrl("GetPushRecvFlag");

        JSONObject jObject = new JSONObject();
        try {
            jObject.put("auth_key", clientVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        GsonRequest request = VolleyRequestManager.getInstance().createJsonRequest(url, PushSettingData.GetPushRecvData.class, jObject,
                (Response.Listener<JSONObject>) (Response.Listener) new GsonResponseListener<PushSettingData.GetPushRecvData>(getContext()) {
                    @Override
                    public void onPm() {
                    }

                    @Override
                    public void onResult(PushSettingData.GetPushRecvData parsingJson) {
                        setNotifyCheckBox(parsingJson.getPushResult);
                    }
                }, null);

        // The tag must be set before the request is queued, so that onDestroyView's
        // cancelAll(this) can find it.
        request.setTag(this);
        VolleyRequestManager.getVolleyRequestQueue().add(request);
    }

    /**
     * Only the first character matters. For example, "NY" leaves the box unchecked and "YN" checks
     * it. A null or empty result checks the box.
     */
    private void setNotifyCheckBox(String pushResult) {
        if (!TextUtils.isEmpty(pushResult)) {
            if (String.valueOf(pushResult.charAt(0)).equals("Y")) {
                mPromoPushChk.setChecked(true);
            } else {
                mPromoPushChk.setChecked(false);
            }
        } else {
            mPromoPushChk.setChecked(true);
        }
    }

    /**
     * Sends the login key and the chosen flag to SetPushRecvFlag. The box and stored setting
     * change only when the reply returns resultCode 0. Any other code leaves both as they are.
     */
    private void requestSetPushRecvFlag(String recvFlag) {
        String clientVersion = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();
        String url = VolleyRequestManager.getOpenAPIFullUrl("SetPushRecvFlag");

        JSONObject jObject = new JSONObject();
        try {
            jObject.put("auth_key", clientVersion);
            jObject.put("recv_flag", recvFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        GsonRequest request = VolleyRequestManager.getInstance().createJsonRequest(url, PushSettingData.SetPushRecvData.class, jObject,
                (Response.Listener<JSONObject>) (Response.Listener) new GsonResponseListener<PushSettingData.SetPushRecvData>(getContext()) {
                    @Override
                    public void onPm() {
                    }

                    @Override
                    public void onResult(PushSettingData.SetPushRecvData parsingJson) {
                        if (parsingJson.resultCode == 0) {
                            // Reads the shared mSetPushStr, not the recvFlag argument. A later
                            // toggle made before this reply arrives therefore decides the state
                            // shown.
                            if (String.valueOf(mSetPushStr.charAt(0)).equals("Y")) {
                                mPromoPushChk.setChecked(true);
                            } else {
                                mPromoPushChk.setChecked(false);
                            }

                            // Stores the full flag string so setExistingCheckBox can show it the
                            // next time the view is built.
                            PreferenceManager.getInstance(getContext()).setPushSettingResult(mSetPushStr);
                        }
                    }
                }, null);

        request.setTag(this);
        VolleyRequestManager.getVolleyRequestQueue().add(request);
    }

    private Response.Listener<JSONObject> createSetPushRecvFlagListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        };
    }

    /**
     * Cancels both push requests, since each is tagged with this view. Without this call, their
     * callbacks could still touch this view's check box after the host is done with it.
     */
    public void onDestroyView() {
        VolleyRequestManager.getVolleyRequestQueue().cancelAll(this);
    }

    /**
     * Counts calls to onCacheClearTextClick and resets to zero each time an email is sent.
     */
    int cacheClearTextClickCount = 0;

    public void onCacheClearTextClick(View sender) {
        cacheClearTextClickCount++;
        // The eleventh call passes the check and opens an email holding the contents version info.
        // With the reset, each further eleven calls send it again.
        if (cacheClearTextClickCount > 10) {
            String contentsVersionInfo = ContentsManager.getInstance().getContentsVersionInfo();
            QUtils.sendEmail(getContext(), null, null, "현재 컨텐츠 버전의 정보", contentsVersionInfo);
            cacheClearTextClickCount = 0;
        }
    }

    /**
     * Posting the scroll lets it run after the pending layout pass. A scroll made before layout
     * could be lost.
     */
    public void setSelectionFromTop() {
        if (mScrollView != null) {
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mScrollView.scrollTo(0, 0);
                }
            });
        }
    }

    public void setCloseListener(closeCountListener listener) {
        mListener = listener;
    }

    /**
     * Callback the host gets when developer mode is closed from the hidden menu.
     */
    public interface closeCountListener {
        void reset();
    }
}
