/*
 * Routes values that page scripts send back into one native listener. Each call is queued on the
 * main looper; when it runs, it reads mListener once and passes on the functionID and value. A
 * call whose task runs while no listener is set is lost.
 */
package net.sytador.qlibrary.web;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The JavaScript object "sytador_return": scripts run by excuteJavascriptForReturnValue hand their
 * value back here. Each value reaches the QooJsReturnBridgeListener on the main thread.
 */
public class QooJsReturnBridge {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private QooJsReturnBridgeListener mListener;

    public void setExecuteListener(QooJsReturnBridgeListener listener) {
        mListener = listener;
    }

    @JavascriptInterface
    public void returnResult(final int functionID, final String result) {
        // The functionID is passed through untouched; pairing it with its request is left to the
        // listener.
        mMainHandler.post(() -> {
            QooJsReturnBridgeListener listener = mListener;
            if (listener != null) {
                listener.returnResult(functionID, result);
            }
        });
    }

    @JavascriptInterface
    public void returnResultForBool(final int functionID, final boolean result) {
        mMainHandler.post(() -> {
            QooJsReturnBridgeListener listener = mListener;
            if (listener != null) {
                listener.returnResultForBool(functionID, result);
            }
        });
    }
}
