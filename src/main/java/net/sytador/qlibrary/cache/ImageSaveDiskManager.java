package net.sytador.qlibrary.cache;

import android.content.Context;

import java.io.File;

/**
 * The images saved on disk for offline views, one folder per key (e.g. a ticket's contract
 * number) under {@code files/ImageSaveDisk}.
 */
public enum ImageSaveDiskManager {
    INSTANCE;

    private static final String SAVE_DIR = "ImageSaveDisk";

    /** Deletes the folder of one key with everything in it. */
    public void deleteCacheDiskFolder(Context context, String folderKey) {
        if (folderKey == null || folderKey.isEmpty()) {
            return;
        }
        deleteRecursive(new File(new File(context.getFilesDir(), SAVE_DIR), folderKey));
    }

    private static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }
}
