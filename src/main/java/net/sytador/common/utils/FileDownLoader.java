/*
 * Fetches one URL over HttpURLConnection and streams the body into a file, reporting through the
 * three abstract callbacks. Start it with start() so the work runs off the caller's thread. Any UI
 * work inside the callbacks has to be posted to the main thread.
 */
package net.sytador.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.sytador.qlibrary.Log.QLog;

/**
 * Downloads url into savePath on its own thread. downloadStart comes first, then exactly one of
 * downloadComplete (the whole body was written) or downloadFail (HTTP status other than 200, or
 * any error); all three are called on the download thread.
 */
public abstract class FileDownLoader extends Thread {

    private static final String TAG = "FileDownLoader";
    /**
     * Applied to connecting and to each read separately, so a slow but steady download is not cut
     * off as a whole.
     */
    private static final int TIMEOUT_MS = 15000;

    private final String mSavePath;
    private final String mUrl;

    public FileDownLoader(String savePath, String url) {
        mSavePath = savePath;
        mUrl = url;
    }

    @Override
    public void run() {
        downloadStart();
        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // Reading the status code sends the request. An early return here still passes through
            // finally, which disconnects.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                QLog.e(TAG, "download failed, status " + conn.getResponseCode() + " : " + mUrl);
                downloadFail();
                return;
            }
            File saveFile = new File(mSavePath);
            if (saveFile.getParentFile() != null) {
                // Creates any missing folders on the path. Its result is not checked, so a folder
                // that cannot be made shows up as the file stream failing below.
                saveFile.getParentFile().mkdirs();
            }
            is = conn.getInputStream();
            os = new FileOutputStream(saveFile);
            IoUtils.copyStream(is, os);
        } catch (Exception e) {
            QLog.e(TAG, "download failed : " + e);
            // Any exception from the URL, the connection, the file or the copy ends here, so
            // callers see a single failure path.
            downloadFail();
            return;
        } finally {
            IoUtils.closeSilently(is);
            IoUtils.closeSilently(os);
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Reached only when the copy ended without error, after finally has closed the file, so
        // the listener gets a finished, closed file.
        downloadComplete(mSavePath);
    }

    public abstract void downloadStart();

    public abstract void downloadFail();

    public abstract void downloadComplete(String savePath);
}
