package net.sytador.qlibrary.web;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * The screens' chrome client: shows the load progress on the bar it was given. Screens subclass it
 * for their own alert, confirm and console handling.
 */
public class QooWebChromeClient extends WebChromeClient {

    private ProgressBar mProgressBar;

    /** The screens pass their context; the progress display itself needs none. */
    public QooWebChromeClient(Context context) {
    }

    public void setProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (mProgressBar != null) {
            mProgressBar.setProgress(newProgress);
        }
    }
}
