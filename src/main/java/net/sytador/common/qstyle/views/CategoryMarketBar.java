/*
 * Market sub-menu bar built from one TopMenuData: setContents clears every child view, builds the
 * menu views through createMenuView from MainCategoryBar, creates one WebFragment per entry, and
 * selects index 0. Menu views, fragments and stored URLs share one index. While building, it
 * records the positions of two marked URLs in static fields shared by all instances. A click reads
 * the menu index from the view's tag, highlights it, reports it through selectedSubIndex, and then
 * reports MARKET with the index to the ItemClickListener.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.TopMenuDataList;
import net.sytador.common.qstyle.main.fragments.WebFragment;
import net.sytador.common.views.MainCategoryBar;

public class CategoryMarketBar extends MainCategoryBar implements View.OnClickListener {
    private ArrayList<TextView> mMarketBarList = new ArrayList<>();
    private ArrayList<WebFragment> mMarketWebList = new ArrayList<>();
    /**
     * Holds each entry's action URL by index and is cleared together with mMarketWebList, so both
     * lists keep the same length.
     */
    private ArrayList<String> mCurrentUrlList = new ArrayList<>();
    private CategoryBar.ItemClickListener mListener;
    private CategoryBar.TabIndex tabIndex = CategoryBar.TabIndex.MARKET;
    private TopMenuDataList.TopMenuData mContents;
    private int categoryNum = 0;
    /**
     * These static indexes are shared by every instance. They are reset to -1 whenever fragments are
     * created and set again when a matching URL is seen.
     */
    public static int fleamarketIndex = -1;
    public static int auctionIndex = -1;

    private int mThemeColor;

    public CategoryMarketBar(Context context) {
        super(context);
        init();
    }

    public CategoryMarketBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void selectedSubIndex(int i) {
        if (getListener() != null)
            getListener().onSelectedIndex(i);
    }

    @Override
    public void stopFragments() {
        // Calls onPause directly on every web fragment without going through a fragment manager.
        if (mMarketWebList.size() > 0) {
            for (WebFragment f : mMarketWebList) {
                f.onPause();
            }
        }
    }

    public void setItemClickListener(CategoryBar.ItemClickListener listener) {
        mListener = listener;
    }

    private void init() {
        mThemeColor = this.getResources().getColor(R.color.theme_market);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.parseColor("#f44343"));
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void createWebFragment(int size) {
        // Reset before the loop, so an index stays -1 when no entry matches; with several matches
        // the last one wins. For example, a fleamarket URL at position 2 leaves fleamarketIndex at
        // 2.
        fleamarketIndex = -1;
        auctionIndex = -1;
        for (int i = 0; i < size; i++) {
            String url = mContents.get(i).getAction();

            if (url.contains("/gmkt.inc/Mobile/Square/SquareSearchList.aspx?type=FM&sort=SP")) {
                // 플리마켓 탭의 위치값을 저장
                fleamarketIndex = i;

            } else if (url.contains("/gmkt.inc/Mobile/Square/SquareSearchList.aspx?type=AU")) {
                // 옥션 탭의 위치값을 저장
                auctionIndex = i;
            }

            WebFragment webFragment = WebFragment.create(url);

            webFragment.setThemeColor(mThemeColor);
            webFragment.setCompareUrl(url);
            // Requires the menu views to be built first, as setContents does, since the tag is
            // taken from the menu text.
            webFragment.setTag(mMarketBarList.get(i).getText().toString());

            mMarketWebList.add(webFragment);
            mCurrentUrlList.add(url);
        }
    }

    public void setButtonState(int category) {
        selectedSubIndex(category);
        if (mMarketBarList != null && mMarketBarList.size() > 0) {
            for (int i = 0; i < mMarketBarList.size(); i++) {
                if (category == i) {
                    // For example, category 1 of three gives menu 1 the highlight color and bold
                    // text, and the other two the base color and normal text.
                    mMarketBarList.get(i).setBackgroundColor(Color.parseColor("#e63838"));
                    mMarketBarList.get(i).setTypeface(null, Typeface.BOLD);
                } else {
                    mMarketBarList.get(i).setBackgroundColor(Color.parseColor("#f44343"));
                    mMarketBarList.get(i).setTypeface(null, Typeface.NORMAL);
                }
            }
        }
    }

    public WebFragment getWebFragment(int category) {
        // Returns null only when the list is empty, and an index beyond the list throws.
        return (mMarketWebList != null && mMarketWebList.size() > 0) ? mMarketWebList.get(category) : null;
    }

    @Override
    public void onClick(View v) {
        String category = (String) v.getTag();
        // The tag must be a decimal index string, because parseInt throws on any other text.
        setButtonState(Integer.parseInt(category));

        if (mListener != null)
            mListener.onClick(tabIndex, Integer.parseInt(category));
    }

    public void setContents(TopMenuDataList.TopMenuData topMenus) {
        mContents = topMenus;
        // Runs before the content check, so null or empty contents leave the bar without children
        // while the old fragment and URL lists are kept.
        this.removeAllViews();
        if (mContents != null && mContents.size() > 0) {
            if (mMarketBarList != null && mMarketBarList.size() > 0) {
                for (int i = 0; i < mMarketBarList.size(); i++) {
                    this.removeView(mMarketBarList.get(i));
                }
                categoryNum = 0;
                mMarketBarList.clear();
            }

            if (mMarketWebList != null && mMarketWebList.size() > 0) {
                mMarketWebList.clear();
                mCurrentUrlList.clear();
            }

            mMarketBarList = createMenuView(mContents.size(), mContents, this);
            // Menus are created before fragments because createWebFragment reads the menu text by
            // index.
            createWebFragment(mContents.size());
            setButtonState(0);
        }
    }

    public String getShareUrl(int category) {
        String url = "";
        if (mContents != null && mContents.size() > 0) {
            // Falls back to an empty string when no contents exist, and an index beyond the
            // contents throws.
            url = mContents.get(category).getAction();
        }
        return url;
    }

    /**
     * Reads the static field, so it reflects whichever market bar most recently built its
     * fragments.
     */
    public int getFleamarketIndex() {
        return fleamarketIndex;
    }
}
