/*
 * Holds one order as strings set once by the constructor and never changed; its only getter
 * returns the trade number, which Alipay.initProgress writes to its log line.
 */
package net.sytador.common.alipay;

/**
 * The order a page asks Alipay to pay.
 */
public class ProductInfo {

    private final String mOutTradeNo;
    private final String mSubject;
    private final String mBody;
    private final String mTotalFee;
    private final String mNotifyUrl;
    private final String mResultUrl;

    public ProductInfo(String outTradeNo, String subject, String body, String totalFee, String notifyUrl, String resultUrl) {
        mOutTradeNo = outTradeNo;
        mSubject = subject;
        mBody = body;
        mTotalFee = totalFee;
        mNotifyUrl = notifyUrl;
        mResultUrl = resultUrl;
    }

    public String getOutTradeNo() {
        return mOutTradeNo;
    }
}
