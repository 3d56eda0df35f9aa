/*
 * Side-panel category switcher with home, market, curation and store buttons. A tap becomes an
 * index from 0 to 3, which goes to the abstract categorySelected that a subclass implements.
 * Tapping does not move the highlight: the selected image changes only through setCategoryIndex.
 * setContents shows or hides the market, curation and store sections, depending on which slots of
 * the menu list hold items.
 */
package net.sytador.common.qstyle.side;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.TopMenuDataList;
import net.sytador.common.qstyle.views.CategoryBar;

public abstract class CategoryView extends FrameLayout implements View.OnClickListener {
    private ImageButton mHomeBtn;
    private ImageButton mMarketBtn;
    private ImageButton mCurationBtn;
    private ImageButton mStoreBtn;
    private FrameLayout mMarketLayout;
    private FrameLayout mCurationLayout;
    private FrameLayout mStoreLayout;

    public CategoryView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // With attachToRoot set to true, the inflated views become children of this FrameLayout,
        // so the findViewById calls below search that tree.
        LayoutInflater.from(getContext()).inflate(R.layout.view_side_category, this, true);
        mHomeBtn = (ImageButton) findViewById(R.id.btnHome);
        mMarketBtn = (ImageButton) findViewById(R.id.btnMarket);
        mCurationBtn = (ImageButton) findViewById(R.id.btnCuration);
        mStoreBtn = (ImageButton) findViewById(R.id.btnStore);
        mMarketLayout = (FrameLayout) findViewById(R.id.marketLayout);
        mCurationLayout =  (FrameLayout) findViewById(R.id.curationLayout);
        mStoreLayout =  (FrameLayout) findViewById(R.id.storeLayout);

        mHomeBtn.setOnClickListener(this);
        mMarketBtn.setOnClickListener(this);
        mCurationBtn.setOnClickListener(this);
        mStoreBtn.setOnClickListener(this);

        // Home starts highlighted, in the same state setCategoryIndex(HOME) produces, before any
        // index is set.
        mHomeBtn.setImageResource(R.drawable.qsq_btn_side_home_s);
        // Consume clicks so they do not fall through to views underneath
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // categorySelected receives home=0, market=1, curation=2 and store=3. A click from any
        // other view passes nothing.
        if(v == mHomeBtn) {
            categorySelected(0);
        }else if(v == mMarketBtn) {
            categorySelected(1);
        } else if(v == mCurationBtn) {
            categorySelected(2);
        } else if(v == mStoreBtn) {
            categorySelected(3);
        }
    }

    public abstract void categorySelected(int marketType);

    /**
     * All four images are cleared first and then only the selected button gets its "_s" drawable,
     * so at most one button shows an image. A TabIndex outside the four cases leaves all four
     * blank.
     */
    public void setCategoryIndex(CategoryBar.TabIndex categoryIndex) {
        unActivateButtons();
        switch (categoryIndex) {
            case HOME:
                mHomeBtn.setImageResource(R.drawable.qsq_btn_side_home_s);
                break;
            case MARKET:
                mMarketBtn.setImageResource(R.drawable.qsq_btn_side_market_s);
                break;
            case CURATION:
                mCurationBtn.setImageResource(R.drawable.qsq_btn_side_curation_s);
                break;
            case STORE:
                mStoreBtn.setImageResource(R.drawable.qsq_btn_side_store_s);
                break;

        }

    }

    private void unActivateButtons() {
        // Passing resource id 0 removes the button's image drawable, so an unselected button shows
        // no image.
        mHomeBtn.setImageResource(0);
        mMarketBtn.setImageResource(0);
        mCurationBtn.setImageResource(0);
        mStoreBtn.setImageResource(0);
    }

    public void setContents(TopMenuDataList contents) {
        // A null or empty list returns before anything is hidden, so each section keeps the
        // visibility it already had.
        if(contents == null || contents.size() == 0) {
            return;
        }
        // Each section is hidden first and shown again only if its slot exists, is non-null and
        // holds at least one item. For example, a two-entry list whose entry 1 is empty shows only
        // the market section.
        mMarketLayout.setVisibility(GONE);
        mCurationLayout.setVisibility(GONE);
        mStoreLayout.setVisibility(GONE);
        if(contents.size() > 0 && contents.get(0) != null && contents.get(0).size() > 0) {
            mMarketLayout.setVisibility(VISIBLE);
        }
        if(contents.size() > 1 && contents.get(1) != null && contents.get(1).size() > 0) {
            mCurationLayout.setVisibility(VISIBLE);
        }
        if(contents.size() > 2 && contents.get(2) != null && contents.get(2).size() > 0) {
            mStoreLayout.setVisibility(VISIBLE);
        }

    }
}
