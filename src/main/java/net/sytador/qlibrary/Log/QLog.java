package net.sytador.qlibrary.Log;

import android.util.Log;

/**
 * Logcat output of the app and the library. A null message is printed as "null" instead of
 * making android.util.Log throw.
 */
public class QLog {

    private QLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
