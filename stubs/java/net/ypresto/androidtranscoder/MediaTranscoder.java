/*
 * Stand-in for the android-transcoder library (not served by any registry). Re-encoding video
 * needs the device's media codecs, which this stand-in does not rebuild: a transcode runs off the
 * main thread, finds no encoder and reports onTranscodeFailed on the main thread, as the library
 * does when the device can't encode; the caller then uploads the original file.
 */
package net.ypresto.androidtranscoder;

import android.os.Handler;
import android.os.Looper;

import net.ypresto.androidtranscoder.format.MediaFormatStrategy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class MediaTranscoder {

    private static MediaTranscoder sInstance;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface Listener {
        void onTranscodeProgress(double progress);

        void onTranscodeCompleted();

        void onTranscodeCanceled();

        void onTranscodeFailed(Exception exception);
    }

    public static synchronized MediaTranscoder getInstance() {
        if (sInstance == null) {
            sInstance = new MediaTranscoder();
        }
        return sInstance;
    }

    public Future<Void> transcodeVideo(final String inPath, String outPath, MediaFormatStrategy outFormatStrategy,
                                       final Listener listener) throws IOException {
        if (!new File(inPath).isFile()) {
            throw new FileNotFoundException(inPath);
        }
        return mExecutor.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                final IOException failure = new IOException("No video encoder on this device for " + inPath);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTranscodeFailed(failure);
                    }
                });
                throw failure;
            }
        });
    }
}
