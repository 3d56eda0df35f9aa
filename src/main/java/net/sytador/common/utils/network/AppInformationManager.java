/*
 * Fetches app-wide information from the open API and acts on it. Depending on the reply it clears
 * the cache, shows an emergency message in a system-alert window, opens a follow-up URL, prompts
 * for an update, or passes event data to a floating event view. requestAppInfoData throttles calls
 * through a static timestamp that is set only on a successful non-notice response, posts through
 * VolleyRequestManager, and hands the parsed result to initAppInfo. The response listeners also
 * call initAppInfo when a server notice arrives. The singleton keeps the first Context it was
 * given and a single reused alert view.
 */
package net.sytador.common.utils.network;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.SytadorAppInformation;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.activitys.StyleMainActivity;
import net.sytador.common.jsonentity.qstyle.FloatingEventInfoData;
import net.sytador.common.qstyle.main.floatingevent.FloatingEventView;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.dialog.QstyleAlertDialogHelper;
import net.sytador.common.utils.dialog.QstyleDialogConfiguration;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.VolleyRequestManager;

public class AppInformationManager {

    /**
     * Single instance, which keeps the Context passed on the very first getInstance call and
     * ignores any later ones.
     */
    private static AppInformationManager sInstance;
    /**
     * Static time of the last successful app-info response. Zero means there has been none yet, so
     * the first call always sends a request.
     */
    private static long sLastRequestedTime = 0;
    /**
     * Five minutes: 1000 * 60 * 5 = 300000 ms.
     */
    private final int REQUEST_TIME_LIMIT_MS = 1000 * 60 * 5;
    private Context mContext;
    /**
     * Null until setEventView is called. While it is null, event binding and the network-error
     * fallback are skipped.
     */
    private FloatingEventView eventView;

    /**
     * Public static flag that requestAppInfoData resets to false on each call; nothing else in
     * this class reads or sets it.
     */
    public static boolean isBackgroundState = false;

    //System Alert 구현부
    private WindowManager mWindwoManager;
    /**
     * Inflated once and reused for every alert, with the message text and button listener replaced
     * on each show.
     */
    private View mContentsView;

    private AppInformationManager(Context context) {
        mContext = context;
    }

    public static AppInformationManager getInstance(Context context) {
        if(sInstance == null) {
            synchronized(AppInformationManager.class) {
                if(sInstance == null) {
                    sInstance = new AppInformationManager(context);
                }
            }
        }

        return sInstance;
    }

    /**
     * Removes the shared alert view only when both the window manager and the view exist, which
     * means after at least one showSystemDialog call.
     */
    private void dismissDailog() {
        if(mWindwoManager != null && mContentsView != null) {
            mWindwoManager.removeView(mContentsView);
        }
    }

    /**
     * Adds the reused content view as a centred TYPE_SYSTEM_ALERT window. The okay listener
     * decides whether the window is removed and when.
     */
    private void showSystemDialog(String message, View.OnClickListener okayListener) {

        if(mWindwoManager == null) {
            mWindwoManager = (WindowManager)mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        // TYPE_SYSTEM_ALERT needs the platform's system-alert-window permission, and without it
        // addView fails.
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.alpha = 1.0f;
        layoutParams.packageName = mContext.getPackageName();
        layoutParams.buttonBrightness = 1f;
        layoutParams.windowAnimations = android.R.style.Animation_Dialog;

        if(mContentsView == null) {
            mContentsView = View.inflate(mContext.getApplicationContext(), R.layout.view_system_alert, null);
        }

        TextView contentsText = (TextView) mContentsView.findViewById(R.id.tv_contentText);
        contentsText.setText(message);

        Button okayButton = (Button) mContentsView.findViewById(R.id.btn_okay);
        okayButton.setOnClickListener(okayListener);

        // The same view is added on every call, so dismissDailog must have removed it before the
        // next show.
        mWindwoManager.addView(mContentsView, layoutParams);
    }

    /**
     * isEventShow is passed on to initAppInfo and decides whether event info in the reply is bound
     * to the event view.
     */
    public void requestAppInfoData(final boolean isEventShow) {
        isBackgroundState = false;
        // Example: a success at time t blocks further requests until just after t + 300000 ms. A
        // failed request leaves the timestamp unchanged, so the next call tries again.
        if(isNeedToRequest()) {
            String openApiURL = VolleyRequestManager.getOpenAPIFullUrl("GetShoppingAppInformation");
            PreferenceLoginManager manager = PreferenceLoginManager.getInstance(mContext);

            CommJsonObject jObject = new CommJsonObject();
            // The body carries the app code and the stored login key, and a non-null body makes
            // the request a POST.
            jObject.insert("app_code", CommApplication.sApplicationInfo.getSytadorAppCode());
            jObject.insert("key_value", manager.getLoginKeyValue());

            GsonRequest<SytadorAppInformation> request = VolleyRequestManager.getInstance().createJsonRequest(openApiURL, SytadorAppInformation.class, jObject,
                    new GsonResponseListener<SytadorAppInformation>(mContext) {
                        @Override
                        public void onResult(SytadorAppInformation parsingJson) {
                            // Only a successful parse that is not a notice reaches onResult, so
                            // only such a reply updates the throttle time.
                            AppInformationManager.sLastRequestedTime = System.currentTimeMillis();
                            if(parsingJson != null) {
                                initAppInfo(parsingJson, isEventShow);
                            }
                        }

                        // Nothing extra happens for a notice reply, because GsonResponseListener
                        // has already passed it to initAppInfo when its 60-second window allowed.
                        @Override
                        public void onPm() {}
                    },
                    new CommNetWorkErrorListener() {
                        @Override
                        public void onNetworkError(VolleyError error) {
                            // On a network failure the event view loads its event info on its own
                            // instead of from the API reply.
                            if(eventView != null) {
                                eventView.loadEventInfo();
                            }
                        }
                    });

            // Tagged with the manager, so the queue can cancel this request by that tag.
            request.setTag(this);
            VolleyRequestManager.getVolleyRequestQueue().add(request);
        }
    }

    /**
     * Steps run in this order. The cache is reset first. With no message, nextUrl is opened, or if
     * there is none the version check runs and event info is bound. With a message and a type, an
     * alert is shown whose button depends on the type and on nextUrl. A message with an empty type
     * shows nothing.
     */
    public void initAppInfo(SytadorAppInformation info, boolean isEventShow) {

        if(info.isResetCache()) {
            QstyleUtils.clearApplicationCache(mContext);
        }

        final String message = info.getMessage();
        final String nextUrl = info.getUrl();
        String type = info.getType();

        if(TextUtils.isEmpty(message)) {
            if(!TextUtils.isEmpty(nextUrl)) {
                startNextAction(nextUrl);
            }
            else {
                // A version string that does not reduce to an integer, or missing package info,
                // throws here and is only logged, so the event binding below still runs.
                try {
                    checkAppVersion(info.getVersion());
                } catch(Exception e) {
                    e.printStackTrace();
                }

                if(isEventShow) {
                    FloatingEventInfoData infoData = info.getEventInfo();
                    if(infoData != null) {
                        if(eventView != null) {
                            eventView.bindAPIEvent(infoData);
                        }
                    }
                }
            }
        }
        else { //메세지가 있는 경우 응급메세지를 띄우도록 한다.
            if(!TextUtils.isEmpty(type)) {
                // For the Exit alert, the button opens nextUrl only when it does not start with
                // "http", then kills the process through the main activity if one is recorded. The
                // alert is not dismissed first.
                if(type.equals("Exit")) {
                    showSystemDialog(message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!TextUtils.isEmpty(nextUrl) && isScheme(nextUrl)) {
                                startNextAction(nextUrl);
                            }

                            if(StyleMainActivity.con != null) {
                                CommApplicationUtils.requestKillProcess((Activity)StyleMainActivity.con);
                            }
                        }
                    });
                    // Returns so that the general message alerts below are not also shown.
                    return;
                }
                // A message with a URL gets a button that dismisses the alert and then opens the
                // URL, which may be a web page or another scheme.
                if(!TextUtils.isEmpty(nextUrl)) {
                    showSystemDialog(message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissDailog();
                            startNextAction(nextUrl);
                        }
                    });
                }
                else {
                    showSystemDialog(message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissDailog();
                        }
                    });
                }
            }
        }
    }

    /**
     * Anything starting with "http", including "https", opens the in-app web screen with the URL
     * in the "url" extra. Any other string becomes an ACTION_VIEW intent in a new task, for
     * example a custom scheme that another app handles.
     */
    private void startNextAction(String url) {
        //http로 시작하면 웹을 열고 아니면 다른 App을 실행시킨다.
        if(url.startsWith("http")) {
            Intent intent = new Intent(mContext, StyleWebActivity.class);
            intent.putExtra("url", url);
            mContext.startActivity(intent);
        }
        else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    private boolean isNeedToRequest() {
        long currentTimeMs = System.currentTimeMillis();
        return (sLastRequestedTime == 0L || ((currentTimeMs - sLastRequestedTime) > REQUEST_TIME_LIMIT_MS));
    }

    /**
     * True for anything that does not start with "http", which matches the branch of
     * startNextAction that does not open the web screen.
     */
    private boolean isScheme(String url) {
        return !url.startsWith("http");
    }

    /**
     * Stores the server version first, then removes the dots and reads what is left as an integer.
     * For example, server "2.1.3" becomes 213 and client "2.1.0" becomes 210, so the update dialog
     * is shown.
     */
    private void checkAppVersion(String strLastAppVersion) throws Exception {
        //현재 버전과 최신버전을 비교하여 업데이트를 안내한다.
        //현재 버전을 체크하여 최신버전 다이얼로그를 띄운다.
        PreferenceManager.getInstance(mContext).setLatestVersion(strLastAppVersion);
        PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        String strClientAppVersion = packageInfo.versionName;

        int iLastAppVersion = Integer.valueOf(strLastAppVersion.replace(".", ""));
        int iClientAppVersion = Integer.valueOf(strClientAppVersion.replace(".", ""));

        if(iClientAppVersion < iLastAppVersion) {
            QstyleDialogConfiguration configuration = new QstyleDialogConfiguration();
            configuration.con = mContext;
            configuration.title = 0;
            configuration.message = R.string.home_version_release_new_version;
            configuration.leftButtonTitle = R.string.home_version_go_update;
            configuration.rightButtonTitle = R.string.home_version_no_update;
            configuration.leftButtonListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    QstyleUtils.movePlayStoreForQShoppingAppDownload(mContext, mContext.getPackageName());
                }
            };
            configuration.rightButtonListener = null;
            configuration.cancelable = false;

            QstyleAlertDialogHelper.showQstyleDialog(configuration);
        }

    }

    /**
     * Sets or replaces the view that receives API event data and the network-error fallback.
     * Passing null turns both off.
     */
    public void setEventView(FloatingEventView eventView) {
        this.eventView = eventView;
    }
}
