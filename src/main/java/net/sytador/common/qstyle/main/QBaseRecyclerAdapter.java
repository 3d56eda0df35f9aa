/*
 * Base ViewHolder shared by the holders of these adapters. Each instance takes the
 * application-wide image loader and provides subclasses with image loading, digit-grouped count
 * text, opening a web page and showing or hiding the item view.
 */
package net.sytador.common.qstyle.main;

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

public class QBaseRecyclerAdapter extends RecyclerView.ViewHolder {
    private Qoo10ImageLoader imageLoader;

    public QBaseRecyclerAdapter(View itemView) {
        super(itemView);
        // Fetched once per holder from CommApplication, so each displayImage overload only
        // forwards to it.
        imageLoader = CommApplication.getUniversalImageLoader();
    }

    protected void displayImage(String sPath, ImageView imageview, DisplayImageOptions options) {
        imageLoader.displayImage(sPath, imageview, options);
    }

    protected void displayImage(String sPath, ImageView imageview, DisplayImageOptions options, ImageLoadingListener imageLoadingListener) {
        imageLoader.displayImage(sPath, imageview, options, imageLoadingListener);
    }

    protected void displayImage(Context context, String sPath, ImageView imageview, DisplayImageOptions options, boolean isClear) {
        imageLoader.displayImage(context, sPath, imageview, options, isClear);
    }

    /**
     * Non-numeric input gives 0; otherwise the value is digit-grouped, e.g. "1234567" becomes
     * "1,234,567" in an English locale.
     */
    protected String getDisplaycount(String data) {
        int cnt = 0;
        try {
            cnt = Integer.parseInt(data);
        } catch (Exception e) {}
        return String.format("%,d", cnt);
    }

    protected void startWebActivity(Context context, String url) {
        Intent intent = new Intent(context, StyleWebActivity.class);
        // Needed because the given context may not be an Activity; unlike the adapters'
        // startWebPage, no colour extra is added.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public void itemViewShow() {
        itemView.setVisibility(View.VISIBLE);
    }

    public void itemViewGone() {
        itemView.setVisibility(View.GONE);
        // Asks for a new layout pass so the parent re-measures without the hidden row.
        itemView.requestLayout();
    }

    public Context getContext() {
        return itemView.getContext();
    }
}
