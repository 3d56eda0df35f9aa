/*
 * Feeds a search tab pager with one fragment per entry in the index list, creating the fragment
 * type that matches each entry. Each fragment gets the keyword and theme color, and the ALL tab
 * also gets the result data and the tab-move listener. Each created fragment is kept in
 * fragmentList at its pager position, and the show, hide and current-fragment methods work on that
 * list. setThemeColor and setTabMoveListener only affect fragments created after they are called,
 * so they should come before the pager asks for items.
 */
package net.sytador.common.qstyle.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

import net.sytador.common.jsonentity.common.SearchResultDataList;
import net.sytador.common.qstyle.main.fragments.WebFragment;
import net.sytador.common.qstyle.search.fragment.SearchCuratorFragment;
import net.sytador.common.qstyle.search.fragment.SearchFragment;
import net.sytador.common.qstyle.search.fragment.SearchItemFragment;
import net.sytador.common.qstyle.search.fragment.SearchPostFragment;
import net.sytador.common.qstyle.search.fragment.SearchSquareFragment;
import net.sytador.common.qstyle.search.fragment.SearchThemeFragment;
import net.sytador.common.qstyle.views.SearchTotalIndexBar.IndexType;

public class SearchPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Tab order of the pager, where entry i decides which fragment type page i gets. It must be
     * non-null, because the constructor reads its size.
     */
    private ArrayList<IndexType> mIndexList;
    private String keyword;
    private SearchResultDataList mDataList;
    private String[] mGio;
    /**
     * Fragments by pager position, filled by getItem; positions not yet created hold null.
     */
    private ArrayList<Fragment> fragmentList;
    private int themeColor;
    private SearchFragment.SearchTabMoveInterface mListener;
    private FragmentManager fragmentManager;

    public SearchPagerAdapter(FragmentManager fm, SearchResultDataList data, String searchInput, String[] gio, ArrayList<IndexType> mTitleHeaders) {
        super(fm);
        fragmentManager = fm;
        mDataList = data;
        keyword = searchInput;
        mGio = gio;
        mIndexList = mTitleHeaders;

        // This sets capacity only, and the list stays empty until getItem runs. getItem stores
        // each fragment at its pager position, padding with null and replacing any older entry.
        fragmentList = new ArrayList<>(mIndexList.size());
    }

    @Override
    public Fragment getItem(int position) {
        // Stays null when the entry matches none of the handled index types, and that null is
        // returned.
        Fragment fragment = null;

        if (mIndexList.get(position).equals(IndexType.ALL)) {
            fragment = SearchFragment.create(position);
            ((SearchFragment) fragment).setDataList(mDataList, keyword);
            ((SearchFragment) fragment).setColor(themeColor);
            ((SearchFragment) fragment).setSearchListener(mListener);
            if (fragmentList != null) {
                putFragment(position, fragment);
            }
        } else if (mIndexList.get(position).equals(IndexType.SQUARE)) {
            fragment = SearchSquareFragment.create(keyword, mGio);
            ((SearchSquareFragment) fragment).setColor(themeColor);
            if (fragmentList != null) {
                putFragment(position, fragment);
            }
        } else if (mIndexList.get(position).equals(IndexType.THEME)) {
            fragment = SearchThemeFragment.create(keyword);
            ((SearchThemeFragment) fragment).setColor(themeColor);
            if (fragmentList != null) {
                putFragment(position, fragment);
            }
        } else if (mIndexList.get(position).equals(IndexType.POST)) {
            fragment = SearchPostFragment.create(keyword);
            ((SearchPostFragment)fragment).setThemeColor(themeColor);
            if(fragment != null) {
                putFragment(position, fragment);
            }
        } else if (mIndexList.get(position).equals(IndexType.CURATOR)) {
            fragment = SearchCuratorFragment.create(keyword);
            ((SearchCuratorFragment)fragment).setColor(themeColor);
            if(fragmentList != null) {
                putFragment(position, fragment);
            }
        }else if (mIndexList.get(position).equals(IndexType.CURATION_ITEMS)) {
            fragment = SearchItemFragment.create(keyword);
            ((SearchItemFragment)fragment).setThemeColor(themeColor);
            if(fragmentList != null){
                putFragment(position, fragment);
            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // An empty or null index list gives zero pages.
        return mIndexList != null && mIndexList.size() > 0 ? mIndexList.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as changed, so notifyDataSetChanged drops and recreates
        // all fragments, which also refills fragmentList through getItem.
        return POSITION_NONE;
    }

    public void setThemeColor(int color) {
        themeColor = color;
    }

    public void setTabMoveListener(SearchFragment.SearchTabMoveInterface listener) {
        mListener = listener;
    }

    /**
     * The index is into the FragmentManager's own fragment list, not into fragmentList.
     */
    public void hideFragment(int position) {
        if (fragmentManager != null && fragmentManager.getFragments() != null && fragmentManager.getFragments().size() > 0) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(fragmentManager.getFragments().get(position));
            transaction.commit();
        }
    }

    /**
     * Hides every fragment the manager holds in one transaction; WebFragment instances are also
     * given a direct onPause call first.
     */
    public void hideAllFragment() {
        if (fragmentManager != null && fragmentManager.getFragments() != null && fragmentManager.getFragments().size() > 0) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for(Fragment f : fragmentManager.getFragments()) {
                if(f instanceof WebFragment) {
                    f.onPause();
                }
                transaction.hide(f);
            }
            transaction.commit();

        }
    }

    /**
     * Shows the fragment stored at this pager position. A WebFragment is resumed and has startPage
     * called before the show is committed. Does nothing while fragmentList is empty.
     */
    public void showFragment(int position) {
        if (fragmentManager != null && fragmentManager.getFragments() != null && fragmentManager.getFragments().size() > 0 && fragmentList != null && !fragmentList.isEmpty()) {

            FragmentTransaction transaction = fragmentManager.beginTransaction();

            if(fragmentList.get(position) instanceof WebFragment) {
                fragmentList.get(position).onResume();
                ((WebFragment)fragmentList.get(position)).startPage();
            }
            transaction.show(fragmentList.get(position));
            transaction.commit();
        }
    }

    /**
     * Makes pos the only visible fragment by hiding all and then showing pos. It then calls
     * startPage on the next two positions when they hold WebFragments. E.g. pos 2 in a list of 4
     * checks only 3, because 4 is past the end.
     */
    public void setCurrentPosFragment(int pos){
        int nextPos = pos+1;
        int afterNextPos = nextPos+1;
        hideAllFragment();
        showFragment(pos);
        if(nextPos < fragmentList.size()) {
            if(webFragmentCheck(nextPos)) {
                WebFragment f = ((WebFragment) fragmentList.get(nextPos));
                f.startPage();
            }
        }

        if(afterNextPos < fragmentList.size()) {
            if(webFragmentCheck(afterNextPos)) {
                WebFragment f = ((WebFragment) fragmentList.get(afterNextPos));
                f.startPage();
            }
        }

    }


    /**
     * Returns null when position is past the end of fragmentList; a slot not yet created also
     * comes back as null.
     */
    public Fragment getCurrentFragment(int position) {
        return fragmentList != null && fragmentList.size() > 0 && position < fragmentList.size() ? fragmentList.get(position) : null;
    }

    /**
     * Only position 0 is checked, so this finds the search fragment only when the ALL tab is
     * first.
     */
    public Fragment getSearchFragment() {
        return fragmentList != null && fragmentList.size() > 0 && fragmentList.get(0) instanceof SearchFragment ? fragmentList.get(0) : null;
    }

    public boolean webFragmentCheck(int position){
        Fragment item = fragmentList.get(position);
        if(item instanceof WebFragment) {
            return true;
        }

        return false;
    }

    /**
     * Pads with null up to position, then stores the fragment, replacing any earlier one there.
     * E.g. with size 1 and position 3, nulls are added at 1, 2 and 3, then index 3 is set.
     */
    private void putFragment(int position, Fragment fragment) {
        while (fragmentList.size() <= position) {
            fragmentList.add(null);
        }
        fragmentList.set(position, fragment);
    }
}
