/*
 * Shows the detail images of a product or premium review in a full-screen zoomable pager, with a
 * thumbnail strip below it that pages five thumbnails at a time and an animated red box that marks
 * the current thumbnail. The images come either from a server request keyed by a goods number or
 * from two comma-separated URL strings in the launch extras. Both paths fill mImageList and
 * imageCount and then call initContent, which wires up both pagers. The two pagers steer each
 * other through their page listeners and share prePage, preItem and preBoxLocation to keep the
 * strip page, the selected image and the box position in step.
 */
package net.sytador.common.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.DetailImageData;
import net.sytador.common.qstyle.adapter.AllImagesPagerAdapter;
import net.sytador.common.qstyle.adapter.MainPagerAdapter;
import net.sytador.common.utils.managers.VolleyRequestManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.views.ZoomInViewPager;
import net.sytador.common.views.gestureimageview.GestureData;
import net.sytador.common.views.gestureimageview.GestureImageViewListener;

import org.json.JSONObject;

/**
 * 상품 상세이미지 리스트
 */
public class CommDetailImageActivity extends QBaseActivity {

    ViewPager smallImageLayout;
    ZoomInViewPager mGallery;
    /**
     * Index of the thumbnail page now shown; each page holds five images, so image n sits on page
     * n / 5.
     */
    private int prePage = 0;
    ImageView rBox;
    /**
     * Last x offset in pixels that the red box was animated to; setRedboxLocation updates it, and
     * the next move of the main pager animates from it.
     */
    public float preBoxLocation = 0.0f;
    /**
     * Index of the image selected in the main pager.
     */
    public int preItem = 0;
    RelativeLayout headerLayout;
    FrameLayout bottomLayout;
    /**
     * Number of loaded images; it is set before initContent runs and is read by the count label
     * and the page-change checks.
     */
    private int imageCount = 0;
    TextView imageCountText;
    private ArrayList<DetailImageData.ImageData> mImageList = new ArrayList<DetailImageData.ImageData>();

    ImageButton backButton;
    ImageButton goLeftButton;
    ImageButton goRightButton;

    /**
     * viewType records which extras started the screen and decides whether leaving through
     * onLeftButtonOnClick sets a result.
     */
    private final int ITEM_DETAIL = 0;
    private final int PREMIUM_REVIEW = 1;
    private int viewType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qstyle_activity_detailimage);

        mGallery = (ZoomInViewPager) findViewById(R.id.productviewpager);
        headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
        headerLayout.setBackgroundColor(getThemeColor());
        smallImageLayout = (ViewPager) findViewById(R.id.small_image_pager);
        bottomLayout = (FrameLayout) findViewById(R.id.bottom_layout);
        rBox = (ImageView) findViewById(R.id.redbox_imageview);
        goLeftButton = (ImageButton) findViewById(R.id.go_left_button);
        goRightButton = (ImageButton) findViewById(R.id.go_right_button);
        backButton = (ImageButton) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        imageCountText = (TextView) findViewById(R.id.imagecount_textview);

        // initType either finishes the activity or loads images; the pagers have no adapters until
        // loading ends in initContent.
        initType();
    }

    /**
     * Must run only after mImageList and imageCount are filled, because both adapters and the
     * count label read them; both loading paths call it as their last step.
     */
    @SuppressWarnings("unchecked")
    private void initContent() {
        smallImageLayout.setAdapter(new AllImagesPagerAdapter(this, mImageList));
        goLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the thumbnail strip back one page; the strip's page listener then selects
                // the last image of that page in the main pager.
                if (prePage != 0)
                    smallImageLayout.setCurrentItem(prePage - 1);
            }
        });
        goRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the strip forward one page; the strip's listener then selects the first
                // image of that page.
                if (prePage != (imageCount - 1))
                    smallImageLayout.setCurrentItem(prePage + 1);
            }
        });

        MainPagerAdapter adapter = new MainPagerAdapter(this, mImageList);
        // A single tap toggles the header and bottom bars, zooming in past the starting scale
        // hides them, and zooming back shows them.
        adapter.setGestureImageListener(new GestureImageViewListener() {
            @Override
            public void onTouch(GestureData data) {
            }

            @Override
            public void onSingleClicked() {
                if (isInfolayoutVisible())
                    changeVisibleStateLayout(View.GONE);
                else changeVisibleStateLayout(View.VISIBLE);
            }

            @Override
            public void onScale(float scale, float startScale) {
                if (scale > startScale)
                    changeVisibleStateLayout(View.GONE);
                else
                    changeVisibleStateLayout(View.VISIBLE);
            }

            @Override
            public void onPosition(float prevX, float prevY) {
            }
        });
        mGallery.setAdapter(adapter);
        // Places the red box in the first thumbnail slot at -116dp, which matches the image shown
        // at start.
        setRedboxLocation(dipToPx(getApplicationContext(), -116), dipToPx(getApplicationContext(), -116));

        mGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                // Any page change brings the bars back, even if a tap or a zoom hid them.
                if (headerLayout.getVisibility() != View.VISIBLE)
                    headerLayout.setVisibility(View.VISIBLE);
                if (bottomLayout.getVisibility() != View.VISIBLE)
                    bottomLayout.setVisibility(View.VISIBLE);
                preItem = position;
                // This fires the strip listener while prePage still holds the old page, so a
                // single swipe across a page edge reaches there as a one-page step and selects the
                // same image the swipe reached, for example 4 to 5 selects 1 * 5 = 5.
                smallImageLayout.setCurrentItem(position / 5);
                // The slot offset is (position % 5) * 58dp - 116dp, so the five slots sit at -116,
                // -58, 0, 58 and 116dp; for position 7, slot 2 gives 0dp. The animation starts
                // from the box's last offset.
                setRedboxLocation(preBoxLocation, (position % 5 * dipToPx(getApplicationContext(), 58)) + dipToPx(getApplicationContext(), -116));
                prePage = position / 5;
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });

        smallImageLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int page) {
                // With six to ten images and the main pager on its first or last image, a change
                // of strip page leaves the main pager and the box alone and only updates prePage.
                if (imageCount > 5 && imageCount <= 10 && (preItem == 0 || preItem == (imageCount - 1))) {
                } else {
                    // Stepping forward a page selects that page's first image and puts the box in
                    // the leftmost slot; stepping back selects its last image (page * 5 + 4) and
                    // the rightmost slot at 116dp. A jump of more than one page changes only
                    // prePage.
                    if ((prePage + 1) == page) {
                        setMainCurrentItem(page * 5);
                        int location = dipToPx(getApplicationContext(), -116);
                        setRedboxLocation(location, location);
                        preBoxLocation = location;
                    } else if ((prePage - 1) == page) {
                        setMainCurrentItem(page * 5 + 4);
                        int location = dipToPx(getApplicationContext(), 116);
                        setRedboxLocation(location, location);
                        preBoxLocation = location;
                    }
                }
                prePage = page;
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });
        imageCountText = (TextView) findViewById(R.id.imagecount_textview);
        // The label reads the count, a space, then the localized detail-images string.
        imageCountText.setText((imageCount) + " " + getResources().getString(R.string.detail_images));
        setMainCurrentItem(0);
    }

    private void initType() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // A goods number takes precedence over the review extras; with neither a goods number nor
        // both review strings, the screen closes at once.
        if (bundle != null && bundle.getString("GoodsNO") != null) {
            viewType = ITEM_DETAIL;
            String goodsNO = bundle.getString("GoodsNO");
            requestServerImage(goodsNO);
        } else if (bundle != null && bundle.getString("premiumReviewThumnailImage") != null && bundle.getString("premiumReviewImage") != null) {
            viewType = PREMIUM_REVIEW;
            getImageList(bundle.getString("premiumReviewThumnailImage"), bundle.getString("premiumReviewImage"));
        } else {
            finish();
        }
    }

    private void getImageList(String thumnailImage, String image) {
        // Large images and thumbnails pair by index, so the thumbnail string needs at least as
        // many comma-separated entries as the image string, and extra thumbnails are dropped; for
        // a,b and ta,tb the list holds (a, ta) and (b, tb).
        String[] thumnailImageArray = thumnailImage.split(",");
        String[] imageArray = image.split(",");

        mImageList.clear();

        for (int i = 0; i < imageArray.length; i++) {
            DetailImageData.ImageData imageData = new DetailImageData.ImageData();
            imageData.setmImgL(imageArray[i]);
            imageData.setmImgS(thumnailImageArray[i]);
            mImageList.add(imageData);
        }

        imageCount = mImageList.size();
        initContent();
    }

    /**
     * 서버 이미지 목록 가져오기
     */
    public void requestServerImage(String gd_no) {

        // Posts gd_no to the GetAdditionalImgURL open API method and has Gson parse the reply into
        // DetailImageData.
        String methodName = "GetAdditionalImgURL";

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("gd_no", gd_no);

        String url = VolleyRequestManager.getOpenAPIFullUrl(methodName);
        GsonRequest request = VolleyRequestManager.getInstance().createJsonRequest(url, DetailImageData.class, jObject,
                (Response.Listener<JSONObject>) (Response.Listener) new GsonResponseListener<DetailImageData>(getApplicationContext()) {
                    @Override
                    public void onResult(DetailImageData parsingJson) {
                        // The parsed object replaces the list itself, so DetailImageData is an
                        // ArrayList of ImageData; a null or empty result sets imageCount to 0.
                        mImageList = parsingJson;
                        // 이미지 카운트 담기.
                        if (mImageList != null && !mImageList.isEmpty()) {
                            imageCount = mImageList.size();
                        } else {
                            imageCount = 0;
                        }

                        initContent();
                    }

                    @Override
                    public void onPm() {

                    }
                }, new CommNetWorkErrorListener() {
                    // A network error runs no code, so initContent is not called and the pagers
                    // stay empty.
                    @Override
                    public void onNetworkError(VolleyError error) {
                    }
                });
        // Tagging the request with this activity lets onDestroy cancel it, so onResult does not
        // run initContent after the screen is gone.
        request.setTag(this);
        VolleyRequestManager.getVolleyRequestQueue().add(request);
    }

    /**
     * 메인페이져에 현재 페이지 설정
     */
    public void setMainCurrentItem(int position) {
        // Selecting a different page fires the main pager's listener, which moves the strip and
        // the red box; preItem is also set here, so it is right even when the page did not change.
        mGallery.setCurrentItem(position);
        mGallery.invalidate();
        preItem = position;
    }

    /**
     * 레드박스 위치 알고리즘.
     */
    public void setRedboxLocation(float fromX, float toX) {
        // The translation is horizontal only and lasts 200 ms with acceleration, and fillAfter
        // leaves the box at toX; the offsets are relative to the box's laid-out position.
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new AccelerateInterpolator());
        Animation ani = new TranslateAnimation(fromX, toX, 0, 0);
        // Recording toX before the animation starts lets the next call begin where this one stops.
        preBoxLocation = toX;
        ani.setDuration(200);
        set.addAnimation(ani);
        set.setFillAfter(true);
        rBox.startAnimation(set);
    }

    /**
     * 헤더의 backbutton 에 해당
     */
    public void onLeftButtonOnClick(View sender) {
        // In the premium review case an OK result with an empty intent is set before going back;
        // the goods detail case only goes back.
        if (viewType == ITEM_DETAIL) {
            onBackPressed();
        } else if (viewType == PREMIUM_REVIEW) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);

            onBackPressed();
        }
    }

    /**
     * 헤더와 바텀의 뷰 보이기 유무
     */
    public void changeVisibleStateLayout(int state) {
        // The two bars change together, and only when both are in the opposite state; if one is
        // shown and the other is not, neither changes. isShown also needs every ancestor to be
        // visible.
        switch (state) {
            case View.VISIBLE:
                if (!(bottomLayout.isShown()) && !(headerLayout.isShown())) {
                    bottomLayout.setVisibility(View.VISIBLE);
                    headerLayout.setVisibility(View.VISIBLE);
                }
                break;
            case View.GONE:
                if (bottomLayout.isShown() && headerLayout.isShown()) {
                    bottomLayout.setVisibility(View.GONE);
                    headerLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 헤더, 바텀의 레이아웃이 보일때
     */
    public boolean isInfolayoutVisible() {
        boolean result = false;
        // True only when both bars are shown; in any other state a single tap takes the show
        // branch.
        if (bottomLayout.isShown() && headerLayout.isShown()) {
            result = true;
        }
        return result;
    }

    /**
     * dip 단위를 픽셀로 변화.
     */
    private int dipToPx(Context context, float number) {
        // Scales by the display density and truncates toward zero; at density 2.0, 58dp gives
        // 116px and -116dp gives -232px.
        int num = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, number, context.getResources().getDisplayMetrics());
        return num;
    }

    @Override
    protected void onDestroy() {
        // Cancels only the requests tagged with this activity.
        VolleyRequestManager.getVolleyRequestQueue().cancelAll(this);
        super.onDestroy();
    }
}
