/*
 * Shows up to six shuffled flea market items as image-and-price tiles in a paging banner inside a
 * list row, and sends taps to the market tab through the subclass's moveTab overloads. bindData
 * shuffles the incoming list, keeps the first six, and builds a HomeQsquarePagerAdapter over them.
 * The adapter fills each page's six slots from that list and hides slots past its end. A tap on
 * the header text opens the market tab, and a tap on a tile also passes that item's URL. Both tap
 * paths read CategoryMarketBar.fleamarketIndex when the tap happens, using page 0 while it is -1.
 */
package net.sytador.common.qstyle.main.holders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.qstyle.main.DataBindable;
import net.sytador.common.qstyle.main.QBaseRecyclerAdapter;
import net.sytador.common.qstyle.main.data.Qsquare;
import net.sytador.common.qstyle.views.CategoryBar;
import net.sytador.common.qstyle.views.CategoryMarketBar;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;
import net.sytador.common.views.ViewPagerAdapter;

public abstract class FleaMarketViewHolder extends QBaseRecyclerAdapter implements DataBindable<ArrayList<Qsquare>> {
    public static final int VIEW_TYPE = 3;

    private HomeQsquarePagerAdapter mAdapter;
    /**
     * Number of tiles in the main_item_qsquare layout; it caps the items taken in bindData and is
     * also the page size given to the pager adapter.
     */
    private final int DSP_ITEM_COUNT = 6;
    private RelativeLayout rootLayout;
    private RelativeLayout backgroundLayout;
    private RelativeLayout textLayout;
    private LoopViewPager mViewPager;
    private GalleryNavigator mViewPagerNavi;
    private Context mContext;
    /**
     * The last list passed to bindData, kept so that binding the same list instance again is
     * skipped.
     */
    private ArrayList<Qsquare> mDataList;

    public FleaMarketViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();

        rootLayout = (RelativeLayout) itemView.findViewById(R.id.qsquare_root_layout);
        backgroundLayout = (RelativeLayout) itemView.findViewById(R.id.qsquare_background_layout);
        textLayout = (RelativeLayout) itemView.findViewById(R.id.qsquare_text_layout);
        mViewPager = (LoopViewPager) itemView.findViewById(R.id.home_qsquare_banner_gallery);
        mViewPagerNavi = (GalleryNavigator) itemView.findViewById(R.id.home_qsquare_gallery_navi);
        // Header text tap: opens the market tab at the stored flea market page, or at page 0 while
        // CategoryMarketBar.fleamarketIndex is still -1.
        textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CategoryMarketBar.fleamarketIndex != -1) {
                    moveTab(CategoryBar.TabIndex.MARKET, CategoryMarketBar.fleamarketIndex);
                } else {
                    moveTab(CategoryBar.TabIndex.MARKET, 0);
                }
            }
        });
    }

    @Override
    public void bindData(ArrayList<Qsquare> data) {
        // Rebinding the identical list returns early, so the pager is not rebuilt and the order
        // shown is not reshuffled on every bind.
        if (mDataList == data) {
            return;
        }
        // Shuffles the caller's list in place, so each new list shows a random selection and the
        // caller sees the new order too.
        Collections.shuffle(data);
        mDataList = data;

        // Copies at most DSP_ITEM_COUNT items: with 10 items the loop stops after 6, and with 4
        // items all 4 are kept.
        ArrayList<Qsquare> dispData = new ArrayList<>();
        for (Qsquare item : mDataList) {
            if (dispData.size() == DSP_ITEM_COUNT) {
                break;
            }
            dispData.add(item);
        }

        // An empty list leaves the row's visibility as it was and keeps the previous adapter on
        // the pager.
        if (dispData != null && dispData.size() > 0) {
            itemView.setVisibility(View.VISIBLE);
            backgroundLayout.setVisibility(View.VISIBLE);
            rootLayout.setVisibility(View.VISIBLE);
            mAdapter = new HomeQsquarePagerAdapter(mContext, dispData, DSP_ITEM_COUNT);
            mViewPager.setAdapter(mAdapter);
            // The page indicator stays hidden whatever the item count.
            mViewPagerNavi.setVisibility(View.GONE);
        }
    }

    /**
     * Pager adapter that lays out pages of six tiles; item lookup, the first index of a page and
     * the original count come from ViewPagerAdapter.
     */
    private class HomeQsquarePagerAdapter extends ViewPagerAdapter<Qsquare> {

        public HomeQsquarePagerAdapter(Context context, List<Qsquare> data, int pageSize) {
            super(context, data, pageSize);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View groupBuyView = getInflater().inflate(R.layout.main_item_qsquare, null);
            ImageView imageButton1 = (ImageView) groupBuyView.findViewById(R.id.qsquare_image1);
            ImageView imageButton2 = (ImageView) groupBuyView.findViewById(R.id.qsquare_image2);
            ImageView imageButton3 = (ImageView) groupBuyView.findViewById(R.id.qsquare_image3);
            ImageView imageButton4 = (ImageView) groupBuyView.findViewById(R.id.qsquare_image4);
            ImageView imageButton5 = (ImageView) groupBuyView.findViewById(R.id.qsquare_image5);
            ImageView imageButton6 = (ImageView) groupBuyView.findViewById(R.id.qsquare_image6);

            TextView price1 = (TextView) groupBuyView.findViewById(R.id.qsquare_text1);
            TextView price2 = (TextView) groupBuyView.findViewById(R.id.qsquare_text2);
            TextView price3 = (TextView) groupBuyView.findViewById(R.id.qsquare_text3);
            TextView price4 = (TextView) groupBuyView.findViewById(R.id.qsquare_text4);
            TextView price5 = (TextView) groupBuyView.findViewById(R.id.qsquare_text5);
            TextView price6 = (TextView) groupBuyView.findViewById(R.id.qsquare_text6);

            // item 6개인 Layout용이기 때문에 각각 position+0~5로 셋팅해 준다. 범위를 넘어가는
            // 경우는 INVISIBLE 시킨다. (상품 item)
            int itemPosition = getFirstItemPosition(position);
            setOneItem(imageButton1, price1, itemPosition);

            // For example, with a page starting at index 0 and only 4 items, the fifth and sixth
            // slots (indices 4 and 5) become INVISIBLE, which keeps their space in the layout so
            // the grid does not shift.
            if ((itemPosition + 1) < getOrgCount()) { // 두번째 인덱스는 입력위치 Count보다 적어야한다.
                setOneItem(imageButton2, price2, itemPosition + 1);
            } else {
                imageButton2.setVisibility(View.INVISIBLE);
                price2.setVisibility(View.INVISIBLE);
            }
            if ((itemPosition + 2) < getOrgCount()) { // 세번째 인덱스는 입력위치 Count보다 적어야한다.
                setOneItem(imageButton3, price3, itemPosition + 2);
            } else {
                imageButton3.setVisibility(View.INVISIBLE);
                price3.setVisibility(View.INVISIBLE);
            }
            if ((itemPosition + 3) < getOrgCount()) { // 네번째 인덱스는 입력위치 Count보다 적어야한다.
                setOneItem(imageButton4, price4, itemPosition + 3);
            } else {
                imageButton4.setVisibility(View.INVISIBLE);
                price4.setVisibility(View.INVISIBLE);
            }
            if ((itemPosition + 4) < getOrgCount()) { // 다섯번째 인덱스는 입력위치 Count보다 적어야한다.
                setOneItem(imageButton5, price5, itemPosition + 4);
            } else {
                imageButton5.setVisibility(View.INVISIBLE);
                price5.setVisibility(View.INVISIBLE);
            }
            if ((itemPosition + 5) < getOrgCount()) { // 여섯번째 인덱스는 입력위치 Count보다 적어야한다.
                setOneItem(imageButton6, price6, itemPosition + 5);
            } else {
                imageButton6.setVisibility(View.INVISIBLE);
                price6.setVisibility(View.INVISIBLE);
            }

            // The page view is added to the container before it is returned, as
            // PagerAdapter.instantiateItem requires.
            container.addView(groupBuyView);
            return groupBuyView;
        }

        /**
         * Binds one item to a tile: loads its image when a source is set, shows the sell price
         * PriceUtils computes from the item's final price, calculated sell price and calculated
         * discount price, and sets a tap that opens the market tab with the item's URL.
         */
        private void setOneItem(ImageView imageButton, TextView price, final int position) {
            // With an empty or null image source no load starts, so the tile keeps the image its
            // layout starts with.
            if (!TextUtils.isEmpty(((Qsquare) getItem(position)).getImageSrc())) {
                displayImage(((Qsquare) getItem(position)).getImageSrc(), imageButton, CommApplication.getUniversalDisplayImageOptions());
            }
            double sellPrice = PriceUtils.calculateMainSellPrice(getContext(), ((Qsquare) getItem(position)).getFinalPrice(), ((Qsquare) getItem(position)).getFinalCalSellPrice(), ((Qsquare) getItem(position))
                    .getFinalCalDiscountPrice());
            price.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
            // position is final so the listener looks up the same item when it is tapped later.
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CategoryMarketBar.fleamarketIndex != -1) {
                        moveTab(CategoryBar.TabIndex.MARKET, CategoryMarketBar.fleamarketIndex, ((Qsquare) getItem(position)).getUrl());
                    } else {
                        moveTab(CategoryBar.TabIndex.MARKET, 0, ((Qsquare) getItem(position)).getUrl());
                    }
                }
            });
        }
    }

    /**
     * Implemented by the screen hosting the list to switch tabs; the three-argument form also
     * passes a URL to open.
     */
    public abstract void moveTab(CategoryBar.TabIndex tabIndex, int pageIndex);
    public abstract void moveTab(CategoryBar.TabIndex tabIndex, int pageIndex, String moveUrl);
}
