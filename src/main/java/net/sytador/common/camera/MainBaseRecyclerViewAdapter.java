/*
 * Base RecyclerView ViewHolder that is generic in the item type it binds. When created, it reads
 * the last login gender into mCurrentGender. It offers empty bindData and startWebActivity hooks
 * for subclasses. It also has image display helpers that delegate to the application's image
 * loader, and small view lookup and count formatting helpers.
 */
package net.sytador.common.camera;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.managers.PreferenceLoginManager;

public abstract class MainBaseRecyclerViewAdapter<ITEM> extends RecyclerView.ViewHolder {

    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    /**
     * The gender is read once per holder at construction and is not refreshed when the holder is
     * rebound.
     */
    protected String mCurrentGender = "";

    public MainBaseRecyclerViewAdapter(View itemView) {
        super(itemView);
        // The super call sets itemView first, which getContext needs here.
        mCurrentGender = PreferenceLoginManager.getInstance(getContext()).getLastLoginGenderValue();
    }

    /**
     * This is an empty default, and subclasses override whichever overload they bind with.
     */
    public void bindData(ITEM item) {
    }

    public void bindData(ITEM item, String currentCtg) {
    }

    protected void displayImage(String path, ImageView view, DisplayImageOptions options) {
        imageLoader.displayImage(path, view, options);
    }

    protected void displayImage(String path, ImageView view, DisplayImageOptions options, boolean isAdult) {
        imageLoader.displayImage(getContext(), path, view, options, isAdult);
    }

    protected void displayImage(String path, ImageView view, DisplayImageOptions options, ImageLoadingListener listener) {
        imageLoader.displayImage(path, view, options, listener);
    }

    /**
     * Both overloads are empty, so subclasses must override them to open anything.
     */
    protected void startWebActivity(Context context, String url) {

    }

    protected void startWebActivity(String url) {

    }

    protected View findViewById(int id) {
        return itemView.findViewById(id);
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    /**
     * For example, "1234" becomes "1,234". Null or non-numeric input fails to parse, leaves count
     * at 0 and returns "0". The grouping separator follows the default locale.
     */
    protected String getDisplaycount(String data) {
        int count = 0;
        try {
            count = Integer.parseInt(data);
        } catch (Exception e) {
        }
        return String.format("%,d", count);
    }
}
