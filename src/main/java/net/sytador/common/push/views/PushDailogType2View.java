package net.sytador.common.push.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;

/**
 * Push dialog with a small image ("SI"); also the notice popup, which loads its banner by URL.
 */
public class PushDailogType2View extends PushDailogView {

    private ImageView mImageView;

    public PushDailogType2View(Context context) {
        super(context, R.layout.qstyle_view_push_dialog_type2);
        mImageView = (ImageView) findViewById(R.id.iv_content);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
    }

    public void loadImageBitmap(String url) {
        if (!TextUtils.isEmpty(url)) {
            CommApplication.getUniversalImageLoader().displayImage(url, mImageView);
        }
    }
}
