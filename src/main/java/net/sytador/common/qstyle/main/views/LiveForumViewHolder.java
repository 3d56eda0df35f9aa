package net.sytador.common.qstyle.main.views;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.qstyle.main.QBaseRecyclerAdapter;
import net.sytador.common.qstyle.main.data.LiveSquare;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.QstyleUtils;

public class LiveForumViewHolder extends QBaseRecyclerAdapter {
    private View mRootView;
    private TextView mTitleTextView;
    private TextView mDateTextView;
    private TextView mCountTextView;
    private TextView mBazaarTextView;
    private TextView mBtnJoin;
    private ImageView mImageView;

    /**
     * Loader shared across the application; only the displayImage override below uses it.
     */
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    /**
     * The same curator icon is used while loading, for an empty URI and on failure, so the image
     * slot is never left blank; RGB_565 stores 2 bytes per pixel instead of 4.
     */
    DisplayImageOptions iconOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(false).cacheInMemory(true)
            .cacheOnDisk(true).resetViewBeforeLoading(false).displayer(new FadeInBitmapDisplayer(500))
            .showImageOnLoading(R.drawable.qstyle_icon_special_curator).showImageForEmptyUri(R.drawable.qstyle_icon_special_curator)
            .showImageOnFail(R.drawable.qstyle_icon_special_curator).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

    public LiveForumViewHolder(View v) {
        super(v);
        mRootView = v;
        mImageView = (ImageView) v.findViewById(R.id.imageView);
        mTitleTextView = (TextView) v.findViewById(R.id.titleView);
        mDateTextView = (TextView) v.findViewById(R.id.dateText);
        mCountTextView = (TextView) v.findViewById(R.id.countText);
        mBazaarTextView = (TextView) v.findViewById(R.id.bazaarText);
        mBtnJoin = (TextView) v.findViewById(R.id.btnJoin);
    }

    /**
     * Routes every base-class image request through the application loader instead of a per-holder
     * one.
     */
    @Override
    protected void displayImage(String path, ImageView view, DisplayImageOptions options) {
        imageLoader.displayImage(path, view, options);
    }

    public void setImage(String imgPath) {
        displayImage(imgPath, mImageView, iconOptions);
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    public void setDate(String date) {
        mDateTextView.setText(date);
    }

    public void setCount(String count) {
        // The raw count string is formatted by the base class's getDisplaycount before it is
        // shown.
        mCountTextView.setText(getDisplaycount(count));
    }

    public void setBazaarCount(String count) {
        // Visibility is restored on every call because holders are reused; a row hidden earlier by
        // invisibleBazaar would otherwise stay gone.
        mBazaarTextView.setVisibility(View.VISIBLE);
        mBazaarTextView.setText(getDisplaycount(count));
    }

    public void invisibleBazaar() {
        mBazaarTextView.setVisibility(View.GONE);
    }

    /**
     * An empty profile path is passed to the loader as is, so the image view shows the empty-URI
     * icon.
     */
    public void bindData(final LiveSquare data) {
        final String imgPath = data.getProfileImage();
        if (!TextUtils.isEmpty(imgPath)) {
            String targetImgUrl = imgPath;
            // Relative paths are served from the image host
            if (!targetImgUrl.contains("http://") && !targetImgUrl.contains("https://")) {
                targetImgUrl = "http://images.example" + data.getProfileImage();
            }
            setImage(targetImgUrl);
        } else {
            setImage(imgPath);
        }
        String title = data.getRoomName();
        setTitle(title);
        String date = data.getLiveForumDate();
        setDate(date);
        String count = data.getMemberCount();
        setCount(count);
        // Only live-bazaar entries show the item count; every other entry hides the bazaar label.
        if (data.isLiveBazaar()) {
            setBazaarCount(data.getLiveBazaarItemCount());
        } else {
            invisibleBazaar();
        }

        // Listeners are replaced on each bind and capture the current data, so a reused row opens
        // the URL of the entry it now shows.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String next = data.getLiveForumUrl();
                startWebActivity(getContext(), next);
            }
        });
        mBtnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nextAction = data.getJoinUrl();
                if (!TextUtils.isEmpty(nextAction)) {
                    if (nextAction.startsWith("qtalk://")) {
                        QstyleUtils.startQtalkScheme(mRootView.getContext(), nextAction);
                    } else {
                        startWebActivity(getContext(), nextAction);
                    }
                }
            }
        });
    }
}
