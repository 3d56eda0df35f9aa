/*
 * Adds a large content image to the shared push dialog: the base constructor inflates the type-3
 * layout, then iv_content is looked up for setImageBitmap.
 */
package net.sytador.common.push.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import net.sytador.common.R;

/**
 * Push dialog with a large image ("LI").
 */
public class PushDailogType3View extends PushDailogView {

    private ImageView mImageView;

    public PushDailogType3View(Context context) {
        super(context, R.layout.qstyle_view_push_dialog_type3);
        mImageView = (ImageView) findViewById(R.id.iv_content);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
    }
}
