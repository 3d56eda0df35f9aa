package net.sytador.common.views;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * A bitmap drawn with rounded corners (corner radius and margin in pixels). It is the image
 * loader's rounded drawable under the name this package's callers use.
 */
public class RoundedDrawable extends RoundedBitmapDisplayer.RoundedDrawable {

    public RoundedDrawable(Bitmap bitmap, int cornerRadius, int margin) {
        super(bitmap, cornerRadius, margin);
    }
}
