/*
 * A RecyclerView view holder base that gives subclasses shortcuts tied to its item view: image
 * loading through the app's shared loader, launching StyleWebActivity with a URL extra, view
 * lookup and context. It also keeps the last-login gender read at construction, so that
 * isGenderChanged can report a switch since the previous check.
 */
package net.sytador.common.qstyle.qbox;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.managers.PreferenceLoginManager;

public class MainBaseRecyclerViewAdapter extends RecyclerView.ViewHolder {
    private Qoo10ImageLoader imageLoader;

    protected String mCurrentGender = "";

    public MainBaseRecyclerViewAdapter(View itemView) {
        super(itemView);

        imageLoader = CommApplication.getUniversalImageLoader();
        // Snapshot of the stored gender; isGenderChanged compares against it and then replaces it.
        mCurrentGender = PreferenceLoginManager.getInstance(getContext()).getLastLoginGenderValue();
    }

    protected void displayImage(String path, ImageView view, DisplayImageOptions options) {
        imageLoader.displayImage(path, view, options);
    }

    protected void displayImage(String path, ImageView view, DisplayImageOptions options, boolean animate) {
        imageLoader.displayImage(getContext(), path, view, options, animate);
    }

    protected void displayImage(String path, ImageView view, DisplayImageOptions options, ImageLoadingListener loadingListener) {
        imageLoader.displayImage(path, view, options, loadingListener);
    }

    protected void startWebActivity(Context context, String url) {
        Intent webIntent = new Intent(context, StyleWebActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the launch work from a context that is not an Activity, such
        // as the application context.
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webIntent.putExtra("url", url);
        context.startActivity(webIntent);
    }

    protected void startWebActivity(String url) {
        Intent webIntent = new Intent(getContext(), StyleWebActivity.class);
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webIntent.putExtra("url", url);
        getContext().startActivity(webIntent);
    }

    /**
     * Same as the two-argument launch, but it also sends the color extra as an int.
     */
    protected void startWebActivity(Context context, String url, int color) {
        Intent webIntent = new Intent(context, StyleWebActivity.class);
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webIntent.putExtra("url", url);
        webIntent.putExtra("color", color);
        context.startActivity(webIntent);
    }


    protected View findViewById(int id) {
        return itemView.findViewById(id);
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    /**
     * Returns true once per change, because it stores the new value. For example, if "F" is stored
     * and the preference is now "M", it returns true and stores "M"; the next call with no further
     * change returns false.
     */
    protected boolean isGenderChanged() {
        String curGender = PreferenceLoginManager.getInstance(getContext()).getLastLoginGenderValue();

        if (!curGender.equals(mCurrentGender)) {
            mCurrentGender = curGender;
            return true;
        }

        return false;
    }
}
