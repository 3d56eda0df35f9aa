/*
 * Preview screen for a picked video whose content Uri arrives as intent data. onCreate resolves
 * the video's MediaStore id from its file path on the main thread. A worker thread then finds or
 * generates a thumbnail file, decodes it and posts the bitmap to the UI thread. Cancel returns
 * RESULT_CANCELED, Okay returns RESULT_OK carrying the same Uri, and Play opens the video in an
 * external player without finishing.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import net.sytador.common.R;
import net.sytador.common.utils.DevLog;
import net.sytador.common.utils.ImageUtils;

public class VideoInfoActivity extends Activity implements View.OnClickListener {

    /**
     * The same Uri is returned on Okay and passed to the player on Play.
     */
    private Uri mVideoUri;
    private ImageView mImageView;
    private ImageButton mBtnPlay;
    private Button mBtnCancel, mBtnOkay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_info);

        mImageView = (ImageView) findViewById(R.id.image_view);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mBtnOkay = (Button) findViewById(R.id.btn_okay);
        mBtnPlay = (ImageButton) findViewById(R.id.btn_play);

        mBtnPlay.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnOkay.setOnClickListener(this);

        mVideoUri = getIntent().getData();

        final String id = getVideoId(mVideoUri);
        // The thumbnail query, possible generation and decoding stay off the UI thread; only
        // setImageBitmap runs on it through runOnUiThread.
        Thread thread = new Thread() {
            @Override
            public void run() {

                final String thumbNailPath = getVideoThumbPath(id);
                // With no thumbnail the image view keeps its layout default.
                if (thumbNailPath == null) {
                    return;
                }
                final Bitmap thumb = BitmapFactory.decodeFile(thumbNailPath);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mImageView.setImageBitmap(thumb);
                        DevLog.devLog(thumbNailPath);
                    }
                });
            }

        };

        // Without an id no thumbnail lookup happens at all.
        if (id != null) {
            thread.start();
        }

    }

    /**
     * Runs on the worker thread and finds the thumbnail file path for a video id in the Thumbnails
     * table. Video.Media.DATA and the thumbnail DATA column share the name _data, so this
     * projection reads the thumbnail path. When no row exists, getThumbnail asks MediaStore to
     * build a MINI_KIND thumbnail, discarding the returned bitmap, and the table is queried again.
     * Null is returned if that retry finds nothing.
     */
    private String getVideoThumbPath(String id) {
        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = getContentResolver().query(
                MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                new String[]{id}, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            String thumbnail = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            cursor.close();
            cursor.close();
            return thumbnail;
        } else {
            // 썸네일이 없으면 생성한 뒤 다시 조회한다.
            MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), Long.parseLong(id),
                    MediaStore.Video.Thumbnails.MINI_KIND, null);
            cursor.close();
            Cursor retry = getContentResolver().query(
                    MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection,
                    MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                    new String[]{id}, null);
            String thumbnail = null;
            if (retry.moveToFirst()) {
                thumbnail = retry.getString(retry.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            }
            retry.close();
            return thumbnail;
        }
    }

    /**
     * Turns the Uri into a file path with ImageUtils.getRealPathFromURI and matches it against the
     * video table's DATA column. It returns the row's _ID as a string, or null when no video has
     * that path.
     */
    private String getVideoId(Uri uri) {

        String[] projection = {MediaStore.Video.Media._ID};
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.Video.Media.DATA + "=?",
                new String[]{ImageUtils.getRealPathFromURI(getApplicationContext(), uri)},
                null);

        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
        cursor.close();
        return id;
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by identity, since this activity is the single listener for all
        // three.
        if (v == mBtnCancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v == mBtnOkay) {
            Intent intent = new Intent();
            intent.setData(mVideoUri);
            setResult(RESULT_OK, intent);
            finish();
        } else if (v == mBtnPlay) {
            // Play leaves this screen open, so the user comes back here to confirm or cancel.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(mVideoUri, "video/*");
            startActivity(intent);
        }
    }
}
