/*
 * Runs the launch screen: it counts launches, drops the saved login when keep-login is off, shows
 * an intro banner image in a WebView, and then opens StyleMainActivity. Control runs from onCreate
 * to loadIntroContetns, whose contents callback loads HTML into the WebView; the WebView's
 * onPageFinished starts initContents, and its pre-install callback schedules
 * startStyleMainActivity after two or three seconds. onResume registers for push once and stores
 * the scheme parameter, which startStyleMainActivity forwards along with any pushUrl.
 * isMainStarted keeps the main screen from opening twice.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.IntroImageContents;
import net.sytador.common.newweb.WebLogoutHelper;
import net.sytador.common.push.SytadorPushServiceRegister;
import net.sytador.common.qstyle.activitys.StyleMainActivity;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.Log.QLog;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import net.sytador.qlibrary.contents.OnContentsPreInstalledListener;

/**
 * <p/>
 * 수퍼스타일 IntroActivity
 * <p/>
 */
public class CommIntroActivity extends Activity {

    public static final String TAG = "CommIntroActivity";
    public static final String INTRO_ACTIVITY_CLASS_FULL_NAME = "net.sytador.common.activitys.CommIntroActivity";

    WebView webView;
    /**
     * Push link from the launching intent; it stays empty when there is none and is then not
     * forwarded.
     */
    String pushUrl = "";

    private static final int REQUEST_LOGIN = 0;
    String packageName = "";

    /**
     * Set after the first push registration so that later onResume calls skip it.
     */
    boolean runPushRegistration = false;
    /**
     * Guards startStyleMainActivity, which can be reached from repeated delayed callbacks and from
     * activity results.
     */
    boolean isMainStarted = false;

    private String schemeData = null;

    /**
     * Path of the banner image last loaded into the WebView, used to skip reloading the same
     * image.
     */
    private String backgroundPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_activity_intro);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("pushUrl")) {
            pushUrl = bundle.getString("pushUrl");
            QLog.d(TAG, pushUrl);
        }

        // The launch counter runs on its own thread, so it does not hold up the steps after it;
        // webView is assigned in handleUi before the contents request, whose callback writes into
        // it.
        countExcuteApplication();
        checkKeepLoginState();
        handleUi();

        loadIntroContetns();
    }

    private void loadIntroContetns() {
        try {
            String contentsName = "ContentsIntroBanner"; // 컨텐츠 파일명(*.json)
            // Each call of the listener shows the downloaded banner when the parsed contents carry
            // intro data, and otherwise shows the bundled splash image.
            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, "Contents.json", IntroImageContents.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    if (parsingObject != null && loadedData != null) {
                        IntroImageContents parsingDataList = (IntroImageContents) parsingObject; // Contents.json 파일 형식 클래스
                        // 추출한 데이터값 사용
                        if (parsingDataList.getIntroData() != null) {
                            // The file is read as imgPath plus .dat, and the contents directory is
                            // the base URL.
                            String imgPath = loadedData.getContentsDir() + parsingDataList.getIntroData().getImgPath();
                            // Reloads only when the path changes, so a repeated callback for the
                            // same banner does not reload the page and fire onPageFinished again.
                            if (TextUtils.isEmpty(backgroundPath) || !backgroundPath.equals(imgPath)) {
                                backgroundPath = imgPath;
                                // webView is null once the activity has left its window, so late
                                // callbacks do nothing.
                                if (webView != null) {
                                    webView.loadDataWithBaseURL("file://" + loadedData.getContentsDir(), getHtmlString(imgPath + ".dat"), "text/html", "utf-8", null);
                                }
                            }

                        } else {
                            if (webView != null) {
                                webView.loadDataWithBaseURL("file:///android_asset/", getHtmlString(null), "text/html", "utf-8", null);
                            }
                        }
                    } else {
                        if (webView != null) {
                            webView.loadDataWithBaseURL("file:///android_asset/", getHtmlString(null), "text/html", "utf-8", null);
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleUi() {
        webView = (WebView) findViewById(R.id.webview);
        TextView versionText = (TextView) findViewById(R.id.intro_version_text);

        try {
            // The label shows V followed by the installed versionName; a failed lookup leaves the
            // layout's own text.
            versionText.setText("V " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        packageName = getApplicationContext().getPackageName();
        initWebView();
    }

    private void initWebView() {
        webView.setVerticalScrollbarOverlay(true);
        // The transparent background lets the layout behind it show until the image draws.
        webView.setBackgroundColor(0x00000000);
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // Each finished page load reveals the intro layout and starts contents setup
                // again, but startStyleMainActivity still opens the main screen only once.
                findViewById(R.id.intro_linear).setVisibility(View.VISIBLE);

                initContents();
            }
        });
    }

    private void countExcuteApplication() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The + argument increments the stored launch count. Once the count reaches 4 or
                // more, all contents are cleared and the count is set to 1, so from then on every
                // third launch clears them: 2, 3, then 4 resets.
                PreferenceManager.getInstance(getApplicationContext()).setExcuteCount(getApplicationContext(), "+");
                if (PreferenceManager.getInstance(getApplicationContext()).getExcuteCount(getApplicationContext()) >= 4) {
                    // 학습 값 초기화 하자.
                    ContentsManager.getInstance().clearAllContents();
                    PreferenceManager.getInstance(getApplicationContext()).setExcuteCount(getApplicationContext(), 1);
                }
            }
        }).start();
    }

    private void checkKeepLoginState() {
        // Runs only when keep-login is off and login info is stored: the saved info and key are
        // blanked, the web session is logged out without a dialog, the app logout runs once that
        // finishes, and session cookies are removed.
        if (!PreferenceLoginManager.getInstance(getApplicationContext()).isKeepLogin()
                && PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue() != null) {

            PreferenceLoginManager.getInstance(getApplicationContext()).setLoginInfoValue("", false);
            PreferenceLoginManager.getInstance(getApplicationContext()).setLoginKeyValue("");

            new WebLogoutHelper(getApplicationContext(), null) {
                @Override
                public void logOutFinished() {
                    QstyleUtils.appLogOut(CommIntroActivity.this.getApplication());
                }
            }.logoutWithoutAlert();

            // On older Android versions, CookieSyncManager has to exist before CookieManager is
            // used.
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookie();

            try {
                // Blocks the main thread for half a second before onCreate continues.
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (webView != null) {
            // The WebView is taken off its parent before destroy, and the field is nulled so the
            // null checks elsewhere skip it.
            ViewGroup rootGroup = (ViewGroup) (webView.getParent());
            rootGroup.removeView(webView);

            webView.setFocusable(true);
            webView.removeAllViews();
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ContentsManager.getInstance().unRegisterCallbackObj(this);
    }

    private void registrationGCM() {
        SytadorPushServiceRegister gcmRegister = SytadorPushServiceRegister.getInstance();
        // The registration id is only logged here; runPushRegistration stops onResume from
        // registering again.
        String regstrationID = gcmRegister.registration();
        QLog.d("IntroActivity", "RegstrationID : " + regstrationID);
        runPushRegistration = true;
    }

    private void initContents() {
        try {
            ContentsManager.getInstance().initializeContetns(this, new OnContentsPreInstalledListener() {
                @Override
                public void onPreInstalled(boolean isInstalled) {
                    // The main screen opens 3 seconds after this callback, or 2 seconds when
                    // pre-install succeeded; initContentsAppResource runs before the delay starts.
                    long delayedTime = 3000;

                    if (isInstalled) // 프리 인스톨이 성공했다면 2초로 변경하여 startStyleMainActivity() 를 호출한다.
                        delayedTime = 2000;

                    CommApplication.initContentsAppResource();

                    // Posting to the main looper runs startActivity on the UI thread, whatever
                    // thread delivered the callback.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                startStyleMainActivity();
                        }
                    }, delayedTime);
                }
            });
        } catch (Exception e) {
            QLog.e(TAG, e.toString());
            e.printStackTrace();
        }
    }

    private void startStyleMainActivity() {
        if (!isMainStarted) {
            Intent intent = new Intent(getApplicationContext(), StyleMainActivity.class);
            // Extras are added only when present: a non-empty pushUrl and a non-null scheme
            // parameter read in onResume.
            if (!TextUtils.isEmpty(pushUrl))
                intent.putExtra("pushUrl", pushUrl);

            if (schemeData != null) {
                intent.putExtra("scheme_info_param", schemeData);
            }
            startActivity(intent);
            // The main screen fades in over the held intro, and finish removes the intro, so going
            // back from the main screen does not return here.
            overridePendingTransition(android.R.anim.fade_in, R.anim.hold);
            isMainStarted = true;
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For REQUEST_LOGIN, OK opens the main screen, and RESULT_CANCELED + 1, which is 1, first
        // saves today as the login guide show date; any other result keeps the intro open.
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            startStyleMainActivity();
        } else if (requestCode == REQUEST_LOGIN && resultCode == RESULT_CANCELED + 1) {

            PreferenceManager.getInstance(getApplicationContext()).setLoginGuideShowDate(QstyleUtils.getToday());

            startStyleMainActivity();
        }
    }

    /**
     * Back is ignored, so the intro cannot be left before the main screen opens.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Push service setup runs on every resume, but registration runs only once.
        CommApplication.initPushService(getApplicationContext(), this);
        if (!runPushRegistration) {
            registrationGCM();
        }

        // Read again on each resume, so the value in the intent at the latest resume is the one
        // forwarded.
        schemeData = getIntent().getStringExtra("scheme_info_param");
    }

    private String getHtmlString(String imgPath) {

        StringBuilder htmlBuilder = new StringBuilder();

        htmlBuilder.append("<html>");
        htmlBuilder.append("<head>");
        htmlBuilder.append("<body  style=\"margin:0px; padding:0px\">");
        // With a path, the img points at the downloaded file through a file URL; with null, it
        // shows splash.png from the app assets. Either image is stretched to 100% of the width and
        // height.
        if (imgPath != null) {
            htmlBuilder.append("<img src='file:////").append(imgPath).append("' width=\"100%\" height=\"100%\"/>");
        } else {
            htmlBuilder.append("<img src='file:///android_asset/splash.png' width=\"100%\" height=\"100%\"/>");

        }
        htmlBuilder.append("</body>");
        htmlBuilder.append("</head>");
        htmlBuilder.append("</html>");
        return htmlBuilder.toString();
    }
}
