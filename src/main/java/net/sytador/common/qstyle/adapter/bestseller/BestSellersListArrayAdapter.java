/*
 * Binds best-seller search results into rows of a caller-chosen layout, caching each row's views
 * in a ViewHolder kept as the row's tag. Each getView fills the image, name and prices. It then
 * picks one of two looks by comparing the position with mBestValueSize, and marks the row whose
 * goods number equals mSelectedGdNo. Both setters only change fields, so their effect shows when
 * rows are next drawn.
 */
package net.sytador.common.qstyle.adapter.bestseller;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;
import net.sytador.common.qstyle.adapter.ArrayBaseAdapter;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;

/**
 * Best sellers one to a row, in the given row layout. The first bestValueSize items are the
 * "best value" ones: highlighted and not numbered; the ranks of the others count from 1 after
 * them. The item with the selected goods number is framed and marked. Taps are the list's item
 * clicks.
 */
public class BestSellersListArrayAdapter extends ArrayBaseAdapter<SytadorSearchAPIResult> {

    private static class ViewHolder {
        LinearLayout rootLinear;
        RelativeLayout itemRelative;
        ImageView itemImage;
        TextView itemNumber;
        TextView gdName;
        CellItemTextView gdRetailPrice;
        CellItemTextView gdSellPrice;
        ImageView clickedIcon;
    }

    /**
     * Row layout to inflate; it must contain every view id looked up in getView, since the holder
     * keeps whatever findViewById returns.
     */
    private final int mResourceId;
    private String mSelectedGdNo;
    /**
     * Starts at 0, so until setBestValueSize is called every row is numbered and none is
     * highlighted.
     */
    private int mBestValueSize;
    private final Qoo10ImageLoader mImageLoader;

    public BestSellersListArrayAdapter(Context context, ArrayList<SytadorSearchAPIResult> objects, int resourceId, String selectedGdNo) {
        super(context, objects);
        mResourceId = resourceId;
        mSelectedGdNo = selectedGdNo;
        mImageLoader = CommApplication.getUniversalImageLoader();
    }

    public void setSelectedGdNo(String selectedGdNo) {
        mSelectedGdNo = selectedGdNo;
    }

    public void setBestValueSize(int bestValueSize) {
        mBestValueSize = bestValueSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflated with attachToRoot false because the list adds the row itself; recycled rows
        // reuse the holder found in their tag.
        if (convertView == null) {
            convertView = getInflater().inflate(mResourceId, parent, false);
            holder = new ViewHolder();
            holder.rootLinear = (LinearLayout) convertView.findViewById(R.id.root_linear);
            holder.itemRelative = (RelativeLayout) convertView.findViewById(R.id.list_grid_relative);
            holder.itemImage = (ImageView) convertView.findViewById(R.id.item_image_imageButton);
            holder.itemNumber = (TextView) convertView.findViewById(R.id.item_numbering_textview);
            holder.gdName = (TextView) convertView.findViewById(R.id.gdname_textview);
            holder.gdRetailPrice = (CellItemTextView) convertView.findViewById(R.id.retailprice_textview);
            holder.gdSellPrice = (CellItemTextView) convertView.findViewById(R.id.sellprice_textview);
            holder.clickedIcon = (ImageView) convertView.findViewById(R.id.item_clicked_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SytadorSearchAPIResult item = getItem(position);
        if (item == null) {
            // A missing item leaves the recycled row showing whatever it held before.
            return convertView;
        }

        String imageUrl = item.getM4SImageUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            // Falls back to the M3S image when the M4S URL is null or empty.
            imageUrl = item.getM3SImageUrl();
        }
        mImageLoader.displayImage(getContext(), imageUrl, holder.itemImage, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());

        holder.gdName.setText(item.getGdNm());
        double retailPrice = PriceUtils.calculateRetailPrice(getContext(), item, PriceUtils.GoodsType.normal);
        double sellPrice = PriceUtils.calculateSellPrice(getContext(), item, PriceUtils.GoodsType.normal);
        holder.gdRetailPrice.setRetailPriceText(retailPrice, sellPrice);
        holder.gdSellPrice.setSellPriceText(sellPrice, item.isSoldOut(), PriceUtils.isAuction(item));

        // An empty or null selection never matches, so no row is marked.
        boolean selected = !TextUtils.isEmpty(mSelectedGdNo) && mSelectedGdNo.equals(item.getGdNo());
        holder.clickedIcon.setVisibility(selected ? View.VISIBLE : View.GONE);

        // Each branch sets the number, the root colour and the frame. A recycled row may come from
        // the other branch and would otherwise keep its old look.
        if (position < mBestValueSize) {
            holder.itemNumber.setVisibility(View.GONE);
            holder.rootLinear.setBackgroundColor(getContext().getResources().getColor(R.color.light_purple));
            holder.itemRelative.setBackgroundResource(selected
                    ? R.drawable.qstyle_border_best_value_one_selected : R.drawable.qstyle_border_best_value_one_normal);
        } else {
            holder.itemNumber.setVisibility(View.VISIBLE);
            // Ranks restart after the best value rows: with a best value size of 3, position 3
            // shows 1 and position 5 shows 3.
            holder.itemNumber.setText(Integer.toString(position - mBestValueSize + 1));
            holder.rootLinear.setBackgroundColor(Color.WHITE);
            // Resource 0 clears the frame of an unselected row.
            holder.itemRelative.setBackgroundResource(selected ? R.drawable.qstyle_border_selected_item_big : 0);
        }
        return convertView;
    }
}
