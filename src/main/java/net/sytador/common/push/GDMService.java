/*
 * Keeps the push client connection alive as an Android service. onCreate cancels any pending
 * restart alarm, sets up logging, initializes the GDMClient singleton and raises the static
 * startGDMService flag. GDMServiceRestarter reads that flag. Each start command connects, and
 * START_STICKY asks the system to recreate the service. onDestroy disconnects and lowers the flag,
 * and removing the app's task schedules the restart alarm.
 */
package net.sytador.common.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.utils.LogHelper;

public class GDMService extends Service {
    private static final String TAG = "GDMService";

    public static final String ACTION_MESSAGE = "net.sytador.shopping.push.MESSAGE";
    public static final String ACTION_RESTART_SERVICE = "net.sytador.shopping.push.restart";
    public static final String INTENT_MESSAGE_KEY = "Message";
    /**
     * True from onCreate until onDestroy; GDMServiceRestarter skips restarts while it is set.
     */
    public static boolean startGDMService = false;

    private GDMClient mGDMClient;
    private LogHelper mLogHelper;

    /**
     * Gson shape of a push message, taken from the JSON keys app_code and data.
     */
    public static class GDMMessage {
        @SerializedName("app_code")
        String appCode;

        @SerializedName("data")
        String msg;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The service is running again, so the pending restart alarm is no longer needed.
        GDMServiceRestarter.unregisterRestartAlram(this);
        mLogHelper = LogHelper.getInstance(getApplicationContext(), "SytadorPushLog");

        mGDMClient = GDMClient.getInstance();
        mGDMClient.init(this);
        startGDMService = true;
        logInfo("onCreate()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logInfo("onStartCommand()");

        connectServer();
        // START_STICKY asks the system to recreate the service after it is killed, and every start
        // command calls connect again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        logInfo("onDestroy()");
        disconnectServer();
        startGDMService = false;
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // The repeating alarm brings the service back after the task is swiped away; the next
        // onCreate cancels it.
        GDMServiceRestarter.registerRestartAlram(this);
        logInfo("onTaskRemoved()");
        super.onTaskRemoved(rootIntent);
    }

    public void connectServer() {
        if (null != mGDMClient) {
            mGDMClient.connect();
        }
    }

    public void disconnectServer() {
        if (null != mGDMClient) {
            mGDMClient.disconnect();
        }
    }

    // util functions ====================================================================
    private void logInfo(String msg) {
        Log.i(TAG, msg);

        if(mLogHelper != null) {
            mLogHelper.writeLog(false, true, TAG, Log.INFO, msg);
        }
    }

    // util functions ====================================================================
    private void logError(String msg) {
        Log.e(TAG, msg);

        if(mLogHelper != null) {
            mLogHelper.writeLog(false, true, TAG, Log.ERROR, msg);
        }
    }
}
