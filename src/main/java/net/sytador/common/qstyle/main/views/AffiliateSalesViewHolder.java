/*
 * Fills one list row for an affiliate with a pen name, an introduction, a profile image and a
 * masked fee, and opens the affiliate's link in a web screen when the row is tapped. The
 * constructor looks up the row's child views once. bindData then writes a record into them on
 * every bind and replaces the click listener each time. Images go through the application's shared
 * image loader by way of the displayImage override.
 */
package net.sytador.common.qstyle.main.views;

import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.qstyle.main.QBaseRecyclerAdapter;
import net.sytador.common.qstyle.main.data.AffiliateSale;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.managers.PreferenceManager;

public class AffiliateSalesViewHolder extends QBaseRecyclerAdapter {
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    private View mRootView;

    private ImageView mProfileImageView;
    private TextView mTitleTextView;
    private TextView mSubTextView;
    private TextView mAffiliateTextView;


    public AffiliateSalesViewHolder(View v) {
        super(v);
        mRootView = v;
        mProfileImageView = (ImageView) v.findViewById(R.id.curatorImage);
        mTitleTextView = (TextView) v.findViewById(R.id.titleTextView);
        mSubTextView = (TextView) v.findViewById(R.id.subTitleTextView);
        mAffiliateTextView = (TextView) v.findViewById(R.id.affiliateTextView);
    }

    public void bindData(final AffiliateSale data) {
        mTitleTextView.setText(data.getPenName());
        mSubTextView.setText(data.getIntroduction());

        // Throws NumberFormatException if the fee text is not a number, and NullPointerException
        // if it is null.
        double amount = Double.parseDouble(data.getTotalAffiliateFee());
        //환율 값
        float exchangeRate = PreferenceManager.getInstance(getContext()).getFloat("currencyExchangeRate");
        String nationCode = CommApplication.sApplicationInfo.getCurrencyCode();

        // A stored rate of 1 or 0 leaves the amount unconverted, since multiplying by 0 would turn
        // every fee into zero.
        if (exchangeRate != 1 && exchangeRate != 0) {
            amount = PriceUtils.priceCuttingCurrency(amount * exchangeRate, nationCode, 2);
        }
        // Only the digit count survives. The cast drops the fraction, so 1234.56 becomes 1234 and
        // then the mask "****". A negative fee also counts its minus sign.
        int amountInt = (int) (amount / 1);
        String amountStr = "" + amountInt;
        String astar = "";
        for (int i = 0; i < amountStr.length(); i++) {
            astar += "*";
        }
        // The masked value is wrapped in bold tags, which Html.fromHtml renders as bold once the
        // value is placed into the localized fee sentence.
        String fee = "<b>" + PriceUtils.getCurrencyPrice(getContext(), astar) + "</b>";
        String affiliateFee = String.format(mRootView.getContext().getString(R.string.main_affiliate_fee), fee);
        mAffiliateTextView.setText(Html.fromHtml(affiliateFee));

        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = data.getConnectUrl();
                startWebActivity(getContext(), path);
            }
        });

        // The curator placeholder icon is shown while loading, for an empty URL and on failure,
        // and a loaded bitmap fades in over 500 ms.
        DisplayImageOptions iconOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(true)
                .resetViewBeforeLoading(false).displayer(new FadeInBitmapDisplayer(500))
                .showImageOnLoading(R.drawable.qstyle_icon_special_curator).showImageForEmptyUri(R.drawable.qstyle_icon_special_curator)
                .showImageOnFail(R.drawable.qstyle_icon_special_curator).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        displayImage(data.getProfileImage(), mProfileImageView, iconOptions, null);
    }

    @Override
    protected void displayImage(String url, ImageView view, DisplayImageOptions options, ImageLoadingListener listener) {
        imageLoader.displayImage(url, view, options, listener);
    }
}
