/*
 * Copies one file to another on a background thread and reports the outcome on the main thread.
 * Subclasses implement the two callbacks and call start(), and exactly one callback runs per copy.
 */
package net.sytador.common.camera.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import net.sytador.common.utils.IoUtils;

/**
 * Copies a file on its own thread, then calls onFinished, or onFailed when it could not be
 * copied; both are called on the main thread.
 */
public abstract class FileCopyTask extends Thread {

    private final File mFrom;
    private final File mTo;

    public FileCopyTask(File from, File to) {
        mFrom = from;
        mTo = to;
    }

    @Override
    public void run() {
        boolean copied = false;
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(mFrom);
            os = new FileOutputStream(mTo);
            IoUtils.copyStream(is, os);
            // Set only after copyStream returns, so any exception leaves it false and onFailed
            // runs.
            copied = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed whether or not the copy worked; either may still be null if
            // opening failed.
            IoUtils.closeSilently(is);
            IoUtils.closeSilently(os);
        }

        // A final copy for the Runnable, which is posted to the main looper so the callbacks run
        // on the UI thread.
        final boolean result = copied;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result) {
                    onFinished();
                } else {
                    onFailed();
                }
            }
        });
    }

    public abstract void onFailed();

    public abstract void onFinished();
}
