/*
 * Shows daily-deal goods in a pager, with each page holding a row of three items and optionally a
 * second row of three. The starting index of each page comes from the base adapter's
 * getFirstItemPosition. Each item slot gets a thumbnail, a formatted sell price and a click
 * handler that builds a DailyDeal page URL for the item's goods code. That URL is passed to
 * startWebViewActivity, which does nothing in this class, so a subclass has to override it for a
 * tap to have any effect.
 */
package net.sytador.common.qstyle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.ViewPagerAdapter;

public class DailyDealPagerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {
    Qoo10ImageLoader imageLoader = Qoo10ImageLoader.getInstance();

    public DailyDealPagerAdapter(Context context, ArrayList<SytadorSearchAPIResult> objects, int count) {
        super(context, objects, count);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard and rebuild every page on notifyDataSetChanged, so
        // the pages never show stale items.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View dailyDealView = getInflater().inflate(R.layout.qstyle_item_daily, null);
        int itemIndex = getFirstItemPosition(position);

        View daily1 = dailyDealView.findViewById(R.id.dailyItems1);
        View daily2 = dailyDealView.findViewById(R.id.dailyItems2);

        setDailyItemView(daily1, itemIndex);
        // When getOrgCount exceeds 3, the second row shows the three items after the first row: a
        // page starting at index 6 shows items 6–8 and 9–11. Otherwise the second row is hidden.
        if (getOrgCount() > 3) {
            setDailyItemView(daily2, itemIndex + 3);
        } else {
            daily2.setVisibility(View.GONE);
        }

        container.addView(dailyDealView);
        return dailyDealView;
    }

    private void setDailyItemView(View daily, int itemIndex) {
        ImageView imageButton1 = (ImageView) daily.findViewById(R.id.focus_image1);
        ImageView imageButton2 = (ImageView) daily.findViewById(R.id.focus_image2);
        ImageView imageButton3 = (ImageView) daily.findViewById(R.id.focus_image3);
        TextView price1 = (TextView) daily.findViewById(R.id.focus_price_text1);
        TextView price2 = (TextView) daily.findViewById(R.id.focus_price_text2);
        TextView price3 = (TextView) daily.findViewById(R.id.focus_price_text3);

        setOneItem(imageButton1, price1, itemIndex);
        setOneItem(imageButton2, price2, itemIndex + 1);
        setOneItem(imageButton3, price3, itemIndex + 2);
    }

    private void setOneItem(ImageView imageButton, TextView price, int itemIndex) {


        // A fresh options object is built for each slot. It caches in memory and on disk, clears
        // the view before loading so a reused view shows no old image, and decodes to RGB_565,
        // which uses 2 bytes per pixel.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.qsquare_loading_bg)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // An empty image URL skips loading. The price and click handler are still set for that
        // slot.
        if (!TextUtils.isEmpty(getItem(itemIndex).getM2SImageUrl())) {
            imageLoader.displayImage(getContext(), getItem(itemIndex).getM2SImageUrl(), imageButton, displayImageOptions, getItem(itemIndex).isAdultGoods());
        }

        // The index is copied into a final local so the click handler can read it later.
        final int pos = itemIndex;
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String webServerUrl = CommApplication.sApplicationInfo.getSiteUrl();
                String openUrl = String.format(webServerUrl + "/gmkt.inc/Mobile/Deal/DailyDeal.aspx?goodscode=%s", getItem(pos).getGdNo());
                startWebViewActivity(openUrl);
            }
        });

        // The sell price is computed as a normal goods type, then formatted in the app's currency.
        double sellPrice = PriceUtils.calculateSellPrice(getContext(), getItem(itemIndex), PriceUtils.GoodsType.normal);
        price.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));

    }

    public void startWebViewActivity(String openUrl) {

    }
}
