package net.sytador.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * Decodes image files of the local contents off the UI thread. Results come back on the UI thread:
 * the first bitmap is set on the ImageView given to the constructor (if any), then
 * onResultDelivery gets all of them, in the order of the paths; a file that can't be decoded
 * gives null. Each instance runs once.
 */
public class LocalImageTask {

    private final ImageView mImageView;

    public LocalImageTask() {
        this(null);
    }

    public LocalImageTask(ImageView imageView) {
        mImageView = imageView;
    }

    /**
     * Decodes localPath into the ImageView.
     */
    public void display(String localPath) {
        getBitmaps(localPath);
    }

    public void getBitmaps(String... localPaths) {
        new DecodeTask().execute(localPaths);
    }

    /**
     * Called on the UI thread with the decoded bitmaps. Does nothing by default.
     */
    public void onResultDelivery(Bitmap[] results) {
    }

    private class DecodeTask extends AsyncTask<String, Void, Bitmap[]> {

        @Override
        protected Bitmap[] doInBackground(String... paths) {
            Bitmap[] results = new Bitmap[paths.length];
            for (int i = 0; i < paths.length; i++) {
                if (!TextUtils.isEmpty(paths[i])) {
                    try {
                        results[i] = BitmapFactory.decodeFile(paths[i]);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
            }
            return results;
        }

        @Override
        protected void onPostExecute(Bitmap[] results) {
            if (mImageView != null && results.length > 0 && results[0] != null) {
                mImageView.setImageBitmap(results[0]);
            }
            onResultDelivery(results);
        }
    }
}
