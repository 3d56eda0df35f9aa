/*
 * Base activity for web-page screens that answers calls from the loaded page: it stores login keys
 * and counters, opens external browsers and store pages, shares links, and uploads review photos
 * and videos. An upload starts when the page calls uploadReviewImage, which saves the params,
 * callback name and id, then opens a picker. onActivityResult turns the picked image into a
 * rotated, resized temp JPEG, or sends a video through a copy and transcode step. uploadFile then
 * posts the file and, on an "OK" result, calls the page's callback function with the server's
 * fields. The upload fields and the static capture Uri survive recreation through
 * onSaveInstanceState, and a handler shared by all instances delays pausing the WebView by five
 * seconds after onPause.
 */
package net.sytador.common.newweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.CommDetailImageActivity;
import net.sytador.common.activitys.VideoInfoActivity;
import net.sytador.common.camera.data.VideoFormatStrategy;
import net.sytador.common.camera.util.FileCopyTask;
import net.sytador.common.camera.util.FileUploadTaskManager;
import net.sytador.common.camera.view.VideoProgressDialog;
import net.sytador.common.jsonentity.AppResourceInfoData;
import net.sytador.common.jsonentity.common.LoginKeyValue;
import net.sytador.common.jsonentity.qstyle.MyItemCountData;
import net.sytador.common.utils.CommShareDialogHelper;
import net.sytador.common.utils.DevLog;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.VolleyRequestManager;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.views.CommLoadingDaialog;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.utils.FileUploadResultMap;
import net.sytador.qlibrary.utils.UriChecker;
import net.sytador.qlibrary.utils.UriHelper;
import net.sytador.qlibrary.web.QooWebBaseActivity;
import net.sytador.qlibrary.web.QooWebLoadInfoData;
import net.ypresto.androidtranscoder.MediaTranscoder;

public abstract class CommWebBaseActivity extends QooWebBaseActivity {

    /**
     * Extra key read in onActivityResult: a popup started with INTENT_START_POPUP_WEBVIEW can
     * return a script under this key, and that script is run in this page.
     */
    public static final String INTENT_MESSAGE_OPENER_FUNCTION_SCRIPT = "openerScript";
    /**
     * Request code for popups whose result may carry a script; showPremiumReviewImages uses it
     * too, so a script from the image screen also reaches this page.
     */
    public static final int INTENT_START_POPUP_WEBVIEW = 0x001;
    /**
     * Created in onCreate; onPause and onDestroy dismiss it without a null check, so those
     * callbacks rely on onCreate having run first.
     */
    private CommLoadingDaialog mLoadingDialog;

    /**
     * Handle from MediaTranscoder.transcodeVideo, kept so the encoding dialog's cancel listener
     * can cancel a running transcode.
     */
    private Future<Void> mFuture;

    // 임시 카메라 파일 Uri
    private static Uri mImageCaptureUri;

    /**
     * Read once from CommApplication in onCreate; the ...Parent helpers cast it to
     * CommWebBaseActivity before calling into it.
     */
    private Activity parentActivity;
    /**
     * Read by keepRunningWebviewTimer, setIsLogin and getAvailableUrl to decide pause behaviour,
     * logout and how relative links resolve.
     */
    protected String mLoadUrl;
    /**
     * In this class only addProtocol reads it, to borrow the current page's scheme for links that
     * start with "//".
     */
    protected String mCurrentUrl;

    private ProgressDialog mProgressDialog;

    /**
     * Created lazily by encodingVideoFile or uploadFile and reused across uploads, so each use
     * sets its own cancel listener again.
     */
    private VideoProgressDialog mVideoProgressDialog;
    /**
     * Query-style upload options from the page; getValueString reads "size", "ext" and
     * "video_size" from it, and backslashes are escaped before it is sent.
     */
    private String mStrReviewImageUploadParams;
    /**
     * Name of the page's JavaScript function called after a successful upload.
     */
    private String mStrReviewImageUploadCallback;
    /**
     * Id handed back unchanged as the callback's third argument, so the page can tell which upload
     * finished.
     */
    private String mStrReviewImageUploadID;

    /**
     * Keeps the target URL between requestMobileAPIForKeyValueLogin and its response, because
     * goMobileWebBrowserAppWithLogin reads it from here.
     */
    private String targetUrlForGoMobileWebBrowserAppWithLogin;

    /**
     * Message code for the delayed WebView pause; startRunningWebviewTimer removes pending
     * messages by this code.
     */
    private static final int WEBVIEW_TIMER_PAUSE = 99999;
    /**
     * Static, so all instances share one handler; a pause scheduled by one activity can be removed
     * by another activity's onResume.
     */
    private static Handler sWebViewTimerHandler = null;
    /**
     * A pause is scheduled in stopRunningWebviewTimer only when this is true and
     * keepRunningWebviewTimer returns false for mLoadUrl.
     */
    protected boolean keepWebviewTimer = false;

    /**
     * A reused instance is removed from and then added back to the CommApplication stack.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CommApplication.removeStack(this);
        CommApplication.addStack(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with startSync in onResume, so cookies are not synced while the screen is hidden.
        CookieSyncManager.getInstance().stopSync();
        // Schedules the WebView pause five seconds later rather than pausing now; a quick return
        // cancels it.
        stopRunningWebviewTimer();
        mLoadingDialog.dismiss();
    }

    @Override
    public void onResume() {
        // The background flag is set in onWindowFocusChanged; after coming back from the
        // background, app info is requested again before the page resumes.
        if (AppInformationManager.isBackgroundState) {
            AppInformationManager.getInstance(this).requestAppInfoData(false);
        }
        // Cancels any pending pause and resumes the WebView and its timers before super.onResume
        // runs.
        startRunningWebviewTimer();
        CookieSyncManager.getInstance().startSync();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancels every Volley request tagged with this activity (both login requests set that
        // tag), so their listeners do not fire after destroy.
        VolleyRequestManager.getVolleyRequestQueue().cancelAll(this);
        // Removes the entry by the current stack index rather than by this instance; any failure
        // is only logged, so destroy still finishes.
        int currentActivityStackIndex = CommApplication.getCurrentActivityStackIndex();
        try {
            CommApplication.removeStack(currentActivityStackIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLoadingDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the upload state saved in onSaveInstanceState under the same keys, so a camera
        // result that arrives after recreation still knows the callback, params and id.
        if (savedInstanceState != null) {
            mImageCaptureUri = savedInstanceState.getParcelable("mImageCaptureUri");
            mStrReviewImageUploadParams = savedInstanceState.getString("mStrReviewImageUploadParams");
            mStrReviewImageUploadCallback = savedInstanceState.getString("mStrReviewImageUploadCallback");
            mStrReviewImageUploadID = savedInstanceState.getString("mStrReviewImageUploadID");
        }
        CommApplication.addStack(this);

        mLoadingDialog = new CommLoadingDaialog(this);

        // Captured once at creation, so the parent stays the one that was current when this screen
        // opened.
        parentActivity = CommApplication.getParentActivity();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the capture Uri and the three upload strings that onCreate reads back.
        outState.putParcelable("mImageCaptureUri", mImageCaptureUri);
        outState.putString("mStrReviewImageUploadParams", mStrReviewImageUploadParams);
        outState.putString("mStrReviewImageUploadCallback", mStrReviewImageUploadCallback);
        outState.putString("mStrReviewImageUploadID", mStrReviewImageUploadID);
    }

    protected Activity getParentActivity() {
        return this.parentActivity;
    }

    /**
     * Builds the load info for the base class: partner id, a language code from device settings,
     * and three custom headers with location, network state and last login gender.
     */
    protected QooWebLoadInfoData getWebHeaderInfoData(Context con) {

        QooWebLoadInfoData data = new QooWebLoadInfoData();

        data.setJaehuId(CommApplication.sApplicationInfo.getJaehuId());
        data.setLangCode(QstyleUtils.getLangCodeByDeviceSetting(con));

        Map<String, String> headerInfo = new HashMap<>();

        headerInfo.put("Sytador-Location-Info", QstyleUtils.getLocationInfo(con));
        headerInfo.put("Sytador-Network-State", QstyleUtils.getNetworkState(con));
        headerInfo.put("Sytador-Gender", PreferenceLoginManager.getInstance(con).getLastLoginGenderValue());

        data.setHeaderInfo(headerInfo);
        return data;
    }

    /**
     * Stores the key only; unlike the other overloads it does not refresh the counters.
     */
    protected void setLoginKeyValue(String keyValue) {
        PreferenceLoginManager.getInstance(getApplicationContext()).setLoginKeyValue(keyValue);
    }

    /**
     * Stores the key with the keep flag, then requests fresh message, cart and log counts for that
     * key.
     */
    protected void setLoginKeyValue(String keyValue, boolean isKeep) {
        PreferenceLoginManager.getInstance(getApplicationContext()).setLoginKeyValue(keyValue, isKeep);
        requestAPIForMyQpostCount();
    }

    /**
     * Also stores the login info JSON before the count request, so both are saved when the counts
     * are fetched.
     */
    protected void setLoginKeyValue(String keyValue, boolean isKeep, String loginInfoJson) {
        PreferenceLoginManager.getInstance(getApplicationContext()).setLoginKeyValue(keyValue, isKeep);
        PreferenceLoginManager.getInstance(getApplicationContext()).setLoginInfoValue(loginInfoJson, true);
        requestAPIForMyQpostCount();
    }

    public void setStrReviewImageUploadParams(String mStrReviewImageUploadParams) {
        this.mStrReviewImageUploadParams = mStrReviewImageUploadParams;
    }

    public void setStrReviewImageUploadCallback(String mStrReviewImageUploadCallback) {
        this.mStrReviewImageUploadCallback = mStrReviewImageUploadCallback;
    }

    public void setStrReviewImageUploadID(String mStrReviewImageUploadID) {
        this.mStrReviewImageUploadID = mStrReviewImageUploadID;
    }

    /**
     * Probes with getApplicationInfo; NameNotFoundException means the package is absent, and any
     * other result means it is installed.
     */
    protected boolean isInstalledApplication(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        boolean installed = false;
        try {
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            //Return true if package is installed.
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    protected boolean existsParent()
    {
        return parentActivity != null;
    }

    /**
     * Callers should check existsParent first: a null parent throws NullPointerException, and a
     * parent of another class throws ClassCastException.
     */
    protected void executeJavascriptFunctionParent(String js)
    {
        ((CommWebBaseActivity)parentActivity).executeJavascriptFunction(js);
    }

    protected void addCartCount(int count)
    {
        // Adds to the stored cart count, while resetCartCount replaces it with an absolute value.
        PreferenceManager.getInstance(getApplicationContext()).addCartCount(count);
    }

    protected void resetCartCount(int count)
    {
        PreferenceManager.getInstance(getApplicationContext()).setCurrentCartCount(count);
    }

    /**
     * Posts the stored auth key and last read date to the GetMyItemCount3 API and stores the
     * message, cart and log counts it returns.
     */
    protected void requestAPIForMyQpostCount() {
        String authKey = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
        String lastReadDate = PreferenceManager.getInstance(getApplicationContext()).getString("qpostLastReadDate");
        String openApiURL = VolleyRequestManager.getOpenAPIFullUrl("GetMyItemCount3");

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("auth_key", authKey);
        // call_from is always sent as an empty string.
        jObject.insert("call_from", "");
        jObject.insert("last_read_date", lastReadDate);

        GsonRequest request = VolleyRequestManager.getInstance().createJsonRequest(openApiURL, MyItemCountData.class,
                jObject, new GsonResponseListener<MyItemCountData>(getApplicationContext()) {
                    @Override
                    public void onPm()
                    {
                        // Hides the loading dialog when the listener's onPm callback fires; the
                        // null check guards against a dialog that was never created.
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onResult(MyItemCountData myItemCountData) {
                        if (myItemCountData != null) {
                            int messageCount = myItemCountData.getMessageCount();
                            int cartCount = myItemCountData.getCartCount();
                            int postLogCount = myItemCountData.getLogCount();
                            PreferenceManager.getInstance(getApplicationContext()).setQpostMessageCount(messageCount);
                            PreferenceManager.getInstance(getApplicationContext()).setCurrentCartCount(cartCount);
                            PreferenceManager.getInstance(getApplicationContext()).setTalkPostCount(postLogCount);
                        }else{
                            PreferenceManager.getInstance(getApplicationContext()).setQpostMessageCount(0);
                            PreferenceManager.getInstance(getApplicationContext()).setCurrentCartCount(0);
                            PreferenceManager.getInstance(getApplicationContext()).setTalkPostCount(0);
                        }

                    }
                },new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError e) {
                // Network failures show the shared error dialog; the stored counts stay unchanged.
                showNetworkErrorDialog(CommWebBaseActivity.this);
            }
        });

        // Tag used by onDestroy's cancelAll(this).
        request.setTag(this);
        VolleyRequestManager.getVolleyRequestQueue().add(request);

    }

    /*
     * 일종의 서버와 통성하기위해서 key값을 구함.
     */
    protected void requestMobileAPIForKeyValueLogin(String url) {
        // Saved before the request because the response handler reads the target from this field,
        // not from a parameter.
        targetUrlForGoMobileWebBrowserAppWithLogin = url;
        String openApiURL = VolleyRequestManager.getOpenAPIFullUrl("LoginByKeyValue");
        String savedKeyValue = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("key_value", savedKeyValue);

        GsonRequest request = VolleyRequestManager.getInstance().createJsonRequest(openApiURL,
                LoginKeyValue.class, jObject, new GsonResponseListener<LoginKeyValue>(getApplicationContext()) {
                    @Override
                    public void onPm() {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onResult(LoginKeyValue loginKeyValue) {
                        // The returned key is stored before it is checked, so a failed login also
                        // overwrites the saved key.
                        String keyValue = loginKeyValue.getKeyValue();
                        String successYN = loginKeyValue.getSuccessYN();
                        PreferenceLoginManager.getInstance(getApplicationContext()).setLoginKeyValue(keyValue);

                        // Opens the browser only when successYN is non-null, is not "N" in any
                        // case, and the key is non-empty; for example "Y" with key "abc" opens it,
                        // while "n" clears cookies and reloads the root page.
                        if (successYN != null && !successYN.equalsIgnoreCase("N") && !keyValue.equals("")) {
                            goMobileWebBrowserAppWithLogin();
                        } else {
                            removeCookieAll();
                            refreshRootUrl();
                        }

                    }
                }, null);

        request.setTag(this);
        VolleyRequestManager.getVolleyRequestQueue().add(request);
    }

    /**
     * Called after a failed key login, once cookies and the stored key are cleared; subclasses
     * decide how to reload their start page.
     */
    abstract protected void refreshRootUrl();

    /**
     * 사이트 도메인 URL이면 key_value로 MobilePass 페이지를 거쳐
     * 로그인 상태로 외부 웹 브라우저를 연다.
     */
    private void goMobileWebBrowserAppWithLogin() {

        // URLs outside the site cookie domain open directly, without passing through the login
        // page.
        boolean hasSiteDomain = new UriChecker(targetUrlForGoMobileWebBrowserAppWithLogin).hasTargetHost(CommApplication.sApplicationInfo.getSiteCookieDomain());
        if (!hasSiteDomain) {
            goMobileWebBrowserApp(targetUrlForGoMobileWebBrowserAppWithLogin);
            return;
        }

        String keyValue = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
        String nextUrl = "";

        try {
            targetUrlForGoMobileWebBrowserAppWithLogin = targetUrlForGoMobileWebBrowserAppWithLogin.replace("sytador://open/", "/");
            nextUrl = URLEncoder.encode(targetUrlForGoMobileWebBrowserAppWithLogin, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // With an empty stored key nothing is opened at all.
        if (!keyValue.equals("")) {
            AppResourceInfoData data = CommApplication.sApplicationInfo;

            // With no test URL set, the base is the SSL site URL with its own scheme and host;
            // with a test URL set, plain http is used with the host taken from the site URL.
            String testUrl = PreferenceManager.getInstance(CommApplication.sAppContext).getCurrentTestUrl();

            Uri.Builder ub = new Uri.Builder();
            if (TextUtils.isEmpty(testUrl)) {
                ub = Uri.parse(data.getSiteSSLUrl()).buildUpon();
            } else {
                ub.scheme("http");
                ub.authority(new UriHelper(data.getSiteUrl()).getHost());
            }

            // path() replaces any path the base URL had, so the pass-through page is always the
            // one named here.
            ub.path("/gmkt.inc/Mobile/MobilePass.aspx");
            ub.appendQueryParameter("key_value", keyValue);
            ub.appendQueryParameter("next_url", nextUrl);

            String url = ub.build().toString();

            goMobileWebBrowserApp(url);
        }
    }

    private void goMobileWebBrowserApp(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        // FLAG_ACTIVITY_NEW_TASK lets the browser open in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // 모든 쿠키 삭제
    private void removeCookieAll()
    {
        // The CookieSyncManager instance is created before CookieManager is used;
        // removeSessionCookie removes session cookies only, so persistent cookies stay.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();

        try {
            // Blocks the calling thread for 500 ms before the stored key is cleared with keep set
            // to false.
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }

        PreferenceLoginManager.getInstance(getApplicationContext()).setLoginKeyValue("", false);
    }


    /**
     * 사진 선택 다이얼로그 표시
     */
    protected void showSelectImageDialog() {
        // 임시 카메라 파일 경로 획득
        mImageCaptureUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), "originTemp.jpg"));
        // Clears a leftover file so a cancelled capture cannot upload an older photo from the same
        // path.
        ImageUtils.deleteTempImageFile(mImageCaptureUri);

        // Item order in the array must match the switch below: index 0 is camera, index 1 is
        // album.
        ArrayList<String> selectItemsList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(
                R.array.items_upload_image)));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.qstyle_upload_image_select_list_row,
                R.id.select_item_textview, selectItemsList);

        new AlertDialog.Builder(this).setTitle(R.string.upload_image_title)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // 카메라를 통한 리뷰 사진등록
                                getPicFromCamera();
                                break;
                            case 1:
                                // 앨범을 의한 리뷰 사진등록
                                getPicFromAlbum();
                                break;
                            default:
                                break;
                        }
                    }
                }).create().show();
    }

    /**
     * 카메라 앱으로부터 사진 받음
     */
    private void getPicFromCamera() {
        // The camera app writes the full photo to mImageCaptureUri; request code 10 is handled
        // with album picks in onActivityResult.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        startActivityForResult(intent, 10);
    }

    private void getVideoFromCamera() {
        // No output Uri is given, so the recorded video comes back in the result's data Uri under
        // request code 15.
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        startActivityForResult(intent, 15);
    }

    /**
     * 앨범 앱으로부터 사진 받음
     */
    private void getPicFromAlbum() {
        // Request code 11; the picked image comes back as a content Uri in the result data.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 11);
    }

    private void getVideoFromAlbum() {
        // Request code 14; onActivityResult sends the pick to VideoInfoActivity before encoding.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("video/*");
        startActivityForResult(intent, 14);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Backing out of VideoInfoActivity (code 16) reopens the video album instead of dropping
        // the upload.
        if (requestCode == 16 && resultCode == RESULT_CANCELED) {
            getVideoFromAlbum();
            return;
        }

        // Any other result that is not RESULT_OK is ignored.
        if (!(resultCode == RESULT_OK && resultCode == RESULT_OK)) {
            return;
        }

        // A popup result carrying a non-empty script runs it in this page; popup results never
        // reach the upload switch.
        if (requestCode == INTENT_START_POPUP_WEBVIEW) {
            if (data != null) {
                String openerSrcript = data.getStringExtra(INTENT_MESSAGE_OPENER_FUNCTION_SCRIPT);
                if (!TextUtils.isEmpty(openerSrcript)) {
                    executeJavascriptFunction(openerSrcript);
                }
            }
            return;
        }


        switch (requestCode) {
            case 11:
            case 10:
                // 리뷰 작성에서 사진선택 후 액티비티 리턴
                mImageCaptureUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(),
                        "originTemp.jpg"));

                // The processed JPEG always overwrites originTemp.jpg, whether the source was the
                // camera file or an album Uri.
                File bitmapFile = new File(mImageCaptureUri.getPath());
                try {

                    Uri bitmapUri = mImageCaptureUri;
                    // Album picks return a content Uri in data; camera captures leave data empty
                    // and use the temp file.
                    if (data != null && data.getData() != null) {
                        bitmapUri = data.getData();
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Sample size from ImageUtils reduces the decoded size so large photos fit in
                    // memory.
                    options.inSampleSize = ImageUtils.calculateBitmapSampleSize(this, bitmapUri);
                    options.inJustDecodeBounds = false;

                    InputStream is = getContentResolver().openInputStream(bitmapUri);
                    Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);

                    // If the image cannot be decoded the screen closes, and break leaves the
                    // switch, so nothing is uploaded.
                    if (bitmap == null) {
                        finish();
                        break;
                    }

                    // ExifInterface needs a file path; when the Uri cannot be resolved to one, the
                    // Uri's own path is used.
                    String uriPath = ImageUtils.getRealPathFromURI(getApplicationContext(), bitmapUri);
                    if(TextUtils.isEmpty(uriPath)) uriPath = bitmapUri.getPath();

                    android.media.ExifInterface exif = new ExifInterface(uriPath);
                    int exifOrientation = exif.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    int exifDegree = ImageUtils.exifOrientationToDegrees(exifOrientation);
                    // Rotates by the EXIF angle before resizing, so the size limit is applied to
                    // the upright image; for example orientation 6 maps through
                    // exifOrientationToDegrees before 720f is passed to resize.
                    bitmap = ImageUtils.resize(ImageUtils.rotate(bitmap, exifDegree), 720f);
                    FileOutputStream out = new FileOutputStream(bitmapFile);

                    // JPEG quality 85; the stream is flushed and closed before the existence check
                    // below reads the file.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
                    out.flush();
                    out.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (mImageCaptureUri == null) {
                    mImageCaptureUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), "originTemp.jpg"));
                }
                File f = new File(mImageCaptureUri.getPath());

                // Upload runs only when a file is present at the temp path.
                if (f.exists()) {
                    requestUploadImageFile(f);
                }

                break;
            case 14:
            case 15:
            case 16:
                if (data != null && data.getData() != null)
                {
                    // Album videos (14) first go to VideoInfoActivity, whose result comes back as
                    // 16; camera videos (15) and results from that screen (16) go straight to
                    // encoding.
                    if (requestCode == 14) {
                        // video 선택시
                        Intent nextIntent = new Intent(this, VideoInfoActivity.class);
                        nextIntent.setData(data.getData());
                        startActivityForResult(nextIntent, 16);
                    } else {
                        String videoPath = ImageUtils.getRealPathFromURI(getApplicationContext(), data.getData());
                        // Falls back to the Uri path when no real file path can be found.
                        if (TextUtils.isEmpty(videoPath)) videoPath = data.getData().getPath();
                        File originFile = new File(videoPath);
                        encodingVideoFile(originFile);
                    }
                }

                break;
        }
    }

    /**
     * Shows the progress dialog, copies the source to videoTemp.mp4, then transcodes the copy into
     * videoEncodingTemp.mp4 with a strategy chosen by "video_size". Success uploads the encoded
     * file and deletes it later; failure uploads the original without deleting it; cancel removes
     * both temp files.
     */
    private void encodingVideoFile(final File originFile) {

        if (FileUploadTaskManager.isSupportVideoFile(originFile)) {

            // The upload limit comes from the "size" param only when the dialog is first built;
            // uploadFile sets it again for each upload.
            if (mVideoProgressDialog == null) {
                mVideoProgressDialog = new VideoProgressDialog(this);
                long limitSize = QMathUtils.parseLong(FileUploadTaskManager.getValueString(mStrReviewImageUploadParams, "size"));
                mVideoProgressDialog.setUploadLimitSize(limitSize);
            }
            mVideoProgressDialog.show(0);

            // Cancel dismisses the dialog and cancels the transcode future with interruption.
            mVideoProgressDialog.setCancelListener(new VideoProgressDialog.OnCancelListener() {

                @Override
                public void onCancel() {
                    mVideoProgressDialog.dismiss();
                    if (mFuture != null) {
                        mFuture.cancel(true);
                    }
                }
            });

            final File copyFile = ImageUtils.getReviewTempImageFile(getApplicationContext(), "videoTemp.mp4");
            final File encodingFile = ImageUtils.getReviewTempImageFile(getApplicationContext(), "videoEncodingTemp.mp4");

            // Clears the copy left by an earlier run before copying again.
            if (copyFile.exists()) {
                copyFile.delete();
            }
            if (encodingFile.delete()) {
                encodingFile.delete();
            }

            final MediaTranscoder.Listener listener = new MediaTranscoder.Listener() {

                @Override
                public void onTranscodeProgress(double progress) {
                    if (mVideoProgressDialog != null) {
                        // Progress arrives as a fraction and is shown as a percentage rounded up;
                        // 0.423 becomes 43.
                        mVideoProgressDialog.setProgress((int) Math.ceil((100 * progress)));
                    }
                }

                @Override
                public void onTranscodeCompleted() {
                    // The encoded file is uploaded with the delete flag true, and the intermediate
                    // copy is removed.
                    if (encodingFile.exists()) {
                        requestUploadVideoFile(encodingFile, true);
                    }


                    if (copyFile.exists()) {
                        copyFile.delete();
                    }
                }

                @Override
                public void onTranscodeCanceled() {
                    if (mVideoProgressDialog != null) {
                        mVideoProgressDialog.dismiss();
                    }

                    if (copyFile.exists()) {
                        copyFile.delete();
                    }

                    if (encodingFile.exists()) {
                        encodingFile.delete();
                    }
                }

                @Override
                public void onTranscodeFailed(Exception exception) {
                    if (mVideoProgressDialog != null) {
                        mVideoProgressDialog.dismiss();
                    }

                    // Falls back to uploading the original file unencoded, with false, so the
                    // user's own file is never deleted.
                    if (originFile.exists()) {
                        requestUploadVideoFile(originFile, false);
                    }

                    if (copyFile.exists()) {
                        copyFile.delete();
                    }

                    if (encodingFile.exists()) {
                        encodingFile.delete();
                    }
                }
            };

            // Transcoding starts only after the copy finishes, so it reads the app's own temp
            // copy.
            FileCopyTask fileCopyTask = new FileCopyTask(originFile, copyFile) {

                @Override
                public void onFailed() {
                }

                @Override
                public void onFinished() {
                    // The "video_size" upload param chooses the output format strategy.
                    String videoSize = FileUploadTaskManager.getValueString(mStrReviewImageUploadParams, "video_size");

                    try {
                        mFuture = MediaTranscoder.getInstance().transcodeVideo(copyFile.getAbsolutePath(),
                                encodingFile.getAbsolutePath(), VideoFormatStrategy.getVideoFormatStrategy(videoSize),
                                listener);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            };
            // Starts the copy; the rest of the flow continues in onFinished and the transcoder
            // listener.
            fileCopyTask.start();
        } else {
            // Unsupported files get an alert and no upload.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.upload_file_unsupported);
            builder.setNegativeButton(getString(R.string.ok_text), null);
            builder.create().show();
        }
    }

    private void requestUploadImageFile(File f) {
        if (!TextUtils.isEmpty(mStrReviewImageUploadParams)) {

            // Each backslash in the params becomes "%5c" before sending; "a\b" becomes "a%5cb".
            String params = mStrReviewImageUploadParams.replaceAll("\\\\", "%5c");

            uploadFile(params, f, true);
        }
    }

    /**
     * params is escaped from the field before the rewrite, so this upload uses the original
     * video_compress value; the rewritten field only affects later reads.
     */
    private void requestUploadVideoFile(File f, boolean isEncoded) {
        if (!TextUtils.isEmpty(mStrReviewImageUploadParams)) {
            String params = mStrReviewImageUploadParams.replaceAll("\\\\", "%5c");
            // An encoded upload turns "video_compress=Y" into "video_compress=N" in the stored
            // params; a fallback to the original keeps Y.
            String s = isEncoded ? "video_compress=N" : "video_compress=Y";
            mStrReviewImageUploadParams = mStrReviewImageUploadParams.replace("video_compress=Y", s);

            uploadFile(params, f, isEncoded);
        }
    }

    /**
     * Rejects files larger than the "size" param, then posts the file through
     * FileUploadTaskManager. needDeleteFile controls whether the local file is removed after
     * success, cancel or an oversize rejection.
     */
    private void uploadFile(String param, final File targetFile, final boolean needDeleteFile) {


        long limitSize = QMathUtils.parseLong(FileUploadTaskManager.getValueString(mStrReviewImageUploadParams, "size"));
        // For example, a size limit of 10485760 and a 12 MB file show the limit dialog and skip
        // the upload.
        if (limitSize < targetFile.length()) {

            if (mVideoProgressDialog != null) {
                mVideoProgressDialog.dismiss();
            }
            showSizeLimitDialog();

            if (targetFile.exists() && needDeleteFile) {
                targetFile.delete();
            }
            return;
        }


        // Image uploads show the loading spinner; video uploads rely on the progress dialog shown
        // below.
        if (!isVideoType(mStrReviewImageUploadParams)) {
            mLoadingDialog.show();
        }

        FileUploadTaskManager fileUploadTaskManager = FileUploadTaskManager.getInstance(getApplication());
        final AsyncHttpClient client = fileUploadTaskManager.requestUploadFile(param, targetFile, new AsyncHttpResponseHandler() {

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                // Byte progress from the HTTP client drives the video dialog's bar.
                super.onProgress(bytesWritten, totalSize);

                if (mVideoProgressDialog != null) {
                    mVideoProgressDialog.setProgress(bytesWritten, totalSize);
                }
            }

            @Override
            public void onSuccess(String res) {

                DevLog.devLog(res);

                if (res == null) {
                    return;
                }

                final FileUploadResultMap hmReturn = new FileUploadResultMap(res);

                // Any result other than "OK" only dismisses the dialogs; the page callback is not
                // called.
                if (hmReturn == null || !hmReturn.get("result").equals("OK")) {
                    if (mVideoProgressDialog != null) {
                        mVideoProgressDialog.dismiss();
                    }
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                } else {

                      if (!isVideoType(mStrReviewImageUploadParams)) {
                          // Image callback gets nine quoted arguments in this order: result, path,
                          // upload id, converted size, width, height, source name, source path and
                          // log number.
                          executeJavascriptFunction(String.format("javascript:%s('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s');", mStrReviewImageUploadCallback,
                                  hmReturn.get("result"), hmReturn.get("path"), mStrReviewImageUploadID, hmReturn.get("conv_file_size"),
                                  hmReturn.get("conv_width"), hmReturn.get("conv_height"), hmReturn.get("src_file_name"), hmReturn.get("src_file_full_path"), hmReturn.get("log_no")));

                          // Deletes the processed JPEG at the capture path; for images this is the
                          // same file that was uploaded.
                          File bitmapFile = new File(mImageCaptureUri.getPath());
                          if (bitmapFile.exists() && needDeleteFile) {
                              bitmapFile.delete();
                          }

                          if (mVideoProgressDialog != null) {
                              mVideoProgressDialog.dismiss();
                          }

                          if (mLoadingDialog != null) {
                              mLoadingDialog.dismiss();
                          }
                    } else {

                          // Video callbacks run 1.5 s after success and add three more arguments:
                          // duration, thumbnail path and video number.
                          Handler handler = new Handler();
                          handler.postDelayed(new Runnable() {

                              @Override
                              public void run() {
                                  executeJavascriptFunction(String.format("javascript:%s('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s');", mStrReviewImageUploadCallback,
                                          hmReturn.get("result"), hmReturn.get("path"), mStrReviewImageUploadID, hmReturn.get("conv_file_size"),
                                          hmReturn.get("conv_width"), hmReturn.get("conv_height"), hmReturn.get("src_file_name"), hmReturn.get("src_file_full_path"), hmReturn.get("log_no"),
                                          hmReturn.get("video_duration"), hmReturn.get("thumbnail_path"), hmReturn.get("vc_no")));

                                  // The encoded temp file is deleted only after the callback has
                                  // run.
                                  if (targetFile.exists() && needDeleteFile) {
                                      targetFile.delete();
                                  }

                                  if (mVideoProgressDialog != null) {
                                      mVideoProgressDialog.dismiss();
                                  }

                                  if (mLoadingDialog != null) {
                                      mLoadingDialog.dismiss();
                                  }
                              }

                          }, 1500);
                      }
                }
            }

            @Override
            public void onFailure(Throwable error, String errorMsg) {

                // On failure the dialogs close, but the local file stays.
                if (mVideoProgressDialog != null) {
                    mVideoProgressDialog.dismiss();
                }

                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
            }

        });

        // Image uploads reach here without a dialog, so one is created to show progress and offer
        // cancel.
        if (mVideoProgressDialog == null) {
            mVideoProgressDialog = new VideoProgressDialog(this);
        } 
        
        //앱 전체적으로 사용되어서 클릭 리스너를 다시 설정해줘야함.
        mVideoProgressDialog.setCancelListener(new VideoProgressDialog.OnCancelListener() {

            @Override
            public void onCancel() {
                mVideoProgressDialog.dismiss();
                // Cancelling aborts the HTTP request for this context and deletes the local file
                // when it is a temp copy.
                client.cancelRequests(getApplicationContext(), true);
                if (targetFile.exists() && needDeleteFile) {
                    targetFile.delete();
                }
            }

        });

        // Shown for every upload, images included, after the request has already started.
        mVideoProgressDialog.show(1);
        mVideoProgressDialog.setUploadLimitSize(limitSize);
    }

    /**
     * True when the URL path matches the item detail page pattern from the app info; an empty URL
     * is false.
     */
    protected boolean isGoodsDetailsWebView(String url)
    {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        UriChecker urlChecker = new UriChecker(url);
        return urlChecker.hasTargetPatternPath(CommApplication.sApplicationInfo.getItemDetailPagePattern());
    }


    /**
     * Same check against the item page pattern instead of the detail page pattern.
     */
    protected boolean isGoodsDetailWebURL(String url)
    {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        UriChecker urlChecker = new UriChecker(url);
        return urlChecker.hasTargetPatternPath(CommApplication.sApplicationInfo.getItemPagePattern());
    }
    /**
     * 미니샵 페이지 url여부.
     * @return MinishopPagePathPattern 패턴에 부합 할시에만 true
     */
    protected boolean isMiniShopPageWebURL(String url)
    {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        UriChecker urlChecker = new UriChecker(url);
        return urlChecker.hasTargetPatternPath(CommApplication.sApplicationInfo.getMinishopPagePattern());
    }


    /**
     * Case-insensitive check that the path contains the message notice list page; a malformed URL
     * logs and returns false.
     */
    protected boolean isQpostUrl(String url) {
        boolean isQpost = false;

        if (!TextUtils.isEmpty(url)) {
            try {
                URL u = new URL(url);
                isQpost = (u.getPath() != null && u.getPath().toLowerCase().contains("/gmkt.inc/Mobile/CSCenter/MessageNoticeList.aspx".toLowerCase()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isQpost;
    }

    /**
     * Measures the text at size 14 with the button's typeface and adds 50%, then compares it with
     * the button width minus 10. Wider text is split at every space onto separate lines.
     */
    protected void setButtonTextWithMultiLineCheck(Button button, String text)
    {
        Paint paint = new Paint();
        Rect bounds = new Rect();
        paint.setTypeface(button.getTypeface());
        paint.setTextSize(14);
        paint.getTextBounds(text, 0, text.length(), bounds);

        // For example bounds 100 give 150; a 140-wide button gives 130, so the text wraps. Before
        // layout getWidth is 0, so any non-empty text wraps.
        int textWidth = (int)((double)bounds.width() * 1.5);
        int buttonWidth = button.getWidth()-10;
        float newButtonTextSize = 14;
        String newMultiLineText = text;
        if (buttonWidth < textWidth)
        {
            newButtonTextSize = 14;
            newMultiLineText = newMultiLineText.replace(" ", "\n"); // 공백으로 자르는게 우선이긴한데..
        }

        button.setTextSize(newButtonTextSize);
        button.setText(newMultiLineText);
    }

    /**
     * Fits the WebView to the device width and scales the height by the same ratio; window 360,
     * document 1000 and device 1080 give 1080 / 360 * 1000 = 3000.
     */
    protected void setWebViewSize(int windowWidth, int documentHeight) throws Exception
    {
        int contentWidth = windowWidth;
        int contentHeight = documentHeight;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int deviceWidth = displayMetrics.widthPixels;

        // The division is done in float; a windowWidth of 0 gives infinity, which the int cast
        // turns into Integer.MAX_VALUE.
        setWebviewLayoutParam(new RelativeLayout.LayoutParams(deviceWidth, (int) ((float) deviceWidth / contentWidth * contentHeight)));
    }


    /**
     * Same call as executeJavascriptForReturnValue except for the method name passed,
     * returnResultForBool instead of returnResult.
     */
    protected void executeJavascriptForReturnBool(int funcId, String js)
    {
        excuteJavascriptForReturnValue(funcId, js, "sytador_return", "returnResultForBool");
    }


    protected void executeJavascriptForReturnValue(int funcId, String js)
    {
        excuteJavascriptForReturnValue(funcId, js, "sytador_return", "returnResult");
    }

    /**
     * Runs the script in the parent screen; as with executeJavascriptFunctionParent, the parent
     * must exist and be a CommWebBaseActivity.
     */
    protected void executeJavascriptForReturnValueForParent(int funcId, String js)
    {
        ((CommWebBaseActivity)parentActivity).executeJavascriptForReturnValue(funcId, js);
    }

    /**
     * Undoes any delayed pause: pending pause messages are removed, then the WebView's onResume is
     * called by reflection and its timers resumed.
     */
    private void startRunningWebviewTimer()
    {
        if (sWebViewTimerHandler != null) {
            sWebViewTimerHandler.removeMessages(WEBVIEW_TIMER_PAUSE);
        }

        // onResume 호출 및 resumeTimers 호출로 웹뷰 제어권 시작.
        // onResume 호출로  html5 동영상 이나 자바스크립트 동작도 다시 시작됨.
        try {
            Method onResumeMethod = WebView.class.getMethod("onResume");
            // If the view is missing or not a WebView the exception is only logged, so resuming
            // never crashes the screen.
            onResumeMethod.invoke(findViewById(R.id.webview), (Object[]) null);
            ((WebView)findViewById(R.id.webview)).resumeTimers();
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    /**
     * Schedules the pause rather than pausing at once, so a quick return within five seconds
     * leaves the page running.
     */
    private void stopRunningWebviewTimer() {

        // Returns early when keepWebviewTimer is false or when the loaded URL asks to keep
        // running.
        if (!keepWebviewTimer || keepRunningWebviewTimer(mLoadUrl)) {
            return;
        }

        Message msg = new Message();
        msg.what = WEBVIEW_TIMER_PAUSE;
        // The message carries the view itself, because the static handler has no reference to any
        // activity.
        msg.obj = findViewById(R.id.webview);

        if (sWebViewTimerHandler != null) {
            // Five-second delay; startRunningWebviewTimer removes this message when the screen
            // returns in time.
            sWebViewTimerHandler.sendMessageDelayed(msg, 5 * 1000);
        }
    }

    static {
        // A no-argument Handler binds to the looper of the thread that loads this class.
        if(sWebViewTimerHandler == null) {
            sWebViewTimerHandler = new Handler() {
                @Override
                public void handleMessage(android.os.Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == WEBVIEW_TIMER_PAUSE) {
                        // Calls onPause by reflection, then pauseTimers, which pauses timers for
                        // all WebViews in the process, not only this one.
                        if (msg.obj != null && msg.obj instanceof WebView) {
                            try {
                                Method onPauseMethod = WebView.class.getMethod("onPause");
                                onPauseMethod.invoke(msg.obj, (Object[]) null);
                                ((WebView) msg.obj).pauseTimers();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
        }
    }

    /**
     * True for any parseable URL except one whose host contains the site cookie domain and has no
     * "__keeprunning" marker; an empty or malformed URL gives false.
     */
    private boolean keepRunningWebviewTimer(String url)
    {
        boolean keep = false;

        if (!TextUtils.isEmpty(url)) {
            try {
                URL u = new URL(url);
                String host = u.getHost();
                String curruentSiteDomain = CommApplication.sApplicationInfo.getSiteCookieDomain();
                keep = true;
                // For example an outside host keeps running, a site page without the marker does
                // not, and a site URL with "?__keeprunning=1" does.
                if (host.contains(curruentSiteDomain) && !url.contains("__keeprunning") ) {
                    keep = false;
                }
            } catch (MalformedURLException e) {
            }
        }

        return keep;
    }

    @Override
    public void isStyleHomeDetailsWebView(boolean isStyleHome) {
    }

    @Override
    public void isLoginWebView(boolean isLoginWebView) {
        // On a login page, puts the stored push registration id into the #mobile_device_token
        // field; an empty id is skipped.
        if (isLoginWebView) {
            String registration_id = PreferenceManager.getInstance(getApplicationContext()).getPushMessageRegKey();
            if (!registration_id.equals("")) {
                String executeJs = String.format("javascript:$(\"#mobile_device_token\").val(\"%s\");", registration_id);
                executeJavascriptFunction(executeJs);
            }
        }
    }

    @Override
    public void startMarketBrowser(String packageName) {
        QstyleUtils.movePlayStoreForQShoppingAppDownload(getApplicationContext(), packageName);
    }

    /**
     * Tries a plain view intent first; if nothing handles it, the URL is parsed as an intent: URI
     * and launched only when its package is installed, otherwise the store page opens or the error
     * is reported.
     */
    @Override
    public void startWebBrowser(String url) {
        try {
            if (url.startsWith("http") || url.startsWith("https")) {
                // http and https links get app parameters added before opening.
                url = QstyleUtils.getWebBrowserUrlWithParams(getApplicationContext(), url);
            }

            // 유효성 체크
            Uri uri = Uri.parse(url);
            // URI 생성
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Intent intentScheme = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intentScheme.setAction(Intent.ACTION_VIEW);
                intentScheme.addCategory(Intent.CATEGORY_DEFAULT);
                intentScheme.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and selector leaves only action, categories, data and
                // package to pick the target app.
                intentScheme.setComponent(null);
                intentScheme.setSelector(null);

                if (QstyleUtils.isInstalledApplication(getApplicationContext(), intentScheme.getPackage())) {
                    startActivity(intentScheme);
                } else {
                    // QTalk 추가
                    if (intentScheme.getPackage() != null) {
                        QstyleUtils.movePlayStoreForQShoppingAppDownload(getApplicationContext(), intentScheme.getPackage());
                    } else {
                        Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR, "startWebBrowser(url) : Not found intent package,can handle it", url, false);
                    }
                }
            }
        } catch (Exception e) {
            if (!TextUtils.isEmpty(url) && url.contains("qtalk://")) { // QTalk URI라면
                QstyleUtils.movePlayStoreForQShoppingAppDownload(getApplicationContext(), "net.sytador.qpost"); // 스토어로
            }
            e.printStackTrace();
        }
    }

    @Override
    public void shareLink(String contents, String link) {
        // Nothing is shared without text; an empty link is passed as null.
        if (contents == null || contents.equals("")) {
            return;
        }

        if (link == null || link.equals("")) {
            link = null;
        }

        // Qoo10 중국 버전을 위해 따로 처리함
        if (getPackageName().equals("net.sytador.shopping.cn.nonepush") || getPackageName().equals("net.sytador.qstyle.cn")) {
            CommShareDialogHelper.showShoppingShareDialogForCN(this, contents, link);
        } else {
            CommShareDialogHelper.showShoppingShareDialog(this, contents, link);
        }
    }

    @Override
    public void showPremiumReviewImages(String thumbnailImage, String image) {
        // Started with the popup request code, so a script returned by the image screen runs in
        // this page.
        Intent intent = new Intent().setClass(getApplicationContext(), CommDetailImageActivity.class);
        intent.putExtra("premiumReviewThumnailImage", thumbnailImage);
        intent.putExtra("premiumReviewImage", image);
        startActivityForResult(intent, INTENT_START_POPUP_WEBVIEW);
    }

    @Override
    public void uploadReviewImage() {
        showSelectImageDialog();
    }

    /**
     * Stores the callback, params and id first, then opens the video or image picker depending on
     * the params' "ext" value.
     */
    @Override
    public void uploadReviewImage(String params, String callback, String id) {
        setStrReviewImageUploadCallback(callback);
        setStrReviewImageUploadParams(params);
        setStrReviewImageUploadID(id);

        if (isVideoType(params)) {
            showSelectVideoDialog();
        } else {
            showSelectImageDialog();
        }
    }

    /**
     * imageCount is ignored; the call is the same as the pickerType overload.
     */
    @Override
    public void uploadReviewImage(String params, String callback, String id, int imageCount, String pickerType) {
        uploadReviewImage(params, callback, id, pickerType);
    }

    /**
     * pickerType "G" opens the album, "C" opens the camera, and any other value (null included)
     * shows the choice dialog.
     */
    @Override
    public void uploadReviewImage(String params, String callback, String id, String pickerType) {
        setStrReviewImageUploadCallback(callback);
        setStrReviewImageUploadParams(params);
        setStrReviewImageUploadID(id);
        if ("G".equals(pickerType)) {
            if (isVideoType(params)) {
                getVideoFromAlbum();
            } else {
                getPicFromAlbum();
            }
        } else if ("C".equals(pickerType)) {
            if (isVideoType(params)) {
                getVideoFromCamera();
            } else {
                getPicFromCamera();
            }
        } else {
            if (isVideoType(params)) {
                showSelectVideoDialog();
            } else {
                showSelectImageDialog();
            }
        }
    }

    protected void showSelectVideoDialog() {

        // Same row layout as the image dialog; index 0 records with the camera, index 1 picks from
        // the album.
        ArrayList<String> selectItemsList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(
                R.array.items_upload_video)));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.qstyle_upload_image_select_list_row,
                R.id.select_item_textview, selectItemsList);

        new AlertDialog.Builder(this).setTitle(R.string.upload_video_title)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // 카메라를 통한 리뷰 비디오
                                getVideoFromCamera();
                                break;
                            case 1:
                                // 앨범을 의한 리뷰 비디오등록
                                getVideoFromAlbum();
                                break;
                            default:
                                break;
                        }
                    }
                }).create().show();
    }

    /**
     * True when "ext" equals "video" or "mp4" ignoring case; "MP4" gives true and "jpg" gives
     * false.
     */
    private boolean isVideoType(String params) {
        String extParam = FileUploadTaskManager.getValueString(params, "ext");

        return (!TextUtils.isEmpty(extParam) && "video".equals(extParam.toLowerCase())) || "mp4".equals(extParam.toLowerCase());
    }

    /**
     * Not cancelable, so the user must press OK to close it.
     */
    private void showSizeLimitDialog() {
        new AlertDialog.Builder(this).setMessage(R.string.upload_file_size_limit)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })

                .setCancelable(false).create().show();
    }

    @Override
    public String getSimHpNo() {
        return QstyleUtils.getSimHpNoJson(getApplicationContext());
    }

    @Override
    public boolean checkInstallQtalk() {
        // Checks whether the package hard-coded here is installed.
        return isInstalledApplication(getApplicationContext(), "net.sytador.qpost");
    }

    @Override
    public void setDoNotShowAgainEventPopupHour(int time) {
        // Stores the value under the event popup setting; closeEventPopupHour stores it the same
        // way and then closes the screen.
        PreferenceManager.getInstance(getApplicationContext()).setEventPopupDoNotShowAgainMills(time);
    }

    @Override
    public void closeEventPopupHour(int time) {
        PreferenceManager.getInstance(getApplicationContext()).setEventPopupDoNotShowAgainMills(time);
        finish();
    }

    @Override
    public void clearSearchKeyword() {
        PreferenceManager.getInstance(getApplicationContext()).clearSearchKeyword();
    }

    @Override
    public void autoCompleteSearchKeyword(boolean use) {
        PreferenceManager.getInstance(getApplicationContext()).setAutoCompleteSearchKeyword(use);
    }

    // 사이트 쿠키 도메인 페이지에서 로그아웃 상태로 알려오면 앱도 로그아웃 처리
    @Override
    public void setIsLogin(boolean isLogin) {
        // Only pages whose host contains the site cookie domain can log the app out; a logged-in
        // report never logs in, and a malformed URL returns silently.
        if (!TextUtils.isEmpty(mLoadUrl)) {
            String host;
            try {
                URL url = new URL(mLoadUrl);
                host = url.getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return;
            }
            if (!TextUtils.isEmpty(host)) {
                String appCookieDomain = CommApplication.sApplicationInfo.getSiteCookieDomain();
                if (host.contains(appCookieDomain)) {
                    if (!isLogin) {
                        QstyleUtils.appLogOut(getApplication());
                    }
                }
            }
        }
    }

    @Override
    public void goPlayStoreDetail(String appPackageName)
    {
        // Opens the store app's detail page for the package through a market: Uri.
        String appLink = String.format("market://details?id=%s", appPackageName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(appLink));
        startActivity(intent);
    }

    @Override
    public void goPlayStoreSearch(String searchKeyword)
    {
        // Opens the store search for the keyword through a market: Uri.
        String appLink = String.format("market://search?q=%s", searchKeyword);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(appLink));
        startActivity(intent);
    }

    @Override
    public void clearContents() {
        // Clears the stored contents version in ContentsManager.
        ContentsManager.getInstance().clearContentsVersion();
    }

    @Override
    public void saveLoginKeyValue(String keyValue) {
        // After the key is stored, CommWebviewHoler is asked to sync the today's-viewed items in
        // local storage; the other two overloads do the same.
        setLoginKeyValue(keyValue);
        CommWebviewHoler.requestSyncTodaysViewItemLocalStorage();
    }

    @Override
    public void saveLoginKeyValue(String keyValue, boolean isKeep) {
        setLoginKeyValue(keyValue, isKeep);
        CommWebviewHoler.requestSyncTodaysViewItemLocalStorage();
    }

    @Override
    public void saveLoginKeyValue(String keyValue, boolean isKeep, String loginInfoJson) {
        setLoginKeyValue(keyValue, isKeep, loginInfoJson);
        CommWebviewHoler.requestSyncTodaysViewItemLocalStorage();
    }

    /**
     * No-op in this base; subclasses can override it.
     */
    @Override
    public void setLocationRequestSettings(String accuracy, String interval, String fastest) {
    }

    @Override
    public void openDeliveryConfirmPage(String reurl) {
    }

    @Override
    public void sendEQS(String sendDevice) {
    }

    @Override
    public void keepWebViewTimer() {
        // Enables the delayed pause in stopRunningWebviewTimer; the boolean overload can turn it
        // off again.
        keepWebviewTimer = true;
    }

    public void keepWebViewTimer(boolean isKeep) {
        keepWebviewTimer = isKeep;
    }

    @Override
    public void moveQStyleThemeSlot(String slideNo) { }

    @Override
    public void closeAndAction(String url){ }

    @Override
    public void showTimeSaleButton(boolean isShow) { }

    @Override
    public void showTodayDealsButton(boolean isShow) {
    }

    @Override
    public void moveTab(int tabNo, String para) {
    }

    @Override
    public void syncTodaysViewGoodsList(String json) {
    }

    @Override
    public void sendRedeemResultByNFC(String ticketNum, String result, String errorMsg) {
    }

    @Override
    public void loginWithQoo10App() {
    }

    @Override
    public void excuteRedeemNFC() {
    }

    /**
     * 웹뷰로 열어야 하는 Url에 대한 처리
     *
     * 프로토콜이 없을 경우 --> 기본값으로 보정
     * 도메인이 없을 경우 --> --> 현재 Url 에서 예측
     */


    String getAvailableUrl(String link) {
        // Resolves a link in this order: scheme present, protocol-relative, site-rooted, no host,
        // host without scheme. Any exception returns null.
        String result = null;

        try {
            if(!TextUtils.isEmpty(link)) {
                // 영역 벗어나 있는 경우에 대한 처리
                link = link.trim();
            }

            if (hasProtocol(link)) {
                result = link;
            } else if (link.startsWith("//")) {
                // "//cdn.host/a.png" takes mCurrentUrl's scheme, or "http:" when none is known.
                result = addProtocol(link);
            } else if (link.startsWith("/")) {
                String webServerUrl = (CommApplication.sApplicationInfo).getSiteUrl();
                // "/Goods/1" becomes the site URL followed by "/Goods/1".
                result = webServerUrl + link;
            } else if (!hasHost(link)) {
                // 이부분은 Javascript 로 호출된 것과 아닌 것들에 대한 구분

                if (link.equals(mLoadUrl)) { // javascript 인 경우
                    String webServerUrl = (CommApplication.sApplicationInfo).getSiteUrl() + "/gmkt.inc/";
                    result = webServerUrl + link;
                } else if (TextUtils.isEmpty(mLoadUrl)) { // javascript 인 경우

                    String webServerUrl = (CommApplication.sApplicationInfo).getSiteUrl() + "/gmkt.inc/";
                    result = webServerUrl + link;

                } else {
                    String mainUrl = mLoadUrl.substring(0, mLoadUrl.lastIndexOf("/") + 1);
                    result = mainUrl + link;
                }
            } else {
                if (!link.contains("//")) {
                    result = "http://" + link;
                } else {
                    result = link;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    private boolean hasProtocol(String link) {
        Uri uri = Uri.parse(link);
        return !TextUtils.isEmpty(uri.getScheme());
    }

    private String addProtocol(String link) {
        String protocol = "http:";

        if (!TextUtils.isEmpty(mCurrentUrl)) {
            Uri currentUri = Uri.parse(mCurrentUrl);
            if(!TextUtils.isEmpty(currentUri.getScheme())) {
                protocol = currentUri.getScheme() + ":";
            }
        }
        return protocol + link;
    }

    private boolean hasHost(String url) {
        // protocol 부터 시작하는 것 (Pattern Host) 전화번호 패턴 추가
        String reg = "([a-zA-Z0-9.]+)://([a-zA-Z0-9.\\-&/%=?:@#$(),.+;~\\_]+)"           //protocol 부터 시작하는 것
                + "|(([a-zA-Z0-9.]+?\\.(a[cdefgilmnoqrstuwz]|b[abdefghijmnorstvwyz]|c[acdfghiklmnoruvxyz]"
                + "|d[ejkmnoz]|e[ceghrst]|f[ijkmnor]|g[abdefghilmnpqrstuwy]|h[kmnrtu]|i[delmnoqrst]|j[emop]"
                + "|k[eghimnprwyz]|l[abcikrstuvy]|m[acdghklmnopqrstuvwxyz]|n[acefgilopruz]|om|p[aefghklmnrstwy]"
                + "|qa|r[eouw]|s[abcdeghijklmnortuvyz]|t[cdfghjkmnoprtvwz]|u[augkmsyz]|v[aceginu]|w[fs]|y[etu]"
                + "|z[amw]|aero|arpa|biz|com|coop|edu|info|int|gov|mil|museum|name|net|org|pro)(\\b|\\W(?<!&|=)(?!\\.\\s|\\.{3}).*?))(\\s|$))" //host부터 시작하는 것
                + "|([a-zA-Z0-9.]+)://"
                + "|(\\+{1}|\\d)(\\d|\\-){6,}+";
        // The pattern is compiled again on every call.
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(url);
        return m.matches();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Sets the flag that onResume reads to request app info again after a return from the
        // background.
        if (QstyleUtils.isAppBroughtToBackground(getApplicationContext())) {
            AppInformationManager.isBackgroundState = true;
        }
    }

}
