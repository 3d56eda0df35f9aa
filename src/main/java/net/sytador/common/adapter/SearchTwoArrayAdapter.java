/*
 * Lays out search results two per row, each row holding a left and a right GalleryItemView.
 * getCount reports rows, which is half the list rounded up. Row n shows the items at indexes 2n
 * and 2n+1. Each bound cell carries its goods number as its view tag, and one shared listener
 * turns that tag into a goods page URL. The URL goes to the abstract startActivity, so subclasses
 * decide how to open it.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;
import net.sytador.common.views.GalleryItemView;

public abstract class SearchTwoArrayAdapter extends ArrayAdapter<SytadorSearchAPIResult> {

    int resId;
    LayoutInflater inflater;
    String emptyText;
    int background = 0;

    public SearchTwoArrayAdapter(Context context, int textViewResourceId, List<SytadorSearchAPIResult> objects, int background) {
        super(context, textViewResourceId, objects);
        this.resId = textViewResourceId;
        this.background = background;
        // This inflater builds each new row in getView.
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.emptyText = "";
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // For example, 5 results give 2 + 1 = 3 rows, and 4 results give 2.
        return count % 2 == 0 ?  count / 2 : count / 2 + 1;
    }

    /**
     * Indexes the underlying list directly, not by row, unlike getView's position.
     */
    @Override
    public SytadorSearchAPIResult getItem(int position) {
        return super.getItem(position);
    }

    private SytadorSearchAPIResult getLeftItem(int position) {
        // Row 2 maps to index 4. Because getCount rounds up, this index is always within the list
        // for any valid row.
        return super.getItem(position * 2);
    }

    private SytadorSearchAPIResult getRightItem(int position) {
        // Row 2 maps to index 5. Callers must check the bound first, since ArrayAdapter.getItem
        // throws past the end of the list.
        return super.getItem(position * 2 + 1);
    }

    class ShoppingHomeTwoArrayViewHolder {
        GalleryItemView itemLeft;
        GalleryItemView itemRight;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ShoppingHomeTwoArrayViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with the parent but not attaching it gives the row its layout params, and
            // the list attaches the row itself.
            convertView = inflater.inflate(resId, parent, false);
            viewHolder = new ShoppingHomeTwoArrayViewHolder();
            viewHolder.itemLeft = (GalleryItemView) convertView.findViewById(R.id.item_left);
            viewHolder.itemRight = (GalleryItemView) convertView.findViewById(R.id.item_right);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ShoppingHomeTwoArrayViewHolder) convertView.getTag();
        }

        if (getLeftItem(position) != null) {
            viewHolder.itemLeft.initCell(getLeftItem(position), GalleryItemView.UseViewType.searchItems);
            // The goods number is stored as the tag, and the shared click listener reads it back
            // through v.getTag().
            viewHolder.itemLeft.setTag(getLeftItem(position).getGdNo());
            viewHolder.itemLeft.setOnClickListener(imageOnClickListener);
            // With 5 items, row 2 checks index 5 < 5, which fails, so the right cell is hidden.
            if (position * 2 + 1 < super.getCount() && getRightItem(position) != null) {
                // A recycled row may have hidden its right cell earlier, so it is made visible
                // again before it is filled.
                viewHolder.itemRight.setVisibility(View.VISIBLE);
                viewHolder.itemRight.initCell(getRightItem(position), GalleryItemView.UseViewType.searchItems);
                viewHolder.itemRight.setTag(getRightItem(position).getGdNo());
                viewHolder.itemRight.setOnClickListener(imageOnClickListener);
            } else {
                viewHolder.itemRight.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    /**
     * One listener instance serves every cell and relies only on each view's tag.
     */
    private View.OnClickListener imageOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String webServerUrl = CommApplication.sApplicationInfo.getSiteUrl();
            String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, v.getTag());
            goGoodsInfo(openUrl);
        }
    };

    private void goGoodsInfo(String openUrl) {
        startActivity(openUrl);
    }

    public abstract void startActivity(String openUrl);

}
