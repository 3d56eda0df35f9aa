package net.sytador.qlibrary.utils;

import android.content.Context;

/**
 * Stand-in for the library's hook into an ad service's conversion tracking: no ad service is
 * part of this build, so every call does nothing.
 */
public class QExternalSDKHelper {

    private QExternalSDKHelper() {
    }

    /** Would report the app start as a conversion to the ad service; does nothing. */
    public static void initGoogleConversionPing(Context context) {
    }
}
