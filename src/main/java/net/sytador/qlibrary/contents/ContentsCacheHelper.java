package net.sytador.qlibrary.contents;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Keeps the text of installed contents files that were read, so repeated requests skip the disk.
 * ContentsManager drops a contents' entries when it installs a new copy.
 */
public enum ContentsCacheHelper {
    INSTANCE;

    private final HashMap<String, String> mCache = new HashMap<String, String>();

    synchronized String read(Context context, String absolutePath) throws IOException {
        String raw = mCache.get(absolutePath);
        if (raw == null) {
            raw = ContentsUtils.readContentsFile(context, absolutePath);
            mCache.put(absolutePath, raw);
        }
        return raw;
    }

    /** Drops the entries of the files under dirPath. */
    synchronized void remove(String dirPath) {
        Iterator<String> paths = mCache.keySet().iterator();
        while (paths.hasNext()) {
            if (paths.next().startsWith(dirPath)) {
                paths.remove();
            }
        }
    }

    public synchronized void clearCache() {
        mCache.clear();
    }
}
