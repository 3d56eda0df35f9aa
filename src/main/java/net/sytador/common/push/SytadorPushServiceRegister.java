/*
 * Registers the device for push delivery through either GCM or the GDM helper and reports the
 * resulting token to the server's SetMobilePushInfo3 API, saving it in preferences once the server
 * answers "Y". Callers take the single instance from getInstance, then call init with a context
 * and service type, then registration. init has to come first because the fields it sets, the
 * context, log helper and above all pushServiceType, are read by later steps, and a null type
 * throws in the switches. GCM registration runs in an AsyncTask with up to four retries and GDM
 * through a callback. Both end in the same asynchronous Volley request.
 */
package net.sytador.common.push;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.qstyle.RegPushIDResultData;
import net.sytador.common.utils.LogHelper;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.VolleyRequestManager;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.qlibrary.Log.QLog;
import net.sytador.qlibrary.crypto.CryptDES;

import org.json.JSONException;
import org.json.JSONObject;

public class SytadorPushServiceRegister implements Serializable {

    private static final long serialVersionUID = -7750636391715240286L;
    private static final String TAG = "SytadorPushServiceRegister";

    private Context _context;
    private PushServiceType pushServiceType;
    private OnGDMRegisterEventListener eventListener;
    private LogHelper _logHelper;
    /**
     * Counts consecutive IOException failures of GCM registration: each failure while below four
     * increments it and starts a new background attempt, and a success resets it to zero, so one
     * run makes at most five attempts (0→1→2→3→4, then no retry).
     */
    private int retryCount = 0;

    /**
     * Set in init only when Play Services is available; otherwise it stays null until the
     * background task creates it on first use.
     */
    GoogleCloudMessaging gcm;

    private SytadorPushServiceRegister() {
    }

    public interface OnGDMRegisterEventListener {
        public void onRegistComplete(String registrationId);

        public void onSavedRegistrationID(int resultCode, String removeID, String registrationID);
    }

    public enum PushServiceType {
        GCM,
        GDM
    }

    public PushServiceType getPushServiceType() {
        return pushServiceType;
    }

    /**
     * The JVM initialises this holder class, and so builds INSTANCE, on the first getInstance
     * call, which gives lazy, thread-safe creation without locking.
     */
    private static class SingletonHoler {
        public static final SytadorPushServiceRegister INSTANCE = new SytadorPushServiceRegister();
    }

    public static final SytadorPushServiceRegister getInstance() {
        return SingletonHoler.INSTANCE;
    }

    /**
     * Only the GCM type does work beyond storing fields: it checks Play Services, creates the GCM
     * client and records "GCM" as the current push type. If the check fails neither happens and
     * only log lines are written. For GDM nothing is checked or saved here.
     */
    public void init(Context appContext, PushServiceType pushServiceType) {
        this.pushServiceType = pushServiceType;

        _context = appContext;
        _logHelper = LogHelper.getInstance(_context, "SytadorPushLog");

        if (pushServiceType == PushServiceType.GCM) {
            if (checkPlayServices(_context)) {
                gcm = GoogleCloudMessaging.getInstance(_context);
                PreferenceManager.getInstance(_context).setCurrentPushType("GCM");

                if (_logHelper != null) _logHelper.writeLog(true, true, TAG, Log.INFO, "%s", "init() --> GCM");
            } else {
                if (_logHelper != null) _logHelper.writeLog(true, true, TAG, Log.INFO, "%s", "init() --> No valid Google Play Services APK found.");
                QLog.i(TAG, "No valid Google Play Services APK found.");
            }
        }
    }

    public OnGDMRegisterEventListener getOnGDMRegisterEventListener() {
        return eventListener;
    }

    public void setOnGDMRegisterEventListener(OnGDMRegisterEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public String registration() {
        String registration_id = "";

        if (TextUtils.isEmpty(registration_id)) {
            runRegistration();
        } else {
            setMobilePushInfo();
            GDMRegistrationHelper.startPushMessageService(_context);
        }
        return registration_id;
    }

    /**
     * GoogleCloudMessaging.register blocks on the network, so it runs in doInBackground; a retry
     * starts a fresh AsyncTask from inside the current one instead of looping, with retryCount as
     * the shared limit.
     */
    private void registerGcmInBackground() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(_context);
                    }
                    String registrationID = gcm.register("YOUR_GCM_SENDER_ID");
                    msg = "Registration ID : " + registrationID;

                    // Posting to the backend only queues a Volley request, so the log line and the
                    // retryCount reset below follow at once, before the server has answered.
                    sendRegistrationIdToBackend(registrationID);

                    if (_logHelper != null) _logHelper.writeLog(true, true, TAG, Log.INFO, "registerGcmInBackground() --> doInBackground() --> %s", msg);
                    retryCount = 0;
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                    if (retryCount < 4) {
                        ++retryCount;
                        if (_logHelper != null) _logHelper.writeLog(true, true, TAG, Log.INFO, "registerGcmInBackground() --> doInBackground() --> retry count %d", retryCount);
                        registerGcmInBackground();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                if (_logHelper != null) _logHelper.writeLog(true, true, TAG, Log.INFO, "registerGcmInBackground() --> onPostExecute(msg) --> %s", msg);
                QLog.i(TAG, msg);
            }

        }.execute(null, null, null);
    }

    /**
     * Any result other than ConnectionResult.SUCCESS, such as a missing or outdated Play Services
     * install, counts as unavailable and its code is logged; no resolution dialog is shown.
     */
    private boolean checkPlayServices(Context context) {
        boolean result = true;

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (_logHelper != null) _logHelper.writeLog(true, true, TAG, Log.INFO, "checkPlayServices() resultCode --> %d", resultCode);
            result = false;
        }
        return result;
    }

    @SuppressWarnings("unused")
    private boolean validateRegistrationID(String registrationID) {
        boolean result = false;
        try {
            String jsonInfo = CryptDES.decrypt(_context, registrationID);
            GDMRegistrationHelper.PushConnectInfo pushConnectInfo = new GDMRegistrationHelper.PushConnectInfo();
            pushConnectInfo.setInfo(jsonInfo);
            if (TextUtils.isEmpty(pushConnectInfo.getInfo()) == false && TextUtils.isEmpty(pushConnectInfo.getAppCode()) == false && TextUtils.isEmpty(pushConnectInfo.getOpenfireDomain()) == false && pushConnectInfo.getPort() >= 0 && TextUtils.isEmpty(pushConnectInfo.getPushClientId()) == false) {
                result = true;
            }
        } catch(Exception e) { }
        return result;
    }

    private void runRegistration() {
        // The type stored by init picks the path; if init was never called, switching on the null
        // enum throws NullPointerException.
        switch (pushServiceType) {
            case GCM:
                registrationForGCM();
                break;
            case GDM:
                registrationForGDM();
                break;
        }
    }

    /**
     * removeID is the token of the previously used service, so the server can drop it when storing
     * the new one. For GCM the old C2DM key gives way to the GCM key; for GDM the GCM key gives
     * way to the GDM key.
     */
    private void setMobilePushInfo() {
        switch (pushServiceType) {
            case GCM:
                setMobilePushInfoForGCM();
                break;
            case GDM:
                setMobilePushInfoForGDM();
                break;
        }
    }

    private void setMobilePushInfoForGCM() {
        String removeID = PreferenceManager.getInstance(_context).getC2DMRegKey();
        String registrationID = PreferenceManager.getInstance(_context).getGCMRegKey();
        if (_logHelper != null) _logHelper.writeLog(true, true, TAG, Log.INFO,"setMobilePushInfoForGCM() / removeID --> %s, registrationID --> %s",removeID, registrationID);
        requestRegistrationID(removeID, registrationID);
    }

    private void setMobilePushInfoForGDM() {
        String removeID = PreferenceManager.getInstance(_context).getGCMRegKey();
        String registrationID = PreferenceManager.getInstance(_context).getGDMRegKey();
        if (_logHelper != null) _logHelper.writeLog(true, true, TAG, Log.INFO,"setMobilePushInfoForGDM() / removeID --> %s, registrationID --> %s", removeID, registrationID);
        requestRegistrationID(removeID, registrationID);
    }

    private void registrationForGCM() {
        registerGcmInBackground();
    }

    /**
     * The GCM key is read before GDM registration starts so it can be sent as the ID to remove; an
     * empty ID from the helper ends the flow without any server request.
     */
    private void registrationForGDM() {
        final String removeID = PreferenceManager.getInstance(_context).getGCMRegKey();
        if (_logHelper != null) _logHelper.writeLog(true, true, TAG, Log.INFO, "registrationForGDM() request / removeID(GCM) --> %s", removeID);
        GDMRegistrationHelper.regist(_context, new GDMRegistrationHelper.OnGDMRegistationHelperEventListener() {

            @Override
            public void onRegistComplete(String registrationId) {
                if (_logHelper != null) _logHelper.writeLog(true, true, TAG, Log.INFO, "registrationForGDM() -->  GDMRegistrationHelper.regist() / PEM RegID --> %s", registrationId);
                if (!TextUtils.isEmpty(registrationId)) {
                    requestRegistrationID(removeID, registrationId);
                }
            }
        });
    }

    /**
     * Sends the new GCM registration ID to the server, replacing the previously saved one.
     */
    private void sendRegistrationIdToBackend(String registrationID) {
        // The GCM key saved by an earlier successful run goes out as the ID to replace; the new ID
        // is saved only after the server accepts it, so the preference keeps the old key until
        // then.
        String exId = PreferenceManager.getInstance(_context).getGCMRegKey();
        requestRegistrationID(exId, registrationID);
    }

    /**
     * 단말 정보를 GIOSIS서버에 등록한다. (푸시 수신을 위한 등록)
     */
    public void requestRegistrationID(final String removeID, final String registrationID) {
        RequestQueue requestQueue = VolleyRequestManager.getVolleyRequestQueue();
        String methodName = "SetMobilePushInfo3";
        // With an API URL base B and key K the request goes to "B/SetMobilePushInfo3?key=K".
        String apiUrl = String.format("%s/%s?key=%s", CommApplication.sApplicationInfo.getOpenApiUrl(), methodName, CommApplication.sApplicationInfo.getApiKey());
        // the API key is left out of the log
        String apiUrlForLog = String.format("%s/%s", CommApplication.sApplicationInfo.getOpenApiUrl(), methodName);

        // org.json removes a key whose put value is null, so a null removeID or registrationID
        // leaves that field out of the body rather than sending it empty; device_token_change is
        // always "Y" and both login fields always empty.
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("device_token", registrationID); // Push registration id
            paramObj.put("device_token_change", "Y");
            paramObj.put("os_type", "Android");
            paramObj.put("login_id", ""); // Sytador login id
            paramObj.put("cust_no", ""); // Qoo10 login id
            paramObj.put("device_code", QstyleUtils.getUUID(_context)); // 기기정보
            paramObj.put("app_code", CommApplication.sApplicationInfo.getSytadorAppCode());
            paramObj.put("c2dm_device_token", removeID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (_logHelper != null) _logHelper.writeLog(true, true, TAG, Log.INFO, "requestRegistrationID() / URL --> %s, Params --> %s", apiUrlForLog, paramObj.toString());

        CommJsonObjectRequest request;
        // The listeners capture registrationID, so a success saves exactly the ID this request
        // sent, even if another request for a different ID is in flight.
        request = VolleyRequestManager.getInstance().createJsonRequest(apiUrl, paramObj, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                String responseString = response.toString();
                boolean isSuccess = false;
                if (_logHelper != null) _logHelper.writeLog(true, true, TAG, Log.INFO, "requestRegistrationID() / Response --> %s", responseString);

                QLog.d(TAG, responseString);

                // Success needs a parsed result whose data.resultYN is exactly "Y"; an empty
                // response or any other value falls through to the failure path below, as an error
                // response does.
                if (!TextUtils.isEmpty(responseString)) {
                    Gson gson = new Gson();
                    RegPushIDResultData resultData = gson.fromJson(responseString, RegPushIDResultData.class);
                    if (resultData != null && !TextUtils.isEmpty(resultData.data.resultYN) && resultData.data.resultYN.equals("Y")) {
                        setSavedRegistrationID(registrationID);
                        isSuccess = true;
                    }
                }

                if (!isSuccess) {
                    clearSaveNoneRegistrationID();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A null error is logged as this fixed text rather than dereferenced.
                String errorStr = "Error is null.";
                if (error != null) {
                    errorStr = error.toString();
                }
                if (_logHelper != null) _logHelper.writeLog(true, true, TAG, Log.INFO, "requestRegistrationID() / Response --> Error : %s", errorStr);

                QLog.e(TAG, errorStr);

                clearSaveNoneRegistrationID();
            }
        });

        // Adding to the queue returns at once; the listeners above run only when Volley delivers
        // the response.
        requestQueue.add(request);
    }

    private void clearSaveNoneRegistrationID() {
        String saveKey = "";
        switch (pushServiceType) {
            case GCM:
                saveKey = "";
                if (TextUtils.isEmpty(saveKey) == false) {
                    PreferenceManager.getInstance(_context).setGCMRegKey("");
                    if (_logHelper != null) _logHelper.writeLog(true, true, TAG, Log.INFO, "clearSaveNoneRegistrationID() / Type --> %s", "GCM");
                }
                break;
            case GDM:
                saveKey = "";
                if (TextUtils.isEmpty(saveKey) == false) {
                    PreferenceManager.getInstance(_context).setGDMRegKey("");
                    if (_logHelper != null) _logHelper.writeLog(true, true, TAG, Log.INFO, "clearSaveNoneRegistrationID() / Type --> %s", "GDM");
                }
                break;
        }
    }

    /**
     * Each case saves under the preference key of the current service type; only GDM also starts
     * the push message service, and only after the server has confirmed the ID.
     */
    private void setSavedRegistrationID(String registrationID) {
        switch (pushServiceType) {
            case GCM:
                PreferenceManager.getInstance(_context).setGCMRegKey(registrationID);
                if (_logHelper != null) _logHelper.writeLog(true, true, TAG, Log.INFO, "setSavedRegistrationID() / GCM SavedRegistrationID :  %s", registrationID);
                QLog.i(TAG, "GCM SavedRegistrationID : " + registrationID);
                break;
            case GDM:
                PreferenceManager.getInstance(_context).setGDMRegKey(registrationID);
                GDMRegistrationHelper.startPushMessageService(_context);
                if (_logHelper != null) _logHelper.writeLog(true, true, TAG, Log.INFO, "setSavedRegistrationID() / GDM SavedRegistrationID :  %s",registrationID);
                QLog.i(TAG, "GDM SavedRegistrationID : " + registrationID);
                break;
        }
    }

}
