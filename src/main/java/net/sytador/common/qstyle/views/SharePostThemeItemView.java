/*
 * Shows one selectable theme entry in a post-sharing list: a radio button, a banner image, the
 * theme title and its start date, with the layout's gallery image hidden.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.PostShareInfo;
import net.sytador.common.utils.Qoo10ImageLoader;

// 포스트 공유 Theme Item View.
public class SharePostThemeItemView extends RelativeLayout {

    private RadioButton mPostCheck;
    private ImageView mThemeImageView;
    private ImageView mGalleryImageView;
    private TextView mTitle;
    private TextView mContents;

    /**
     * Loader shared across the application, taken before init() so binding can use it.
     */
    private Qoo10ImageLoader imageLoader;

    public SharePostThemeItemView(Context context) {
        super(context);
        imageLoader = CommApplication.getUniversalImageLoader();
        init();
    }

    public SharePostThemeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageLoader = CommApplication.getUniversalImageLoader();
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.share_post_item_view, this, true);

        mPostCheck = (RadioButton) findViewById(R.id.post_check);
        mThemeImageView = (ImageView) findViewById(R.id.share_post_theme_img);
        mGalleryImageView = (ImageView) findViewById(R.id.share_post_gallery_img);
        mTitle = (TextView) findViewById(R.id.share_post_item_title);
        mContents = (TextView) findViewById(R.id.share_post_item_text);
    }

    /**
     * Shows the theme image view loaded with the banner, hides the gallery image, and fills the
     * title with the theme title and the text line with the start date. Null data leaves every
     * view unchanged, so a reused view keeps its previous entry.
     */
    public void bindThemeData(PostShareInfo.ThemeInfo data) {
        if (data != null) {

            mThemeImageView.setVisibility(VISIBLE);
            imageLoader.displayImage(data.getBannerImage(), mThemeImageView, CommApplication.getUniversalDisplayImageOptions());
            mGalleryImageView.setVisibility(GONE);

            mTitle.setText(data.getThemeTitle());
            mContents.setText(data.getStartDate());
        }
    }

    /**
     * Hands callers the radio button so they manage which entry is selected.
     */
    public RadioButton getCheckBox() {
        return mPostCheck;
    }
}
