/*
 * Runs the post camera module: it reads the page's request, shows one tab fragment at a time, and
 * uploads what the user picks. Picked image paths come in through uploadImages, a picked video
 * through the result of VideoPlayActivity, and a link through upLoadLinkData. Uploads go one file
 * at a time through FileUploadTaskManager, with each success callback calling uploadNext for the
 * next file. A progress dialog shows the bytes sent and can cancel the current request. Every path
 * that succeeds ends in finishWithResult, which puts the callback name and the {type, list} JSON
 * on the result and closes the screen.
 */
package net.sytador.common.camera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import net.sytador.common.R;
import net.sytador.common.camera.data.CallbackData;
import net.sytador.common.camera.data.LinkThumbData;
import net.sytador.common.camera.data.ParamData;
import net.sytador.common.camera.fragment.LinkFragment;
import net.sytador.common.camera.fragment.PhotoGalleryFragment;
import net.sytador.common.camera.fragment.VideoGalleryFragment;
import net.sytador.common.camera.util.FileUploadTaskManager;
import net.sytador.common.camera.util.UpLoadImageDataHelper;
import net.sytador.common.camera.view.VideoProgressDialog;
import net.sytador.qlibrary.Log.QLog;
import net.sytador.qlibrary.utils.FileUploadResultMap;

/**
 * The post camera module, opened by a page (extras "jsonData": what the page asks, "color": the
 * theme colour of the tabs). Its tabs are the photo gallery, the video gallery and the link
 * picker. What the user picks is uploaded and handed back to the page: the result carries
 * "callBack" (the page's function, from jsonData "callback") and "jsonData", the JSON
 * {"type":"image"|"video"|"link", "list":[...]} of the upload answers or of the link preview.
 */
public class CameraActivity extends FragmentActivity {

    private static final String TAG = "CameraActivity";

    /** Most photos picked at once. */
    public static int MAX_SELECT_COUNT = 10;
    /** Largest image file an upload takes, in bytes (the "size" upload field). */
    public static String IMAGE_FILE_SIZE_LIMIT = "10485760";

    /**
     * Request code whose RESULT_OK answer onActivityResult treats as a picked video from
     * VideoPlayActivity.
     */
    private static final int REQUEST_VIDEO_PLAY = 80;

    /**
     * Indexes into mTabButtons, in layout order item1, item2, item3. showTab also picks its
     * fragment by them, and any other value falls back to the photo gallery.
     */
    private static final int TAB_PHOTO = 0;
    private static final int TAB_VIDEO = 1;
    private static final int TAB_LINK = 2;

    /**
     * The page's request, never null after onCreate. It is an empty object when the extra is
     * missing or not JSON, so every optString read then gives an empty string.
     */
    private JSONObject mJsonData;
    private CallbackData mCallbackData;
    private int mThemeColor;
    private Button[] mTabButtons;
    /**
     * Created on the first upload and reused after that; its cancel button cancels the request
     * held in mUploadClient.
     */
    private VideoProgressDialog mProgressDialog;
    /**
     * Client of the upload in flight. It is replaced for each file of a chain and set to null
     * after a failure or cancel.
     */
    private AsyncHttpClient mUploadClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        try {
            // The catch covers both a missing extra and text that is not JSON. Either case leaves
            // an empty request, so the callback is empty and no extra fields are sent.
            mJsonData = new JSONObject(getIntent().getStringExtra("jsonData"));
        } catch (JSONException | NullPointerException e) {
            QLog.e(TAG, "no jsonData from the page");
            mJsonData = new JSONObject();
        }
        mCallbackData = new CallbackData(mJsonData);
        // Without a "color" extra, the selected tab text uses the platform black.
        mThemeColor = getIntent().getIntExtra("color", getResources().getColor(android.R.color.black));

        // Array order must match TAB_PHOTO, TAB_VIDEO and TAB_LINK, since showTab colours buttons
        // by these indexes.
        mTabButtons = new Button[]{(Button) findViewById(R.id.item1), (Button) findViewById(R.id.item2), (Button) findViewById(R.id.item3)};
        mTabButtons[TAB_PHOTO].setText(R.string.upload_gallery);
        mTabButtons[TAB_VIDEO].setText(R.string.video_upload_gallery);
        mTabButtons[TAB_LINK].setText(R.string.link_title);
        for (int i = 0; i < mTabButtons.length; i++) {
            // Copied into a final local so each listener keeps its own tab index.
            final int tab = i;
            mTabButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(tab);
                }
            });
        }

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // On recreation the fragment manager restores the shown fragment, so the picks and the tab
        // are left as they were.
        if (savedInstanceState == null) {
            // a new session starts with nothing picked
            UpLoadImageDataHelper.getInstance(this).getCheckImageMap().clear();
            showTab(TAB_PHOTO);
        }
    }

    /**
     * Builds a fresh fragment on every call, so switching tabs drops the previous tab's state. The
     * link tab gets the request's folder, basePath and the callback data.
     */
    private void showTab(int tab) {
        Fragment fragment;
        if (tab == TAB_VIDEO) {
            fragment = new VideoGalleryFragment();
        } else if (tab == TAB_LINK) {
            fragment = LinkFragment.create(mJsonData.optString("folder"), mJsonData.optString("basePath"), mCallbackData);
        } else {
            fragment = new PhotoGalleryFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();

        // Only the chosen tab is marked selected and coloured with the theme colour; the others
        // get opaque grey.
        for (int i = 0; i < mTabButtons.length; i++) {
            mTabButtons[i].setSelected(i == tab);
            mTabButtons[i].setTextColor(i == tab ? mThemeColor : 0xff999999);
        }
    }

    /**
     * Uploads the picked images one after the other, then hands their answers to the page.
     */
    public void uploadImages(ArrayList<String> paths) {
        // With no paths there is no dialog and no result, and the screen stays open.
        if (paths == null || paths.isEmpty()) {
            return;
        }
        showProgress();
        // Starts the chain at index 0 with an empty array, and each successful upload appends its
        // answer to it.
        uploadNext(paths, 0, "image", new JSONArray());
    }

    /**
     * Hands the link preview to the page.
     */
    public void upLoadLinkData(LinkThumbData linkData) {
        // Any null part of the preview is dropped from the object, because org.json's put removes
        // the key for a null value.
        JSONObject link = new JSONObject();
        try {
            link.put("url", linkData.getThumbUrl());
            link.put("domain", linkData.getThumbDomain());
            link.put("title", linkData.getThumbTitle());
            link.put("imageUrl", linkData.getThumbImageUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns at once with a one-element list, because a link needs no upload.
        finishWithResult("link", new JSONArray().put(link));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the detail screen (77) changes the picks, which the gallery reads again on resume
        if (requestCode == REQUEST_VIDEO_PLAY && resultCode == RESULT_OK && data != null) {
            // VideoPlayActivity returns the picked path under this key. The video goes up alone as
            // a one-item chain of type "video", which also becomes the "ext" upload field.
            String videoPath = data.getStringExtra(VideoGalleryFragment.VIDEO_URI_KEY);
            if (!TextUtils.isEmpty(videoPath)) {
                ArrayList<String> paths = new ArrayList<>();
                paths.add(videoPath);
                showProgress();
                uploadNext(paths, 0, "video", new JSONArray());
            }
        }
    }

    /**
     * The dialog is reused across uploads, so its cancel listener is set only once.
     */
    private void showProgress() {
        if (mProgressDialog == null) {
            mProgressDialog = new VideoProgressDialog(this);
            mProgressDialog.setCancelListener(new VideoProgressDialog.OnCancelListener() {
                @Override
                public void onCancel() {
                    mProgressDialog.dismiss();
                    if (mUploadClient != null) {
                        // Passing true lets the running request be interrupted. The screen stays
                        // open and returns nothing.
                        mUploadClient.cancelRequests(getApplicationContext(), true);
                        mUploadClient = null;
                    }
                }
            });
        }
        // Hands the dialog IMAGE_FILE_SIZE_LIMIT as a long, 10485760 bytes (10 × 1024 × 1024), for
        // videos as well as images.
        mProgressDialog.show(1);
        mProgressDialog.setUploadLimitSize(Long.parseLong(IMAGE_FILE_SIZE_LIMIT));
    }

    private void uploadNext(final ArrayList<String> paths, final int index, final String type, final JSONArray results) {
        // End of the chain. With two paths, indexes 0 and 1 upload and index 2 lands here, which
        // closes the dialog and returns both answers in upload order.
        if (index >= paths.size()) {
            mProgressDialog.dismiss();
            finishWithResult(type, results);
            return;
        }

        // Every file of a chain gets the same upload fields; only the file changes.
        mUploadClient = FileUploadTaskManager.getInstance(this).requestUploadFile(getUploadParams(type), new File(paths.get(index)), new AsyncHttpResponseHandler() {
            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // Progress is counted per file: the dialog shows the bytes of the current file and
                // starts again for the next one.
                mProgressDialog.setProgress(bytesWritten, totalSize);
            }

            @Override
            public void onSuccess(String response) {
                FileUploadResultMap answer = new FileUploadResultMap(response);
                // The answer string is parsed into a map. Any result other than OK counts as a
                // failure: it ends the chain, and the answers collected so far are not returned.
                if (!"OK".equals(answer.get("result"))) {
                    onUploadFailed();
                    return;
                }
                // The whole answer map, not just its path, becomes one entry of the list the page
                // gets.
                results.put(new JSONObject((Map) answer));
                uploadNext(paths, index + 1, type, results);
            }

            @Override
            public void onFailure(Throwable error, String response) {
                onUploadFailed();
            }
        });
    }

    /**
     * Stops without a result: the dialog closes, a toast shows, and the screen stays open.
     */
    private void onUploadFailed() {
        mUploadClient = null;
        mProgressDialog.dismiss();
        Toast.makeText(getApplicationContext(), R.string.failed_to_upload_image, Toast.LENGTH_SHORT).show();
    }

    /**
     * Field order is the size limit, the type as "ext", then folder, basepath, width and height
     * from the request (empty strings when absent), then the page's extParams.
     */
    private ArrayList<ParamData> getUploadParams(String type) {
        ArrayList<ParamData> params = new ArrayList<>();
        params.add(new ParamData("size", IMAGE_FILE_SIZE_LIMIT));
        params.add(new ParamData("ext", type));
        params.add(new ParamData("folder", mJsonData.optString("folder")));
        params.add(new ParamData("basepath", mJsonData.optString("basePath")));
        params.add(new ParamData("width", mJsonData.optString("width")));
        params.add(new ParamData("height", mJsonData.optString("height")));
        params.addAll(mCallbackData.getExtPrams());
        return params;
    }

    /**
     * The result intent carries both the page's callback name and the JSON as strings, under
     * "callBack" and "jsonData".
     */
    private void finishWithResult(String type, JSONArray list) {
        JSONObject result = new JSONObject();
        try {
            result.put("type", type);
            result.put("list", list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent data = new Intent();
        data.putExtra("callBack", mCallbackData.getCallback());
        data.putExtra("jsonData", result.toString());
        setResult(RESULT_OK, data);
        finish();
    }
}
