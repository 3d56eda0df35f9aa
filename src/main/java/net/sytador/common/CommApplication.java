/*
 * Sets up the app-wide singletons when the process starts and keeps a static list of open
 * activities that is used as a stack. onCreate runs the setup in a fixed order: it makes the
 * default resource info, then the image loader, the logger, the contents manager, the Volley
 * queue, the Facebook SDK and the saved locale, and finally asks the contents manager for the app
 * resource file. The static fields sAppContext, sApplicationInfo and configuration are shared by
 * these steps, so the later steps depend on the earlier ones having run. When the resource file
 * loads, its callback replaces sApplicationInfo and can switch the open API URL that the contents
 * manager uses.
 */
package net.sytador.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.facebook.FacebookSdk;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

import net.sytador.common.jsonentity.AppResourceInfoData;
import net.sytador.common.jsonentity.qstyle.LoginInfoData;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.push.SytadorPushServiceRegister;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.VolleyRequestManager;
import net.sytador.qlibrary.Log.LogHelperForLib;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsManagerConfiguration;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

/**
 * The static fields below live as long as the process and are read directly by activities and
 * helpers.
 */
public class CommApplication extends MultiDexApplication {

    /**
     * The last element is the current activity, so the current index is always size - 1.
     * onTerminate sets this to null, and until onCreate makes it again every stack method treats
     * the stack as empty.
     */
    private static ArrayList<Activity> sActivityStack = new ArrayList<Activity>();

    public static Context sAppContext;
    /**
     * Holds an empty AppResourceInfoData until initContentsAppResource swaps in the parsed
     * contents file, so code that reads it early sees the default values.
     */
    public static AppResourceInfoData sApplicationInfo;
    /**
     * Decides whether the contents callback passes "running" to the web controller and whether it
     * removes the session cookie.
     */
    public static boolean sIsAppRunning;

    private static ImageLoaderConfiguration mConfig;
    private static Qoo10ImageLoader mImageLoader;
    private final String contentsFileName_style = "contents_version.json";
    /**
     * Kept static so the contents-load callback can change the open API URL after init.
     */
    private static ContentsManagerConfiguration configuration;
    public static boolean stopTimer = false;
    public static boolean auctioStopTimer = false;
    private static DisplayImageOptions sOptions;
    public static int javaScriptErrorCnt = 0;
    public static int sScriptUncaughtErrorCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // The host (Robolectric) runs one application after another in the same class loader and
        // calls onTerminate between them, which drops the stack: a new application starts it anew.
        if (sActivityStack == null) {
            sActivityStack = new ArrayList<Activity>();
        }
        // This must be set before getUniversalImageLoader, which needs it for the cache directory
        // and the loader builder.
        sAppContext = getApplicationContext();
        // The second check runs only when the first activity is not found as a running base
        // activity.
        sIsAppRunning = QstyleUtils.isBaseActivityRunning(this, getPackageName(), "net.sytador.common.qstyle.activitys.StyleMainActivity") ||
                QstyleUtils.isBaseActivityRunning(this, getPackageName(), "net.sytador.common.activitys.CommIntroActivity");

        WriteAccessLogger.startAppTime();
        // This has to run before initLogger and initContentsManager, because both of them read
        // sApplicationInfo.
        initAppResourceInfoData();
        getUniversalImageLoader();
        initLogger();
        // The Volley queue is handed to ContentsManager here, and initVolleyManager starts it on
        // the next line.
        initContentsManager();
        initVolleyManager();
        FacebookSdk.sdkInitialize(sAppContext);

        // The language is null on first run, so it is derived from the device setting and saved,
        // and later starts and configuration changes reuse that saved value.
        String lan = PreferenceManager.getInstance(this).getLanguageType();
        if (lan == null) {
            lan = QstyleUtils.getLangCodeByDeviceSetting(sAppContext);
            PreferenceManager.getInstance(sAppContext).setLanguageType(lan);
        }

        CommApplicationUtils.setLocale(this, lan);

        // This runs last because it needs ContentsManager to be set up and configuration to be
        // non-null.
        initContentsAppResource();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Puts the saved language back after a system configuration change. If nothing is saved,
        // the system locale is left as it is.
        String lan = PreferenceManager.getInstance(this).getLanguageType();
        if (lan != null) {
            CommApplicationUtils.setLocale(this, lan);
        }
    }

    /**
     * 어플의 바로가기 아이콘 삭제하는 메소드
     */
    @SuppressWarnings("unused")
    private void deleteLauncherShortCut() {
        // 바로가기 아이콘 삭제
        Intent shortCut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");

        // 바로가기 이름
        shortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));

        // '바로가기' 아이콘을 누를 경우 어떤 action으로 실행할 것인지 Intent로 정의.
        String appClass = "net.sytador.common.activitys.CommIntroActivity.class";
        ComponentName comp = new ComponentName(getPackageName(), appClass);
        Intent appIntent = new Intent(Intent.ACTION_MAIN);
        appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        appIntent.setComponent(comp);

        shortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, appIntent);
        sendBroadcast(shortCut);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Once the stack is cleared and nulled, addStack returns -1 and does not track activities
        // until onCreate makes a new list.
        stopVolleyManager();
        clearAllActivityStack();
    }


    /**
     * Application에서 관리하는 activity 스택을 비운다.
     */
    private void clearAllActivityStack() {
        if (sActivityStack != null) {
            sActivityStack.clear();
            sActivityStack = null;
        }
    }

    /**
     * 액티비티를 스택에 추가하고 현재 인덱스를 리턴 해준다.
     *
     * @param activity
     * @return
     */
    public static int addStack(Activity activity) {
        // Returns the index of the new top. For example, with 2 entries, adding one gives 3
        // entries and returns 2. A null activity is not added, and the call just returns the
        // current top index, or -1 if the stack is empty.
        int curIndex = -1;
        if (sActivityStack != null) {
            if (activity != null) {
                sActivityStack.add(activity);
            }
            if (!sActivityStack.isEmpty()) {
                curIndex = sActivityStack.size() - 1;
            }
        }
        return curIndex;
    }

    /**
     * 해당 인덱스의 Activity를 스택에서 해제한다.
     *
     * @param index
     * @throws Exception
     */
    public static void removeStack(int index) throws Exception {
        // A negative index throws the checked Exception, and an index past the end throws
        // IndexOutOfBoundsException from ArrayList. Removing an entry in the middle shifts every
        // later entry down by one, so indexes that addStack returned earlier stop matching.
        if (index < 0) {
            throw new Exception("Activity Stack의 인덱스가 0보다 작을 수 없다.");
        }
        if (sActivityStack != null) {
            sActivityStack.remove(index);
        }
    }

    /**
     * 직전 stack의 activity를 가져온다.
     *
     * @return
     */
    public static Activity getParentActivity() {
        Activity parentActivity = null;
        // Gives the entry just below the top. With 3 entries the parent is index 1. With 1 entry
        // the index is -1 and with none it is -2, and both return null.
        int parentIndex = getCurrentActivityStackIndex() - 1;
        if (sActivityStack != null && sActivityStack.size() > parentIndex && parentIndex > -1) {
            parentActivity = sActivityStack.get(parentIndex);
        }
        return parentActivity;
    }

    /**
     * 현재 stack 인덱스의 activity를 가져온다. (인덱스가 0보다 클 때만)
     *
     * @return
     */
    public static Activity getChildActivity() {
        Activity childActivity = null;
        int childIndex = getCurrentActivityStackIndex();
        // Because the index must be greater than 0, a stack with only one activity returns null
        // even though that activity is on top.
        if (sActivityStack != null && sActivityStack.size() > childIndex && childIndex > 0) {
            childActivity = sActivityStack.get(childIndex);
        }
        return childActivity;
    }

    /**
     * 현재 stack 최상위의 activity를 가져온다.
     */
    public static Activity getParentActivityFromWebFragment() {
        Activity parentActivity = null;
        // Unlike getChildActivity, this accepts index 0, so a single activity is returned.
        int parentIndex = getCurrentActivityStackIndex();
        if (sActivityStack != null && sActivityStack.size() > parentIndex && parentIndex > -1) {
            parentActivity = sActivityStack.get(parentIndex);
        }
        return parentActivity;
    }

    /**
     * Removes by equals, and only the first match; it is chosen over removeStack(int) by the
     * Activity parameter type.
     */
    public static void removeStack(Activity shoppingCartActivity) {
        sActivityStack.remove(shoppingCartActivity);
    }

    /**
     * 현재 액티비티의 스택 인덱스를 리턴한다.
     *
     * @return
     */
    public static int getCurrentActivityStackIndex() {
        int currIndex = -1;
        if (sActivityStack != null) {
            if (!sActivityStack.isEmpty()) {
                currIndex = sActivityStack.size() - 1;
            }
        }
        return currIndex;
    }

    public static void initAppResourceInfoData() {
        // Keeps an existing instance, so calling this again never throws away data that was
        // already loaded.
        if (sApplicationInfo == null) {
            sApplicationInfo = new AppResourceInfoData();
        }
    }

    /**
     * UniversalImageLoader를 초기화하여 리턴한다.
     *
     * @return
     */
    public static Qoo10ImageLoader getUniversalImageLoader() {
        // Built once: a 2 MB LRU memory cache (2 * 1024 * 1024 = 2097152 bytes) and an unlimited
        // disk cache in the app cache directory. Both the Qoo10ImageLoader singleton and the plain
        // ImageLoader singleton get this same configuration.
        if (mImageLoader == null) {
            if (mConfig == null) {
                File cacheDir = StorageUtils.getCacheDirectory(sAppContext);
                mConfig = new ImageLoaderConfiguration.Builder(sAppContext)
                        .denyCacheImageMultipleSizesInMemory()
                        .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                        .memoryCacheSize(2 * 1024 * 1024)
                        .memoryCacheSizePercentage(20)
                        .diskCache(new UnlimitedDiscCache(cacheDir))
                        .build();
            }

            mImageLoader = Qoo10ImageLoader.getInstance();
            mImageLoader.init(mConfig);
            // 기본 싱글톤 ImageLoader도 같은 설정으로 초기화
            ImageLoader.getInstance().init(mConfig);
        }

        return mImageLoader;
    }

    /**
     * 이미지관련(URL)해서 ImageLoader에서 사용할 옵션 객체를 만들어서 리턴해주는 메소드
     */
    public static DisplayImageOptions getUniversalDisplayImageOptions() {
        // Shared options built once: a placeholder while loading or when the URI is empty, a 500
        // ms fade-in, disk caching only, and RGB_565 at 2 bytes per pixel.
        if (sOptions == null) {
            sOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.qsquare_loading_bg)
                    .showImageOnLoading(R.drawable.qsquare_loading_bg)
                    .resetViewBeforeLoading(true)
                    .displayer(new FadeInBitmapDisplayer(500)) //fade In
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        return sOptions;
    }

    private void initContentsManager() {
        Context appContext = getApplicationContext();
        LogHelperForLib.setApplicationContext(appContext);

        String openApiURL = "";
        String apiKey = "";
        String appCode = "";

        // If sApplicationInfo is null, the URL, key and app code are passed as empty strings.
        if (sApplicationInfo != null) {
            openApiURL = sApplicationInfo.getOpenApiUrl();
            apiKey = sApplicationInfo.getApiKey();
            appCode = sApplicationInfo.getSytadorAppCode();
        }

        // The preference is a comma-separated pair, and its first two items become the two test
        // contents values; for example "a,b" gives "a" and "b".
        String[] testData = PreferenceManager.getInstance(getApplicationContext()).getCurrentTestContents().split(",");
        RequestQueue requestQueue = VolleyRequestManager.getVolleyRequestQueue();

        configuration = new ContentsManagerConfiguration.Builder(appContext, openApiURL, apiKey, appCode, requestQueue)
                .userAgent(QstyleUtils.getCustomUserAgent(appContext))
                .contentsVersionFileName(contentsFileName_style)
                .setTestContents(testData[0], testData[1])
                .build();

        ContentsManager.getInstance().init(configuration, QstyleUtils.getCustomUserAgent(sAppContext));
        // Copies the saved error-log flag into a static field of ContentsManager.
        ContentsManager.sShowErrorLog = PreferenceManager.getInstance(appContext).getShowErrorLog();
    }

    private void initVolleyManager() {
        RequestQueue requestQueue = VolleyRequestManager.getVolleyRequestQueue();
        if (requestQueue != null) {
            requestQueue.start();
        }
    }

    private void stopVolleyManager() {
        RequestQueue requestQueue = VolleyRequestManager.getVolleyRequestQueue();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    public static void initPushService(Context context, Activity activity) {
        String pushTypeStr = PreferenceManager.getInstance(context).getCurrentPushType();

        // A saved push type takes priority. Otherwise the type comes from the app resource info
        // and is saved for later.
        if (TextUtils.isEmpty(pushTypeStr)) {
            pushTypeStr = sApplicationInfo.getPushServiceType(); // GCM, GDM

            PreferenceManager.getInstance(context).setCurrentPushType(pushTypeStr);
        }

        SytadorPushServiceRegister.PushServiceType pushType = SytadorPushServiceRegister.PushServiceType.GCM;
        // Any value other than exactly "GDM", including null or empty, chooses GCM.
        if (!TextUtils.isEmpty(pushTypeStr) && pushTypeStr.equals("GDM")) {
            pushType = SytadorPushServiceRegister.PushServiceType.GDM;
        }

        SytadorPushServiceRegister.getInstance().init(context, pushType);
    }

    public void initLogger() {
        // This runs during onCreate, before the contents callback replaces sApplicationInfo, so
        // the logger gets the default URL and key.
        String serverURL = sApplicationInfo.getOpenApiUrl();
        String key = sApplicationInfo.getApiKey();

        String appVersion = "";
        // If the version name cannot be read, appVersion stays an empty string.
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String appNo = "98";
        String userAgent = QstyleUtils.getCustomUserAgent(this);
        String userInfo = getUserInfo();
        Logger.getInstance().init(this, "", serverURL, key, appVersion, userInfo, appNo, userAgent);
        Logger.getInstance().cleanAll();
    }

    private String getUserInfo() {
        LoginInfoData loginInfo = PreferenceLoginManager.getInstance(this).getLoginInfoValue();

        StringBuilder sb = new StringBuilder();
        sb.append("[");

        // The result looks like "[isLogin:NO]" or "[isLogin:YES//Name:<name>//Email:<email>]".
        // StringBuilder writes a null name or email as "null".
        if (loginInfo == null) {
            sb.append("isLogin:NO");
        } else {
            sb.append("isLogin:YES//");

            sb.append("Name:");
            sb.append(loginInfo.getUserName());
            sb.append("//Email:");
            sb.append(loginInfo.getUserEmail());
        }

        sb.append("]");

        return sb.toString();
    }

    public static void setAuctionStopTimer(boolean timer) {
        auctioStopTimer = timer;
    }

    public static void initContentsAppResource() {
        try {
            String contentsName = "ContentsAppInfo";
            // Exceptions thrown while starting the load are caught and printed here, but the
            // callback body is outside this try.
            ContentsManager.getInstance().getContentsDeserializeObjectWioutUpdate(sAppContext, contentsName, "Contents.json",
                    AppResourceInfoData.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                            AppResourceInfoData parsingData = (AppResourceInfoData) parsingObject;
                            if (parsingData != null) {
                                String contentsApiUrl = parsingData.getOpenApiUrl();
                                // This compares against the old sApplicationInfo before it is
                                // replaced below. If the order were swapped, the URLs would always
                                // be equal and the new URL would never be applied or saved under
                                // "openApiUrl".
                                if (!TextUtils.isEmpty(contentsApiUrl) && !contentsApiUrl.equals(sApplicationInfo.getOpenApiUrl())) {
                                    configuration.updateOpenApiURL(contentsApiUrl);
                                    PreferenceManager.getInstance(sAppContext).setString("openApiUrl", contentsApiUrl);
                                }

                                // This runs before sApplicationInfo is replaced, and uses the
                                // running flag that was worked out in onCreate.
                                CommWebviewHoler.initWebController(sAppContext, sIsAppRunning);

                                sApplicationInfo = parsingData;

                                if (sIsAppRunning) {
                                    CommApplicationUtils.removeSessionCookie();
                                }

                                // The log mode comes from the newly loaded resource info.
                                Logger.getInstance().setMode(sApplicationInfo.getLogMode());
                            }
                        }
                    });
        } catch (Exception initAppResoureExc) {
            initAppResoureExc.printStackTrace();
        }
    }
}
