/*
 * Shows one selectable gallery entry in a post-sharing list: a radio button, a profile image, a
 * pen name and text, with the layout's theme image hidden.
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

// 포스트 공유 갤러리 Item View.
public class SharePostGalleryItemView extends RelativeLayout {

    private RadioButton mPostCheck;
    private ImageView mThemeImageView;
    private ImageView mGalleryImageView;
    private TextView mTitle;
    private TextView mContents;

    /**
     * Loader shared across the application, taken before init() so binding can use it.
     */
    private Qoo10ImageLoader imageLoader;

    public SharePostGalleryItemView(Context context) {
        super(context);
        imageLoader = CommApplication.getUniversalImageLoader();
        init();
    }

    public SharePostGalleryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageLoader = CommApplication.getUniversalImageLoader();
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_share_post_gallery, this, true);

        mPostCheck = (RadioButton) findViewById(R.id.post_check);
        mThemeImageView = (ImageView) findViewById(R.id.share_post_theme_img);
        mGalleryImageView = (ImageView) findViewById(R.id.share_post_gallery_img);
        mTitle = (TextView) findViewById(R.id.share_post_item_title);
        mContents = (TextView) findViewById(R.id.share_post_item_text);
    }

    /**
     * Shows the gallery image view loaded with the profile picture, hides the theme image, and
     * fills the title with the pen name and the text line with the contents. Null data leaves
     * every view as it was, so a reused view keeps its previous entry.
     */
    public void bindGalleryData(PostShareInfo.GalleryInfo data) {
        if (data != null) {

            mGalleryImageView.setVisibility(VISIBLE);
            imageLoader.displayImage(data.getProfileImage(), mGalleryImageView, CommApplication.getUniversalDisplayImageOptions());
            mThemeImageView.setVisibility(GONE);

            mTitle.setText(data.getPenName());
            mContents.setText(data.getContents());
        }
    }

    /**
     * Hands callers the radio button so they manage which entry is selected.
     */
    public RadioButton getCheckBox() {
        return mPostCheck;
    }
}
