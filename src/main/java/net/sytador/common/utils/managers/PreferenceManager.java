/*
 * Keeps app settings, counters and cached strings in one private SharedPreferences file named
 * after the app package, reached through a lazily created process-wide singleton. Each setter
 * opens an Editor, writes one or two keys and calls apply(). Some setters do more after saving:
 * the cart and message count setters post an event-bus event, and setShowErrorLog copies the flag
 * into a static field on ContentsManager. Search keywords and today's viewed codes are kept as
 * comma-terminated lists that drop duplicates on insert, and the viewed codes are cleared when the
 * saved day no longer matches the current day. The popup delay setters store an absolute expiry
 * time in epoch milliseconds, not the hour count they are given.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.sytador.common.jsonentity.qstyle.WebPageTitleInfoData;
import net.sytador.common.jsonentity.qstyle.WebPageTitleInfoListData;
import net.sytador.common.push.SytadorPushServiceRegister;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.qlibrary.contents.ContentsManager;

/**
 * Generic Preferences 정보를 관리하기 위한 클래스.
 */
public class PreferenceManager {

    /**
     * Shared instance; volatile so that a thread skipping the synchronized block in getInstance
     * sees a fully built object.
     */
    private volatile static PreferenceManager sInstance = null;

    /**
     * The single backing store for every key listed in Constants, plus the literal "titleJson" key
     * read by getServerTitle.
     */
    private SharedPreferences mPref;

    private PreferenceManager(Context context) {
        // Uses the package name as the file name and MODE_PRIVATE, so the file belongs to this
        // app's own data directory.
        mPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops a second instance when two threads pass the outer test together. Only the
     * first caller's Context is used; later Contexts are ignored.
     */
    public static PreferenceManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PreferenceManager.class) {
                if (sInstance == null) {
                    sInstance = new PreferenceManager(context);
                }
            }
        }
        return sInstance;
    }

    public String getString(String key) {
        // Returns "" for a missing key, so callers cannot tell an unset key from one stored as an
        // empty string.
        return mPref.getString(key, "");
    }

    public String getString(String key, String defaultVal) {
        return mPref.getString(key, defaultVal);
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory map at once and writes to disk in the background, so a get
        // right after this put already sees the new value.
        Editor e = mPref.edit();
        e.putString(key, value);
        e.apply();
    }

    public float getFloat(String key) {
        // A missing float reads as 1.0f, not 0.
        return mPref.getFloat(key, 1.0f);
    }

    public void putFloat(String key, float value) {
        Editor e = mPref.edit();
        e.putFloat(key, value);
        e.apply();
    }

    public boolean getBoolean(String key) {
        return mPref.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        Editor e = mPref.edit();
        e.putBoolean(key, value);
        e.apply();
    }

    public boolean isFirstInstall() {
        // Defaults to true, so a fresh install reports true until appFirstInstalled writes false.
        return mPref.getBoolean(Constants.FIRST_INSTALL, true);
    }

    public void appFirstInstalled() {
        Editor e = mPref.edit();
        e.putBoolean(Constants.FIRST_INSTALL, false);
        e.apply();
    }

    public String getQboxCount() {
        // Count kept as a String; "0" is returned when it was never saved.
        return mPref.getString(Constants.SHPF_QBOX_COUNT, "0");
    }

    public void setQboxCount(String qboxCount) {
        Editor e = mPref.edit();
        e.putString(Constants.SHPF_QBOX_COUNT, qboxCount);
        e.apply();
    }

    /**
     * Writes the same way as putString.
     */
    public void setString(String key, String value) {
        Editor e = mPref.edit();
        e.putString(key, value);
        e.apply();
    }

    public String getMainPopupContentsData() {
        return mPref.getString(Constants.MAIN_EVENT_POPUP_CONTENTS, "");
    }

    public void setMainPopupContentsData(String data) {

        Editor edit = mPref.edit();
        edit.putString(Constants.MAIN_EVENT_POPUP_CONTENTS, data);
        edit.apply();
    }

    /**
     * Stores the time when the popup may show again, as an absolute epoch time in ms. For example,
     * hour = 24 adds 86,400,000 ms. The product is worked out in long, so large hours do not
     * overflow.
     */
    public void setMainPopupDelayHourAPI(int hour) {
        // For example, hour = 2 stores now + 7,200,000; hour = 0 stores the current time.
        long ms = System.currentTimeMillis() + (((hour * 60L) * 60) * 1000);

        Editor edit = mPref.edit();
        edit.putLong(Constants.MAIN_EVENT_POPUP_CLOSE_DELAY_API, ms);
        edit.apply();
    }

    public long getMainPopupDelayHourAPI() {
        // Returns 0 when never set, which is earlier than any current time.
        return mPref.getLong(Constants.MAIN_EVENT_POPUP_CLOSE_DELAY_API, 0);
    }

    /**
     * Same calculation as the API delay, stored under its own key.
     */
    public void setMainPopupDelayHourContents(int hour) {
        long ms = System.currentTimeMillis() + (((hour * 60L) * 60) * 1000);

        Editor edit = mPref.edit();
        edit.putLong(Constants.MAIN_EVENT_POPUP_CLOSE_DELAY_CONTENTS, ms);
        edit.apply();
    }

    public long getMainPopupDelayHourContents() {
        // Returns 0 when never set, which is earlier than any current time.
        return mPref.getLong(Constants.MAIN_EVENT_POPUP_CLOSE_DELAY_CONTENTS, 0);
    }

    public String getMainPopupApiData() {
        return mPref.getString(Constants.MAIN_EVENT_POPUP_API, "");
    }

    public void setMainPopupApiData(String data) {

        Editor edit = mPref.edit();
        edit.putString(Constants.MAIN_EVENT_POPUP_API, data);
        edit.apply();
    }

    public boolean getShowErrorLog() {
        return mPref.getBoolean(Constants.SHOW_ERROR_LOG, false);
    }

    public void setShowErrorLog(boolean showErrorLog) {
        Editor e = mPref.edit();
        e.putBoolean(Constants.SHOW_ERROR_LOG, showErrorLog);
        e.apply();
        // Keeps the static flag in step with the stored value so readers of ContentsManager need
        // no preference lookup.
        ContentsManager.sShowErrorLog = showErrorLog;
    }

    public boolean isDeveloperMode() {
        return mPref.getBoolean(Constants.DEVELOPER_MODE, false);
    }

    public void setDeveloperMode(boolean showMode) {
        Editor e = mPref.edit();
        e.putBoolean(Constants.DEVELOPER_MODE, showMode);
        e.apply();
    }

    public boolean getFileLogOnOff() {
        return mPref.getBoolean(Constants.FILE_LOG_ON_OFF, false);
    }

    public void setFileLogOnOff(boolean onOff) {
        Editor e = mPref.edit();
        e.putBoolean(Constants.FILE_LOG_ON_OFF, onOff);
        e.apply();
    }

    public boolean isPushDateShow() {
        return mPref.getBoolean(Constants.SHOW_PUSH_DATE, false);
    }

    public void setPushDateShow(boolean onOff) {
        Editor e = mPref.edit();
        e.putBoolean(Constants.SHOW_PUSH_DATE, onOff);
        e.apply();
    }

    public boolean isShowLogcat() {
        return mPref.getBoolean(Constants.SHOW_LOGCAT, false);
    }

    public void setLogcatShow(boolean onOff) {
        Editor e = mPref.edit();
        e.putBoolean(Constants.SHOW_LOGCAT, onOff);
        e.apply();
    }

    /**
     * The test URL, API, contents and web URL values below each default to "" except the contents
     * pair, which defaults to " , ".
     */
    public String getCurrentTestUrl() {
        return mPref.getString(Constants.SHPF_CURRENT_TEST_URL, "");
    }

    public void setCurrentTestUrl(String testUrl) {
        Editor edit = mPref.edit();
        edit.putString(Constants.SHPF_CURRENT_TEST_URL, testUrl);
        edit.apply();
    }

    public String getCurrentTestApi() {
        return mPref.getString(Constants.SHPF_CURRENT_TEST_API, "");
    }

    public void setCurrentTestApi(String testUrl) {
        Editor edit = mPref.edit();
        edit.putString(Constants.SHPF_CURRENT_TEST_API, testUrl);
        edit.apply();
    }

    public void setCurrentTestContents(String nm, String path) {
        String saveData;
        // If either part is empty or null, both are replaced, so a half-filled pair is never
        // stored.
        if (TextUtils.isEmpty(nm) || TextUtils.isEmpty(path)) {
            // Keeps a comma even when empty: " , ".split(",") gives two entries of " ", so a
            // caller splitting the value always gets two parts, as with a real pair such as
            // "main,/a/b".
            saveData = " , ";
        } else {
            saveData = nm + "," + path;
        }

        Editor edit = mPref.edit();
        edit.putString(Constants.SHPF_CURRENT_TEST_CONTENTS, saveData);
        edit.apply();
    }

    public String getCurrentTestContents() {
        // The default matches the empty form written by setCurrentTestContents, so an unset key
        // parses like a cleared one.
        return mPref.getString(Constants.SHPF_CURRENT_TEST_CONTENTS, " , ");
    }

    public String getCurrentTestWebUrl() {
        return mPref.getString(Constants.SHPF_CURRENT_TEST_WEB_URL, "");
    }

    public void setCurrentTestWebUrl(String testUrl) {
        Editor edit = mPref.edit();
        edit.putString(Constants.SHPF_CURRENT_TEST_WEB_URL, testUrl);
        edit.apply();
    }

    public String getRunPushDPUrl() {
        return mPref.getString(Constants.RUN_PUSH_DP_URL, "");
    }

    public void setRunPushDPUrl(String keyValue) {
        Editor edit = mPref.edit();
        edit.putString(Constants.RUN_PUSH_DP_URL, keyValue);
        edit.apply();
    }

    public long getEventPopupDoNotShowAgainMills() {
        // Holds an absolute epoch time in milliseconds despite the HOUR in the key name; 0 when
        // unset.
        return mPref.getLong(Constants.SHPF_EVENT_POPUP_DO_NOT_SHOW_AGAIN_HOUR, 0);
    }

    public void setEventPopupDoNotShowAgainMills(int hour) {
        // Same conversion as the main popup delays: hour = 3 gives now + 10,800,000 ms.
        long doNotShowMills = System.currentTimeMillis() + ((hour * 60L) * 60) * 1000;

        Editor e = mPref.edit();
        e.putLong(Constants.SHPF_EVENT_POPUP_DO_NOT_SHOW_AGAIN_HOUR, doNotShowMills);
        e.apply();

    }

    /**
     * Takes the key from the caller, so any key in the shared file can be read here.
     */
    public String getEventPopupInfo(String key) {
        return mPref.getString(key, "");
    }

    public void setEventPopupInfo(String key, String keyValue) {
        Editor e = mPref.edit();
        e.putString(key, keyValue);
        e.apply();

    }

    public void clearSearchKeyword() {
        Editor edit = mPref.edit();
        // Stores "" rather than removing the key; getSearchKeyword returns "" in both cases.
        edit.putString(Constants.SHPF_SEARCH_KEYWORD, "");
        edit.apply();
    }

    public String getSearchKeyword() {
        return mPref.getString(Constants.SHPF_SEARCH_KEYWORD, "");
    }

    public void setSearchKeyword(String keyValue) {
        Editor e = mPref.edit();
        // Saves the reordered list built from the current stored keywords, not just the new word.
        e.putString(Constants.SHPF_SEARCH_KEYWORD, sortKeywordByRecentOrder(keyValue));
        e.apply();
    }

    /**
     * Builds the stored list with keyValue moved or appended to the end, each entry followed by a
     * comma. Example: stored "a,b,c," and input "b" gives split [a, b, c], rebuilt as "a,c," and
     * then "a,c,b,". Input "d" gives "a,b,c,d,". Empty or null input returns the stored list
     * unchanged.
     */
    public String sortKeywordByRecentOrder(String keyValue) {
        // remove the same word as input and add it at the end of string
        String keywords = getSearchKeyword();
        if (!TextUtils.isEmpty(keyValue)) {
            if (isSameWord(keyValue)) {
                // split drops the trailing empty entry left by the final comma, so no empty word
                // is copied back.
                String[] list = keywords.split(",");
                keywords = "";
                for (String searchWord : list) {
                    if (!keyValue.equals(searchWord)) {
                        // Every kept word gets its own trailing comma, keeping the
                        // comma-terminated form that the append below relies on.
                        keywords += searchWord;
                        keywords += ",";
                    }
                }
            }
            keywords += keyValue;
            keywords += ",";
        }

        return keywords;
    }

    /**
     * Reads the stored list again instead of taking it from the caller, and checks for an exact,
     * case-sensitive match.
     */
    private boolean isSameWord(String input) {
        boolean isSame = false;

        // An empty stored value splits into [""], which matches no non-empty input.
        String[] list = getSearchKeyword().split(",");
        for (String searchWord : list) {
            if (input.equals(searchWord)) {
                isSame = true;
                break;
            }
        }

        return isSame;
    }

    public String getLatestVersion() {
        // The version is kept as a String; "0" is returned when it was never saved.
        return mPref.getString(Constants.LATESTVERSION, "0");
    }

    public void setLatestVersion(String latestVersion) {
        Editor edit = mPref.edit();
        edit.putString(Constants.LATESTVERSION, latestVersion);
        edit.apply();
    }

    public String getCurrencyCurrentVersion() {
        return mPref.getString(Constants.CURRENCY_LASTEST_VERSION, "0");
    }

    public void setCurrencyCurrentVersion(String version) {
        Editor edit = mPref.edit();
        edit.putString(Constants.CURRENCY_LASTEST_VERSION, version);
        edit.apply();
    }

    public String getPushSettingResult() {
        // Returns "YY" when no result has been saved.
        return mPref.getString(Constants.PUSH_SETTING_RESULT, "YY");
    }

    public void setPushSettingResult(String pushResult) {
        Editor edit = mPref.edit();
        edit.putString(Constants.PUSH_SETTING_RESULT, pushResult);
        edit.apply();
    }

    public int getCurrentCartCount() {
        return mPref.getInt(Constants.CART_COUNT, 0);
    }

    public void setCurrentCartCount(int count) {
        Editor edit = mPref.edit();
        edit.putInt(Constants.CART_COUNT, count);
        edit.apply();

        // The badge event is posted after every save, even if the count did not change.
        EventBusPostHelper.postEvent("event_action_cart_badge_change", null);
    }

    public int getTalkPostCount() {
        return mPref.getInt(Constants.POST_LOG_COUNT, 0);
    }

    public void setTalkPostCount(int count) {
        Editor edit = mPref.edit();
        edit.putInt(Constants.POST_LOG_COUNT, count);
        edit.apply();
    }

    /**
     * Reads then saves through setCurrentCartCount so the badge event is posted too. Example:
     * stored 3 and addCount 2 gives 5; a negative addCount lowers the count.
     */
    public void addCartCount(int addCount) {
        int totalCount = getCurrentCartCount() + addCount;
        setCurrentCartCount(totalCount);
    }

    public void setAutoCompleteSearchKeyword(boolean bOn) {
        Editor edit = mPref.edit();
        edit.putBoolean(Constants.SHPF_AUTO_COMPLETE_SEARCH_KEYWORD_ON_OFF, bOn);
        edit.apply();
    }

    /**
     * Appends goodCodeUrl to today's comma-terminated list unless it is already there, then stamps
     * today's date. getTodaysViewCode runs first, so a list saved on an earlier day is cleared
     * before the new code is added.
     */
    public void addTodaysViewCode(String goodCodeUrl) {
        String todaysViewUrl = getTodaysViewCode();
        String[] todaysViewURLs = todaysViewUrl.split(",");
        if (!isSameView(todaysViewURLs, goodCodeUrl)) {
            // Example: stored "g1,g2," plus "g3" gives "g1,g2,g3,"; adding "g2" again leaves it as
            // it is.
            todaysViewUrl += goodCodeUrl;
            todaysViewUrl += ",";
        }

        Editor editor = mPref.edit();
        editor.putString(Constants.SHPF_TODAYS_VIEW_CODE, todaysViewUrl);
        // The date is written on every add, including when the code was already present.
        editor.putString(Constants.SHPF_TODAYS_VIEW_DATE, getCurrentDate());
        editor.apply();
    }

    /**
     * Returns "" when the saved date is not today's yyyyMMdd string, including when no date was
     * ever saved.
     */
    public String getTodaysViewCode() {

        if (!(mPref.getString(Constants.SHPF_TODAYS_VIEW_DATE, "").equals(getCurrentDate()))) {
            // Removing through apply() changes the in-memory map at once, so the read below
            // already returns "". The date key is kept, so until the next add each read on a later
            // day removes the key again.
            removeTodaysViewCode();
        }

        return mPref.getString(Constants.SHPF_TODAYS_VIEW_CODE, "");
    }


    public void removeTodaysViewCode() {
        Editor editor = mPref.edit();
        editor.remove(Constants.SHPF_TODAYS_VIEW_CODE);
        editor.apply();
    }

    /**
     * Exact, case-sensitive equality against each stored entry; the first hit stops the loop.
     */
    private static boolean isSameView(String[] todaysViewURLs, String goodCodeUrl) {
        boolean isSame = false;
        for (String url : todaysViewURLs) {
            if (goodCodeUrl.equals(url)) {
                isSame = true;
                break;
            }
        }
        return isSame;
    }

    /**
     * Builds a new formatter on each call, so no SimpleDateFormat instance is shared between
     * threads. The day follows the device's default time zone, so "today" changes at local
     * midnight.
     */
    private String getCurrentDate() {
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date currentTime = new Date();
        String mDate = mSimpleDateFormat.format(currentTime);
        return mDate;
    }

    /**
     * Looks up a page title for url in the JSON list stored under "titleJson", returning "" when
     * nothing is stored, parsing yields null, no entry matches, or the matched title is null.
     */
    public String getServerTitle(String url) {

        String title = "";
        String json = mPref.getString("titleJson", "");
        if (json.equals("")) {
            title = "";

        } else {

            Gson gson = new Gson();
            // Gson fills the list object field by field from the stored JSON.
            WebPageTitleInfoListData response = gson.fromJson(json, WebPageTitleInfoListData.class);

            if (response != null) {
                // Both sides are lowercased, so the match ignores case.
                String lowerUrl = url.toLowerCase();
                for (WebPageTitleInfoData info : response.data) {
                    String compUrl = info.url.toLowerCase();
                    // The entry's URL becomes part of a regular expression, so characters such as
                    // '.' in it match any character rather than only a literal one.
                    String pattern = ".*" + compUrl + ".*";
                    // matches() must cover the whole string, and the ".*" on both sides turns this
                    // into a contains test. The first matching entry in list order wins.
                    if (lowerUrl.matches(pattern)) {
                        title = info.title;
                        break;
                    }
                }
            } else {
                title = "";
            }
        }

        if (title == null) {
            title = "";
        }

        // Exactly "Today's Deals" is shortened to "Today's Deal"; any other title is returned as
        // stored.
        if (title != null && title.equals("Today's Deals")) {
            title = "Today's Deal";

        }
        return title;
    }

    public void setFacebookAppPreferences(String value) {

        Editor edit = mPref.edit();
        edit.putString(Constants.FACEBOOK_ACCESS, value);
        edit.apply();
    }

    public String getFacebookAppPreferences() {
        return mPref.getString(Constants.FACEBOOK_ACCESS, "");
    }

    /**
     * "+" adds one, "-" subtracts one, and any other string saves the count unchanged.
     * operatorType must not be null, since equals is called on it. Example: stored 4 with "-"
     * saves 3.
     */
    public void setExcuteCount(Context con, String operatorType) {
        int excuteCount = getExcuteCount(con);
        if (operatorType.equals("+")) {
            excuteCount = excuteCount + 1;
        } else if (operatorType.equals("-")) {
            excuteCount = excuteCount - 1;
        }
        Editor edit = mPref.edit();
        edit.putInt(Constants.EXCUTE_COUNT, excuteCount);
        edit.apply();
    }

    public int getExcuteCount(Context con) {
        return mPref.getInt(Constants.EXCUTE_COUNT, 0);
    }

    /**
     * Overwrites the count directly, unlike the operator form above, which derives the new count
     * from the stored one.
     */
    public void setExcuteCount(Context con, int count) {
        Editor edit = mPref.edit();
        edit.putInt(Constants.EXCUTE_COUNT, count);
        edit.apply();
    }

    public void setQpostMessageCount(int messageCount) {
        Editor edit = mPref.edit();
        edit.putInt(Constants.QPOST_MESSAGE_COUNT, messageCount);
        edit.apply();

        // Like setCurrentCartCount, posts the badge event after each save, here through the
        // overload without a second argument.
        EventBusPostHelper.postEvent("event_action_qbox_badge_change");
    }

    public int getQpostMessageCount() {
        return mPref.getInt(Constants.QPOST_MESSAGE_COUNT, 0);
    }

    public void setSelectedGenderValue(String gender) {
        Editor edit = mPref.edit();
        edit.putString(Constants.BEST_SELLER_SELECTED_GENDER, gender);
        edit.apply();
    }

    public String getSelectedGenderValue() {
        // Defaults to null rather than "", so callers must null-check this value.
        return mPref.getString(Constants.BEST_SELLER_SELECTED_GENDER, null);
    }

    public void setSelectedGdNoValue(String gdNo) {
        Editor edit = mPref.edit();
        edit.putString(Constants.BEST_SELLER_SELECTED_GDNO, gdNo);
        edit.apply();
    }

    public String getSelectedGdnoValue() {
        return mPref.getString(Constants.BEST_SELLER_SELECTED_GDNO, "");
    }

    public void setBestSellerHeaderSize(int height) {
        Editor edit = mPref.edit();
        edit.putInt(Constants.SHPF_BEST_SELLER_HEADER_SIZE, height);
        edit.apply();
    }

    /**
     * Returns 0 when no height has been saved.
     */
    public int getBestSellerHeaderSize() {
        return mPref.getInt(Constants.SHPF_BEST_SELLER_HEADER_SIZE, 0);
    }

    // intro image url
    public void setIntroImageUrl(String url) {
        Editor edit = mPref.edit();
        edit.putString(Constants.INTRO_IMAGE_URL, url);
        edit.apply();
    }

    public String getIntroImageUrl() {
        return mPref.getString(Constants.INTRO_IMAGE_URL, "");
    }

    // Push : 현재 Push Service now
    public String getGCMRegKey() {
        return mPref.getString(Constants.GCM_REGISTRATION_ID_KEY, "");
    }

    public String getGDMRegKey() {
        return mPref.getString(Constants.GDM_REGISTRATION_ID_KEY, "");
    }

    public String getC2DMRegKey() {
        return mPref.getString(Constants.C2DM_REGSTRATION_ID_KEY, "");
    }

    public String getPushMessageRegKey() {
        // Any type other than GCM returns the GDM key; the C2DM key is never returned here.
        return SytadorPushServiceRegister.getInstance().getPushServiceType() == SytadorPushServiceRegister.PushServiceType.GCM ? getGCMRegKey() : getGDMRegKey();
    }

    public void setGCMRegKey(String key) {
        Editor editor = mPref.edit();
        editor.putString(Constants.GCM_REGISTRATION_ID_KEY, key);
        editor.apply();
    }

    public void setGDMRegKey(String key) {
        Editor editor = mPref.edit();
        editor.putString(Constants.GDM_REGISTRATION_ID_KEY, key);
        editor.apply();
    }

    public void setC2DMRegKey(String key) {
        Editor editor = mPref.edit();
        editor.putString(Constants.C2DM_REGSTRATION_ID_KEY, key);
        editor.apply();
    }

    public void setAppVersion(int version) {
        Editor editor = mPref.edit();
        editor.putInt(Constants.APP_VERSION, version);
        editor.apply();
    }

    public int getAppVersion() {
        return mPref.getInt(Constants.APP_VERSION, 0);
    }

    public void setCurrentPushType(String pushType) {
        Editor editor = mPref.edit();
        editor.putString(Constants.PUSH_TYPE, pushType);
        editor.apply();
    }

    public String getCurrentPushType() {
        return mPref.getString(Constants.PUSH_TYPE, "");
    }

    public void setJaehuIdforSony(String id) {
        Editor editor = mPref.edit();
        editor.putString(Constants.JAEHUID_SONY, id);
        editor.apply();
    }

    public String getJaehuIdForSnoy() {
        // Defaults to null rather than "".
        return mPref.getString(Constants.JAEHUID_SONY, null);
    }

    public void setRefererUrl(String url) {
        Editor editor = mPref.edit();
        editor.putString(Constants.REFERE_URL, url);
        editor.apply();
    }

    public String getRefererUrl() {
        return mPref.getString(Constants.REFERE_URL, "");
    }

    public void setSchemeDummy(String dummy) {

        Editor editor = mPref.edit();
        editor.putString(Constants.SCHEME_DUMMY, dummy);
        editor.apply();
    }

    public String getSchemeDummy() {
        return mPref.getString(Constants.SCHEME_DUMMY, "");
    }

    public String getLanguageType() {
        // Defaults to null, so a never-set language returns null; TextUtils.isEmpty guards the
        // comparison below against that.
        String returnLang = mPref.getString(Constants.LANGUAGE_TYPE, null);
        // Only the exact stored value "zh_rcn" is rewritten to "zh-cn"; every other value comes
        // back as stored.
        if (!TextUtils.isEmpty(returnLang) && returnLang.equals("zh_rcn")) {
            returnLang = "zh-cn";
        }

        return returnLang;
    }

    public void setLanguageType(String lan) {
        Editor e = mPref.edit();
        e.putString(Constants.LANGUAGE_TYPE, lan);
        e.apply();
    }

    public void setTrackingData(String pageNo, String pageVal) {
        Editor e = mPref.edit();
        // Joins both values with a comma, for example ("3", "home") saves "3,home". A null
        // argument becomes the text "null" through string concatenation.
        e.putString(Constants.TRACKING_DATA, pageNo + "," + pageVal);
        e.apply();
    }

    public String getTrackingData() {
        return mPref.getString(Constants.TRACKING_DATA, "");
    }

    public void setUUID(String uuidData) {
        Editor e = mPref.edit();
        e.putString(Constants.UUID_DATA, uuidData);
        e.apply();
    }

    public String getUUID() {
        return mPref.getString(Constants.UUID_DATA, "");
    }

    public String getLoginGuideShowDate() {
        return mPref.getString(Constants.LOGIN_GUIDE_DATE, "");
    }

    public void setLoginGuideShowDate(String date) {
        Editor e = mPref.edit();
        e.putString(Constants.LOGIN_GUIDE_DATE, date);
        e.apply();
    }

    public boolean isWebViewDebugginEnabled() {
        return mPref.getBoolean(Constants.WEBVIEW_DEBUGING_MODE, false);
    }

    public void setWebViewDebuggingEnabled(boolean isEnabled) {
        Editor e = mPref.edit();
        e.putBoolean(Constants.WEBVIEW_DEBUGING_MODE, isEnabled);
        e.apply();
    }

    public boolean isShowWebViewUrl() {
        return mPref.getBoolean(Constants.SHOW_WEBVIEW_URL, false);
    }

    public void setShowWebViewUrl(boolean isEnabled) {
        Editor e = mPref.edit();
        e.putBoolean(Constants.SHOW_WEBVIEW_URL, isEnabled);
        e.apply();
    }

    public void setQboxLoginValue(String keyValue) {
        Editor edit = mPref.edit();
        edit.putString(Constants.QBOX_LOGIN_KEY_VALUE, keyValue);
        edit.apply();
    }


    public String getQboxLoginValue() {
        return mPref.getString(Constants.QBOX_LOGIN_KEY_VALUE, "");
    }

    //selected gdno
    public void setSelectedTimeSaleGdNo(String gdNo) {
        Editor edit = mPref.edit();
        edit.putString(Constants.TIME_SALE_SELECTED_GDNO, gdNo);
        edit.apply();
    }

    public String getSelectedTimeSaleGdNo() {
        return mPref.getString(Constants.TIME_SALE_SELECTED_GDNO, "");
    }

    /**
     * Key names for the shared preference file. The stored key is the string value, so changing a
     * value here leaves data saved under the old key unreadable by this class.
     */
    public class Constants {
        public static final String SHPF_QBOX_COUNT = "qboxCount";

        public static final String MAIN_EVENT_POPUP_CONTENTS = "mainEventPopupContents";
        public static final String MAIN_EVENT_POPUP_CLOSE_DELAY_CONTENTS = "mainEventPopupContentsDelay";
        public static final String MAIN_EVENT_POPUP_API = "mainEventPopupAPI";
        public static final String MAIN_EVENT_POPUP_CLOSE_DELAY_API = "mainEventPopupAPIDelay";


        public static final String FIRST_INSTALL = "first_install";
        public static final String LATESTVERSION = "latestVersion";
        public static final String CURRENCY_LASTEST_VERSION = "currencyLastestVersion";
        public static final String CURRENCY_EXCHANGE_RATE = "currencyExchangeRate";
        public static final String CURRENT_CURRENCY = "currentCurrency";
        public static final String CURRENT_CURRENCY_CODE = "currentCurrencyCode";
        public static final String DEVELOPER_MODE = "developerMode";

        public static final String POST_LOG_COUNT = "postLogCount";

        public static final String CHECK_JS_ERROR_MODE = "checkConsoleJsError";

        public static final String EXCUTE_COUNT = "ExcuteCount";
        public static final String QBOX_DELIVERY_COUNT = "QboxDeliveryCount";
        public static final String FILE_LOG_ON_OFF = "fileLogOnOff";
        public static final String SHOW_PUSH_DATE = "showPushDate";
        public static final String SHOW_LOGCAT = "showLogcat";

        public static final String PUSH_SETTING_RESULT = "pushSettingResult";

        public static final String CART_COUNT = "currentCartCount";
        public static final String SHOW_ERROR_LOG = "showErrorLog";

        public static final String SHPF_CURRENT_TEST_URL = "currentTestUrl";
        public static final String SHPF_CURRENT_TEST_API = "currentTestApi";
        public static final String SHPF_CURRENT_TEST_CONTENTS = "currentTestContents";
        public static final String SHPF_CURRENT_TEST_WEB_URL = "currentTestWebUrl";
        public static final String RUN_PUSH_DP_URL = "runPushDPUrl";

        public static final String MAIN_CONTENT_VERSION = "main_content_version";

        public static final String SHPF_EVENT_POPUP_DO_NOT_SHOW_AGAIN_HOUR = "doNotShowAgainHour";

        public static final String SHPF_SEARCH_KEYWORD = "searchWords";

        public static final String SHPF_AUTO_COMPLETE_SEARCH_KEYWORD_ON_OFF = "shpf_autoCompleteSearchKeywordOnOff";

        /**
         * These two keys work as a pair: the date says which day the comma-terminated code list
         * belongs to.
         */
        public static final String SHPF_TODAYS_VIEW_DATE = "currentDate";
        public static final String SHPF_TODAYS_VIEW_CODE = "goodsCode";

        public static final String FACEBOOK_ACCESS = "facebookAccessToken";

        public static final String QPOST_MESSAGE_COUNT = "qpostMessageCount";

        // best seller
        public static final String BEST_SELLER_SELECTED_GENDER = "bestSellerSelectedGender";
        public static final String BEST_SELLER_SELECTED_GDNO = "bestSellerSelectedGDNO";
        public static final String SHPF_BEST_SELLER_HEADER_SIZE = "bestSellerHeaderSize";

        // home
        public static final String HOME_SELECTED_GENDER = "homeSelectedGender";
        public static final String HOME_SELECTED_INDEX = "homeSelectedIndex";

        public static final String OPEN_API_URL = "openApiUrl";
        public static final String SHPF_EVENT_START_DATE = "eventStartDate";
        public static final String SHPF_EVENT_END_DATE = "eventEndDate";
        public static final String SHPF_EVENT_APP_DOWNLOAD_WEEK_CHECK = "eventAppDownloadWeekCheck";
        public static final String SHPF_EVENT_URL = "evetnUrl";
        public static final String SHPF_EVENT_TYPE = "eventType";
        public static final String SHPF_EVENT_BANNER_IMG_URL = "eventBannerImageUrl";

        // intro image url
        public static final String INTRO_IMAGE_URL = "introImageUrl";


        // gcm, gdm, push type
        public static final String GCM_REGISTRATION_ID_KEY = "gcm_registration_id";   //gcm
        public static final String GDM_REGISTRATION_ID_KEY = "gdm_registration_id"; // gdm
        /**
         * The preference key is "registration_id", which is not prefixed like the two keys above.
         */
        public static final String C2DM_REGSTRATION_ID_KEY = "registration_id"; //original (c2dm)
        public static final String APP_VERSION = "appVersion";
        public static final String PUSH_TYPE = "current_push_type";

        public static final String QPOST_LAST_READ_DATE = "qpostLastReadDate";

        public static final String JAEHUID_SONY = "jaehuIdForSony";
        public static final String REFERE_URL = "refererUrl";

        public static final String SCHEME_DUMMY = "schemeDummy";

        public static final String LANGUAGE_TYPE = "language_type";
        public static final String TRACKING_DATA = "trackingData";
        public static final String UUID_DATA = "uuid_data";

        public static final String LOGIN_GUIDE_DATE = "login_guide_date";

        public static final String WEBVIEW_DEBUGING_MODE = "webviewDebugingMode";
        public static final String SHOW_WEBVIEW_URL = "showWebViewUrl";

        public static final String QBOX_LOGIN_KEY_VALUE = "qboxLoginKeyValue";

        public static final String SHPF_EVENT_CLOSE_BUTTON_STYLE = "eventCloseButtonStyle";
        public static final String SHPF_EVENT_DO_NOT_SHOW_AGAIN_DEFAULT_HOUR = "eventDoNotShowAgainDefaultHour";

        //Time sale
        public static final String TIME_SALE_SELECTED_GDNO = "timeSaleSelectedGDNO";

    }


}
