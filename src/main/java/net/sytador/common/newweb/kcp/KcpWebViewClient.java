/*
 * Routes URLs requested inside a payment WebView: ordinary http and https pages load in the same
 * view, while store links, package downloads and custom app schemes go to url_scheme_intent, which
 * hands them to a QooWebClientListener to open outside the view. For some schemes it first checks
 * whether the target app is installed and, if not, sends the user to a store page instead. The
 * listener is set through setOnWebClientListener; without it, scheme URLs are consumed and nothing
 * opens.
 */
package net.sytador.common.newweb.kcp;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import net.sytador.common.utils.QstyleUtils;
import net.sytador.qlibrary.web.QooWebClientListener;

public class KcpWebViewClient extends WebViewClient {

    private Context mContext;
    private final String TAG = "KCP_WEB_CLIENT";

    private QooWebClientListener mListener;

    public KcpWebViewClient(Context con) {
        mContext = con;
    }

    public void setOnWebClientListener(QooWebClientListener l) {
        this.mListener = l;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d(TAG, "[PayDemoActivity] called__shouldOverrideUrlLoading - url=[" + url + "]");
        // Returning true for null or blank consumes the navigation, so the WebView stays on its
        // current page.
        if (url == null || url.equals("about:blank")) {
            return true;
        }

        if (url.startsWith("http://") || url.startsWith("https://")) {
            // market links and app downloads are handed to the scheme handler
            if (url.contains("http://market.android.com") || url.contains("http://m.ahnlab.com/kr/site/download") || url.endsWith(".apk")) {
                return url_scheme_intent(view, url);
            } else {
                // Loading explicitly and returning true keeps ordinary pages inside this WebView
                // rather than leaving the choice to the system.
                view.loadUrl(url);
                return true;
            }

        } else if (url.startsWith("mailto:") || url.startsWith("tel:")) {
            // mailto: and tel: links are not intercepted
        } else {
            return url_scheme_intent(view, url);
        }
        // Only mailto: and tel: URLs reach here; false lets the WebView handle them itself.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    private boolean url_scheme_intent(WebView view, String url) {
        Log.d(TAG, "[PayDemoActivity] called__test - url=[" + url + "]");
        // intent URLs are passed to the listener unchanged, with no install check.
        if (url.startsWith("intent")) {
            if (mListener != null) {
                mListener.startWebBrowser(url);
            }
        } else {
            if (url.startsWith("ahnlabv3mobileplus")) {
                // The prefix checked above is 18 characters long, so substring(19) drops the
                // scheme and one following character, and the rest is rebuilt behind the scheme
                // with :// inserted.
                url = "ahnlabv3mobileplus://" + url.substring(19);
                Log.d(TAG, ">> - ahnlabv3mobileplus url=[" + url + "]");
            } else if (url.startsWith("mpocket.online.ansimclick")) {
                // If the required app is missing, a toast is shown and its store page opened. If it
                // is installed, the code falls through to startWebBrowser.
                if (!QstyleUtils.isInstalledApplication(mContext, "kr.co.samsungcard.mpocket")) {
                    Toast.makeText(mContext, "\uc5b4\ud50c\uc744 \uc124\uce58 \ud6c4 \ub2e4\uc2dc \uc2dc\ub3c4\ud574 \uc8fc\uc138\uc694.", Toast.LENGTH_LONG).show();
                    if (mListener != null) {
                        mListener.startMarketBrowser("kr.co.samsungcard.mpocket");
                        return true;
                    }
                    return true;
                }
            } else if (url.startsWith("ispmobile")) {
                // If the checked app is absent, the store page for the package named on the next
                // line is requested and the URL itself is not opened.
                if (!QstyleUtils.isInstalledApplication(mContext, "kvp.jjy.MispAndroid")) {
                    if (mListener != null) {
                        mListener.startMarketBrowser("kvp.jjy.MispAndroid320");
                    }
                    return true;
                }
            }

            if (mListener != null) {
                mListener.startWebBrowser(url);
            }
        }

        // Every URL sent here is reported as handled, whether or not a listener opened it, so the
        // WebView never loads it.
        return true;
    }
}
