package net.sytador.common.qstyle.adapter.bestseller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;
import net.sytador.common.qstyle.adapter.ArrayBaseAdapter;
import net.sytador.common.qstyle.views.QplayBestSellerView;

/**
 * Best sellers as large slide cells (QplayBestSellerView), one to a row. The cell marks the best
 * value items and the selected goods; a tap on a cell hands that goods' page URL to goGoodsInfo.
 */
public abstract class BestSellersListSlidePagerAdapter extends ArrayBaseAdapter<SytadorSearchAPIResult> {

    private String mSelectedGdNo;
    private int mBestValueSize;

    public BestSellersListSlidePagerAdapter(Context context, ArrayList<SytadorSearchAPIResult> objects, String selectedGdNo) {
        super(context, objects);
        mSelectedGdNo = selectedGdNo;
    }

    public abstract void goGoodsInfo(String openUrl);

    public void setSelectedGdNo(String selectedGdNo) {
        mSelectedGdNo = selectedGdNo;
    }

    /**
     * Cells are made with this size, so it applies to cells made after the call.
     */
    public void setBestValueSize(int bestValueSize) {
        mBestValueSize = bestValueSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QplayBestSellerView cellView;
        if (convertView instanceof QplayBestSellerView) {
            cellView = (QplayBestSellerView) convertView;
        } else {
            cellView = new QplayBestSellerView(getContext(), mBestValueSize);
        }
        final SytadorSearchAPIResult item = getItem(position);
        if (item != null) {
            cellView.initCell(mSelectedGdNo, position, item);
            cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s",
                            CommApplication.sApplicationInfo.getSiteUrl(), item.getGdNo());
                    goGoodsInfo(openUrl);
                }
            });
        }
        return cellView;
    }
}
