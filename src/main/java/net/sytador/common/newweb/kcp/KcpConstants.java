/*
 * Keeps one process-wide record of payment progress and of the result Uri returned by an external
 * payment app, and turns that Uri into either a page load or a finish message for one registered
 * listener. A caller stores the returned Uri in m_uriResult, sets m_nStat, then calls checkResult.
 * checkResult first reads isp_res_cd and, while the state is in progress, lets checkFrom read
 * approval_key and move the state to done. m_uriResult is cleared at the end of every checkResult
 * call, so each stored result is handled once.
 */
package net.sytador.common.newweb.kcp;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import net.sytador.common.utils.QstyleUtils;

public class KcpConstants {

    /**
     * Progress states held in m_nStat; checkFrom is the only code here that advances the state,
     * setting it to done.
     */
    public static final int PROGRESS_STAT_NOT_START = 1;
    public static final int PROGRESS_STAT_IN = 2;
    public static final int PROGRESS_DONE = 3;
    public boolean b_type = false;
    public int m_nStat = PROGRESS_STAT_NOT_START;
    public Uri m_uriResult;

    private ChangePaymentListener listener;
    private static KcpConstants sInstance;

    /**
     * Creates the shared instance on first call under a class lock; later calls return the same
     * object, so every caller shares m_nStat, m_uriResult and the listener.
     */
    public static KcpConstants getInstance() {
        if (sInstance == null) {
            synchronized (KcpConstants.class) {
                if (sInstance == null) {
                    sInstance = new KcpConstants();
                }
            }
        }

        return sInstance;
    }

    public void checkResult(Context con) {
        if (m_uriResult != null) {
            // A missing parameter becomes an empty string, which takes the cancel branch instead
            // of failing on equals.
            String isp_res_cd = m_uriResult.getQueryParameter("isp_res_cd") == null ? "" : m_uriResult.getQueryParameter("isp_res_cd");
            // 0000 means the ISP payment succeeded
            if (isp_res_cd.equals("0000")) {
                Log.d("pay", "[PayDemoActivity] ISP Result = 0000");
                if (listener != null) {
                    listener.webviewLoadUrl("http://smpay.kcp.co.kr/lds/smart_phone_linux_jsp/sample/card/samrt_res.jsp?result=OK&a=" + m_uriResult.getQueryParameter("a"));
                }
            } else {
                Log.d("pay", "[PayDemoActivity] ISP Result = cancel");
            }
        }
        // The approval_key check runs only while a payment is in progress; because checkFrom sets
        // the state to done, a later call skips it until m_nStat is set back to in progress.
        if (getInstance().m_nStat == PROGRESS_STAT_IN) {
            checkFrom(con);
            b_type = false;
        }
        // Cleared on every call, including when the state check was skipped, so an old result
        // cannot be handled twice.
        m_uriResult = null;
    }

    private void checkFrom(Context con) {
        try {
            KcpConstants cons = KcpConstants.getInstance();
            if (cons.m_uriResult != null) {
                KcpConstants.getInstance().m_nStat = PROGRESS_DONE;

                // approval_key carries the approval key followed by a 4-digit result code
                String result = cons.m_uriResult.getQueryParameter("approval_key");
                // The value needs at least five characters, four for the result code and one or
                // more for the key; anything shorter ends the activity with a fixed error message.
                if (result == null || result.length() <= 4) {
                    if (listener != null) {
                        listener.onFinishActivity("ISP \uacb0\uc81c \uc624\ub958");
                    }
                    return;
                }

                String res_cd = result.substring(result.length() - 4);

                Log.d("pay", "[PayDemoActivity] result=[" + result + "]" + "+res_cd=[" + res_cd + "]");
                if (res_cd.equals("0000")) {
                    String approval_key = result.substring(0, result.length() - 4);
                    Log.d("pay", "[PayDemoActivity] approval_key=[" + approval_key + "]");
                    if (listener != null) {
                        listener.webviewLoadUrl("https://smpay.kcp.co.kr/app.do?ActionResult=app" + "&AppUrl=" + QstyleUtils.getSchemeString(con) + "&approval_key=" + approval_key);
                    }
                } else if (res_cd.equals("3001")) {
                    if (listener != null) {
                        listener.onFinishActivity("ISP \uacb0\uc81c \uc0ac\uc6a9\uc790 \ucde8\uc18c");
                    }
                } else {
                    if (listener != null) {
                        listener.onFinishActivity("ISP \uacb0\uc81c \uae30\ud0c0 \uc624\ub958");
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    public interface ChangePaymentListener {
        void onFinishActivity(String m);

        void webviewLoadUrl(String url);
    }

    /**
     * Only one listener is kept; a new call replaces the old one, and null turns callbacks off
     * because every call site checks for it.
     */
    public void setChangePaymentListener(ChangePaymentListener listener) {
        this.listener = listener;
    }

}
