/*
 * Restarts push registration after a reboot or when the restart alarm fires. onReceive acts only
 * when the stored push type is "GDM" and GDMService's static flag shows it is not running. At boot
 * it schedules a one-shot restart broadcast 100 seconds later. On a restart broadcast it waits 5
 * seconds, then calls registration. GDMService uses the two static methods to start the repeating
 * alarm when its task is removed and to cancel it in onCreate.
 */
package net.sytador.common.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import net.sytador.common.utils.managers.PreferenceManager;

public class GDMServiceRestarter extends BroadcastReceiver {

    public static final String TAG = GDMServiceRestarter.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "Restart Service");

        if (intent.getAction().equals(GDMService.ACTION_RESTART_SERVICE) || intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            // Restart broadcasts wait 5 seconds; boot waits 100 seconds.
            long checkDelayMs = 5000L;
            if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                checkDelayMs = 100 * 1000L; // 100초 뒤
            }

            String pushTypeStr = PreferenceManager.getInstance(context).getCurrentPushType();

            // In a freshly started process the static flag is false until GDMService.onCreate
            // runs.
            if (!TextUtils.isEmpty(pushTypeStr) && pushTypeStr.equals("GDM") && !GDMService.startGDMService) {
                SytadorPushServiceRegister.getInstance().init(context, SytadorPushServiceRegister.PushServiceType.GDM);

                // At boot no registration happens here. A one-shot alarm sends the restart action
                // after 100 seconds, and that broadcast takes the 5-second path below. Request
                // code 1 keeps this PendingIntent apart from the repeating alarm's code 0, so
                // unregisterRestartAlram does not cancel it.
                if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                    Intent restartIntent = new Intent(GDMService.ACTION_RESTART_SERVICE);
                    PendingIntent bootSender = PendingIntent.getBroadcast(context, 1, restartIntent, 0);
                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + checkDelayMs, bootSender);
                    return;
                }

                // The Handler is tied to the thread running onReceive and runs registration once
                // the delay has passed.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SytadorPushServiceRegister.getInstance().registration();
                    }
                }, checkDelayMs);
            }
        }
    }

    /**
     * The first alarm fires 5 seconds after now on the elapsed-realtime clock and then every 85
     * seconds, waking the device; each alarm reaches onReceive as the restart action. The same
     * intent and request code 0 reuse one PendingIntent, so a new call replaces any earlier alarm
     * of this kind.
     */
    public static void registerRestartAlram(Context context) {
        Log.i(TAG, "registerRestartAlram");

        Intent intent = new Intent(GDMService.ACTION_RESTART_SERVICE);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);

        long firstTime = SystemClock.elapsedRealtime();
        firstTime += 5 * 1000; // 5초 후에 알람이벤트 발생

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 85 * 1000, sender); // 85초 주기
    }

    /**
     * Builds a PendingIntent matching the one in registerRestartAlram, with the same action and
     * request code 0, so cancel removes that repeating alarm.
     */
    public static void unregisterRestartAlram(Context context) {
        Log.i(TAG, "unregisterRestartAlarm");

        Intent intent = new Intent(GDMService.ACTION_RESTART_SERVICE);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }
}
