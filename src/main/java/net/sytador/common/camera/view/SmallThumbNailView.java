/*
 * A RelativeLayout that inflates a small link-preview layout with an image, a title and a URL
 * line. bindData fills all three from a LinkThumbData, loading the image through the shared image
 * loader.
 */
package net.sytador.common.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.camera.data.LinkThumbData;
import net.sytador.common.utils.Qoo10ImageLoader;

public class SmallThumbNailView extends RelativeLayout {
    private ImageView mImageView;
    private TextView mTitleTextView;
    private TextView mUrlTextView;

    public SmallThumbNailView(Context context) {
        super(context);
        init();
    }

    public SmallThumbNailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflating with attachToRoot true lets the findViewById calls below find the inflated
     * children.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_upload_link_smallthumb, this, true);

        mImageView = (ImageView) findViewById(R.id.small_thumb_image);
        mTitleTextView = (TextView) findViewById(R.id.small_thumb_title);
        mUrlTextView = (TextView) findViewById(R.id.small_thumb_text);
    }

    /**
     * Null data leaves the view unchanged. Unlike BigThumbNailView, this never hides the image and
     * always shows the full URL rather than the domain.
     */
    public void bindData(LinkThumbData mLinkThumbData) {
        if (mLinkThumbData != null) {
            Qoo10ImageLoader.getInstance().displayImage(mLinkThumbData.getThumbImageUrl(), mImageView);
            mTitleTextView.setText(mLinkThumbData.getThumbTitle());
            mUrlTextView.setText(mLinkThumbData.getThumbUrl());
        }
    }
}
