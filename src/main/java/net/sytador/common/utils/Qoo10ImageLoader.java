package net.sytador.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.sytador.common.R;
import net.sytador.common.utils.managers.PreferenceLoginManager;

/**
 * The app's own image loader singleton, kept apart from ImageLoader.getInstance() (CommApplication
 * initialises both with one configuration). It adds a display call that hides adult images from
 * users who are not verified adults.
 */
public class Qoo10ImageLoader extends ImageLoader {

    private static volatile Qoo10ImageLoader sInstance;

    protected Qoo10ImageLoader() {
    }

    public static Qoo10ImageLoader getInstance() {
        if (sInstance == null) {
            synchronized (Qoo10ImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new Qoo10ImageLoader();
                }
            }
        }
        return sInstance;
    }

    /**
     * An adult image is loaded only when the last login was a verified adult ("Y"); otherwise the
     * adult placeholder is shown and any load still pending for the view is cancelled.
     */
    public void displayImage(Context context, String uri, ImageView imageView, DisplayImageOptions options, boolean isAdult) {
        if (isAdult && !"Y".equals(PreferenceLoginManager.getInstance(context).getLastLoginAdultValue())) {
            cancelDisplayTask(imageView);
            imageView.setImageResource(R.drawable.adult_image);
        } else {
            displayImage(uri, imageView, options);
        }
    }
}
