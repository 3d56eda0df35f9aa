/*
 * Displays a list of search results two per row, so each adapter row draws the items at indexes
 * 2*row and 2*row+1 of the underlying list. getCount reports rows, while getItem is read with item
 * indexes, and getView fills the left and right halves of one row layout held in a ViewHolder. The
 * first bestValueSize items get a best-value border and no rank number, and later items are
 * numbered from 1 after them. The item whose gdNo equals selectedGdNo gets a marker border and
 * icon, and tapping an image opens that item's goods page in a web view.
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;
import net.sytador.common.qstyle.activitys.BestSellerActivity;
import net.sytador.common.qstyle.adapter.ArrayBaseAdapter;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.SquareImageView;

public class BestSellersListTwoArrayAdapter extends ArrayBaseAdapter<SytadorSearchAPIResult> {

    /**
     * Caches the views of one two-item row layout so a recycled row skips the findViewById
     * lookups; each side has its own container, image, rank number, name, prices and selected
     * icon.
     */
    public class ViewHolder {
        public LinearLayout rootLinear;

        public RelativeLayout leftRelative;
        public SquareImageView itemLeftImage;
        public TextView itemLeftNumber;
        public TextView gdLeftName;
        public CellItemTextView gdLeftRetailPrice;
        public CellItemTextView gdLeftSellPrice;
        public ImageView leftClickedIcon;

        public RelativeLayout rightRelative;
        public SquareImageView itemRightImage;
        public TextView itemRightNumber;
        public TextView gdRightName;
        public CellItemTextView gdRightRetailPrice;
        public CellItemTextView gdRightSellPrice;
        public ImageView rightClickedIcon;
    }

    /**
     * Weak references to the item image views passed to the image loader, so this list does not by
     * itself keep recycled views alive; addRecycleView adds each view at most once.
     */
    private List<WeakReference<View>> mRecycleList;
    /**
     * Number of leading items shown as best-value items; 0 means none, so every item gets a rank
     * number starting at 1.
     */
    int bestValueSize;
    String selectedGdNo;
    /**
     * Item index where the selected marker was first drawn for the current selectedGdNo, or -1
     * while no such item has been drawn yet.
     */
    int selectedPosition;
    Qoo10ImageLoader imageLoader;
    String mPackageName;

    public BestSellersListTwoArrayAdapter(Context context, ArrayList<SytadorSearchAPIResult> objects, String selectedGdNo) {
        super(context, objects);
        mRecycleList = new ArrayList<>();
        imageLoader = CommApplication.getUniversalImageLoader();
        mPackageName = getContext().getPackageName();
        this.selectedGdNo = selectedGdNo;
        selectedPosition = -1;
    }

    /**
     * Only stores the value; it takes effect on the next getView pass and does not refresh the
     * list itself.
     */
    public void setBestValueSize(int bestValueSize) {
        this.bestValueSize = bestValueSize;
    }

    public void setSelectedGdNo(String selectedGdNo) {
        // Clearing selectedPosition lets the next getView pass mark the first item that carries
        // the new gdNo.
        this.selectedGdNo = selectedGdNo;
        selectedPosition = -1;
    }

    @Override
    public int getCount() {
        // Rounds half the item count up, because each row holds two items; for example 5 items
        // give 5/2 + 1 = 3 rows, the last with only a left item.
        int invalidateCount;

        if (super.getCount() % 2 == 0) {
            invalidateCount = super.getCount() / 2;
        } else {
            invalidateCount = (super.getCount() / 2) + 1;
        }

        return invalidateCount;
    }

    @Override
    public SytadorSearchAPIResult getItem(int position) {
        // The index here is an item index, not a row index, since getView passes 2*row and
        // 2*row+1; null is returned only when the list is empty.
        return getCount() > 0 ? super.getItem(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row 2, for example, covers items 4 and 5.
        int leftPosition = position * 2;
        int rightPosition = (position * 2) + 1;

        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.qstyle_item_best_seller_list_two, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.rootLinear = (LinearLayout) convertView.findViewById(R.id.root_linear);
            viewHolder.leftRelative = (RelativeLayout) convertView.findViewById(R.id.list_grid_left_relative);
            viewHolder.itemLeftImage = (SquareImageView) convertView.findViewById(R.id.item_image_left_imageButton);
            viewHolder.itemLeftNumber = (TextView) convertView.findViewById(R.id.item_numbering_left_textview);
            viewHolder.gdLeftName = (TextView) convertView.findViewById(R.id.gdname_left_textview);
            viewHolder.gdLeftRetailPrice = (CellItemTextView) convertView.findViewById(R.id.retailprice_left_textview);
            viewHolder.gdLeftSellPrice = (CellItemTextView) convertView.findViewById(R.id.sellprice_left_textview);
            viewHolder.leftClickedIcon = (ImageView) convertView.findViewById(R.id.item_clicked_left_icon);

            viewHolder.rightRelative = (RelativeLayout) convertView.findViewById(R.id.list_grid_right_relative);
            viewHolder.itemRightImage = (SquareImageView) convertView.findViewById(R.id.item_image_right_imageButton);
            viewHolder.itemRightNumber = (TextView) convertView.findViewById(R.id.item_numbering_right_textview);
            viewHolder.gdRightName = (TextView) convertView.findViewById(R.id.gdname_right_textview);
            viewHolder.gdRightRetailPrice = (CellItemTextView) convertView.findViewById(R.id.retailprice_right_textview);
            viewHolder.gdRightSellPrice = (CellItemTextView) convertView.findViewById(R.id.sellprice_right_textview);
            viewHolder.rightClickedIcon = (ImageView) convertView.findViewById(R.id.item_clicked_right_icon);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final SytadorSearchAPIResult leftItem = getItem(leftPosition);

        // With a null left item, which happens only for an empty list, the row is returned without
        // rebinding any of its views.
        if (leftItem != null) {
            // Uses the first non-empty of the M4S, M3S and M2S image URLs; if all three are empty
            // the M2S value is passed on as it is.
            String imageURL = leftItem.getM4SImageUrl();
            if (TextUtils.isEmpty(imageURL)) {
                imageURL = leftItem.getM3SImageUrl();
                if (TextUtils.isEmpty(imageURL)) {
                    imageURL = leftItem.getM2SImageUrl();
                }
            }

            try {
                imageLoader.displayImage(getContext(), imageURL, viewHolder.itemLeftImage, CommApplication.getUniversalDisplayImageOptions(), leftItem.isAdultGoods());
            } catch (OutOfMemoryError e) {
            }

            // The listener captures this row's item and is replaced each time the view is rebound,
            // so a recycled view always opens the goods it currently shows.
            viewHolder.itemLeftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goGoodsInfo(leftItem.getGdNo());
                }
            });

            viewHolder.gdLeftName.setText(leftItem.getGdNm());
            double rPrice = PriceUtils.calculateRetailPrice(getContext(), leftItem, PriceUtils.GoodsType.normal);
            double sPrice = PriceUtils.calculateSellPrice(getContext(), leftItem, PriceUtils.GoodsType.normal);
            viewHolder.gdLeftRetailPrice.setRetailPriceText(rPrice, sPrice);
            viewHolder.gdLeftSellPrice.setSellPriceText(sPrice, leftItem.isSoldOut(), PriceUtils.isAuction(leftItem));


            // Items whose index is below bestValueSize are best-value items; with bestValueSize 3,
            // items 0, 1 and 2 qualify.
            if (bestValueSize >= leftPosition + 1 && bestValueSize > 0) {
                viewHolder.itemLeftNumber.setVisibility(View.GONE);

                setCheckedState(leftItem.getGdNo(), R.drawable.qstyle_border_best_value_two, viewHolder.leftRelative, viewHolder.leftClickedIcon, leftPosition);

                // The row holding the last best-value item gets the closing background drawable
                // and earlier best-value rows get light purple; with bestValueSize 3, row 0 (items
                // 0 and 1) is purple, and row 1 (items 2 and 3) matches because 2 + 1 equals 3.
                if (bestValueSize == leftPosition + 1 || bestValueSize == rightPosition + 1) {
                    viewHolder.rootLinear.setBackgroundResource(R.drawable.qstyle_list_best_value_one_normal);
                } else {
                    viewHolder.rootLinear.setBackgroundColor(getContext().getResources().getColor(R.color.light_purple));
                }

            } else {
                // Rows whose left item is past the best-value items get a white background; the
                // right side never changes the row background.
                viewHolder.rootLinear.setBackgroundColor(Color.WHITE);

                viewHolder.itemLeftNumber.setVisibility(View.VISIBLE);
                // Ranks restart after the best-value items: with bestValueSize 3, item 4 shows 4 -
                // 3 + 1 = 2.
                viewHolder.itemLeftNumber.setText(Integer.toString(leftPosition - bestValueSize + 1));

                setCheckedState(leftItem.getGdNo(), R.drawable.qstyle_border_selected_item_two, viewHolder.leftRelative, viewHolder.leftClickedIcon, leftPosition);
            }

            addRecycleView(viewHolder.itemLeftImage);


            // The right index exists only when the item count is even or this is not the last row;
            // otherwise the right half is hidden with INVISIBLE, which keeps its space in the row
            // layout.
            if (rightPosition < super.getCount()) {
                final SytadorSearchAPIResult rightItem = getItem(rightPosition);

                // A right item with no gdNo is hidden the same way, with none of its views
                // rebound.
                if (getItem(rightPosition).getGdNo() == null) {
                    viewHolder.rightRelative.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.rightRelative.setVisibility(View.VISIBLE);

                    imageURL = rightItem.getM4SImageUrl();
                    if (TextUtils.isEmpty(imageURL)) {
                        imageURL = rightItem.getM3SImageUrl();
                        if (TextUtils.isEmpty(imageURL)) {
                            imageURL = rightItem.getM2SImageUrl();
                        }
                    }

                    try {
                        imageLoader.displayImage(getContext(), imageURL, viewHolder.itemRightImage, CommApplication.getUniversalDisplayImageOptions(), rightItem.isAdultGoods());
                    } catch (OutOfMemoryError e) {
                    }

                    viewHolder.itemRightImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goGoodsInfo(rightItem.getGdNo());
                        }
                    });

                    viewHolder.gdRightName.setText(rightItem.getGdNm());
                    double rPrice2 = PriceUtils.calculateRetailPrice(getContext(), rightItem, PriceUtils.GoodsType.normal);
                    double sPrice2 = PriceUtils.calculateSellPrice(getContext(), rightItem, PriceUtils.GoodsType.normal);
                    viewHolder.gdRightRetailPrice.setRetailPriceText(rPrice2, sPrice2);
                    viewHolder.gdRightSellPrice.setSellPriceText(sPrice2, rightItem.isSoldOut(), PriceUtils.isAuction(rightItem));


                    // Same best-value test as the left side, checked against the right index; the
                    // rank number follows the same formula.
                    if (bestValueSize >= rightPosition + 1 && bestValueSize > 0) {
                        viewHolder.itemRightNumber.setVisibility(View.GONE);

                        setCheckedState(rightItem.getGdNo(), R.drawable.qstyle_border_best_value_two, viewHolder.rightRelative, viewHolder.rightClickedIcon, rightPosition);

                    } else {
                        viewHolder.itemRightNumber.setVisibility(View.VISIBLE);
                        viewHolder.itemRightNumber.setText(Integer.toString(rightPosition - bestValueSize + 1));

                        setCheckedState(rightItem.getGdNo(), R.drawable.qstyle_border_selected_item_two, viewHolder.rightRelative, viewHolder.rightClickedIcon, rightPosition);
                    }

                    addRecycleView(viewHolder.itemRightImage);
                }
            } else {
                viewHolder.rightRelative.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Draws the marker only on the item whose gdNo equals selectedGdNo and whose index is the
     * remembered selectedPosition, or the first such item seen; every other item has its
     * background cleared with resource 0 and its icon hidden, which also resets recycled views.
     */
    private void setCheckedState(String gdNo, int border, RelativeLayout clickRelativeLayout, ImageView clickedIcon, int position) {


        if (!TextUtils.isEmpty(selectedGdNo) && selectedGdNo.equals(gdNo)) {
            // selectedPosition is set back to -1 only in setSelectedGdNo, so until then it stays on
            // the first index matched.
            if (selectedPosition == -1 || selectedPosition == position) {
                clickRelativeLayout.setBackgroundResource(border);
                clickedIcon.setVisibility(View.VISIBLE);
                selectedPosition = position;
            } else {
                // A second item with the selected gdNo at another index stays unmarked.
                clickRelativeLayout.setBackgroundResource(0);
                clickedIcon.setVisibility(View.GONE);
            }
        } else {
            clickRelativeLayout.setBackgroundResource(0);
            clickedIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Compares each referent by identity, so a view rebound many times is stored once; entries
     * whose view has been collected stay in the list, and each call scans all of them.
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
     * The adapter's context must be a BestSellerActivity; any other context throws a
     * ClassCastException at the cast.
     */
    public void goGoodsInfo(String gdNo) {
        String webServerUrl = CommApplication.sApplicationInfo.getSiteUrl();
        String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, gdNo);
        ((BestSellerActivity) getContext()).startWebViewActivity(openUrl);
    }

    @Override
    public void remove(int index) {
        super.remove(index);
    }
}
