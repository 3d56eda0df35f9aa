package net.sytador.common.utils.network;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds back the network-error dialog for a while after one was shown, so a burst of failing
 * requests shows a single dialog.
 */
public class NetworkTimer {
    private static final long BLOCK_TIME_MS = 5000;

    public static boolean canVisibleNetworkDialog = true;

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private static final Runnable sReleaseRunnable = new Runnable() {
        @Override
        public void run() {
            canVisibleNetworkDialog = true;
        }
    };

    /**
     * Blocks the dialog now and allows it again BLOCK_TIME_MS later. A new start restarts the wait.
     */
    public static void startTimer() {
        canVisibleNetworkDialog = false;
        sHandler.removeCallbacks(sReleaseRunnable);
        sHandler.postDelayed(sReleaseRunnable, BLOCK_TIME_MS);
    }
}
