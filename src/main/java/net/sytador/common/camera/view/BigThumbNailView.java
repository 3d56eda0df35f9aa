/*
 * A RelativeLayout that inflates a large link-preview layout with an image, a title and a URL
 * line, and fills them from a LinkThumbData. bindData shows the image through the shared image
 * loader, while noThumbBindData hides the image for previews that have none.
 */
package net.sytador.common.camera.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.camera.data.LinkThumbData;
import net.sytador.common.utils.Qoo10ImageLoader;

public class BigThumbNailView extends RelativeLayout {
    private ImageView mImageView;
    private TextView mTitleTextView;
    private TextView mUrlTextView;

    public BigThumbNailView(Context context) {
        super(context);
        init();
    }

    public BigThumbNailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflating with attachToRoot true makes this view the parent, which is why the findViewById
     * calls below can find the children.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_upload_link_bigthumb, this, true);

        mImageView = (ImageView) findViewById(R.id.big_thumb_image);
        mTitleTextView = (TextView) findViewById(R.id.big_thumb_title);
        mUrlTextView = (TextView) findViewById(R.id.big_thumb_text);
    }

    /**
     * Null data leaves the view as it was. The second text line prefers the domain and falls back
     * to the full URL only when the domain is null or empty.
     */
    public void bindData(LinkThumbData mLinkThumbData) {
        if (mLinkThumbData != null) {
            mImageView.setVisibility(View.VISIBLE);
            Qoo10ImageLoader.getInstance().displayImage(mLinkThumbData.getThumbImageUrl(), mImageView);
            mTitleTextView.setText(mLinkThumbData.getThumbTitle());
            if (!TextUtils.isEmpty(mLinkThumbData.getThumbDomain())) {
                mUrlTextView.setText(mLinkThumbData.getThumbDomain());
            } else {
                mUrlTextView.setText(mLinkThumbData.getThumbUrl());
            }
        }
    }

    /**
     * Hides the image with GONE so the text can take its space. Text is set only when
     * isThumbImageUrl returns false; otherwise the earlier title and URL text stay.
     */
    public void noThumbBindData(LinkThumbData mLinkThumbData) {
        if (mLinkThumbData != null) {
            mImageView.setVisibility(View.GONE);
            if (!mLinkThumbData.isThumbImageUrl()) {
                mTitleTextView.setText(mLinkThumbData.getThumbTitle());
                mUrlTextView.setText(mLinkThumbData.getThumbUrl());
            }
        }
    }
}
