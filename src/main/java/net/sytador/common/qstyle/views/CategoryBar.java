/*
 * Horizontal bar of four fixed text tabs, each tagged with a TabIndex value. A click stores that
 * tab as the current category, bolds only the matching tab, and passes the category to the
 * single-argument onClick of ItemClickListener. setContents shows or hides the three tabs other
 * than home, depending on which of the first three menu groups have entries. selectButton changes
 * only the bold state and leaves the stored category alone. ItemClickListener is also used by the
 * market and curation bars, which call its two-argument onClick.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.TopMenuDataList;

public class CategoryBar extends LinearLayout implements View.OnClickListener {

    private ItemClickListener mClickListener;
    /**
     * Filled in init in the order HOME, MARKET, CURATION, STORE, which is the order setButtonState
     * walks.
     */
    private ArrayList<TextView> mTabButtonList = new ArrayList<>();
    /**
     * Changed only by a click, not by selectButton or setButtonState.
     */
    private TabIndex mCurrentCategory = TabIndex.HOME;

    public void setItemClickListener(ItemClickListener listener) {
        mClickListener = listener;
    }

    public CategoryBar(Context context) {
        super(context);
        init();
    }

    public CategoryBar(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    private void init() {
        setHorizontalScrollBarEnabled(false);
        LayoutInflater.from(getContext()).inflate(R.layout.qstyle_view_category_bar, this, true);
        // Only the btn1, btn2 and btn4 ids are bound, and btn4 carries STORE.
        TextView tab1 = (TextView) findViewById(R.id.all_list_btn1);
        TextView tab2 = (TextView) findViewById(R.id.all_list_btn2);
        TextView tab4 = (TextView) findViewById(R.id.all_list_btn4);
        TextView tabAll = (TextView) findViewById(R.id.all_btn);

        tabAll.setTag(TabIndex.HOME);
        tab1.setTag(TabIndex.MARKET);
        tab2.setTag(TabIndex.CURATION);
        tab4.setTag(TabIndex.STORE);

        tabAll.setOnClickListener(this);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab4.setOnClickListener(this);

        mTabButtonList.add(tabAll);
        mTabButtonList.add(tab1);
        mTabButtonList.add(tab2);
        mTabButtonList.add(tab4);
    }

    @Override
    public void onClick(View v) {
        // The tag is always the TabIndex value set in init.
        TabIndex category = (TabIndex) v.getTag();

        mCurrentCategory = category;
        setButtonState(mCurrentCategory);

        if (mClickListener != null) {
            // Any exception from the listener is caught and printed, so the tab state set above
            // stays in place and the click does not crash the view.
            try {
                mClickListener.onClick(category);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setButtonState(TabIndex index) {
        for (int i = 0; i < mTabButtonList.size(); i++) {
            // Compares the enum names through toString; for example CURATION bolds tab2 and sets
            // the other three to normal.
            if (mTabButtonList.get(i).getTag().toString().equals(index.toString()))
                mTabButtonList.get(i).setTypeface(null, Typeface.BOLD);
            else mTabButtonList.get(i).setTypeface(null, Typeface.NORMAL);
        }

    }

    public void setButtonsEnable(boolean enable) {
        for (int i = 0; i < mTabButtonList.size(); i++) {
            mTabButtonList.get(i).setEnabled(enable);
        }
    }

    /**
     * Changes only the bold state, so the stored category and the listener are left alone.
     */
    public void selectButton(TabIndex category) {
        setButtonState(category);
    }

    public void setContents(TopMenuDataList contents) {
        // Null or empty contents leave the visibility as it was, and the home tab is never hidden.
        // For example, with two groups where the first has entries and the second is empty, btn1
        // is shown while btn2 and btn4 are hidden.
        if (contents != null && contents.size() != 0) {
            findViewById(R.id.all_list_btn1).setVisibility(View.GONE);
            findViewById(R.id.all_list_btn2).setVisibility(View.GONE);
            findViewById(R.id.all_list_btn4).setVisibility(View.GONE);
            if (contents.size() > 0 && contents.get(0) != null && contents.get(0).size() > 0) {
                findViewById(R.id.all_list_btn1).setVisibility(View.VISIBLE);
            }

            if (contents.size() > 1 && contents.get(1) != null && contents.get(1).size() > 0) {
                findViewById(R.id.all_list_btn2).setVisibility(View.VISIBLE);
            }

            if (contents.size() > 2 && contents.get(2) != null && contents.get(2).size() > 0) {
                findViewById(R.id.all_list_btn4).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * This bar calls only the single-argument onClick, while the market and curation bars call the
     * version with an index.
     */
    public interface ItemClickListener {
        void onClick(TabIndex category);

        void onClick(TabIndex tabIndex, int i);

        void onClick(TabIndex tabIndex, int i, String url);

        void refresh();
    }

    public enum TabIndex {
        HOME,
        MARKET,
        CURATION,
        STORE,
    }

    public interface CurationTabItemClickListener {
        void onClick(String tabName);
    }

}
