package net.sytador.common.facebook;

import android.content.Intent;

import com.facebook.CallbackManager;

/**
 * The app's wrapper over the Facebook SDK sign-in: the screen hands its activity results on to
 * the SDK's callback manager, which delivers them to whatever login callbacks are registered.
 */
public class FacebookLogin {

    private final CallbackManager mCallbackManager = CallbackManager.Factory.create();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
