/*
 * Reads the external-storage image and video records from the MediaStore content provider and
 * turns them into MediaData lists, attaching each item's thumbnail path from a separately built
 * id-to-path map. Callers get the one shared instance from getInstance, then call a load method,
 * which starts a new thread that runs the matching private query and hands the result to a
 * listener. All four background jobs lock on the shared instance, so only one of them runs its
 * query at a time, and listeners are called on those worker threads rather than the caller's
 * thread.
 */
package net.sytador.common.camera.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.sytador.common.camera.data.MediaData;
import net.sytador.common.utils.DevLog;

public class GalleryDataHelper {
    /**
     * Created by the first getInstance call and then reused, so it keeps the Context passed on
     * that first call.
     */
    private static GalleryDataHelper sInstance;
    private String TAG = GalleryDataHelper.class.getSimpleName();
    /**
     * Used only to reach the ContentResolver for every query below.
     */
    private Context mContext;
    /**
     * Base content URIs that the list queries read the image and video rows from.
     */
    private Uri mContentsPictureUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private Uri mContentsVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    /**
     * Builds the instance lazily; later calls ignore their context argument and return the
     * instance built first.
     */
    public static GalleryDataHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GalleryDataHelper(context);
        }

        return sInstance;
    }

    private GalleryDataHelper(Context context) {
        mContext = context;
    }

    /**
     * Runs getPhotoList on a new thread and passes the list to onComplete on that thread; with a
     * null listener the thread does nothing. Locking on sInstance makes this wait while another
     * load method's query is running.
     */
    public void loadImageList(ImageLoadedListener listener) {
        new Thread() {
            @Override
            public void run() {
                synchronized (sInstance) {
                    if (listener != null) {
                        listener.onComplete(getPhotoList());
                    }
                }
            }
        }.start();
    }

    /**
     * Same pattern as loadImageList, but runs getVideoList.
     */
    public void loadVideoList(ImageLoadedListener listener) {
        new Thread() {
            @Override
            public void run() {
                synchronized (sInstance) {
                    if (listener != null) {
                        listener.onComplete(getVideoList());
                    }
                }
            }
        }.start();
    }

    /**
     * Resolves one image's thumbnail path off the caller's thread; the listener can receive null
     * when no thumbnail row exists even after generation.
     */
    public void loadPhotoThumbNailUri(final String id, ThumbNailUriLoadedListener listener) {
        new Thread() {
            @Override
            public void run() {
                synchronized (sInstance) {
                    if (listener != null) {
                        listener.onComplete(getPhotoThumbNailUri(id));
                    }
                }
            }
        }.start();
    }

    public void loadVideoThumbNailUri(final String id, ThumbNailUriLoadedListener listener) {
        new Thread() {
            @Override
            public void run() {
                synchronized (sInstance) {
                    if (listener != null) {
                        listener.onComplete(getVideoThumbNailUri(id));
                    }
                }
            }
        }.start();
    }

    /**
     * Loads the thumbnail map first, so each image row only needs a map lookup instead of its own
     * query. Rows come newest-first because of the DATE_TAKEN DESC sort.
     */
    private ArrayList<MediaData> getPhotoList() {
        Map<String, String> thumbNailMap = getPhotoThumbMap();

        ArrayList<MediaData> imageList = new ArrayList<MediaData>();

        // 외부저장소 경로로 SQL문 날려 이미지 정보를 가져온다. 먼저 커서로 가지고 오는 것이기 때문에 close 시켜주어야한다.
        Cursor cursor = mContext.getContentResolver().query(mContentsPictureUri, null, null, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");

        // 이미지 경로의 컬럼명을 인덱스 값으로 변환
        int column_index_id = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID); // 이미지 ID
        // getColumnIndexOrThrow throws IllegalArgumentException if the provider's cursor lacks the
        // column.
        int column_index_orientation = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION); // 이미지 방향
        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA); // 이미지 경로

        // 이미지 정보의 요소를 ArrayList화
        while (cursor.moveToNext()) {
            // 이미지 정보
            String id = cursor.getString(column_index_id);
            // Read as text, so the degree stays a string such as "90".
            String orientationDegree = cursor.getString(column_index_orientation);
            String uri = cursor.getString(column_index_data);

            MediaData imageData = new MediaData();
            imageData.setId(id);
            // Images with no thumbnail row get a null thumbnail URI, since the map lookup returns
            // null.
            imageData.setThumbnailUri(thumbNailMap.get(id));
            imageData.setDegree(orientationDegree);
            imageData.setUri(uri);

            imageList.add(imageData);
        }

        // 커서 종료 (close 하지 않으면 메모리 누수 혹은 오류 발생)
        cursor.close();
        return imageList;
    }

    /**
     * Mirrors getPhotoList for videos, storing the duration column as the provider's string
     * instead of an orientation.
     */
    private ArrayList<MediaData> getVideoList() {
        Map<String, String> thumbNailMap = getVideoThumbMap();

        ArrayList<MediaData> videoList = new ArrayList<MediaData>();

        // 외부저장소 경로로 SQL문 날려 비디오 정보를 가져온다. 먼저 커서로 가지고 오는 것이기 때문에 close 시켜주어야한다.
        Cursor cursor = mContext.getContentResolver().query(mContentsVideoUri, null, null, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");

        // 비디오 경로의 컬럼명을 인덱스 값으로 변환
        int column_index_id = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID); // 비디오 ID
        int column_index_duration = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION); // 비디오 길이
        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA); // 비디오 경로

        // 비디오 정보의 요소를 ArrayList화
        while (cursor.moveToNext()) {
            // 비디오 정보
            String id = cursor.getString(column_index_id);
            String duration = cursor.getString(column_index_duration);
            String uri = cursor.getString(column_index_data);

            MediaData imageData = new MediaData();
            imageData.setId(id);
            imageData.setThumbnailUri(thumbNailMap.get(id));
            imageData.setDuration(duration);
            imageData.setUri(uri);

            videoList.add(imageData);
        }

        // 커서 종료 (close 하지 않으면 메모리 누수 혹은 오류 발생)
        cursor.close();
        return videoList;
    }

    /**
     * Looks up the DATA path of the thumbnail row whose image_id matches, with the id bound as a
     * selection argument. If there is no row, it closes the cursor, asks MediaStore to produce a
     * MICRO_KIND thumbnail and queries again, because only the stored path, not the returned
     * bitmap, is used as the result.
     */
    private String getPhotoThumbNailUri(String id) {
        DevLog.devLog("getPhotoThumbNailUri", id);
        String result = null;
        String[] projection = new String[]{MediaStore.Images.Thumbnails.DATA};
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, "image_id=?", new String[]{id}, null);
        // 존재하는 경우
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(projection[0]);
            result = cursor.getString(columnIndex);
            cursor.close();
        } // 존재하지 않는 경우
        else {
            if (cursor != null) {
                cursor.close();
            }

            // 썸네일 생성
            Bitmap mthumbs = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), Long.parseLong(id), MediaStore.Images.Thumbnails.MICRO_KIND, null);

            if (mthumbs != null) {

                // Second query: returns the path only if generating the thumbnail stored a row;
                // otherwise result stays null.
                Cursor again = mContext.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, "image_id=?", new String[]{id}, null);
                if (again != null) {
                    if (again.moveToFirst()) {
                        result = again.getString(again.getColumnIndex(projection[0]));
                    }
                    again.close();
                }
            }
        }

        return result;
    }

    /**
     * Same lookup and fallback as getPhotoThumbNailUri, using video_id and the video thumbnail
     * table.
     */
    private String getVideoThumbNailUri(String id) {
        DevLog.devLog("getVideoThumbNailUri", id);
        String result = null;
        String[] projection = new String[]{MediaStore.Video.Thumbnails.DATA};
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, "video_id=?", new String[]{id}, null);
        // 존재하는 경우
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(projection[0]);
            result = cursor.getString(columnIndex);
            cursor.close();
        } // 존재하지 않는 경우
        else {
            if (cursor != null) {
                cursor.close();
            }

            // 썸네일 생성
            Bitmap mthumbs = MediaStore.Video.Thumbnails.getThumbnail(mContext.getContentResolver(), Long.parseLong(id), MediaStore.Video.Thumbnails.MICRO_KIND, null);

            if (mthumbs != null) {

                Cursor again = mContext.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, "video_id=?", new String[]{id}, null);
                if (again != null) {
                    if (again.moveToFirst()) {
                        result = again.getString(again.getColumnIndex(projection[0]));
                    }
                    again.close();
                }
            }
        }

        return result;
    }

    /**
     * Maps media id to thumbnail path for every image thumbnail row. If several rows share an id,
     * the last one read wins because put replaces the value. As a public method it queries on the
     * calling thread.
     */
    public Map<String, String> getPhotoThumbMap() {
        Map<String, String> map = new HashMap<String, String>();

        Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, null, null, null, null);
        int column_index_id = cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.IMAGE_ID); // 이미지 ID
        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA); // 썸네일 경로

        // 썸네일 정보를 Map에 저장
        while (cursor.moveToNext()) {
            // 썸네일 정보
            String id = cursor.getString(column_index_id);
            String uri = cursor.getString(column_index_data);

            map.put(id, uri);
        }
        cursor.close();

        return map;
    }

    /**
     * Video version of getPhotoThumbMap, keyed by VIDEO_ID.
     */
    public Map<String, String> getVideoThumbMap() {
        Map<String, String> map = new HashMap<String, String>();

        Cursor cursor = mContext.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, null, null, null, null);
        int column_index_id = cursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.VIDEO_ID); // 비디오 ID
        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA); // 썸네일 경로

        // 썸네일 정보를 Map에 저장
        while (cursor.moveToNext()) {
            // 썸네일 정보
            String id = cursor.getString(column_index_id);
            String uri = cursor.getString(column_index_data);

            map.put(id, uri);
        }
        cursor.close();

        return map;
    }

    /**
     * Called on the worker thread started by loadImageList or loadVideoList.
     */
    public interface ImageLoadedListener {
        public void onComplete(ArrayList<MediaData> list);
    }

    /**
     * Called on the worker thread; uri may be null when no thumbnail path was found.
     */
    public interface ThumbNailUriLoadedListener {
        public void onComplete(String uri);
    }

}
