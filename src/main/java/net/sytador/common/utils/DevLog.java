package net.sytador.common.utils;

import net.sytador.qlibrary.Log.QLog;

/**
 * Debug log lines for development work, written through QLog under the tag "DevLog".
 */
public class DevLog {

    private static final String TAG = "DevLog";

    private DevLog() {
    }

    public static void devLog(String msg) {
        QLog.d(TAG, msg);
    }

    public static void devLog(String title, String msg) {
        QLog.d(TAG, title + " : " + msg);
    }
}
