/*
 * Routes a tapped push to the right screen without showing any layout of its own. onCreate reads
 * seqNo and msgNo, gets the destination URL from QstyleUtils and clears the matching notification.
 * It opens StyleWebActivity directly when StyleMainActivity is running and the URL is non-empty.
 * Otherwise it opens StyleMainActivity, or CommIntroActivity when contents are not installed,
 * passing the URL as "pushUrl"; every branch finishes the relay. requestPushNotificationInfo posts
 * the push identifiers and login key to the GetPushNotificationInfo4 API through the shared Volley
 * queue and only logs errors.
 */
package net.sytador.common.qstyle.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import net.sytador.common.CommApplication;
import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.VolleyRequestManager;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommResponseListener;
import net.sytador.qlibrary.Log.QLog;
import net.sytador.qlibrary.contents.ContentsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PushRelayActivity extends Activity {
    public static final String TAG = "PushRelayActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Same lock-screen and screen-on flags as the dialog, so the relay can start while the
        // device is locked.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            extras.getString("url");
            // seqNo is read as a String, and both the notification id and the destination URL are
            // derived from it.
            String seqNo = extras.getString("seqNo");
            String msgNo = extras.getString("msgNo");

            String url = QstyleUtils.getPushDestinationUrl(getApplicationContext(), msgNo, seqNo);
            //PushNotificationID를 일치 시켜 Noti를 삭제
            int notiID = QstyleUtils.getNotificationIdBySeqNm(seqNo);
            QstyleUtils.clearNofitication(getApplicationContext(), notiID);
            //Main이 가동이 되어 있을때에만 Push 처리.
            if (QstyleUtils.isActivityRunning(this, getPackageName(), "net.sytador.common.qstyle.activitys.StyleMainActivity") && !TextUtils.isEmpty(url)) {
                // Started with NEW_TASK and CLEAR_TOP, after which the relay finishes itself.
                Intent pushIntent = new Intent(this, StyleWebActivity.class);
                pushIntent.putExtra("url", url);
                pushIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
                pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                pushIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(pushIntent);
                finish();
            } else {
                // Reached when the main screen is not running or no URL was derived. The same URL
                // goes to StyleMainActivity as "pushUrl" when contents are installed, or to the
                // intro screen otherwise.
                if (ContentsManager.getInstance().isContestsInstalled()) {
                    Intent pushIntent = new Intent(this, StyleMainActivity.class);
                    pushIntent.putExtra("pushUrl", url);
                    pushIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
                    pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    pushIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(pushIntent);
                } else {
                    Intent intent = new Intent(this, CommIntroActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("pushUrl", url);
                    startActivity(intent);
                }
                finish();
            }
        } else {
            // With no extras there is nothing to route, so the relay just closes.
            finish();
        }
    }

    /**
     * Posts a JSON body with the message and sequence numbers, the push registration key, the app
     * code and the login key to the push-info endpoint.
     */
    private void requestPushNotificationInfo(String messageSeqNo, String SeqNo) {
        RequestQueue requestQueue = VolleyRequestManager.getVolleyRequestQueue();
        String method = "GetPushNotificationInfo4";
        // The endpoint has the form "<open API url>/GetPushNotificationInfo4?key=<api key>".
        String action = String.format("%s/%s?key=%s", CommApplication.sApplicationInfo.getOpenApiUrl(), method, CommApplication.sApplicationInfo.getApiKey());
        String key = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
        String deviceID = PreferenceManager.getInstance(getApplicationContext()).getPushMessageRegKey();

        // Eight of the thirteen fields are sent blank; only the two sequence numbers, the device
        // token, the app code, the login key and the fixed "N" and "Y" flags carry values.
        JSONObject param = new JSONObject();
        try {
            param.put("MsgSeqNo", messageSeqNo);
            param.put("SeqNo", SeqNo);
            param.put("device_token", deviceID);
            param.put("device_token_change", "N");
            param.put("os_type", "");
            param.put("login_id", "");
            param.put("enc_cust_no", "");
            param.put("device_code", "");
            param.put("already_chk", "Y");
            param.put("adv_id", "");
            param.put("platform", "");
            param.put("timestamp", "");
            param.put("app_id", "");
            param.put("app_code", CommApplication.sApplicationInfo.getSytadorAppCode());
            param.put("key_value", key);

        } catch (JSONException e) {
            // A JSONException is only printed, and the request still goes out with whatever fields
            // were added before it.
            e.printStackTrace();
        }
        // onPm and onResult do nothing with the reply, and a non-null error is written to the log.
        CommJsonObjectRequest jsonRequest = VolleyRequestManager.getInstance().createJsonRequest(action, param, new CommResponseListener(getApplicationContext()) {

            @Override
            public void onPm() {

            }

            @Override
            public void onResult(JSONObject response) {

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    QLog.e(TAG, error.toString());
                }
            }
        });

        // Tagging the request with this activity allows queued requests to be cancelled by tag
        // through RequestQueue.cancelAll.
        jsonRequest.setTag(this);

        requestQueue.add(jsonRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
