/*
 * Receives the push broadcast sent by GDMClient, parses its JSON body into a
 * GDMService.GDMMessage, and passes the message's msg to TotalMessageHelper only when the
 * message's appCode equals this app's code.
 */
package net.sytador.common.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;

import net.sytador.common.CommApplication;
import net.sytador.qlibrary.Log.QLog;

/**
 * Receives GDM push message broadcasts and shows messages addressed to this app.
 */

public class GDMMessageReceiver extends BroadcastReceiver {


    public static final String TAG = "GDMMessageReceiver";

    /**
     * Refreshed from the application info on each matching broadcast, just before showMessage
     * compares against it.
     */
    String appCode = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        QLog.d(TAG, "Receive GDM Message");

        if (intent.getAction().equals("net.sytador.shopping.push.MESSAGE")) {
            String message = intent.getStringExtra("Message");
            appCode = CommApplication.sApplicationInfo.getSytadorAppCode();

            showMessage(context, message);
        }
    }

    void showMessage(Context context, String json) {

        // Empty or null bodies are ignored. Parse errors and exceptions from the helper are caught
        // and printed, so a bad message is dropped without being shown.
        if (!TextUtils.isEmpty(json)) {
            QLog.i(TAG, "Receive GDM Message : " + json);

            Gson gson = new Gson();
            GDMService.GDMMessage gdmMessage;
            try {
                gdmMessage = gson.fromJson(json, GDMService.GDMMessage.class);

                // A message whose appCode is missing or belongs to another app is skipped, so only
                // messages meant for this app are shown.
                if (!TextUtils.isEmpty(gdmMessage.appCode) && gdmMessage.appCode.equals(appCode)) {
                    TotalMessageHelper.newInstance(context, gdmMessage.msg).run();
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
