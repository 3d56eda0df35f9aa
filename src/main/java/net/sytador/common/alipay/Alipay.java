package net.sytador.common.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import net.sytador.qlibrary.Log.QLog;

/**
 * STAND-IN: a plain stand-in for the app's wrapper over the Alipay payment service. No payment
 * service is part of this build, so nothing is ever paid: initProgress answers every order as
 * unpaid (trade status "4000", payment failed) through the listener, on the main thread.
 */
public class Alipay {

    private static final String TAG = "Alipay";

    /** Trade status of an order that was not paid. */
    static final String TRADE_STATUS_UNPAID = "4000";

    private final PaymentCompleteListener mListener;

    public interface PaymentCompleteListener {
        void onComplete(String tradeStatus, String memo, String result);
    }

    public Alipay(Activity activity, PaymentCompleteListener listener) {
        mListener = listener;
    }

    public void initProgress(final ProductInfo productInfo) {
        QLog.i(TAG, "no payment service: order " + productInfo.getOutTradeNo() + " not paid");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onComplete(TRADE_STATUS_UNPAID, "no payment service", "");
                }
            }
        });
    }
}
