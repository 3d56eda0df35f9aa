package net.sytador.common.utils.managers;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Where the app keeps its files. The page log images live in the app's external files folder
 * "PageLog" (the internal files folder when shared storage is unavailable).
 */
public class PathManager {

    private static final String PAGE_LOG_DIR = "PageLog";

    private static volatile PathManager sInstance;

    private final Context mContext;

    private PathManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static PathManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PathManager.class) {
                if (sInstance == null) {
                    sInstance = new PathManager(context);
                }
            }
        }
        return sInstance;
    }

    public String getAllocatedPageLogImgDirPath() {
        File dir = mContext.getExternalFilesDir(PAGE_LOG_DIR);
        if (dir == null) {
            dir = new File(mContext.getFilesDir(), PAGE_LOG_DIR);
        }
        return dir.getAbsolutePath();
    }

    /**
     * Creates the folder path and its parents when missing.
     */
    public void makePathDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * Deletes every page log image.
     */
    public void deleteFiles() {
        File[] files = new File(getAllocatedPageLogImgDirPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }
}
