/*
 * Lays goods out two per list row: the count is halved and rounded up, and row p shows item 2p on
 * the left and 2p+1 on the right. The right half is hidden when the last row has only one item. As
 * in the one-column list, the first bound item whose goods number equals selectedGdNo claims
 * selectedPosition and is highlighted, and setSelectedGdNo releases it. Tapping an item's image
 * passes its goods number to startActivity, which subclasses must implement. Image views are
 * recorded in a weak-reference list with no duplicates.
 */
package net.sytador.common.qstyle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;
import net.sytador.common.qstyle.views.QplayImageView;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.CellItemTextView;

public abstract class StyleHomeTwoArrayAdapter extends ArrayAdapter<SytadorSearchAPIResult> {
    LayoutInflater inflater;
    String emptyText;
    int resId;
    /**
     * Must not be null, because setSelectedItem calls equals on it.
     */
    String selectedGdNo;
    private List<WeakReference<View>> mRecycleList = new ArrayList<>();

    public StyleHomeTwoArrayAdapter(Context context, int textViewResourceId, ArrayList<SytadorSearchAPIResult> objects, String selectedGdNo) {
        super(context, textViewResourceId, objects);
        resId = textViewResourceId;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        emptyText = "";
        this.selectedGdNo = selectedGdNo;
        selectedPosition = -1;
    }

    public void setSelectedGdNo(String selectedGdNo) {
        this.selectedGdNo = selectedGdNo;
        selectedPosition = -1;
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public int getCount() {
        int allCount = super.getCount();
        // Rounds up, e.g. 5 items give 5/2+1 = 3 rows, 4 give 2, and 0 give 0.
        int count = (allCount % 2 == 0) ? (allCount / 2) : (allCount / 2 + 1);

        return count;
    }

    /**
     * Takes a raw item index, not a row position; rows read their items through getLeftItem and
     * getRightItem.
     */
    @Override
    public SytadorSearchAPIResult getItem(int position) {
        return super.getItem(position);
    }

    /**
     * Row p maps to item 2p, e.g. row 2 maps to item 4.
     */
    private SytadorSearchAPIResult getLeftItem(int position) {
        return super.getItem(position * 2);
    }

    /**
     * Row p maps to item 2p+1; the caller must first check that this index is below the item
     * count.
     */
    private SytadorSearchAPIResult getRightItem(int position) {
        return super.getItem(position * 2 + 1);
    }

    /**
     * A raw item index, not a row, so the two halves of a row are told apart; -1 means unclaimed.
     */
    int selectedPosition;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QstyleHomeViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(resId, parent, false);
            viewHolder = new QstyleHomeViewHolder();
            viewHolder.leftRelative = (RelativeLayout) convertView.findViewById(R.id.list_grid_left_relative);
            viewHolder.leftClickedIcon = (ImageView) convertView.findViewById(R.id.item_clicked_left_icon);
            viewHolder.leftImageButton = (QplayImageView) convertView.findViewById(R.id.item_image_left_imageButton);
            viewHolder.leftNameTextView = (TextView) convertView.findViewById(R.id.gdname_left_textview);
            viewHolder.leftRetailTextView = (CellItemTextView) convertView.findViewById(R.id.retailprice_left_textview);
            viewHolder.leftSellTextView = (CellItemTextView) convertView.findViewById(R.id.sellprice_left_textview);
            viewHolder.rightRelative = (RelativeLayout) convertView.findViewById(R.id.list_grid_right_relative);
            viewHolder.rightClickedIcon = (ImageView) convertView.findViewById(R.id.item_clicked_right_icon);
            viewHolder.rightImageButton = (QplayImageView) convertView.findViewById(R.id.item_image_right_imageButton);
            viewHolder.rightNameTextView = (TextView) convertView.findViewById(R.id.gdname_right_textview);
            viewHolder.rightRetailTextView = (CellItemTextView) convertView.findViewById(R.id.retailprice_right_textview);
            viewHolder.rightSellTextView = (CellItemTextView) convertView.findViewById(R.id.sellprice_right_textview);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (QstyleHomeViewHolder) convertView.getTag();
        }

        // When the left item is null, the row's views are left as they were.
        if (getLeftItem(position) != null) {
            SytadorSearchAPIResult itemData = getLeftItem(position);
            setItemView(itemData, viewHolder.leftImageButton, viewHolder.leftNameTextView, viewHolder.leftRetailTextView, viewHolder.leftSellTextView);
            setSelectedItem(itemData.getGdNo(), viewHolder.leftRelative, viewHolder.leftClickedIcon, position * 2);
            // The index check runs first so getRightItem is never asked past the end, e.g. with 5
            // items, row 2 checks 5 < 5, fails and hides the right half.
            if (position * 2 + 1 < super.getCount() && getRightItem(position) != null) {
                // A recycled row may have had its right half hidden by a shorter final row, so it
                // is made visible again.
                if (viewHolder.rightRelative.getVisibility() != View.VISIBLE) {
                    viewHolder.rightRelative.setVisibility(View.VISIBLE);
                }

                SytadorSearchAPIResult rightData = getRightItem(position);
                setItemView(rightData, viewHolder.rightImageButton, viewHolder.rightNameTextView, viewHolder.rightRetailTextView, viewHolder.rightSellTextView);
                setSelectedItem(rightData.getGdNo(), viewHolder.rightRelative, viewHolder.rightClickedIcon, position * 2 + 1);
            } else {
                // INVISIBLE rather than GONE keeps the left half at its normal width.
                viewHolder.rightRelative.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    private void addRecycleView(View view) {
        for (WeakReference<View> ref : mRecycleList) {
            if (ref.get() == view) {
                return;
            }
        }
        mRecycleList.add(new WeakReference<View>(view));
    }

    private void setItemView(SytadorSearchAPIResult itemData, QplayImageView image, TextView gdName, CellItemTextView retailPrice, CellItemTextView sellPrice) {
        // Falls back from the M4S URL to M3S, then to M2S; if all are empty, no image or tag is
        // set.
        String imageURL = itemData.getM4SImageUrl();
        if (TextUtils.isEmpty(imageURL)) {
            imageURL = itemData.getM3SImageUrl();
            if (TextUtils.isEmpty(imageURL))
                imageURL = itemData.getM2SImageUrl();
        }

        if (!TextUtils.isEmpty(imageURL)) {
            // An OutOfMemoryError while setting the image is swallowed and initTag is skipped, but
            // the rest of the item is still bound.
            try {
                image.setImage(imageURL, itemData.isAdultGoods());
                image.initTag(itemData.getAuctionKind(), itemData.getBasisType(), itemData.isSellerCouponYN(), 0);
            } catch (OutOfMemoryError e) {

            }
        }
        addRecycleView(image);
        // The click handler reads the goods number from the clicked view's tag, so a recycled view
        // always reports the item it currently shows.
        image.setTag(itemData.getGdNo());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(v.getTag().toString());
            }
        });

        gdName.setText(itemData.getGdNm());

        double retail = PriceUtils.calculateRetailPrice(getContext(), itemData, PriceUtils.GoodsType.normal);
        double sell = PriceUtils.calculateSellPrice(getContext(), itemData, PriceUtils.GoodsType.normal);

        retailPrice.setRetailPriceText(retail, sell);
        sellPrice.setSellPriceText(sell, itemData.isSoldOut(), PriceUtils.isAuction(itemData));
    }

    /**
     * Positions are item indices, e.g. row 3 is 6 on the left and 7 on the right; background
     * resource 0 removes the background from unselected items.
     */
    private void setSelectedItem(String gdNo, RelativeLayout relative, ImageView icon, int position) {
        if (selectedGdNo.equals(gdNo) && (selectedPosition == -1 || selectedPosition == position)) {
            relative.setBackgroundResource(R.drawable.qstyle_border_selected_item_two);
            icon.setVisibility(View.VISIBLE);
            selectedPosition = position;
        } else {
            relative.setBackgroundResource(0);
            icon.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the goods number taken from the image's tag.
     */
    public abstract void startActivity(String openUrl);

    /**
     * Child views for both halves of a row, looked up once per inflated row and stored in its tag.
     */
    class QstyleHomeViewHolder {
        RelativeLayout leftRelative;
        QplayImageView leftImageButton;
        TextView leftNameTextView;
        CellItemTextView leftRetailTextView;
        CellItemTextView leftSellTextView;
        RelativeLayout rightRelative;
        QplayImageView rightImageButton;
        TextView rightNameTextView;
        CellItemTextView rightRetailTextView;
        CellItemTextView rightSellTextView;

        ImageView leftClickedIcon;
        ImageView rightClickedIcon;
    }
}
