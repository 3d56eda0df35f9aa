package net.sytador.common.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import net.sytador.qlibrary.Log.QLog;

/**
 * The app's wrapper over Google sign-in. The Google sign-in SDK (play-services-auth) is not part
 * of this build, and the sign-in service is not rebuilt: this wrapper answers as the sign-in does
 * on a device with no signed-in Google account. signIn() ends without an account, so the
 * listener's onLoginComplete is never called, and there is nothing to sign out or disconnect.
 */
public class GoogleLogin {

    private static final String TAG = "GoogleLogin";

    public GoogleLogin(Activity activity, LoginCompleteListener listener) {
    }

    public GoogleLogin(Context context) {
    }

    public void signIn() {
        QLog.i(TAG, "signIn: no signed-in Google account on this device");
    }

    /**
     * The sign-in result (request code 9001); without a signed-in account there is none to report.
     */
    public void onActivityResult(Intent data) {
        QLog.i(TAG, "sign-in result without an account");
    }

    public void signOut() {
    }

    public void disconnectGoogleApi() {
    }
}
