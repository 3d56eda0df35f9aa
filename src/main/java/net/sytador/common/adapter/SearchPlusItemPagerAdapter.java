/*
 * Builds the pages of a ViewPager from search results, with up to three tiles per page. Each tile
 * has an image and a price. instantiateItem inflates the page and asks the base class for the
 * index of the page's first item. It then fills consecutive tiles through setOneItem and hides any
 * tile whose index reaches getOrgCount. setOneItem falls back through three image URL getters,
 * loads the image through the application's image loader, formats the price and wires a click that
 * opens the goods page in StyleWebActivity.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.ViewPagerAdapter;

public class SearchPlusItemPagerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {

    /**
     * The loader comes from the application class when the adapter is created, and every tile this
     * adapter fills uses it.
     */
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public SearchPlusItemPagerAdapter(Context context, List<SytadorSearchAPIResult> objects, int count) {
        super(context, objects, count);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // LayoutInflator로 아이템을 구성하고
        View plusItemView = getInflater().inflate(R.layout.qstyle_item_home_daily_deal, null);

        ImageView imageButton1 = (ImageView) plusItemView.findViewById(R.id.home_daily_image1);
        ImageView imageButton2 = (ImageView) plusItemView.findViewById(R.id.home_daily_image2);
        ImageView imageButton3 = (ImageView) plusItemView.findViewById(R.id.home_daily_image3);

        TextView price1 = (TextView) plusItemView.findViewById(R.id.home_daily_price_text1);
        TextView price2 = (TextView) plusItemView.findViewById(R.id.home_daily_price_text2);
        TextView price3 = (TextView) plusItemView.findViewById(R.id.home_daily_price_text3);

        // The first tile is filled without a bounds check, so this index must be below
        // getOrgCount. With 7 items and index 6, tiles two and three (indexes 7 and 8) fail the
        // checks below and are hidden.
        int itemIndex = getFirstItemPosition(position);
        setOneItem(imageButton1, price1, itemIndex);

        if (itemIndex + 1 < getOrgCount()) {
            setOneItem(imageButton2, price2, itemIndex + 1);
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space, so the tiles that remain
            // stay in their usual places.
            imageButton2.setVisibility(View.INVISIBLE);
            price2.setVisibility(View.INVISIBLE);
        }

        if (itemIndex + 2 < getOrgCount()) {
            setOneItem(imageButton3, price3, itemIndex + 2);
        } else {
            imageButton3.setVisibility(View.INVISIBLE);
            price3.setVisibility(View.INVISIBLE);
        }

        // Following the PagerAdapter contract, the page is added to the container here, and the
        // returned view is the object the pager later uses to identify this page.
        container.addView(plusItemView);
        return plusItemView;
    }

    private DisplayImageOptions getUniversalDisplayImageOptions() {
        // A fresh options object is built on each call. An empty URL shows the loading drawable.
        // Loading waits 1000 ms and fades in over 500 ms. Results are cached in memory and on disk
        // and decoded as RGB_565.
        DisplayImageOptions sOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.shopping_loading_400).resetViewBeforeLoading(true)//
                .delayBeforeLoading(1000)//
                .displayer(new FadeInBitmapDisplayer(500))//
                .cacheInMemory(true)//
                .cacheOnDisk(true)//
                .imageScaleType(ImageScaleType.EXACTLY)//
                .bitmapConfig(Bitmap.Config.RGB_565)//
                .build();
        return sOptions;
    }

    private void setOneItem(ImageView imageButton, TextView price, int p) {
        // The image falls back from M4S to M3S to M2S. For example, if M4S is null or "" and M3S
        // has a value, M3S is used. If all three are empty, the empty-URI drawable is shown.
        String imageURL = getItem(p).getM4SImageUrl();
        if (TextUtils.isEmpty(imageURL)) {
            imageURL = getItem(p).getM3SImageUrl();
            if (TextUtils.isEmpty(imageURL)) {
                imageURL = getItem(p).getM2SImageUrl();
            }
        }
        imageLoader.displayImage(getContext(), imageURL, imageButton, getUniversalDisplayImageOptions(), getItem(p).isAdultGoods());
        // The final copy lets the anonymous listener capture the index. The item is looked up
        // again at click time, not at bind time.
        final int pos = p;
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String webServerUrl = CommApplication.sApplicationInfo.getSiteUrl();
                // The goods page URL is the site URL plus the item's goods number as the goodscode
                // query parameter.
                String url = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, getItem(pos).getGdNo());
                // 굿스 정보
                Intent webIntent = new Intent(getContext(), StyleWebActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the adapter's
                // context is not an Activity.
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                webIntent.putExtra("url",url);
                getContext().startActivity(webIntent);



            }
        });

        // The sell price is always computed as a normal goods type, then formatted in the currency
        // and shown in a fixed grey.
        double sellPrice = PriceUtils.calculateSellPrice(getContext(), getItem(p), PriceUtils.GoodsType.normal);
        price.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
        price.setTextColor(Color.parseColor("#646468"));

    }
}
