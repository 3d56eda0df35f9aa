/*
 * Fits a bitmap into an ImageView's current size on a white canvas and sets the result as the
 * view's image. The bitmap is scaled with its aspect ratio kept, so that one axis matches the view
 * exactly, and is then centred on the other axis. A negative offset crops the overflow, while a
 * positive one leaves white bands.
 */
package net.sytador.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

public class QImageUtil {

    /**
     * Needs a laid-out view, because a zero width or height makes the Bitmap create calls throw.
     * Each call allocates a new view-sized bitmap.
     */
    public static void getScaledBitmap(ImageView imgView, Bitmap batImg) {

        Bitmap batNew;

        int imgWidth = batImg.getWidth();
        int imgHeight = batImg.getHeight();

        int disPlayWidth = imgView.getWidth();
        int displayHeight = imgView.getHeight();

        if (imgWidth != imgHeight) { // 정방형이 아닌경우
            // Non-square images match the view along their longer side: a 300x400 image in a
            // 200x600 view scales by 1.5 to 450x600 and is drawn at x = -125, cutting off its
            // sides.
            if (imgHeight > imgWidth) {

                float ratio = (float) displayHeight / imgHeight;
                Bitmap temp = Bitmap.createScaledBitmap(batImg, (int) (imgWidth * ratio), displayHeight, true);

                // The difference is halved in int arithmetic before widening to float, so an odd
                // difference of 5 yields 2.
                float drawXpoint = (disPlayWidth - temp.getWidth()) / 2;

                batNew = Bitmap.createBitmap(disPlayWidth, displayHeight, Bitmap.Config.ARGB_8888);

                Canvas c = new Canvas();
                c.setBitmap(batNew);
                c.drawColor(Color.WHITE);
                c.drawBitmap(temp, drawXpoint, 0f, new Paint(Paint.ANTI_ALIAS_FLAG));

            } else {

                float ratio = (float) disPlayWidth / imgWidth;
                Bitmap temp = Bitmap.createScaledBitmap(batImg, disPlayWidth, (int) (imgHeight * ratio), true);

                float drawYpoint = (displayHeight - temp.getHeight()) / 2;

                batNew = Bitmap.createBitmap(disPlayWidth, displayHeight, Bitmap.Config.ARGB_8888);

                Canvas c = new Canvas();
                c.setBitmap(batNew);
                c.drawColor(Color.WHITE);
                c.drawBitmap(temp, 0f, drawYpoint, new Paint(Paint.ANTI_ALIAS_FLAG));

            }

        } else {  // 정방형 이미지

            // Square images match the view's longer side and so always fill it: in a 320x480 view
            // the 480x480 copy is drawn at x = -80.
            if (displayHeight > disPlayWidth) {

                // 표시 영역이 더 길 때 (w=320 h=480)

                float ratio = (float) displayHeight / imgHeight;
                Bitmap temp = Bitmap.createScaledBitmap(batImg, (int) (imgWidth * ratio), displayHeight, true);

                float drawXpoint = (disPlayWidth - temp.getWidth()) / 2;

                batNew = Bitmap.createBitmap(disPlayWidth, displayHeight, Bitmap.Config.ARGB_8888);

                Canvas c = new Canvas();
                c.setBitmap(batNew);
                c.drawColor(Color.WHITE);
                c.drawBitmap(temp, drawXpoint, 0f, new Paint(Paint.ANTI_ALIAS_FLAG));

            } else {

                // 표시 영역이 더 넓거나 같을 때 (w=480 h=480 w=480 h=300)

                float ratio = (float) disPlayWidth / imgWidth;
                Bitmap temp = Bitmap.createScaledBitmap(batImg, disPlayWidth, (int) (imgHeight * ratio), true);

                float drawYpoint = (displayHeight - temp.getHeight()) / 2;

                batNew = Bitmap.createBitmap(disPlayWidth, displayHeight, Bitmap.Config.ARGB_8888);

                Canvas c = new Canvas();
                c.setBitmap(batNew);
                c.drawColor(Color.WHITE);
                c.drawBitmap(temp, 0f, drawYpoint, new Paint(Paint.ANTI_ALIAS_FLAG));

            }
        }

        imgView.setImageBitmap(batNew);

    }
}
