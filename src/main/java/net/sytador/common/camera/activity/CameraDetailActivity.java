/*
 * Shows one photo from the gallery list it is given and acts on the bottom bar's taps. The picked
 * and cropped state lives in the UpLoadImageDataHelper singleton, keyed by the photo's id, so the
 * gallery sees any change after this screen closes. A crop saves a rotated centre square as a JPEG
 * and records its URI. From then on the screen shows and size-checks the crop instead of the
 * original.
 */
package net.sytador.common.camera.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.camera.data.MediaData;
import net.sytador.common.camera.util.UpLoadImageDataHelper;
import net.sytador.common.camera.view.CameraDetailView;
import net.sytador.common.utils.ImageUtils;
import net.sytador.qlibrary.Log.QLog;

/**
 * One gallery photo shown large (extras "ContentsList", "Position", "FragmentType"). The bottom
 * bar goes back to the gallery, crops the photo to its centre square (the square is uploaded in
 * its place), or picks it for upload and goes back with RESULT_OK. A pick beyond
 * CameraActivity.MAX_SELECT_COUNT or over the size limit is refused.
 */
public class CameraDetailActivity extends Activity {

    private static final String TAG = "CameraDetailActivity";

    /**
     * The photo shown. It is set once in onCreate and is never null once the bounds check passes.
     */
    private MediaData mData;
    private ImageView mImageView;
    private CameraDetailView mBottomView;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_detail);

        ArrayList<MediaData> list = (ArrayList<MediaData>) getIntent().getSerializableExtra("ContentsList");
        int position = getIntent().getIntExtra("Position", -1);
        // A missing list, or a position outside it, closes the screen before any view is touched.
        if (list == null || position < 0 || position >= list.size()) {
            finish();
            return;
        }
        mData = list.get(position);

        mImageView = (ImageView) findViewById(R.id.imageView);
        mBottomView = (CameraDetailView) findViewById(R.id.bottomLayout);
        mBottomView.initGalleryPagerFragment();
        mBottomView.setCameraDetailBottomListener(new CameraDetailView.CameraDetailBottomViewListener() {
            @Override
            public void onClickView(String tag) {
                if (mBottomView.TAG_GALLERY.equals(tag)) {
                    finish();
                } else if (mBottomView.TAG_CROP.equals(tag)) {
                    cropToSquare();
                } else if (mBottomView.TAG_UPLOAD.equals(tag)) {
                    pick();
                }
            }
        });

        showImage();
        // The bar shows how many photos have been picked so far in the session.
        mBottomView.setImageCount(UpLoadImageDataHelper.getInstance(this).getCheckImageSize());
    }

    /**
     * Returns the crop when one is recorded for this id, else the original media URI.
     */
    private Uri getShownUri() {
        UpLoadImageDataHelper helper = UpLoadImageDataHelper.getInstance(this);
        return helper.isCropImageUri(mData.getId()) ? helper.getCropImageUri(mData.getId()) : Uri.parse(mData.getUri());
    }

    private void showImage() {
        Bitmap bitmap = UpLoadImageDataHelper.getInstance(this).getCropThumbBitmap(getShownUri(), mImageView.getWidth(), mImageView.getHeight());
        if (bitmap != null) {
            // Only the original is turned by its stored degree. The crop file was rotated before
            // it was saved, so it is shown as it is.
            mImageView.setImageBitmap(UpLoadImageDataHelper.getInstance(this).isCropImageUri(mData.getId()) ? bitmap : ImageUtils.rotate(bitmap, mData.getDegree()));
        }
    }

    private void cropToSquare() {
        Bitmap source = BitmapFactory.decodeFile(Uri.parse(mData.getUri()).getPath());
        if (source == null) {
            return;
        }
        // Rotating first makes the square match what the user sees. A 4000x3000 photo at 90
        // degrees becomes 3000x4000, so side is 3000 and the square starts at x 0, y 500.
        Bitmap rotated = ImageUtils.rotate(source, mData.getDegree());
        int side = Math.min(rotated.getWidth(), rotated.getHeight());
        Bitmap square = Bitmap.createBitmap(rotated, (rotated.getWidth() - side) / 2, (rotated.getHeight() - side) / 2, side, side);

        // The name depends only on the id, so cropping again overwrites the earlier crop file.
        File cropFile = ImageUtils.getReviewTempImageFile(this, "crop_" + mData.getId() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(cropFile);
            try {
                square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            QLog.e(TAG, "crop not saved : " + e);
            // When saving fails, no crop URI is recorded and the view keeps the old image.
            return;
        }
        UpLoadImageDataHelper.getInstance(this).putCropImageUri(mData.getId(), Uri.fromFile(cropFile));
        showImage();
    }

    private void pick() {
        UpLoadImageDataHelper helper = UpLoadImageDataHelper.getInstance(this);
        // A photo that is already picked skips both checks and just goes back with RESULT_OK.
        if (!helper.isCheckImageUri(mData.getId())) {
            // With MAX_SELECT_COUNT at 10, the eleventh pick is refused with a centred toast
            // showing that count.
            if (helper.getCheckImageSize() >= CameraActivity.MAX_SELECT_COUNT) {
                String msg = String.format(getString(R.string.guide_can_not_select_anymore), CameraActivity.MAX_SELECT_COUNT);
                Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            // The size check runs on the shown URI, so a cropped photo is judged by its crop file.
            if (!helper.checkImageSizeLimit(getShownUri())) {
                Toast.makeText(getApplicationContext(), R.string.upload_file_size_limit, Toast.LENGTH_SHORT).show();
                return;
            }
            // The pick is stored under the original URI; the crop stays in its own map under the
            // same id.
            helper.putCheckImageMap(mData.getId(), Uri.parse(mData.getUri()));
        }
        setResult(RESULT_OK);
        finish();
    }
}
