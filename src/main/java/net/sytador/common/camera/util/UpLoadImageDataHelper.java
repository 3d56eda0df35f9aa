package net.sytador.common.camera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;

import net.sytador.common.camera.activity.CameraActivity;
import net.sytador.common.utils.QMathUtils;

/**
 * The gallery images picked for upload, by media id, and the cropped copies made of some of them
 * (a cropped copy is uploaded in place of its original). Kept for the whole process, so a pick
 * survives the gallery's views.
 */
public class UpLoadImageDataHelper {

    /** Longest side of a thumbnail decoded for a view that has no size yet. */
    private static final int DEFAULT_THUMB_SIZE = 300;

    private static volatile UpLoadImageDataHelper sInstance;

    private final HashMap<String, Uri> mCheckImageMap = new HashMap<>();
    private final HashMap<String, Uri> mCropImageMap = new HashMap<>();

    private UpLoadImageDataHelper() {
    }

    public static UpLoadImageDataHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (UpLoadImageDataHelper.class) {
                if (sInstance == null) {
                    sInstance = new UpLoadImageDataHelper();
                }
            }
        }
        return sInstance;
    }

    public HashMap<String, Uri> getCheckImageMap() {
        return mCheckImageMap;
    }

    public void putCheckImageMap(String id, Uri uri) {
        mCheckImageMap.put(id, uri);
    }

    public void removeCheckImage(String id) {
        mCheckImageMap.remove(id);
    }

    public boolean isCheckImageUri(String id) {
        return mCheckImageMap.containsKey(id);
    }

    public Uri getCheckImageUri(String id) {
        return mCheckImageMap.get(id);
    }

    public int getCheckImageSize() {
        return mCheckImageMap.size();
    }

    public void putCropImageUri(String id, Uri uri) {
        mCropImageMap.put(id, uri);
    }

    public boolean isCropImageUri(String id) {
        return mCropImageMap.containsKey(id);
    }

    public Uri getCropImageUri(String id) {
        return mCropImageMap.get(id);
    }

    /**
     * The image file at uri decoded at a reduced size that still covers width x height; null when
     * it can't be decoded.
     */
    public Bitmap getCropThumbBitmap(Uri uri, int width, int height) {
        String path = uri.getPath();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }

        int targetWidth = width > 0 ? width : DEFAULT_THUMB_SIZE;
        int targetHeight = height > 0 ? height : DEFAULT_THUMB_SIZE;
        int sampleSize = 1;
        while (bounds.outWidth / (sampleSize * 2) >= targetWidth && bounds.outHeight / (sampleSize * 2) >= targetHeight) {
            sampleSize *= 2;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True when the image file at uri is no larger than CameraActivity.IMAGE_FILE_SIZE_LIMIT bytes.
     */
    public boolean checkImageSizeLimit(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return false;
        }
        File file = new File(uri.getPath());
        return file.length() <= QMathUtils.parseLong(CameraActivity.IMAGE_FILE_SIZE_LIMIT);
    }
}
