/*
 * Lays out search results two per row, so the list sees ceil(n / 2) rows, each holding consecutive
 * items with 1-based rank badges. Clicking an item builds a goods-page URL from the site URL and
 * the goods number kept in that item view's tag, then passes it to startActivity, which is empty
 * here.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;
import net.sytador.common.views.GalleryItemView;

public class SearchNoResultListAdapter extends ArrayAdapter<SytadorSearchAPIResult> {
    LayoutInflater inflater;
    int resId;

    class ShoppingHomeTwoArrayViewHolder {
        public GalleryItemView itemLeft;
        public GalleryItemView itemRight;
    }

    /**
     * Declares throws Exception, so every caller must catch or rethrow it.
     */
    public SearchNoResultListAdapter(Context con, int textViewResourceId, ArrayList<SytadorSearchAPIResult> objects) throws Exception {
        super(con, textViewResourceId, objects);
        resId = textViewResourceId;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public int getCount() {
        int count;
        // 2개로 나누어야 하기 때문에
        if (super.getCount() % 2 == 0) {
            count = super.getCount() / 2;
        } else {
            count = super.getCount() / 2 + 1;
        }
        return count;
    }

    /**
     * Row r maps to items 2r and 2r + 1; row 2 holds items 4 and 5.
     */
    private SytadorSearchAPIResult getLeftItem(int position) {
        return super.getItem(position * 2);
    }

    private SytadorSearchAPIResult getRightItem(int position) {
        return super.getItem(position * 2 + 1);
    }

    @Override
    public SytadorSearchAPIResult getItem(int position) {
        // Row count is used only as an emptiness check. The position is then passed to the
        // underlying list unchanged, as an item index rather than a row index.
        return getCount() > 0 ? super.getItem(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShoppingHomeTwoArrayViewHolder mViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(resId, parent, false);
            mViewHolder = new ShoppingHomeTwoArrayViewHolder();
            mViewHolder.itemLeft = (GalleryItemView) convertView.findViewById(R.id.item_left);
            mViewHolder.itemRight = (GalleryItemView) convertView.findViewById(R.id.item_right);

            // The badge background is the same for every row, so it is set only once, when the row
            // is inflated.
            mViewHolder.itemLeft.getmNumber().setBackgroundResource(R.drawable.qstyle_bestseller_bedge_g);
            mViewHolder.itemRight.getmNumber().setBackgroundResource(R.drawable.qstyle_bestseller_bedge_g);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ShoppingHomeTwoArrayViewHolder) convertView.getTag();
        }

        // Both cells are rebound only when the left item is non-null; otherwise the row keeps what
        // it last showed.
        if (getLeftItem(position) != null) {
            mViewHolder.itemLeft.initCell(getLeftItem(position), GalleryItemView.UseViewType.bestSellers);
            mViewHolder.itemLeft.setTag(getLeftItem(position).getGdNo());
            mViewHolder.itemLeft.getmNumber().setVisibility(View.VISIBLE);
            // The left rank is 2r + 1 and the right rank 2r + 2, so row 2 shows 5 and 6.
            mViewHolder.itemLeft.getmNumber().setText(Integer.toString(position * 2 + 1));
            mViewHolder.itemLeft.setOnClickListener(imageOnClickListener);

            // The bounds check must come first, because asking ArrayAdapter for an index equal to
            // the item count throws. With 5 items, row 2 has 2 * 2 + 1 = 5, which is not below 5,
            // so the right cell is hidden.
            if (position * 2 + 1 < super.getCount() && getRightItem(position) != null) {
                mViewHolder.itemRight.setVisibility(View.VISIBLE);
                mViewHolder.itemRight.initCell(getRightItem(position), GalleryItemView.UseViewType.bestSellers);
                mViewHolder.itemRight.getmNumber().setVisibility(View.VISIBLE);
                mViewHolder.itemRight.getmNumber().setText(Integer.toString(position * 2 + 2));
                mViewHolder.itemRight.setTag(getRightItem(position).getGdNo());
                mViewHolder.itemRight.setOnClickListener(imageOnClickListener);
            } else {
                // INVISIBLE keeps the right cell's space, so the left cell does not shift.
                mViewHolder.itemRight.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    private View.OnClickListener imageOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String webServerUrl = CommApplication.sApplicationInfo.getSiteUrl();
            // The tag set during binding holds the goods number, and %s puts its string form into
            // the goodscode parameter.
            final String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, v.getTag());
            goGoodsInfo(openUrl);
        }
    };

    private void goGoodsInfo(String openUrl) {
        startActivity(openUrl);
    }

    /**
     * Receives the goods-page URL built in the click listener; here the body does nothing.
     */
    public void startActivity(String url) {
        // 상속 받은 activity 에서 activity 생성
    }
}
