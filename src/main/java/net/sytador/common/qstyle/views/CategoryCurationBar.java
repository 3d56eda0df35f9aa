/*
 * Curation sub-menu bar built from one TopMenuData: setContents replaces the menu views through
 * createMenuView from MainCategoryBar, builds a fragment list that shares their indexes, and
 * selects index 0. URLs that match one of three curation patterns map to native fragments, which
 * are cached and reused across rebuilds, and any other URL gets a new WebFragment. A click reads
 * the menu index from the view's tag, highlights that menu, reports it to the inherited listener
 * through selectedSubIndex, and then reports CURATION with the index to the ItemClickListener. The
 * menu views, fragments and contents are all indexed alike, so getFragment and getShareUrl take
 * the same index a click reports.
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
import net.sytador.common.qstyle.main.fragments.MenuFragment;
import net.sytador.common.qstyle.main.fragments.PostFragment;
import net.sytador.common.qstyle.main.fragments.TalkItemFragment;
import net.sytador.common.qstyle.main.fragments.ThemeFragment;
import net.sytador.common.qstyle.main.fragments.WebFragment;
import net.sytador.common.views.MainCategoryBar;

public class CategoryCurationBar extends MainCategoryBar implements View.OnClickListener {
    private ArrayList<TextView> mMenuViewList = new ArrayList<>();
    private CategoryBar.ItemClickListener mListener;
    /**
     * Entry i belongs to menu view i and contents entry i.
     */
    private ArrayList<MenuFragment> mFragments = new ArrayList<>();
    private CategoryBar.TabIndex tabIndex = CategoryBar.TabIndex.CURATION;
    private TopMenuDataList.TopMenuData mCurationContents;
    /**
     * The three native fragments are created once and reused, so a later setContents adds the same
     * instances again.
     */
    private ThemeFragment mThemeFragment;
    private PostFragment mPostFragment;
    private TalkItemFragment mTalkItemFragment;
    private int mThemeColor;

    private int categoryNum = 0;

    public CategoryCurationBar(Context context) {
        super(context);
        init();
    }

    public CategoryCurationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void selectedSubIndex(int i) {
        if (getListener() != null) {
            getListener().onSelectedIndex(i);
        }
    }

    @Override
    public void stopFragments() {
        if (mFragments.size() > 0) {
            for (MenuFragment f : mFragments) {
                f.stop();
            }
        }
    }

    public void setItemClickListener(CategoryBar.ItemClickListener listener) {
        mListener = listener;
    }

    private void init() {
        mThemeColor = this.getResources().getColor(R.color.theme_curation);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.parseColor("#68c02e"));
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void createFragment(int size) {
        for (int i = 0; i < size; i++) {
            // Needs mCurationContents and mMenuViewList filled to at least size entries, since web
            // fragments read their tag from the menu text.
            String url = mCurationContents.get(i).getAction();
            // The first matching pattern wins, checked in the order theme, post, item, and any
            // other URL falls through to a WebFragment.
            if (url.contains("style://main?tab=curation_theme")) {
                if (mThemeFragment == null)
                    mThemeFragment = new ThemeFragment();
                mFragments.add(mThemeFragment);
            } else if (url.contains("style://main?tab=curation_post")) {
                if (mPostFragment == null)
                    mPostFragment = new PostFragment();
                mFragments.add(mPostFragment);
            } else if (url.contains("style://main?tab=curation_item")) {
                if (mTalkItemFragment == null)
                    mTalkItemFragment = new TalkItemFragment();
                mFragments.add(mTalkItemFragment);
            } else {
                WebFragment webFragment = WebFragment.create(url);
                webFragment.setCompareUrl(url);
                webFragment.setThemeColor(mThemeColor);
                // The menu's text becomes the fragment tag, which is why setContents builds the
                // menu views before the fragments.
                webFragment.setTag(mMenuViewList.get(i).getText().toString());
                mFragments.add(webFragment);
            }
        }
    }

    /**
     * For example, category 2 with four menus gives menu 2 the highlight background and bold text,
     * and menus 0, 1 and 3 the base background and normal text.
     */
    public void setButtonState(int category) {
        // The inherited listener is told first, even when no menu views exist yet.
        selectedSubIndex(category);
        if (mMenuViewList != null && mMenuViewList.size() > 0) {
            for (int i = 0; i < mMenuViewList.size(); i++) {
                if (category == i) {
                    mMenuViewList.get(i).setBackgroundColor(Color.parseColor("#5fb526"));
                    mMenuViewList.get(i).setTypeface(null, Typeface.BOLD);
                } else {
                    mMenuViewList.get(i).setBackgroundColor(Color.parseColor("#68c02e"));
                    mMenuViewList.get(i).setTypeface(null, Typeface.NORMAL);
                }
            }
        }
    }

    public void setContents(TopMenuDataList.TopMenuData topMenus) {
        mCurationContents = topMenus;
        // Null or empty contents keep the old menus and fragments, though the stored contents have
        // already been replaced.
        if (mCurationContents != null && mCurationContents.size() > 0) {
            if (mMenuViewList != null && mMenuViewList.size() > 0) {
                for (int i = 0; i < mMenuViewList.size(); i++) {
                    // The old menu views are removed from this layout before the list is cleared,
                    // so no stale view stays on screen.
                    this.removeView(mMenuViewList.get(i));
                }
                categoryNum = 0;
                mMenuViewList.clear();
            }

            if (mFragments != null && mFragments.size() > 0) {
                mFragments.clear();
            }
            // Menus are built before fragments because createFragment reads the menu text by
            // index.
            mMenuViewList = createMenuView(mCurationContents.size(), mCurationContents, this);
            createFragment(mCurationContents.size());
            // Every rebuild resets the selection to the first entry and notifies the inherited
            // listener.
            setButtonState(0);
        }
    }

    @Override
    public void onClick(View v) {
        String category = (String) v.getTag();
        // The tag must be a decimal index string, because parseInt throws on any other text.
        setButtonState(Integer.parseInt(category));

        if (mListener != null)
            mListener.onClick(tabIndex, Integer.parseInt(category));

    }

    public MenuFragment getFragment(int category) {
        // Returns null only when no fragments exist, and an index beyond the list throws.
        return (mFragments != null && mFragments.size() > 0) ? mFragments.get(category) : null;
    }

    public String getShareUrl(int category) {
        // Falls back to an empty string when no contents have been set.
        String url = "";
        if (mCurationContents != null && mCurationContents.size() > 0) {
            url = mCurationContents.get(category).getAction();
        }
        return url;
    }
}
