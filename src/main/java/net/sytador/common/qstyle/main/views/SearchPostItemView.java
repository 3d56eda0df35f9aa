/*
 * Renders one post row of a search result and lets the user recommend the post. The constructors
 * inflate the layout and cache its child views, and bindData then fills them from one banner item.
 * bindData also attaches the profile and heart click handlers, which capture that item. The heart
 * handler sends a recommend request through Volley and updates the heart and like count from the
 * reply. Subclasses supply next(url), which receives the profile link and the login page URL. Call
 * setOnImageLodingListener before bindData, because the listener is read only while binding.
 */
package net.sytador.common.qstyle.main.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.BannerDataList;
import net.sytador.common.qstyle.main.data.StdResult;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.VolleyRequestManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;

public abstract class SearchPostItemView extends LinearLayout {
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    private ImageView imageView;
    private TextView textView;
    private TextView likeCount;
    private TextView replyCount;
    private TextView nameText;

    private RelativeLayout profileLayout;
    private ImageView profileImage;

    private ImageView iconHeart;
    /**
     * Local recommend state: bindData sets it from the item, each tap flips it, and a network
     * error restores it. Its current value decides the flag of the next request.
     */
    private boolean isFavorite;

    /**
     * Optional listener for the main post image load. It is null unless setOnImageLodingListener
     * was called, and it is only consulted inside bindData.
     */
    private ImageLoadingListener mImageLoadingListener;

    public SearchPostItemView(Context context) {
        super(context);
        init();
    }

    public SearchPostItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The layout is inflated with this view as parent, so its children become children of this
     * LinearLayout. Every field looked up below is used without a null check, so the layout must
     * contain each of these ids.
     */
    private void init() {
        LayoutInflater li = LayoutInflater.from(getContext());
        li.inflate(R.layout.search_item_popular_post, this);

        imageView = (ImageView) findViewById(R.id.popular_image);
        textView = (TextView) findViewById(R.id.popular_text);
        likeCount = (TextView) findViewById(R.id.like_text);
        replyCount = (TextView) findViewById(R.id.reply_text);
        nameText = (TextView) findViewById(R.id.curator_id_text);

        profileLayout = (RelativeLayout) findViewById(R.id.post_profile_layout);
        profileImage = (ImageView) findViewById(R.id.post_profile_image);

        iconHeart = (ImageView) findViewById(R.id.iconHeart);
    }

    /**
     * Can be called again on the same view, for example when it is reused. Each call resets
     * isFavorite and the heart from the new item and replaces both click listeners, so stale
     * listeners never refer to the previous item.
     */
    public void bindData(final BannerDataList.BannerDataItem item) {

        // The title is bold and dark, the body text is lighter, and a space separates them. Both
        // item strings are inserted as they are, so any markup inside them is interpreted by
        // Html.fromHtml.
        String html = "<b><font color = #2f2f2f>" + item.getTitle() + "</font></b>"
                + " "
                + "<font color = #bababa>" + item.getText() + "</font>";
        textView.setText(Html.fromHtml(html));
        likeCount.setText(item.getEtc2());
        replyCount.setText(item.getEtc1());
        nameText.setText(item.getEtc5());

        isFavorite = item.isRecommended();
        setIconHeartState(isFavorite);

        // With no profile URL, the default avatar is set directly. This keeps a reused row from
        // showing the previous post's avatar.
        if(!TextUtils.isEmpty(item.getEtc4())) {
            String imgPath = item.getEtc4();
            // resetViewBeforeLoading clears the old bitmap while the new avatar loads.
            final DisplayImageOptions displayProfileImageOption = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.img_postprofile_d) // empty URL이면 들어올 디폴트 이미지 설정
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            CommApplication.getUniversalImageLoader().displayImage(imgPath, profileImage, displayProfileImageOption, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    profileImage.setImageResource(R.drawable.img_postprofile_d);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // The loaded bitmap is wrapped in a drawable with corners rounded by 30dp,
                    // converted to pixels for this screen, and no margin.
                    RoundedBitmapDisplayer.RoundedDrawable rd = new RoundedBitmapDisplayer.RoundedDrawable(bitmap, QstyleUtils.dipToPx(getContext(), 30), 0);
                    profileImage.setImageDrawable(rd);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    profileImage.setImageResource(R.drawable.img_postprofile_d);
                }
            });
        } else {
            profileImage.setImageResource(R.drawable.img_postprofile_d);
        }

        profileLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The profile link is the site base URL with the item's etc3 path appended, handed
                // to the subclass to open.
                String url = CommApplication.sApplicationInfo.getSiteUrl() + item.getEtc3();
                next(url);
            }
        });

        // The placeholder shows both while loading and for an empty URI. The finished image fades
        // in over 500 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.qsquare_loading_bg)
                .showImageOnLoading(R.drawable.qsquare_loading_bg)
                .resetViewBeforeLoading(false).cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .resetViewBeforeLoading(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        String imgPath = item.getIconImage();
        // The caller's loading listener is passed on only when one was set.
        if(mImageLoadingListener != null) {
            imageLoader.displayImage(imgPath, imageView, options, mImageLoadingListener);
        } else {
            imageLoader.displayImage(imgPath, imageView, options);
        }

        iconHeart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only logged-in users send a recommend request. Everyone else is sent to the
                // login page through next.
                if (PreferenceLoginManager.getInstance(getContext()).isLogin()) {
                    requestAPIForRecommend(!isFavorite, item.getEtc9(), item.getSeqNoString());
                    // isFavorite flips as soon as the request is queued, so the next tap sends the
                    // opposite flag; a network error flips it back. The heart icon changes only
                    // when a non-null result comes back.
                    isFavorite = !isFavorite;
                } else {
                    String url = CommApplication.sApplicationInfo.getSiteSSLUrl() + "/gmkt.inc/Mobile/Login/Login.aspx";
                    next(url);
                }
            }
        });
    }

    private void setIconHeartState(boolean favorite) {
        if (favorite) {
            iconHeart.setImageResource(R.drawable.qsq_btn_src_post_like_s);
        } else {
            iconHeart.setImageResource(R.drawable.qsq_btn_src_post_like_d);
        }
    }

    public void setOnImageLodingListener(ImageLoadingListener listener) {
        this.mImageLoadingListener = listener;
    }

    /**
     * Builds the request body: the stored login key, the post's reg id, the post number parsed
     * from seqNo, and a flag. The flag is "Y" to add a recommendation and "N" to remove it, so a
     * tap while isFavorite is false sends "Y".
     */
    private void requestAPIForRecommend(final boolean isSetRecommend, String regId, String seqNo) {
        String reSeattleLoginKey = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();
        String innerUrl = VolleyRequestManager.getOpenAPIFullUrl("SetShoppingBoardListRecommendCnt");

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("enc_cust_no", reSeattleLoginKey);
        jObject.insert("reg_id", regId);
        jObject.insert("post_no", QMathUtils.parseInt(seqNo));
        jObject.insert("flag", isSetRecommend ? "Y" : "N");

        GsonRequest request = VolleyRequestManager.getInstance().createJsonRequest(innerUrl,
                StdResult.class,
                jObject,
                new GsonResponseListener<StdResult>(getContext()) {
                    @Override
                    public void onPm() {
                    }

                    @Override
                    public void onResult(final StdResult parsingJson) {
                        // The UI update is posted to the main looper before touching views. The
                        // heart takes the requested state, and the like count text is replaced by
                        // the number returned in the result code.
                        if (parsingJson != null) {
                            Handler mHandler = new Handler(Looper.getMainLooper());
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    setIconHeartState(isSetRecommend);
                                    likeCount.setText(String.valueOf(parsingJson.getResultcode()));
                                }
                            });
                        }

                    }
                }, new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError volleyError) {
                        // Restores isFavorite to its value before the tap. The heart icon needs no
                        // rollback, because it only changes on a non-null result.
                        isFavorite = !isSetRecommend;
                    }
                });

        // Tagging the request with this view lets the shared queue cancel every request from this
        // row by tag.
        request.setTag(this);
        VolleyRequestManager.getVolleyRequestQueue().add(request);
    }

    /**
     * Implemented by subclasses to open a URL. It is called for a profile tap and for the login
     * redirect.
     */
    abstract public void next(String url);
}
