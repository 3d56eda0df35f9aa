/*
 * Pages goods into ViewPager pages of up to three slots, where page p starts at item p times the
 * per-page count. Each shown slot gets an image, a sell price, a highlight when its goods number
 * equals selectedGdNo, and a click handler. The handler builds a goods page URL from the site URL
 * and passes it to startActivity, which does nothing unless a subclass overrides it.
 * getItemPosition returns POSITION_NONE, so each data-set change rebuilds every page from a fresh
 * layout and picks up a new selectedGdNo.
 */
package net.sytador.common.qstyle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class StyleHomeFocusItemAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    /**
     * May be null or empty; setOneItem then highlights nothing.
     */
    String selectedGdNo;

    public StyleHomeFocusItemAdapter(Context context, ArrayList<SytadorSearchAPIResult> objects, int onePageItemCount, String selectedGdNo) {
        super(context, objects, onePageItemCount);
        this.selectedGdNo = selectedGdNo;
    }

    public void setSelectedGdNo(String selectedGdNo) {
        this.selectedGdNo = selectedGdNo;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-create each page on notifyDataSetChanged;
        // returning the same page would keep a stale highlight.
        return POSITION_NONE;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent, so the root's layout parameters from the XML are not applied;
        // the view is added to the container further down.
        View dailyDealView = getInflater().inflate(R.layout.qstyle_item_goods3, null);

        RelativeLayout imageBack1 = (RelativeLayout) dailyDealView.findViewById(R.id.focus_img_back1);
        RelativeLayout imageBack2 = (RelativeLayout) dailyDealView.findViewById(R.id.focus_img_back2);
        RelativeLayout imageBack3 = (RelativeLayout) dailyDealView.findViewById(R.id.focus_img_back3);

        ImageView clickeIcon1 = (ImageView) dailyDealView.findViewById(R.id.item_clicked_left_icon1);
        ImageView clickeIcon2 = (ImageView) dailyDealView.findViewById(R.id.item_clicked_left_icon2);
        ImageView clickeIcon3 = (ImageView) dailyDealView.findViewById(R.id.item_clicked_left_icon3);

        ImageView imageButton1 = (ImageView) dailyDealView.findViewById(R.id.focus_image1);
        ImageView imageButton2 = (ImageView) dailyDealView.findViewById(R.id.focus_image2);
        ImageView imageButton3 = (ImageView) dailyDealView.findViewById(R.id.focus_image3);

        
        TextView price1 = (TextView) dailyDealView.findViewById(R.id.focus_price_text1);
        TextView price2 = (TextView) dailyDealView.findViewById(R.id.focus_price_text2);
        TextView price3 = (TextView) dailyDealView.findViewById(R.id.focus_price_text3);

        // A slot is shown only when the list holds an item for it on this page; getItem wraps
        // around the list, so it is not asked past the end. INVISIBLE keeps the other slots at
        // their widths.
        int base = position * getOnePageItemCount();
        // For example, with three items per page, page 2 uses items 6, 7 and 8.
        SytadorSearchAPIResult item1 = getItem(base);
        if (item1 != null)
            setOneItem(imageButton1, imageBack1, clickeIcon1, price1, base);
        else {
            imageButton1.setVisibility(View.INVISIBLE);
            price1.setVisibility(View.INVISIBLE);
        }

        // The size check is needed for the second slot, e.g. with 7 items on page 2 (base 6) the
        // check 7 > 7 fails, so slots 2 and 3 stay hidden.
        SytadorSearchAPIResult item2 = getList().size() > base + 1 ? getItem(base + 1) : null;
        if (item2 != null)
            setOneItem(imageButton2, imageBack2, clickeIcon2, price2, base + 1);
        else {
            imageButton2.setVisibility(View.INVISIBLE);
            price2.setVisibility(View.INVISIBLE);
        }

        // The third slot is gated only by list size, with no null check on the item.
        if (getList().size() > base + 2) {
            setOneItem(imageButton3, imageBack3, clickeIcon3, price3, base + 2);
        } else {
            imageButton3.setVisibility(View.INVISIBLE);
            price3.setVisibility(View.INVISIBLE);
        }

        container.addView(dailyDealView);

        return dailyDealView;
    }

    /**
     * Only ever sets the highlight and never clears it, which is enough because every page comes
     * from a freshly inflated layout.
     */
    private void setOneItem(ImageView imageButton, RelativeLayout imageBack, ImageView clickeIcon, TextView price, final int pos) {

        if (!TextUtils.isEmpty(selectedGdNo)) {
            if (selectedGdNo.equals(getItem(pos).getGdNo())) {
                imageBack.setBackgroundResource(R.drawable.qstyle_border_selected_item_small);
                clickeIcon.setVisibility(View.VISIBLE);
            }
        }

        // Built anew for each slot and, unlike the other adapters' options, with no fade-in
        // displayer.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.qsquare_loading_bg).resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
        // No fallback to the M3S or M2S URLs here; with no M4S URL the slot keeps the image from
        // the layout.
        if (!TextUtils.isEmpty(getItem(pos).getM4SImageUrl())) {
            imageLoader.displayImage(getContext(), getItem(pos).getM4SImageUrl(), imageButton, options, getItem(pos).isAdultGoods());
        }
        // pos is captured, and the item is looked up again when clicked, so the URL uses whatever
        // sits at that index at click time.
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String webServerUrl = CommApplication.sApplicationInfo.getSiteUrl();
                // The goods number is the only parameter, appended to the site URL's mobile goods
                // page path.
                String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, getItem(pos).getGdNo());
                startActivity(openUrl);
            }
        });

        double sellPrice = PriceUtils.calculateSellPrice(getContext(), getItem(pos), PriceUtils.GoodsType.normal);
        price.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
    }
    
    /**
     * Empty hook; clicks have no effect unless a subclass overrides it.
     */
    public void startActivity(String openUrl) {
    }
    
    /**
     * Maps an item index to its page, e.g. item 7 with three per page is on page 2; a per-page
     * count of 0 would throw.
     */
    public int getSelectedItemPosition(int gPosition) {
        return gPosition / getOnePageItemCount();
    }
}
