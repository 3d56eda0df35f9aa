/*
 * Lazily creates one shared instance, using double-checked locking on a volatile field so that the
 * instance built inside the lock is visible to other threads.
 */
package net.sytador.common.qstyle.main;

import android.content.Context;

public class MainEventBannerManager {

    private static volatile MainEventBannerManager sInstance;
    private Context mContext;

    private MainEventBannerManager(Context context) {
        mContext = context;
    }

    /**
     * Only the first call's context is kept; later arguments are ignored.
     */
    public static MainEventBannerManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (MainEventBannerManager.class) {
                if (sInstance == null)
                    sInstance = new MainEventBannerManager(context);
            }
        }
        return sInstance;
    }
}
