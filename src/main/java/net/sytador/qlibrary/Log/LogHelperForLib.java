package net.sytador.qlibrary.Log;

import android.content.Context;

/**
 * Gives the library's own logging the application context. The app sets it before the library
 * starts (before ContentsManager.init), so Logger can keep log files even before Logger.init runs.
 */
public class LogHelperForLib {

    private static Context sApplicationContext;

    private LogHelperForLib() {
    }

    public static void setApplicationContext(Context context) {
        sApplicationContext = context == null ? null : context.getApplicationContext();
    }

    static Context getApplicationContext() {
        return sApplicationContext;
    }
}
