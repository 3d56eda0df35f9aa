/*
 * Draws a scrollable row of search-result tabs built from a list of IndexType values, and
 * highlights one of them. setIndexMenu() rebuilds the tabs. A click or setIndex(IndexType) reports
 * the chosen position to the listener and then restyles through setIndex(int), which also scrolls
 * the chosen tab into view. A right-edge fade image stays visible until the row is scrolled near
 * its end; this is checked on touch, after scrolling to a tab and after each rebuild.
 * setThemeColor() should be called before selecting, since the highlight color and background come
 * from it.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.utils.QstyleUtils;

public class SearchTotalIndexBar extends FrameLayout {

    public enum IndexType {
        ALL,
        SQUARE,
        THEME,
        POST,
        CURATOR,
        CURATION_ITEMS
    }

    public interface OnIndexClickListener {
        public void onIndexSelected(int position);
    }

    private LinearLayout mRootLayout;
    private HorizontalScrollView mScrollView;
    private ImageView gradationRight;

    private OnIndexClickListener mIndexClickListener;

    /**
     * Tabs in display order. Each carries its IndexType as a tag, which getIndexPosition() uses to
     * map a type back to a position.
     */
    private ArrayList<TextView> mMenuList = new ArrayList<TextView>();
    /**
     * Position of the highlighted tab. After setIndexMenu() it is -1, meaning none.
     */
    private int mCurrentIndex;

    /**
     * Zero until setThemeColor() is called. It sets the selected text color and chooses the
     * selected background.
     */
    private int themeColor;

    public SearchTotalIndexBar(Context context) {
        super(context);
        init();
    }

    public SearchTotalIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_total_index, this, true);

        mScrollView = (HorizontalScrollView) this.findViewById(R.id.scrollView);
        mRootLayout = (LinearLayout) this.findViewById(R.id.root_layout);
        gradationRight = (ImageView) findViewById(R.id.gradation_right);

        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // setGradation reads the last child, so it runs only when the row has tabs.
                // Returning false lets the scroll view still handle the touch and scroll.
                if (mRootLayout.getChildCount() > 0) {
                    int distance = mScrollView.getScrollX();
                    setGradation(distance);
                }
                return false;
            }
        });
    }

    private void addMenu(final IndexType index) {

        final TextView menu = new TextView(getContext());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        int sidePadding = QstyleUtils.dipToPx(getContext(), 12);
        menu.setPadding(sidePadding, 0, sidePadding, 0);

        menu.setGravity(Gravity.CENTER);
        menu.setTextColor(Color.parseColor("#909090"));
        menu.setText(getTitle(index));
        menu.setLayoutParams(params);

        if (!mMenuList.contains(menu)) {
            menu.setTag(index);
            mMenuList.add(menu);
        }

        mRootLayout.addView(menu);

        // Notifies the listener with this tab's position first and then highlights the tab. The
        // listener is told even when the tab is already selected, while the restyle is skipped in
        // that case.
        menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIndexClickListener != null) {
                    mIndexClickListener.onIndexSelected(mMenuList.indexOf(menu));
                }

                setIndex(mMenuList.indexOf(v));
            }
        });
    }

    private String getString(int resId) {
        return getResources().getString(resId);
    }

    private String getTitle(IndexType index) {
        String title = "";

        switch (index) {
            case ALL:
                title = getString(R.string.bestseller_all);
                break;
            case SQUARE:
                title = getString(R.string.menu_total_qsqaure_qflier);
                break;
            case THEME:
                title = getString(R.string.theme);
                break;
            case POST:
                title = getString(R.string.inte_post);
                break;
            case CURATOR:
                title = getString(R.string.search_tab_curator);
                break;
            case CURATION_ITEMS:
                title = getString(R.string.inte_items);
                break;
        }

        return title;
    }

    public void setIndex(int index) {
        // A repeated index does nothing, so restyling and scrolling happen only when the selection
        // changes.
        if (index != mCurrentIndex) {

            mCurrentIndex = index;

            for (TextView item : mMenuList) {
                item.setBackgroundResource(0);
                item.setTypeface(null, Typeface.NORMAL);
                item.setTextColor(Color.parseColor("#909090"));
            }

            // A position at or past the tab count just clears every highlight.
            if (index < mMenuList.size()) {
                TextView view = mMenuList.get(index);
                view.setTextColor(themeColor);
                view.setTypeface(null, Typeface.BOLD);
                view.setBackgroundResource(getSelectedBgResId());
                moveScrollTo(view);
            }
        }
    }

    /**
     * Starts from the home background and swaps it only when themeColor equals the market,
     * curation, flyer or store color. Any other color keeps the home background.
     */
    private int getSelectedBgResId() {
        int resId = R.drawable.qsq_bg_searchtap_s_home;

        if (themeColor != getResources().getColor(R.color.theme_home)) {
            if (themeColor == getResources().getColor(R.color.theme_market)) {
                resId = R.drawable.qsq_bg_searchtap_s_market;
            } else if (themeColor == getResources().getColor(R.color.theme_curation)) {
                resId = R.drawable.qsq_bg_searchtap_s_curation;
            } else if (themeColor == getResources().getColor(R.color.theme_flyer)) {
                resId = R.drawable.qsq_bg_searchtap_s_flyer;
            } else if (themeColor == getResources().getColor(R.color.theme_store)) {
                resId = R.drawable.qsq_bg_searchtap_s_store;
            }
        }

        return resId;
    }

    private void moveScrollTo(final View target) {
        // Posted so the tab's left edge and width come from a finished layout. The offset is the
        // left edge minus half the tab width; for example, left 300 and width 120 give 240.
        mScrollView.post(new Runnable() {
            public void run() {
                int distance = target.getLeft() - (target.getWidth() / 2);
                mScrollView.smoothScrollTo(distance, 0);
                setGradation(distance);
            }
        });
    }

    /**
     * Hides the right fade once the offset passes the scrollable range minus a third of the last
     * tab's width. For example, a row of 1000, a viewport of 600 and a last tab of 90 give a limit
     * of 370: 371 hides the fade and 370 shows it. At least one tab must exist.
     */
    public void setGradation(int distance) {
        int totalWidth = mRootLayout.getWidth();
        int scrollViewWidth = mScrollView.getWidth();
        int lastViewWidth = mRootLayout.getChildAt(mRootLayout.getChildCount()-1).getWidth();

        if (distance > totalWidth - scrollViewWidth - (lastViewWidth/3)) {
            gradationRight.setVisibility(View.GONE);
        } else {
            gradationRight.setVisibility(View.VISIBLE);
        }
    }

    public void setIndexMenu(ArrayList<IndexType> indexMenu) {
        // Reset so the first selection after a rebuild, including position 0, is treated as a
        // change and restyled.
        mCurrentIndex = -1;

        if (indexMenu != null && indexMenu.size() != 0) {
            setVisibility(View.VISIBLE);

            // Replacing the list and removing the views drops the old tabs from both places.
            mMenuList = new ArrayList<>();
            mRootLayout.removeAllViews();

            for (IndexType index : indexMenu) {
                addMenu(index);
            }

            // Widths are zero until the new tabs are laid out, so the first fade check is deferred
            // until then.
            mRootLayout.post(new Runnable() {
                @Override
                public void run() {
                    setGradation(0);
                }
            });
        } else {
            setVisibility(View.GONE);
        }
    }

    public void setOnIndexClickListener(OnIndexClickListener listener) {
        mIndexClickListener = listener;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    /**
     * Resolves the type to its tab position, notifies the listener and highlights that tab. A type
     * missing from the menu resolves to 0, so the first tab is chosen.
     */
    public void setIndex(IndexType index) {
        if (index != null) {
            int position = getIndexPosition(index);

            if (mIndexClickListener != null) {
                mIndexClickListener.onIndexSelected(position);
            }

            setIndex(position);
        }
    }

    private int getIndexPosition(IndexType index) {
        for (TextView item : mMenuList) {
            IndexType type = (IndexType) item.getTag();

            if (index == type)
                return mMenuList.indexOf(item);
        }
        // Fallback when no tab carries the requested type.
        return 0;
    }
}
