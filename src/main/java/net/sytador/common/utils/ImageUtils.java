/*
 * Static helpers for images from the camera or gallery: a scratch directory under the app's
 * external files dir, resolving content URIs to paths, EXIF rotation conversion, rotating and
 * downscaling bitmaps, choosing a decode sample size, and deleting scratch files.
 * getReviewTempImageFile and deleteAllTempImageFile use the same directory, so files handed out by
 * the first are removed by the second.
 */
package net.sytador.common.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    public static final int MAX_RESOLUTION = 720;

    public static final int PICK_FROM_CAMERA        = 10;
    public static final int PICK_FROM_ALBUM         = 11;
    public static final int VIDEO_VIEW              = 16;
    public static final int PICK_VIDEO_FROM_ALBUM   = 14;
    public static final int PICK_VIDEO_FROM_CAMERA  = 15;

    public static final int CROP_RESULT_ERROR       = 404;

    public static final String TAG_CAMERA       = "CAMERA";
    public static final String TAG_CROP         = "CROP";

    public static final String UPLOAD_FILE_NAME_CAMERA              = "cameraTemp.jpg";
    public static final String UPLOAD_FILE_NAME_VIDEO               = "videoTemp.mp4";
    public static final String UPLOAD_FILE_ENCODING_NAME_VIDEO      = "videoEncodingTemp.mp4";

    public static final String IMAGE_NAME_ORIGIN = "originTemp.jpg";
    public static final String IMAGE_NAME_CROP   = "cropTemp.jpg";

    /**
     * Builds a File for imageName in the scratch directory, creating the directory and an empty
     * .nomedia marker so media scanners skip it. The image file itself is not created, and a
     * failed marker creation is only printed.
     */
    public static File getReviewTempImageFile(Context context, String imageName) {
        String imgDirName = "/Qoo10";

        final String dirPath = context.getExternalFilesDir(null) + imgDirName;
        File saveDir = new File(dirPath);
        if (!saveDir.exists()) {
            saveDir.mkdir();
        }

        String nomediaFilePath = dirPath + "/.nomedia";
        File nomediaFile = new File(nomediaFilePath);
        if (!nomediaFile.exists()) {
            try {
                nomediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String filePath = dirPath + "/" + imageName;
        return new File(filePath);

    }


    /**
     * Swallows any Throwable from close, so a close error in a finally block cannot replace the
     * real one.
     */
    public static void closeSilently(@Nullable Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Throwable t) {
            // do nothing
        }
    }

    /**
     * @uri content://media/external/images/media/1309
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) throws SecurityException {
        String res = null;
        String[] proj = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME };
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {

                // Gallery3d-provider URIs are read from DISPLAY_NAME, which gives a file name
                // rather than a path; all other URIs read the DATA column. Returns null when there
                // is no cursor or no row.
                boolean isGoogleUri = contentUri.toString().startsWith("content://com.google.android.gallery3d");
                int column_index = isGoogleUri ? cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)
                                               : cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                //ex) /storage/emulated/0/Pictures/cropped5154587975481748173.jpg
                res = cursor.getString(column_index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return res;
    }

    /**
     * Orientation values other than the three rotations, including normal and flipped, map to 0
     * degrees.
     */
    public static int exifOrientationToDegrees(int exifOrientation){
        int degree = 0;

        if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)
            degree = 90;
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180)
            degree = 180;
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
            degree = 270;

        return degree;
    }

    /**
     * Inverse of exifOrientationToDegrees for 90, 180 and 270; any other angle gives 0.
     */
    public static int degreeToOrientation(int degree) {
        int orientation = 0;

        if (90 == degree) {
            orientation = ExifInterface.ORIENTATION_ROTATE_90;
        } else if (180 == degree) {
            orientation = ExifInterface.ORIENTATION_ROTATE_180;
        } else if (270 == degree) {
            orientation = ExifInterface.ORIENTATION_ROTATE_270;
        }

        return orientation;
    }

    /**
     * Rotates around the bitmap centre. When createBitmap returns a new bitmap, the input is
     * recycled, so callers must use only the returned object.
     */
    public static Bitmap rotate(Bitmap bitmap, int degree) {

        if(degree == 0 || bitmap == null)
            return bitmap;

        Matrix m = new Matrix();
        m.setRotate(degree, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
        try {
            Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            if (bitmap != converted) {
                bitmap.recycle();
                bitmap = converted;
            }
        } catch(OutOfMemoryError ex) {
            // 메모리가 부족하여 회전을 시키지 못할 경우 그냥 원본을 반환합니다.
        }

        return bitmap;
    }

    public static Bitmap resize(Bitmap bitmap, float maxResolution) {
        int originWidth  = bitmap.getWidth();
        int originHeight = bitmap.getHeight();

        float resizeWidth;
        float resizeHeight;

        // The longer side is capped at maxResolution and the other side is scaled by the same
        // ratio. For example, 1440x960 with 720 gives 720x480, and 900x1200 gives 540x720. Square
        // images take the height branch, and images already within the cap keep their size.
        if (originWidth > originHeight) {
            if (maxResolution < originWidth) {
                resizeWidth  = maxResolution;
                resizeHeight = originHeight * (maxResolution / originWidth);
            } else {
                resizeWidth  = originWidth;
                resizeHeight = originHeight;
            }
        } else {
            if (maxResolution < originHeight) {
                resizeWidth  = originWidth  * (maxResolution / originHeight);
                resizeHeight = maxResolution;
            } else {
                resizeWidth  = originWidth;
                resizeHeight = originHeight;
            }
        }

        return Bitmap.createScaledBitmap(bitmap, (int) resizeWidth, (int) resizeHeight, true);
    }

    public static int calculateBitmapSampleSize(Activity activity, Uri bitmapUri) throws Exception {
        InputStream is = null;
        BitmapFactory.Options options;
        int sampleSize = 1;
        try {
            options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Decodes only the bounds, so no pixel memory is allocated for this measurement.
            options.inJustDecodeBounds = true;
            is = activity.getContentResolver().openInputStream(bitmapUri);
            BitmapFactory.decodeStream(is, null, options); // 비트맵 사이즈 읽기
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int imageMax = Math.max(imageWidth, imageHeight);
            int displayMax = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);

            // Integer ratio of the image's longer side to the display's longer side, with a
            // minimum of 1. For example, 4000 against 1920 gives 2, and a 1000-pixel image on that
            // display gives 1.
            sampleSize = Math.max(1, imageMax / displayMax);

        } catch (Exception e) {
            throw e;
        } finally {
            closeSilently(is);
        }
        return sampleSize;
    }

    public static void deleteTempImageFile(Uri imageUri) {
        // Treats the URI's path component as a file path; a missing file is ignored.
        File bitmapFile = new File(imageUri.getPath());
        if (bitmapFile.exists()) {
            bitmapFile.delete();
        }
    }

    public static void deleteAllTempImageFile(Context context) {
        String imgDirName = "/Qoo10/";

        final String dirPath = context.getExternalFilesDir(null) + imgDirName;

        File dir = new File(dirPath);
        // list returns null when the directory is missing, which makes this a no-op. Only direct
        // entries of the directory are deleted.
        String[] children = dir.list();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                String filename = children[i];

                File f = new File(dirPath+filename);
                if (f.exists()) {
                    f.delete();
                }
            }
        }
    }
}
