/*
 * Registers the device with the push account server and caches the connection details the push
 * client needs. regist gathers the app code, a device ID and whether any ".GDMService" is already
 * running. It serializes these with Gson, DES-encrypts the result and sends it through Volley as
 * the gkey query parameter. On a response it parses PushConnectInfo, decrypts its key into info,
 * notifies the listener and calls startPushMessageService. getPushConnectInfo rebuilds the same
 * static cache from the stored key when the cache is empty. The static request flag allows only
 * one registration in flight at a time.
 */
package net.sytador.common.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.utils.LogHelper;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.VolleyRequestManager;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.qlibrary.Log.QLog;
import net.sytador.qlibrary.crypto.CryptDES;

import org.json.JSONObject;

/**
 *
 * 이 객체는 서버로부터 DES암호화된 registKey를 받아 
 * 푸시 접속 정보로 셋팅하고, 그 멤버변수를 가져갈 수 있는 메소드를 제공.
 * 
 */
public class GDMRegistrationHelper {
    private static final String TAG = "GDMRegistrationHelper";
    
    /**
     * Cache shared by getPushConnectInfo and the regist response handler; null means it has not
     * been built yet or the last response failed to parse.
     */
    private static PushConnectInfo sPushConnectInfo = null;
    /**
     * Set while a registration request is in flight, so repeated regist calls do nothing; the
     * response or error callback clears it.
     */
    public static boolean request = false;

    /**
     * Grows by one labeled line for each request JSON and each response text, and is never reset
     * while the process lives.
     */
    public static String allParams = "";

    private GDMRegistrationHelper() {
    }

    /**
     * Returns the cache, or rebuilds it from the DES-encrypted key kept in preferences. The
     * decrypted text becomes info, the encrypted text serves as both key and registration ID, and
     * returnCode is set to "200" locally. If decryption throws, nothing is cached and null is
     * returned, so the next call tries again.
     */
    public static PushConnectInfo getPushConnectInfo(Context context) {
        if(sPushConnectInfo == null) {
            String jsonInfoDes = PreferenceManager.getInstance(context).getGDMRegKey().trim();
            try {
                String jsonInfo = CryptDES.decrypt(context, jsonInfoDes);

                sPushConnectInfo = new PushConnectInfo();
                sPushConnectInfo.returnCode = "200";
                sPushConnectInfo.setInfo(jsonInfo);
                sPushConnectInfo.key = jsonInfoDes;
                sPushConnectInfo.registrationID = jsonInfoDes;
                sPushConnectInfo.password = context.getString(R.string.push_server_pw);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return sPushConnectInfo;
    }

    public static void regist(Context context, final OnGDMRegistationHelperEventListener listener) {
        if(request == false) {
            request = true;

            RequestQueue requestQueue = VolleyRequestManager.getVolleyRequestQueue();
            String methodName = "PushAccountServlet";

            String openFireReturnStr = "Y";


            // ps ax | grep GDMService
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the first 100 running services are checked. Any class name containing
            // ".GDMService", from this app or another, switches openfire_return to "N". The loop
            // does not stop, so every match is logged.
            List<ActivityManager.RunningServiceInfo> Info = am.getRunningServices(100);  //services 리스트가 반환된다.
            for(ActivityManager.RunningServiceInfo runningServiceInfo : Info) {
                if(runningServiceInfo.service.getClassName().contains(".GDMService")) {
                    openFireReturnStr = "N";
                    Log.d(TAG,"Service is ... : "+runningServiceInfo.service.getClassName());
                }
            }


            // Gson turns this object into the request JSON, so its field names are the keys the
            // server reads.
            RegistInfo regInfo = new RegistInfo();
            regInfo.appCode                 = CommApplication.sApplicationInfo.getSytadorAppCode();
            regInfo.udid                    = getUUID(context);

            regInfo.current_date            = getCurrentTimeFromGMT();
            regInfo.openfire_return         = openFireReturnStr;

            Gson gson = new Gson();
            String jsonInfo = gson.toJson(regInfo);

            allParams = allParams + "jsonInfo : "+jsonInfo+"\n";

            // If encryption throws, the empty string is sent as gkey.
            String jsonInfoDes = "";
            try
            {
                jsonInfoDes = CryptDES.encrypt(context, jsonInfo);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // The JSON body stays empty; the whole payload travels in the gkey query parameter.
            JSONObject paramObj = new JSONObject();

            String apiUrl = String.format("%s/%s?gkey=%s", context.getString(R.string.pam_server), methodName, jsonInfoDes);
            // This local name hides the static request flag, which is why the callbacks write
            // GDMRegistrationHelper.request in full.
            CommJsonObjectRequest request = VolleyRequestManager.getInstance().createJsonRequest(apiUrl, paramObj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            String responseJSON = response.toString();
                            QLog.d(TAG, responseJSON);
                            if (!TextUtils.isEmpty(responseJSON)) {
                                allParams = allParams + "responseJSON : " + responseJSON + "\n";
                                try {
                                    Gson gson = new Gson();
                                    sPushConnectInfo = gson.fromJson(responseJSON, PushConnectInfo.class);
                                    // The key is trimmed and every space is removed before
                                    // decryption, so " ab cd " is decrypted as "abcd". A response
                                    // without a key fails here and lands in the catch.
                                    sPushConnectInfo.key = sPushConnectInfo.key.trim();
                                    sPushConnectInfo.key = sPushConnectInfo.key.replace(" ", "");

                                    // The decrypted text should hold four "::"-separated parts for
                                    // the PushConnectInfo getters, while the cleaned encrypted key
                                    // becomes the registration ID.
                                    sPushConnectInfo.setInfo(CryptDES.decrypt(context, sPushConnectInfo.key));
                                    sPushConnectInfo.setRegistrationID(sPushConnectInfo.key);
                                    sPushConnectInfo.setPassword(context.getString(R.string.push_server_pw));

                                    Log.i(TAG, "PAM RegID Success");
                                    if (listener != null) {
                                        // The listener gets the cleaned key before the service
                                        // start is attempted.
                                        listener.onRegistComplete(sPushConnectInfo.key);
                                    }

                                    startPushMessageService(context);

                                } catch (Exception e) {
                                    // Any failure drops the cache, so getPushConnectInfo falls
                                    // back to the key in preferences.
                                    sPushConnectInfo = null;
                                    e.printStackTrace();
                                    Log.e(TAG, e.toString());
                                }

                                // The flag is cleared whether parsing succeeded or failed, so
                                // regist can run again.
                                GDMRegistrationHelper.request = false;
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Clearing the flag lets a later regist call retry after a network or
                            // server error.
                            GDMRegistrationHelper.request = false;

                            if (error != null) {
                                Log.e(TAG, error.toString());
                            }
                        }
                    });
            requestQueue.add(request);
        }
    }

    public static void startPushMessageService(final Context context) {
        // The push type is read from preferences, with the application info as fallback when the
        // stored value is empty; only "GDM" starts anything.
        String pushTypeStr = PreferenceManager.getInstance(context).getCurrentPushType();

        if (TextUtils.isEmpty(pushTypeStr) && CommApplication.sApplicationInfo != null) {
            pushTypeStr = CommApplication.sApplicationInfo.getPushServiceType();
        }

        if (!TextUtils.isEmpty(pushTypeStr) && pushTypeStr.equals("GDM")) {
            // ps ax | grep GDMService
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean checked = false;

                    ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
                    // Unlike regist, this scan covers every running service and stops at the first
                    // name match.
                    List<ActivityManager.RunningServiceInfo> Info = am.getRunningServices(Integer.MAX_VALUE);  //services 리스트가 반환된다.

                    for(ActivityManager.RunningServiceInfo runningServiceInfo : Info) {
                        if(runningServiceInfo.service.getClassName().contains(".GDMService")) {
                            checked = true;
                            Log.d(TAG,"Service is ... : "+runningServiceInfo.service.getClassName());
                            break;
                        }
                    }

                    LogHelper logHelper = LogHelper.getInstance(context, "SytadorPushLog");
                    String logMessage = "이미 GDMService 가 실행 중 임. ( 다른 GDM 관련 앱 )";

                    // GDMService is started only when no ".GDMService" is running, so an instance
                    // from another app is left as is; the log message records which case happened.
                    if(!checked) {

                        Intent intentForService = new Intent(context, GDMService.class);
                        context.startService(intentForService);
                        logMessage = "GDMService Start!!";
                        Log.d("GDM", "GDMService Start!!");
                    }

                    if(logHelper != null) {
                        logHelper.writeLog(true, true, TAG, 4, "startPushMessageService() --> %s", logMessage);
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Formats the current time in GMT as "yyyy-MM-dd HH:mm:ss" on a 24-hour clock. Locale.US keeps
     * the digits ASCII whatever the device language. Each call builds its own formatter, so no
     * SimpleDateFormat is shared.
     */
    public static String getCurrentTimeFromGMT() {
        SimpleDateFormat formatGMT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        formatGMT.setTimeZone(TimeZone.getTimeZone("GMT"));

        String nowTime_GMT = formatGMT.format(new Date());

        return nowTime_GMT;
    }

    /**
     * Never returns null: a missing ID becomes the empty string.
     */
    public static String getAndroidID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        if (androidId == null) {
            androidId = "";
        }

        return androidId;
    }

    /**
     * udid = androidId + "____" + imei
     * imei를 가지고 올 수 없을때는 imei 대신 macaddress를 사용한다.
     */
    public static String getUUID(Context context) {
        // Example: Android ID "a1" with IMEI "35" gives "a1____35". With no IMEI and MAC "m" it
        // gives "a1____m". With neither, String.format writes "null", giving "a1____null". The MAC
        // is read even when the IMEI is used.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = "";
        }

        String imei = getIMEI(context);
        String macAddress = getMacAddress(context);

        String uuid = null;
        if (imei != null && !imei.equals("")) {
            uuid = String.format("%s____%s", androidId, imei);

        } else {
            uuid = String.format("%s____%s", androidId, macAddress);

        }
        return uuid;
    }

    /**
     * Returns null, never an empty string, when there is no telephony service or no device ID.
     */
    public static String getIMEI(Context context) {
        String imei = null;
        TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null != telephonyMgr) {
            imei = telephonyMgr.getDeviceId();
            if (imei == null || imei.length() < 1) {
                imei = null;
            }
        }
        return imei;
    }

    /**
     * Returns null when the Wi-Fi service or its connection info is unavailable.
     */
    public static String getMacAddress(Context context) {
        String macAddress = null;
        WifiManager wManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (null != wManager) {
            WifiInfo wInfo = wManager.getConnectionInfo();
            if (null != wInfo) {
                macAddress = wInfo.getMacAddress();
            }
        }

        return macAddress;
    }

    /**
     * Request payload for regist: current_date holds getCurrentTimeFromGMT output, and
     * openfire_return is "Y" or "N".
     */
    public static class RegistInfo {
        public String appCode;
        public String udid;

        public String current_date;
        public String openfire_return;
    }

    /**
     * Filled from the server response or from the stored key. appCode, openfireDomain, port and
     * pushClientId come from info, which must split on "::" into exactly four parts in that order.
     * Each getter parses again on every call and keeps its last value when info does not fit.
     */
    public static class PushConnectInfo {
        /**
         * "return" is a Java keyword, so the JSON key is mapped here by annotation.
         */
        @SerializedName("return")
        public String returnCode;

        private String info;

        private String registrationID;   // same value - key
        private String password;
        private String appCode;
        private String openfireDomain;
        /**
         * -1 means no valid port has been parsed.
         */
        private int port = -1;
        private String pushClientId;

        @SerializedName("key")
        public String key;

        public String getAppCode() {
            // Example: "a::h::80::c" yields "a". "a::h::80::" gives only three parts, because
            // String.split drops trailing empty strings, so the previous value is returned.
            if(!TextUtils.isEmpty(info) && info.contains("::")) {
                String[] keyInfoArr = info.split("::");
                if (keyInfoArr.length == 4) {
                    appCode = keyInfoArr[0];
                }
            }
            return appCode;
        }

        public String getOpenfireDomain() {
            if(!TextUtils.isEmpty(info) && info.contains("::")) {
                String[] keyInfoArr = info.split("::");
                if (keyInfoArr.length == 4) {
                    openfireDomain = keyInfoArr[1];
                }
            }
            return openfireDomain;
        }

        public int getPort() {
            if(!TextUtils.isEmpty(info) && info.contains("::")) {
                String[] keyInfoArr = info.split("::");
                if (keyInfoArr.length == 4) {
                    String portStr = keyInfoArr[2];
                    // isDigitsOnly is true for an empty part, as in "a::h::::c". Integer.valueOf
                    // then throws and port falls back to -1, and a value too large for int ends
                    // the same way.
                    if (TextUtils.isDigitsOnly(portStr)) {
                        try {
                            port = Integer.valueOf(portStr);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            port = -1;
                        }
                    }
                }
            }
            return port;
        }

        public String getPushClientId() {
            if(!TextUtils.isEmpty(info) && info.contains("::")) {
                String[] keyInfoArr = info.split("::");
                if (keyInfoArr.length == 4) {
                    pushClientId = keyInfoArr[3];
                }
            }
            return pushClientId;
        }

        public String getRegistrationID() {
            return registrationID;
        }

        public void setRegistrationID(String registrationID) {
            this.registrationID = registrationID;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }

    /**
     * Called after a successful regist with the trimmed, space-free key.
     */
    public interface OnGDMRegistationHelperEventListener {
        void onRegistComplete(String registKey);
    }
}
