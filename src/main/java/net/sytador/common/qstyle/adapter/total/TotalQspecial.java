/*
 * Binds special-theme search results, one card per item. Each card shows a title, an optional
 * curator name with a profile picture, visit and like counts, feature icons and a banner image.
 * The nickname, profile URL and counts come from the item's generic etc fields. Both images load
 * through the application's Universal Image Loader with memory and disk caching. A tap on a card
 * passes the item's action to the abstract moveLinkPage, and later pages are appended with
 * addMoreItem.
 */
package net.sytador.common.qstyle.adapter.total;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.BannerDataList;
import net.sytador.common.utils.QstyleUtils;

/**
 * 통합 검색 categorySearch > special view (Q スペシャル)
 */
public abstract class TotalQspecial implements TotalContents {

    /**
     * Caches the card's child views so binding does not repeat the lookups.
     */
    public class QspecialHolder extends ViewHolder {
        TextView mThemeTitleTextView;
        TextView nickNameTextView;
        LinearLayout linearLayout;
        TextView visitTextView;
        TextView likeTextView;
        ImageView bannerImageView;
        ImageView profileImageView;
        ImageView mamemonImageView;
        LinearLayout bottomLayout;
        ImageView liveSquareImageView;
        ImageView bazaarImageView;

        public QspecialHolder(View itemView) {
            super(itemView);
            mThemeTitleTextView = (TextView) itemView.findViewById(R.id.titleText);
            nickNameTextView = (TextView) itemView.findViewById(R.id.name_text);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);
            bannerImageView = (ImageView) itemView.findViewById(R.id.all_list_banner);
            profileImageView = (ImageView) itemView.findViewById(R.id.icon);
            mamemonImageView = (ImageView) itemView.findViewById(R.id.mamemon);
            bottomLayout = (LinearLayout) itemView.findViewById(R.id.bottomLayout);
            liveSquareImageView = (ImageView) itemView.findViewById(R.id.liveForum);
            bazaarImageView = (ImageView) itemView.findViewById(R.id.bazaar);
            visitTextView = (TextView) itemView.findViewById(R.id.visitText);
            likeTextView = (TextView) itemView.findViewById(R.id.likeText);
        }
    }


    /**
     * Shared loader from the application, used for both the profile and banner images.
     */
    ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    private Context mContext;
    private List<BannerDataList.BannerDataItem> mList;

    public TotalQspecial(Context context, List<BannerDataList.BannerDataItem> list) {
        mContext = context;
        mList = list;
    }

    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * Replaces the list reference; a null argument leaves the current data in place.
     */
    public void setDaterefresh(List<BannerDataList.BannerDataItem> list) {
        if (list != null) {
            mList = list;
        }
    }

    /**
     * Returns null past the end of the list or when there is no list, which onBindViewHolder
     * treats as nothing to show.
     */
    private BannerDataList.BannerDataItem getItem(int position) {
        return mList != null && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.search_item_view_theme, parent, false);
        return new QspecialHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final QspecialHolder qSpecialholder = (QspecialHolder) holder;
        final BannerDataList.BannerDataItem item = getItem(position);

        // A missing item leaves the recycled view showing whatever it showed before.
        if (item == null) return;

        qSpecialholder.mThemeTitleTextView.setText(item.getTitle());

        // etc12 holds the nickname; when it is empty, the whole name and profile row is hidden.
        String nickName = item.getEtc12();
        if (!TextUtils.isEmpty(nickName)) {
            qSpecialholder.linearLayout.setVisibility(View.VISIBLE);
            qSpecialholder.nickNameTextView.setText(nickName);

            String imageUrl = item.getEtc4();
            if (!TextUtils.isEmpty(imageUrl)) {

                // resetViewBeforeLoading clears a recycled view's old picture, and RGB_565 uses
                // half the memory per pixel of ARGB_8888.
                DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.qstyle_icon_special_curator).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
                imageLoader.displayImage(imageUrl, qSpecialholder.profileImageView, options, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // Each callback other than completion falls back to the default profile
                        // picture.
                        qSpecialholder.profileImageView.setImageResource(R.drawable.img_thm_profile50);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        qSpecialholder.profileImageView.setImageResource(R.drawable.img_thm_profile50);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Rounds the downloaded bitmap with a corner radius of dipToPx(36) and no
                        // margin.
                        Drawable sourceDrawable = (Drawable) new RoundedBitmapDisplayer.RoundedDrawable(loadedImage, QstyleUtils.dipToPx(mContext, 36), 0);
                        qSpecialholder.profileImageView.setImageDrawable(sourceDrawable);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        qSpecialholder.profileImageView.setImageResource(R.drawable.img_thm_profile50);
                    }
                });
            } else {
                // Cancelling stops an earlier request for this recycled view from overwriting the
                // default picture later.
                imageLoader.cancelDisplayTask(qSpecialholder.profileImageView);
                qSpecialholder.profileImageView.setImageResource(R.drawable.img_thm_profile50);
            }
        } else {
            qSpecialholder.linearLayout.setVisibility(View.GONE);
        }

        // etc2 and etc3 carry the visit and like counts as strings.
        String visitCount = getDisplaycount(item.getEtc2());
        String likeCount = getDisplaycount(item.getEtc3());

        qSpecialholder.visitTextView.setText(visitCount);
        qSpecialholder.likeTextView.setText(likeCount);


        // The icon row appears only if at least one feature flag is set, and each icon then
        // follows its own flag.
        if (item.isBazaarDisplay() || item.isForumDisplay() || item.isMameMonDisplay()) {
            qSpecialholder.bottomLayout.setVisibility(View.VISIBLE);

            if (!item.isBazaarDisplay()) {
                qSpecialholder.bazaarImageView.setVisibility(View.GONE);
            } else {
                qSpecialholder.bazaarImageView.setVisibility(View.VISIBLE);
            }
            if (!item.isForumDisplay()) {
                qSpecialholder.liveSquareImageView.setVisibility(View.GONE);
            } else {
                qSpecialholder.liveSquareImageView.setVisibility(View.VISIBLE);
            }
            if (!item.isMameMonDisplay()) {
                qSpecialholder.mamemonImageView.setVisibility(View.GONE);
            } else {
                qSpecialholder.mamemonImageView.setVisibility(View.VISIBLE);
            }
        } else {
            // INVISIBLE keeps the row's space in the layout, unlike GONE.
            qSpecialholder.bottomLayout.setVisibility(View.INVISIBLE);
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.qsquare_all_list_bnr_default).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

        String bannerUrl = item.getIconImage();
        // The banner comes from getIconImage and shows the default banner while it loads.
        imageLoader.displayImage(bannerUrl, qSpecialholder.bannerImageView, options);

        ((QspecialHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // item is captured fresh on each bind, so a recycled card links to the item it
                // last showed.
                moveLinkPage(item.getAction());
            }
        });

    }

    /**
     * Appends to the current list in place, so the same list object held by the caller grows too;
     * nothing happens when there was no initial list.
     */
    public void addMoreItem(List<BannerDataList.BannerDataItem> list) {
        if (mList != null) {
            mList.addAll(list);
        }
    }

    /**
     * Parses the count and formats it with grouping separators for the default locale; null or
     * non-numeric input yields 0. For example, "1234567" becomes "1,234,567" in a locale that
     * groups with commas, and "abc" becomes "0".
     */
    protected String getDisplaycount(String count) {
        String checkCount = "";
        int intCount = 0;

        try {
            intCount = Integer.parseInt(count);
        } catch (Exception e) {

        }
        checkCount = String.format("%,d", intCount);
        return checkCount;
    }

    /**
     * Subclasses decide how an action link is opened.
     */
    public abstract void moveLinkPage(String movelink);

}
