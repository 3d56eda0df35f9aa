/*
 * Static helpers shared across the app: building an identifying User-Agent from a cached device
 * ID, app version and locale plus a DES-encrypted token; posting push notifications; formatting
 * prices, ratings and badge counts; checking running tasks, installed packages and connectivity;
 * and sending the user to other apps, stores, browsers or a partner login page. Many methods read
 * the process-wide CommApplication.sApplicationInfo and the PreferenceManager or
 * PreferenceLoginManager singletons, so those must be ready before any call. Each notification
 * builder derives one integer from the message sequence number with getNotificationIdBySeqNm and
 * uses it both as the notification ID and as the PendingIntent request code, so a repeat of the
 * same number replaces the earlier notification. The class keeps no fields of its own; getUUID
 * persists the device ID in preferences on first use, and every later call returns that stored
 * value.
 */
package net.sytador.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.facebook.GoogleLogin;
import net.sytador.common.jsonentity.qstyle.LoginInfoData;
import net.sytador.common.pagelog.data.PageLogPreference;
import net.sytador.common.push.TotalMessageHelper;
import net.sytador.common.qstyle.activitys.PushRelayActivity;
import net.sytador.common.utils.managers.IntroImageManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.contents.ContentsCacheHelper;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsUtils;
import net.sytador.qlibrary.crypto.CryptDES;

public class QstyleUtils {
	public static final String TAG = "QstyleUtils";

	/**
	 * Private so that the class is only used through its static methods.
	 */
	private QstyleUtils() {

	}

	/**
	 * deviceType_appName_appVersionName_appVersionCode(암호화문자열;모델;OS버전;언어코드_국가코드;제휴ID)
	 * 형태의 User-Agent 생성
	 */
	public static String getCustomUserAgent(Context appContext) {
		// The version fields start empty and stay empty if the package lookup fails, so the agent
		// is still built, with blank slots. Example: device type A, app name B, version 1.2 with
		// code 34, on a Korean device in Korea gives
		// A_B_1.2_34(<secret>;<model>;<release>;ko_KR;<partner id>).
		String appVersionName = "";
		String appVersionCode = "";
		String appName = CommApplication.sApplicationInfo.getAppName();
		String userAgentDeviceType = CommApplication.sApplicationInfo.getDeviceType();

		// Raw country of the current locale. The language part is mapped separately by
		// getLangCodeByDeviceSetting, so a device set to French in France contributes en_FR.
		String countryCode = appContext.getResources().getConfiguration().locale.getCountry();

		try {
			PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
			appVersionName = info.versionName;
			appVersionCode = String.valueOf(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// getUUID must run first because the secret code encrypts the device ID. getUUID also
		// writes the ID to preferences the first time it is called.
		String uuid = QstyleUtils.getUUID(appContext);
		String secretCode = QstyleUtils.getSecretCode(appContext, uuid, appVersionName);

		StringBuffer userAgent = new StringBuffer();
		userAgent.append(userAgentDeviceType);
		userAgent.append("_");
		userAgent.append(appName);
		userAgent.append("_");
		userAgent.append(appVersionName);
		userAgent.append("_");
		userAgent.append(appVersionCode);

		userAgent.append("(");
		userAgent.append(secretCode);
		userAgent.append(";");
		userAgent.append(android.os.Build.MODEL);
		userAgent.append(";");
		userAgent.append(android.os.Build.VERSION.RELEASE);
		userAgent.append(";");
		userAgent.append(QstyleUtils.getLangCodeByDeviceSetting(appContext));
		userAgent.append("_");
		userAgent.append(countryCode);
		userAgent.append(";");
		userAgent.append(CommApplication.sApplicationInfo.getJaehuId());
		userAgent.append(")");

		return userAgent.toString();
	}

	/**
	 * 키 값 만드는 부분.
	 */
	private static String getSecretCode(Context con, String devKey, String appVer) {
		// The DES key is the app code joined with the version name, forced to exactly 8
		// characters. Example: app code Q001 and version 1.2 give Q0011.2, which is 7 characters,
		// so one space is appended; app code Q001 with version 10.20.3 is cut to Q00110.2.
		String prefix = "GMKTV2_";
		String appCode = CommApplication.sApplicationInfo.getSytadorAppCode();
		String key = appCode + appVer;

		if (key.length() < 8) {
			while (key.length() < 8) {
				key = key + " ";
			}
		} else if (key.length() > 8) {
			key = key.substring(0, 8);
		}

		// The plaintext is the device key, three colons, then the app code and version again. If
		// encryption or encoding throws, the encrypted part becomes empty and only the prefix is
		// returned.
		String encryptStr = devKey + ":::" + CommApplication.sApplicationInfo.getSytadorAppCode() + appVer;
		try {
			encryptStr = CryptDES.encrypt(con, encryptStr, key);
			encryptStr = sytadorUrlEncode(encryptStr);
		} catch (Exception ex) {
			ex.printStackTrace();
			encryptStr = "";
		}

		return prefix + encryptStr;
	}

	/**
	 * Runs eight literal String.replace calls in a fixed order, each turning its pattern text into
	 * a _g_N_ token. No regular expressions are involved.
	 */
	private static String sytadorUrlEncode(String code) {
		// Qoo10의 URLEncode 타입 변환하는 부분
		code = code.replace("/_g_/g", "_g_8_");
		code = code.replace("///+/g", "_g_1_");
		code = code.replace("/////g", "_g_2_");
		code = code.replace("/=/g", "_g_3_");
		code = code.replace("/&/g", "_g_4_");
		code = code.replace("/</g", "_g_5_");
		code = code.replace("/>/g", "_g_6_");
		code = code.replace("/@/g", "_g_7_");

		return code;
	}

	/**
	 * Reads the version name of this package through CommApplication.sAppContext. A lookup failure
	 * is only printed.
	 */
	public static String getApplicationVersion() {
		PackageInfo info = null;
		try {
			info = CommApplication.sAppContext.getPackageManager().getPackageInfo(CommApplication.sAppContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return info.versionName;
	}

	/**
	 * Maps the device locale to one of the codes this app sends: zh with country HK, TW or HANT
	 * gives zh-hk; any other zh gives zh-cn; ja and ko pass through; in becomes id; everything
	 * else, including an unknown language, falls back to en. Example: French gives en, and Chinese
	 * in Singapore gives zh-cn.
	 */
	public static String getLangCodeByDeviceSetting(Context context) {
		final String currentLang = context.getResources().getConfiguration().locale.getLanguage();
		String langCode = "en";
		final String countryCode = context.getResources().getConfiguration().locale.getCountry();

		if (currentLang != null) {
			if (currentLang.equals("zh")) {
				if (countryCode != null) {
					if (countryCode.equals("HK") || countryCode.equals("TW") || countryCode.equals("HANT")) {
						langCode = currentLang + "-hk";
					} else {
						langCode = currentLang + "-cn";
					}
				} else {
					langCode = currentLang + "-cn";
				}
			} else {
				if (currentLang.equals("ja") || currentLang.equals("ko")) {
					langCode = currentLang;
				} else if (currentLang.equals("in")) {
					langCode = "id";
				} else {
					langCode = "en";
				}
			}

		}

		// Logged on every call under the tag TEST, so this shows up wherever the user agent is
		// built.
		Log.i("TEST", "Current Lang : " + currentLang + ", Country Code : " + countryCode);

		return langCode;
	}

	/**
	 * Unlike getLangCodeByDeviceSetting, this returns the raw language code for every language.
	 * Only in is rewritten to id, and a null language gives an empty string.
	 */
	public static String getLangCode(final Context context) {
		final String currentLang = context.getResources().getConfiguration().locale.getLanguage();
		String langCode = "";

		if (currentLang == null) {
			langCode = "";
		} else if (currentLang.equals("in")) {
			// Indonesian 은 단독으로 사용되는 language code 가 없는 이슈. 표준은 : "in" 지만 현재 사용중인 code 로 사용
			langCode = "id";
		} else {
			langCode = currentLang;
		}

		return langCode;
	}


	/**
	 * The stored value wins whenever it is non-empty, so the ID is computed once per install and
	 * stays stable even if the IMEI or MAC becomes unreadable later.
	 */
	public static String getUUID(Context context) {
		String uuidRet = "";

		if (!TextUtils.isEmpty(PreferenceManager.getInstance(context).getUUID())) {
			uuidRet = PreferenceManager.getInstance(context).getUUID();
		} else {
			String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

			if (androidID == null) {
				androidID = "";
			}

			String imei = getIMEI(context);
			String mac = getMacAddress(context);

			// The IMEI is preferred over the MAC address, giving androidId____imei. If both are
			// missing, String.format renders the null MAC as the text null after the four
			// underscores.
			if ((imei != null) && !imei.equals("")) {
				uuidRet = String.format("%s____%s", androidID, imei);
			} else {
				uuidRet = String.format("%s____%s", androidID, mac);
			}

			// Persisting here is what makes the ID stable; clearing this preference makes the next
			// call rebuild the ID from the current hardware values.
			PreferenceManager.getInstance(context).setUUID(uuidRet);
		}

		return uuidRet;
	}

	/**
	 * Normalizes an empty device ID to null, so callers only need a null check. It also returns
	 * null when no telephony service exists.
	 */
	private static String getIMEI(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = null;

		if (telephonyManager != null) {
			imei = telephonyManager.getDeviceId();

			if ((imei == null) || (imei.length() < 1)) {
				imei = null;
			}
		}

		return imei;
	}

	/**
	 * Returns null when there is no Wi-Fi service or no connection info; otherwise it returns
	 * whatever the platform reports.
	 */
	private static String getMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String macAddress = null;

		if (wifiManager != null) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();

			if (wifiInfo != null) {
				macAddress = wifiInfo.getMacAddress();
			}
		}

		return macAddress;
	}

	/**
	 * Returns one of three labels. Wi-Fi wins when both networks are connected, and any connected
	 * mobile network is reported as 3G whatever its real generation is.
	 */
	public static String getNetworkState(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		String network = "None";

		if ((wifiInfo != null) && wifiInfo.isConnected()) {
			network = "WiFi";
		} else if ((mobileInfo != null) && mobileInfo.isConnected()) {
			network = "3G";
		}

		String networkInfo = String.format("%s", network);

		return networkInfo;
	}

	/**
	 * StateListDrawable uses the first state set that matches, so the order of addState calls
	 * matters. Normal only matches when neither pressed nor selected. Pressed is added before
	 * selected, so a view that is both pressed and selected shows drawableHigh. A null drawable
	 * simply leaves that state out.
	 */
	public static StateListDrawable getDrawableSelecter(final Drawable drawableNormal, final Drawable drawableHigh, final Drawable drawableOver) {
		StateListDrawable imageDraw = new StateListDrawable();

		if (drawableNormal != null) {
			imageDraw.addState(new int[]{-android.R.attr.state_pressed, -android.R.attr.state_selected}, drawableNormal);
		}

		if (drawableHigh != null) {
			imageDraw.addState(new int[]{android.R.attr.state_pressed}, drawableHigh);
		}

		if (drawableOver != null) {
			imageDraw.addState(new int[]{android.R.attr.state_selected}, drawableOver);
		}

		return imageDraw;
	}

	/**
	 * Same as the three-argument version but with no selected state, so a selected, unpressed view
	 * matches no entry.
	 */
	public static StateListDrawable getDrawableSelecter(final Drawable drawableNormal, final Drawable drawableHigh) {
		StateListDrawable imageDraw = new StateListDrawable();

		if (drawableNormal != null) {
			imageDraw.addState(new int[]{-android.R.attr.state_pressed, -android.R.attr.state_selected}, drawableNormal);
		}

		if (drawableHigh != null) {
			imageDraw.addState(new int[]{android.R.attr.state_pressed}, drawableHigh);
		}

		return imageDraw;
	}

	/**
	 * 현재 단말에 packageName(ex : "com.android.settings") 의 어플리케이션이 설치되어 있는지 유무
	 *
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isInstalledApplication(Context context, String packageName) {
		// Uses the thrown NameNotFoundException as the only signal that the package is missing.
		// The GET_META_DATA flag does not change the result.
		PackageManager packageManager = context.getPackageManager();
		boolean installed = false;

		try {
			packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}

		return installed;
	}

	public static void moveToOtherApplication(final Context context, String packageName) {
		// Launches the installed app through its launcher intent; otherwise it falls back to the
		// store or web routing below and ignores whether that routing found a target.
		if (isInstalledApplication(context, packageName) == true) {
			Intent i = context.getPackageManager().getLaunchIntentForPackage(packageName);
			context.startActivity(i);
		} else {
			movePlayStoreForQShoppingAppDownload(context, packageName);
		}
	}


	/**
	 * FLAG_ACTIVITY_NEW_TASK is required because the context may not be an Activity, and starting
	 * an activity from a non-Activity context needs a new task.
	 */
	private static void moveToMarketForAppDownload(Context context, String packageName) {
		String marketUrl = "market://details?id=" + packageName;
		Uri uri = Uri.parse(marketUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 구글 플레이 스토어 연결
	 * 
	 * @param context
	 */
	public static boolean movePlayStoreForQShoppingAppDownload(Context context, String packageName) {
		// Play Store routing takes priority whenever Google Play services report SUCCESS. Without
		// them, three known packages each open a fixed page on the configured site URL, and app
		// codes matched by isBlackBerryApp open their own store scheme.
		boolean isMovePlayStore = false;

		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
			moveToMarketForAppDownload(context, packageName);
			isMovePlayStore = true;
		} else if (packageName.equals("net.sytador.shopping.cn.nonepush")) { // cn only
			String url = String.format("%s/%s", CommApplication.sApplicationInfo.getSiteUrl(), "gmkt.inc/Mobile/Special/Special.aspx?sid=76180");
			moveToWebBrowser(context, url);
			isMovePlayStore = true;
		} else if (packageName.equals("net.sytador.qstyle.cn")) { // cn only
			String url = String.format("%s/%s", CommApplication.sApplicationInfo.getSiteUrl(), "gmkt.inc/Mobile/Special/Special.aspx?sid=3186");
			moveToWebBrowser(context, url);
			isMovePlayStore = true;
		} else if (packageName.equals("net.sytador.qpost")) {
			String url = String.format("%s/%s", CommApplication.sApplicationInfo.getSiteUrl(), "gmkt.inc/Mobile/qtalk/qtalk.aspx");
			moveToWebBrowser(context, url);
			isMovePlayStore = true;
		} else if (isBlackBerryApp()) {
			String blackBerryUrl = "appworld://content/" + CommApplication.sApplicationInfo.getBlackBerryAppId();
			moveToWebBrowser(context, blackBerryUrl);
			isMovePlayStore = true;
		}

		// False means no branch matched and nothing was started, so the caller has to handle that
		// case itself.
		return isMovePlayStore;
	}

	public static boolean isBlackBerryApp() {
		// True only for the app codes B001 and B004; an empty app code is false.
		String appCode = CommApplication.sApplicationInfo.getSytadorAppCode();

		if (!TextUtils.isEmpty(appCode) && (appCode.equals("B001") || appCode.equals("B004"))) {
			return true;
		}

		return false;
	}

	/**
	 * 단말의 Web Browser Launch
	 *
	 * @param context
	 * @param url
	 */
	public static void moveToWebBrowser(Context context, String url) {
		// startActivity throws ActivityNotFoundException when no app handles the URI.
		// canOpenIntent can be used first when that is possible.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void clearApplicationCache(Context context) {
		// Clears the content cache, WebView data, stored content versions, event popup state and
		// intro content in sequence. The login session itself is kept.
		ContentsCacheHelper.INSTANCE.clearCache();

		// WebView 캐쉬 삭제
		WebView webview = new WebView(context);
		// The WebView exists only to reach the shared WebView cache. It is destroyed right after
		// the cache and the two database files are removed.
		webview.clearCache(true);
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
		webview.destroy();
		ContentsManager.getInstance().clearContentsVersion();

		// The last-login values are reset only when no login info is stored, so a logged-in user
		// keeps them.
		LoginInfoData loginInfo = PreferenceLoginManager.getInstance(context).getLoginInfoValue();
		if (loginInfo == null) {
			PreferenceLoginManager.getInstance(context).setLastLoginValues("", false);
		}

		// Each event popup key is overwritten with an empty string. The key spellings must stay
		// exactly as they are, since readers elsewhere look the values up by the same text.
		String emptyStr = "";
		PreferenceManager.getInstance(context).setEventPopupDoNotShowAgainMills(0);
		PreferenceManager.getInstance(context).setEventPopupInfo("evetnUrl", emptyStr);
		PreferenceManager.getInstance(context).setEventPopupInfo("eventStartDate", emptyStr);
		PreferenceManager.getInstance(context).setEventPopupInfo("eventBannerImageUrl", emptyStr);
		PreferenceManager.getInstance(context).setEventPopupInfo("eventDoNotShowAgainDefaultHour", emptyStr);
		PreferenceManager.getInstance(context).setEventPopupInfo("eventCloseButtonStyle", emptyStr);
		PreferenceManager.getInstance(context).setEventPopupInfo("eventType", emptyStr);
		PreferenceManager.getInstance(context).setEventPopupInfo("eventAppDownloadWeekCheck", emptyStr);
		PageLogPreference.getInstance(context).clearDatas();

		// Runs after the popup preferences are emptied, so the controller starts from the cleared
		// state.
		NoticePopupController popupController = new NoticePopupController(context);
		popupController.initPrevEventUrl();

		PreferenceManager.getInstance(context).setMainPopupDelayHourAPI(0);
		PreferenceManager.getInstance(context).setMainPopupDelayHourContents(0);

		IntroImageManager.getInstance(context).deleteIntroContents();
	}

	/**
	 * 표시할 가격 리턴. priceType 이 0 이면 리테일 가격, 아니면 판매 가격.
	 */
	public static double getDisplayPrice(final double retailPrice, final double sellPrice, final double discountPrice, int priceType) {
		// With a discount, the retail side shows the retail price, or the sell price when retail
		// is 0, and the sell side is reduced by the discount. Example: retail 100, sell 80,
		// discount 10 gives 100 and 70. Without a discount, retail is shown only if it exceeds
		// sell: retail 50 and sell 80 give 0 and 80.
		double displayRetailPrice = 0;
		double displaySellPrice = 0;

		// 디스커운트 할인금액이 있으면
		if (discountPrice > 0) {
			if (retailPrice != 0.0) {
				// 리테일(소비자판매가격) 기준으로 바꾸어줌.
				displayRetailPrice = retailPrice;
			} else {
				// 리테일(소비자 판매가격)이 0이면 셀링가격.
				displayRetailPrice = sellPrice;
			}

			// 판매가를 디스카운트 가격으로 변경.
			displaySellPrice = sellPrice - discountPrice;
		} else {
			// 디스카운트가 없으면 셀링가격은 셀링가격으로.
			if (retailPrice > 0 && retailPrice > sellPrice) {
				// 리테일(소비자판매가격) 기준으로 바꾸어줌.
				displayRetailPrice = retailPrice;
			}

			displaySellPrice = sellPrice;
		}

		// 판매가격이 마이너스가 된다면 표시할 필요가 없다. 원래 그러한 경우는 없어야 하지만 데이터 이상에 대한 예외처리
		if (sellPrice - discountPrice <= 0) {
			displaySellPrice = 0;
			displayRetailPrice = 0;
		}

		double displayPrice = 0;

		// Any priceType other than 0 returns the sell side, not just 1.
		if (priceType == 0) {
			displayPrice = displayRetailPrice;
		} else {
			displayPrice = displaySellPrice;
		}

		return displayPrice;
	}

	/**
	 * 평균 평점 -> 별 갯수로 변환.
	 */
	public static int getGoodsAvgPointToStarCount(final int goodsAvgPoint) {
		// The bands are inclusive at the top: 0 or less gives 0 stars, up to 10 gives 1, up to 20
		// gives 2, up to 50 gives 3, up to 99 gives 4, and 100 or more gives 5. Example: 15 gives
		// 2, and 99 gives 4.
		int count = 0;
		if (goodsAvgPoint <= 0) {
			count = 0;
		} else if (goodsAvgPoint <= 10) {
			count = 1;
		} else if (goodsAvgPoint <= 20) {
			count = 2;
		} else if (goodsAvgPoint <= 50) {
			count = 3;
		} else if (goodsAvgPoint <= 99) {
			count = 4;
		} else {
			count = 5;
		}
		return count;
	}

	/**
	 * 배지 카운트 변환 99 초과면 99+ 로 반납 99 이하면 카운트로 반납.
	 * 
	 * @param count
	 * @return
	 */
	public static String getBadgeCount(String count) {
		// The conversion of a non-numeric string is left to QMathUtils.parseInt.
		return getBadgeCount(QMathUtils.parseInt(count));
	}

	/**
	 * 배지 카운트 변환 99 초과면 99+ 로 반납 99 이하면 카운트로 반납.
	 * 
	 * @param count
	 * @return
	 */
	public static String getBadgeCount(int count) {
		// Example: 100 gives 99+ and 99 gives 99. Negative counts are returned as they are.
		return (count > 99) ? "99+" : Integer.toString(count);
	}

	/**
	 * 할인율을 계산해서 내려준다. <br/>
	 * 10% 미만 할인율은 0 으로 반환한다.
	 * 
	 * @param context
	 *            | 어플리케이션 컨텍스트
	 * @param retailDoubleValue
	 *            | 소비자 판매가격
	 * @param sellDoubleValue
	 *            | 판매 가격
	 * @return | [int] 할인율
	 */
	public static int discountRateByNation(final Context context, double retailDoubleValue, double sellDoubleValue) {
		// The percentage is rounded, then any value under 10 becomes 0. Example: retail 100 and
		// sell 85 give 15; sell 95 gives 5, which is dropped to 0. A retail price of 0 or less
		// always gives 0. A sell price above retail gives a negative rate, which also becomes 0.
		float returnValue = 0;

		if (retailDoubleValue > 0) {
			returnValue = (int) Math.round(((retailDoubleValue - sellDoubleValue) / retailDoubleValue) * 100);
		}

		if (returnValue < 10) {
			returnValue = 0;
		}

		return (int) returnValue;
	}

	/**
	 * dp 값을 px 로 변환 해주는 부분.
	 * 
	 * @param context
	 * @param number
	 */

	public static int dipToPx(final Context context, final float number) {
		// The cast truncates instead of rounding. Example: at density 1.5, 3dp is 4.5px and
		// becomes 4.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, number, context.getResources().getDisplayMetrics());
		return px;
	}

	/**
	 * 마지막으로 알려진 위치를 "위도/경도" 문자열로 반환.
	 */
	public static String getLocationInfo(final Context context) {
		// Returns latitude and longitude with six decimals joined by a slash. When no location is
		// known, the result is two zero values.
		double myLatitude = 0;
		double myLongitude = 0;

		LocationManager locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setSpeedRequired(false);
		criteria.setCostAllowed(true);

		// Only enabled providers are considered, so with all of them off the provider may be null.
		// The exception handler below then leaves the location null.
		String provider = locManager.getBestProvider(criteria, true);
		Location location = null;
		// Catches any failure, including a missing location permission, and falls through to the
		// zero coordinates.
		try {
			location = locManager.getLastKnownLocation(provider);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (location != null) {
			myLatitude = location.getLatitude();
			myLongitude = location.getLongitude();
		}

		final String locationInfo = String.format("%f/%f", myLatitude, myLongitude);

		return locationInfo;
	}

	/**
	 * <br/>
	 * FullImage 정보를 갖는 expandable (펼쳐지는) Notification
	 * 
	 * @param context
	 * @param msgData
	 *            - Push 에서 받아봤던 Message Data
	 * @param intent
	 *            - Push Type 별로 필요 데이터 포함
	 * @param fullImage
	 *            - Full Screen Image
	 */
	public static void setNotificationInfoExpandable(final Context context, final TotalMessageHelper.MessageData msgData, final Intent intent, final Bitmap fullImage) {
		// Push Full Screen image
		NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
		// The BigPictureStyle is used when the user expands the notification; the custom
		// RemoteViews layout set below supplies the collapsed view.
		notiStyle.setBigContentTitle(msgData.title);
		notiStyle.setSummaryText(msgData.content);
		notiStyle.bigPicture(fullImage);

		// KitKat 에서는 기존 PendingIntent 를 먼저 취소
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			// Cancelling first means the PendingIntent created next is a fresh object, not an
			// update of the existing one with the same request code.
			getNotificationPedingIntent(context, QstyleUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), intent).cancel();
		}

		// The same derived integer is the request code here and the notification ID at notify
		// time. Messages whose sequence numbers end in the same four digits therefore share both.
		PendingIntent pendingIntent = getNotificationPedingIntent(context, QstyleUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), intent);

		// Layout
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.comm_push_noti);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setAutoCancel(true).setSmallIcon(msgData.iconResourceId).setTicker(msgData.content)
				.setContentTitle(msgData.title).setContentText(msgData.content).setContentIntent(pendingIntent).setPriority(NotificationCompat.PRIORITY_MAX).setStyle(notiStyle)
				.setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setContent(remoteViews);

		if (Build.VERSION.SDK_INT >= 21) {
			builder.setColor(context.getResources().getColor(R.color.qstyle_main_theme_color));
		}

		remoteViews.setTextViewText(R.id.push_title, msgData.title);
		remoteViews.setTextViewText(R.id.push_message, msgData.content);

		// The full image is also shown in the small image slot of the collapsed layout. That slot
		// stays in its layout default when no image is given.
		if (fullImage != null) {
			remoteViews.setViewVisibility(R.id.push_small_image, View.VISIBLE);
			remoteViews.setImageViewBitmap(R.id.push_small_image, fullImage);
		}

		Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.qsquare_icon_push);
		remoteViews.setImageViewBitmap(R.id.push_icon, icon);
		builder.setLargeIcon(icon);

		// Example: 5 March at 9:07 prints 3/5 09:07. One is added to Calendar.MONTH because it is
		// zero-based.
		if (PreferenceManager.getInstance(context).isPushDateShow()) {
			Calendar cal = Calendar.getInstance();

			remoteViews.setTextViewText(R.id.push_time, String.format("%s/%s %02d:%02d", cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));
		}

		// All three colors share one try, so an unparsable title color also skips the content and
		// background colors that follow it.
		try {
			if (!TextUtils.isEmpty(msgData.titleColor)) {
				remoteViews.setTextColor(R.id.push_title, Color.parseColor(sharpChack(msgData.titleColor)));
			}

			if (!TextUtils.isEmpty(msgData.contentsColor)) {
				remoteViews.setTextColor(R.id.push_message, Color.parseColor(sharpChack(msgData.contentsColor)));
			}

			if (!TextUtils.isEmpty(msgData.backColor)) {
				remoteViews.setInt(R.id.push_noti_background, "setBackgroundColor", Color.parseColor(sharpChack(msgData.backColor)));
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		// Vibration comes from the defaults and the sound from the default notification ringtone.
		builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
		builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Below API 14 a legacy Notification is built instead of the compat builder.
		// setLatestEventInfo there replaces the title, text and intent with the standard layout.
		if (Integer.parseInt(Build.VERSION.SDK) < 14) {
			Notification notification = new Notification(msgData.iconResourceId, msgData.content, System.currentTimeMillis());
			notification.contentIntent = pendingIntent;
			notification.defaults = Notification.DEFAULT_ALL;
			notification.setLatestEventInfo(context, msgData.title, msgData.content, pendingIntent);

			notificationManager.notify(QstyleUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), notification);
		} else {
			notificationManager.notify(QstyleUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), builder.build());
		}
	}

	/**
	 * Adds a leading # only when none is present anywhere in the text. Example: ff0000 becomes
	 * #ff0000. Callers check for empty input first.
	 */
	public static String sharpChack(String colorText) {
		if (!colorText.contains("#")) {
			colorText = "#" + colorText;
		}

		return colorText;
	}

	/**
	 * <br/>
	 * 기본 Notification
	 * 
	 * @param context
	 * @param msgData
	 *            - Push 에서 받아봤던 Message Data
	 * @param intent
	 *            - Push Type 별로 필요 데이터 포함
	 */
	public static void setNotificationInfoDefault(final Context context, final TotalMessageHelper.MessageData msgData, final Intent intent) {
		// Uses the plain Notification constructor and setLatestEventInfo on every API level, so
		// there is no custom layout, image or date.
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// KitKat 에서는 기존 PendingIntent 를 먼저 취소
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			getNotificationPedingIntent(context, QstyleUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), intent).cancel();
		}

		Notification notification = new Notification(msgData.iconResourceId, msgData.content, System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_ALL;

		if (Build.VERSION.SDK_INT >= 21) {
			notification.color = context.getResources().getColor(R.color.qstyle_main_theme_color);
		}

		// Guarded because on platforms without the priority field the assignment throws
		// NoSuchFieldError. The error is logged and the notification is still posted.
		try {
			notification.priority = Notification.PRIORITY_MAX;
		} catch (NoSuchFieldError e) {
			e.printStackTrace();
			Logger.getInstance().log(false, false, Log.ERROR, "NoSuchFieldError", "Notification", e.getMessage());
		}

		PendingIntent pendingIntent = getNotificationPedingIntent(context, QstyleUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), intent);

		notification.setLatestEventInfo(context, msgData.title, msgData.content, pendingIntent);
		notificationManager.notify(QstyleUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), notification);

		Log.d("QstyleUtils", "Setting Notification Default : " + msgData.messageSeqNo);
	}

	/**
	 * <br/>
	 * Push Type FullImage 를 제외한 나머지(Brand, Keyword, Quick) 에 대한 Notification
	 * 
	 * @param context
	 * @param msgData
	 *            - Push 에서 받아봤던 Message Data
	 * @param intent
	 *            - Push Type 별로 필요 데이터 포함
	 * @param smallImage
	 *            - Quick Type에서 Resizing 된 Small Image
	 * 
	 */
	public static void setNotificationInfoNormal(final Context context, final TotalMessageHelper.MessageData msgData, final Intent intent, final Bitmap smallImage) {
		// Uses the same collapsed layout as the expandable variant, without a big picture style.
		// The bundled icon is decoded first so it can serve as the fallback large icon.
		Bitmap icon = null;
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.comm_push_noti);

		// KitKat 에서는 기존 PendingIntent 를 먼저 취소
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			getNotificationPedingIntent(context, QstyleUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), intent).cancel();
		}

		PendingIntent pendingIntent = getNotificationPedingIntent(context, QstyleUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), intent);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setAutoCancel(true).setSmallIcon(msgData.iconResourceId).setTicker(msgData.content)
				.setContentTitle(msgData.title).setContentText(msgData.content).setContentIntent(pendingIntent).setPriority(NotificationCompat.PRIORITY_MAX)
				.setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setContent(remoteViews);

		if (Build.VERSION.SDK_INT >= 21) {
			builder.setColor(context.getResources().getColor(R.color.qstyle_main_theme_color));
		}

		remoteViews.setTextViewText(R.id.push_title, msgData.title);
		remoteViews.setTextViewText(R.id.push_message, msgData.content);

		icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.qsquare_icon_push);
		remoteViews.setImageViewBitmap(R.id.push_icon, icon);

		if (PreferenceManager.getInstance(context).isPushDateShow()) {
			Calendar cal = Calendar.getInstance();

			remoteViews.setTextViewText(R.id.push_time, String.format("%s/%s %02d:%02d", cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));
		}

		try {
			if (!TextUtils.isEmpty(msgData.titleColor)) {
				remoteViews.setTextColor(R.id.push_title, Color.parseColor(sharpChack(msgData.titleColor)));
			}

			if (!TextUtils.isEmpty(msgData.contentsColor)) {
				remoteViews.setTextColor(R.id.push_message, Color.parseColor(sharpChack(msgData.contentsColor)));
			}

			if (!TextUtils.isEmpty(msgData.backColor)) {
				remoteViews.setInt(R.id.push_noti_background, "setBackgroundColor", Color.parseColor(sharpChack(msgData.backColor)));
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		// A supplied image fills both the layout's small image slot and the large icon; otherwise
		// the bundled icon becomes the large icon.
		if (smallImage != null) {
			remoteViews.setViewVisibility(R.id.push_small_image, View.VISIBLE);
			remoteViews.setImageViewBitmap(R.id.push_small_image, smallImage);

			builder.setLargeIcon(smallImage);
		} else {
			builder.setLargeIcon(icon);
		}

		builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
		builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// On the legacy path the custom RemoteViews are assigned before setLatestEventInfo, which
		// replaces contentView with the standard layout.
		if (Integer.parseInt(Build.VERSION.SDK) < 14) {
			Notification notification = new Notification(msgData.iconResourceId, msgData.content, System.currentTimeMillis());
			notification.contentView = remoteViews;
			notification.contentIntent = pendingIntent;
			notification.setLatestEventInfo(context, msgData.title, msgData.content, pendingIntent);
			notification.defaults = Notification.DEFAULT_ALL;

			notificationManager.notify(QstyleUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), notification);
		} else {
			notificationManager.notify(QstyleUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), builder.build());
		}

		Log.d("QstyleUtils", "Setting NotificationType Normal : " + msgData.messageSeqNo);
	}

	/**
	 * <br/>
	 * Push Type FullImage Notification
	 * 
	 * @param context
	 * @param msgData
	 *            - Push 에서 받아봤던 Message Data
	 * @param intent
	 *            - Push Type 별로 필요 데이터 포함
	 * @param fullImage
	 *            - Resizing 된 Full Screen Image
	 * 
	 */
	public static void setNotificationInfoFullImage(final Context context, final TotalMessageHelper.MessageData msgData, final Intent intent, final Bitmap fullImage) {
		// Layout
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.comm_push_noti_fullimage);

		// KitKat 에서는 기존 PendingIntent 를 먼저 취소
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			getNotificationPedingIntent(context, QstyleUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), intent).cancel();
		}

		// The full-image layout carries only the image and an optional time, so the builder sets
		// no content title or text.
		PendingIntent pendingIntent = getNotificationPedingIntent(context, QstyleUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), intent);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setAutoCancel(true).setSmallIcon(msgData.iconResourceId).setTicker(msgData.content)
				.setContentIntent(pendingIntent).setPriority(NotificationCompat.PRIORITY_MAX).setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setContent(remoteViews);

		remoteViews.setImageViewBitmap(R.id.comm_push_noti_type3_image, fullImage);

		if (PreferenceManager.getInstance(context).isPushDateShow()) {
			Calendar cal = Calendar.getInstance();

			remoteViews.setTextViewText(R.id.push_time_type3, String.format("%s/%s %02d:%02d", cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));
		}

		builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
		builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

		if (Build.VERSION.SDK_INT >= 21) {
			builder.setColor(context.getResources().getColor(R.color.qstyle_main_theme_color));
		}

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		if (Integer.parseInt(Build.VERSION.SDK) < 14) {
			Notification notification = new Notification(msgData.iconResourceId, msgData.content, System.currentTimeMillis());
			notification.contentView = remoteViews;
			notification.contentIntent = pendingIntent;
			notification.defaults = Notification.DEFAULT_ALL;
			notification.setLatestEventInfo(context, msgData.title, msgData.content, pendingIntent);

			notificationManager.notify(QstyleUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), notification);
		} else {
			notificationManager.notify(QstyleUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), builder.build());
		}

		Log.d("QstyleUtils", "Setting NotificationType Full Image : " + msgData.messageSeqNo);
	}

	/**
	 * Notification 의 PendingIntent 생성 <br/>
	 * TaskStackBuilder 를 이용해서 PushRelayActivity 의 parent back-stack 을 구축
	 * 
	 * @param context
	 * @param messageSeqNo
	 * @param intent
	 * @return
	 */
	private static PendingIntent getNotificationPedingIntent(final Context context, int messageSeqNo, final Intent intent) {
		// Builds a back stack from the parent chain declared for PushRelayActivity, then puts the
		// given intent on top. Pressing back after a tap therefore leads into the app's parent
		// screens. FLAG_UPDATE_CURRENT updates the extras of an existing PendingIntent that has
		// the same request code.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

		// Adds the parent stack of PushRelayActivity
		stackBuilder.addParentStack(PushRelayActivity.class);

		// Adds the intent that starts the specific Activity to the top of the stack
		stackBuilder.addNextIntent(intent);

		// Gets a PendingIntent containing the entire back stack
		return stackBuilder.getPendingIntent(messageSeqNo, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * 화면 on 여부 체크 true : on false : off
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isScreenON(Context context) {
		// Uses PowerManager.isScreenOn, the interactive-state check available on older APIs.
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

		return pm.isScreenOn();
	}

	/**
	 * 현재 최상위 Activity 검색 및 전달 받은 클래스 명과 비교 true 반환 : 전달 받은 클래스 명이 최상위 Activity 와 일치함. false 반환 : 불일치.
	 * 
	 * @param context
	 * @param className
	 * @return
	 */
	public static boolean isTopRunningActivity(Context context, String className) {
		// Looks only at the single top task. The class name is matched as a substring and the
		// package must be this app's. Example: MainActivity matches both a.MainActivity and
		// a.MainActivityDetail.
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> info = activityManager.getRunningTasks(1);

		for (ActivityManager.RunningTaskInfo runningTaskInfo : info) {
			if (runningTaskInfo.topActivity.getClassName().indexOf(className) != -1) {
				if (runningTaskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 전달받은 Package, ClassName 의 Activity 가 base activity 로 수행중인지 체크
	 * 
	 * @param context
	 * @param packageName
	 * @param className
	 */
	public static boolean isActivityRunning(final Context context, String packageName, String className) {
		// Scans up to 100 tasks and requires an exact package and class match on each task's base
		// activity, not its top activity.
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> info = activityManager.getRunningTasks(100);

		for (ActivityManager.RunningTaskInfo runningTaskInfo : info) {
			if (runningTaskInfo.baseActivity.getPackageName().equals(packageName)) {
				if (runningTaskInfo.baseActivity.getClassName().equals(className)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 커스텀한 토스트 메세지 정의
	 * 
	 * @param context
	 * @param iconResID
	 * @param title
	 * @param text
	 */
	public static void showCustomToast(final Context context, final int iconResID, final String title, final String text, final int gravityType, final int duration) {
		// Inflates the custom toast layout and fills its title, text and icon. The vertical offset
		// of 75 is in pixels, so its on-screen size depends on density.
		Toast toast = new Toast(context);

		View view = View.inflate(context, R.layout.qstyle_push_alert_toast, null);

		TextView titleTextView = (TextView) view.findViewById(R.id.push_toast_title_text_view);
		TextView contentTextView = (TextView) view.findViewById(R.id.push_alert_content_text_view);
		ImageView iconImageView = (ImageView) view.findViewById(R.id.push_toast_app_logo_image_view);

		titleTextView.setText(title);
		contentTextView.setText(text);
		iconImageView.setBackgroundResource(iconResID);

		toast.setView(view);
		toast.setGravity(gravityType, 0, 75);
		toast.setDuration(duration);
		toast.show();
	}

	/**
	 * 노티피케이션 지우기. 모든 노티피케이션 지우는 함수.
	 * 
	 * @param context
	 */
	public static void clearAllNotification(Context context) {
		// Cancels every notification this app has posted, including all push notifications.
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.cancelAll();
	}

	/**
	 * 딱 해당 C2DM Sequence 노티피케이션만 지우는 경우.
	 * 
	 * @param context
	 * @param clearC2DMSeqID
	 */
	public static void clearNofitication(Context context, int clearC2DMSeqID) {
		// The ID must be the value that was passed to notify, which is the
		// getNotificationIdBySeqNm result, not the full sequence number.
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.cancel(clearC2DMSeqID);
	}

	/**
	 * 백그라운드 상태인지 여부. 최상위 Activity 가 현재 앱의 것이 아니면 true.
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isBackgroundState(final Context context) {
		// Returns true when the top task's top activity belongs to another package. An empty task
		// list also counts as background, unlike isAppBroughtToBackground, which returns false in
		// that case.
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> info = activityManager.getRunningTasks(1);

		for (ActivityManager.RunningTaskInfo runningTaskInfo : info) {
			if (runningTaskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
				return false;
			}
		}

		return true;
	}

	/**
	 * SIM 카드에서 판독.(통신사)
	 * 
	 * @param con
	 * @return
	 */
	public static String getSimHpNoJson(final Context con) {
		// SIM 정보
		TelephonyManager manager = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
		// Normalizes the SIM number to a local form. A +65 prefix is simply stripped. Any other +
		// prefix has its country code removed and a 0 added in front: +12025550123 gives
		// 02025550123.
		String phoneNum = manager.getLine1Number();

		if (!TextUtils.isEmpty(phoneNum)) {
			// +65 로 시작할 때 국가번호 제거
			if (phoneNum.startsWith("+65")) {
				phoneNum = phoneNum.substring(3, phoneNum.length());
			} else if (phoneNum.charAt(0) == '+') {
				phoneNum = phoneNum.substring(getCountryCodeLength(phoneNum) + 1, phoneNum.length());
				phoneNum = "0" + phoneNum;
			}
		}

		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

		// The country code comes from the SIM's ISO region, not from the number itself. Example:
		// sg gives 65, and an unknown region gives 0.
		int countryCode = phoneUtil.getCountryCodeForRegion(manager.getSimCountryIso().toUpperCase());

		CommJsonObject jsonObj = new CommJsonObject();

		// A full entry needs both a known country code and a number. Example: 65 and 91234567 give
		// hp_no +65-91234567. Otherwise both keys are written as empty strings.
		if ((countryCode != 0) && !TextUtils.isEmpty(phoneNum)) {
			String hp_no = "+" + countryCode + "-" + phoneNum;
			// The encrypted value is a GMT timestamp, two colons, then the number. Each call
			// therefore produces different ciphertext for the same number.
			String enc_hp_no = QstyleUtils.getGMTTime("yyyy-MM-dd HH:mm:ss") + "::" + hp_no;

			try {
				enc_hp_no = CryptDES.encrypt(con, enc_hp_no);
			} catch (Exception e) {
				e.printStackTrace();
			}

			jsonObj.insert("hp_no", hp_no);
			jsonObj.insert("enc_hp_no", enc_hp_no);
		} else {
			jsonObj.insert("hp_no", "");
			jsonObj.insert("enc_hp_no", "");
		}

		return jsonObj.toString();
	}

	private static int getCountryCodeLength(final String phoneNum) {
		// Tries 1, 2, then 3 digits after the plus sign and returns the first length that names a
		// known region. Example: +1 maps to a region at length 1. The length check stops the
		// substring from running past a short number.
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

		for (int len = 1; (len <= 3) && (len < phoneNum.length()); len++) {
			String code = phoneNum.substring(1, len + 1);

			if (TextUtils.isDigitsOnly(code) && !"ZZ".equals(phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(code)))) {
				return len;
			}
		}

		// Used when no length of 1 to 3 digits maps to a known region.
		return 2;
	}

	/**
	 * 현재 GMT 시간을 파라미터로 전달받은 포맷형식으로 가져온다.
	 * 
	 * @param pattern
	 * @return
	 */
	private static String getGMTTime(final String pattern) {

		// Formats the current moment with the given pattern in the GMT zone, whatever the device
		// zone is.
		final Date today = new Date();

		// GMT 시간 가져오기
		final SimpleDateFormat gmtFormatter = new SimpleDateFormat(pattern);
		gmtFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		final String todayStr = gmtFormatter.format(today);

		return todayStr;
	}

	/**
	 * @param con
	 * @param dstClass
	 *            - 어떤 클래스 형태로 받을 것인지 정의.
	 * @param rawDataFileName
	 *            - RAW 파일을 저장한 이름. ex)/data/data/net.sytador/contents.searchkeywordcontents.tmp
	 * @param contentsName
	 *            - 컨텐츠 이름(ex: FM, keyword_contets)
	 * @param versionNumber
	 *            - 버전 (ex:2014100314)
	 * @return
	 */
	public static <T extends Object> T getParsingContents(final Context con, final Class<T> dstClass, final String rawDataFileName, final String contentsName, final String versionNumber) {
		// Parses the content file with Gson into the requested class. Every failure path writes
		// the local version for that content as 0 and reports an error log. An empty file name
		// returns null without logging.
		T parsingContents = null;
		String errorDetailMessage = "";

		try {
			if (!TextUtils.isEmpty(rawDataFileName)) {
				File contentsFile = new File(rawDataFileName);

				if (contentsFile.exists()) {
					String rawString = null;

					// A file under 10 bytes is treated as invalid. It is read only so its content
					// can go into the error log, and parsing is skipped.
					if (contentsFile.length() < 10) {
						ContentsManager.getInstance().setLocalVersion(contentsName, "0");

						errorDetailMessage = "컨텐츠 파일 데이터가 유효 하지 않음";
						rawString = ContentsUtils.readContentsFile(con, rawDataFileName);
						QstyleUtils.writeContentsErrorLog(contentsName, versionNumber, rawDataFileName, errorDetailMessage, rawString);
					} else {
						rawString = ContentsUtils.readContentsFile(con, rawDataFileName);

						Gson gson = new Gson();
						parsingContents = gson.fromJson(rawString, dstClass);
					}
				} else {
					// A missing file is reported with an empty description.
					ContentsManager.getInstance().setLocalVersion(contentsName, "0");

					errorDetailMessage = "컨텐츠 파일이 존재 하지 않음";
					QstyleUtils.writeContentsErrorLog(contentsName, versionNumber, rawDataFileName, errorDetailMessage, "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

			// Parse or read failures reset the version the same way; the exception message becomes
			// the log description.
			ContentsManager.getInstance().setLocalVersion(contentsName, "0");

			QstyleUtils.writeContentsErrorLog(contentsName, versionNumber, rawDataFileName, "Exception", e.getMessage());
		}

		return parsingContents;
	}

	private static void writeContentsErrorLog(final String contentsName, final String versionNumber, final String rawDataFileName, final String detailMsg, final String desc) {
		// The report carries a one-line summary plus a multiline detail with the name, version,
		// path, error and description.
		String msg = "Contents Error ---> " + contentsName;

		String detail = "Contents Name : " + contentsName + "\n";
		detail += "Contents Version : " + versionNumber + "\n";
		detail += "Contents Path : " + rawDataFileName + "\n";
		detail += "Error : " + detailMsg + "\n";
		detail += "Description : " + desc;

		Logger.getInstance().report(false, "Contents Error", Log.ERROR, msg, detail, false);
	}

	/**
	 * 스케일값 반환 디바이스 해상도에 따라 비율값을 결정하여 변경
	 * 
	 * @param con
	 * @return
	 */
	public static float getScaleFactor(final Context con) {
		// Scales against a 720 by 1280 pixel reference and takes the smaller ratio, so content
		// fits both ways. Example: 1080x1920 gives 1.5, and 720x1440 gives 1.0. The context must
		// be an Activity or the cast throws.
		final float dpWidth = 720;
		final float dpHeight = 1280;
		final DisplayMetrics displayMetrics = new DisplayMetrics();

		((Activity) con).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		return Math.min(displayMetrics.widthPixels / dpWidth, displayMetrics.heightPixels / dpHeight);
	}

	/**
	 * 디바이스의 scaledDensity 가 2.0 인지 여부 반환
	 * 
	 * @param con
	 * @return
	 */
	public static boolean compareDensity(final Context con) {
		// Compares scaledDensity to 2.0 with exact float equality, so a user font-scale change
		// alters the result. The context must be an Activity.
		final float dpDensity = 2.0f;
		final DisplayMetrics displayMetrics = new DisplayMetrics();

		((Activity) con).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		return ((displayMetrics.scaledDensity == dpDensity) ? true : false);
	}

	/**
	 * 지정 비율값에 따른 Drawable 변환 메소드
	 * 
	 * @param con
	 * @param bitmap
	 * @param scaleFactor
	 * @return
	 */
	public static Drawable getScaledDrawable(final Context con, final Bitmap bitmap, final float scaleFactor) {
		// Both dimensions are truncated after scaling. Example: 100x50 at 1.5 gives 150x75, and at
		// 1.33 gives 133x66.
		final int imageWidth = (int) (bitmap.getWidth() * scaleFactor);
		final int imageHeight = (int) (bitmap.getHeight() * scaleFactor);

		return new BitmapDrawable(con.getResources(), Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, true));
	}

	/**
	 * 커스텀 푸쉬 선택 시, 어떤 url 주소로 이동할 것인지 결정하는 메소드
	 * 
	 * @param con
	 * @param mn
	 * @param sn
	 * @return
	 */
	public static String getPushDestinationUrl(final Context con, final String mn, final String sn) {
		// Null or empty message and sequence numbers become empty parameters. The stored push
		// registration key is URL-encoded with the single-argument URLEncoder.encode.
		return String.format("%s?msg_seq_no=%s&seq_no=%s&device_token=%s",
                CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/mobile/mobilepush.aspx",
				((TextUtils.isEmpty(mn)) ? "" : mn), ((TextUtils.isEmpty(sn)) ? "" : sn), URLEncoder.encode(PreferenceManager.getInstance(con).getGCMRegKey()));
	}

	/**
	 *
	 * @param sn
	 * @return notificationId로 변환하기 위해 시퀀스 번호 4자리 추출
	 */
	public static int getNotificationIdBySeqNm(final String sn) {
		// Keeps the last four digits of an all-digit sequence number. Example: 9876543 gives 6543
		// and 00012 gives 12. Numbers shorter than four digits or with non-digits give 0, so they
		// all share notification ID 0.
		int notificationID = 0;

		if (!TextUtils.isEmpty(sn) && (sn.length() >= 4) && (TextUtils.isDigitsOnly(sn) == true)) {
			String notificationIdString = sn.substring(sn.length() - 4, sn.length());

			notificationID = Integer.parseInt(notificationIdString);
		}

		return notificationID;
	}

	public static String getToday() {
		// Formats today as yyyyMMdd in the device's default time zone, not GMT.
		Date today = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(today);
	}

	/**
	 * Intent uri 를 실행할 수 있는 Activity 가 있는지 체크
	 * 
	 * @param context
	 * @param uri
	 * @return
	 */
	public static boolean canOpenIntent(final Context context, final String uri) {
		// The intent has data but no action, so it resolves activities that accept that URI with
		// the default action. Example: a scheme no installed app handles returns false.
		boolean canOpenUrl = false;
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent();

		intent.setData(Uri.parse(uri));

		List<ResolveInfo> resolvedActivities = packageManager.queryIntentActivities(intent, 0);
		if (resolvedActivities.size() > 0) {
			canOpenUrl = true;
		}

		return canOpenUrl;
	}

	/**
	 * API버전 11기준으로 하위버전과 상위버전에서의 수행되는 클립보드 복사기능
	 * 
	 * @param con
	 * @param str
	 */
	public static void copyClipboard(final Context con, final String str) {
		// Below API 11 only the text clipboard exists. From API 11 the text is stored as a
		// plain-text ClipData with a fixed label.
		if (Build.VERSION.SDK_INT < 11) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) con.getSystemService(Context.CLIPBOARD_SERVICE);

			clipboard.setText(str);
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) con.getSystemService(Context.CLIPBOARD_SERVICE);
			android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", str);

			clipboard.setPrimaryClip(clip);
		}
	}

	/**
	 * GPS 서비스 활성화 되어있는지 여부
	 * 
	 * @param con
	 * @return
	 */
	public static boolean chkGpsService(final Context con) {
		// True only when the allowed-provider list contains both gps and network. Example:
		// gps,network gives true, while gps alone gives false.
		String gps = android.provider.Settings.Secure.getString(con.getContentResolver(), android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

		return gps.matches(".*gps.*") && gps.matches(".*network.*");
	}

	public static boolean isAppBroughtToBackground(final Context context) {
		// Checks whether the top task belongs to another package. An empty task list returns false
		// here.
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 큐텐 앱 설치 되었는지 체크.
	 *
	 * @param applicationContext
	 * @return
	 */
	public static boolean isInstalledQoo10App(final Context applicationContext) {
		// Each of four known packages of this app is paired with one partner package whose install
		// state is checked. Any other package returns false.
		boolean isInstall = false;

		String appPkg = applicationContext.getPackageName();

		if ("net.sytador.qstyle.sg".equals(appPkg)) {
			isInstall = isInstalledApplication(applicationContext, "net.sytador.shopping.sg");
		} else if ("net.sytador.qstyle.jp".equals(appPkg)) {
			isInstall = isInstalledApplication(applicationContext, "net.sytador.shopping.jp");
		} else if ("net.sytador.qstyle.hub".equals(appPkg)) {
			isInstall = isInstalledApplication(applicationContext, "net.sytador.shopping.hub");
		} else if ("net.sytador.qstyle.cn".equals(appPkg)) {
			isInstall = isInstalledApplication(applicationContext, "com.m18.mobile.android");
		}

		return isInstall;
	}


	/**
	 * Qoo10 App간 연동 후, 로그인 url이동.
	 */
	public static void executeQoo10Login(Context con) {
		// Chooses this app's callback scheme and the partner app's scheme from the package name.
		// An unknown package leaves both prefixes empty.
		String appScheme = "";
		String callbackUrl = "";
		String appPkg = con.getPackageName();
		String callbackDomain = "";
		String appCode = CommApplication.sApplicationInfo.getSytadorAppCode();

		if ("net.sytador.qstyle.sg".equals(appPkg)) {
			callbackDomain = "qstylesg://";
			appScheme = "qoo10sg://";

		} else if ("net.sytador.qstyle.jp".equals(appPkg)) {
			callbackDomain = "qstylejp://";
			appScheme = "qoo10jp://";

		} else if ("net.sytador.qstyle.hub".equals(appPkg)) {
			callbackDomain = "qstylehub://";
			appScheme = "qoo10hub://";

		} else if ("net.sytador.qstyle.cn".equals(appPkg)) {
			callbackDomain = "qstylecn://";
			appScheme = "m18://";
		}

		// The partner app is expected to call back into this app at appLoginResult under the
		// chosen callback scheme.
		callbackUrl = callbackDomain + "appLoginResult";

		String qoo10Url = CommApplication.sApplicationInfo.getSiteSSLUrl() + "/gmkt.inc/Mobile/Login/LoginByApp.aspx";

		qoo10Url = qoo10Url + "?app_code=" + appCode;
		qoo10Url = qoo10Url + "&callback_url=" + callbackUrl;

		// The whole login URL, including its own query, is encoded into a single url parameter of
		// the partner scheme so it survives as one value.
		appScheme = appScheme + "execute?url=" + Uri.encode(qoo10Url);

		Intent schemeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appScheme));
		schemeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		con.startActivity(schemeIntent);
	}

	/**
	 * 현재 앱 패키지에 해당하는 scheme 문자열 반환.
	 * 
	 * @param context
	 * @return
	 */
	public static String getSchemeString(Context context) {
		// Maps each of the four known packages to its scheme name; any other package gets an empty
		// string.
		String scheme = "";

		if (context.getPackageName().equals("net.sytador.qstyle.sg")) {
			scheme = "qstylesg";
		} else if (context.getPackageName().equals("net.sytador.qstyle.jp")) {
			scheme = "qstylejp";
		} else if (context.getPackageName().equals("net.sytador.qstyle.hub")) {
			scheme = "qstylehub";
		} else if (context.getPackageName().equals("net.sytador.qstyle.cn")) {
			scheme = "qstylecn";
		} else {
			scheme = "";
		}

		return scheme;
	}

	/**
	 * inflow_referer 파라미터가 없는 경우 추가하고, # anchor 가 있으면 추가 파라미터 뒤로 옮겨 붙인다.
	 *
	 * @param con
	 * @param webURL
	 * @return
	 */
	public static String getWebBrowserUrlWithParams(final Context con, String webURL) {
		// Example: page?a=1#top becomes page?a=1&inflow_referer=<enc>#top, and page#top becomes
		// page?inflow_referer=<enc>#top. A URL that already has inflow_referer only has its anchor
		// moved back to the end. A malformed URL throws before anything is added and is returned
		// unchanged.
		String addParams = "";
		String schemeUrl = "";

		try {
			schemeUrl = Uri.encode("http://" + QstyleUtils.getSchemeString(con), "UTF-8");

			URL u = new URL(webURL);
			String query = u.getQuery();

			if (!TextUtils.isEmpty(query)) {
				if (query.contains("inflow_referer=") == false) {
					addParams += "&inflow_referer=" + schemeUrl;
				}
			} else {
				addParams += "?inflow_referer=" + schemeUrl;
			}

			String anchor = null;

			// The anchor is cut off the base URL and appended after the new parameters, so the
			// parameters land in the query and not in the fragment.
			if (webURL.contains("#")) {
				anchor = webURL.substring(webURL.indexOf("#"));
				webURL = webURL.substring(0, webURL.indexOf("#"));
			}

			if (!TextUtils.isEmpty(anchor)) {
				addParams += anchor;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return webURL + addParams;
	}

	/**
	 * 전달받은 scheme 으로 qtalk 실행, 설치되어 있지 않으면 qtalk 스토어로 이동
	 * 
	 * @param con
	 * @param scheme
	 */
	public static void startQtalkScheme(final Context con, final String scheme) {
		// With the package installed, the scheme URI is opened in a new task; otherwise the store
		// page for that package is opened directly, with no check for Google Play services.
		if (isInstalledApplication(con, "net.sytador.qpost") == true) {
			Intent intent = new Intent();

			intent.setData(Uri.parse(scheme));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			con.startActivity(intent);
		} else {
			moveToMarketForAppDownload(con, "net.sytador.qpost");
		}
	}

	public static void appLogOut(Context con) {

		// Clears the stored login info, login key, old-format login data and the cart, message and
		// talk counters. It then signs out of Facebook through LoginManager and calls
		// GoogleLogin.signOut.
		PreferenceLoginManager.getInstance(con).setLoginInfoValue("", false);
		PreferenceManager.getInstance(con).setCurrentCartCount(0);
		PreferenceLoginManager.getInstance(con).setLoginKeyValue("");
		PreferenceLoginManager.getInstance(con).clearLoginInfoForOld();

		PreferenceManager.getInstance(con).setQpostMessageCount(0);
		PreferenceManager.getInstance(con).setTalkPostCount(0);

		LoginManager.getInstance().logOut();
		new GoogleLogin(con).signOut();
	}
	
	/**
	 * Same logic as isActivityRunning: an exact package and class match on the base activity of up
	 * to 100 tasks.
	 */
	public static boolean isBaseActivityRunning(final Context context, final String packageName, final String className) {
		final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		final List<ActivityManager.RunningTaskInfo> info = activityManager.getRunningTasks(100);

		for (ActivityManager.RunningTaskInfo runningTaskInfo : info) {
			if (runningTaskInfo.baseActivity.getPackageName().equals(packageName)) {
				if (runningTaskInfo.baseActivity.getClassName().equals(className)) {
					return true;
				}
			}
		}

		return false;
	}

}
