/*
 * Shows one post card with its text, image, author, like and reply counts, and a heart toggle. A
 * concrete subclass must supply navigation through next and the recommend network call through
 * requestAPIForRecommend. bindData fills every child view from a QstyleSearchPost and wires the
 * clicks. The heart updates the item and the counter locally first, then asks the subclass to send
 * the request. A draw callback copies the card's measured size back into the item, and setViewSize
 * lets the owner force the card's dimensions. The card layout is inflated once, at construction
 * time.
 */
package net.sytador.common.qstyle.main.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.qstyle.main.data.QstyleSearchPostInfo;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.DrawLinearLayout;

public abstract class PostItemView extends LinearLayout{
    private ImageView imageView;
    private TextView textView;
    private TextView likeCount;
    private TextView replyCount;
    private TextView nameText;
    private ImageView profileImage;
    private ImageView iconHeart;
    private DrawLinearLayout mViewLayout;
    private LinearLayout mContentsLayout;
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    private RelativeLayout profileLayout;
    private LinearLayout likeyLayout;
    /**
     * Recommend state from the last bind or heart tap; it is read only inside the heart handler.
     */
    private boolean isRecommended = false;
    /**
     * Adapter position from the last bind.
     */
    int pos;

    public PostItemView(Context context) {
        super(context);
        init();
    }

    public PostItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with this as the parent attaches the layout's views directly under this
        // LinearLayout, which is why findViewById works on this view right after.
        LayoutInflater.from(getContext()).inflate(R.layout.main_item_popular_post, this);
        mViewLayout = (DrawLinearLayout) findViewById(R.id.rootView);
        mContentsLayout = (LinearLayout) findViewById(R.id.contentsLayout);
        imageView = (ImageView) findViewById(R.id.popular_image);
        textView = (TextView) findViewById(R.id.popular_text);
        likeCount = (TextView) findViewById(R.id.like_text);
        replyCount = (TextView) findViewById(R.id.reply_text);
        nameText = (TextView) findViewById(R.id.curator_id_text);
        profileLayout = (RelativeLayout) findViewById(R.id.post_profile_layout);
        likeyLayout = (LinearLayout) findViewById(R.id.like_reply_layout);
        profileImage = (ImageView) findViewById(R.id.post_profile_image);
        iconHeart = (ImageView) findViewById(R.id.iconHeart);
    }

    /**
     * Must be called after construction and again each time the card shows another item; every
     * listener it sets captures that item.
     */
    public void bindData(final int pos, final QstyleSearchPostInfo.QstyleSearchPost item) {
        this.pos = pos ;
        // After each draw, the measured size is stored in the item so other code can read the
        // card's size from the data.
        mViewLayout.setDrawListener(new DrawLinearLayout.DrawListener() {
            @Override
            public void doneDraw(DrawLinearLayout.ViewSizeInfo info) {
                item.setSizeInfo(info);
            }
        });

        String title = item.getTitle();
        String text = item.getNonTagComment();
        textView.setText(title + " " + text);
        isRecommended = item.isRecomm();
        if (isRecommended) {
            iconHeart.setImageResource(R.drawable.icon_heart_on);
        } else {
            iconHeart.setImageResource(R.drawable.icon_heart_off);
        }
        // "%,d" groups digits using the default locale, so 12345 shows as "12,345" in an English
        // locale.
        likeCount.setText(String.format("%,d", item.getRecommentCnt()));
        replyCount.setText(String.format("%,d", item.getReplyCnt()));
        nameText.setText(item.getPenName());

        // An empty profile URL skips the loader and shows the default profile picture directly.
        if (!TextUtils.isEmpty(item.getProfileImg())) {
            String imgPath = item.getProfileImg();

            // Built on each bind; resetViewBeforeLoading(true) clears the previous item's picture
            // before the new one arrives.
            DisplayImageOptions displayProfileImageOption = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.img_postprofile_d)
                    .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
                    .displayer(new FadeInBitmapDisplayer(500)).imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();

            CommApplication.getUniversalImageLoader().displayImage(imgPath, profileImage, displayProfileImageOption, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // On failure, the default profile picture is shown instead of leaving the view
                    // empty.
                    profileImage.setImageResource(R.drawable.img_postprofile_d);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The loaded bitmap is wrapped in a rounded drawable with a corner radius of
                    // 30dp converted to pixels and a margin of 0, and replaces whatever the
                    // displayer set.
                    Drawable drawable = new RoundedBitmapDisplayer.RoundedDrawable(loadedImage, QstyleUtils.dipToPx(getContext(), 30.0f), 0);
                    profileImage.setImageDrawable(drawable);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    // A cancelled load, for example when the view is rebound, also falls back to
                    // the default picture.
                    profileImage.setImageResource(R.drawable.img_postprofile_d);
                }
            });
        } else {
            profileImage.setImageResource(R.drawable.img_postprofile_d);
        }

        // The loading background is shown while the image loads and for an empty URL;
        // ImageScaleType.NONE keeps the decoded bitmap at its original size.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.qsquare_loading_bg)
                .showImageOnLoading(R.drawable.qsquare_loading_bg)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(false)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        String imgPath = item.getImgUrl();
        // The item's adult-content flag is passed to the application loader's context-taking
        // overload along with the URL.
        imageLoader.displayImage(getContext(),imgPath, imageView, displayImageOptions, item.isAdultContents());

        /** Profile and post clicks are handled by one shared listener. **/
        OnClickListener postTabMoveListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // Views are compared by identity, so only the profile block and the card root are
            // handled; any other view that gets this listener is ignored.
            if ( view  == profileLayout){
                startWebActivity(item.getProfileUrl());
            } else if ( view == mViewLayout){
                startWebActivity(item.getPostUrl());
            }
            }
        };

        iconHeart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-in users toggle the recommend state; everyone else is sent to the login
                // page.
                if (PreferenceLoginManager.getInstance(getContext()).isLogin()) {
                    int cnt = item.getRecommentCnt();
                    // The count moves one step toward the new state: for example, 12 while not
                    // recommended becomes 13 with the flag set, and 13 while recommended becomes
                    // 12 with it cleared.
                    item.setRecommCnt(item.isRecomm() ? (cnt - 1) : (cnt + 1), !item.isRecomm());
                    likeCount.setText(String.format("%,d", item.getRecommentCnt()));
                    if (item.isRecomm()) {
                        iconHeart.setImageResource(R.drawable.icon_heart_on);
                    } else {
                        iconHeart.setImageResource(R.drawable.icon_heart_off);
                    }
                    // After the toggle, isRecommended holds the negation of the item's flag, so
                    // the argument passed on the next line equals the item's new recommend state.
                    isRecommended = !item.isRecomm();
                    requestAPIForRecommend(pos, isRecommended ? false : true, item.getRegId(), item.getPostNo());
                } else {
                    // The login page URL is the site's SSL base followed by the login path, and it
                    // is opened through next like any other link.
                    String path = CommApplication.sApplicationInfo.getSiteSSLUrl()
                            + "/gmkt.inc/Mobile/Login/Login.aspx";
                    startWebActivity(path);
                }
            }
        });
        profileLayout.setOnClickListener(postTabMoveListener);
        mViewLayout.setOnClickListener(postTabMoveListener);

    }

    /**
     * Every navigation from this card goes through the subclass's next.
     */
    private void startWebActivity(String url){
        next(url);
    }



    /**
     * The existing layout params are changed in place and set again, so the new width and height
     * trigger a fresh layout.
     */
    public void setViewSize(int w, int h) {
        ViewGroup.LayoutParams params = mViewLayout.getLayoutParams();
        params.width = w;
        params.height = h;
        mViewLayout.setLayoutParams(params);
    }

    /**
     * Supplied by the subclass to open the given URL.
     */
    abstract public void next(String url);
    /**
     * Supplied by the subclass to send the recommend request; isRecommend is the state the user
     * has just switched to.
     */
    abstract public void requestAPIForRecommend(int pos, boolean isRecommend, String regId, String postNo);
}
