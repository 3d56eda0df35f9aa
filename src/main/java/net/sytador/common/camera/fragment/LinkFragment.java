/*
 * Lets a user type a web link, waits for typing to pause, then builds a preview card for it on a
 * background timer thread. One second after the last edit, a task checks that a network is active
 * and that the address answers with OK or a redirect. Links ending in mp4 get a video frame
 * grabbed and uploaded to the image server, and the returned path is stored. Other links are
 * fetched with Jsoup and their og: meta tags are read into the shared mLinkData. View changes made
 * from the worker thread go through runOnUiThread, and the upload button hands the finished data
 * to the hosting CameraActivity.
 */
package net.sytador.common.camera.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.camera.activity.CameraActivity;
import net.sytador.common.camera.data.CallbackData;
import net.sytador.common.camera.data.LinkThumbData;
import net.sytador.common.camera.data.ParamData;
import net.sytador.common.camera.util.FileUploadTaskManager;
import net.sytador.common.camera.view.BigThumbNailView;
import net.sytador.common.camera.view.SmallThumbNailView;
import net.sytador.common.camera.view.UpLoadToastView;
import net.sytador.common.utils.ImageUtils;
import net.sytador.qlibrary.crypto.CryptDES;
import net.sytador.qlibrary.utils.UriHelper;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Link 기능을 담당하는 fragment
 */
public class LinkFragment extends Fragment {

    /**
     * isUploadUrlCheck returns YOUTUBE when the host equals one of the three HOST_YOUTUBE values,
     * and MP4 when the text after the last dot is exactly "mp4".
     */
    private final String YOUTUBE = "YOUTUBE";
    private final String MP4 = "mp4";
    private final String HOST_YOUTUBE_1 = "www.youtube.com";
    private final String HOST_YOUTUBE_2 = "youtu.be";
    private final String HOST_YOUTUBE_3 = "m.youtube.com";
    /**
     * Jsoup CSS selector for meta elements whose property attribute starts with "og:"; parsingUrl
     * then keeps only four of those properties.
     */
    private final String META_QUERY = "meta[property^=og:]";
    private final String OG_IMAGE_URL = "og:image";
    private final String OG_TITLE = "og:title";
    private final String OG_URL = "og:url";
    private final String OG_SITE_NAME = "og:site_name";
    private final String META_PROPERTY = "property";
    private final String META_CONTENT = "content";

    /**
     * Each ratio is multiplied by a width in getSize to give a height; on a 1080-pixel-wide screen
     * the title gets 1080 * 0.11 = 118.8, cast to 118.
     */
    private final float EDIT_RATIO = 0.12f;
    private final float TITLE_RATIO = 0.11f;
    private final float SMALL_THUMB_IMAGE_RATIO = 0.31f;


    private EditText mUrlEditView;  // 링크 EditText
    private Button mUploadButton;   // 추가 버튼
    private TextView mNoLinkTextView;   // 검색 결과 없음
    private ImageButton mEditCancelButton;  //edittext 지우기 버튼

    private BigThumbNailView mBigThumbView; //큰 썸네일 사이즈 layout
    private SmallThumbNailView mSmallThumbView; // 작은 썸네일 사이즈 layout

    private ProgressBar mLoadingView; // Progress
    /**
     * Each text change cancels this timer and replaces it, so at most one pending lookup exists at
     * a time.
     */
    private Timer mTimer; //입력 유지 시간을 잴 timer . 입력 중일때 데이터를 가져오지 않게 하기 위한 timer
    /**
     * Shared between the timer thread, the upload callback and the UI thread: rebuilt by each
     * lookup, filled by parsing, set to null by setNoItemView, and read by the upload button.
     */
    private LinkThumbData mLinkData;

    private String mFolder; //업로드할 이미지 folder
    private String mBasePath;   //업로드할 이미지 path
    /**
     * Points at the temporary JPEG written for a video frame; it is deleted after the upload
     * callback or in onDestroy.
     */
    private Uri mTempUri; //thumb image uri
    private CallbackData mCallbackData;

    private UpLoadToastView mToast; // 실패 토스트

    /**
     * folder and basePath go into the arguments bundle so they survive re-creation, but the
     * callback data is only held in a field, so a system-recreated fragment has none and
     * getImageUploadParams skips the extra params.
     */
    public static LinkFragment create(String folder, String basePath, CallbackData linkCallback) {
        LinkFragment linkFragment = new LinkFragment();
        Bundle bundle = new Bundle();
        bundle.putString("folder", folder);
        bundle.putString("basePath", basePath);
        linkFragment.setArguments(bundle);
        linkFragment.setCallbackData(linkCallback);
        return linkFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through create; without arguments getArguments returns
        // null and this line throws.
        mFolder = getArguments().getString("folder");
        mBasePath = getArguments().getString("basePath");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // container is passed only for layout parameters; attachToRoot is false because the
        // fragment manager adds the view itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_layout_link, container, false);

        // The full screen width in pixels sizes the title later in the posted runnable.
        DisplayMetrics mMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
        int width = mMetrics.widthPixels;

        TextView titleTextView = (TextView) view.findViewById(R.id.upload_link_title);
        TextView contentTextView = (TextView) view.findViewById(R.id.upload_link_text);
        String text = getContext().getResources().getString(R.string.upload_link_text);
        contentTextView.setText(text);

        mUrlEditView = (EditText) view.findViewById(R.id.upload_link_edit);
        mEditCancelButton = (ImageButton) view.findViewById(R.id.upload_link_cancel);
        mUploadButton = (Button) view.findViewById(R.id.link_upload_btn);
        mNoLinkTextView = (TextView) view.findViewById(R.id.upload_no_link_text);
        mBigThumbView = (BigThumbNailView) view.findViewById(R.id.link_big_tumb_layout);
        mSmallThumbView = (SmallThumbNailView) view.findViewById(R.id.link_small_tumb_layout);
        mLoadingView = (ProgressBar) view.findViewById(R.id.progressbar);

        mEditCancelButton.setOnClickListener(onClickListener);
        mUrlEditView.addTextChangedListener(mEditChangerListener);
        mUploadButton.setOnClickListener(onClickListener);

        // Showing the keyboard is posted so it runs after the view is attached and laid out, when
        // the focus request has taken effect.
        mUrlEditView.requestFocus();
        mUrlEditView.post(new Runnable() {
            @Override
            public void run() {
                showSoftkeyboard(mUrlEditView);
            }
        });

        // Restores the hint whenever the edit box loses focus, for example after a tap outside it.
        mUrlEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mUrlEditView.setHint(getResources().getString(R.string.upload_link_hint));
                }
            }
        });

        //edittext 바깥을 touch할 경우 포커스 처리 및 keyboard 컨트롤
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On a press outside the edit box's on-screen rectangle, focus is cleared and the
                // keyboard hidden; raw coordinates are used because getGlobalVisibleRect is also
                // in screen terms.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mUrlEditView.isFocused()) {
                        Rect rect = new Rect();
                        mUrlEditView.getGlobalVisibleRect(rect);
                        if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                            mUrlEditView.clearFocus();
                            hideSoftKeyboard(v);
                        }
                    }
                }
                // Returning false leaves the touch unconsumed, so other handlers still receive it.
                return false;
            }
        });

        // Posted so the views have been measured; before layout getWidth returns 0 and the heights
        // would be 0. An edit box 900 pixels wide gets 900 * 0.12 = 108.
        view.post(new Runnable() {
            @Override
            public void run() {
                titleTextView.setHeight((int) getSize(width, TITLE_RATIO));
                mUrlEditView.setHeight((int) getSize(mUrlEditView.getWidth(), EDIT_RATIO));
                mSmallThumbView.setMinimumHeight((int) getSize(mSmallThumbView.getWidth(), SMALL_THUMB_IMAGE_RATIO));
            }
        });
        return view;
    }

    /**
     * Cancelling discards a task that has not started; a run already in progress continues to
     * completion.
     */
    private void setTimerStop() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    //입력되는 url조사 timer를 사용
    private void setTimerStart() {
        // A cancelled Timer cannot be reused, so a new one is made each time; its task runs once
        // on the Timer's own thread after 1000 ms, which keeps the network calls off the main
        // thread.
        mTimer = new Timer();
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Showing the loader also hides every earlier result view.
                setLoadingViewVisibility(View.VISIBLE);
                final String mUrl = mUrlEditView.getText().toString();
                // Both a non-empty text and a live request in isUrlAvailable must succeed; no
                // network, a timeout or a status other than 200, 301 or 302 leads to the no-result
                // view.
                if (!TextUtils.isEmpty(mUrl) && isUrlAvailable(mUrl)) {
                    // A fresh LinkThumbData drops whatever the previous lookup stored.
                    mLinkData = new LinkThumbData();
                    String url = isUploadUrlCheck(mUrl);
                    // Only the mp4 result takes the video path; YouTube hosts and ordinary pages
                    // both go through og-tag parsing.
                    if (!TextUtils.isEmpty(url) && url.equals(MP4)) {
                        parsingVideo(mUrl);
                    } else {
                        parsingUrl(mUrl);
                    }
                } else {
                    // url폼이 아닐경우 or Network 처리가 안될경우
                    setNoItemView();
                }
            }
        };
        mTimer.schedule(task, 1000);
    }

    private TextWatcher mEditChangerListener = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Every edit cancels the pending lookup, and non-empty text restarts the one-second
        // countdown, so a lookup runs only after typing pauses; empty text starts no lookup.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            setTimerStop();
            if (!TextUtils.isEmpty(s)) {
                mEditCancelButton.setVisibility(View.VISIBLE);
                setTimerStart();
            } else {
                mEditCancelButton.setVisibility(View.GONE);
            }
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v == mUploadButton) {
                // Upload needs data, a thumb image flag, and a thumb URL that isUploadUrlCheck
                // classes as YouTube or mp4; any other thumb URL returns "" and the failure toast
                // is shown. The host must be a CameraActivity for the cast.
                if (mLinkData != null && mLinkData.isThumbImageUrl() && !TextUtils.isEmpty(isUploadUrlCheck(mLinkData.getThumbUrl()))) {
                    ((CameraActivity) getActivity()).upLoadLinkData(mLinkData);
                } else {
                    showToast();
                }
            } else if (v == mEditCancelButton) {
                // Setting empty text also fires onTextChanged, which stops the timer and hides the
                // clear button.
                mUrlEditView.setText("");
                mUploadButton.setVisibility(View.GONE);
                mBigThumbView.setVisibility(View.GONE);
                mSmallThumbView.setVisibility(View.GONE);
                mNoLinkTextView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * progressbar visible 컨트롤
     */
    private void setLoadingViewVisibility(final int visible) {
        // getActivity returns null once the fragment is detached; since calls can come from the
        // timer thread after that, the update is skipped.
        Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the visible case hides the result views; passing GONE hides just the
                // loader.
                if (visible == View.VISIBLE) {
                    mUploadButton.setVisibility(View.GONE);
                    mBigThumbView.setVisibility(View.GONE);
                    mSmallThumbView.setVisibility(View.GONE);
                    mNoLinkTextView.setVisibility(View.GONE);
                }
                mLoadingView.setVisibility(visible);
            }
        });
    }

    /**
     * preview 컨트롤
     */
    private void setDisplayPreview(final Bitmap bitmap) {
        // Runs on the UI thread and picks one of three layouts from mLinkData and the bitmap.
        Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideSoftKeyboard(mUrlEditView);
                mNoLinkTextView.setVisibility(View.GONE);
                mUploadButton.setVisibility(View.VISIBLE);
                setLoadingViewVisibility(View.GONE);
                // With an image, a landscape bitmap goes to the big view and a square or portrait
                // one to the small view; 1200x630 gives big, 500x500 gives small.
                if (mLinkData != null && bitmap != null && mLinkData.isThumbImageUrl()) {
                    if (compareImage(bitmap)) {
                        mBigThumbView.setVisibility(View.VISIBLE);
                        mSmallThumbView.setVisibility(View.GONE);
                        mBigThumbView.bindData(mLinkData);
                    } else {
                        mSmallThumbView.setVisibility(View.VISIBLE);
                        mBigThumbView.setVisibility(View.GONE);
                        mSmallThumbView.bindData(mLinkData);
                    }
                } else if (mLinkData != null) {
                    mBigThumbView.setVisibility(View.VISIBLE);
                    mSmallThumbView.setVisibility(View.GONE);
                    mBigThumbView.noThumbBindData(mLinkData);
                } else {
                    mBigThumbView.setVisibility(View.GONE);
                    mSmallThumbView.setVisibility(View.GONE);
                    mUploadButton.setVisibility(View.GONE);
                    mNoLinkTextView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Runs on the UI thread and clears mLinkData, so a later press of the upload button shows the
     * failure toast.
     */
    private void setNoItemView() {
        Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLoadingViewVisibility(View.GONE);
                if (mLinkData != null) mLinkData = null;
                mUploadButton.setVisibility(View.GONE);
                mBigThumbView.setVisibility(View.GONE);
                mSmallThumbView.setVisibility(View.GONE);
                mNoLinkTextView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showSoftkeyboard(View view) {
        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(view, 0);
    }

    private void hideSoftKeyboard(View view) {
        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Grabs a frame from the video, records protocol and host joined with "://" as the thumb
     * domain, and starts the upload; the preview appears only when the upload callback succeeds.
     */
    private void parsingVideo(String videoPath) {
        if (!TextUtils.isEmpty(videoPath)) {
            Bitmap bitmap = getThumbNailFromVideo(videoPath);

            UriHelper videoUri = new UriHelper(videoPath);
            if (videoUri != null) {
                String videoDomain = videoUri.getProtocol() + "://" + videoUri.getHost();
                // A missing frame, for example an unreadable stream, shows the no-result view.
                if (bitmap != null && mLinkData != null) {
                    mLinkData.setThumbDomain(videoDomain);
                    mLinkData.setThumbUrl(videoPath);
                    upLoadThumbImage(bitmap);
                } else {
                    setNoItemView();
                }
            }
        }
    }

    /**
     * 입력된 url의 og tag 분석
     */
    private String parsingUrl(String mUrl) {
        if (!TextUtils.isEmpty(mUrl)) {
            try {
                Document doc = Jsoup.connect(mUrl).get();
                if (doc != null) {
                    Elements ogTags = doc.select(META_QUERY);

                    String title = "";
                    String url = "";
                    String imageUrl = "";
                    String siteName = "";

                    // When a property repeats, the later tag overwrites the earlier one.
                    for (int i = 0; i < ogTags.size(); i++) {
                        Element tag = ogTags.get(i);
                        String property = tag.attr(META_PROPERTY);
                        if (OG_IMAGE_URL.equals(property)) {
                            imageUrl = tag.attr(META_CONTENT);
                        } else if (OG_TITLE.equals(property)) {
                            title = tag.attr(META_CONTENT);
                        } else if (OG_URL.equals(property)) {
                            url = tag.attr(META_CONTENT);
                        } else if (OG_SITE_NAME.equals(property)) {
                            siteName = tag.attr(META_CONTENT);
                        }
                    }
                    // The concatenation is empty only if title, url and image are all empty; a
                    // site name alone counts as no result.
                    if (TextUtils.isEmpty(title + url + imageUrl)) {
                        setNoItemView();
                    } else {
                        LinkThumbData linkData = mLinkData;
                        if (linkData != null) {
                            // The site name stands in for a missing title.
                            if (!TextUtils.isEmpty(title)) {
                                linkData.setThumbTitle(title);
                            } else {
                                linkData.setThumbTitle(siteName);
                            }
                            // The thumb URL is the page's og:url, which may be empty even when a
                            // title was found.
                            linkData.setThumbUrl(url);
                            linkData.setThumbImageUrl(imageUrl);
                        }
                        // A null or empty image URL makes getBitmap return null, which leads to
                        // the no-image layout.
                        Bitmap bitmap = getBitmap(linkData != null ? linkData.getThumbImageUrl() : null);
                        setDisplayPreview(bitmap);
                    }
                }
            } catch (IOException e) {
                setNoItemView();
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * url의 이미지를 받아 bitmap으로 return, 실패시 null
     */
    private Bitmap getBitmap(String mUrl) {
        Bitmap bitmap = null;
        HttpURLConnection conn = null;

        try {
            if (!TextUtils.isEmpty(mUrl)) {
                URL url = new URL(mUrl);

                conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.connect();

                InputStream is = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }


    /**
     * thumb image 서버 upload
     */
    private void upLoadThumbImage(final Bitmap bitmap) {
        if (bitmap != null) {
            File fileTempStorage = ImageUtils.getReviewTempImageFile(getContext(), "originTemp.jpg");
            mTempUri = Uri.fromFile(fileTempStorage);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(fileTempStorage);
                // Saved at quality 100; the upload params then ask the server for 500x500 at
                // quality 80.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String result) {
                    // A null reply shows the no-result view and leaves the temporary file for
                    // onDestroy to remove.
                    if (result != null) {
                        // Succeeds only if the reply holds a usable path item; the stored image
                        // URL then becomes the server copy instead of the video address.
                        String resultImagePath = getImageUrlPath(result);
                        if (mLinkData != null && !TextUtils.isEmpty(resultImagePath)) {
                            mLinkData.setThumbImageUrl(resultImagePath);
                            setDisplayPreview(bitmap);
                        } else {
                            setNoItemView();
                        }
                        if (mTempUri != null)
                            ImageUtils.deleteTempImageFile(mTempUri);
                    } else {
                        setNoItemView();
                    }
                }

                @Override
                public void onFailure(Throwable e, String response) {
                    setNoItemView();
                    if (mTempUri != null)
                        ImageUtils.deleteTempImageFile(mTempUri);
                }
            };
            FileUploadTaskManager.getInstance(getContext()).requestUploadFile(getImageUploadParams(), fileTempStorage, handler);
        }
    }

    /**
     * True only when the width is strictly greater than the height; a null bitmap counts as not
     * wide.
     */
    private boolean compareImage(final Bitmap bitmap) {
        boolean isWidthImage = false;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            if (width > height) {
                isWidthImage = true;
            }
        }
        return isWidthImage;
    }

    /**
     * image upload params
     */
    private ArrayList<ParamData> getImageUploadParams() {
        // Parameters are sent in the order added, with any extra params from the callback data
        // appended last.
        ArrayList<ParamData> params = new ArrayList<>();
        params.add(new ParamData("size", CameraActivity.IMAGE_FILE_SIZE_LIMIT));
        params.add(new ParamData("ext", "image"));
        params.add(new ParamData("folder", mFolder));
        params.add(new ParamData("date", "daily"));
        params.add(new ParamData("basepath", mBasePath));
        params.add(new ParamData("callback", ""));
        params.add(new ParamData("width", "500"));
        params.add(new ParamData("height", "500"));
        params.add(new ParamData("quality", "80"));
        params.add(new ParamData("stillimage", ""));
        params.add(new ParamData("multiImage", ""));
        params.add(new ParamData("allsizeResize", "N"));
        params.add(new ParamData("remainSrcImage", "N"));
        params.add(new ParamData("extent", "N"));
        // A new time-based key is computed for each upload.
        params.add(new ParamData("key", getImageParamKey()));
        params.add(new ParamData("id", "YOUR_UPLOAD_ID"));
        params.add(new ParamData("result_flag", "STRING"));
        params.add(new ParamData("commitYn", "N"));
        params.add(new ParamData("regId", ""));
        params.add(new ParamData("upload_channel", "MB"));
        params.add(new ParamData("effect", ""));
        params.add(new ParamData("support_image_format", ""));
        // Needs CommApplication.sApplicationInfo to be set; the site code is upper-cased before
        // sending.
        params.add(new ParamData("svc_nation_cd", CommApplication.sApplicationInfo.getContentsSiteCode().toUpperCase()));

        // Assumes getExtPrams returns a list and not null whenever callback data is present.
        if (mCallbackData != null && mCallbackData.getExtPrams().size() > 0) {
            params.addAll(mCallbackData.getExtPrams());
        }

        return params;
    }

    /**
     * image upload key (현재 시각을 DES로 암호화)
     */
    private String getImageParamKey() {
        // Formats the current local time to the second, puts it into the template and encrypts the
        // result with CryptDES; any exception yields "" and the upload goes ahead with an empty
        // key.
        String result;
        try {
            String keyTemplate = "ExampleShop:%s";
            long now = System.currentTimeMillis();
            Date date = new Date(now);
            // SimpleDateFormat uses the device's default time zone and locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String timeStamp = sdf.format(date);
            String keyStr = String.format(keyTemplate, timeStamp);

            result = CryptDES.encrypt(getContext().getApplicationContext(), keyStr, "YOUR_DES_KEY");

        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * "path:경로" 형태의 값이 넘어 오기 때문에, 여기서 :로 자르고 path 값을 찾아서
     * result path값을 만들어 낸다.
     *
     * @return result path
     */
    private String getImageUrlPath(String result) {
        // Only an item with exactly two colon-separated parts whose first part is "path" is used,
        // and the first match wins; for "name:a.jpg,path:/x/a.jpg" the result is the fixed image
        // domain plus "/x/a.jpg". An item whose value contains another colon splits into three
        // parts and is skipped.
        String imageDomain = "http://dp.image.example";
        if (!TextUtils.isEmpty(result)) {
            String[] arrStrItemList = result.split(",");
            for (String item : arrStrItemList) {
                if (!TextUtils.isEmpty(item)) {
                    String[] str = item.split(":");
                    if (str.length == 2) {
                        if ("path".equals(str[0])) {
                            return imageDomain + str[1];
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * upload 체크
     */
    private String isUploadUrlCheck(String url) {
        // Returns YOUTUBE, MP4 or "". The extension check is case-sensitive and includes any
        // query, so "a.mp4?x=1" gives "mp4?x=1" and does not match.
        if (!TextUtils.isEmpty(url)) {
            UriHelper uriHelper = new UriHelper(url);
            if (uriHelper != null) {
                String host = uriHelper.getHost();
                if (!TextUtils.isEmpty(host)) {
                    if (host.equals(HOST_YOUTUBE_1) || host.equals(HOST_YOUTUBE_2) || host.equals(HOST_YOUTUBE_3)) {
                        return YOUTUBE;
                    } else {
                        String extension = url.substring(url.lastIndexOf(".") + 1, url.length());
                        if (extension.equals(MP4))
                            return MP4;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Loads the video from a path or URL and returns a frame at the default time, or null if
     * loading fails or no frame can be read; the retriever is released in finally.
     */
    public Bitmap getThumbNailFromVideo(String videoPath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            if (!TextUtils.isEmpty(videoPath)) {
                mediaMetadataRetriever = new MediaMetadataRetriever();
                // On API 14 and up, the overload with a header map is used for network sources.
                if (Build.VERSION.SDK_INT >= 14)
                    mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
                else
                    mediaMetadataRetriever.setDataSource(videoPath);
                // Returns null on failure
                bitmap = mediaMetadataRetriever.getFrameAtTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Returns false without a request when no network is active; otherwise it connects with a
     * 3-second connect timeout and accepts 200, 301 or 302.
     */
    private boolean isUrlAvailable(CharSequence url) {
        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.isConnected()) {
                HttpURLConnection urlc = null;
                try {
                    URL url_ = new URL(url.toString());
                    urlc = (HttpURLConnection) url_.openConnection();
                    urlc.setConnectTimeout(3000);
                    urlc.connect();
                    int resCode = urlc.getResponseCode();
                    if (resCode == HttpURLConnection.HTTP_OK) {
                        result = true;
                    } else if (resCode == HttpURLConnection.HTTP_MOVED_TEMP || resCode == HttpURLConnection.HTTP_MOVED_PERM) {
                        result = true;
                        urlc.getHeaderField("Location"); // 리다이렉션 URL을 얻을 수 있다.
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (urlc != null)
                        urlc.disconnect();
                }
            }
        }
        return result;
    }

    /**
     * Reuses one toast view for the life of the fragment, creating it on first use.
     */
    private void showToast() {
        if (mToast == null) {
            mToast = new UpLoadToastView(getContext());
        }
        String msg = getString(R.string.link_fail_text);
        mToast.makeToast(msg, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Returns width times ratio, for example 1000 * 0.31 = 310 for the small thumbnail's minimum
     * height.
     */
    private float getSize(int width, float ratio) {
        return width * ratio;
    }

    public void setCallbackData(CallbackData mCallbackData) {
        this.mCallbackData = mCallbackData;
    }

    /**
     * Stops any pending lookup and deletes a leftover temporary JPEG, for example one kept after a
     * null upload reply.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        setTimerStop();
        if (mTempUri != null) {
            ImageUtils.deleteTempImageFile(mTempUri);
        }
    }
}
