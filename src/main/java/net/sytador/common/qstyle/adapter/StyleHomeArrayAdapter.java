/*
 * Binds goods search results to list rows through a view holder, filling each row's image, review
 * count, tagged title, prices, delivery tag and star rating. It also highlights the row whose
 * goods number equals selectedGdNo. That selection is kept across getView calls in selectedGdNo
 * and selectedPosition: the first bound position with a matching number claims it, and
 * setSelectedGdNo releases it. Each row's container is also recorded in a list of weak references,
 * with no duplicates.
 */
package net.sytador.common.qstyle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;
import net.sytador.common.qstyle.views.ImageTextView;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ShippingPriceTag;

public class StyleHomeArrayAdapter extends ArrayAdapter<SytadorSearchAPIResult> {

    LayoutInflater inflater;
    int resId;
    /**
     * Must not be null, because setSelectedItem calls equals on it.
     */
    String selectedGdNo;

    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    /**
     * -1 means no row has claimed the selection yet.
     */
    int selectedPosition;
    /**
     * Weak references keep this list from holding row views alive; entries are compared by
     * identity.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<>();

    public StyleHomeArrayAdapter(Context con, int viewResourceId, List<SytadorSearchAPIResult> itemList, String selectedGdNo) {
        super(con, viewResourceId, itemList);
        resId = viewResourceId;
        this.selectedGdNo = selectedGdNo;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedPosition = -1;
    }

    public void setSelectedGdNo(String selectedGdNo) {
        this.selectedGdNo = selectedGdNo;
        selectedPosition = -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StyleHomeViewHolder viewHolder;
        if (convertView == null) {
            // attachToRoot is false because the list attaches the row itself.
            convertView = inflater.inflate(resId, parent, false);
            viewHolder = new StyleHomeViewHolder();
            viewHolder.listRelative = (RelativeLayout) convertView.findViewById(R.id.list_relative);
            viewHolder.listImage = (ImageView) convertView.findViewById(R.id.list_image);
            viewHolder.gdName = (ImageTextView) convertView.findViewById(R.id.title_text);
            viewHolder.gdReviewCount = (TextView) convertView.findViewById(R.id.reviewcount_text);
            viewHolder.gdRetailPrice = (CellItemTextView) convertView.findViewById(R.id.retailprice_text);
            viewHolder.gdSellPrice = (CellItemTextView) convertView.findViewById(R.id.sellprice_text);
            viewHolder.freeDelivery = (ShippingPriceTag) convertView.findViewById(R.id.free_delivery);
            viewHolder.starCount = (ImageView) convertView.findViewById(R.id.star_image);
            viewHolder.clickedIcon = (ImageView) convertView.findViewById(R.id.list_clicked_icon);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (StyleHomeViewHolder) convertView.getTag();
            // A recycled row gets the placeholder first, so the previous item's image is not shown
            // while the new one loads.
            if (viewHolder.listImage != null)
                viewHolder.listImage.setImageResource(R.drawable.qsquare_loading_bg);
        }

        SytadorSearchAPIResult bsData = getItem(position);
        // Falls back from the M4S URL to M3S, then to M2S; if all three are empty, the M2S value
        // is passed on as it is.
        String imageURL = bsData.getM4SImageUrl();
        if (TextUtils.isEmpty(imageURL)) {
            imageURL = bsData.getM3SImageUrl();
            if (TextUtils.isEmpty(imageURL))
                imageURL = bsData.getM2SImageUrl();
        }

        imageLoader.displayImage(getContext(), imageURL, viewHolder.listImage, CommApplication.getUniversalDisplayImageOptions(), bsData.isAdultGoods());

        // Both counts are summed, e.g. 3 reviews plus 2 pre-reviews gives 5 in the goods_review
        // format; INVISIBLE keeps the row's layout from shifting when the total is 0.
        int reviewCnt = bsData.getReviewCnt() + bsData.getPreReviewCnt();
        if (reviewCnt == 0) {
            viewHolder.gdReviewCount.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.gdReviewCount.setText(String.format(getContext().getResources().getString(R.string.goods_review), reviewCnt));
            viewHolder.gdReviewCount.setVisibility(View.VISIBLE);
        }

        viewHolder.gdName.initTagText(bsData.getAuctionKind(), bsData.getBasisType(), bsData.getGdNm());

        // The retail text is given the sell price as well, so it can be shown against the price
        // actually charged.
        double retailPrice = PriceUtils.calculateRetailPrice(getContext(), bsData, PriceUtils.GoodsType.normal);
        double sellPrice = PriceUtils.calculateSellPrice(getContext(), bsData, PriceUtils.GoodsType.normal);

        viewHolder.gdRetailPrice.setRetailPriceText(retailPrice, sellPrice);
        viewHolder.gdSellPrice.setSellPriceText(sellPrice, bsData.isSoldOut(), PriceUtils.isAuction(bsData));

        viewHolder.freeDelivery.initTagWithType(bsData.getDeliveryFlag(), bsData.getDeleveryFee());
        // Runs on every bind, so a recycled row is always set to either the selected or the plain
        // look.
        setSelectedItem(bsData.getGdNo(), viewHolder.listRelative, viewHolder.clickedIcon, position);

        // star drawables are consecutive resources; offset from the first one by the star count
        viewHolder.starCount.setImageResource(R.drawable.qsq_icon_star0 + QstyleUtils.getGoodsAvgPointToStarCount(bsData.getGoodsAvgPoint()));
        addRecycleView(viewHolder.listRelative);
        return convertView;
    }

    /**
     * Linear identity scan, so a view already recorded is not added twice; a cleared reference
     * never matches a live view.
     */
    private void addRecycleView(View view) {
        for (WeakReference<View> ref : mRecycleList) {
            if (ref.get() == view) {
                return;
            }
        }
        mRecycleList.add(new WeakReference<View>(view));
    }

    /**
     * The first position whose goods number matches claims the selection. After that only that
     * position is highlighted, so a later row with the same goods number stays plain. selectedGdNo
     * must not be null. setSelectedGdNo resets selectedPosition.
     */
    private void setSelectedItem(String gdNo, RelativeLayout relative, ImageView icon, int position) {
        // Binding order decides the claim, not list order: if positions 2 and 5 share the selected
        // number and 5 is bound first, for example after scrolling up from below, 5 keeps the
        // highlight.
        if (selectedGdNo.equals(gdNo) && (selectedPosition == -1 || selectedPosition == position)) {
            relative.setBackgroundResource(R.drawable.qstyle_border_selected_item_two);
            icon.setVisibility(View.VISIBLE);
            selectedPosition = position;
        } else {
            // Plain rows get the normal background and the icon GONE, which undoes a highlight
            // left on a recycled view.
            relative.setBackgroundResource(R.drawable.qstyle_list_best_seller_one);
            icon.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the child views looked up once per inflated row and stored in the row's tag.
     */
    public class StyleHomeViewHolder {
        public RelativeLayout listRelative;
        public ImageView listImage;
        public ImageButton itemImage;
        public ImageTextView gdName;
        public TextView gdReviewCount;
        public CellItemTextView gdRetailPrice;
        public CellItemTextView gdSellPrice;
        public ShippingPriceTag freeDelivery;
        public ImageView starCount;
        public ImageView clickedIcon;
    }
}
